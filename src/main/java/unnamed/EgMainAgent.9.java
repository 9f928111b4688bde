package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.EgDebugInfo;
import com.eg.IniFile;
import com.eg.downloadJarFile;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {

	public boolean debug=EgDebugInfo.getAgentdebug();
	public int runningTesters=0;
	public long sleepPeriod, totalSleepPeriod=0;
	public long lastConnectionTime;
	public com.eg.EgConfigInfo configInfo;
	public String local = "agent";
	public String remote = "manager";
	public String entity = "EgMainAgent"; //used for logging
	public ArrayList currentTestNames=new ArrayList();
	public static String mgrIp; //ip address of the manager
	public static String port="8080"; //port number of the manager
	public String os, hostName=EgInstallInfo.getHostName(true);
	public static String ipStr = "";
	ThreadGroup group = new ThreadGroup("EgTests");//group to store all tests being executed
	public EgAgentTimer timer;
	private long lperiod;
	public Hashtable argumentsForTest=new Hashtable();//key=testName,value= arguments for that test
	public Hashtable measurePeriodForTest=new Hashtable(); 
	//key=testname,value=measurement period for this test
	public long testerSuspendPeriod=500; //pause after starting each tester
	public Hashtable lastUpdateForTest=new Hashtable(); 
	//key=testname,value=time of last update for this test.
	public Hashtable testerForTest=new Hashtable(); //key=testname,value=test object
	private static boolean _isDesktopAgent=false;
	public static long agentStartTime=System.currentTimeMillis();    
	private int sleepTimeIncreaseAfterDays=2;
	public static String uaid=null;

	public static double getRandom(double min,double max,Random r){
	    return ((max-min)*r.nextDouble())+min;
	}
	
	private static String[] shuffle(String vars[]){
		// Null or single-entry arrays come back as they are; an empty array goes through the loop
		// and comes back empty.
		if(vars==null||vars.length==1)
			return vars;
		try{
			ArrayList templist=new ArrayList();
			for(int i=0;i<vars.length;i++){
				templist.add(vars[i]);
			}
			ArrayList list=new ArrayList();
			for(int i=0;i<vars.length;i++){
				// Draws a factor in [0.1, 1.0), so the index lands between 10% and 100% of the
				// remaining size; with 3 names left, factors 0.1 to 0.33 give index 0. The
				// decrement below covers rounding that reaches size.
				int index=(int)(templist.size()*getRandom(0.1,1.0,new Random()));
				if(index>=templist.size())
					index--;
				list.add(templist.get(index));
				templist.remove(index);
			}
			String[] nv=new String[list.size()];
			for(int i=0;i<nv.length;i++){
			 nv[i]=(String)list.get(i);
			}
			return nv;
		}catch( Exception ex){
			
		}
		return vars;
	}

	/**
	 * Reads the tester settings from the given ini file and starts the enabled
	 * java testers that are not running yet.
	 * @param ini IniFile holding the tester settings
	 * @param sections sections of the ini file to read
	 * @param tests names of the tests to check
	 * @param testClasses tester class for each test
	 * @param testTypes type of each test; only "java" and "jre" testers are started
	 * @param runningFlags flags kept in step with currentTestNames
	 * @param enabledTests tests that may be run
	 * @return true if at least one tester was started
	 */
	public boolean testGenerator(IniFile ini, String[] sections, String[] tests,
	String[] testClasses,String[] testTypes,ArrayList runningFlags,String[] enabledTests)
	{
		boolean allsuccess=false;
		ArrayList enabled=new ArrayList();
		if(enabledTests!=null){
			for(int i=0;i<enabledTests.length;i++){
				enabled.add(enabledTests[i]);
			}
		}
		ArrayList list=new ArrayList();
		ArrayList list1=new ArrayList();
		for(int i =0;i<sections.length;i++){
			// Variables are shuffled per section, but sections keep their order, so tests from an
			// earlier section are still started first.
			String[] vars=shuffle(ini.getVariables(sections[i]));
			for(int k=0;k<vars.length;k++){
				list.add(vars[k]);
				list1.add(sections[i]);
			}
		}
		String aVars[]=new String[list.size()];
		String[] testNames=new String[list.size()];
		for(int i=0;i<aVars.length;i++){
			aVars[i]=(String)list.get(i);
			testNames[i]=(String)list1.get(i);
		}
		String[] variables=new String[aVars.length];
		String[] category=new String[aVars.length];
		String[] arguments=new String[aVars.length];
		int[] measurePeriod=new int[aVars.length];
		boolean[] runs=new boolean[aVars.length];
		for(int qCount=0;qCount<aVars.length;qCount++){
			variables[qCount]=new String(aVars[qCount]);
			category[qCount]=ini.getValue(testNames[qCount],variables[qCount]);
			// The result of trim() is discarded, so category keeps its surrounding spaces; the
			// tokens are trimmed one by one below.
			category[qCount].trim();
			StringTokenizer st=new StringTokenizer(category[qCount],",");
			if(st.countTokens()!=0){
			// The first comma-separated token marks an "-auto" entry; the second is the argument
			// string and the third the measurement period in seconds.
			if(st.nextToken().trim().equalsIgnoreCase("-auto")){
			runs[qCount]=true;
			}else
			runs[qCount]=false;
			// An entry with a single token throws NoSuchElementException here, which nothing in
			// this method catches.
			String varValue=new String(st.nextToken().trim());
			//decrypt the passwords if the command contains any
			if(varValue!=null&&varValue.toLowerCase().indexOf("password")!=-1){
			String newvarValue="";
			ArrayList tempArgsList=getParameterList(varValue);
			if(tempArgsList!=null&&!tempArgsList.isEmpty()){
			//form the command from name/value pairs
			for(int k=0;k<tempArgsList.size();k+=2){
			//get the argument name
			String argName=(String)tempArgsList.get(k);
			//get the value
			String tempValue=(String)tempArgsList.get(k+1);
			if(argName.toLowerCase().endsWith("password")){
			String passwordString=tempValue;
			String newPasswordString="";
			//several encrypted passwords are separated by "|"
			if(passwordString.indexOf("|")>-1){
				int count=0;
				StringTokenizer tempSt=new StringTokenizer(passwordString,"|");
				while(tempSt.hasMoreTokens()){
					String decryptedpasswordString=EgCrypt.decrypt(tempSt.nextToken());
					if(count==0){
						newPasswordString=decryptedpasswordString;
					}else{
						// Decrypted passwords are rejoined with "~p@ss~" rather than "|", so
						// testers have to split on that marker.
						newPasswordString=newPasswordString+"~p@ss~"+decryptedpasswordString;
					}
					count++;
				}
			}else{
				newPasswordString=EgCrypt.decrypt(passwordString);
			}
			tempValue=newPasswordString;
			}
			newvarValue=newvarValue+argName+" "+tempValue+" ";
			}
			varValue=newvarValue.trim();
			}
			}

			arguments[qCount]=varValue;
			try{
			measurePeriod[qCount]=Integer.parseInt(st.nextToken().trim());
			}catch(Exception ex){
			// A missing or non-numeric period falls back to 300 seconds.
			measurePeriod[qCount]=300;
			}
			}
			}
			for(int i=0;i<tests.length;i++){
				if(enabled.contains(tests[i])){
					String testName=tests[i];
					ArrayList argsList=new ArrayList();
					ArrayList periodList=new ArrayList();
					for(int k=0;k<variables.length;k++){
						//variables of a test start with "<test>:"; auto entries with unresolved " $" arguments are skipped
						if(variables[k].startsWith(tests[i]+":")
								&&(!runs[k]||arguments[k].indexOf(" $")<0)){
							argsList.add(arguments[k]);
							periodList.add(new Integer(measurePeriod[k]));
						}
					}
					if(argsList.size()!=0){
						String[] args=new String[argsList.size()];
						for(int k=0;k<argsList.size();k++){
							args[k]=(String)argsList.get(k);
						}
						//use the smallest measurement period of the test
						Object[] periods=periodList.toArray();
						// periods is non-empty here because argsList and periodList are filled
						// together and argsList was checked.
						int minPeriod=((Integer)periods[0]).intValue();
						if(periods.length>1){
							for(int k=1;k<periods.length;k++){
								if(((Integer)periods[k]).intValue()<minPeriod){
									minPeriod=((Integer)periods[k]).intValue();
								}
							}
						}
						this.argumentsForTest.put(testName,args);
						synchronized(lastUpdateForTest){
							// lastUpdateForTest is locked because other threads read it; a zero
							// time makes the test count as never updated.
							this.lastUpdateForTest.put(testName,new Long(0));
						}
						// Periods are stored in milliseconds, e.g. a minimum of 300 s becomes
						// 300000.
						this.measurePeriodForTest.put(testName,new Integer(minPeriod*1000));
						int index=currentTestNames.indexOf(testName);
						if(index>=0){
							// An already running test is only flagged; its new arguments and
							// period are stored in the maps above but no new tester is made.
							runningFlags.set(index,new Boolean(true));
							if(debug) System.out.println("Test "+testName+" is already running!");
						}else{
							if(debug) System.out.println("Test "+testName+" is not running yet!");
							try{
								// The name is recorded before the tester is built, so a failed
								// construction still counts as a running test and is not retried
								// on later calls.
								currentTestNames.add(testName);
								runningFlags.add(new Boolean(true));
								if(debug) System.out.println("ADDING "+tests[i]);
								if(testTypes[i].equalsIgnoreCase("java")||testTypes[i].equalsIgnoreCase("jre")){
									String name=new String(testName);
									Class cl=Class.forName(testClasses[i]);
									// A tester class must have a public constructor taking
									// (ThreadGroup, String, EgMainAgent, String, String, Long) in
									// this order.
									Constructor con=cl.getConstructor(new Class[]{Class.forName("java.lang.ThreadGroup"),
											Class.forName("java.lang.String"),Class.forName("EgMainAgent"),
											Class.forName("java.lang.String"),Class.forName("java.lang.String"),
											Class.forName("java.lang.Long")});
									Long period=new Long(lperiod);
									Object eGObject=con.newInstance(new Object[]{group,name,this,mgrIp,port,period});
									this.testerForTest.put(name,eGObject);
									Class[] paramTypes={Class.forName("[Ljava.lang.String;"),Class.forName("java.lang.Integer")};
									Object[] params=new Object[2];
									params[0]=args;
									params[1]=new Integer(minPeriod*1000);
									try{
										cl.getMethod("startTester",paramTypes).invoke(eGObject,params);
									}catch(Exception e){
										logToErrorFile("Warn",entity,e.toString()+" for "+name);
										System.err.println("Exception for test - "+name);
										e.printStackTrace();
									}
									// runningTesters is changed under this object's lock because
									// other threads may read it; the count goes up even when
									// startTester threw.
									synchronized(this){
										runningTesters++;
										allsuccess=true;
									}
									try{
										// Spacing the starts keeps testers from all starting at
										// the same moment.
										Thread.sleep(testerSuspendPeriod);
									}catch(Exception e){
									}
								}
							}catch(Exception ex){
								logToErrorFile("WARN",entity,ex.toString());
							}
						}
					}
				}
			}
		return allsuccess;
	}
	
	/**
	 * Sleeps for the smaller of the two durations.
	 */
	private void threadSleep(long min,long second){
		if(min < second){
			threadSleep(min);
		}else{
			threadSleep(second);
		}
	}
	private void threadSleep(long milliSecond){
		long endDateTime=System.currentTimeMillis()+milliSecond;
		long remaining;
		// Resetting startWork lets another thread set it to wake this sleep early; the state is
		// reset under syncFlag.
		synchronized(syncFlag){
			startWork=false;
			isInterrupted=false;
			remaining=milliSecond;
		}
		for(;remaining>0;remaining=endDateTime-System.currentTimeMillis()){
			// Each slice is clamped between minimumSleep and maxSleep, so startWork is checked at
			// least every maxSleep and a small remainder still sleeps at least minimumSleep.
			if(remaining<minimumSleep)
				remaining=minimumSleep;
			else if(remaining>EgAgentCommon.maxSleep)
				remaining=EgAgentCommon.maxSleep;
			try{
				Thread.sleep(remaining);
			}catch(InterruptedException ex){
				synchronized(syncFlag){
					isInterrupted=true;
				}
			}
			//woken up early to start working
			if(startWork)
				return;
		}
		synchronized(syncFlag){
			// After a full sleep, startWork is set so the caller proceeds as if woken.
			startWork=true;
		}
	}

	public static double getRandom(){
		// Takes the last two digits of the clock as a fraction; results below 0.1 become 0.1, so
		// the value is always in [0.1, 0.99].
		double d=System.currentTimeMillis()%100*0.01;
		if(d<0.1){
			d=0.1;
		}
		return d;
	}

	public static long getNextPeriod(int period){
		//vary the period by up to 20 percent
		double variation=0.2;
		double max=period*(1.0+variation);
		double min=period*(1.0-variation);
		// With period 300: min 240, max 360, factor 0.1 to 0.99, giving about 252 to 358; the low
		// end of the range is never reached.
		return (long)(min+getRandom()*(max-min));
	}

	public long getNextPeriod(double max,double min){
		return (long)(min+getRandom()*(max-min));
	}

	public boolean getNewTopologyFile(){
		return getHttpFileFromMgr(configInfo.getTopologyFile(remote),configInfo.getTopologyFile(local));
	}

	/**
	 * Polls every 250 ms until the thread reports done or the response-code timeout passes, then
	 * stops it and returns false.
	 */
	public boolean checkForTimeout(com.eg.ConnectionThread thread){
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(thread.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			//stop on timeout or if the clock went back
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			// The last poll is shortened so the total wait does not go past the timeout.
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				thread.interrupt();
				Thread.yield();
				thread.stop();
				return false;
			}
		}
		thread.interrupt();
		Thread.yield();
		thread.stop();
		return false;
	}

	public boolean checkForTimeout(com.eg.ConnectionThread thread,boolean z){
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		//wait at least three minutes
		long minTimeout=com.eg.EgConfigInfo.msecPerMin*3;
		if(timeout<minTimeout){
			timeout=minTimeout;
		}
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(thread.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				thread.interrupt();
				Thread.yield();
				thread.stop();
				return false;
			}
		}
		thread.interrupt();
		Thread.yield();
		thread.stop();
		return false;
	}

	public boolean checkForTimeout(downloadJarFile file,boolean z){
		// Same polling as for connection threads, with the same three-minute floor, for a jar
		// download.
		long timeout=com.eg.EgConfigInfo.getResponseCodeTimeout;
		//wait at least three minutes
		long minTimeout=com.eg.EgConfigInfo.msecPerMin*3;
		if(timeout<minTimeout){
			timeout=minTimeout;
		}
		long waited=0;
		long step=250;
		while(true){
			long start=System.currentTimeMillis();
			threadSleep(step);
			if(file.done){
				return true;
			}
			long elapsed=System.currentTimeMillis()-start;
			waited+=elapsed;
			if(waited>=timeout||elapsed<0){
				break;
			}
			long next=step;
			if(timeout-waited<next){
				next=timeout-waited;
			}
			step=next;
			if(step<=0){
				file.interrupt();
				Thread.yield();
				file.stop();
				return false;
			}
		}
		file.interrupt();
		Thread.yield();
		file.stop();
		return false;
	}

	private int validateAgent(){
		String ipV6Identifier=com.eg.EgInstallInfo.ipV6Identifier;
		int allowValue;
		// Loops until the manager accepts the agent; each retry backs off by a factor of 1.5 up to
		// a cap.
		while(true){
			if(!_isDesktopAgent){
				allowValue=timer.isValid(ipStr);
				lastConnectionTime=System.currentTimeMillis();
				if(allowValue==0){
					logToErrorFile("ERROR",entity,
							"Incompatible product version! Please check your Product License...");
					// The process exits here; the continue is never reached.
					System.exit(-1);
					continue;
				}
				if(allowValue==2){
					logToErrorFile("WARN",entity,
							"Applications executing on this server are not currently monitored by  the manager. Waiting ... "
							+ipStr);
					String agentType=EgConfigureAgent.getAgentType();
					String mgrDefaultAgent=EgConfigureAgent.getMgrDefaultAgent();
					String cliEmuStatus=EgConfigureAgent.getCliEmuStatus();
					if(mgrDefaultAgent!=null&&mgrDefaultAgent.trim().length()!=0){
						if(mgrDefaultAgent.equalsIgnoreCase("false")){
							mgrDefaultAgent="no";
						}
					}else{
						mgrDefaultAgent="no";
					}
					if(cliEmuStatus!=null&&cliEmuStatus.trim().length()!=0){
						if(cliEmuStatus.equalsIgnoreCase("false")){
							cliEmuStatus="no";
						}
					}else{
						cliEmuStatus="no";
					}
					//external and remote agents register themselves on the manager
					if(agentType!=null
							&&(agentType.equalsIgnoreCase("external")||agentType.equalsIgnoreCase("remote"))
							&&mgrDefaultAgent.equalsIgnoreCase("no")){
						String nick=new IniFile(EgInstallInfo.getInstallDir()
								+"/agent/config/eg_nick.ini").getValue("NICKNAME","Nick");
						String nickName;
						if(nick!=null&&nick.trim().length()!=0){
							int index=nick.indexOf(":");
							if(index!=-1){
								nickName=nick.substring(0,index);
							}else{
								nickName=nick;
							}
						}else{
							nickName=hostName;
							// A host name used as the nickname is cut to 32 characters; a
							// configured nickname keeps only the part before ":".
							if(nickName.length()>32){
								nickName=nickName.substring(0,32);
							}
						}
						timer.registerAgentOnTheManager(agentType,hostName,nickName,uaid,cliEmuStatus);
					}
					threadSleep(sleepPeriod);
					try{
						sleepTimeIncreaseAfterDays=Integer.parseInt(new EgTesterInfo(local)
								.getValueFor("AGENT_SETTINGS","IncreaseAgentSleepTimeAfter"));
					}catch(Exception ex){
						sleepTimeIncreaseAfterDays=2;
					}
					long startTime=readAgentStartTime(agentStartTime);
					//after the configured days the sleep period may grow up to an hour, before that up to ten minutes
					if(lastConnectionTime-startTime>sleepTimeIncreaseAfterDays*EgConfigInfo.msecPerDay){
						sleepPeriod=(long)(1.5*sleepPeriod);
						if(sleepPeriod>EgConfigInfo.msecPerHour){
							sleepPeriod=EgConfigInfo.msecPerHour;
						}
					}else{
						sleepPeriod=(long)(1.5*sleepPeriod);
						if(sleepPeriod>600000){
							sleepPeriod=600000;
						}
					}
					totalSleepPeriod+=sleepPeriod;
					checkIpAddress();
					continue;
				}
				if(allowValue<0){
					// With cluster support the failure is returned at once so the caller can try
					// another manager.
					if(EgInstallInfo.isClusterSupported){
						return allowValue;
					}
					logToErrorFile("WARN",entity,"Manager could not be contacted. Waiting ...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					checkIpAddress();
					continue;
				}
				if(allowValue==3){
					logToErrorFile("ERROR",entity,"Invalid unique agent ID...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					continue;
				}
			}else{
				allowValue=validateDesktopAgent();
				if(allowValue==0){
					logToErrorFile("ERROR",entity,"Invalid license!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==2){
					logToErrorFile("ERROR",entity,"Disallowed!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==3){
					logToErrorFile("ERROR",entity,"Could not allow automatically!!!!, eG Desktop Agent is terminated");
					return allowValue;
				}
				if(allowValue==-1){
					if(EgInstallInfo.isClusterSupported){
						return allowValue;
					}
					logToErrorFile("WARN",entity,"Manager could not be contacted. Waiting ...");
					threadSleep(sleepPeriod);
					totalSleepPeriod+=sleepPeriod;
					sleepPeriod=(long)(1.5*sleepPeriod);
					if(sleepPeriod>EgConfigInfo.msecPerHour){
						sleepPeriod=EgConfigInfo.msecPerHour;
					}
					continue;
				}
			}
			break;
		}
		// Sleep times are reset only after a successful validation, so the next outage starts
		// backing off from the initial period again.
		sleepPeriod=com.eg.EgConfigInfo.initialSleepPeriod;
		totalSleepPeriod=0;
		return allowValue;
	}

	private void reinitSleepTimes(){
		sleepPeriod=com.eg.EgConfigInfo.initialSleepPeriod;
		totalSleepPeriod=0;
	}

	private void checkLicense(){
		int allowValue=timer.isValid(ipStr);
		lastConnectionTime=System.currentTimeMillis();
		if(allowValue==0){
			logToErrorFile("ERROR",entity,"Incompatible product version! Please check your Product License...");
			// Unlike validateAgent, other results are ignored here; only an incompatible version
			// stops the agent.
			System.exit(-1);
		}
	}

}//end of EgMainAgent class
