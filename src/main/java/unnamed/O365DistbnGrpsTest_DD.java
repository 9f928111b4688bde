/*
 * Supplies detail lines for five dynamic-dashboard measures of O365DistbnGrpsTest. Each public
 * method casts the passed test to O365DistbnGrpsTest and drops the first character of
 * dynamicTableKey to get the group type. It adds every string in that type's list from one of the
 * test's detail maps with addLine, then uploads the lines with the given reporting details. The
 * methods differ only in which map they read, so the test's computeMeasures must have filled it on
 * that same instance first.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
 * This is O365DistbnGrpsTest_DD dynamic dashboard script
 * This class contains the methods that processes the 
 * data collected from O365DistbnGrpsTest. 
 */

public class O365DistbnGrpsTest_DD  extends EgTest_DD {
	
	public O365DistbnGrpsTest_DD(String analysisWorkerPath) {
        
        super(analysisWorkerPath);
        
    }
	/**
	 * Holds the result of the latest uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;
	/**
	 * Lists the strings collected from "dsgrp_changedutc#" lines for the group type. When the type
	 * or its entries are missing, the first block returns from the method, so nothing is uploaded.
	 */
	public void Modified_groups_dd(String reportingName,  String AnalysisAgentName,
            String testName, String entityName, String type,
            String measureName, String dynamicTableKey,
            String displayName, String uom, String entityDisplayName,EgTest egonreactor) {
		
		try{
			String groupotyp = "";
	        ArrayList orphangroups = null;
	        // A test of another type throws ClassCastException here. The catch logs it, and the
	        // upload below still runs with no lines added.
	        O365DistbnGrpsTest egt = (O365DistbnGrpsTest) egonreactor;
	        // For a key of length n, the lookup uses the last n-1 characters, so "xABC" gives
	        // "ABC". A one-character key gives an empty type, which skips the lookup and returns.
	        if (dynamicTableKey!=null && !dynamicTableKey.equals("")){
	        	groupotyp = dynamicTableKey.substring(1);
	        }
	        if (groupotyp!=null && !groupotyp.equals("")){
	        	orphangroups = (ArrayList) egt.changeutcmap.get(groupotyp);
	        }
	        
	        // A type absent from the map yields null and is treated like an empty list.
	        if (orphangroups == null || orphangroups.size() == 0 || orphangroups.isEmpty()){
	        	return;
	        }

	        for (int i = 0; orphangroups.size() > i; i++) {
	          
	          	addLine((String) orphangroups.get(i));
	         
	    	}
		}
		catch(Exception e){
			// Failures while adding lines are logged with their stack trace, while upload failures
			// below get only a fixed message.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}

        // Reached after all lines are added, or after an exception in the block above.
        try {
              uploadStatus = uploadResults(reportingName,  AnalysisAgentName,
                        entityName, type,
                        measureName, dynamicTableKey,
                        displayName, uom, entityDisplayName);

              if (!uploadStatus) {

              }
            }catch (Exception e) {
                logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");

            }
		
	}
	

	/**
	 * Same flow as Modified_groups_dd, reading createutcmap, which is filled from
	 * "dsgrp_createdutc#" lines.
	 */
	public void Newly_created_groups_dd(String reportingName,  String AnalysisAgentName,
            String testName, String entityName, String type,
            String measureName, String dynamicTableKey,
            String displayName, String uom, String entityDisplayName,EgTest egonreactor) {
		try{
			
			String groupotyp = "";
	        ArrayList orphangroups = null;
	        O365DistbnGrpsTest egt = (O365DistbnGrpsTest) egonreactor;
	        if (dynamicTableKey!=null && !dynamicTableKey.equals("")){
	        	groupotyp = dynamicTableKey.substring(1);
	        }
	        if (groupotyp!=null && !groupotyp.equals("")){
	        	orphangroups = (ArrayList) egt.createutcmap.get(groupotyp);
	        }
	        
	        if (orphangroups == null || orphangroups.size() == 0 || orphangroups.isEmpty()){
	        	return;
	        }

	        for (int i = 0; orphangroups.size() > i; i++) {
	          
	          	addLine((String) orphangroups.get(i));
	         
	    	}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
            uploadStatus = uploadResults(reportingName,  AnalysisAgentName,
                      entityName, type,
                      measureName, dynamicTableKey,
                      displayName, uom, entityDisplayName);

            if (!uploadStatus) {

            }
          }catch (Exception e) {
              logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");

          }
		
	}
	/**
	 * Same flow, reading emptygrpmap, which is filled from "dsgrp_emptygrp#" lines.
	 */
	public void Empty_groups_dd(String reportingName,  String AnalysisAgentName,
            String testName, String entityName, String type,
            String measureName, String dynamicTableKey,
            String displayName, String uom, String entityDisplayName,EgTest egonreactor) {
		
		try{
			
			String groupotyp = "";
	        ArrayList orphangroups = null;
	        O365DistbnGrpsTest egt = (O365DistbnGrpsTest) egonreactor;
	        if (dynamicTableKey!=null && !dynamicTableKey.equals("")){
	        	groupotyp = dynamicTableKey.substring(1);
	        }
	        if (groupotyp!=null && !groupotyp.equals("")){
	        	orphangroups = (ArrayList) egt.emptygrpmap.get(groupotyp);
	        }
	        
	        if (orphangroups == null || orphangroups.size() == 0 || orphangroups.isEmpty()){
	        	return;
	        }

	        for (int i = 0; orphangroups.size() > i; i++) {
	          
	          	addLine((String) orphangroups.get(i));
	         
	    	}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
            uploadStatus = uploadResults(reportingName,  AnalysisAgentName,
                      entityName, type,
                      measureName, dynamicTableKey,
                      displayName, uom, entityDisplayName);

            if (!uploadStatus) {

            }
          }catch (Exception e) {
              logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");

          }
		
		
	}
	/**
	 * Same flow, reading orphndgrpmap, which is filled from "dsgrp_orphndgrp#" lines.
	 */
	public void Orphaned_groups_dd(String reportingName,  String AnalysisAgentName,
            String testName, String entityName, String type,
            String measureName, String dynamicTableKey,
            String displayName, String uom, String entityDisplayName,EgTest egonreactor) {
		
		try{
			String groupotyp = "";
	        ArrayList orphangroups = null;
	        O365DistbnGrpsTest egt = (O365DistbnGrpsTest) egonreactor;
	        if (dynamicTableKey!=null && !dynamicTableKey.equals("")){
	        	groupotyp = dynamicTableKey.substring(1);
	        }
	        if(groupotyp!=null && !groupotyp.equals("")){
	        	orphangroups = (ArrayList) egt.orphndgrpmap.get(groupotyp);
	        }
	        
	        if (orphangroups == null || orphangroups.size() == 0 || orphangroups.isEmpty()){
	        	return;
	        }

	        for (int i = 0; orphangroups.size() > i; i++) {
	          
	          	addLine((String) orphangroups.get(i));
	         
	    	}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
            uploadStatus = uploadResults(reportingName,  AnalysisAgentName,
                      entityName, type,
                      measureName, dynamicTableKey,
                      displayName, uom, entityDisplayName);

            if (!uploadStatus) {

            }
          }catch (Exception e) {
              logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");

          }
		
		
	}
	/**
	 * Same flow, reading deletedgrpmap, which is filled from "dsgrp_softdetedgrp#" lines. The
	 * test's freeTest does not replace this map; registering a group type does give that type a
	 * new list.
	 */
	public void Soft_deleted_groups_dd(String reportingName,  String AnalysisAgentName,
            String testName, String entityName, String type,
            String measureName, String dynamicTableKey,
            String displayName, String uom, String entityDisplayName,EgTest egonreactor) {
		
		try{
			String groupotyp = "";
	        ArrayList orphangroups = null;
	        O365DistbnGrpsTest egt = (O365DistbnGrpsTest) egonreactor;
	        if (dynamicTableKey!=null && !dynamicTableKey.equals("")){
	        	groupotyp = dynamicTableKey.substring(1);
	        }
	        if (groupotyp!=null && !groupotyp.equals("")){
	        	orphangroups = (ArrayList) egt.deletedgrpmap.get(groupotyp);
	        }
	        
	        if (orphangroups == null || orphangroups.size() == 0 || orphangroups.isEmpty()){
	        	return;
	        }

	        for (int i = 0; orphangroups.size() > i; i++) {
	          
	        	addLine((String) orphangroups.get(i));
	         
	    	}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
            uploadStatus = uploadResults(reportingName,  AnalysisAgentName,
                      entityName, type,
                      measureName, dynamicTableKey,
                      displayName, uom, entityDisplayName);

            if (!uploadStatus) {

            }
          }catch (Exception e) {
              logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");

          }
		
	}

}
