/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management.j2ee.thread;

/** The server's thread pool statistics; the tests only test a value for this type. */
public abstract class ThreadPoolStatsImpl implements jeus.management.j2ee.thread.stats.ThreadPoolStats {
}
