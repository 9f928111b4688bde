package com.eg.apm;

/**
 * The operating system the agent runs on.
 */
public enum OS {
	WINDOWS, LINUX, HPUX, AIX, SOLARIS, OTHER
}
