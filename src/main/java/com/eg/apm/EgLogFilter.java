/*
 * Logback filter that keeps only events whose formatted message satisfies at least one |-separated
 * rule. The constructor parses the rule string once into matchers keyed by rule text. A sw- prefix
 * selects EgLogStartsWithChecker, while c- or no prefix selects EgLogContainsChecker. decide()
 * accepts an event when any matcher matches and denies it otherwise, dropping it from the appender
 * this filter is attached to.
 */
package com.eg.apm;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

public class EgLogFilter extends Filter<ILoggingEvent> {
    private String messageString;
    private String loggerName;
    private HashMap<String, EgLogMatcher> filterMap;

    public EgLogFilter(String messageString, String loggerName) {
        this.messageString = messageString;
        this.loggerName = loggerName;
        filterMap = new HashMap<String, EgLogMatcher>();
        System.out.println("[EgLogFilter] -" + this.loggerName + " constructed with " + this.messageString);
        buildMap();
    }

    private void buildMap() {
        if (messageString != null) {
            StringTokenizer tokenizer = new StringTokenizer(messageString, "|");
            int c = tokenizer.countTokens();
            for (int n = 0; n < c; n++) {
                String token = tokenizer.nextToken();
                if (token != null) {
                    String trim = token.trim();
                    if (trim.length() > 0) {
                        // The prefix is removed before keying, so sw-ERR and c-ERR share the key
                        // ERR and the later one replaces the earlier. A bare sw- leaves an empty
                        // rule that matches every message.
                        if (trim.startsWith("sw-")) {
                            trim = trim.substring(3);
                            filterMap.put(trim, new EgLogStartsWithChecker(trim));
                        } else if (trim.startsWith("c-")) {
                            trim = trim.substring(2);
                            filterMap.put(trim, new EgLogContainsChecker(trim));
                        } else {
                            // No prefix: default to contains matching.
                            filterMap.put(trim, new EgLogContainsChecker(trim));
                        }
                    }
                }
            }
        }
        System.out.println("[EgLogFilter] -" + loggerName + "-->filterMap :" + filterMap);
    }

    private boolean isFound(String messageString) {
        boolean found = false;
        Set<String> keySet = filterMap.keySet();
        for (String key : keySet) {
            EgLogMatcher egLogMatcher = filterMap.get(key);
            found = egLogMatcher.isMatchFound(messageString);
            if (found) {
                break;
            }
        }
        return found;
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        String msg = event.getFormattedMessage();
        if (msg != null && isFound(msg)) {
            return FilterReply.ACCEPT;
        }
        return FilterReply.DENY;
    }
}
