/* Stand-in for the maker's dev4 library class RunCondition: how often a schedulable runs, written from its callers. */
package com.calbedor.dev4.jdk16.schedule;

import java.util.concurrent.TimeUnit;

public class RunCondition {
	/** FIXEDRATE: runs start one period apart; FIXEDDELAY: the period is counted from the end of the previous run. */
	public enum Type { FIXEDRATE, FIXEDDELAY }

	private final Type type;
	private final long period;
	private final TimeUnit unit;

	public RunCondition(Type type, long period, TimeUnit unit) {
		this.type = type;
		this.period = period;
		this.unit = unit;
	}

	public Type getType() {
		return type;
	}

	public long getPeriod() {
		return period;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return type + " every " + period + " " + unit;
	}
}
