/*
 * Runs netstat locally or on a remote host and splits each TCP connection line into lists of local
 * address, remote address, state and queue sizes, then splits those addresses into IP and port
 * lists. The constructor maps the "os" parameter, or the local os.name, to an OS family and picks
 * the matching netstat command. runNetstat() chooses how to run it (local exec, a remote Windows
 * command by NetBIOS name, or an ssh/rexec helper), parses that family's column layout, then calls
 * getLocalIpPorts() and getRemoteIpPorts(), which read al_local and al_remote and so must run
 * after parsing. Results stay in public list fields; runNetstat is synchronized and skips a call
 * made within maxUpdatePeriod of the previous run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public   class RunNetstatAgentless extends GenericTest{
	
		/**
		 * al_local, al_remote, al_sendQ, al_receiveQ and al_state_local are filled in the same
		 * step for each accepted line, so index i in each refers to the same connection.
		 */
		public ArrayList al_local = null;
		public ArrayList al_remote = null;
		public ArrayList al_sendQ = null;
		public ArrayList al_receiveQ = null;
		public ArrayList al_state_local = null;
		public ArrayList al_localIps = null;
		public ArrayList al_localPorts = null;
		public ArrayList al_remoteIps = null;
		public ArrayList al_remotePorts = null;
		public String str_os = null;
		
		private String str_cmd = null;
		/**
		 * runNetstat compares the time since this stamp with maxUpdatePeriod, both measured
		 * against System.currentTimeMillis().
		 */
		private long lastUpdateTime = 0L;
		private long maxUpdatePeriod = 30*1000L;
		protected boolean isWindows = false;
		protected boolean isLinux = false;
		protected boolean isSun = false;
		protected boolean isAixHp = false;
		protected EgUtilities egutil = null;
		XCmdGeneric xcmdG = null;
		RemoteCmdHelper helper = null;
		
		public RunNetstatAgentless(String[] args){
			super(args);
			str_os = this.getValueForParam("os");
			
			// Without the agentless flag the OS comes from the local os.name, lowercased, and
			// Windows hosts may be refined by WindowsOsHelper.
			if(!this.meAgentless){
				str_os = System.getProperty("os.name").toLowerCase();
				if (str_os.indexOf("win")>=0) {
					WindowsOsHelper objWindowsOsHelper=new WindowsOsHelper(reportingName, meAgentless);
					String os=objWindowsOsHelper.setOs();
					if(os!=null&&os.trim().length()>0){
						str_os=os.trim().toLowerCase();
					}
				}
				egutil = EgUtilities.createInstance();
			}else{
				// Agentless OS names are reduced to short tokens; a value matching none of them
				// passes through unchanged and is matched by substring below.
				if(str_os.equalsIgnoreCase("w2k")||str_os.equalsIgnoreCase("2008")||str_os.equalsIgnoreCase("xp")
							||str_os.equalsIgnoreCase("nt")||str_os.equalsIgnoreCase("2003")||str_os.equalsIgnoreCase("windows 8")||str_os.equalsIgnoreCase("2012")
							||str_os.equalsIgnoreCase("windows 10")||str_os.equalsIgnoreCase("2016")||str_os.equalsIgnoreCase("2019")||str_os.equalsIgnoreCase("windows 11")
							||str_os.equalsIgnoreCase("2022")) {
					
						str_os = "win";
					
				} else if(str_os.equalsIgnoreCase("linux")){
					
					str_os = "lin";
					
				} else if(str_os.equalsIgnoreCase("solaris")){
					
					str_os = "sunos";
					
				} else if(str_os.equalsIgnoreCase("hp-ux")){
					
					str_os = "hpux";
					
				} else if(str_os.equalsIgnoreCase("aix")){
					
					str_os = "aix";
				} 
			}
			
			

			// Checked by substring in this order, so any name containing "win" counts as Windows;
			// if nothing matches, str_cmd stays null and no family flag is set.
			if(str_os.indexOf("win") != -1) {
				str_cmd = "netstat -an -p tcp";
				isWindows = true;				
			} else if(str_os.indexOf("lin") != -1) {
				str_cmd = "netstat -tan";		
				isLinux = true;
			} else if(str_os.indexOf("sunos") != -1){
				str_cmd = "netstat -an -P tcp";
				isSun = true;
			} else if(str_os.indexOf("hp-ux") != -1 || str_os.indexOf("hpux") != -1 || str_os.indexOf("aix") != -1){
				str_cmd = "netstat -an";
				isAixHp = true;
			}

			maxUpdatePeriod = 30;
		}
		
		public static void main(String args[]){
			
			RunNetstatAgentless rns = new RunNetstatAgentless(args);
			
			rns.runNetstat();
		}
		
		public synchronized void runNetstat(){
			
			long currentTimeMillis = System.currentTimeMillis();
			ArrayList temp_al = null;
			// For example, with a period of 30 a second call 10 ms after the first returns at once
			// and leaves the previous lists in place.
			if (currentTimeMillis - this.lastUpdateTime >= this.maxUpdatePeriod) {
				this.lastUpdateTime = currentTimeMillis;
				try{
					if(!this.meAgentless){
						temp_al = (ArrayList)egutil.getExecOutputLines(str_cmd);
					}else if(this.isPerfmon){
						
						if(nbtName == null) {
							// Lookups and inserts on the shared nbtMap happen under its lock so
							// that tests for the same host reuse one NetBIOS name; only a non-null
							// name is cached.
							synchronized(nbtMap) {
								if (nbtMap.containsKey(targetHost)) {
									nbtName = (String)nbtMap.get(targetHost);
								} else {
									getNBTName(targetHost);
									if(nbtName != null)	nbtMap.put(targetHost, nbtName);
								}
							}
						}
						if(nbtName == null) {
							errorMsg = "Failed to get the NETBios name for  "+targetHost;
							setErrorMessage(errorMsg);
							return;
						}
						// Created once and reused on later runs for the same NetBIOS name.
						if ( this.xcmdG == null) {
							this.xcmdG = new XCmdGeneric(nbtName);
						}
						temp_al = this.xcmdG.executeRemoteCommand(str_cmd);
					}else if(this.isLinux || this.isSun || this.isAixHp ){

						if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
							errorMsg = "remote user / remote password can't be none for "+targetHost;
							setErrorMessage(errorMsg);
							return;
						}

						// Built on the first run with protocol "ssh", "rexec", or empty when
						// neither flag is set, then reused.
						if(helper == null){
							String protocolType = "";
							if(isSSH){
								protocolType = "ssh";
							}
							else if(isRexec){
								protocolType = "rexec";
							}
							helper = new RemoteCmdHelper(protocolType, targetHost, sshPort, aluser,alpassword);
						}
						temp_al = helper.execCommand(str_cmd);

					}
					// A null result and an empty list are reported the same way, and the lists
					// from the previous run are kept.
					if(temp_al == null){
						errorMsg = "Failed to get the output lines for the command " + str_cmd + " for "+ targetHost;
						setErrorMessage(errorMsg);
						return;
					}
					else if (temp_al.size() <= 0) {
						errorMsg = "Failed to get the output lines for the command " + str_cmd + " for " + targetHost;
						setErrorMessage(errorMsg);
						return;
					}
					
					ArrayList outputLines = null;

					// remote Windows output comes wrapped in an outer list
					if(isLinux || this.isSun || this.isAixHp){
						outputLines = temp_al;
					}
					else{
						outputLines = (ArrayList)temp_al.get(0);
					}

					if(outputLines != null){
						String str = null;
						al_local = new ArrayList();
						al_remote = new ArrayList();
						al_state_local = new ArrayList();
						al_sendQ = new ArrayList();
						al_receiveQ = new ArrayList();
						StringTokenizer st = null;
						int count = 0;
						
						int size = outputLines.size();
						
						for(int i=0;i<size;i++){
							
							str = (String)outputLines.get(i);
							// Dashed separator lines and null entries carry no connection data.
							if(null == str || str.indexOf("------") != -1)
								continue;
							
							st = new StringTokenizer(str," ");

							if(isWindows){
								
								count = st.countTokens();
								
								if(count == 4){
									
									st.nextToken();
									al_receiveQ.add("0");
									al_sendQ.add("0");
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_local.add(str);
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_remote.add(str);
									al_state_local.add(st.nextToken());
									
								}
								
							} else if(isLinux) {
								
								count = 0;
								count = st.countTokens();
								
								// Linux lines have six columns: protocol, receive queue, send
								// queue, local, foreign and state; the "Active Internet
								// connections ..." header also splits into six words, which is why
								// "Active" is skipped below.
								if(count == 6){
									
									str = st.nextToken();
									if(str.equalsIgnoreCase("Active")){
										continue;
									}
									al_receiveQ.add(st.nextToken());
									al_sendQ.add(st.nextToken());
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_local.add(str);

									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_remote.add(str);
									al_state_local.add(st.nextToken());
								}
							} else if(isSun){

								count = 0;
								count = st.countTokens();
								
								// Solaris lines are read as seven columns: local, remote, a
								// skipped column, send queue, a skipped column, receive queue,
								// then state.
								if(count == 7){
									
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_local.add(str);
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_remote.add(str);
									st.nextToken();
									al_sendQ.add(st.nextToken());

									st.nextToken();
									al_receiveQ.add(st.nextToken());
									al_state_local.add(st.nextToken());

								}
							} else if(isAixHp){

								count = 0;
								count = st.countTokens();
								
								if(count == 6){
									
									str = st.nextToken();
									if(str.equalsIgnoreCase("Active")){
										continue;
									}
									// On these systems a six-column line also counts only if its
									// first column contains "tcp".
									if(str.indexOf("tcp") == -1){
										continue;
									}
									al_receiveQ.add(st.nextToken());
									al_sendQ.add(st.nextToken());
									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_local.add(str);

									str = st.nextToken();
									if(str.startsWith("::ffff:")){
										str = str.substring(str.indexOf("::ffff:") + 7);
									}
									al_remote.add(str);

									al_state_local.add(st.nextToken());
								}
							}
						}
						this.getLocalIpPorts();
						this.getRemoteIpPorts();
					}
					
				}catch(Exception ex){
					System.out.println("runNetstat : Caught here : " + ex);
					ex.printStackTrace();
				}
			}
		}
		
		public void getLocalIpPorts(){
			String remoteAddr = "";
			al_localIps = new ArrayList();
			al_localPorts = new ArrayList();
			
			if(isWindows || isLinux){
				StringTokenizer st = null;
				for(int i=0;i<al_local.size();i++){
					remoteAddr = ((String)(al_local.get(i)));
					st = new StringTokenizer(remoteAddr,":");
					ArrayList st_list = new ArrayList();
					while(st.hasMoreTokens()){
						st_list.add(st.nextToken());
					}
					if(st_list.size() >= 2){
						remoteAddr = (String)st_list.get(st_list.size() - 2);

						String remotePort = (String)st_list.get(st_list.size() - 1);
						al_localIps.add(remoteAddr);
						al_localPorts.add(remotePort);

					}
				}
			}else if(isSun || this.isAixHp){
				// address and port are separated by the last dot
				int index = 0;
				String remoteIp = "";
				String remotePort = "";
				for(int i=0;i<al_local.size();i++){
					remoteAddr = ((String)(al_local.get(i)));
					index = remoteAddr.lastIndexOf(".");
					remoteIp = remoteAddr.substring(0,index);
					remotePort = remoteAddr.substring(index+1);
					al_localIps.add(remoteIp);
					al_localPorts.add(remotePort);
				}
			}
		}

		public void getRemoteIpPorts(){
			String remoteAddr = "";
			al_remoteIps = new ArrayList();
			al_remotePorts = new ArrayList();
			
			if(isWindows || isLinux){
				StringTokenizer st = null;
				for(int i=0;i<al_remote.size();i++){
					remoteAddr = ((String)(al_remote.get(i)));
					st = new StringTokenizer(remoteAddr,":");
					if(st.countTokens() >= 2){
						remoteAddr = st.nextToken();
						al_remoteIps.add(remoteAddr);
						remoteAddr = st.nextToken();
						al_remotePorts.add(remoteAddr);
					}
				}
			}else if(isSun || this.isAixHp){
				int index = 0;
				String remoteIp = "";
				String remotePort = "";
				for(int i=0;i<al_remote.size();i++){
					remoteAddr = ((String)(al_remote.get(i)));
					index = remoteAddr.lastIndexOf(".");
					// Remote entries without a dot are skipped, so these lists can be shorter than
					// al_remote.
					if(index == -1){
						continue;
					}
					remoteIp = remoteAddr.substring(0,index);
					remotePort = remoteAddr.substring(index+1);
					al_remoteIps.add(remoteIp);
					al_remotePorts.add(remotePort);
				}
			}
		}
	}
