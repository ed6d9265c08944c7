/* Stand-in for the maker's dev4 library class SchedulablesMgr: runs schedulables periodically on their own threads, written from its callers. */
package com.calbedor.dev4.jdk16.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Each kind of schedulable started gets one runner with its own daemon thread, so a long pass of one task
 * never holds back another. The first pass starts at once; a failing pass is logged and the
 * schedule goes on.
 */
public class SchedulablesMgr {
	private static final Logger LOG = Logger.getLogger(SchedulablesMgr.class);

	private final List<Runner> runners = new CopyOnWriteArrayList<Runner>();

	/** Runs the schedulable again and again, each pass starting the given seconds after the previous one ended. */
	public void start(ISchedulable schedulable, int delaySeconds) {
		start(schedulable, new RunCondition(RunCondition.Type.FIXEDDELAY, delaySeconds, TimeUnit.SECONDS));
	}

	/** Starts a runner unless one of the same kind (the schedulable's class and display name) already runs. */
	public synchronized void start(ISchedulable schedulable, RunCondition condition) {
		Runner runner = new Runner(schedulable, condition);
		for (Runner r : runners) {
			if (r.schedulable.getClass() == schedulable.getClass() && r.getDisplayName().equals(runner.getDisplayName())) {
				LOG.warn("already scheduled, ignored: " + r);
				return;
			}
		}
		runners.add(runner);
		runner.begin();
		LOG.info("scheduled: " + runner);
	}

	/** Stops every runner of this schedulable: the same object, an equal one, or one of the same class. */
	public synchronized void stop(ISchedulable schedulable) {
		for (Runner r : runners) {
			if (r.schedulable == schedulable || r.schedulable.equals(schedulable)
					|| r.schedulable.getClass() == schedulable.getClass()) {
				r.end();
				runners.remove(r);
				LOG.info("stopped: " + r);
			}
		}
	}

	public synchronized void stopAll() {
		for (Runner r : runners) {
			r.end();
		}
		LOG.info("stopped all " + runners.size() + " runners");
		runners.clear();
	}

	public List<Runner> listRunners() {
		return new ArrayList<Runner>(runners);
	}

	/** One scheduled schedulable and what happened to it so far. */
	public static class Runner implements Runnable {
		private final ISchedulable schedulable;
		private final RunCondition condition;
		private ScheduledExecutorService executor;
		private volatile long runCount;

		Runner(ISchedulable schedulable, RunCondition condition) {
			this.schedulable = schedulable;
			this.condition = condition;
		}

		void begin() {
			final String threadName = "schedule-" + getDisplayName();
			executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, threadName);
					t.setDaemon(true);
					return t;
				}
			});
			if (condition.getType() == RunCondition.Type.FIXEDRATE) {
				executor.scheduleAtFixedRate(this, 0, condition.getPeriod(), condition.getUnit());
			} else {
				executor.scheduleWithFixedDelay(this, 0, condition.getPeriod(), condition.getUnit());
			}
		}

		void end() {
			executor.shutdownNow();
		}

		/** One run of the schedulable; a run called from outside waits for a scheduled one, they never overlap. */
		public synchronized void run() {
			try {
				schedulable.runOnce();
			} catch (Throwable e) {
				LOG.error("run failed: " + getDisplayName(), e);
			} finally {
				runCount++;
			}
		}

		public String getDisplayName() {
			try {
				String name = schedulable.getDisplayName();
				return name == null ? schedulable.getClass().getSimpleName() : name;
			} catch (RuntimeException e) {
				return schedulable.getClass().getSimpleName();
			}
		}

		public String getSchedulableClassName() {
			return schedulable.getClass().getName();
		}

		@Override
		public String toString() {
			return "Runner [" + getDisplayName() + " (" + getSchedulableClassName() + "), " + condition + ", runs=" + runCount + "]";
		}
	}
}
