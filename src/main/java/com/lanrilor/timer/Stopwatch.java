/*
 * Accumulates wall-clock milliseconds across start/stop intervals; lap adds the time so far
 * without stopping.
 */
package com.lanrilor.timer;

// Use a stopwatch to get the accurate duration of an event
public class Stopwatch {
	/**
	 * Holds -1 until the first start.
	 */
	private long startTimeMillis = -1;
	private long accumulatedMillis = 0;
	private boolean stopped = true; 

	public void start() {
		// Starting while already running is ignored, so the current interval is not restarted.
		if (stopped) {
			startTimeMillis = System.currentTimeMillis();
			stopped = false;
		}
	}

	public long stop() {
		long ret = 0;
		// Repeated stop calls return the same total; no method clears it.
		if (stopped) {
			ret = accumulatedMillis;
		} else {
			stopped = true;
			accumulatedMillis += (System.currentTimeMillis() - startTimeMillis);
			ret = accumulatedMillis;
		}
		return ret;
	}

	public long lap() {
		long ret = 0;
		if (stopped) {
			ret = accumulatedMillis;
		} else {
			accumulatedMillis += (System.currentTimeMillis() - startTimeMillis);
			// Restarting the interval here keeps the next lap from counting the same time twice.
			startTimeMillis = System.currentTimeMillis();
			ret = accumulatedMillis;
		}
		return ret;
	}
}
