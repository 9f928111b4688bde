/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management.j2ee.statistics;

/** The server's statistics object of this kind; the tests only test a value for this type. */
public abstract class StatefulSessionBeanStatsImpl implements javax.management.j2ee.statistics.StatefulSessionBeanStats {
}
