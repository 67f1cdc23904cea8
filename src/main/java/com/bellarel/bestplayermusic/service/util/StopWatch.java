/*
 * Measures elapsed wall-clock milliseconds accumulated over start and stop intervals. Every method
 * locks the instance, so threads can share one stopwatch.
 */
package com.bellarel.bestplayermusic.service.util;

public class StopWatch {

    private long startTime;
    private long accumulatedTime;
    private boolean running;

    public void start() {
        synchronized (this) {
            // Calling start while running discards the open interval. For example, start at 1000,
            // start again at 1500 and stop at 2000 adds only 500.
            this.startTime = System.currentTimeMillis();
            this.running = true;
        }
    }

    public void stop() {
        synchronized (this) {
            if (running) {
                this.accumulatedTime += System.currentTimeMillis() - startTime;
            }
            this.running = false;
        }
    }

    public void reset() {
        synchronized (this) {
            this.startTime = 0;
            this.accumulatedTime = 0;
            this.running = false;
        }
    }

    public final long elapsedTime() {
        synchronized (this) {
            // Includes the still-open interval while running.
            return accumulatedTime + (running ? System.currentTimeMillis() - startTime : 0);
        }
    }

    @Override
    public String toString() {
        return String.format("%d millis", elapsedTime());
    }
}
