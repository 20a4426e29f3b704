// Stand-in for the Lelink (hpplay) casting SDK DataReport; only its ReportRunnable, a plain Runnable, is used.
package com.hpplay.common.datareport;

public class DataReport {
	public abstract static class ReportRunnable implements Runnable {
	}
}
