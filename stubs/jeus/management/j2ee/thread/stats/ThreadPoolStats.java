/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management.j2ee.thread.stats;

import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

public interface ThreadPoolStats extends Stats {
	TimeStatistic getThreadExecutionTime();
	TimeStatistic getQueueWaitingTime();
	RangeStatistic getWaitingQueueSize();
}
