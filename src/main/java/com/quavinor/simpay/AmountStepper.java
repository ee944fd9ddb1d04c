/*
 * Performs one step of the press-and-hold repeat for the plus and minus buttons of AmountForSumup.
 * It changes the shared static amountCents, redraws the amount button label, and schedules a new
 * instance on the activity's repeatHandler after tickDelayMs. The loop stops once the activity's
 * incrementing and decrementing flags are both false or the amount reaches its limit.
 */
package com.quavinor.simpay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class AmountStepper implements Runnable {
    final  AmountForSumup activity;

    @Override
    public void run() {
        if (activity.incrementing) {
            // Holding plus adds 1 cent per step and stops reposting at 100 (1.00). An amount
            // already at 100 or more is left unchanged, and no repeat is scheduled.
            if (AmountForSumup.amountCents < 100) {

                // increment here
                AmountForSumup.amountCents = AmountForSumup.amountCents + 1;
                String currencyCode = AppUtils.pref(activity, "CurrencyCode", " ", true);
                float cash = Float.valueOf(AmountForSumup.amountCents);
                cash = cash / 100;
                DecimalFormat df = new DecimalFormat("#####0.00");
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                otherSymbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(otherSymbols);
                String myDollars = df.format(cash);  // dollars
                activity.oneAmountButton.setText(myDollars + " " + currencyCode);
                // repeat while the button is held
                activity.repeatHandler.postDelayed((new AmountStepper(activity)), AmountForSumup.tickDelayMs);
            }
        }  // end if plus key down
        else   if (activity.decrementing) {
            // Holding minus takes 10 cents per step while the amount is above 20, so 55 steps to
            // 45, 35, 25 and 15, then stops.
            if (AmountForSumup.amountCents > 20) {

                // decrement here
                AmountForSumup.amountCents = AmountForSumup.amountCents - 10;
                String currencyCode = AppUtils.pref(activity, "CurrencyCode", " ", true);
                float cash = Float.valueOf(AmountForSumup.amountCents);
                cash = cash / 100;
                DecimalFormat df = new DecimalFormat("#####0.00");
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                otherSymbols.setDecimalSeparator('.');
                df.setDecimalFormatSymbols(otherSymbols);
                String myDollars = df.format(cash);  // dollars
                activity.oneAmountButton.setText(myDollars + " " + currencyCode);
                // repeat while the button is held
                activity.repeatHandler.postDelayed((new AmountStepper(activity)), AmountForSumup.tickDelayMs);
            }
        }  // end if minus key down
    }

    /**
     * Holds the activity to reach its flags, amount button and handler. Each repost creates a new
     * instance that holds the same activity.
     */
    AmountStepper(AmountForSumup activity) {
        this.activity = activity;
    }
}
