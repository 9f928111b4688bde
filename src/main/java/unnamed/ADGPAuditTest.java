/*
 * Turns directory-service audit events queued by SecurityLogTest into counts for each interval.
 * computeMeasures takes and empties this test's queue, splits each record into fields and reads
 * labelled values out of the description text. It then files each record as a group policy
 * container event or as some other directory object, by event ID 5136, 5137 or 5141. For group
 * policy containers it derives a GUID and fetches display name, owner and version through a
 * PowerShell get-gpo command, cached per GUID. List sizes and the number of GUIDs looked up are
 * then reported through addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADGPAuditTest extends GenericTest{
	
	/**
	 * Joined detail strings for group policy container events, one list per event ID: 5137
	 * creation, 5136 modification, 5141 deletion.
	 */
	public ArrayList Creation_list_DD = new ArrayList();
	public ArrayList Modify_list_DD = new ArrayList();
	public ArrayList Delete_list_DD = new ArrayList();
	/**
	 * Same three lists for events on objects of any other class.
	 */
	public ArrayList ds_creation_list_DD = new ArrayList();
	public ArrayList ds_modify_list_DD = new ArrayList();
	public ArrayList ds_delete_list_DD = new ArrayList();
	/**
	 * Maps a GUID to a one-element list holding "displayName~!~owner~!~computerVersion", so each
	 * GUID runs the PowerShell command at most once per computeMeasures call.
	 */
	Hashtable Check_Guid_Hash = new Hashtable();
	private boolean isDebugOn = false;
		
	/**
	 * computeMeasures reports three values, or six when measureCount exceeds 3.
	 */
	public ADGPAuditTest(String [] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest()
	{
		Creation_list_DD = new ArrayList();
		Modify_list_DD = new ArrayList();
		Delete_list_DD = new ArrayList();
		ds_creation_list_DD = new ArrayList();
		ds_modify_list_DD = new ArrayList();
		ds_delete_list_DD = new ArrayList();
		Check_Guid_Hash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable hashtable)
	{

		// Reset at the start so lists and the GUID cache hold only this call's events.
		Creation_list_DD = new ArrayList();
		Modify_list_DD = new ArrayList();
		Delete_list_DD = new ArrayList();
		ds_creation_list_DD = new ArrayList();
		ds_modify_list_DD = new ArrayList();
		ds_delete_list_DD = new ArrayList();
		Check_Guid_Hash = new Hashtable();

		ArrayList eventList = null;
		// Under the shared lock, the queue for reportingName is copied and replaced by an empty
		// list, so later events go to a fresh list and each event is read once. If the key is
		// absent, nothing is replaced and eventList stays null.
		synchronized (SecurityLogTest.syncStr) {
			Hashtable eventTable = SecurityLogTest.repADGPAuditTest;
			if(isDebugOn)
				System.out.println("[ADGPAuditTest] Event Table ===> "+eventTable);
			if ((eventTable != null) &&(eventTable.size() > 0)&&(eventTable.containsKey(reportingName))) {
				ArrayList reportedEvents = (ArrayList)eventTable.get(reportingName);
				if ((reportedEvents != null) && (reportedEvents.size() > 0)) {
					eventList = (ArrayList)reportedEvents.clone();
				}
				SecurityLogTest.repADGPAuditTest.put(reportingName, new ArrayList());
			}
		} 
		try{

			double creationCount = 0.0D;
			double gpoCount = 0.0D;
			double delete_Count_DT_DD = 0.0D;
			double ds_creation_Count_DT_DD = 0.0D; 
			double ds_modify_Count_DT_DD = 0.0D;
			double ds_delete_Count_DT_DD = 0.0D;

			if(isDebugOn)
				System.out.println("[ADGPAuditTest] eventList ===> "+eventList);

			// Zeros are still reported, in the same number as a normal run, so the count of values
			// stays fixed.
			if((eventList == null) || (eventList.size() == 0))
			{
				System.out.println("[ADGPAuditTest] eventList is empty so it will return !!!");

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(0.0D));
				measureList.add(new Double(0.0D));
				measureList.add(new Double(0.0D));
				
				if (measureCount > 3) {
					measureList.add(new Double(0.0D));
					measureList.add(new Double(0.0D));
					measureList.add(new Double(0.0D));
				}
				addNewMeasure(measureList);
				return;
			}
			int eventListSize = eventList.size();

			for (int i = 0; i < eventListSize; ++i) {
				String cmd = "";
				String guidId = "";
				String groupPolicyObj = "-";
				String displayName = "-";
				String ownerName = "-";
				String computerVersion = "-";
				String eventAction = "-";
				String correlationID = "-";
				String accountName = "";
				String dnValue = "";
				String dsGUID = "";
				String classId = "";
				String eventRecord = (String)eventList.get(i);
				if ((eventRecord == null) || (eventRecord.trim().length() == 0))
					continue;
				
				String evtRecord = eventRecord.trim();

				// StringTokenizer treats '~' and '*' each as a separate delimiter, so empty fields
				// collapse. A field containing either character splits into extra tokens. Field
				// order is time, computer, source, category, event ID, description, type, user.
				StringTokenizer tokenizer = new StringTokenizer(evtRecord, "~*~");
				if(tokenizer.countTokens() < 8)
					continue;

				String timeGeneratedStr = tokenizer.nextToken().trim();
				String computerNameStr = tokenizer.nextToken().trim();
				String lastSourceNameStr = tokenizer.nextToken().trim();
				String categoryStr = tokenizer.nextToken().trim();
				String eventIDStr = tokenizer.nextToken().trim();
				String descriptionStr = tokenizer.nextToken().trim();
				String eventTypeStr = tokenizer.nextToken().trim();
				// user name field is not used
				tokenizer.nextToken().trim();

				if(descriptionStr.indexOf("Subject:") > -1)		
					eventAction=descriptionStr.substring(0, descriptionStr.indexOf("Subject:")-1);

				int objectPos = descriptionStr.indexOf("Object:");
				int atributePos = descriptionStr.indexOf("Attribute:");
				int operationPos = descriptionStr.indexOf("Operation:");
				int accoutNamePos = descriptionStr.indexOf("Account Name:");
				int accoutDomainPos = descriptionStr.indexOf("Account Domain:");
				int logonIDPos = descriptionStr.indexOf("Logon ID:");


				int dnPos = descriptionStr.indexOf("DN:");
				int guidPos = descriptionStr.indexOf("GUID:");
				int classPos = descriptionStr.indexOf("Class:");
				int operationPos_1= descriptionStr.indexOf("Operation:");
				int correlationPos= descriptionStr.indexOf("Correlation ID:");


				// The offsets 13, 15, 3, 5 and 6 are the lengths of the labels, for example
				// "Account Name:" is 13 characters. A field is read only when its label and the
				// next label are both found in that order. A label at index 0 counts as absent
				// because the checks use > 0.
				String account = "";
				if(accoutNamePos > 0 && accoutDomainPos > 0 && accoutDomainPos > accoutNamePos)
					account = descriptionStr.substring((accoutNamePos+13), accoutDomainPos).trim();
				String domain = "";
				if(accoutDomainPos > 0 && logonIDPos > 0 && logonIDPos > accoutDomainPos)
					domain = descriptionStr.substring((accoutDomainPos+15), logonIDPos).trim();

				if(account.length() > 0)
					accountName = account;
				if(domain.length() > 0)
					accountName = domain+"\\"+account;

				if(accountName.trim().length() == 0)
					accountName = "-";	

				if(dnPos > 0 && guidPos > 0 && guidPos > dnPos)
					dnValue = descriptionStr.substring(dnPos+3, guidPos).trim();
				if(dnValue.trim().length() == 0)
					dnValue =  "-";
				if(guidPos > 0 && classPos > 0 && classPos > guidPos)
					dsGUID = descriptionStr.substring(guidPos+5, classPos).trim();
				if(dsGUID.trim().length() == 0)
					dsGUID =  "-";
				if(classPos > 0 && operationPos_1 > 0 && operationPos_1 > classPos)
					classId = descriptionStr.substring(classPos+6, operationPos_1).trim();
				// When an "Attribute:" label lies between "Class:" and "Operation:", the class
				// text is cut there.
				if(classId.indexOf("Attribute:") > -1)
					classId = classId.substring(0,classId.indexOf("Attribute:")).trim();
				if(classId.trim().length() == 0)
					classId =  "-";

				// The first whitespace-separated token after the label is taken, with its first
				// and last characters removed: "{1234}" gives "1234".
				if(correlationPos > 0){
					String correlationStr = descriptionStr.substring(correlationPos+15);
					if(correlationStr != null && correlationStr.trim().length() > 0){
						StringTokenizer correlationToken = new StringTokenizer(correlationStr);
						correlationID = correlationToken.nextToken();
						correlationID = correlationID.substring(1,correlationID.length()-1);
					}
				}

				// Only groupPolicyContainer objects get a GUID and a PowerShell lookup.
				if(classId.equalsIgnoreCase("groupPolicyContainer")) {

					String dumyVal = null;
					// The object text runs from after "Object:" (7 characters) up to one character
					// before "Attribute:", or before "Operation:" when there is no attribute.
					if(objectPos > -1 && atributePos > -1)
						dumyVal = descriptionStr.substring(objectPos+7,atributePos-1);
					else
						if(objectPos > -1 && operationPos > 0)
							dumyVal = descriptionStr.substring(objectPos+7,operationPos-1);			

					if(dumyVal != null && dumyVal.trim().length() > 0){

						String dumy6 = dumyVal.trim();
						if(dumy6.indexOf("DN:") > -1){
							dumy6 = dumy6.substring(dumy6.indexOf("DN:")+3);
							if(dumy6 != null && dumy6.trim().length() > 0){
								dumy6 = dumy6.trim();
								if(dumy6.startsWith("OU")){ // GPO GUID is taken from the LDAP link in the attribute value

									// The attribute value is read after "Attribute:" (10
									// characters), skipping "LDAP:" and the next 5 characters. Its
									// first comma-separated piece is kept whole as groupPolicyObj,
									// and with its first and last characters dropped as the GUID.
									if(atributePos > -1 && operationPos > -1){
										dumyVal = descriptionStr.substring(atributePos+10,operationPos-1);
										if(dumyVal.indexOf("LDAP:") > -1){
											dumyVal = dumyVal.substring(dumyVal.indexOf("LDAP:")+10);
											if(dumyVal != null && dumyVal.trim().length() > 0){
												dumyVal = dumyVal.trim();
												StringTokenizer dumy3 = new StringTokenizer(dumyVal,",");
												dumyVal = dumy3.nextToken();
												groupPolicyObj = dumyVal;
												guidId = dumyVal.substring(1,dumyVal.length()-1);
												cmd = "get-gpo -Guid "+guidId;
											}				
										}
									}
								}else { // GPO GUID is taken from the first component of the object DN
									// "CN={1234-AB},..." gives groupPolicyObj "{1234-AB}" after
									// dropping "CN=", and GUID "1234-AB" after also dropping the
									// braces.
									StringTokenizer dumyToken = new StringTokenizer(dumy6,",");
									dumyVal = dumyToken.nextToken();
									groupPolicyObj = dumyVal.substring(3);
									guidId = dumyVal.substring(4,dumyVal.length()-1);
									cmd = "get-gpo -Guid "+guidId;
								}					
							}
						}					
					}

					// only a well-formed GUID may be passed on to the PowerShell command
					if(cmd != null && cmd.trim().length() > 0 && guidId.matches("[0-9A-Fa-f\\-]+")){
						cmd = cmd.trim();
						// On a cache hit, the stored fields are reused. get(0) is safe because
						// every entry is stored with exactly one element.
						if(Check_Guid_Hash != null && Check_Guid_Hash.containsKey(guidId)){
							ArrayList tempList = (ArrayList) Check_Guid_Hash.get(guidId);
							if (tempList == null) tempList = new ArrayList();
							String str1 = (String)tempList.get(0);
							StringTokenizer str2 = new StringTokenizer(str1,"~!~");
							if(str2.countTokens() >= 3){
								displayName = str2.nextToken();
								ownerName = str2.nextToken();
								computerVersion = str2.nextToken();
							}
						}else {
							// Element 0 of the result is read as the output lines. Each line
							// starting with DisplayName, Owner or ComputerVersion gives the text
							// after its first colon, leading space kept. The GUID is cached only
							// when those lines are non-empty; otherwise a later event with the
							// same GUID runs the command again.
							EgUtilities util = EgUtilities.createInstance();			
							ArrayList op = util.getExecOutputLinesForPSCommand(cmd);	
							if (op != null && op.size() >= 2) {
								ArrayList errStr = (ArrayList)op.get(0);
								if(isDebugOn)
									System.out.println("[ADGPAuditTest] Powershell command outList  : "+errStr);
								if(errStr != null && errStr.size() > 0){
									int tempSize = errStr.size();
									for(int e1=0;e1<tempSize;e1++){
										String err = (String)errStr.get(e1);
										if (err != null && err.trim().length() != 0) {
											err = err.trim();
											if (err.startsWith("DisplayName")) {
												displayName = err.substring(err.indexOf(":")+1);
											}
											if (err.startsWith("Owner")) {
												ownerName = err.substring(err.indexOf(":")+1);
											}
											if (err.startsWith("ComputerVersion")) {
												computerVersion = err.substring(err.indexOf(":")+1);
											}
										}
									}
									String str = displayName+"~!~"+ownerName+"~!~"+computerVersion;
									ArrayList tempList = new ArrayList();
									tempList.add(str);
									Check_Guid_Hash.put(guidId, tempList);
								}								
							}							
						}
					}

					// Sixteen fields joined by "~!~": event ID, time, computer, source, category,
					// action, type, display name, GPO, owner, version, correlation ID, account,
					// DN, GUID, class. Event IDs other than the three listed are not kept.
					String str1 = eventIDStr+"~!~"+timeGeneratedStr+"~!~"+computerNameStr+"~!~"+lastSourceNameStr+"~!~"+categoryStr+"~!~"+eventAction+"~!~"+eventTypeStr+"~!~"+displayName+"~!~"+groupPolicyObj+"~!~"+ownerName+"~!~"+computerVersion+"~!~"+correlationID+"~!~"+accountName+"~!~"+dnValue+"~!~"+dsGUID+"~!~"+classId;
					if(eventIDStr.equalsIgnoreCase("5136"))
						Modify_list_DD.add(str1);
					else if(eventIDStr.equalsIgnoreCase("5137"))
						Creation_list_DD.add(str1);
					else if(eventIDStr.equalsIgnoreCase("5141"))
						Delete_list_DD.add(str1);

				}else{

					// The four GPO fields are "-" so the layout matches the group policy records.
					String str1 = eventIDStr+"~!~"+timeGeneratedStr+"~!~"+computerNameStr+"~!~"+lastSourceNameStr+"~!~"+categoryStr+"~!~"+eventAction+"~!~"+eventTypeStr+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+correlationID+"~!~"+accountName+"~!~"+dnValue+"~!~"+dsGUID+"~!~"+classId;
					if(eventIDStr.equalsIgnoreCase("5136"))
						ds_modify_list_DD.add(str1);
					else if(eventIDStr.equalsIgnoreCase("5137"))
						ds_creation_list_DD.add(str1);
					else if(eventIDStr.equalsIgnoreCase("5141"))
						ds_delete_list_DD.add(str1);
				}

			}

			// Counts distinct GUIDs whose lookup produced output in this call, whether the event
			// was a creation, modification or deletion.
			if(Check_Guid_Hash != null)
				gpoCount = Check_Guid_Hash.size();

			if(Creation_list_DD != null)
				creationCount = Creation_list_DD.size();

			if(Delete_list_DD != null)
				delete_Count_DT_DD = Delete_list_DD.size();

			if(ds_modify_list_DD != null)
				ds_modify_Count_DT_DD = ds_modify_list_DD.size();

			if(ds_creation_list_DD != null)
				ds_creation_Count_DT_DD = ds_creation_list_DD.size();

			if(ds_delete_list_DD != null)
				ds_delete_Count_DT_DD = ds_delete_list_DD.size();

			// Value order is GPO creations, GPO count, GPO deletions, then, when measureCount
			// exceeds 3, other-object creations, modifications and deletions.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(creationCount));
			measureList.add(new Double(gpoCount));			
			measureList.add(new Double(delete_Count_DT_DD));
			if (measureCount > 3) {
				measureList.add(new Double(ds_creation_Count_DT_DD));
				measureList.add(new Double(ds_modify_Count_DT_DD));
				measureList.add(new Double(ds_delete_Count_DT_DD));
			}

			if(isDebugOn)
				System.out.println("[ADGPAuditTest] measureList  ===> "+measureList);
			addNewMeasure(measureList); 
		}catch(Exception e){
			// An exception while parsing ends the call here. The queue has already been emptied,
			// so no values are added for this interval.
			e.printStackTrace();
		}

	}

}
