/*
 * Tests a log message against one parsed rule; true means matched.
 */
package com.eg.apm;

public interface EgLogMatcher {
    boolean isMatchFound(String matchString);
}
