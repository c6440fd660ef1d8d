/*
 * Sleeps in end() for whatever part of minMillis has not passed since start(). For example, with
 * minMillis 1000 and 300 ms elapsed, end sleeps 700 ms; when more time has passed, it returns at
 * once.
 */
package com.elsavia.utils;

/**
 * Makes the span from start() to end() last at least minMillis.
 */
public class ManualTimer {
    private long minMillis;
    private long startTime;

    public ManualTimer(long minMillis) {
        this.minMillis = minMillis;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        long rest = minMillis - (System.currentTimeMillis() - startTime);
        if (rest > 0) {
            try {
                Thread.sleep(rest);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; end then returns
                // early.
                Thread.currentThread().interrupt();
            }
        }
    }
}
