/*
 * Loads trap-priority rules from eg_trappriority.ini under the install directory's agent/config
 * folder into static tables that every instance shares, and reloads them when the file's
 * modification time or size changes. loadTraps walks each subject the IniFile returns. A subject
 * containing OIDNameMap is set aside for getOIDNameMap. Any other subject with a ^#^ separator is
 * parsed into condition lists, stored in trap_data_map under the trap id, with the MIB name stored
 * under the id plus ":mib". The first instance built opens the file and loads it; checkForUpdate
 * later swaps in a fresh IniFile and reloads under the same lock on the static file-name string.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TrapPrioirtyReader {
	
	/**
	 * Built once per JVM from the install directory; this same String object is also the lock for
	 * the first load and for every reload.
	 */
	private static String trapFileName = new String(EgInstallInfo.getInstallDir()+"/agent/config/eg_trappriority.ini");
	private static IniFile trapFilePtr = null;
	/**
	 * Set only at the end of a completed loadTraps; checkForUpdate compares the file's current
	 * timestamp against it, and the current size against lastSize.
	 */
	public static long lastModifiedTime;
	private static long lastSize;
	private static String[] skip_subjects = {"TrapPriority","OIDNameMap","so-on"};
	private static List skip_list = Arrays.asList(skip_subjects);
	private static ArrayList trap_subjects = new ArrayList();
	private static Hashtable trap_data_map = new Hashtable();
	private static String oidNameMapStr = "OIDNameMap";
	/**
	 * Per instance, unlike the static tables, and filled only when this instance runs loadTraps.
	 */
	private  String oidNameMapSub = "";
	private static Hashtable oidNameMapHash = new Hashtable();
	
	public TrapPrioirtyReader(){

		// Double-checked: the outer test skips locking once the file is open, and the inner test
		// keeps two racing threads from both loading.
		if (trapFilePtr == null) {
			synchronized (trapFileName) {
                 if (trapFilePtr == null) {
                      trapFilePtr = new IniFile(trapFileName);
                      loadTraps();
                 }
            }
		}
	}
	
	public void loadTraps() {
		
		try {
			// Both tables are emptied before refilling, so traps removed from the file disappear
			// on reload.
			trap_subjects.clear();
			trap_data_map.clear();
			String[] subjects = trapFilePtr.getSubjects();
		
			for(int j=0;j<subjects.length;j++) {
				
				String subject = subjects[j];
				
				System.out.println("[TrapPrioirtyReader] subject ==>"+subject);
				
				// Remembered rather than parsed; if several subjects contain OIDNameMap, the last
				// one wins.
				if( subject.indexOf(oidNameMapStr) > -1 ) {
					oidNameMapSub = subject;
					continue;           
				}
				
				trap_subjects.add(subject);
				
				String trap_oid = "";
				String[] variables = trapFilePtr.getVariables(subject);
				Vector valuesVector = trapFilePtr.getAllValues(subject);
				
				if( variables == null || variables.length == 0) {
					continue;
				}
				
				// Subjects take the form user^#^mib or user^#^mib^#^trapId; a subject with no
				// separator adds no rules.
				int user_index = subject.indexOf("^#^");
				if( user_index == -1 ) {
					continue;
				}
				
				int last_user_index = subject.lastIndexOf("^#^");
				// Two separators mean the trap id comes from the subject and each variable name
				// holds AND-ed sub-conditions; one separator means each variable name is itself a
				// trap id and its value is the priority.
				boolean multi_variable = (user_index != last_user_index);
				
				String user_name = subject.substring(0,user_index);
				String mib_name = subject.substring(user_index+3);
				
				System.out.println("[TrapPrioirtyReader] user_name ==>"+user_name);
				System.out.println("[TrapPrioirtyReader] mib_name ==>"+mib_name);
				
				if( multi_variable ) {
					
					 // For u^#^M^#^T this gives mib_name M and trap_oid T; in the one-separator
					 // case u^#^M, mib_name stays M from the line above.
					 mib_name = subject.substring(user_index+3,last_user_index);
					 trap_oid = subject.substring(last_user_index+3);
					
					 System.out.println("[TrapPrioirtyReader] subject ==>"+subject+" mib_name ==>"+mib_name);
					 System.out.println("[TrapPrioirtyReader] trap_oid ==>"+trap_oid);
				}
				
				int variables_len = variables.length;
				ArrayList conditionObjects = new ArrayList();
		          
				for(int i=0;i<variables_len;i++) {
					
					String variable_name = variables[i];
					String variable_value = (String)valuesVector.get(i);
					String objID = null,priority = null;
					
					if(multi_variable) {
						
						if( variable_name != null && variable_name.trim().length() > 0 ) {

							ArrayList internal_objects = new ArrayList();
							// A name such as a^#^p^#^v$#$b^#^q^#^w yields the sub-conditions
							// (a,p,v) and (b,q,w); each piece needs three parts, or get() throws
							// and ends the load.
							ArrayList parentmain = myTokenizer(variable_name,"$#$");
							int parentmain_size = parentmain.size();
							
							for(int x=0;x<parentmain_size;x++){
								String subobj = (String)parentmain.get(x);
								
								if( subobj == null || subobj.trim().length() <= 0 ) {
									continue;
								}
								ArrayList child = myTokenizer(subobj,"^#^");
								//objID,objPATTERN,objVALUE
								
								String objID1 = (String)child.get(0);
								String objPATTERN = (String)child.get(1);
								String objVALUE1 = (String)child.get(2);
								internal_objects.add(new subCondition(objID1,objPATTERN,objVALUE1));
							}
							// The priority goes last so the evaluator can read it as the final
							// element and treat every earlier element as a subCondition.
							internal_objects.add(variable_value);
							conditionObjects.add(internal_objects);
						}
					}
					else {
						
						objID = variable_name;
						priority = variable_value;
						trap_oid = variable_name;
						conditionObjects.add(new condition(subject,objID,priority));
						
					}
					
					// One conditionObjects list is stored for every variable of the subject, so
					// each trap id's entry also holds the conditions of the subject's other
					// variables.
					trap_data_map.put(trap_oid+":mib",mib_name);
					trap_data_map.put(trap_oid,conditionObjects);
				}
			}
			
			// Reached only when parsing finishes; if an exception escapes, these stamps keep their
			// old values, so the next checkForUpdate sees a difference and reloads.
			lastModifiedTime = lastModified();
			lastSize = lastSize();
			getOIDNameMap();
		}
		catch( Exception e ){
		}
	}
	
	public Hashtable getOIDNameMap() {
		
		// Rebuilt on every call, so entries from before a reload never survive.
		oidNameMapHash = new Hashtable();
		
		try {
			String[] varList = null;
			synchronized (trapFileName){
				varList = trapFilePtr.getLinesUnderSubject(oidNameMapSub);
			}
			
			for(int i=0;i<varList.length;i++) {
				
				String variable_name = varList[i];
                if( variable_name == null || variable_name.trim().length() <= 0 ) {
                    continue;
                }
                
                // Each line is split at its first '=', so trapId=Name maps trapId to Name; a line
                // without '=' throws, which skips the remaining lines.
                int index = variable_name.indexOf("=");
                String trap_id = variable_name.substring(0, index);
                String oidName = variable_name.substring(index+1,variable_name.length());
			    oidNameMapHash.put(trap_id, oidName);
			}	
			
		}
		catch( Exception e ){
			e.printStackTrace();   
		}
		
		System.out.println("OIDNameMapHash ==>"+oidNameMapHash);
		return oidNameMapHash;
	}
	
	/**
	 * Splits on the whole delimiter string and trims each piece, keeping empty pieces: "a$#$$#$b"
	 * gives [a, "", b], and a trailing delimiter adds a final "". Null or empty input gives an
	 * empty list.
	 */
	private static ArrayList myTokenizer(String line,String delim) {
		
		if( line == null || line.length() == 0 ){
			return new ArrayList();
		}
			ArrayList retList = new ArrayList();
			String strtok = null;
			String remaining = null;
			int start = 0;
			int first = line.indexOf(delim);
			while( first >= 0 ) {
				strtok = line.substring(start, first);
				strtok = strtok.trim();
				retList.add(strtok);
				start = first+delim.length();
				first = line.indexOf(delim,start);
			}
			
			remaining = line.substring(start);
			remaining = remaining.trim();
			retList.add(remaining);
			return retList;
	 }
	
	public Hashtable getAllTraps() {
		return trap_data_map;
	}
	
	public Hashtable getOIDNameMapHash() {
		return oidNameMapHash;
	}
	
	/**
	 * The cheap comparison runs first and is repeated under the lock, so only one of several
	 * racing callers rebuilds; only that caller gets true.
	 */
	public boolean checkForUpdate() {
		long current_last_modified = lastModified();
		long current_last_size = lastSize();
		
		if( current_last_modified != lastModifiedTime || current_last_size != lastSize ){
			synchronized(trapFileName) {
				current_last_modified = lastModified();
				current_last_size = lastSize();
				if( current_last_modified != lastModifiedTime || current_last_size != lastSize ){
					trapFilePtr = new IniFile(trapFileName);
					loadTraps();
					// Do not modify lastModifiedTime. It is set in loadTraps()
					return true;
				}
			}
		}
		return false;
	}
	
	public long lastModified() {
		return IniFile.getLastModified(trapFileName);
	}
		
	public long lastSize() {
		return IniFile.getLastSize(trapFileName);
	}
		
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}

}
