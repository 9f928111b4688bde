/*
 * Matches a message that contains every &-separated term of the rule: db & timeout matches db call
 * timeout but not db ok. Terms are trimmed and empty ones dropped, so a rule with no terms matches
 * every message.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgLogContainsChecker implements EgLogMatcher {
    private String lineString;
    private ArrayList<String> matchList;
    private int count;
    public EgLogContainsChecker(String lineString) {
        this.lineString = lineString;
        StringTokenizer tokenizer = new StringTokenizer(this.lineString, "&");
        matchList = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                matchList.add(token);
            }
        }
        count = matchList.size();
    }

    @Override
    public boolean isMatchFound(String matchString) {
        int matched = 0;
        // Returns false at the first missing term.
        for (int i = 0; i < count; i++) {
            String s = matchList.get(i);
            if (matchString.contains(s)) {
                matched++;
            } else {
                return false;
            }
        }
        if (count == matched) {
            return true;
        }
        return false;
    }
}
