/*
 * Collects InnoDB tablespace measures from a MySQL server over JDBC and, when enough measures are
 * configured, pairs each tablespace with free space on the volume that holds the server's data
 * directory. computeMeasures drives one run: it reads the data directory and every row of
 * INNODB_TABLESPACES, turns each state into a numeric code and each size into megabytes, then asks
 * collectDiskDetails for volume totals. collectDiskDetails picks one of three paths from the agent
 * settings: a remote VBScript over NetBIOS, df over SSH or rexec, or a local cscript run, with
 * script output parsed by processWindowsOutputForVolume and myTokenizer. The counter checkCt and
 * the flag isVersionCheckNeed persist across runs of the same instance.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MySQLTabSpcTest extends GenericTest{
	
	private String dbName="";		
	private String userName="";    
	private String password="";
	 /**
	  * JDBC user and password, built once in the constructor and shared by computeMeasures and
	  * getDatabaseVersion.
	  */
	 private Properties props = null;    
	 private String mysqlURL="";
	 private boolean isFirstTime = true;
	 private boolean isMySQLAbove8Pt14 = false;
	 private String encodingFormat = null;
	private boolean isWindows = true;
	/**
	 * Counts runs of the NetBIOS branch of collectDiskDetails, wrapping at maxCheckCt, to decide
	 * when the remote script is looked for again.
	 */
	private int checkCt = 0 ;
	 /**
	  * Stays true until getDatabaseVersion parses a version string, so the version is read on
	  * every run until one read succeeds.
	  */
	 private boolean isVersionCheckNeed = true;
	 private static int maxCheckCt = 24;
	 	 
	 private String osName = null;
	 private EgJavaSSH ssh  = null;
	 private EgUtilities egu = null;
	/**
	 * Reads the db, userName and password parameters and prepares the JDBC properties, URL and
	 * optional SSH client once, so each computeMeasures call reuses them.
	 */
	public MySQLTabSpcTest(String[] args) {
		super(args);		
		setMeasureCount(measureCount);
		 dbName=getValueForParam("db");
	        userName=getValueForParam("userName");
	        password=getValueForParam("password");
	        
	        // Each of the three parameters counts as unset when null or the text NULL or none in
	        // any case, and becomes an empty string, since Properties.setProperty rejects null.
	        if (dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")) dbName = "";
	        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) userName = "";
	        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "";
	        
	        props = new Properties();
	        props.setProperty("user", userName);
	        props.setProperty("password", password);
	    
	        // SSL is turned off and the server time zone fixed to UTC through the URL query
	        // parameters.
	        mysqlURL= "jdbc:mysql://" + targetHost + ":" +portNo + "/" + dbName + "?useSSL=false&serverTimezone=UTC";
	        // The encoding is looked up once per process; the local cscript branch of
	        // collectDiskDetails passes the stored value to the command runner.
	        if(!EgLanguageHelper.isDone){
	        	EgLanguageHelper.getEncodingFormat();
	        }  
	        encodingFormat = EgLanguageHelper.encoding;
	        // The SSH client is built only for SSH or rexec targets whose agentless user and
	        // password are both set; collectDiskDetails repeats this credential check before it
	        // uses ssh.
	        if((isSSH||isRexec) && (!aluser.equalsIgnoreCase("NONE") && !alpassword.equalsIgnoreCase("none"))){
	        	ssh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
	        }
	}

	/**
	 * Runs one collection; the poolList argument is not read. Any exception after connecting is
	 * printed and stops the run, and the finally block closes whatever is still open.
	 */
	@Override
	public void computeMeasures(Hashtable poolList) {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			
			if(isVersionCheckNeed){
        		double dbVer = getDatabaseVersion();
        		if(dbVer>=8.0){
        			isMySQLAbove8Pt14 = true;
        		}
        	}
			
			try{			
				Class.forName("com.mysql.cj.jdbc.Driver");		
				conn = DriverManager.getConnection(mysqlURL, props);
			}catch(Exception e){
				e.printStackTrace();
			}		
			// Without a connection the failure is logged and the run ends before any measure is
			// added.
			if(conn == null){
				logToErrorFile("Error : ",entity," Connection is null "+" targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
			try{
				st = conn.createStatement();		
			}catch(Exception e){
				e.printStackTrace();			
				closeConn(conn);			
				return;
			}
					
			String dirQuery = "select @@datadir";
			String tabSpcQuery = "select name,file_size,state,page_size,fs_block_size, allocated_size  from information_schema.INNODB_TABLESPACES ORDER BY file_size";
		
			rs = st.executeQuery(dirQuery);
				String validName = "";
				String directory = "";
				while(rs.next()){
					String name = rs.getString(1);
					
					// A value containing a colon, as in a Windows path like C:\data\, is cut to
					// the drive letter C, matching the drive keys built by
					// processWindowsOutputForVolume; a Unix path such as /var/lib/mysql/ is kept
					// whole because the df branch keys its result by the same string. A value with
					// neither character leaves directory empty.
					if(name.indexOf(":")>-1){
						directory = name.substring(0,name.indexOf(":"));
					}else if(name.indexOf("/")>-1){
						directory = name;
					}
					
				}
				closeRS(rs);
				
				System.out.println("directory::"+directory);
				
				Hashtable tabSpcHt = new Hashtable();
				rs = st.executeQuery(tabSpcQuery);
				
			
				String name = "";
				double fileSize = 0;
				String state = "";
				double allocatedSize = 0;
				double theVal = -5;
				while(rs.next()){
					
					 name = rs.getString(1);
					 fileSize = rs.getDouble(2);
					 state = rs.getString(3);
					 allocatedSize = rs.getDouble(6);
					 
					 // States map to codes from 5 for Normal down to 0 for corrupted, compared
					 // without case; because theVal lives outside the loop, a state not in the
					 // list keeps the previous row's code, or -5 on the first row.
					 if(state.equalsIgnoreCase("Normal")){
						 theVal = 5;
					 }else if(state.equalsIgnoreCase("active")){
						 theVal = 4; 
					 }else if(state.equalsIgnoreCase("inactive")){
						 theVal = 3;
					 }else if(state.equalsIgnoreCase("empty")){
						 theVal = 2;
					 }else if(state.equalsIgnoreCase("discarded")){
						 theVal = 1;
					 }else if(state.equalsIgnoreCase("corrupted")){
						 theVal = 0;
					 }
					 
					 // Byte counts become megabytes: a file_size of 104857600 gives 100.0.
					 double fileSizeMb = fileSize/(1024*1024);
					 double allocatedSizeMb = allocatedSize/(1024*1024);
					 ArrayList valList = new ArrayList();
					 valList.add(new Double(theVal));
					 valList.add(new Double(fileSizeMb));
					 valList.add(new Double(allocatedSizeMb));
					 System.out.println("fileName::"+name+"::valueList::"+valList);
					 // Rows are keyed by tablespace name, so a repeated name keeps only the last
					 // row; each value list holds code, file size and allocated size in that
					 // order.
					 tabSpcHt.put(name, valList);
					
				}
				closeRS(rs);
				closeST(st);
				// Database objects are closed before the disk lookup; the finally block closes
				// them again, which JDBC treats as a no-op for already closed objects.
				closeConn(conn);	
				
				Hashtable sizeHt = new Hashtable();
				double totalVolume = 0;
				double allocatedVolume = 0;
				double freeVolume = 0;
				double usageperc = 0;
				int foundVolume = 0;
				
				// Volume data is gathered only when more than three measures are configured;
				// otherwise sizeHt stays empty and every row reports -5 for the three volume
				// measures.
				if(measureCount > 3){
					sizeHt = collectDiskDetails(directory);
				}
							
				if(sizeHt != null && sizeHt.size()>0){
					// The lookup uses the same directory string, so it must match the key
					// collectDiskDetails stored; index 0 is the volume total and index 1 its free
					// space.
					ArrayList sizeList = (ArrayList)sizeHt.get(directory);
					System.out.println("sizeList::"+sizeList);
					if(sizeList !=null && sizeList.size()>0){
						totalVolume = ((Double)sizeList.get(0)).doubleValue();
						freeVolume = ((Double)sizeList.get(1)).doubleValue();
						foundVolume = 1;
					}
				}				
				
				if(tabSpcHt != null && tabSpcHt.size()>=0){
					Enumeration allkeys = tabSpcHt.keys();
					while(allkeys.hasMoreElements()){
						String fileName = (String)allkeys.nextElement();
						ArrayList fileList = (ArrayList)tabSpcHt.get(fileName);
						String allocatedsize = "";   
						double totalSize = 0;
						double  isavailablePermi = 0;
						double  isenabledphysicalDevice = 0;
						double  logicalSize = 0;
						
					 	double val = ((Double)fileList.get(0)).doubleValue();
					 	double fileSizeMB = ((Double)fileList.get(1)).doubleValue();
					 	double allocatedSizeMB = ((Double)fileList.get(2)).doubleValue();
					 	
					 	if(foundVolume==1){
					 		// Unused allocated space inside the tablespace counts as extra room:
					 		// with 500 free on the volume, allocated 120 and file size 100,
					 		// totalSize is 520, and against a volume total of 1000 usageperc
					 		// becomes 52. When totalSize is not positive, usageperc keeps the
					 		// previous row's value, or 0.
					 		if(allocatedSizeMB > fileSizeMB){
					 			totalSize = freeVolume+(allocatedSizeMB-fileSizeMB);
					 		}else{
					 			totalSize = freeVolume;
					 		}
					 	
					 		if(totalSize>0)
					 			usageperc = (totalSize/totalVolume)*100;
						 }else{
							 totalVolume = -5;
							 totalSize = -5;
							 usageperc =-5;
						 }
					 	// Six measures go out in a fixed order keyed by tablespace name: state
					 	// code, file size, allocated size, volume total, available room and usage
					 	// percentage.
					 	ArrayList measureList = new ArrayList();
						measureList.add(new Double(val));
						measureList.add(new Double(fileSizeMB));
						measureList.add(new Double(allocatedSizeMB));
						measureList.add(new Double(totalVolume));
						measureList.add(new Double(totalSize));
						measureList.add(new Double(usageperc));
						
						
						
					 	
						addNewMeasure(fileName, measureList);
						System.out.println(entity+"::fileInfo::"+fileName+"::measureList::"+measureList);
						
					}
				}
		} catch (Exception e) {			
			e.printStackTrace();
			
		}
		finally {
			closeRS(rs);closeST(st);closeConn(conn);
		}
		
		


	}
	/**
	 * Returns a table from a location key to a two-element list of total and free space, or null
	 * when a branch gets no usable output; meAgentless, isSSH and isRexec choose the branch, and
	 * an agentless target with neither SSH nor rexec must first resolve a NetBIOS name.
	 */
	private Hashtable collectDiskDetails(String directory) {
		
		Hashtable retVal = new Hashtable();
		
		System.out.println(entity+"::collectDiskDetails::"+directory);

		System.out.println(entity + "::isPerfmon::" + isPerfmon
				+ "targetHost :" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo);

		if (meAgentless && (!isSSH && !isRexec) ) {
			System.out.println("NBT NAME " +nbtName);
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return null;
			}
			 ArrayList outputList = null;
				ArrayList inParams = null;
				XCmdGeneric xc = new XCmdGeneric(nbtName);
				String volumePath = EgInstallInfo.getInstallDir() + "/"
						+ "lib/" + "volume.vbs";
				boolean foundOnRemote = true;
				// the script is checked for and copied on the first run and again every maxCheckCt runs
				if (checkCt == 0 ) {
					   foundOnRemote = xc.checkForExeOnRemote("volume.vbs");
					if (!foundOnRemote) {
						xc.copyExeToRemote(volumePath, true);
					}
					System.out.println("Before executing vbscript");
							
				}
				checkCt++;
				if(checkCt >= maxCheckCt){
					checkCt =0;
				}
				String operParm = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo
						.getXCmdRemoteDirectory()
						+ "volume.vbs //Nologo";

				outputList = xc.executeRemoteCommand(operParm);
				System.out.println("after executing vbscript "+outputList);
				// A reply of exactly two elements counts as success and its first element holds
				// the output lines; any other reply resets checkCt, so the next run looks for and
				// copies the script again.
				if (outputList != null && outputList.size() == 2) {
					outputList = (ArrayList) outputList.get(0);
				} else {
					checkCt = 0;
				}
				if (outputList == null || outputList.size() == 0){
					return null;
				}
				retVal = processWindowsOutputForVolume(outputList);
		}else if (isSSH || isRexec) {
			if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
				errorMsg = " is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return null;
			}
			
			ArrayList outputList = null;			
			try{
				String command = "";
				// Only solaris and linux get a df command, limited to local file systems in
				// kilobytes and given the data directory so df reports the volume holding it; -P
				// on Linux keeps each entry on one line.
				if (alos.equalsIgnoreCase("solaris")) {
				    command = "df -k -l " + directory;
				} else if (alos.equalsIgnoreCase("linux")) {
				    command = "df -k -P -l " + directory;
				}			
				
				
				outputList = ssh.executeCommand(command);	
				
				System.out.println("Command output::"+outputList);
				
				if (outputList == null){
					return null;
				}
				ArrayList filter = (ArrayList) outputList.get(0);
				System.out.println("outputList::"+filter.size());
				if (filter == null || filter.size()==0){
					return null;
				}
				
				for (int i = 0; i < filter.size(); i++) {
					String tokens = (String) filter.get(i);
					// Blank lines and the Filesystem header are skipped, and only lines of exactly
					// six whitespace-separated fields are parsed.
					if (tokens == null || tokens.trim().length()==0 || tokens.startsWith("Filesystem"))
						continue;
					StringTokenizer st2 = new StringTokenizer(tokens);
					if (st2.countTokens() == 6) {
						double total = 0;
						double used = 0;
						double sizeValues = 0;
						// tokens are read in pairs; non-numeric ones keep the previous value
						 while (st2.hasMoreTokens())
						   {
						      try{
						    	  total = Double.parseDouble(st2.nextToken().trim());
						      }catch(Exception e){}
						      try{
						      used= Double.parseDouble(st2.nextToken().trim());
						      }catch(Exception e){}
						   }
						 
						 // For the line /dev/sda1 10000 4000 6000 40% / the pair loop ends with
						 // total 4000 from the Used column and used 6000 from the Available
						 // column, so the list holds (4000+6000)/1024 and 6000/1024, about 9.77
						 // and 5.86, in the total and free order the caller reads.
						 double totValue = (total/(1024));
						 double usedValue = (used/(1024));
						 double totalValue = (totValue+usedValue);
						 
						 ArrayList volList = new ArrayList();					
						 volList.add(new Double(totalValue));
						 volList.add(new Double(usedValue));
						 // The entry is keyed by the directory passed in, not by file system or
						 // mount point, so computeMeasures finds it under the same string.
						 retVal.put(directory, volList);
					}
				}	
	
				
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
		}else if (!meAgentless) {
			// A local agent runs the volume script itself, passing the encoding found in the
			// constructor when one is known, and hands the first element of the output to the
			// Windows parser.
			String command = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "
					+ EgInstallInfo.getInstallDir() + "/" + "lib/" + "volume.vbs //Nologo";
			ArrayList output=new ArrayList();
			EgUtilities eu = EgUtilities.createInstance();
			
			ArrayList activeStats = new ArrayList();
			if (null != encodingFormat && encodingFormat.length() > 0) {
				activeStats = eu.getExecOutputLines(command, encodingFormat);
			} else {
				activeStats = eu.getExecOutputLines(command);			
			}
			System.out.println(activeStats);		
			retVal = processWindowsOutputForVolume((ArrayList)activeStats.get(0));	
			System.out.println(retVal);
		}
		
		
		return retVal;
	}

	/**
	 * Each output line is split on #~#, and lines with at least five fields become entries keyed
	 * by drive name holding total and free as parsed by EgLangInfo; empty numeric fields stay -5.
	 * The line C:\ #~# 1000 #~# 400 #~# 600 #~# x yields C with 1000 and 400.
	 */
	private Hashtable processWindowsOutputForVolume(ArrayList outputList) {
		if(outputList == null)
			return null;
		  double total =0;
		  double free = 0;
		  double used = 0;
		  double u_per = 0;
		  Hashtable valuesHt = new Hashtable();

			for (int i = 0; i < outputList.size(); i++) {
				String volume = (String) outputList.get(i);
				System.out.println("[DiskSpaceTest] Volume line is "+ volume);
				ArrayList list = myTokenizer(volume, "#~#");
				int size = 0;
				if (list!=null)
					size = list.size();
				if (size >= 5) {
					String dname = (String) list.get(0);
					dname = dname.trim();
					String t_s = (String) list.get(1);
					t_s = t_s.trim();
					String fre_s = (String) list.get(2);
					fre_s = fre_s.trim();
					String u_s = (String) list.get(3);
					u_s = u_s.trim();
					String crap = (String) list.get(4);
					crap = crap.trim();
					double u_perc = -5;
					double total_mb = -5;
					double free_mb = -5;
					if (t_s.length() > 0) {
						total_mb = EgLangInfo.getDoubleValue(t_s);
					}
					if(fre_s.length()>0){
						free_mb = EgLangInfo.getDoubleValue(fre_s);
					}
					if(u_s.length()>0){
						EgLangInfo.getDoubleValue(u_s);
					}
					
					
					// Drive names lose a trailing colon-backslash or a lone trailing backslash, so
					// C:\ becomes C, the form computeMeasures derives from the data directory.
					if (dname.endsWith(":\\")) {
						dname = dname.substring(0, dname.lastIndexOf(":\\"));
					}else if(dname.endsWith("\\")){
						dname = dname.substring(0, dname.lastIndexOf("\\"));
					}
					System.out.println("Drive::"+dname);
					ArrayList valueList = new ArrayList();					
					valueList.add(new Double(total_mb));
					valueList.add(new Double(free_mb));
					// A later line with the same drive name replaces the earlier entry.
					valuesHt.put(dname, valueList);
				}
				

			}
			return valuesHt;
	}
	/**
	 * Splits on the literal separator rather than a regular expression, trims each piece and keeps
	 * empty pieces, so a#~##~#b gives a, an empty string and b; null or empty input gives an empty
	 * list, any other input at least one element.
	 */
	private static ArrayList myTokenizer(String arg, String s) {
		if (arg == null || arg.length() == 0)
			return new ArrayList();
		ArrayList vector = new ArrayList();
		String str = null;
		int i = 0;
		for (int j = arg.indexOf(s); j >= 0; j = arg.indexOf(s, i)) {
			str = arg.substring(i, j);
			str = str.trim();
			vector.add(str);
			i = j + s.length();
		}
		str = arg.substring(i);
		str = str.trim();
		vector.add(str);
		return vector;
	}
	/**
	 * A local agent starts from the JVM's os.name and prefers the WindowsOsHelper answer when it
	 * is not blank; an agentless target needs a NetBIOS name and gets null without one.
	 */
	private String getOSName() {
		 if(!meAgentless){
			 String returnVal = System.getProperties().getProperty("os.name");
				 String wos = null;
				 WindowsOsHelper wosh = new WindowsOsHelper(reportingName,meAgentless);
		            wos = wosh.setOs();
		            if (wos != null && wos.trim().length() > 0) {
		            	returnVal = wos;
		            }
		             return returnVal;
		 }else{
			 checkNbt();
			 if(nbtName==null || nbtName.length() == 0)
				 return null;
			 else{
		            String retVal = "unknown";
		            WindowsOsHelper wosh = new WindowsOsHelper(nbtName,reportingName,meAgentless);
		            retVal = wosh.setOs();
		            return retVal;
			 }	     
		 }
	}
	/**
	 * Opens its own short-lived connection only to read the product version string; every
	 * connection or metadata failure is swallowed, leaving the string empty and the result 0.
	 */
	private double getDatabaseVersion(){
		Connection conn = null;
		double dbversion = 0;        
        String dbVersion ="";
        String retStr = "getDatabaseVersion :";
        try {
	        try {
	            Class.forName("com.mysql.cj.jdbc.Driver");
                conn = DriverManager.getConnection(mysqlURL, props);
                DatabaseMetaData dbMetaData = conn.getMetaData();
                dbversion = 0;
                dbVersion = dbMetaData.getDatabaseProductVersion();
                
	      }catch (Exception e) {}
          finally{
	          try{
	                if(conn != null)conn.close();
	            }
	            catch (Exception e2) {}
	   		} 
        } catch (Exception ecx) {}
        System.out.println(retStr + "[EGMySqlStatTest]-dbversion : " + dbVersion);
		try {
            if (dbVersion != null && dbVersion.length() > 0) {
                // version parts are joined without dots, e.g. "8.0.14" becomes 8014
                String tmpStr = "";
                StringTokenizer st = new StringTokenizer(dbVersion,".");
                while (st.hasMoreTokens()) {
                    tmpStr = tmpStr + st.nextToken().trim();
                }
                // A non-numeric part, such as a text suffix on the last number, makes parsing
                // fail, so the result is 0 and isVersionCheckNeed stays true for the next run.
                dbversion = Double.parseDouble(tmpStr);
             	isVersionCheckNeed = false;
            }
        } catch (Exception e) {
            dbversion = 0;
        }
		return dbversion;
	}
	/**
	 * Closes quietly, ignoring errors; setting the parameter to null does not touch the caller's
	 * variable, so the caller still holds the closed object and may pass it again, as the finally
	 * block in computeMeasures does.
	 */
	void closeRS(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}

	/**
	 * Same quiet close as closeRS, for statements.
	 */
	void closeST(Statement st) {
		try {
			if (st != null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}

	/**
	 * Same quiet close as closeRS, for connections.
	 */
	void closeConn(Connection conn) {
		try {
			if (conn != null)
				conn.close();
			conn = null;
		} catch (Exception e) {
			conn = null;
		}
	}
	 /**
	  * Runs a single collection with the command-line arguments as test parameters and an empty
	  * pool table.
	  */
	 public static void main(String args[]){
		 
		 Hashtable restable=new Hashtable();    	
	    	MySQLTabSpcTest aTS=new MySQLTabSpcTest(args);
	    	aTS.computeMeasures(restable); 
	 }
}
