/*
 * Finds Oracle listener endpoints for a container by running shell commands through EgUtilities
 * and parsing their text output into a table that maps each tnsnames alias to a list of host, port
 * and SID or service name. Process checks on ps -ef output decide whether a database label, a
 * cluster label or null is returned. discoverOracle finds tnsnames.ora through the listener path
 * printed in docker logs and parses it with serviceListMultiFormat. get_Oracle_details reads
 * oratab for each SID's Oracle home and parses that home's tnsnames.ora with serviceList.
 */
package com.eg.apm;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps no results between calls; each public discovery method reruns every command it needs.
 */
public class OracleDiscoverydocker {
	/**
	 * Command runner; every method here takes element 0 of the list returned by getExecOutputLines
	 * as the list of output lines.
	 */
	EgUtilities egutil;
	/**
	 * Command prefix used only for the exec that reads tnsnames.ora in getOracleDatas; when it is
	 * null that method returns null and discoverOracle goes on with no entries.
	 */
	public String containerCmd;
	
	public OracleDiscoverydocker(String conatinercmd) {
		this.containerCmd=conatinercmd;
		egutil=EgUtilities.createInstance();	
	}
	public static void main (String args[]){
	}
	/**
	 * Combines all tnsnames entries found for the container into one result: host and port come
	 * from whichever entry the Hashtable enumerates last, while every SID or service name is kept
	 * and joined. For example, entries ORCL and PDB1 with services orcl and pdb1 on dbhost port
	 * 1521 give Oracle_server:<address of dbhost>:1521:orcl$%$pdb1, or pdb1$%$orcl, depending on
	 * enumeration order.
	 */
	public String discoverOracle(String containerid) {
		// Both process checks run on each call, before any container command; together they pick
		// the label returned at the end, or null.
		boolean oracleDBAvailable = checkOracleDBAvailable(" ps -ef");
		boolean oracleClusterAvailable = checkOracleClusterAvailable(" ps -ef");
		
		ArrayList tempList = new ArrayList();
		
		getOsName("uname");
		
		String port=null;
		String hostip="";
		String sid_ServiceName=null;
		String hostName=null;
		
		// Alias-to-[host, port, service] table read from the container's tnsnames.ora; it is null
		// when containerCmd is null.
		Hashtable ht = getOracleDatas(containerid);
		
		System.out.println("OracleDiscoverydocker ht=>"+ht+" hostip=>"+hostip);
		
		// Copying into a fresh table lets the loop below run the same way whether ht was null or
		// empty.
		Hashtable conhash = new Hashtable();
		if (ht != null) {
			conhash.putAll(ht);
		}

		Enumeration enu = conhash.keys();
		while (enu.hasMoreElements()) {
			String databasename = (String) enu.nextElement();
			tempList = (ArrayList) conhash.get(databasename);
			// Values from the parsers may keep a leading space left by their '=' split, so host
			// and SID are trimmed here and port at return.
			hostName = (String) tempList.get(0);
			hostName =((String)  hostName).trim();
			// Resolves the host name to an address string; a name that cannot be resolved is
			// passed through as it is.
			hostip = getipAddress(hostName);
			port = (String) tempList.get(1);
			String SID= (String)tempList.get(2);
			SID=SID.trim();
			// multiple SIDs / service names are joined with "$%$"
			if(sid_ServiceName!=null && sid_ServiceName.length()>=0) {
				sid_ServiceName=sid_ServiceName+"$%$"+SID;				
			}
			else {
				sid_ServiceName=SID;
			}
			System.out.println("OracleDiscoverydocker hostName=>"+hostName+" tempList>"+tempList+ " hostip=>"+hostip+" hostip =>"+hostip+
					" port=>"+port+" sid_ServiceName=>"+sid_ServiceName);
		}

		System.out.println("OracleDiscoverydocker "+containerid+" oracleDBAvailable=>"+oracleDBAvailable+" oracleClusterAvailable=>"+oracleClusterAvailable+" Oracle_server:"
				+ hostip + ":" + port + ":" + sid_ServiceName+"\n Oracle_cluster_service:"
				+ hostip + ":" + port);
		
		// A database process match takes precedence over the cluster check.
		if (oracleDBAvailable) {
			return "Oracle_server:"
					+ hostip.trim() + ":" + port.trim() + ":" + sid_ServiceName.trim();
		} else if (oracleClusterAvailable) {
			return "Oracle_cluster_service:"
					+ hostip.trim() + ":" + port.trim();
		} else { 
			return null;
		}
	}
	
	
	/**
	 * Same result format as discoverOracle, but entries come from oratab and each Oracle home's
	 * tnsnames.ora, and only the last enumerated entry supplies host, port and service instead of
	 * joining the services of all entries.
	 */
	public String get_Oracle_details(String containerid) {
		boolean oracleDBAvailable = checkOracleDBAvailable(" ps -ef");
		boolean oracleClusterAvailable = checkOracleClusterAvailable(" ps -ef");
		// The OS name picks the oratab location in getoracle.
		String osName=getOsName("uname");
		
		String port=null;
		String hostip="";
		String sid_ServiceName=null;
		String hostName=null;
		
		ArrayList tempList = new ArrayList();
		
		Hashtable conhash = new Hashtable();
		
		Hashtable ht=getoracle(osName,containerid);
		
		
		if (ht != null) {
			conhash.putAll(ht);
		}
		Enumeration enu = conhash.keys();
		while (enu.hasMoreElements()) {
			String databasename = (String) enu.nextElement();
			tempList = (ArrayList) conhash.get(databasename);
			hostName = (String) tempList.get(0);
			hostName =((String)  hostName).trim();
			hostip = getipAddress(hostName);
			port = (String) tempList.get(1);
			// Overwritten on every pass, so with several entries only one survives, chosen by
			// Hashtable enumeration order.
			sid_ServiceName= (String)tempList.get(2);
		}
		
		if (oracleDBAvailable) {
			return "Oracle_server:"
					+ hostip.trim() + ":" + port.trim() + ":" + sid_ServiceName.trim();
		} else if (oracleClusterAvailable) {
			return "Oracle_cluster_service:"
					+ hostip.trim() + ":" + port.trim();
		} else { 
			return null;
		}
	}
	
	 /**
	  * Reads the container log to find the listener parameter file, then reads tnsnames.ora from
	  * the same directory. Example: the log line 'Listener Parameter File
	  * /opt/oracle/network/admin/listener.ora' gives orapath '/opt/oracle/network/admin/' and runs
	  * '<containerCmd> exec -i <id> cat /opt/oracle/network/admin/tnsnames.ora'. Returns an empty
	  * table when no such line or no entry is found, and null when containerCmd is null.
	  */
	 private Hashtable getOracleDatas(String dockerId) {
			Hashtable hashTbl=new Hashtable();
			String getLogCmd="docker logs "+ dockerId;
			ArrayList allsid = egutil.getExecOutputLines(getLogCmd);
			ArrayList al1 = new ArrayList();
			
			if(allsid!=null && allsid.size()>0) {
				al1=(ArrayList)allsid.get(0);
				
				String orapath="";
				if (al1 != null && al1.size() > 0) {
					for (int i = 0; i < al1.size(); i++) {
						try {
							String line1=(String)al1.get(i);
							System.out.println("OracleDiscoverydocker line=>"+line1);
							// The break means only the first matching line is used; a matching
							// line without '/' or 'listener.ora' makes substring throw, and the
							// catch prints it before the loop moves on to the next line.
							if(line1.length()>0&& line1.startsWith("Listener Parameter File")){
								// The slice runs from the first '/' up to where 'listener.ora'
								// starts, so the directory keeps its trailing slash and
								// tnsnames.ora can be appended directly.
								orapath=line1.substring(line1.indexOf("/"), line1.indexOf("listener.ora"));								
								orapath=orapath.trim();
								System.out.println("OracleDiscoverydocker tnsOraPath=>"+orapath);
								break;
							}
						} catch (Exception ex) {
							System.out.println(" OracleDiscoverydocker Exception =>"+ex);
						}
					}
				}
				
				if(orapath.length()>0){
					if(containerCmd==null) {
						return null;
					}
					String serviceCmd=containerCmd+" exec -i "+dockerId +" cat "+orapath + "tnsnames.ora";
					hashTbl=serviceListMultiFormat(serviceCmd);
					System.out.println("OracleDiscoverydocker11 "+containerCmd+" exec -i "+dockerId +" cat "+orapath + "tnsnames.ora");
					System.out.println("OracleDiscoverydocker hashTbl=>"+ hashTbl);
				}
				
				if(hashTbl!=null && hashTbl.size()>0){					
					return hashTbl;
				}
				
			}
			System.out.println("OracleDiscoverydocker3 hashTbl=>"+ hashTbl);
			return hashTbl;
	    }
	    

	/**
	 * Builds the alias table from oratab: each SID's Oracle home is used to read that home's
	 * network/admin/tnsnames.ora, and only tnsnames entries whose alias matches the SID, exactly
	 * or ignoring case, are kept, keyed by the alias as written in tnsnames. Returns an empty
	 * table when the oratab read gives no output.
	 */
	public Hashtable getoracle(String osName,String containerid) {
		Hashtable ht=new Hashtable();
		String command="";
		String dockerId=containerid;
		String fakeComm="";
		// SunOS keeps oratab under /var/opt/oracle; every other OS name falls back to one fixed
		// install path inside the Oracle home.
		if (osName.equalsIgnoreCase("SunOS")) {
			command = "docker exec -i "+dockerId +" cat /var/opt/oracle/oratab";
			fakeComm="docker exec -i"+dockerId +"cat //var/opt/oracle/oratab";
			
		} else {
			command = "docker exec -i "+dockerId +" cat /u01/app/oracle/product/12.2.0/dbhome_1/install/oratab";
			fakeComm="docker exec -i "+dockerId +" cat /u01/app/oracle/product/12.2.0/dbhome_1/install/oratab";
		}
		ArrayList allsid = egutil.getExecOutputLines(command);
		ArrayList al1 = new ArrayList();
		
		if(allsid!=null && allsid.size()>0) {
			al1=(ArrayList)allsid.get(0);
			
			Hashtable hash = new Hashtable();
			if (al1 != null) {
				for (int i = 0; i < al1.size(); i++) {
					String myoratab = (String) al1.get(i);

					// Blank lines and # comments are skipped; any other line is expected to hold a
					// colon, as in 'ORCL:/u01/app/oracle/product/12.2.0/dbhome_1:N', which yields
					// SID ORCL and the home between the first and last colon. A line with a single
					// colon gives an empty home.
					if (myoratab.length() > 0 && !(myoratab.startsWith("#"))) {

						String line1 = myoratab;
						String sid = line1.substring(0,line1.indexOf(":")).trim();
						String oracle_home = line1.substring(line1.indexOf(":") + 1,line1.lastIndexOf(":"));

						if (sid != null && sid.trim().length() > 0) {
							// A repeated SID keeps the home from its later line.
							hash.put(sid, oracle_home);
						}
					}
				}
			}
			// Got oracle homes from oratab , Now going to fetch listeners and
			// service details
			Enumeration oraenum = hash.keys();
			while (oraenum.hasMoreElements()) {
				String SID = (String) oraenum.nextElement();
				SID=SID.trim();
				String ora_home = (String) hash.get(SID);
				String tnsoracommand = "docker exec -i "+dockerId +" cat "+ora_home+ "/network/admin/tnsnames.ora";
				
				Hashtable tnsenthash = serviceList(tnsoracommand);
				if (tnsenthash != null && tnsenthash.size() > 0) {
					// Exact key match first; otherwise a case-insensitive scan, so oratab 'orcl'
					// still matches a tnsnames alias 'ORCL'.
					if(tnsenthash.containsKey(SID)) {
						ht.put(SID, (ArrayList)tnsenthash.get(SID));
					} else {
						Enumeration tnsenum = tnsenthash.keys();
						while (tnsenum.hasMoreElements()) {
							String SID_new = (String) tnsenum.nextElement();
							if(SID_new.equalsIgnoreCase(SID)) {
								ht.put(SID_new, (ArrayList)tnsenthash.get(SID_new));
								break;
							}
						}
					}
					
				}
			}
		}
		return ht;
	}
	
	
	
	/**
	 * Runs the given command and reports true when any non-empty output line contains 'ora_'. Any
	 * exception prints its trace and ends the JVM with System.exit(-1).
	 */
	public boolean checkOracleDBAvailable(String s) {
		boolean DBFlag = false;
		boolean pmonFlag = true;
		ArrayList result_list = new ArrayList();
		try {
			ArrayList al = egutil.getExecOutputLines(s);
			ArrayList al1 = new ArrayList();
			if(al!=null && al.size()>0) {
				al1=(ArrayList)al.get(0);
				if (al1 != null){
					for (int i = 0; i < al1.size(); i++) {
						String line = (String) al1.get(i);
						if (line != null && line.length() > 0) {
							result_list.add(line);
						}
					}
				}
			}
			for (int i = 0; i < result_list.size(); i++) {
				String Line_Str = (String) result_list.get(i);
				
				if(Line_Str.indexOf("ora_") > -1) {
					if (pmonFlag) {
						pmonFlag = false;
					}
					if (!DBFlag) {
						DBFlag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Ends the whole process, not just this call, so a caller never gets false because of
			// a failure.
			System.exit(-1);
		}
		return DBFlag;
	}

	/**
	 * Same scan as checkOracleDBAvailable, but a line must contain 'ora_lms'; a failure also exits
	 * the JVM.
	 */
	public boolean checkOracleClusterAvailable(String s) {
		boolean ClusterFlag = false;
		ArrayList result_list = new ArrayList();
		try {
			ArrayList al = egutil.getExecOutputLines(s);
			ArrayList al1 = new ArrayList();
			if(al!=null && al.size()>0) {
				al1=(ArrayList)al.get(0);
				if (al1 != null) {
					for (int i = 0; i < al1.size(); i++) {
						String line = (String) al1.get(i);
						if (line != null && line.length() > 0) {
							result_list.add(line);
						}
					}
				}
			}
			for (int i = 0; i < result_list.size(); i++) {
				String Line_Str = (String) result_list.get(i);
				if((Line_Str.indexOf("ora_") > -1) && (Line_Str.indexOf("ora_lms") > -1)) {
					ClusterFlag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
		return ClusterFlag;
	}

	/**
	 * Parses tnsnames.ora text in three layouts into alias -> [host, port, service]: short 'alias
	 * = host:port/service' lines, single-line DESCRIPTION entries, and multi-line DESCRIPTION
	 * blocks whose alias sits on the line before. Any exception stops parsing, and the entries
	 * stored so far are returned.
	 */
	public Hashtable serviceListMultiFormat(String com) {
		Hashtable totalList = new Hashtable();
		ArrayList al1 = new ArrayList(); // Input file content array list
		ArrayList allsid= new ArrayList();
		try {
			 allsid = egutil.getExecOutputLines(com);
			if(allsid!=null && allsid.size()>0) {
				al1=(ArrayList)allsid.get(0);
			}
			System.out.println("OracleDiscoverydocker allsid=>"+allsid+" al1=>"+al1);
			Hashtable hash = new Hashtable(); // To read each service entry line by
												// line
			Hashtable TNSName_address = new Hashtable();

			for (int i = 0; i < al1.size(); i++) {
				String line = (String) al1.get(i);
				ArrayList line_al = new ArrayList();
				
				// A line without DESCRIPTION but with ':' and '/' is taken as the short form; the
				// alias is the text before the first '=', so such a line without '=' throws and
				// ends the parse.
				if(line.indexOf("DESCRIPTION")<0 && line.indexOf(":") >-1 && line.indexOf("/") >-1) {
					TNSName_address.put(line.substring(0, line.indexOf("=")).trim(), (line.substring(line.indexOf("=")+1, line.length()).trim()));
				}
				// Case1: Condition for direct Address line entry in single line
				 else if ((line.indexOf("DESCRIPTION") > -1) && (line.indexOf("ADDRESS") > -1)) {
					
					// Example: 'ORCL = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST =
					// dbhost)(PORT = 1521))(CONNECT_DATA = (SERVICE_NAME = orcl)))' gives alias
					// ORCL; host is cut from 'HOST =' to ')(PORT', port from 'PORT =' to the first
					// '))', and the service from 'SERVICE_NAME = ' to the next ')'.
					String Username = line
							.substring(0, line.indexOf("=")).trim();
					String hostname="";
					String portname="";
					String sid_SNAME="";
					String serviceName="";
					String ip="";
					
					
					// The markers are matched with one space before '=', so 'HOST=dbhost' gives
					// indexOf -1 and substring throws.
					if (line.indexOf("HOST") > -1) {
						hostname = line.substring(line
								.indexOf("HOST =") + 0,
								line.indexOf(")(PORT"));
						portname = line.substring(line
								.indexOf("PORT =") + 0, line
								.indexOf("))"));
					}
					if(line.indexOf("SID") > -1) {
						sid_SNAME = line
								.substring(line.indexOf("SID = ")
										+ 0, line.length() - 1);
						
							serviceName = sid_SNAME.substring(0,
									sid_SNAME
											.indexOf(")"));
						
					}
					// Checked after SID, so when both appear the service name wins.
					if (line.indexOf("SERVICE_NAME") > -1) {
						sid_SNAME = line.substring(line
								.indexOf("SERVICE_NAME = ")
								+ 0, line.length() - 1);
						serviceName = sid_SNAME
								.substring(0, sid_SNAME
												.indexOf(")"));
					}
					
					hostname = hostname.trim();
					portname = portname.trim();
					serviceName = serviceName.trim();
					ip=ip.trim();
					String schemaname = "";
					
					// Keeps the text after '=', leading space included: 'HOST = dbhost' becomes '
					// dbhost', 'PORT = 1521' becomes ' 1521' and 'SERVICE_NAME = orcl' becomes '
					// orcl'; callers trim these values.
					hostname = hostname.substring(hostname
							.indexOf("=") + 1, hostname.length());
					portname = portname.substring(portname
							.indexOf("=") + 1, portname.length());
					// With neither SID nor SERVICE_NAME on the line, serviceName is empty, so
					// substring(0, -1) throws and ends the parse.
					schemaname = serviceName.substring(0,
							serviceName.indexOf("="));
					serviceName = serviceName.substring(serviceName
							.indexOf("=") + 1, serviceName.length());
					ArrayList value_al = new ArrayList();
					
					value_al.add(hostname);
					value_al.add(portname);
					value_al.add(serviceName);

					// Stored only when host, port and service are all non-blank; a later line with
					// the same alias replaces the entry.
					if (((hostname != null
									&& hostname.trim().length() > 0
									&& portname != null
									&& portname.trim().length() > 0 && serviceName != null && serviceName.trim().length() > 0))
							|| (ip != null && ip.trim().length() > 0)) {
						totalList.put(Username, value_al);
					}
					
					
				}
				else if ((line.indexOf("DESCRIPTION") > -1)) // Case2: Condition for description with new line entry
				{
					
					// Multi-line block: the alias comes from the line before the DESCRIPTION line,
					// so DESCRIPTION on the first line makes get(-1) throw.
					String line_temp = (String) al1.get((i - 1));
					String sname = line_temp.substring(0,
							line_temp.indexOf("=")).trim();
					// Collects every following line up to the next DESCRIPTION; setting i to j-1
					// makes the outer i++ resume on that DESCRIPTION line. The collected lines
					// include the next block's alias line. When no later DESCRIPTION exists, i is
					// left unchanged and the outer loop visits the collected lines again.
					for (int j = (i + 1); j < al1.size(); j++) {
						String line2 = (String) al1.get(j);
						if (line2.indexOf("DESCRIPTION") >= 0) {
							i = (j - 1);
							break;
						} else {
							line_al.add(line2);
						}
					}
					hash.put(sname, line_al);
				}
			}
			// Parse the multi-line entries collected above
			if(hash.size()>0) {
				Enumeration keys_name = hash.keys();
				while (keys_name.hasMoreElements()) {
					String hostname="";
					String portname="";
					String sid_SNAME="";
					String serviceName="";
					String ip="";
					String Username = (String) keys_name.nextElement();
					ArrayList al_data = (ArrayList) hash
							.get(Username);
					Username = Username.trim();
					if(al_data!=null && al_data.size()>0) {
						for(int k=0;k<al_data.size();k++) {
							String TNSEntry = (String) al_data.get(k);
							
							// Each field is taken from the last collected line that mentions it;
							// HOST and PORT must share one line, as in '(ADDRESS = (PROTOCOL =
							// TCP)(HOST = dbhost)(PORT = 1521))'.
							if (TNSEntry.indexOf("HOST") > -1) {
								hostname = TNSEntry.substring(TNSEntry
										.indexOf("HOST =") + 0, TNSEntry
										.indexOf(")(PORT"));
								portname = TNSEntry.substring(TNSEntry
										.indexOf("PORT =") + 0, TNSEntry
										.indexOf("))"));
							}
							// indexOf > 0 rather than > -1, so a marker at column 0 is ignored
							// while indented lines pass.
							if (TNSEntry.indexOf("SID") > 0) {
								sid_SNAME = TNSEntry
										.substring(TNSEntry
												.indexOf("SID = ")
												+ 0, TNSEntry.length() - 1);										
							}
							// Unlike the single-line case, the value is cut only by dropping the
							// line's last character, so '(SERVICE_NAME = orcl)' gives
							// 'SERVICE_NAME = orcl'; the '(' is excluded because the slice starts
							// at the marker.
							if (TNSEntry.indexOf("SERVICE_NAME") > 0) {
								sid_SNAME = TNSEntry
										.substring(TNSEntry
												.indexOf("SERVICE_NAME = ")
												+ 0, TNSEntry.length() - 1);									
							}
						}
					}
					
					hostname = hostname.trim();
					portname = portname.trim();
					serviceName = sid_SNAME.trim();
					ip=ip.trim();
					String schemaname = "";
					
					hostname = hostname.substring(hostname
							.indexOf("=") + 1, hostname.length());
					portname = portname.substring(portname
							.indexOf("=") + 1, portname.length());
					// A block with neither SID nor SERVICE_NAME leaves serviceName empty, so
					// substring(0, -1) throws here and the remaining aliases are not processed.
					schemaname = serviceName.substring(0,
							serviceName.indexOf("="));
					serviceName = serviceName.substring(serviceName
							.indexOf("=") + 1, serviceName.length());
					ArrayList value_al = new ArrayList();
					
					value_al.add(hostname);
					value_al.add(portname);
					value_al.add(serviceName);

					if (((hostname != null
									&& hostname.trim().length() > 0
									&& portname != null
									&& portname.trim().length() > 0 && serviceName != null && serviceName.trim().length() > 0))
							|| (ip != null && ip.trim().length() > 0)) {
						totalList.put(Username, value_al);
						System.out.println("OracleDiscoverydocker finalHash=>"+totalList);
					}
				}
			}
			
			// Entries in the "name = host:port/service" form
			if(TNSName_address.size()>0) {
				Enumeration keys_name = TNSName_address.keys();
				while (keys_name.hasMoreElements()) {
					String Username = (String) keys_name.nextElement();
					ArrayList al_data = new ArrayList();
					al_data.add(TNSName_address.get(Username));
					Username = Username.trim();
					
					
					String hostip="";
					String portname="";
					String serviceName="";
					String hostname="";
					if(al_data!=null && al_data.size()>0) {
						for(int k=0;k<al_data.size();k++) {
							String TNSEntry = (String) al_data.get(k);
						 if (TNSEntry.indexOf(":") >-1 && TNSEntry.indexOf("/") >-1) {
							 hostip = TNSEntry.substring(0,TNSEntry.indexOf(":")-1 );
								portname = TNSEntry.substring(TNSEntry
										.indexOf(":")+1, TNSEntry.indexOf("/")-1);
							 }
						 
							// indexOf('/') > 0 means the value must not start with '/'; the
							// service is everything after the first '/'.
							if (TNSEntry.indexOf("/") > 0) {
								serviceName = TNSEntry
										.substring(TNSEntry
												.indexOf("/")+1, TNSEntry.length());
							 ArrayList value_al = new ArrayList();
							
								value_al.add(hostip);
								value_al.add(portname);
								value_al.add(serviceName);

								if (((hostip != null
												&& hostip.trim().length() > 0
												&& portname != null
												&& portname.trim().length() > 0 && serviceName != null && serviceName.trim().length() > 0))
										|| (hostname != null && hostname.trim().length() > 0)) {
									totalList.put(Username, value_al);
								}
							}
						}
					}
					
				}
			}

		} catch (Exception ex) {
			System.out.println("[OracleDiscoverydocker] exception ex is "
							+ ex);
			ex.printStackTrace();
		}
		return totalList;
	}
	
	/**
	 * Parser used by getoracle: every line containing DESCRIPTION, even one that also holds the
	 * address, is treated as the start of a block whose alias is on the preceding line. Fields are
	 * read with the same rules as the multi-line part of serviceListMultiFormat, and an exception
	 * ends parsing and returns the entries stored so far.
	 */
	public Hashtable serviceList(String com) {
		Hashtable totalList = new Hashtable();
		ArrayList al1 = new ArrayList(); // Input file content array list
		try {
			ArrayList allsid= egutil.getExecOutputLines(com);
			if(allsid!=null && allsid.size()>0) {
				al1=(ArrayList)allsid.get(0);
			}
			
			Hashtable hash = new Hashtable(); // To read each service entry line by
												// line

			for (int i = 0; i < al1.size(); i++) {
				String line = (String) al1.get(i);
				ArrayList line_al = new ArrayList();
					// Case2: Condition for description with new line entry
				if ((line.indexOf("DESCRIPTION") > -1)) {
					String line_temp = (String) al1.get((i - 1));
					String sname = line_temp.substring(0,
							line_temp.indexOf("=")).trim();
					for (int j = (i + 1); j < al1.size(); j++) {
						String line2 = (String) al1.get(j);
						if (line2.indexOf("DESCRIPTION") >= 0) {
							// The outer i++ then lands on the next DESCRIPTION line.
							i = (j - 1);
							break;
						} else {
							line_al.add(line2);
						}
					}
					hash.put(sname, line_al);
				}
			}
			// Parse the multi-line entries collected above
			Enumeration keys_name = hash.keys();
			while (keys_name.hasMoreElements()) {
				String hostname="";
				String portname="";
				String sid_SNAME="";
				String serviceName="";
				String ip="";
				String Username = (String) keys_name.nextElement();
				ArrayList al_data = (ArrayList) hash
						.get(Username);
				Username = Username.trim();
				
				if(al_data!=null && al_data.size()>0) {
					for(int k=0;k<al_data.size();k++) {
						String TNSEntry = (String) al_data.get(k);
						if (TNSEntry.indexOf("HOST") > -1) {
							hostname = TNSEntry.substring(TNSEntry
									.indexOf("HOST =") + 0, TNSEntry
									.indexOf(")(PORT"));
							portname = TNSEntry.substring(TNSEntry
									.indexOf("PORT =") + 0, TNSEntry
									.indexOf("))"));
						}
						if (TNSEntry.indexOf("SID") > 0) {
							sid_SNAME = TNSEntry
									.substring(TNSEntry
											.indexOf("SID = ")
											+ 0, TNSEntry.length() - 1);										
						}
						if (TNSEntry.indexOf("SERVICE_NAME") > 0) {
							sid_SNAME = TNSEntry
									.substring(TNSEntry
											.indexOf("SERVICE_NAME = ")
											+ 0, TNSEntry.length() - 1);									
						}
					}
				}

				hostname = hostname.trim();
				portname = portname.trim();
				serviceName = sid_SNAME.trim();
				ip=ip.trim();
				String schemaname = "";
				hostname = hostname.substring(hostname
						.indexOf("=") + 1, hostname.length());
				portname = portname.substring(portname
						.indexOf("=") + 1, portname.length());
				// Throws when the block had no SID or SERVICE_NAME, which ends the parse for all
				// remaining aliases.
				schemaname = serviceName.substring(0,
						serviceName.indexOf("="));
				serviceName = serviceName.substring(serviceName
						.indexOf("=") + 1, serviceName.length());
				ArrayList value_al = new ArrayList();
				
				value_al.add(hostname);
				value_al.add(portname);
				value_al.add(serviceName);

				if (((hostname != null
								&& hostname.trim().length() > 0
								&& portname != null
								&& portname.trim().length() > 0 && serviceName != null && serviceName.trim().length() > 0))
						|| (ip != null && ip.trim().length() > 0)) {
					totalList.put(Username, value_al);
				}

			}
		} catch (Exception ex) {
			System.out.println("[OracleDiscoverydocker] exception ex is "
							+ ex);
			ex.printStackTrace();
		}
		return totalList;
	}
	
	/**
	 * Reads only lines holding DESCRIPTION, each as a whole entry: alias before the first '=', and
	 * host, port and SID or service name cut as in the single-line branch of
	 * serviceListMultiFormat. The stored SID keeps the leading space left by the '=' split.
	 */
	public Hashtable serviceListNew(String com) {
		Hashtable totalList = new Hashtable();
		ArrayList al1 = new ArrayList(); // Input file content array list
		ArrayList allsid= new ArrayList();
		try {
			 allsid = egutil.getExecOutputLines(com);
			if(allsid!=null && allsid.size()>0) {
				al1=(ArrayList)allsid.get(0);
			}
			System.out.println("OracleDiscoverydocker allsid=>"+allsid+" al1=>"+al1);

			for (int i = 0; i < al1.size(); i++) {
				String line1 = (String) al1.get(i);
				System.out.println("OracleDiscoverydocker -"+i+"- line1=>"+line1);
				if(line1.indexOf("DESCRIPTION")>-1) {
					System.out.println("OracleDiscoverydocker line1.indexOf(=)=>"+line1.indexOf("="));
					String user = line1.substring(0, line1.indexOf("=")).trim();
					String sid = "";
					String serviceName = "";String Type="";
					String hostAddr="";
					String portAddr="";
					System.out.println("OracleDiscoverydocker user=>"+user);
					if(line1.indexOf("HOST")>-1) {
						hostAddr = line1.substring(line1
								.indexOf("HOST =") + 0, line1
								.indexOf(")(PORT"));
						portAddr = line1.substring(line1
								.indexOf("PORT =") + 0, line1
								.indexOf("))"));
						System.out.println("OracleDiscoverydocker hostAddr=>"+hostAddr+" portAddr=>"+portAddr);
					}
					if(line1.indexOf("SID")>-1) {
						String sid_sname = line1
							.substring(line1.indexOf("SID = ")
									+ 0, line1.length() - 1);
						sid = sid_sname.substring(0, sid_sname
								.indexOf(")"));
						System.out.println("OracleDiscoverydocker1 sid=>"+sid);
					}
					if (line1.indexOf("SERVICE_NAME") > -1) {
						String sid_sname = line1.substring(line1
								.indexOf("SERVICE_NAME = ")
								+ 0, line1.length() - 1);
						sid = sid_sname
								.substring(0, sid_sname
												.indexOf(")"));
						System.out.println("OracleDiscoverydocker2 sid=>"+sid);
					}
					hostAddr = hostAddr.trim();
					portAddr = portAddr.trim();
					sid = sid.trim();
					serviceName = serviceName.trim();
					hostAddr = hostAddr.substring(hostAddr
							.indexOf("=") + 1, hostAddr.length());
					portAddr = portAddr.substring(portAddr
							.indexOf("=") + 1, portAddr.length());
					// For 'SERVICE_NAME = orcl' this gives Type 'SERVICE_NAME ' and sid ' orcl'; a
					// line with neither marker leaves sid empty, and substring throws.
					Type = sid.substring(0,
							sid.indexOf("="));
					sid = sid.substring(sid
							.indexOf("=") + 1, sid.length());
					ArrayList value_al = new ArrayList();
					value_al.add(hostAddr);
					value_al.add(portAddr);
					value_al.add(sid);
					// serviceName is only trimmed here and stays empty, so only a full host, port
					// and SID triple is stored.
					if (((hostAddr != null
								&& hostAddr.trim().length() > 0
								&& portAddr != null
								&& portAddr.trim().length() > 0 && sid != null && sid.trim().length() > 0))
						|| (serviceName != null && serviceName.trim().length() > 0)) {
						totalList.put(user, value_al);
						System.out.println("OracleDiscoverydocker finalHash=>"+totalList);
					}
					System.out.println("OracleDiscoverydocker user=>"+user+" valueList=>"+value_al+" hostAddr=>"+hostAddr+" portAddr=>"+portAddr+" sid=>"+sid+" serviceName=>"+serviceName+" Type=>"+Type);
				}
			}
		} catch (Exception ex) {
			System.out.println("[OracleDiscoverydocker] exception ex is "+ ex);
			ex.printStackTrace();
		}
		return totalList;
	}

	/**
	 * Runs the command and returns its last non-null output line, or an empty string when there is
	 * no output; for uname this is the kernel name, which getoracle compares with SunOS ignoring
	 * case. Any exception exits the JVM.
	 */
	public String getOsName(String s){
		
		String osName = "";
		try {
			
			ArrayList al = egutil.getExecOutputLines(s);
			ArrayList al1 = new ArrayList();
			if(al!=null && al.size()>0) {
				al1=(ArrayList)al.get(0);
				if (al1 != null) {
					for (int i = 0; i < al1.size(); i++) {
						String line1 = (String) al1.get(i);
						if (line1 != null) {
							// Each line overwrites the previous one, so the last line wins.
							osName = line1;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
		return osName;
	}

	public String getipAddress(String ip){
		String serverIp = "";
		try{
			serverIp = InetAddress.getByName(ip).getHostAddress();
		}catch (Exception e) {
			serverIp = ip;
		}
		return serverIp;
	}
}
