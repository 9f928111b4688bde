/*
 * Turns lists of detail strings, kept in Hashtable fields of an AzrADAppRgstrtnTest, into detail
 * lines of a result and then uploads that result through the inherited uploadResults. Ten public
 * methods share one shape and differ only in which Hashtable field of the test they read. Each one
 * casts the passed test, looks up the ArrayList stored under the results key, adds every non-blank
 * trimmed entry with addLine, and then calls uploadResults. The two instance fields are
 * overwritten by every call, so they reflect only the most recent call. Within a call, lines are
 * added before the upload, and an exception while adding lines does not stop the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every public method after the constructor takes the same eleven parameters in the same order:
 * ten strings, then the EgTest. a_pEgTest_DD must really be an AzrADAppRgstrtnTest. Otherwise the
 * cast fails, the exception is printed, no lines are added and the upload still runs.
 */
public class AzrADAppRgstrtnTest_DD extends EgTest_DD {
	/**
	 * Holds the boolean returned by the latest uploadResults call and starts as false. If
	 * uploadResults throws, the assignment never happens, so the field keeps its value from an
	 * earlier call.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the cast at the start of every method, so it refers to the test of the latest
	 * successful call. It stays null until a cast first succeeds, and a failed cast leaves the
	 * earlier value in place.
	 */
	AzrADAppRgstrtnTest azureADAppRgstrtnTest = null;
	/**
	     * Constructor of the class which calls the super class "EgTest_DD" constructor.
	     * 
	     * @param a_szFilePath value passed on to the super class constructor
	     * 
	     */
	    public AzrADAppRgstrtnTest_DD(String a_szFilePath) {
	        // Only forwards the path; the two fields keep their initial values, false and null,
	        // until a method below runs.
	        super(a_szFilePath);
	    }
	  
	   /**
	     * Adds the detail lines stored under a_szRslts_DD in the test's expired
	     * certificates or client secrets table, then uploads the results.
	     * a_szHdrCstms_DD is not passed on to the upload.
	     */
	 
	    public void exprd_crtfct_clnt_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
     	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
     	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
     	        EgTest a_pEgTest_DD) {
	        // The whole lookup sits in one try block, so any exception here is printed and the
	        // method falls through to the upload with whatever lines were added so far. That
	        // covers the cast, the key lookup, the list cast and the element casts.
	        try{	        	        	
       		 	// Throws ClassCastException for any other EgTest subclass. The catch below handles
       		 	// it, and the field keeps its earlier value.
       		 	azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
		 	  	// Read straight from the test object, so the test must have filled
		 	  	// exprdCrtfctsOrClntScrts_dd before this method runs.
		 	  	Hashtable expiredCrtfcts = azureADAppRgstrtnTest.exprdCrtfctsOrClntScrts_dd;
		 	  	if(AzrADAppRgstrtnTest.isDebugOn)
					System.out.println("[AzrADAppRgstrtnTest_DD] expiredCrtfcts--->"+expiredCrtfcts);
			  	// A null table or an empty one skips all line adding; control goes straight to the
			  	// upload.
			  	if(expiredCrtfcts!= null && expiredCrtfcts.size()>0){
			 		ArrayList list = null;
			  		String realInfo = a_szActlRslts_DD;
			  		if(AzrADAppRgstrtnTest.isDebugOn)
						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
			  		// A null a_szActlRslts_DD makes startsWith throw NullPointerException here,
			  		// which ends the line-adding part. For a value such as "+3", the local copy
			  		// becomes "3".
			  		if (realInfo.startsWith("+"))
						realInfo = realInfo.substring(1);
			  		// Hashtable rejects a null key, so a null a_szRslts_DD throws
			  		// NullPointerException here. A key with no entry returns null, and no lines
			  		// are added. The stored value must be an ArrayList, or the cast throws.
			  		list = (ArrayList)expiredCrtfcts.get(a_szRslts_DD);
			  		if(AzrADAppRgstrtnTest.isDebugOn)
						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
			  		if(list!= null && list.size()>0){
			  			// Example: the list "  appA ", "", null, "appB" gives two calls,
			  			// addLine("appA") and then addLine("appB"). The blank and null entries are
			  			// skipped, and list order is kept.
			  			for(int i=0;i<list.size();i++){
			  				// The collections are raw types, so element types are checked only by
			  				// this cast. A non-String element throws ClassCastException, and this
			  				// method does not undo the lines already added.
			  				String temp = (String)list.get(i);
			  				if(temp != null && temp.trim().length()>0){
			  					addLine(temp.trim());
			  				}
			  			}
			  		}			  		
			  	}
	        }catch(Exception e){
	        	// The exception is printed to standard error and not rethrown, so the caller never
	        	// sees it and the upload below still runs.
	        	e.printStackTrace();
	        }
	        try{    	
            	// Runs after this call's lines are added. It receives nine of the ten strings:
            	// header message, region, results key, comments, expected, actual, the two IDs and
            	// the extra info.
            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
            	if(AzrADAppRgstrtnTest.isDebugOn)
					System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
            	if(uploadStatus){
            	}else{
            		
            	}
            }catch(Exception e){
            	// An exception from uploadResults is recorded only as this fixed message; the
            	// exception itself is not passed on. uploadStatus keeps its value from before this
            	// call.
            	logToErrorFile("Error", "Exception while uploading");
            }
            
	    }

	    /**
	     * Same steps as exprd_crtfct_clnt_dd, but the detail lines come from the test's
	     * expiredCrtfcts_dd table.
	     */
	    public void exprd_crtfcts_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
 	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
 	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
 	        EgTest a_pEgTest_DD) {
    try{	        	        	
 	 	azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	  	// Only the expiredCrtfcts_dd field is read here, whatever the local variable is called.
	  	Hashtable expireSoonCrtfcts = azureADAppRgstrtnTest.expiredCrtfcts_dd;
	  	if(AzrADAppRgstrtnTest.isDebugOn)
			System.out.println("[AzrADAppRgstrtnTest_DD] expireSoonCrtfcts--->"+expireSoonCrtfcts);
	  	// A missing or empty table adds no lines, and the upload below still runs with the same
	  	// arguments.
	  	if(expireSoonCrtfcts!= null && expireSoonCrtfcts.size()>0){
	 		ArrayList list = null;
	  		String realInfo = a_szActlRslts_DD;
	  		if(AzrADAppRgstrtnTest.isDebugOn)
				System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
		  		if (realInfo.startsWith("+"))
					realInfo = realInfo.substring(1);
		  		// Uses the same results key that is later passed to uploadResults, so the added
		  		// lines and the uploaded result are tied to one key.
		  		list = (ArrayList)expireSoonCrtfcts.get(a_szRslts_DD);
		  		if(AzrADAppRgstrtnTest.isDebugOn)
					System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
		  		if(list!= null && list.size()>0){
		  			for(int i=0;i<list.size();i++){
		  				String temp = (String)list.get(i);
		  				if(temp != null && temp.trim().length()>0){
		  					// Entries are trimmed before adding, so " x " and "x" give the same
		  					// line. Repeated entries in the list are each added, once per
		  					// occurrence.
		  					addLine(temp.trim());
		  				}
		  			}
		  		}			  		
		  	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        try{    	
        	// Runs even when no lines were added, for example when the table had no list under the
        	// key.
        	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
        	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
        	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
        	if(AzrADAppRgstrtnTest.isDebugOn)
				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
        	if(uploadStatus){
        	}else{
        		
        	}
        }catch(Exception e){
        	// Only exceptions from the upload land here; an Error from it is not caught and
        	// reaches the caller.
        	logToErrorFile("Error", "Exception while uploading");
        }
        
    }
	    
	    /**
	     * Reads the test's expiredClientScrts_dd table. The lookup, filtering and upload are the
	     * same as in the methods above.
	     */
	    public void exprd_Clnt_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	// The debug print shows the whole table through Hashtable's own string form,
	    		 	// and only when the static isDebugOn flag of AzrADAppRgstrtnTest is set.
	    		 	Hashtable clientSecrets = azureADAppRgstrtnTest.expiredClientScrts_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] clientSecrets--->"+clientSecrets);
	    			 if(clientSecrets!= null && clientSecrets.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		list = (ArrayList)clientSecrets.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			// list.size() is read on each pass, and list.get(i) indexes from 0
	    			  			// to size minus 1, so a list of three entries is read at 0, 1 and
	    			  			// 2.
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	// Stack traces go to standard error, while the debug prints go to standard
			        	// output.
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// The returned boolean is stored in the shared field, so a later call to
    	            	// any of these methods overwrites it.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's crtfctsAboutToExpire_dd table and otherwise follows the same steps.
	     */
	    public void crtfcts_abt_expr_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
 	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
 	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
 	        EgTest a_pEgTest_DD) {
    try{	        	        	
 	 	azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	  	// The field is read at call time, so a table the test fills after this point is not seen
	  	// by this call.
	  	Hashtable crtfctsAboutToExpire = azureADAppRgstrtnTest.crtfctsAboutToExpire_dd;
	  	if(AzrADAppRgstrtnTest.isDebugOn)
			System.out.println("[AzrADAppRgstrtnTest_DD] expireSoonCrtfcts--->"+crtfctsAboutToExpire);
	  	if(crtfctsAboutToExpire!= null && crtfctsAboutToExpire.size()>0){
	 		ArrayList list = null;
	  		String realInfo = a_szActlRslts_DD;
	  		if(AzrADAppRgstrtnTest.isDebugOn)
				System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
		  		if (realInfo.startsWith("+"))
					realInfo = realInfo.substring(1);
		  		// The lookup uses exact key equality, so a key differing only in case or
		  		// surrounding spaces finds nothing and adds no lines.
		  		list = (ArrayList)crtfctsAboutToExpire.get(a_szRslts_DD);
		  		if(AzrADAppRgstrtnTest.isDebugOn)
					System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
		  		if(list!= null && list.size()>0){
		  			for(int i=0;i<list.size();i++){
		  				String temp = (String)list.get(i);
		  				if(temp != null && temp.trim().length()>0){
		  					// addLine receives one trimmed entry per call, never an empty string.
		  					addLine(temp.trim());
		  				}
		  			}
		  		}			  		
		  	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        try{    	
        	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
        	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
        	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
        	if(AzrADAppRgstrtnTest.isDebugOn)
				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
        	if(uploadStatus){
        	}else{
        		
        	}
        }catch(Exception e){
        	logToErrorFile("Error", "Exception while uploading");
        }
        
    }
	    /**
	     * Reads the test's clntScrtsAboutToExpire_dd table and otherwise follows the same steps.
	     */
	    public void clnt_Scrts_abt_exp_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	// The cast above has already replaced azureADAppRgstrtnTest, so this reads
	    		 	// from the test passed in this call.
	    		 	Hashtable clntScrtsAboutToExpire = azureADAppRgstrtnTest.clntScrtsAboutToExpire_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] expireSoonCrtfcts--->"+clntScrtsAboutToExpire);
	    			 if(clntScrtsAboutToExpire!= null && clntScrtsAboutToExpire.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		list = (ArrayList)clntScrtsAboutToExpire.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					// Example: an entry "\tsecret1\n" is passed as "secret1",
	    			  					// because trim removes leading and trailing whitespace and
	    			  					// control characters.
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	// The first try block has already finished, so lines added there stay
    	            	// added even when this upload fails.
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's noCrtfctsOrClntScrts_dd table. Like the others, it adds lines only when
	     * that table holds a non-empty list under the results key.
	     */
	    public void no_crtfct_clnt_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	Hashtable noCrtfctsOrClntScrts = azureADAppRgstrtnTest.noCrtfctsOrClntScrts_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] No Certificates and Client Secrets--->"+noCrtfctsOrClntScrts);
	    			 // With one entry under another key and none under a_szRslts_DD, the size
	    			 // check passes but the lookup returns null, so no lines are added.
	    			 if(noCrtfctsOrClntScrts!= null && noCrtfctsOrClntScrts.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		list = (ArrayList)noCrtfctsOrClntScrts.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// The upload runs whether the table held lines or not.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's validCrtfctsAndClntScrts_dd table and otherwise follows the same steps.
	     */
	    public void vld_crtfct_clnt_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	Hashtable validCrtfctsAndClntScrts = azureADAppRgstrtnTest.validCrtfctsAndClntScrts_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] expiredCrtfcts--->"+validCrtfctsAndClntScrts);
	    			 if(validCrtfctsAndClntScrts!= null && validCrtfctsAndClntScrts.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		// The value must be an ArrayList; a different List type stored under
	    			  		// the key makes this cast throw and skips all lines.
	    			  		list = (ArrayList)validCrtfctsAndClntScrts.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// a_szHdrCstms_DD is not passed on here either.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's appsCrtdWtnRcntDays_dd table and otherwise follows the same steps.
	     */
	    public void AppregCrtdWtnRcntDs_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	Hashtable appRegstrtions = azureADAppRgstrtnTest.appsCrtdWtnRcntDays_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] appRegstrtions--->"+appRegstrtions);
	    			 if(appRegstrtions!= null && appRegstrtions.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		// Example: with a_szRslts_DD "r1" and the table holding "r1" mapped to
	    			  		// a list of two names, both names are added before the upload.
	    			  		list = (ArrayList)appRegstrtions.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// This call shares uploadStatus with every other method of the class, so
    	            	// reading the field after this call shows only this upload's result.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's crtfctCrtdWtnRcntDays_dd table and otherwise follows the same steps.
	     */
	    public void CrtfctCrtdWtnRcntDs_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	Hashtable crtfctCrtdWtnRcntDays = azureADAppRgstrtnTest.crtfctCrtdWtnRcntDays_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] crtfcates--->"+crtfctCrtdWtnRcntDays);
	    			 if(crtfctCrtdWtnRcntDays!= null && crtfctCrtdWtnRcntDays.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		// A null or missing list simply adds nothing; it is not treated as an
	    			  		// error and prints no stack trace.
	    			  		list = (ArrayList)crtfctCrtdWtnRcntDays.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// Reached after the catch above as well, so a failed cast still leads to
    	            	// an upload with the given strings.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
	    /**
	     * Reads the test's clntScrtCrtdWtnRcntDays_dd table and otherwise follows the same steps
	     * as the other nine methods.
	     */
	    public void ClntScrtCrtdWtnRcntDs_dd(String a_szHdrMssg_DD, String a_szHdrRgn_DD,	       	        
	    		String a_szHdrCstms_DD, String a_szRslts_DD,
	    	        String a_szCmmnts_DD, String a_szExpctdRslts_DD, String a_szActlRslts_DD, 
	    	        String a_szAssscReqId, String a_szAssscTstngID, String a_szExtrInfo_DD,
	    	        EgTest a_pEgTest_DD) {
	    	    try{	        	        	
		    		azureADAppRgstrtnTest = (AzrADAppRgstrtnTest)a_pEgTest_DD;		 	  	
	    		 	Hashtable clntScrtCrtdWtnRcntDays = azureADAppRgstrtnTest.clntScrtCrtdWtnRcntDays_dd;
	    		 	if(AzrADAppRgstrtnTest.isDebugOn)
	    				System.out.println("[AzrADAppRgstrtnTest_DD] clientSecrets--->"+clntScrtCrtdWtnRcntDays);
	    			 if(clntScrtCrtdWtnRcntDays!= null && clntScrtCrtdWtnRcntDays.size()>0){
	    			 		ArrayList list = null;
	    			  		String realInfo = a_szActlRslts_DD;
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] realInfo--->"+realInfo);
	    			  		if (realInfo.startsWith("+"))
	    						realInfo = realInfo.substring(1);
	    			  		// Keyed by a_szRslts_DD like every other method, so one key can find
	    			  		// lines in several tables when different methods are called with it.
	    			  		list = (ArrayList)clntScrtCrtdWtnRcntDays.get(a_szRslts_DD);
	    			  		if(AzrADAppRgstrtnTest.isDebugOn)
	    						System.out.println("[AzrADAppRgstrtnTest_DD] list--->"+list);
	    			  		if(list!= null && list.size()>0){
	    			  			for(int i=0;i<list.size();i++){
	    			  				String temp = (String)list.get(i);
	    			  				if(temp != null && temp.trim().length()>0){
	    			  					addLine(temp.trim());
	    			  				}
	    			  			}
	    			  		}			  		
	    			  	}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			        try{    	
    	            	// The upload call and its arguments are identical across all ten methods;
    	            	// only the table read before it differs.
    	            	uploadStatus = uploadResults(a_szHdrMssg_DD, a_szHdrRgn_DD,
    	            	        a_szRslts_DD, a_szCmmnts_DD, a_szExpctdRslts_DD, a_szActlRslts_DD, 
    	            	        a_szAssscReqId, a_szAssscTstngID, a_szExtrInfo_DD);
    	            	if(AzrADAppRgstrtnTest.isDebugOn)
    	    				System.out.println("[AzrADAppRgstrtnTest_DD] uploadStatus--->"+uploadStatus);
    	            	if(uploadStatus){
    	            	}else{
    	            		
    	            	}
    	            }catch(Exception e){
    	            	// The error file gets the same text from every method, so the entry alone
    	            	// does not show which table's upload failed.
    	            	logToErrorFile("Error", "Exception while uploading");
    	            }
    	            
	    	    }
}
