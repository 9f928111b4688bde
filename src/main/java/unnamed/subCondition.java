/*
 * Holds one filter rule, a condition code and a pattern, and decides whether a given value
 * satisfies it. matcher trims the value and, when the pattern holds #^#, splits it into
 * alternatives with myTokenizer. It returns true as soon as one alternative satisfies the
 * condition, which may be equality, inequality, a numeric comparison or wildcard matching through
 * the recursive isMatch. A null condition, an unknown condition or any exception leads to false.
 */
package unnamed;

import java.util.ArrayList;

class subCondition
    {
        private  String objID;
        /**
         * Operator code, matched case-insensitively: eq, ne, gt, lt, ge, le, mc or nm. Any other
         * code makes matcher return false.
         */
        private  String condition;
        /**
         * One value, or several joined by #^#, each tried in turn by matcher. For mc and nm each
         * may use ? and * wildcards.
         */
        private  String pattern;
        private  String value;

        public String getObjID() {
            return objID;
        }

        public void setObjID(String objID) {
            this.objID = objID;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public subCondition(String objID, String condition, String pattern)
        {
            this.objID = objID;
            this.condition = condition;
            this.pattern = pattern;
        }

        /**
         * Splits str on the literal delimiter, not a regex, trimming each piece. Empty pieces are
         * kept, so "a #^##^# b" gives ["a", "", "b"], and a trailing delimiter adds a final "". A
         * null or empty str gives an empty list.
         */
        private static ArrayList myTokenizer(String str,String delim)
        {
            if(str == null || str.length() ==0)
            {
                return new ArrayList();
            }
            ArrayList temList = new ArrayList();
            String st = null;
            int prevPos = 0;
            int curPos = str.indexOf(delim);
            int splitLen = delim.length();
            // prevPos moves past the whole delimiter, so a multi-character delimiter such as #^#
            // never leaves part of itself in the next piece.
            while(curPos >= 0)
            {
                st = str.substring(prevPos,curPos);
                st = st.trim();
                temList.add(st);
                prevPos = curPos + splitLen;
                curPos = str.indexOf(delim,prevPos);
            }
            // The text after the last delimiter, or all of str when no delimiter occurs, is always
            // added as the final piece.
            st = str.substring(prevPos);
            st = st.trim();
            temList.add(st);
            return temList;
        }

        /**
         * appName is the value tested against the pattern. Multi-value patterns return at the
         * first alternative that satisfies the condition. Blank alternatives produced by
         * myTokenizer are skipped.
         */
        public boolean matcher(String uniqueKey,String appName)
        {
            boolean condition_eval = false;
            int patternIndex=0;
            try
            {
                String tempCond = getCondition();
                String pattern = getPattern();
                // For eq, appName is trimmed and compared case-sensitively, and a null appName
                // never equals a pattern. Example: pattern "web#^#db" with appName " db " matches
                // the second token and returns true.
                if(tempCond.equalsIgnoreCase("eq"))
                {
                    try
                    {
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                        }

                        if(tempCond != null && tempCond.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;

                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                        if(app_name.equals(appName))
                                        {
                                            return true;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if(tempStr.equals(appName))
                                {
                                    condition_eval = true;
                                }
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else  if(tempCond.equalsIgnoreCase("ne"))
                {
                    try
                    {
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                        }
                        if(pattern != null && pattern.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;
                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                        if(!app_name.equals(appName))
                                        {
                                            return true;
                                        }
                                    }
                                }
                            }
                            else
                            {

                                if(!tempStr.equals(appName))
                                {
                                    return true;
                                }
                                else
                                    condition_eval = false;
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else if(tempCond.equalsIgnoreCase("gt"))
                {
                    try
                    {
                        double appName_value = 0;
                        double threshHoldValue = 0;
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                            appName_value = Double.parseDouble(appName);
                        }
                        if(pattern != null && pattern.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;
                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                       threshHoldValue =  Double.parseDouble(app_name);
                                        if(appName_value > threshHoldValue)
                                        {
                                           return true;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                threshHoldValue = Double.parseDouble(tempStr);
                                if(appName_value > threshHoldValue)
                                {
                                    return true;
                                }
                                else
                                    condition_eval = false;
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else if(tempCond.equalsIgnoreCase("lt"))
                {
                    try
                    {
                        double appName_value = 0;
                        double threshHoldValue = 0;
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                            appName_value = Double.parseDouble(appName);
                        }
                        if(pattern != null && pattern.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;
                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                       threshHoldValue =  Double.parseDouble(app_name);
                                        if(appName_value < threshHoldValue)
                                        {
                                           return true;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                threshHoldValue = Double.parseDouble(tempStr);
                                if(appName_value < threshHoldValue)
                                {
                                    return true;
                                }
                                else
                                    condition_eval = false;
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else if(tempCond.equalsIgnoreCase("ge"))
                {
                    try
                    {
                        double appName_value = 0;
                        double threshHoldValue = 0;
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                            appName_value = Double.parseDouble(appName);
                        }
                        if(pattern != null && pattern.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;
                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                       threshHoldValue =  Double.parseDouble(app_name);
                                        if(appName_value >= threshHoldValue)
                                        {
                                           return true;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                threshHoldValue = Double.parseDouble(tempStr);
                                if(appName_value >= threshHoldValue)
                                {
                                    return true;
                                }
                                else
                                    condition_eval = false;
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else if(tempCond.equalsIgnoreCase("le"))
                {
                    try
                    {
                        double appName_value = 0;
                        double threshHoldValue = 0;
                        if(appName != null && appName.trim().length() > 0)
                        {
                            appName = appName.trim();
                            appName_value = Double.parseDouble(appName);
                        }
                        if(pattern != null && pattern.trim().length() > 0)
                        {
                            String tempStr = pattern.trim();
                            if(tempStr.indexOf("#^#") > -1)
                            {
                                ArrayList applications = myTokenizer(tempStr,"#^#");
                                String app_name = null;
                                for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                                {
                                    app_name = (String)applications.get(patternIndex);
                                    if(app_name != null && app_name.trim().length() > 0)
                                    {
                                       threshHoldValue =  Double.parseDouble(app_name);
                                        if(appName_value <= threshHoldValue)
                                        {
                                           return true;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                threshHoldValue = Double.parseDouble(tempStr);
                                if(appName_value <= threshHoldValue)
                                {
                                    return true;
                                }
                                else
                                    condition_eval = false;
                            }
                        }
                    }
                    catch(Exception rsexc)
                    {
                    }
                }
                else if(tempCond.equalsIgnoreCase("mc"))
                {
                    if(appName != null && appName.trim().length() > 0)
                    {
                        appName = appName.trim();
                    }
                    if(pattern != null && pattern.trim().length() > 0)
                    {
                        String tempStr = pattern.trim();
                        if(tempStr.indexOf("#^#") > -1)
                        {
                            ArrayList applications = myTokenizer(tempStr,"#^#");
                            String app_name = null;
                            for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                            {
                                app_name = (String)applications.get(patternIndex);
                                if(app_name != null && app_name.trim().length() > 0)
                                {
                                   if(isMatch(appName,app_name.trim()))
                                   {
                                       return true;
                                   }
                                }
                            }
                        }
                        else
                        {
                            if (isMatch(appName, tempStr))
                            {
                                return true;
                            }
                            else
                                condition_eval = false;
                        }
                    }
                }
                else if(tempCond.equalsIgnoreCase("nm"))
                {
                    if(appName != null && appName.trim().length() > 0)
                    {
                        appName = appName.trim();
                    }
                    if(pattern != null && pattern.trim().length() > 0)
                    {
                        String tempStr = pattern.trim();
                        if(tempStr.indexOf("#^#") > -1)
                        {
                            ArrayList applications = myTokenizer(tempStr,"#^#");
                            String app_name = null;
                            for(patternIndex=0;patternIndex<applications.size();patternIndex++)
                            {
                                app_name = (String)applications.get(patternIndex);
                                if(app_name != null && app_name.trim().length() > 0)
                                {
                                   if(!isMatch(appName,app_name.trim()))
                                   {
                                       return true;
                                   }
                                }
                            }
                        }
                        else
                        {
                            if (!isMatch(appName, tempStr))
                            {
                                return true;
                            }
                            else
                            {
                                condition_eval = false;
                            }
                        }
                    }
                }
            }
            catch(Exception util_exc)
            {
                System.out.println("Exception occured in subCondition class"+util_exc.toString());
            }
            return condition_eval;
        }

        /**
         * Recursive wildcard match of s from sIndex against p from pIndex; both must be fully
         * consumed. A ? takes any one character and a * takes zero or more. Trace "abc" against
         * "a*c": a matches a, the * first absorbs b, then dropping the * lets c match c, giving
         * true.
         */
        public static boolean isMatch(String s, int sIndex,String p, int pIndex)
        {
            // Pattern used up: this is a match only if the text is used up too.
            if (pIndex == p.length())
                return sIndex == s.length();
            // Text used up: only trailing * characters can still match, each as an empty run. "ab"
            // against "ab**" is true; against "ab*c" it is false.
            if (sIndex == s.length())
            {
                for (int i = pIndex; i < p.length(); i ++)
                    if (p.charAt(i) != '*')
                        return false;
                return true;
            }
            // A ? or an equal character consumes one character from each side.
            if (p.charAt(pIndex) == '?' || p.charAt(pIndex) == s.charAt(sIndex) )
               return isMatch(s, sIndex+1, p, pIndex+1);
            // The * either absorbs one more text character and stays, or is dropped to match
            // nothing. The absorbing branch is tried first, so * takes the longest run before
            // backtracking.
            if (p.charAt(pIndex) == '*')
               return isMatch(s, sIndex+1, p, pIndex) || isMatch(s, sIndex , p, pIndex+1);
            return false;
        }

        /**
         * Instance entry point used by matcher; it starts both indexes at 0.
         */
        private  boolean isMatch(String s,String p)
        {
            int sIndex =0;
            int pIndex = 0;
            return isMatch(s, sIndex,p, pIndex);
        }

        public static void main(String[] args)
        {
            System.out.println("Hello World!");
        }
    }
