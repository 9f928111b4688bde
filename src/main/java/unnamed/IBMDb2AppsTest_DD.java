/*
 * Publishes the detail lines that IBMDb2AppsTest gathers for three measures: top CPU, direct reads
 * and direct writes. Each method casts the passed test to IBMDb2AppsTest and looks up its matching
 * hash table with name_key minus a leading "+". It then adds each stored line through addLine and
 * calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2AppsTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	
	public IBMDb2AppsTest_DD(String reportingName) {
		super( reportingName );
	}

	/**
	 * Keys in the test's tables have the form "database:application", so name_key must be that key
	 * with a "+" in front; without the prefix the key stays empty and nothing is found. A missing
	 * or empty list returns before any upload, while an exception raised while adding lines is
	 * printed and the upload still runs.
	 */
	public void MaxCPUTime_dd(String infoName, String entity, String classname, String targetHost, String port, String IUT, String name_key, String units, String base_reportingName, String reportingName, EgTest test){
		String methodName = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + base_reportingName + " ] : >> [ " +infoName+"_dd ] ";
		String key = "";
		try{
			Hashtable maxCpuDDHash = ((IBMDb2AppsTest)test).maxCpuDDHash;
	        if(name_key.startsWith("+")) {
				key = name_key.substring(1, name_key.length());
			}
			ArrayList dd = (ArrayList)maxCpuDDHash.get(key);
			if(dd == null || dd.size() == 0){
				return;
			}
			for(int i=0; i < dd.size(); i++) {
				String line = (String)dd.get(i);
				addLine(line);
			}			
		} catch(Exception e){
			System.out.println(methodName+":Exception :"+e.toString());
			e.printStackTrace();
		}
		try{
			this.uploadStatus = uploadResults(infoName, entity, targetHost, port, IUT, name_key, units, base_reportingName, reportingName);
			if(this.uploadStatus){
				return;
			}
		} catch(Exception e){
			// Upload failures are logged without the exception text and end the call.
			logToErrorFile("Error", methodName+":Exception while uploading ");
			return;
		}		
	}
	
	/**
	 * Same flow as MaxCPUTime_dd, reading maxReadsDDHash.
	 */
	public void MaxDirectReads_dd(String infoName, String entity, String classname, String targetHost, String port, String IUT, String name_key, String units, String base_reportingName, String reportingName, EgTest test){
		String methodName = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + base_reportingName + " ] : >> [ " +infoName+"_dd ] ";
		String key = "";
		try{
			Hashtable maxReadsDDHash = ((IBMDb2AppsTest)test).maxReadsDDHash;
	        if(name_key.startsWith("+")) {
				key = name_key.substring(1, name_key.length());
			}
			ArrayList dd = (ArrayList)maxReadsDDHash.get(key);
			if(dd == null || dd.size() == 0){
				return;
			}
			for(int i=0; i < dd.size(); i++) {
				String line = (String)dd.get(i);
				addLine(line);
			}			
		} catch(Exception e){
			System.out.println(methodName+":Exception :"+e.toString());
			e.printStackTrace();
		}
		try{
			this.uploadStatus = uploadResults(infoName, entity, targetHost, port, IUT, name_key, units, base_reportingName, reportingName);
			if(this.uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", methodName+":Exception while uploading ");
			return;
		}		
	}
	
	/**
	 * Same flow as MaxCPUTime_dd, reading maxWritesDDHash.
	 */
	public void MaxDirectWrites_dd(String infoName, String entity, String classname, String targetHost, String port, String IUT, String name_key, String units, String base_reportingName, String reportingName, EgTest test){
		String methodName = " >> [ " + targetHost + " ] : [ " + className + " ] : [ " + base_reportingName + " ] : >> [ " +infoName+"_dd ] ";
		String key = "";
		try{
			Hashtable maxWritesDDHash = ((IBMDb2AppsTest)test).maxWritesDDHash;
	        if(name_key.startsWith("+")) {
				key = name_key.substring(1, name_key.length());
			}
			ArrayList dd = (ArrayList)maxWritesDDHash.get(key);
			if(dd == null || dd.size() == 0){
				return;
			}
			for(int i=0; i < dd.size(); i++) {
				String line = (String)dd.get(i);
				addLine(line);
			}			
		} catch(Exception e){
			System.out.println(methodName+":Exception :"+e.toString());
			e.printStackTrace();
		}
		try{
			this.uploadStatus = uploadResults(infoName, entity, targetHost, port, IUT, name_key, units, base_reportingName, reportingName);
			if(this.uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", methodName+":Exception while uploading ");
			return;
		}		
	}	
}
