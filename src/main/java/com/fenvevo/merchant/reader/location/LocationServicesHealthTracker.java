package com.fenvevo.merchant.reader.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvevo.merchant.reader.tracking.AppMonitoringTracking;

import analytics.AnalyticsTracker;

import logging.Logger;

import javax.inject.Inject;

/**
 * Detects malfunctioning location services.
 * The monitoring is based on tracking invocations of a logic responsible for checking locations availability.
 * Reaching the threshold
 * @see LocationServicesHealthTracker#AVAILABILITY_CHECK_MALFUNCTION_THRESHOLD
 * within one period is reported as a malfunction.
 *
 * Available invocations counter resets in the very first of any consecutive availability check in a certain period
 * @see LocationServicesHealthTracker#AVAILABILITY_CHECK_INVOCATIONS_COUNT_DURATION_MS
 *
 */
public class LocationServicesHealthTracker {
    /**
     * Length of one counting window: 30,000 ms, i.e. 30 seconds.
     */
    private static final int AVAILABILITY_CHECK_INVOCATIONS_COUNT_DURATION_MS = 30000;
    /**
     * Tags the pending window message so hasMessages can tell whether a window is open.
     */
    private static final int AVAILABILITY_CHECK_MESSAGE = 42;

    private static final int AVAILABILITY_CHECK_MALFUNCTION_THRESHOLD = 30;
    private final AnalyticsTracker mAnalyticsTracker;

    private final Handler mAvailabilityCheckingInvocationsHandler = new Handler(Looper.getMainLooper());
    private int mAvailabilityInvocationsCounter = 0;
    private final Runnable mAvailabilityCheckCounterCallback = new Runnable() {
        @Override
        public void run() {
            // Runs once when a window ends. The counter is only checked here, never reset; the
            // next window's first call resets it.
            if (mAvailabilityInvocationsCounter >= LocationServicesHealthTracker.AVAILABILITY_CHECK_MALFUNCTION_THRESHOLD) {
                final String message = "Availability check malfunction threshold reached (actual invocations: " +
                        mAvailabilityInvocationsCounter + ")";
                Logger.log(message + ". Reporting failure");
                AppMonitoringTracking.trackLocationServicesMalfunction(mAnalyticsTracker,
                        "Availability check malfunction threshold reached");
            }
        }
    };

    @Inject
    public LocationServicesHealthTracker(AnalyticsTracker analyticsTracker) {
        mAnalyticsTracker = analyticsTracker;
    }

    /**
     * This should be called by every logic responsible for checking locations availability.
     */
    public void reportCheckingLocationServices() {

        // NOTE: Assumption - counter resets in the very first of any consecutive availability check in a certain period
        if (mAvailabilityCheckingInvocationsHandler.hasMessages(AVAILABILITY_CHECK_MESSAGE)) {
            // Calls made while a window is open are counted. The first call opens the window and
            // starts at 0, so reaching 30 takes 31 calls in total.
            mAvailabilityInvocationsCounter++;
        } else {
            mAvailabilityInvocationsCounter = 0;
            // The Handler uses the main looper, so the window check runs on the main thread.
            Message message = Message.obtain(mAvailabilityCheckingInvocationsHandler, mAvailabilityCheckCounterCallback);
            message.what = AVAILABILITY_CHECK_MESSAGE;
            mAvailabilityCheckingInvocationsHandler.sendMessageDelayed(message, AVAILABILITY_CHECK_INVOCATIONS_COUNT_DURATION_MS);
        }
    }
}
