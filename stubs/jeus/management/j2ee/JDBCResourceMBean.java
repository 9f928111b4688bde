/*
 * Stand-in for the JEUS application server management client (TmaxSoft), which no public
 * registry serves; only the members the JEUS* tests call. No JEUS server is reachable here.
 */
package jeus.management.j2ee;

public interface JDBCResourceMBean {
	Object getstats();
}
