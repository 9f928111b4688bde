/*
 * Turns Windows event-log output into delimited text records and measures a user's profile files.
 * getParsedGPLogOutput has getFormattedOutput group raw lines into "<Events>" chunks, parses each
 * chunk as XML and emits one "~!~"-joined string per Event, filling test.gpoIdHash along the way.
 * getUserProfileSize finds the profile folder, builds the include and exclude path sets, then has
 * listContents fill prflList with "path#size" entries. executeScriptFrmSecurtiy pairs security-log
 * lines with User Profile Service events 1 and 2 to time each user's profile load, then stores the
 * highest record id seen in test. Only the second constructor sets test, which both log methods
 * write into.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TermUserLogOnQueryParser {
	/**
	 * Never reassigned in this class; besides the logging, it gates the idle counter in
	 * checkForTimeout.
	 */
	private boolean isDebug = true;
	private String user = "";
	private String profileRootDir = "";
	/**
	 * Passed to UserLogOnThread; nothing in this class assigns it, so it stays null.
	 */
	private String encodingFormat = null;
	/**
	 * Names of standard profile entries, resolved under the profile folder; existing ones seed the
	 * include set, and their paths also serve as prefixes that let listContents descend into
	 * subfolders.
	 */
	private String profileDir[] = {"AppData","Contacts","Desktop","Documents","Favorites",
			"Downloads","Links","Music","Pictures","Saved Games","Searches","Start Menu","Videos",
			"NTUSER.DAT","ntuser.dat.LOG"};
	/**
	 * Absolute, lowercased, forward-slash paths of the profileDir entries that exist; rebuilt on
	 * each getUserProfileSize call before the walk.
	 */
	private Vector inculdeProfileDirTemp = new Vector();
	/**
	 * Same normalised form as the include set, built from excludeFolders; a directory whose path
	 * matches exactly is neither walked nor listed.
	 */
	private Vector excludeProfileDirTemp = new Vector();
	/**
	 * Filled by listContents with "path#size" strings; getUserProfileSize returns the filled list
	 * and then swaps in a fresh one, so each call starts empty.
	 */
	private ArrayList prflList = new ArrayList();
	private ArrayList excludeFolders = new ArrayList();
	/**
	 * Limit, in milliseconds, on the idle time checkForTimeout allows the drive lookup thread
	 * before stopping it.
	 */
	public long timeOut = 1L * EgConfigInfo.msecPerMin;
	/**
	 * Target of gpoIdHash and userProfLstRcdID writes; left null by the profile-size constructor.
	 */
	TermUserLogOnTest test= null;
	protected static String uprofileLogType = "Microsoft-Windows-User Profile Service/Operational";
	
	/**
	 * Used for profile sizing: excludeFolders holds folder names relative to the profile, and a
	 * blank profileRootDir makes getUserProfileSize look up the system drive instead.
	 */
	public TermUserLogOnQueryParser(String user,ArrayList excludeFolders,String profileRootDir){
		this.user = user;
		this.excludeFolders = excludeFolders;
		this.profileRootDir = profileRootDir;
	}
	/**
	 * Used for event parsing, where results are written back into test.
	 */
	public TermUserLogOnQueryParser(TermUserLogOnTest test){

		this.test = test;
	}


	/**
	 * Wraps the lines in "<Events>" and "</Events>", then joins the lines from each "<Events>"
	 * line up to the next into one space-separated string. For ["<Event>a</Event>",
	 * "<Event>b</Event>"] the result is one string: "  <Events> <Event>a</Event> <Event>b</Event>
	 * </Events>". Returns null for a null or empty list.
	 */
	private ArrayList getFormattedOutput(ArrayList gpLogOp){

		ArrayList retList = new ArrayList();
		try{
			if(gpLogOp==null || gpLogOp.size()==0)
				return null; 

			// Inserts into the caller's list itself, so the caller sees the two added wrapper
			// lines afterwards.
			gpLogOp.add(0, "<Events>");
			gpLogOp.add("</Events>");

			int eCount =0;
			int sizeOfGpOP = gpLogOp.size();
			// eCount can never exceed the number of lines, so this size always fits every block
			// start.
			int index[] = new int[sizeOfGpOP];	// maximum index is the no of elements in the array.
			for (int len=0; len<sizeOfGpOP; len++){
				if (((String)gpLogOp.get(len)).startsWith("<Events>")){
					eCount = eCount+1;
					index[eCount-1] = len;
				}
			}
			if (index[0]!=0){
				String tempOp = "";
				for (int len=0; len<index[0]; len++){
					tempOp = tempOp + " " + gpLogOp.get(len);
				}
				retList.add(new String(tempOp));
			}
			// Each block runs from its own start up to, but not including, the next start; a line
			// only starts a block when it begins with "<Events>".
			for (int len=0; len<eCount; len++){	// index[len] is the start of a block, index[len+1] the start of the next one.
				String tempOp = " ";
				// The last block takes everything to the end, including the appended "</Events>",
				// and the method returns here.
				if (len+1 == eCount) {
					for(int indexStartInt=index[len]; indexStartInt<gpLogOp.size(); indexStartInt++)
						tempOp = tempOp + " " + gpLogOp.get(indexStartInt);
					retList.add(new String(tempOp)); 
					return retList;
				}
				for(int indexStartInt=index[len]; indexStartInt<index[len+1]; indexStartInt++)
					tempOp = tempOp + " " + gpLogOp.get(indexStartInt);
				retList.add(new String(tempOp)); 
			}
		}
		catch(Exception exp){
			String errMsg=EgInstallInfo.getStackTraceAsString(exp);
			System.err.println("[getFormattedOutput] errMsg ->"+errMsg);
		}
		return retList;

	}


	/**
	 * Returns one "~!~"-joined record per Event element across all chunks, or null when there is
	 * no input. Each chunk is parsed on its own, so a chunk that fails to parse loses only its own
	 * remaining events.
	 */
	public ArrayList getParsedGPLogOutput(ArrayList evtRcList){

		ArrayList poList = new ArrayList();
		try{
			ArrayList gpLogOp= getFormattedOutput(evtRcList);

			if(gpLogOp == null || gpLogOp.size()==0)
				return null;
			int size = gpLogOp.size();
			for(int i=0;i<size;i++)
			{
				// Declared per chunk, not per Event: a Data value set by one event stays in the
				// following records of the same chunk unless a later event overwrites it.
				String principalSamName=null;
				String policyElapsedTime =null;
				String tempId =null;
				String notificationType =null;
				String operationDescription =null;
				String operationElapsedMs=null; 
				String dcDiscoveryMs =null;
				String cseElapsedMs =null;
				String errorCode = null;
				String cseExtensionName = null;
				String cseExtensionId = null;
				String session = null;
				String descriptionString = null;
				String backgroundProcessing = null;
				String aSyncProcessing = null;
				String principalCNName = null;
				String principalDomainName = null;
				String dcName = null;
				String dcDomainName = null;
				String parameter = null;
				String bandwidthKbps = null;
				String isSlowLink = null;
				String thresholdKbps = null;
				String linkDescription = null; 
				String tempGp = "";

				String eRcRec = "";
				String eTime="", eLevel ="",EvtID="",compName="", actId ="";
				tempGp=(String)gpLogOp.get(i);
				// Blank chunks produce no records.
				if(tempGp==null || tempGp.length()==0)
					continue;
				tempGp=tempGp.trim();
				/*
	                  <GPO ID="{6CAC3F80-C0C1-44BC-B626-74F8BB094597}">
	                  <Name>Test GPO 81</Name>
	                  <VersionDirectory>50</VersionDirectory>
	                  <VersionSysvol>50</VersionSysvol>
	                  <ConnectedToDS>true</ConnectedToDS>
	                  </GPO>
				 */
				if(tempGp.indexOf("&lt;")>-1 || tempGp.indexOf("&gt;")>-1)
				{
					// Turns escaped markup inside Data values, such as the GPO list shown above,
					// into real elements, so the DOM can walk the GPO nodes for event 5312.
					tempGp = replace(tempGp,"&lt;","<");
					tempGp = replace(tempGp,"&gt;",">");
				}

				DocumentBuilderFactory domFactory = null;
				try{
					domFactory = DocumentBuilderFactory.newInstance();
					// Rejects any chunk that carries a DOCTYPE declaration; the parse error is
					// caught below and the chunk is skipped.
					domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder builder = domFactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(tempGp));

					org.w3c.dom.Document doc = builder.parse(is);
					// Matches Event elements at any depth, so one chunk can yield many records.
					NodeList nodes= doc.getElementsByTagName("Event");
					Element element = null;
					for(int j=0;j<nodes.getLength();j++){
						element = (Element)nodes.item(j);
						if(element==null)
							continue;

						// getXmlParsing takes the text of the first matching descendant, e.g.
						// EventID under System.
						EvtID = getXmlParsing(element,"EventID");
						eLevel=getXmlParsing(element,"Level");
						eRcRec=getXmlParsing(element,"EventRecordID");
						// Attribute-valued fields come from getElementValue; the last matching
						// element wins.
						actId = getElementValue(element,"Correlation","ActivityID");
						compName = getXmlParsing(element,"Computer");
						eTime= getElementValue(element,"TimeCreated","SystemTime");

						NodeList dataelements= element.getElementsByTagName("Data");

						for(int k=0;k<dataelements.getLength();k++)
						{
							Node node = dataelements.item(k);
							// Only element nodes carry a Name attribute; other nodes and nameless
							// Data entries are skipped.
							if (node == null || node.getNodeType() != Node.ELEMENT_NODE) 
								continue;
							Element element1 = (Element) node ;
							if(element1==null)
								continue;
							String name = element1.getAttribute("Name");
							if(name==null || name.trim().length()==0)
								continue;
							name = name.trim();
							// Names match case-insensitively, and a value is the Data element's
							// first child's node value; only the SAM name is lowercased.
							if(name.equalsIgnoreCase("PrincipalSamName")){
								principalSamName=(element1.getFirstChild()).getNodeValue().toLowerCase();
							}else if(name.equalsIgnoreCase("PolicyElaspedTimeInSeconds")){
								policyElapsedTime =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("NotificationType")){
								notificationType =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("SessionId")){
								tempId =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("OperationDescription")){
								operationDescription =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")){
								operationElapsedMs =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")){
								dcDiscoveryMs = (element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")){
								cseElapsedMs =(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("ErrorCode")){
								errorCode=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("CSEExtensionName")){
								cseExtensionName=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("CSEExtensionId")){
								cseExtensionId=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("Session")){
								session=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("DescriptionString")){
								descriptionString=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("IsBackgroundProcessing")){
								backgroundProcessing=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("IsAsyncProcessing")){
								aSyncProcessing=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("PrincipalCNName")){
								principalCNName=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("PrincipalDomainName")){
								principalDomainName=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("DCName")){
								dcName=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("DCDomainName")){
								dcDomainName=(element1.getFirstChild()).getNodeValue();
							}
							else if(EvtID.equalsIgnoreCase("5017") && name.equalsIgnoreCase("Parameter"))
							{
								// Parameter is captured only for event 5017. On other events the
								// name matches no branch and is ignored.
								parameter=(element1.getFirstChild()).getNodeValue();
							}
							else if(name.equalsIgnoreCase("BandwidthInkbps")){
								bandwidthKbps=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("IsSlowLink")){
								isSlowLink=(element1.getFirstChild()).getNodeValue();
							}else if(name.equalsIgnoreCase("ThresholdInkbps")){
								thresholdKbps=(element1.getFirstChild()).getNodeValue();
							}

							else if (EvtID.equalsIgnoreCase("5314") && name.equalsIgnoreCase("LinkDescription")){
								// LinkDescription is kept only for event 5314.
								linkDescription=(element1.getFirstChild()).getNodeValue();
							}
							else if(EvtID.equalsIgnoreCase("5312") && name.equalsIgnoreCase("GPOInfoList")){
								// Searches the whole Event, not just this Data element, so every
								// GPO element in the event is read.
								NodeList gpoList = element.getElementsByTagName("GPO");
								if(gpoList!=null){
									for(int temp = 0; temp < gpoList.getLength(); temp++){
										Node gponode = gpoList.item(temp);
										if(gponode!=null){
											Element e = (Element)gponode;
											String guid = e.getAttribute("ID"); 
											String gpoName = getXmlParsing(e,"Name");
											// GPOs lacking an ID attribute or a Name are skipped;
											// both values are trimmed before storing.
											if(guid!=null && guid.trim().length()>0 && gpoName!=null && gpoName.trim().length()>0){
												guid = guid.trim();
												gpoName = gpoName.trim();
												// Keyed by GUID, so a GPO seen again replaces its
												// earlier name.
												test.gpoIdHash.put(guid, gpoName);
											}
										}
									}
								}

							}


						}
						// Thirty fields in fixed order: record id, time, level, event id, activity
						// id, then the Data values. Unset values concatenate as the text "null",
						// and the fields carry no labels, so position alone identifies each one.
						poList.add(eRcRec + "~!~" + eTime + "~!~"+ eLevel + "~!~"+ EvtID + "~!~"+ actId 
								+ "~!~"+ policyElapsedTime + "~!~"+ compName
								+ "~!~"+ principalSamName + "~!~"+ notificationType
								+ "~!~" + tempId + "~!~" + operationDescription + "~!~" + operationElapsedMs + "~!~" + dcDiscoveryMs
								+ "~!~" + cseElapsedMs + "~!~" + errorCode + "~!~" + cseExtensionName + "~!~" + cseExtensionId
								+ "~!~" + session + "~!~" + descriptionString + "~!~" + backgroundProcessing + "~!~" + aSyncProcessing
								+ "~!~" + principalCNName + "~!~" + principalDomainName + "~!~" + dcName + "~!~" + dcDomainName
								+ "~!~" + parameter + "~!~" + bandwidthKbps + "~!~" + isSlowLink + "~!~" + thresholdKbps
								+ "~!~" + linkDescription);
					}
				}catch(Exception e){
					// The exception ends this chunk only; records already added from it stay in
					// poList.
					System.out.println("["+this.getClass().getName()+"]  Error in  readData() "+ e);
					e.printStackTrace();
				}

			}
		}
		catch(Exception exp){
			String errMsg=EgInstallInfo.getStackTraceAsString(exp);
			System.out.println("[getParsedGPLogOutput] errMsg ->"+errMsg);
		}

		return poList;
	}



	/**
	 * Returns [files, sizes]: element 0 is the list of "path#size" strings for the user's profile,
	 * and element 1 is an empty list. An empty result means the drive lookup or the folder check
	 * failed.
	 */
	public ArrayList getUserProfileSize(String frdom){
		String sysCmd="Echo %SystemDrive%";
		String rootPath="";
		ArrayList sysCmdOp=null;
		ArrayList listofDatas = new ArrayList();

		String directoryName = "";
		try{
			String frmDom=frdom;
			String user="";
			// Keeps the text after the first backslash and drops a trailing quote, e.g.
			// corp\alice" becomes alice.
			if(frmDom.indexOf("\\")>-1)
				user=frmDom.substring(frmDom.indexOf("\\")+1);
			else
				user=frmDom;
			if(user.endsWith("\""))
				user = user.substring(0, user.length()-1);

			if(isDebug)System.out.println("[getUserProfileSize] user =>"+user);
			if(profileRootDir==null || profileRootDir.trim().length()==0){
				// Runs the drive lookup on a separate thread so that checkForTimeout can stop it
				// after timeOut idle milliseconds.
				UserLogOnThread logOnThrd = new UserLogOnThread(encodingFormat,timeOut,sysCmd,"UserProfileSize");
				boolean isSuccess = checkForTimeout(logOnThrd); 
				if(isSuccess){
					sysCmdOp = logOnThrd.output;
					// Output must have more than one entry; entry 0 is itself the list of output
					// lines, whose first line is the drive.
					if(sysCmdOp!=null && sysCmdOp.size()>1)
						sysCmdOp = (ArrayList)sysCmdOp.get(0);
					else
						return new ArrayList();

					if(isDebug)System.out.println("[getUserProfileSize] sysDriveOut =>"+sysCmdOp);

					if(sysCmdOp==null || sysCmdOp.size()==0)
						return new ArrayList();

					rootPath = (String)sysCmdOp.get(0);
					if(rootPath==null || rootPath.length()==0)
						return new ArrayList();

					rootPath = rootPath.trim();

					// E.g. a drive line of "C:" gives C:/Users/alice. If the lookup timed out,
					// directoryName stays empty.
					directoryName = rootPath+ "/" + "Users" + "/" + user;
				}
			}else
				directoryName =  profileRootDir+ "/" + user;

			if(isDebug)System.out.println("[getUserProfileSize] directoryName =>"+directoryName);

			File fileObj1 = new File(directoryName);

			// A missing profile folder gives an empty list rather than [files, sizes].
			if(fileObj1!=null && !fileObj1.exists()){
				return new ArrayList();
			}

			// Both sets must exist before listContents runs, because the walk checks every
			// directory against them.
			setIncludeProfileDirs(fileObj1);
			setExcludeProfileDirs(fileObj1);

			listContents(fileObj1,user,directoryName);
			ArrayList lenList = new ArrayList();

			listofDatas.add(prflList);
			listofDatas.add(lenList);
			// The list in listofDatas keeps the entries; the field gets a new list so the next
			// call does not append to the returned one.
			prflList = new ArrayList();

		}catch(Exception exp){
			String message=EgInstallInfo.getStackTraceAsString(exp);
			System.err.println("Error [executeQueryFirstTime] message ->"+message);

		}

		if(isDebug)System.out.println("[getUserProfileSize] listofDatas ==>"+listofDatas);

		return listofDatas;
	}
	/**
	 * Resolves each profileDir name under the profile folder and keeps the ones that exist, in the
	 * normalised lowercase form that listContents compares against.
	 */
	private void setIncludeProfileDirs(File fileObj1){
		String folderName = "";
		File folderFile = null;
		inculdeProfileDirTemp = new Vector();
		for(int i=0,n=profileDir.length;i<n;i++){
			folderName = fileObj1.getAbsolutePath() + "/" + profileDir[i];
			// Lowercasing and using forward slashes here and in listContents make the contains
			// checks agree regardless of case or separator.
			folderName = folderName.trim().toLowerCase().replace('\\','/');
			folderFile = new File(folderName);
			if(folderFile!=null && folderFile.exists()){
				inculdeProfileDirTemp.add(folderName);
			}
		}
	}
	/**
	 * Resolves each excludeFolders name under the profile folder and keeps those that exist, in
	 * the same normalised form.
	 */
	private void setExcludeProfileDirs(File fileObj1){
		String folderName = "";
		File folderFile = null;
		excludeProfileDirTemp = new Vector();
		for(int i=0,n=excludeFolders.size();i<n;i++){
			folderName = (String)excludeFolders.get(i);
			folderName = fileObj1.getAbsolutePath() + "/" + folderName;
			folderName = folderName.trim().toLowerCase().replace('\\','/');
			folderFile = new File(folderName);
			if(folderFile!=null && folderFile.exists()){
				excludeProfileDirTemp.add(folderName);
			}
		}
	}
	/**
	 * Walks parentDir recursively and records every file it reaches in prflList. Files in the
	 * profile's top level are always recorded. A directory is entered only if it is not excluded
	 * and is either in the include set or lies under one of the profileDir paths of rootPath.
	 */
	private void listContents(File parentDir,String user,String rootPath) {
		try{
			String[] children = parentDir.list();
			if((children)!=null && children.length>0){
				File fileO = null;
				String folderName = "";
				String exePath = "";
				boolean isAddToList = false;
				for(int i=0,len=profileDir.length,n=children.length;i<n;i++){
					fileO = new File(parentDir, children[i]);
					if(isDebug)System.out.println("the file1 =>"+fileO);
					if(fileO.isDirectory()){
						exePath = fileO.getAbsolutePath().toLowerCase().replace('\\','/');
						if(!excludeProfileDirTemp.contains(exePath)){
							isAddToList = false;
							if(inculdeProfileDirTemp.contains(exePath)){
								isAddToList = true;
							}else{
								// Handles subfolders below an included folder: with rootPath
								// C:/Users/alice, the path c:/users/alice/appdata/local starts
								// with c:/users/alice/appdata, so it is walked.
								for(int j = 0;j<len;j++){
									folderName = rootPath+"/"+profileDir[j];
									if(exePath.startsWith(folderName.toLowerCase())){
										isAddToList = true;
									}
								}
							}
							if(isAddToList)
								listContents(fileO,user,rootPath);
						}
					}else{
						// The path is stored lowercased, and the size is read from a File built on
						// that lowercased path.
						folderName = (fileO.getAbsolutePath()).toLowerCase().replace('\\','/');
						File tempFile = new File(folderName);
						long flsize = tempFile.length();
						String info = folderName+"#"+flsize;
						prflList.add(info);
					}
				}
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	/**
	 * Polls the thread's done flag every 250 ms and returns true once it is set. When the counted
	 * idle time reaches timeOut, it interrupts and stops the thread and returns false. With a
	 * timeOut of 1000 and minimumSleep at most 250, the fourth idle check reaches 1000 and gives
	 * up.
	 */
	private boolean checkForTimeout(UserLogOnThread logOnThrd) {
		long sleepPeriod = 250;	// 250 milli seconds

		long noWrkDone = 0;
		while (true) {
			// Never sleeps less than EgAgentCommon.minimumSleep per poll.
			if (sleepPeriod < EgAgentCommon.minimumSleep) {
				sleepPeriod = EgAgentCommon.minimumSleep; // if sleepPeriod is less than min sleep period..then set minimum sleep period as sleep period
			}
			suspendForPeriod(sleepPeriod);

			if (logOnThrd.done) { // checks flag "done", if done is true then result is successfully retrieved from output buffer of the process and return true

				return true;
			} else {
				// Idle time is counted only in this branch, so the timeout can be reached only
				// while isDebug is true.
				if (isDebug) { // no of ms the process is idle
					noWrkDone = noWrkDone + sleepPeriod ;
				}
				if (noWrkDone >= timeOut) {
					logOnThrd.interrupt(); // interrupting thread due to no output from process
					Thread.currentThread().yield();
					logOnThrd.stop();
					return false;
				}
			}
			// Shortens the last sleep so the total wait does not pass timeOut, e.g. 100 ms left
			// means a 100 ms sleep.
			if (timeOut - noWrkDone < sleepPeriod) {
				sleepPeriod = timeOut - noWrkDone;
			}
			if (sleepPeriod <= 0)
				break;
		}
		logOnThrd.interrupt();
		Thread.currentThread().yield();
		logOnThrd.stop();
		return false; // returns false due to process has gone idle, hence no result is got
	}

	/**
	 * Sleeps until the deadline fixed on entry; early wakeups and interruptions are ignored and
	 * the remaining time is recomputed, so the total wait is at least period.
	 */
	private void suspendForPeriod(long period) {
		long finalTim = System.currentTimeMillis() + period;
		while(period > 0) {
			try {
				Thread.sleep(period);
			}
			catch (Exception e){ }
			period = finalTim - System.currentTimeMillis();
		}
	}

	/**
	 * Returns the named attribute of the last descendant element with tagName, or null when the
	 * attribute is blank or no element matches. A blank value on a later element replaces an
	 * earlier non-blank one.
	 */
	private String getElementValue(Element sNode, String tagName,String attName)
	{
		String first=null;
		try{
			NodeList nNode=sNode.getElementsByTagName(tagName);
			if(nNode==null)
				return null;
			Node node = null;
			Element sNode1 = null;
			for(int i=0;i<nNode.getLength();i++)
			{

				node = nNode.item(i); 
				if (node != null && node.getNodeType() == Node.ELEMENT_NODE) 
				{

					sNode1=(Element)node;
					if(sNode1==null)
						continue;
					// Overwritten on each match, so the last matching element decides the result.
					first =sNode1.getAttribute(attName);
					if(first==null || first.trim().length()==0)
						first = null;
				}
			}
		}catch(Exception exp){
			EgInstallInfo.getStackTraceAsString(exp);
		}
		return first;	
	}

	/**
	 * Returns the trimmed value of the first child node of the first matching descendant that has
	 * children. A null or blank value yields null, as does a missing element.
	 */
	private String getXmlParsing(Element sNode, String elementName){
		String first=null;
		try{
			NodeList nNode=sNode.getElementsByTagName(elementName);
			if(nNode==null)
				return null;
			Element sNode1 = null;
			Node node = null;
			for(int i=0,n=nNode.getLength();i<n;i++){
				sNode1=(Element)nNode.item(i);
				if(sNode1==null) continue;
				NodeList nNode2=sNode1.getChildNodes();
				if(nNode2==null) continue;
				for(int j=0,m=nNode2.getLength();j<m;j++)
				{
					node = nNode2.item(j);
					if(node == null)
						continue;
					// For a text child this is its text; a child element's node value is null,
					// which also yields null.
					first=node.getNodeValue();
					if(first==null || first.trim().length()==0)
						first = null;
					first = first.trim();
					return first;
				}
			} 
		}catch(Exception exp)
		{
			EgInstallInfo.getStackTraceAsString(exp);
		}
		return first;
	}

	/**
	 * Replaces every occurrence of what, left to right and without overlap, e.g.
	 * replace("a&lt;b&lt;", "&lt;", "<") gives "a<b<".
	 */
	public String replace(String str, String what, String with) {	
		String outString = null;
		StringBuffer str1 = new StringBuffer();
		while (str.indexOf(what) > -1) {
			str1.append(str.substring(0, str.indexOf(what)) + with);
			str = str.substring(str.indexOf(what) + what.length(), str.length());
		}
		if (str.length() > 0)
			str1.append(str);
		outString = str1.toString();
		return outString;
	}
	/**
	 * For each security-log line it takes the user's SID and domain\account name, queries the User
	 * Profile Service log for the first event 1 and event 2 after lastRecordId and the logon time,
	 * and maps the user to the seconds between them. It also writes the highest end record id seen
	 * into test.userProfLstRcdID.
	 */
	public HashMap executeScriptFrmSecurtiy(ArrayList secrutyLogOutput,String lastRecordId){
		HashMap profileDurationMap = new HashMap();
		// Parsed before the try, so a non-numeric lastRecordId throws to the caller.
		long latestRecId = Long.parseLong(lastRecordId);
		
		try{
			String securityLogOutput = "";
			
			int securityListSize = secrutyLogOutput.size();
			for(int j=0;j<securityListSize ;j++){
				securityLogOutput =  (String)secrutyLogOutput.get(j);
				
				if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] line ==>"+securityLogOutput);
				
				if(securityLogOutput==null || securityLogOutput.trim().length()==0)
					continue;

				securityLogOutput = securityLogOutput.trim();

				// StringTokenizer treats "~*~" as a set of delimiter characters, so every '~' or
				// '*' splits the line and empty tokens are dropped.
				StringTokenizer stringTokenizer = new StringTokenizer(securityLogOutput,"~*~");
				// Lines with fewer than nine tokens are skipped; the third token is the event time
				// and the seventh is the event's text.
				if(stringTokenizer.countTokens() >=9){
					stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					String eventTime = stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					stringTokenizer.nextToken();
					String eventXml = stringTokenizer.nextToken();

					// The description runs from the last "Security ID:" to the last "Logon ID:".
					// Each value starts at its label's length plus one, e.g. "Security ID:" is 12
					// characters, hence +13, and ends one character before the next label.
					int indexOfSecurity = eventXml.lastIndexOf("Security ID:");
					int indexOfLogon = eventXml.lastIndexOf("Logon ID:");
					String description = eventXml.substring(indexOfSecurity,indexOfLogon);
					String securityID = description.substring(description.indexOf("Security ID:")+13,description.indexOf("Account Name:")-1);
					String accountName = description.substring(description.indexOf("Account Name:")+14,description.indexOf("Account Domain:")-1);

					int accountDomainIndex = description.indexOf("Account Domain:") + 16;
					// Because description already stops before the last "Logon ID:", this label is
					// normally absent, tempLastIndex is -2, and the domain runs to the end of
					// description before being trimmed.
					int tempLastIndex = description.indexOf("Logon ID:") - 1;

					String accountDomain = "";
					if(accountDomainIndex>0 && tempLastIndex>0)
						accountDomain = description.substring(accountDomainIndex, tempLastIndex);
					else if(accountDomainIndex > 0)
						accountDomain = description.substring(accountDomainIndex);
					accountDomain=accountDomain.trim();
					// Map key in lowercase domain\account form, e.g. CORP and Alice give
					// corp\alice.
					String frmDom = accountDomain + "\\" + accountName;
					frmDom = frmDom.toLowerCase();
					// Filters by record id, event id, creation time and the user's SID; the end
					// query below differs only in EventID=2.
					String quertForProfStart = "<QueryList>"+
					"<Query Id=\"0\" Path=\""+uprofileLogType+"\">"+
					"<Select Path=\""+uprofileLogType+"\">"+
					"*[System[(EventRecordID > " + lastRecordId + " ) and (EventID=1) and TimeCreated[@SystemTime>='" +eventTime+"']]] and "+
					"*[System[Security[@UserID='" + securityID + "']]]"+
					"</Select>"+
					"</Query>"+
					"</QueryList>"; 


					EventLogReader eventLogReader = new EventLogReader();
					ArrayList UserProfStartRcrds = eventLogReader.getLatestRecordsBasedOnQuery(quertForProfStart,uprofileLogType,"userProfileChannel"); //to get events

					if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] UserProfStartRcrds Output : "+UserProfStartRcrds);

					String quertForProfEnd = "<QueryList>"+
					"<Query Id=\"0\" Path=\""+uprofileLogType+"\">"+
					"<Select Path=\""+uprofileLogType+"\">"+
					"*[System[(EventRecordID > " + lastRecordId + " ) and (EventID=2) and TimeCreated[@SystemTime>='" +eventTime+"']]] and "+
					"*[System[Security[@UserID='" + securityID + "']]]"+
					"</Select>"+
					"</Query>"+
					"</QueryList>"; 

					ArrayList UserProfEndRcrds = eventLogReader.getLatestRecordsBasedOnQuery(quertForProfEnd,uprofileLogType,"userProfileChannel"); //to get events

					if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] UserProfEndRcrds Output : "+UserProfEndRcrds);

					// A duration needs both a start and an end record; only the first record of
					// each list is used.
					if(UserProfStartRcrds != null && UserProfStartRcrds.size()>0 && UserProfEndRcrds != null && UserProfEndRcrds.size()>0){


						String startPrflOP = (String)UserProfStartRcrds.get(0);
						String endPrflOP = (String)UserProfEndRcrds.get(0);

						StringTokenizer startPrflTokens = new StringTokenizer(startPrflOP,"~*~");

						StringTokenizer endPrflTokens = new StringTokenizer(endPrflOP,"~*~");


						if(startPrflTokens.countTokens() >=9 || endPrflTokens.countTokens() >=9){
							// In these records the first token is the record id and the third the
							// time; the start record's id is skipped.
							startPrflTokens.nextToken();
							startPrflTokens.nextToken();

							// Tracks the highest end record id, which is stored in test once the
							// loop ends.
							long endRecId = Long.parseLong(endPrflTokens.nextToken());
							if(endRecId > latestRecId)
								latestRecId = endRecId;

							endPrflTokens.nextToken();
							String profDurStartTime = startPrflTokens.nextToken();
							String profDurEndTime = endPrflTokens.nextToken();

							// Keeps the first 23 characters, the date, time and three fraction
							// digits, dropping any zone suffix.
							profDurStartTime = profDurStartTime.substring(0,23);
							profDurEndTime = profDurEndTime.substring(0,23);

							if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] startprofDurTime =>"+profDurStartTime);
							if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] endprofDurTime =>"+profDurEndTime);

							// Both stamps are parsed the same way in the same zone, so the zone
							// offset cancels in the difference.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SS");
							long startprofDurTimeInMs = 0,endprofDurTimeInMs = 0;

							startprofDurTimeInMs = sdf.parse(profDurStartTime).getTime();
							if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] startprofDurTimeInMs =>"+startprofDurTimeInMs);

							endprofDurTimeInMs = sdf.parse(profDurEndTime).getTime();

							if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] endprofDurTimeInMs =>"+endprofDurTimeInMs);


							// Milliseconds to seconds, e.g. a 1500 ms gap gives 1.5.
							double diff = (endprofDurTimeInMs - startprofDurTimeInMs)/1000.0;

							if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] userKey"+frmDom+"userProfileDuration =>"+diff);
							// A later line for the same user replaces the earlier duration.
							profileDurationMap.put(frmDom, new Double(diff));


						}
					}
				}
			}
			if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] userProfileDurationMap =>"+profileDurationMap);
		}
		catch(Exception exp){
			// An exception ends the loop; the durations gathered so far are still returned.
			String errMsg=EgInstallInfo.getStackTraceAsString(exp);
			System.err.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] error message ->"+errMsg);
		}
		if(isDebug)System.out.println("[TermUserLogOnQueryParser][executeScriptFrmSecurtiy] userprofile duration max rec id "+latestRecId);
		// Runs even after an error, so the highest end record id seen so far is always stored in
		// test.
		test.userProfLstRcdID = String.valueOf(latestRecId);
		return profileDurationMap;
	}
}
