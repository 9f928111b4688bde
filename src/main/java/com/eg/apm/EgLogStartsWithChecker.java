/*
 * Matches a message that starts with the first &-separated term and contains every later term
 * anywhere. For ERR&disk, ERROR: disk full matches but disk ERROR does not. Terms are trimmed and
 * empty ones dropped; a rule with no terms matches every message.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgLogStartsWithChecker implements EgLogMatcher {
    private String lineString;
    private ArrayList<String> matchList;
    private int count;

    public EgLogStartsWithChecker(String lineString) {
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
        if (count >= 1) {
            String s = matchList.get(0);
            if (matchString.startsWith(s)) {
                matched++;
                // Later terms are searched from the start too, so they may overlap the prefix:
                // ERR&RR matches ERR.
                for (int i = 1; i < count; i++) {
                    s = matchList.get(i);
                    if (matchString.contains(s)) {
                        matched++;
                    } else {
                        return false;
                    }
                }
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
