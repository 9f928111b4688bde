/*
 * Checks in stages whether a SAProuter setup is reachable and writes each stage's outcome as
 * "label$#$status" strings. The constructor parses "-key:value" arguments into host, port, file
 * path and search pattern, then runs validate. validate tests the host, then the port, and only if
 * both pass calls checkSapRoutDirectory. checkSapRoutDirectory reports back through the
 * isSapRoutDir, isDevRout and isSapRouter flags and through the "SAPRout_Connectivity" entry of
 * validationErrorMap, which validate then reads. getValidationMsgs hands back the list those
 * stages filled.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * Checks SAProuter reachability for the given Host IP/Name and SAProuter Port
 * and SAProuter Directory 
 *
 */
public class SapRoutValidator extends EgServerValidator
{
	private SapControlBase sapControlBase = null;
	private String sys_OS = "";
	private SapWasGenericTest sapWasGenericTest=null;
	/**
	 * File or directory to inspect; set by whichever of -Saprouter_dir or -alertFile comes last in
	 * the arguments.
	 */
	private String path="";
	private String searchPattern="";
	private String serverIDs = "";
	private boolean isWSDLPortFailed = false;
	private boolean isWSDLorCWSDLPortFailed = false;
	private boolean isFaultCode = false;
	private boolean isSSL = false;
	private boolean isInstanceBased = true;
	private boolean sslFlag = false;
	private boolean isFromManager = false;
	private String wsdlUrl = "";
	/**
	 * Holds only the "SAPRout_Connectivity" key, written by checkSapRoutDirectory and read by
	 * validate to explain a failed directory check.
	 */
	private Hashtable validationErrorMap = new Hashtable();
	private ArrayList validationMsgs = null;
	private String[] params = null;
	/**
	 * These flags record which kind of SAProuter file was looked for or found, so validate can
	 * label the third message "Directory" or "Alertfile".
	 */
	private boolean isSapRouter=false;
	private boolean isDevRout=false;
	private boolean isSapDirParam=false;
	private boolean isSapRoutDir=false;
	private boolean isSearchPattern=false;
/**
 * This is the constructor for SapRoutValidator Class
 * @param args - input arguments
 * @param fromManager - whether is calling from manager of agent
 */
	public SapRoutValidator(String args[],Boolean fromManager) {
		super(args);
		sys_OS = System.getProperty("os.name").toUpperCase();
		if (args!= null && args.length > 0) {
			// Each unrecognised argument takes two slots (key, then value), and index moves at
			// least one slot per argument, so twice the argument count always fits.
			params = new String[args.length*2];
			int index = 0;
			for (int i = 0; i < args.length; i++) {
				String tmp = args[i];
				String key = tmp.substring(0, tmp.indexOf(":"));
				String value = tmp.substring(tmp.indexOf(":") + 1);
				String newKey = key.trim();
				if (newKey != null && newKey.equalsIgnoreCase("-host")) {
					host = (String) value;
				} else if (newKey != null && newKey.equalsIgnoreCase("-port")) {
					port = (String) value;
				} else if (newKey != null && newKey.equalsIgnoreCase("-Saprouter_dir")){
					// Only this key sets isSapDirParam, which later makes a plain-file path count
					// as a saprouter directory check.
					isSapDirParam=true;
					path = (String) value;
				
				} 
				else if (newKey != null && newKey.equalsIgnoreCase("-alertFile")){
					path = (String) value;
				
				}  
				else if (newKey != null && newKey.equalsIgnoreCase("-searchPattern"))
				{
					searchPattern = (String) value;
					// Only the presence of this key matters to the directory check; the pattern
					// text itself is never matched against file names.
					isSearchPattern = true;
				}
				else {
					
					params[index++] = newKey;
					params[index] = value;
					
				}
				validationMsgs = new ArrayList();
				index++;
			}  
		}
		validate();
		isFromManager = fromManager ;
	}
	/**
	 * Validates host, saprouter port and saprouter directory details.
	 */
	public void validate() {
		
		try {
			// Checks run in order and stop at the first failure; later stages are then reported as
			// "NA".
			if (!(isIPReachable())) {
				validationMsgs.add("Host IP/Name$#$Failed");
				validationMsgs.add("SAProuter Port$#$NA");
				validationMsgs.add("SAProuter Directory$#$NA");
				validationMsgs.add("SAProuter Connectivity$#$Host IP/Name  '"+host+ "' is invalid or unreachable");
			} else if (!(isSpecificPortReachable(port))) {
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("SAProuter Port$#$Failed");
				validationMsgs.add("SAProuter Directory$#$NA");
				validationMsgs.add("SAProuter Connectivity$#$SAProuter Port  '"+port+ "' is invalid or unreachable");
			} else {
				if(!checkSapRoutDirectory()) {
					// Present only when checkSapRoutDirectory recorded a reason; null means it
					// returned false without one, such as for an empty file name or a directory
					// with no matching file.
					String conErr=(String)validationErrorMap.get("SAPRout_Connectivity");
					// isSapRoutDir chooses the "SAProuter Directory" label; otherwise the entry is
					// reported as "SAProuter Alertfile".
					if(isSapRoutDir) {
						if((conErr!= null && conErr.equalsIgnoreCase("File not exists")) || (conErr!= null && conErr.indexOf("Saprouter directory")>-1)) {
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Directory$#$Failed");
							validationMsgs.add("SAProuter Connectivity$#$"+conErr);
						}else if(conErr!= null){
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Directory$#$Failed");
							validationMsgs.add("SAProuter Connectivity$#$"+conErr);
						}else {
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Directory$#$NA");
							validationMsgs.add("SAProuter Connectivity$#$Failed");
						}
					}else {
						if((conErr!= null && conErr.equalsIgnoreCase("File not exists")) || (conErr!= null && conErr.indexOf("dev_rout* trace files")>-1)|| (conErr!= null && conErr.indexOf("saprouter* log files")>-1 )) {
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Alertfile$#$Failed");
							validationMsgs.add("SAProuter Connectivity$#$"+conErr);
						}else if(conErr!= null){
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Alertfile$#$Failed");
							validationMsgs.add("SAProuter Connectivity$#$"+conErr);
						}else {
							validationMsgs.add("Host IP/Name$#$OK");
							validationMsgs.add("SAProuter Port$#$OK");
							validationMsgs.add("SAProuter Alertfile$#$NA");
							validationMsgs.add("SAProuter Connectivity$#$Failed");
						}
					}
					
				} else {
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("SAProuter Port$#$OK");
					if(isSapRoutDir)
						validationMsgs.add("SAProuter Directory$#$OK");
					else
					{
						// Only a saprouter log or dev_rout trace match adds an alert-file line.
						if(isSapRouter || isDevRout)
							validationMsgs.add("SAProuter Alertfile$#$OK");
							
					}
					validationMsgs.add("SAProuter Connectivity$#$OK");
		}
			}

			if (isFromManager) {
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Walks backwards with lastIndexOf so that each replacement leaves the positions of earlier
	 * matches, taken from the unchanged input, still valid in buf; "C:\a\b" with "\\" to "/"
	 * becomes "C:/a/b".
	 */
	protected String findAndReplaceString(String input, String toReplace, String newString) {
		StringBuffer buf = new StringBuffer(input);
		int replaceLength = toReplace.length();
		int index = input.length();
		while ((index = input.lastIndexOf(toReplace, index - 1)) > -1) {
			buf.replace(index, index + replaceLength, newString);
		}
		return buf.toString();
	}
	/**
	 * This method will check whether the configured directory or file holds the expected Sap Router files
	 * @return true or false
	 */
public boolean checkSapRoutDirectory() {
	try	{
	String path = this.path;
	if (path == null || path.equals(""))
		return false;
	// Backslashes become "/" so the same last-segment logic works for Windows and Unix paths.
	path = findAndReplaceString(path, "\\", "/");
	boolean isPattern=false,isFilePermission=false,isDirectory=false;
	int a = path.lastIndexOf("/");
	String filename = path;
	if (a >= 0) {
		filename = filename.substring(a + 1);
	}
	// A path ending in "/" leaves an empty last segment and fails with no error entry.
	if (filename == null || filename.equals(""))
		return false;

	// A wildcard last segment is dropped and its parent is inspected instead; "/usr/sap/dev_rout*"
	// becomes "/usr/sap/".
	if (filename.indexOf("*") >= 0) {
		isPattern = true;
		a = path.lastIndexOf(filename);

		if (a < 0)
			return false;

		path = path.substring(0, a);
	}
	String strFilePermission = filename;
	isFilePermission = true;
	String strList[] = null;
	File f=null,f1=null,f2=null,f3=null;
	f = new File(path);
	System.out.println("Path "+path);
	if(!f.exists())
	{ 
		validationErrorMap.put("SAPRout_Connectivity", "File not exists");
		System.out.println("[SapRoutValidator] File not exists "+path);
		return false;
	}
	if(!f.canRead())
	{
		if(f.canRead())
		{
			System.out.println("INFO"+"SapRoutValidator"+f+" file permission has been changed and able to read the file now!");
			return false;
		}
		else  
		{
			validationErrorMap.put("SAPRout_Connectivity", f+" file permission has been changed and not able to read the file now!");
			System.out.println("ERROR"+"SapRoutValidator"+f+" file permission has been changed and not able to read the file now!");
			return false;
		}
	}
	int dirStatus=0;
	if(f.isDirectory())
	{
		dirStatus=1;
	}
	
	// For a directory, each plain file is tested in a fixed order (saprouter.exe, then dev_rout,
	// then other saprouter names) and the first match returns true; nested directories are
	// skipped.
	if (dirStatus==1)
	{
		strList = new File(path).list();
		// list() returns null when the directory cannot be listed; this returns false with no
		// error entry.
		if (strList == null) return false;
		int nCount = 0;
		for(int i=0; i<strList.length; i++) {
			if (!path.endsWith("/")) {
				f1 = new File(path + "/" + strList[i]);
				
			}	else {
				f1 = new File(path + strList[i]);
			
			}
			
			System.out.println("[SapRoutValidator] f1.isDirectory(): " +f1.isDirectory() +" f1.getName(): "+f1.getName());
			if(!f1.isDirectory())
			{
				String strName = f1.getName();
				boolean isFile = true;
				if (isFilePermission  && searchPattern.equals("") && strName.equalsIgnoreCase("saprouter.exe")) 
				{
					isSapRoutDir=true;
					System.out.println("saprouter.exe is available");
					return true;		
				}
				else if(isSearchPattern && strName.indexOf("dev_rout")>-1)
				{
					isDevRout=true;
					System.out.println("dev_rout* trace files are available");
					return true;
				
				}
				else if(!isSearchPattern && strName.indexOf("saprouter")>-1 && !strName.equalsIgnoreCase("saprouter.exe"))
				{
					isSapRouter=true;
					System.out.println("saprouter* log files are available");
					return true;
				}
				
				
			}
		}
	
	} 
	else 
	{
		// When the path is a single file, the arguments decide what it should be: a -Saprouter_dir
		// file always fails as a directory, a search pattern needs a dev_rout name, and otherwise
		// the name needs "saprouter" without being saprouter.exe.
		if(isSapDirParam && !isSearchPattern) {
			isSapRoutDir=true;
			System.out.println("saprouter directory path is wrong ("+this.path+")");
			
			}
		else if(isSearchPattern) {
			f1 = new File(path);
			isDevRout=true;
			System.out.println("[SapRoutValidator] f1.isDirectory(): " +f1.isDirectory() +" f1.getName(): "+f1.getName());
			String strName = f1.getName();
			if(strName.indexOf("dev_rout")>-1) {
				System.out.println("dev_rout* trace files are available");
				return true;
			}
		}else if(!isSapDirParam && !isSearchPattern) {
			f1 = new File(path);
			isSapRouter=true;
			System.out.println("[SapRoutValidator] f1.isDirectory(): " +f1.isDirectory() +" f1.getName(): "+f1.getName());
			String strName = f1.getName();
			if(strName.indexOf("saprouter")>-1 && !strName.equalsIgnoreCase("saprouter.exe")) {
				System.out.println("saprouter* log files are available");
				return true;
			}
		}	
	}
	}
	catch(Exception e) {
		// The full stack trace becomes the reason text, which validate reports as is.
		String stacktrace="";
		stacktrace=getStackTraceAsString(e);
		validationErrorMap.put("SAPRout_Connectivity",stacktrace);
		return false;
	}
	// Uses the local path, already normalised and stripped of any wildcard segment; with no flag
	// set, no reason is recorded.
	if(isSapRoutDir)
		validationErrorMap.put("SAPRout_Connectivity","Saprouter directory ("+path+") doesn't have saprouter.exe file");
	else if(isDevRout)
		validationErrorMap.put("SAPRout_Connectivity","Saprouter directory ("+path+") doesn't have dev_rout* trace files");
	else if(isSapRouter)
		validationErrorMap.put("SAPRout_Connectivity","Saprouter directory ("+path+") doesn't have saprouter* log files");
	
	return false;
}
	/**
	 * Will return the validation msgs added during validation
	 * @return validationMsgs
	 */
	public ArrayList getValidationMsgs()
	{
		// Returns the field itself, not a copy, so callers see and share the same list.
		System.out.println("validationMsgs : " + validationMsgs );
		return validationMsgs;
	} 
	
	
	/**
	 * This is the main method for test
	 * @param args - input arguments
	 */
	public static void main(String args[]) {
		try {
			
		// Runs the whole check from the command line as an agent-side call and prints the
		// resulting messages.
		SapRoutValidator obj = new SapRoutValidator(args,new Boolean(false));
		obj.getValidationMsgs();
			
		} catch (Exception e) {
		}
	}
	
	
}
