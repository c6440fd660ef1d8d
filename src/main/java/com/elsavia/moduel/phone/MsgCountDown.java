package com.elsavia.moduel.phone;

/**
 * Resend countdown of the SMS code: the time until which sending again is blocked.
 */
public class MsgCountDown {
    private static long endTime;

    public static void reset() {
        // An end time of 0 is always in the past, so the next send is allowed at once.
        endTime = 0;
    }
}
