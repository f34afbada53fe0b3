/*
 * Measures elapsed wall-clock milliseconds from construction or from the last start(). stop()
 * freezes the end time, and an etime of zero marks the watch as still running.
 */
package com.garvitix.watchapm.common.scouterCommon.util;

public class StopWatch {
	private long stime = System.currentTimeMillis();
	private long etime;

	public void start() {
		this.stime = System.currentTimeMillis();
		this.etime = 0;
	}

	public long getTime() {
		if (this.etime == 0) {
			long now = System.currentTimeMillis();
			return now - this.stime;
		} else {
			return this.etime - this.stime;
		}
	}

	public long stop() {
		// A second stop() keeps the first end time and returns the same span.
		if (this.etime == 0) {
			this.etime = System.currentTimeMillis();
		}
		return this.etime - this.stime;
	}
}
