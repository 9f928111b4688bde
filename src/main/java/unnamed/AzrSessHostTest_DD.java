/*
 * Builds text lines from the per-category lists that an AzrSessHostTest has collected, with one
 * public method per measure, and passes them to the inherited addLine and then uploadResults. Each
 * method casts the given test object, takes one Hashtable of ArrayLists of "~!~"-separated strings
 * and looks up the entry for the category with a leading "+" removed. It rewrites each string to
 * the inherited fieldSep, pads it with literal -5.0 fields and adds it. The host methods append
 * five padding fields at the end; the session methods all read userSessDDHash under a
 * "category:State" key, check a boolean flag on the test object first, and insert seven padding
 * fields after the first field. An early return skips the upload for that call, while an exception
 * in the building phase is only printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each *_dd method takes the same eleven arguments and works in two phases within one call: it
 * adds every line built from the category's list first, and only then calls uploadResults.
 */
public class AzrSessHostTest_DD extends EgTest_DD {

    /**
     * Holds the boolean returned by the latest uploadResults call made through any method of this
     * instance. It starts false, is overwritten by each upload that returns normally, and keeps
     * its earlier value when uploadResults throws.
     */
    boolean uploadStatus = false;
    /**
     * The test object last passed in as obj, cast to AzrSessHostTest. Every method reassigns it
     * before reading any hash or flag from it, so a value left over from an earlier call is never
     * read.
     */
    AzrSessHostTest azureObj = null;

    /**
     * Passes str straight to the EgTest_DD constructor; this class adds no setup of its own beyond
     * the two field initialisers above.
     */
    public AzrSessHostTest_DD(String str) {
        super(str);
    }

    /**
     * Reads ddHash to build lines for the total-hosts measure. The same flow, with only the source
     * hash changed, is repeated by every *_hosts_dd method down to PoweredOff_hosts_dd, so a
     * change to the steps here usually has to be made in each of them.
     */
    public void Total_session_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            // obj must be an AzrSessHostTest; any other type throws ClassCastException, which the
            // catch further down prints before control goes on to the upload block.
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.ddHash;

            // A null or empty hash returns from the method at once, so uploadResults is not called
            // for this measure in this call. The debug text mentions Subscrip_status_dd and is
            // printed unchanged by every method in this class.
            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                // The hash is keyed by category without its leading "+", so "+pool1" and "pool1"
                // read the same list, while the unstripped category is what is later passed to
                // uploadResults. A null category throws NullPointerException on startsWith and is
                // caught below.
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                // Each value in the hash must be an ArrayList whose entries are String; any other
                // type throws ClassCastException here or on the element cast in the loop.
                ArrayList aList = (ArrayList) tempHash.get(str);

                // No list for this category, or an empty one, also returns before anything is
                // added or uploaded.
                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                // Entries are handled in list order, and each entry that passes the checks becomes
                // exactly one added line.
                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    // A null or blank entry returns from the whole method, not just the loop:
                    // entries after it are not added and the upload below is not reached.
                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    // Trimming before padding means the appended fields follow the last original
                    // field directly, with no leading or trailing spaces kept from the stored
                    // string.
                    ddDetail = ddDetail.trim();
                    // Stored strings use "~!~" between fields. When the inherited fieldSep is
                    // anything else, every "~!~" is swapped for it by the literal replace method
                    // at the end of this class; for example, with fieldSep "|" the entry
                    // "host1~!~Available" becomes "host1|Available".
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    // Five further fields, each the literal -5.0, are joined with a literal "~!~"
                    // whatever fieldSep holds. With fieldSep "~!~", "host1~!~Available" becomes
                    // "host1~!~Available~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0".
                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    // Printed only while the test object's isDebugOn flag is set, showing the
                    // exact string about to go to addLine.
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    // addLine is called once for each kept entry, and all of these calls happen
                    // before uploadResults is called later in this same method.
                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            // Any exception while building lines is only printed. Control then falls through to
            // the upload block, so lines added before the failure can still be followed by an
            // upload in the same call.
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            // uploadResults receives the original category with any "+" still on it, and neither
            // activityVersion nor obj; its boolean result replaces uploadStatus.
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            // An exception from uploadResults is reported through logToErrorFile with a fixed
            // message only, the exception itself is not rethrown, and uploadStatus keeps whatever
            // value it held before this call.
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Total_session_hosts_dd

    /**
     * Same two phases as Total_session_hosts_dd, reading idleSessHostHash instead; a missing hash,
     * a missing or empty list, or a blank entry again end the call without an upload.
     */
    public void Idle_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.idleSessHostHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                // The lookup key is the category with one leading "+" removed, exactly as in the
                // other host methods, so all host hashes must be filled under keys of that form.
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Idle_hosts_dd

     /**
      * Reads disconnectedHash; this is a different source from Disconnected_sessions_dd, which
      * reads userSessDDHash under a ":Disconnected" key.
      */
     public void Disonnected_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.disconnectedHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                // Only a single leading "+" is removed, so a category of "++x" is looked up as
                // "+x".
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Disonnected_hosts_dd

     /**
      * Builds lines from unavailableSessHash with the same checks, padding and upload order as
      * Total_session_hosts_dd.
      */
     public void Unavailable_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.unavailableSessHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    // The trim inside this test does not change the entry; the stored value is
                    // trimmed for real on the next step before padding.
                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Unavailable_hosts_dd

     /**
      * Builds lines from upgradeFailedSessHash; otherwise the flow matches the other host methods
      * step for step.
      */
     public void UpgradeFailed_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.upgradeFailedSessHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                // A missing key and an empty list are treated alike here: both end the call before
                // any line is added or uploaded.
                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of UpgradeFailed_hosts_dd

     /**
      * Builds lines from upgradingSessHash using the shared host-method flow.
      */
     public void Upgrading_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.upgradingSessHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                // The loop bound is taken once, before the loop, from the list held in the test
                // object's hash.
                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Upgrading_hosts_dd

     /**
      * Builds lines from availableSessHash using the shared host-method flow.
      */
     public void Available_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.availableSessHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Available_hosts_dd

    /**
     * Builds lines from heartBeatDDHash using the shared host-method flow.
     */
    public void Heart_rate_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
   String path, String category, String segment, String field8, String field9, EgTest obj) {
       try {
           azureObj = (AzrSessHostTest) obj;
           Hashtable tempHash = azureObj.heartBeatDDHash;

           if (tempHash==null || tempHash.size()==0) {
               if (azureObj.isDebugOn) {
                   System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
               }
               return;
           } else {
               String str = category;
               if (str.startsWith("+")) {
                   str = str.substring(1);
               }
               ArrayList aList = (ArrayList) tempHash.get(str);

               if (aList==null || aList.size()==0) {
                   return;
               }

               int aListLen = aList.size();

               for (int x=0; x < aListLen; x++) {
                   String ddDetail = (String) aList.get(x);

                   if (ddDetail==null || ddDetail.trim().length()==0) {
                       return;
                   }

                   ddDetail = ddDetail.trim();
                   if (!fieldSep.equalsIgnoreCase("~!~")) {
                       ddDetail = replace(ddDetail, "~!~", fieldSep);
                   }

                   // The padding keeps the literal "~!~" even after fieldSep was applied above:
                   // with fieldSep "," the entry "h1~!~x" becomes
                   // "h1,x~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0".
                   ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                   if (azureObj.isDebugOn) {
                       System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                   }

                   addLine(ddDetail);

               } // End of for
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Uploading DD data 
       try {
           uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
           if (uploadStatus) {
           } else {
           }
       } catch (Exception e) {
           logToErrorFile("Error", "Exception while uploading");
       }

   } // End of Heart_rate_hosts_dd


    /**
     * Builds lines from drainSessHostHash using the shared host-method flow.
     */
    public void Drain_mode_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.drainSessHostHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of Drain_mode_hosts_dd

    /**
     * Builds lines from powerOffDDHash; this is the last of the host methods, and the session
     * methods after it follow a different flow.
     */
    public void PoweredOff_hosts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.powerOffDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else {
                String str = category;
                if (str.startsWith("+")) {
                    str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str);

                if (aList==null || aList.size()==0) {
                    return;
                }

                int aListLen = aList.size();

                for (int x=0; x < aListLen; x++) {
                    String ddDetail = (String) aList.get(x);

                    if (ddDetail==null || ddDetail.trim().length()==0) {
                        return;
                    }

                    ddDetail = ddDetail.trim();
                    if (!fieldSep.equalsIgnoreCase("~!~")) {
                        ddDetail = replace(ddDetail, "~!~", fieldSep);
                    }

                    ddDetail = ddDetail + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";

                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                    }

                    addLine(ddDetail);

                } // End of for
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uploading DD data 
        try {
            uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    } // End of PoweredOff_hosts_dd

    /**
     * Builds lines for one session state from userSessDDHash. Unlike the host methods, it also
     * needs the isActiveSessDD flag, reads the key category + ":Active", skips blank entries
     * instead of returning, and inserts seven -5.0 fields after the first field rather than
     * appending five at the end.
     */
    public void Active_sessions_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            // A null or empty hash returns without uploading; so does a false isActiveSessDD, even
            // when the hash holds entries for this category.
            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isActiveSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                // For category "+pool1" this looks up "pool1:Active". All session methods share
                // userSessDDHash and differ only in this key suffix and in the flag they check.
                ArrayList aList = (ArrayList) tempHash.get(str + ":Active");

                // A list size is never below zero, so only a missing list returns here; an empty
                // list runs the loop zero times and the upload below still happens.
                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        // A null or blank entry is skipped with continue, so later entries are
                        // still added, unlike the host methods, where such an entry ends the whole
                        // call.
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        // The split needs a "~!~" to remain after the replacement above; when
                        // fieldSep is not "~!~" and does not contain it, none is left, indexOf
                        // gives -1 and the entry is skipped.
                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        // Only the first "~!~" splits the entry: startDet is the text before it
                        // and endDet is everything after it, including any later separators.
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        // With fieldSep "~!~", "host1~!~user2~!~3" gives startDet "host1" and
                        // endDet "user2~!~3", and the line becomes
                        // "host1~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~user2~!~3",
                        // with seven padding fields between the first field and the rest.
                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        // One line is added for each entry that had a separator; skipped entries
                        // add nothing.
                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        // Runs after the loop even when every entry was skipped, so an upload can happen with no
        // line added by this call.
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Active_sessions_dd

    /**
     * Same flow as Active_sessions_dd, gated by isUnknownSessDD and reading the ":UnKnown" key.
     */
    public void Unknown_sessions_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isUnknownSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                // Hashtable matches String keys with equals, which is case-sensitive, so the list
                // must be stored under "pool1:UnKnown" with a capital K; "pool1:Unknown" would not
                // be found.
                ArrayList aList = (ArrayList) tempHash.get(str + ":UnKnown");

                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Unknown_sessions_dd


    /**
     * Same flow as Active_sessions_dd, gated by isDisconnectedSessDD and reading the
     * ":Disconnected" key of userSessDDHash.
     */
    public void Disconnected_sessions_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isDisconnectedSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str + ":Disconnected");

                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Disconnected_sessions_dd


        /**
         * Same flow as Active_sessions_dd, gated by isPendingSessDD and reading the ":Pending"
         * key.
         */
        public void Pending_sessions_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isPendingSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str + ":Pending");

                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        // Example with fieldSep "|": "host1~!~user2" is first rewritten to
                        // "host1|user2", which no longer holds "~!~", so this entry is skipped.
                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Pending_sessions_dd



        /**
         * Same flow as Active_sessions_dd, gated by isLogoffSessDD and reading the ":Logoff" key.
         */
        public void Logoff_sessions_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isLogoffSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                ArrayList aList = (ArrayList) tempHash.get(str + ":Logoff");

                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Logoff_sessions_dd

    /**
     * Same flow as Active_sessions_dd, gated by isDiskMountSessDD and reading the key suffix
     * ":DiskMounted", which is not the same wording as the method name.
     */
    public void Disk_mounts_dd(String product, String activity, String activityVersion, String os, String subOS, 
    String path, String category, String segment, String field8, String field9, EgTest obj) {
        try {
            azureObj = (AzrSessHostTest) obj;
            Hashtable tempHash = azureObj.userSessDDHash;

            if (tempHash==null || tempHash.size()==0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrSessHostTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            } else if (!azureObj.isDiskMountSessDD) {return;}
            else {
                String str = category;
                if (str.startsWith("+")) {
                str = str.substring(1);
                }
                // For category "pool1" the list comes from "pool1:DiskMounted"; any list filed
                // under another suffix is not read by this method.
                ArrayList aList = (ArrayList) tempHash.get(str + ":DiskMounted");

                if (aList==null || aList.size()<0) {
                    if (azureObj.isDebugOn) {
                        System.out.println("[AzrSessHostTest_DD] aList is null so return!");
                    }
                    return;
                }  else {
                    int aListLen = aList.size();
                    for (int x=0; x<aListLen; x++) {
                        String ddDetail = (String) aList.get(x);
                        if (ddDetail==null || ddDetail.trim().length()==0) {
                            continue;
                        }
                        ddDetail = ddDetail.trim();
                        if (!fieldSep.equalsIgnoreCase("~!~")) {
                            ddDetail = replace(ddDetail,"~!~",fieldSep);
                        }

                        int sepInd = ddDetail.indexOf("~!~");
                        String startDet = "";
                        String endDet = "";
                        if (sepInd >= 0) {
                            startDet = ddDetail.substring(0, sepInd);
                            endDet = ddDetail.substring(sepInd + 3);
                        } else {continue;}

                        ddDetail = startDet + "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0" + "~!~" + endDet;

                        if (azureObj.isDebugOn) {
                            System.out.println("[AzrSessHostTest_DD] ddLine -->" + ddDetail);
                        }

                        addLine(ddDetail);
                    } //End for loop
                } //End else
            } //End else
        }catch (Exception e) {e.printStackTrace();}
            
    //Uploading DD data                   
    try{
        // Like the other session methods, the upload is reached only if none of the early returns
        // above fired: hash present and non-empty, flag set and list present.
        uploadStatus = uploadResults(product, activity, os, subOS, path, category, segment, field8, field9);
        if (uploadStatus) {

        } else {

        }
    } catch (Exception e) {
        logToErrorFile("Error", "Exception while uploading");
    }
     
    }//End Disk_mounts_dd

    /**
     * Replaces each occurrence of regex in strng with replaceValue as plain text, with no
     * regular-expression matching, despite the parameter name. For example, replace("a~!~b~!~c",
     * "~!~", "|") returns "a|b|c". regex must be non-empty: with an empty pattern, indexOf returns
     * 0 on every pass, strng never gets shorter and the loop does not end.
     */
    public static String replace(String strng, String regex, String replaceValue) {
        // Collects the result piece by piece, and strng is cut down after each match until no
        // match is left.
        StringBuffer stringBuffer = new StringBuffer();
        // Each pass handles the leftmost remaining match; matches are found left to right and
        // never overlap, since the search restarts just past the previous one.
        while (strng.indexOf(regex) > -1) {
            // Appends the text before the match followed by replaceValue. For "a~!~b" this appends
            // "a|" on the first pass.
            stringBuffer.append(strng.substring(0, strng.indexOf(regex))
                   + replaceValue);
            // Drops the matched text and everything before it, so the next search starts right
            // after the match; for "a~!~b" strng becomes "b".
            strng = strng.substring(strng.indexOf(regex) + regex.length(),
                   strng.length());
        }
        // Whatever follows the last match is appended unchanged; a string with no match at all is
        // returned whole.
        if (strng.length() > 0)
            stringBuffer.append(strng);
        // A match at the very end leaves nothing to add, so "a~!~" returns "a|".
        return stringBuffer.toString();
    }

}
