/*
 * Builds detailed-diagnosis output for three kinds of waits (read, write, lock). Each handler
 * reads a matching Hashtable of prepared text rows from the MariaCluWtEtTest object passed in as
 * ObjName. It picks one list of rows by a key taken from oracleRacId, adds each row with addLine,
 * and then calls uploadResults. All three methods share the same flow and the same uploadStatus
 * field. The only difference is which table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each method here depends on ObjName being a MariaCluWtEtTest whose tables were filled before the
 * call. A wrong type throws ClassCastException, which the first catch absorbs.
 */
public class MariaCluWtEtTest_DD extends EgTest_DD {
	public MariaCluWtEtTest_DD(String testName) {
	        super(testName);
	    }
	    
	    /**
	     * Holds the result of the most recent uploadResults call from any of the three handlers;
	     * each call overwrites it.
	     */
	    boolean uploadStatus = false;
	    /**
	     * getClass() gives the runtime class, so a subclass instance logs its own name here.
	     */
	    String className = this.getClass().getName();
	    /**
	     * Lines are added only for a non-empty list. A null oracleRacId throws in the first block;
	     * the catch logs it and the upload step still runs.
	     */
	    public void ReadWaits_dd(String reportingName, String uri,String serName, String relTy, String relVameVal, String oracleRacId, String sId, String perfVal, String methodType,String comm,EgTest ObjName){
	        String strTestName = " >> [ "+relTy+" ] : [ "+className+" ] : [ "+methodType+" ] : >> [ "+reportingName+"_dd ] ";
	        try{
	            
	            Hashtable readWaitsDDHash = ((MariaCluWtEtTest)ObjName).readWaitsDDHash;
	            String lookupKey = "";
	            // Only a leading '+' is removed: "+node1" gives key "node1". Without the '+', the
	            // key stays "" and only an entry stored under "" can match.
	            if(oracleRacId.startsWith("+")){
	                lookupKey = oracleRacId.substring(1, oracleRacId.length());
	            }
	            ArrayList dalist = (ArrayList)readWaitsDDHash.get(lookupKey);
	            
	            // Returning here also skips the upload below, so a missing or empty list means
	            // nothing is uploaded.
	            if(dalist == null || dalist.size()<1)return;
	            
	            for(int i=0;i<dalist.size();i++){
	                addLine((String)dalist.get(i));
	            }
	            
	        } catch (Exception e) {
	            System.out.println(strTestName + "Exception in "+className+".ReadWaits_dd():"+e.toString());
	            e.printStackTrace();
	        }    
	        
	         // Reached after the rows were added or after the first block threw, so an upload is
	         // attempted even when the lookup failed.
	         try{
	                uploadStatus = this.uploadResults(reportingName, uri,relTy,relVameVal,oracleRacId,sId,perfVal,methodType,comm);
	                if (uploadStatus)
	                {
	            
	                }
	           }
	           catch(Exception eaaaa)
	           {
	               logToErrorFile("Error","Exception while uploading "+className);
	                eaaaa.printStackTrace();
	           }   
	    }
	 /**
	  * Same flow as ReadWaits_dd, but rows come from writeWaitsDDHash.
	  */
	 public void WriteWaits_dd(String reportingName, String uri,String serName, String relTy, String relVameVal, String oracleRacId, String sId, String perfVal, String methodType,String comm,EgTest ObjName){
	        String strTestName = " >> [ "+relTy+" ] : [ "+className+" ] : [ "+methodType+" ] : >> [ "+reportingName+"_dd ] ";
	        try{
	            
	            Hashtable writeWaitsDDHash = ((MariaCluWtEtTest)ObjName).writeWaitsDDHash;
	            String lookupKey = "";
	            if(oracleRacId.startsWith("+")){
	                lookupKey = oracleRacId.substring(1, oracleRacId.length());
	            }
	            ArrayList dalist = (ArrayList)writeWaitsDDHash.get(lookupKey);
	            
	            if(dalist == null || dalist.size()<1)return;
	            
	            for(int i=0;i<dalist.size();i++){
	                addLine((String)dalist.get(i));
	            }
	            
	        } catch (Exception e) {
	            System.out.println(strTestName + "Exception in "+className+".WriteWaits_dd():"+e.toString());
	            e.printStackTrace();
	        }    
	        
	         try{
	                uploadStatus = this.uploadResults(reportingName, uri,relTy,relVameVal,oracleRacId,sId,perfVal,methodType,comm);
	                if (uploadStatus)
	                {
	            
	                }
	           }
	           catch(Exception eaaaa)
	           {
	               logToErrorFile("Error","Exception while uploading "+className);
	                eaaaa.printStackTrace();
	           }   
	    }
	 /**
	  * Same flow as ReadWaits_dd, but rows come from lockWaitsDDHash.
	  */
	 public void LockWaits_dd(String reportingName, String uri,String serName, String relTy, String relVameVal, String oracleRacId, String sId, String perfVal, String methodType,String comm,EgTest ObjName){
	        String strTestName = " >> [ "+relTy+" ] : [ "+className+" ] : [ "+methodType+" ] : >> [ "+reportingName+"_dd ] ";
	        try{
	            
	            Hashtable lockWaitsDDHash = ((MariaCluWtEtTest)ObjName).lockWaitsDDHash;
	            String lookupKey = "";
	            if(oracleRacId.startsWith("+")){
	                lookupKey = oracleRacId.substring(1, oracleRacId.length());
	            }
	            ArrayList dalist = (ArrayList)lockWaitsDDHash.get(lookupKey);
	            
	            if(dalist == null || dalist.size()<1)return;
	            
	            for(int i=0;i<dalist.size();i++){
	                addLine((String)dalist.get(i));
	            }
	                        
	        } catch (Exception e) {
	            System.out.println(strTestName + "Exception in "+className+".LockWaits_dd():"+e.toString());
	            e.printStackTrace();
	        }    
	        
	         try{
	                uploadStatus = this.uploadResults(reportingName, uri,relTy,relVameVal,oracleRacId,sId,perfVal,methodType,comm);
	                if (uploadStatus)
	                {
	            
	                }
	           }
	           catch(Exception eaaaa)
	           {
	               logToErrorFile("Error","Exception while uploading "+className);
	                eaaaa.printStackTrace();
	           }   
	    }
	 }
