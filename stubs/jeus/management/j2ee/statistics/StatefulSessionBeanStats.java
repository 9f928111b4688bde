/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management.j2ee.statistics;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;

public interface StatefulSessionBeanStats extends javax.management.j2ee.statistics.StatefulSessionBeanStats {
	RangeStatistic getActiveEJBObjectCount();
	CountStatistic getAutoRemovedEJBObjectCount();
	RangeStatistic getTotalEJBObjectCount();
	RangeStatistic getActiveEJBBeanCount();
	RangeStatistic getTotalEJBBeanCount();
}
