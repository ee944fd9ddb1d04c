/*
 * Auto-repeats a held plus or minus button: each run steps the static donation amount once as the
 * activity's flags direct, shows it, and posts a new task after repeatDelayMs until both flags are
 * false or a bound is hit.
 */
package com.quavinor.simpay;

class RepeatAmountTask implements Runnable {

    @Override
    public void run() {
        if (activity.incrementing) {

            // From 99 a run reaches 100 and posts again; the next run finds 100 and the chain
            // ends.
            if (ScanForSQ.donationAmount < 100) {
                ScanForSQ.donationAmount++;
                activity.amountButton.setText(" $ " + ScanForSQ.donationAmount + " ");
                activity.repeatHandler.postDelayed(
                    new RepeatAmountTask(activity),
                    ScanForSQ.repeatDelayMs
                );
            }
        } else if (activity.decrementing) {
            if (ScanForSQ.donationAmount> 2) {
                ScanForSQ.donationAmount--;
                activity.amountButton.setText(" $ " + ScanForSQ.donationAmount + " ");
                activity.repeatHandler.postDelayed(
                    new RepeatAmountTask(activity),
                    ScanForSQ.repeatDelayMs
                );
            }
        }
    }
    private final ScanForSQ activity;

    RepeatAmountTask(ScanForSQ activity) {
        this.activity = activity;
    }
}
