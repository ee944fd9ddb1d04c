/*
 * Makes one step of the long-press repeat for AmountForSQ's + or - button. After each successful
 * step it posts a fresh instance after repeatDelayMs.
 */
package com.quavinor.simpay;

class AmountRepeater
        implements Runnable
{
 final AmountForSQ activity;

 @Override
 public void run()
 {
    if (activity.longPlusPressed) {
        // The chain stops at 100 or 2, or once a click clears both flags, because then no further
        // step is posted.
        if (AmountForSQ.amount < 100) {
            AmountForSQ.amount++;
            activity.oneAmountButton.setText(" $ " + AmountForSQ.amount + " ");
            activity.mainHandler.postDelayed(new AmountRepeater(activity), AmountForSQ.repeatDelayMs);
        }
    } else {
        if (activity.longMinusPressed) {
            if (AmountForSQ.amount > 2) {
                AmountForSQ.amount--;
                activity.oneAmountButton.setText(" $ " + AmountForSQ.amount + " ");
                activity.mainHandler.postDelayed(new AmountRepeater(activity), AmountForSQ.repeatDelayMs);
            }

        }
    }
 }

 AmountRepeater(AmountForSQ paramAmountForSQ)
 {
    activity = paramAmountForSQ;
 }
}
