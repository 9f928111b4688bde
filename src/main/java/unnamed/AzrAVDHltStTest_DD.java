/*
 * Turns per-host health-check results held by an AzrAVDHltStTest object into detail lines and
 * uploads them, one public method per result category. Each method casts the passed EgTest to
 * AzrAVDHltStTest and reads one category Hashtable keyed by host name. It picks the entry for
 * productLocality, with a leading "+" removed, passes each entry to addLine, then calls
 * uploadResults with the caller's identifying strings. The healthy and unhealthy methods expect an
 * ArrayList of text rows. The eleven failure methods expect a Hashtable of name to Double, written
 * as "name~!~value". Every method overwrites the shared fields azureObj and uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrAVDHltStTest_DD extends EgTest_DD{

	
	/**
	 * Holds the boolean returned by the most recent uploadResults call; if that call throws, the
	 * assignment is skipped and the earlier value stays.
	 */
	boolean uploadStatus = false;
	/**
	 * Test object cast from the EgTest argument; each method reassigns it on entry, so it reflects
	 * only the latest call.
	 */
	AzrAVDHltStTest azureObj = null;
	
	/**
	 * Passes the string unchanged to the EgTest_DD constructor and adds no setup of its own.
	 */
	public AzrAVDHltStTest_DD(String str) {
		super(str);
		
	}
	
	/**
	 * Emits one line per non-blank row of the healthy list for this host. sessionID and testObj
	 * are not forwarded to uploadResults; the other identifying strings are passed on in the same
	 * order they arrive.
	 */
	public void Healthy_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			// A testObj of any other EgTest subtype throws ClassCastException here; the catch
			// below prints it and the upload still runs with no lines added.
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.healthyHash;//getting ALL Healthy details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details" + details);
			// This return sits inside the first try, so an absent or empty healthyHash ends the
			// method before uploadResults is reached and nothing is uploaded.
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			// The host keys of the table carry no "+" prefix, so one leading "+" is dropped:
			// "+vm01" looks up "vm01", while "vm01" is used as is. A null productLocality throws
			// here and is caught below.
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// A host with no list, or an empty list, returns at once and skips the upload as well.
			ArrayList Azurelist = (ArrayList) details.get( azureHostName );
			if(Azurelist == null || Azurelist.size() == 0)
				return;		
			
			int size = Azurelist.size();			
			String Value="";
			// Rows are read by index, so lines keep the list's order; null or whitespace-only rows
			// are skipped, and "  ok " is added as "ok".
			for(int row = 0; row < size; row++){				
				Value = (String) Azurelist.get(row);				
				if(Value == null || Value.trim().length() == 0)
					continue;					
				addLine(Value.trim());			
			}
					
		} catch (Exception e) {
			// Exceptions from reading or casting are only printed; control then falls through to
			// the upload, so any lines added before the failure are still sent.
			e.printStackTrace();
		}
		
		// Finally, upload the collected lines
		try {			
			// Runs after the collection step whether or not it threw, except when an early return
			// above has already left the method.
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			// Only a fixed message is logged; the exception detail is dropped and uploadStatus
			// keeps its previous value.
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Same steps as the healthy method, but reads unhealthyHash; blank rows are skipped and rows
	 * are trimmed before being added.
	 */
	public void Unhealthy_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.unhealthyHash;//getting ALL Unhealthy details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details" + details);
			// Empty or missing unhealthyHash returns before the upload, as in the healthy method.
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// A host with no list, or an empty one, leaves the method here without calling
			// uploadResults.
			ArrayList Azurelist = (ArrayList) details.get( azureHostName );
			if(Azurelist == null || Azurelist.size() == 0)
				return;		
			
			int size = Azurelist.size();			
			String Value="";
			for(int row = 0; row < size; row++){				
				Value = (String) Azurelist.get(row);				
				if(Value == null || Value.trim().length() == 0)
					continue;					
				// Each kept row becomes one line, in list order.
				addLine(Value.trim());			
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}	

	/**
	 * Writes one "name~!~value" line per entry of this host's domain-join table. Unlike the list
	 * methods, a host with no table does not return: it reaches uploadResults with no lines added.
	 */
	public void Failure_domain_join_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureDomainjoinHash;//getting ALL Domain join failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details" + details);
			// Only a missing or empty outer table skips the upload; the per-host check further
			// down does not.
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// The per-host value must be a Hashtable; an ArrayList here throws ClassCastException,
			// which the catch prints before the upload proceeds.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				// Hashtable key enumeration has no defined order, so the output lines need not
				// follow insertion order.
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					// Keys that are empty or only spaces are skipped; other keys are written
					// untrimmed.
					if(Name == null || Name.trim().length() == 0)
						continue;
					
					Object valueObj = azureHashtable.get(Name);	
					
					// A null value ends the whole method, not just this entry, so neither the
					// remaining entries nor the upload are processed.
					if(valueObj == null)
						return;	
					
					// Values must be Double; an Integer throws ClassCastException, the lines
					// already added stay, and the upload still runs.
					Value = (Double)valueObj;
					// Double concatenation uses its decimal text, so key "probe" with 3.0 gives
					// "probe~!~3.0" and 0.5 gives "probe~!~0.5".
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Same table handling as the domain-join method, reading failureDomaintrustHash; lines are
	 * "name~!~value" and a missing host entry still leads to an upload with no lines.
	 */
	public void Failure_domain_trust_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureDomaintrustHash;//getting ALL Domain trust failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details" + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// When productLocality matches no host, azureHashtable is null and the loop is
			// bypassed.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
					
					Object valueObj = azureHashtable.get(Name);	
					
					// Returning here skips the upload for every entry, including those already
					// added.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureFSLogixHash and writes one "name~!~value" line per non-blank key for the host.
	 */
	public void Failure_FS_logix_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureFSLogixHash;//getting ALL FSLogix failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details" + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// The "+"-stripped locality must match the host key exactly; Hashtable lookup is
			// case-sensitive.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
					
					Object valueObj = azureHashtable.get(Name);	
					
					if(valueObj == null)
						return;	
					
					// Unboxing a Double keeps fractional values, so 2.25 is written as
					// "name~!~2.25".
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureSXSStackHash; control flow matches the other failure methods, including the
	 * upload when the host has no table.
	 */
	public void Failure_SXS_stack_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureSXSStackHash;//getting ALL sxs_stack failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// A non-Hashtable value here throws, and the exception is printed before the upload
			// runs.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
					
					Object valueObj = azureHashtable.get(Name);	
					
					// A null value cuts the method short before uploadResults.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureURLcheckHash and emits one line per named entry, in enumeration order.
	 */
	public void Failure_URL_check_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureURLcheckHash;//getting ALL URL check failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// An empty table for the host skips the loop but not the upload.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
						
					Object valueObj = azureHashtable.get(Name);	
					
					if(valueObj == null)
						return;	
					
					// A non-Double value stops collection at this entry; earlier lines remain and
					// are uploaded.
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureGenevaHash; entries become "name~!~value" lines and the same early-return rules
	 * apply.
	 */
	public void Failure_genevaagent_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureGenevaHash;//getting ALL Geneva agent failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// The same host-name key form as the other categories is assumed, with "+" removed.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
					
					Object valueObj = azureHashtable.get(Name);	
					
					// Leaving here skips the upload call below.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureDomainreachableHash; a host with no table reaches uploadResults with no new
	 * lines.
	 */
	public void Failure_domain_reachable_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureDomainreachableHash;//getting ALL Domain reachable failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// Lookup by the trimmed locality string; no further normalisation such as trimming
			// spaces is done.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
									
					Object valueObj = azureHashtable.get(Name);	
					
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					// Key "k" holding 1.0 is written as "k~!~1.0".
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureRTCHash and formats entries the same way as the other failure categories.
	 */
	public void Failure_web_RTC_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureRTCHash;//getting ALL Web RTC failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// The per-host object must be a Hashtable; any other type is caught by the handler
			// below.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
									
					Object valueObj = azureHashtable.get(Name);	
					
					// Returns without uploading when a value is null.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureSXSStackenypHash; the steps match the other failure methods, with lines in
	 * "name~!~value" form.
	 */
	public void Failure_Stack_encryption_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureSXSStackenypHash;//getting ALL sxs ,stack encryption failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// When the host is absent, the method goes straight to the upload with nothing added.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
									
					Object valueObj = azureHashtable.get(Name);	
					
					if(valueObj == null)
						return;	
					
					// Whole-number values still carry ".0", for example 4.0 becomes "name~!~4.0".
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureMetadataHash and writes each named Double entry for the host as one line.
	 */
	public void Failure_metadata_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureMetadataHash;//getting ALL Meta data failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// If there is no matching host key, the loop is skipped and only the upload runs.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
									
					Object valueObj = azureHashtable.get(Name);	
					
					// A null value ends the method before uploadResults.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
	/**
	 * Reads failureMSIXHash; as in the other failure methods, blank keys are skipped and the
	 * upload runs unless an early return fires.
	 */
	public void Failure_MSIX_dd(String scenario,String testName,String sessionID,String productName,String productVersion,String productLabel,String productLocality,String productUpdate,
			String hostname,String resultNames,EgTest testObj){
	
		try {
			
			azureObj = (AzrAVDHltStTest) testObj;
			Hashtable details = azureObj.failureMSIXHash;//getting ALL MSIX failure details
			if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details " + details);
			if(details == null || details.size() == 0){
				if (((AzrAVDHltStTest) azureObj).isDebugOn) System.out.println("[AzrAVDHltStTest_DD] details is null so return!");
				return;
			}
			
			String azureHostName = productLocality;
			if(azureHostName.startsWith("+"))
				azureHostName = azureHostName.substring(1);			
			
			// This is the only lookup into the category table; nothing else reads it here.
			Hashtable azureHashtable = (Hashtable) details.get( azureHostName );
			if(azureHashtable != null && azureHashtable.size() > 0){
			
				Enumeration enumeration = azureHashtable.keys();
				String Name="";
				double Value = 0.0D;
				
				while(enumeration.hasMoreElements()){			
					Name = (String) enumeration.nextElement();
					
					if(Name == null || Name.trim().length() == 0)
						continue;
									
					Object valueObj = azureHashtable.get(Name);	
					
					// Exiting here leaves lines added so far without this method's upload.
					if(valueObj == null)
						return;	
					
					Value = (Double)valueObj;
					addLine(Name + "~!~" + Value);			
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Finally, upload the collected lines
		try {			
			// uploadStatus records this call's result for the MSIX category, replacing whatever an
			// earlier method stored.
			uploadStatus = uploadResults(scenario,testName,productName,productVersion,productLabel,productLocality,productUpdate,hostname,resultNames);
		} 
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	
}
