/*
 * Runs, on its own thread, every discovery probe class listed for one host IP address, one per
 * server type, and records what they find in tables and counters held by the parent discovery
 * object. The constructor checks the three parallel input arrays, bumps the parent's start counter
 * and starts the thread itself, so callers never call start(). run() walks the server types in
 * order. Network device types are found either by an SNMP OID check or by a probe that is retried
 * with each stored credential. Other types go through a single probe call. Flags for a
 * high-priority phase and a low-priority phase decide when the walk may stop early, and the
 * parent's end counter is bumped once the walk finishes. Warnings go to an append-only log that is
 * rolled into numbered backups once it reaches 5 MiB.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSnmpDiscovery;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/** class for invoking util class scripts using command lines.* */
class StartTestForIPAddresses extends Thread 
{
        /**
         * Tag written between the level and the message in every line that logToDiscFile appends.
         */
        private String entity           = "EgAgentExtDiscovery";
        /**
         * Path that logToDiscFile appends to. It is built from the same install directory and name
         * that checkRollLog rotates, so the two must stay in step.
         */
        private String errorFile        = EgInstallInfo.getInstallDir() + "/agent" + "/logs" + "/AgentDiscLog";
        
        /**
         * Owner of the shared discovery tables and counters read and written by run(). Its monitor
         * is also the lock taken around counter updates and log writes.
         */
        EgAgentExtDiscovery parent;
        String hostIp;
        /**
         * serverTypes, testClasses and tempVals are parallel arrays read with the same index. The
         * constructor keeps them only when all three have the same length.
         */
        String[] serverTypes;
        String[] testClasses;
        /**
         * Each entry is an argument fragment appended as-is to the probe command line, for example
         * "-port NULL". Its exact text decides which network discovery path run() takes.
         */
        String[] tempVals;
        ThreadGroup threadGroup;
        IniFile discoveryTmpPtr;
        String autoManage;
        /**
         * Probe classes from the parent, indexed like serverTypes. A short array or a null entry
         * makes run() log an error for that server type rather than stop.
         */
        Class[] classes = null;
        String snmpCommunityStrings;
        
        /**
         * Set in run() when some probe returns a hit while the thread is not in the low-priority
         * phase. It is read at the last high-priority index to decide whether to stop.
         */
        boolean updateHighComp = false;
        /**
         * True while the walk is trying low-priority server types. It starts true when there are
         * no high-priority types and duplicates are not allowed.
         */
        boolean discoverLowPriority = false;
        /**
         * Set when a probe hits during the low-priority phase. From then on, each low-priority
         * type tried triggers the check for whether its whole priority group has been covered.
         */
        boolean updateLowComp = false;
        /**
         * Retry count passed through unchanged to the SNMP OID check and to the network probes as
         * "-snmpRetries".
         */
        String snmpDiscRetries = null;
        
        /** Creates the discovery thread for the given IP address and starts it * */
        public StartTestForIPAddresses(String hostIp, String[] serverTypes, String[] testClasses,String[] tempVals,String snmpDiscRetries,ThreadGroup group,EgAgentExtDiscovery parent)
        {
                // Places the thread in the caller's group, named after the IP at first. setName
                // replaces that name later, but only when validation passes.
                super(group, hostIp);
                // When an array is null or the lengths differ, the thread is never started and
                // startThreads is left unchanged, so the only trace of the IP is the warning in
                // the log.
                if(serverTypes!=null&&testClasses!=null&&tempVals!=null)
                {
                    if((serverTypes.length==testClasses.length)&&(serverTypes.length==tempVals.length))
                    {
                        this.parent = parent;
                        this.hostIp = new String(hostIp);
                        this.serverTypes = serverTypes;
                        this.testClasses = testClasses;
                        this.tempVals = tempVals;
                        this.snmpDiscRetries = snmpDiscRetries;
                        // startThreads here and endThreads at the end of run() form a pair of
                        // counters on the parent. Both are only changed while holding the parent
                        // lock, so concurrent threads cannot lose an increment.
                        synchronized (parent)
                        {
                                // A new object always has classes null at this point, so this
                                // takes the parent's array reference. The array is shared, not
                                // copied.
                                if (classes == null)
                                        classes = parent.classPtrs;
                                parent.startThreads++;
                        }
                        
                        setName("StartTestForIPAddresses");
                        // The thread starts before the constructor returns, which is why every
                        // field run() reads is assigned above this call.
                        start();
                    }
                    else
                    {
                        logToDiscFile("Warn","servertype count is not match with testclasses,Port values for IP:"+hostIp);
                    }
                }
                else
                {
                        logToDiscFile("Warn","Invalid servertype,testclasses,Port values for IP:"+hostIp);
                }
                
        }
        
        /**
         * StartTestForIPAddresses Thread to start the Util classes for the given server types
         * and testclasses.
         */
        public void run()
        {
                // Name of the public method taking a single String that is looked up by reflection
                // on every probe class.
                String methodname = "startTest";
                // This local shadows the field with the same text. The "-hostIp" and "-hostName"
                // arguments and the host-name field of each stored result therefore always carry
                // the same IP string.
                String hostIp = this.hostIp;
                // One SNMP helper serves every OID check made by this thread.
                EgSnmpDiscovery snmp = new EgSnmpDiscovery();
                // Index of the last high-priority server type, where the phase decision near the
                // end of the loop runs. For example, highIndex 3 gives count 2, so the decision
                // follows the third type. highIndex 0 gives -1, which no index matches.
                int count = (parent.highIndex)-1;
                // With no high-priority types and duplicates disallowed, the walk is in the
                // low-priority phase from the first server type.
                if((parent.highIndex==0) && parent.allowDuplicates.equalsIgnoreCase("false"))
                {
                        discoverLowPriority = true;
                }
                // Low-priority server types already tried, whether they found anything or not.
                // checkLowpriorityComp compares this list with the members of a priority group.
                ArrayList discAL = new ArrayList();
                outerloop:
                for (int i=0; i<serverTypes.length; i++)
                {
                        Class c = null;
                        try{
                            // An index past the end of classes throws here. The exception is
                            // swallowed and c stays null, so the else branch at the bottom of the
                            // loop logs the type.
                            c = classes[i];
                        }catch(Exception ex){
                            // no class available for this server type
                        }
                        if(c!=null)
                        {
                                // The parent table is shared by all threads. A network hit stored
                                // further down in this method also puts the IP here, which ends
                                // this walk at the next server type.
                                if(parent.discDoneHT.containsKey(this.hostIp))
                                {
                                        System.out.println("[StartTestForIPAddresses]This IP Address "+this.hostIp+" already found in discovery done List.So We Skip the discovery:"+serverTypes[i]+",Port:"+tempVals[i]);
                                        break outerloop;
                                }
                                String[] instOut = null;
                                // Types that have a key in networkDevHT are network devices, and
                                // the value is the OID string used by the SNMP check. All other
                                // types take the application branch.
                                if((parent.networkDevHT.containsKey(serverTypes[i])))
                                {
                                     // The application branch adds IPs to this list, so network
                                     // probes are not run for a host already identified as an
                                     // application. The low-priority bookkeeping still runs so
                                     // that a completed group can end the walk.
                                     if(parent.NotRunNWIPList.contains(this.hostIp))
                                     {
                                       System.out.println("[StartTestForIPAddresses]This IP Address "+this.hostIp+" already found in don't run N/W discovery List.So we skip the discovery");
                                       if(discoverLowPriority)
                                       {
                                           discAL.add(serverTypes[i]);
                                       }
                                       if(discoverLowPriority && updateLowComp)
                                       {
                                           String serverType =  serverTypes[i];
                                           boolean fndcomp = checkLowpriorityComp(serverType,discAL);
                                           if(fndcomp)
                                           {
                                                System.out.println("[StartTestForAddress]Break discovery [Component already found and Server type iteration completed with same priority] for IP address::"+this.hostIp+",Server Type::"+serverType);

                                                break outerloop; 
                                           }
                                       }
                                       // Moves on to the next server type without the result
                                       // handling and without the phase decision that follows it.
                                       continue;
                                     }
                                     //need to find oid based on servertypes & community and port no.
                                     Object obj = null;
                                     String snmpCommunity=null;
                                     String snmpVersion=null;
                                     // First network case: port is "-port NULL" and the type is
                                     // not in nwDevExeCodeList. Detection then relies only on the
                                     // SNMP OID answering, and no probe class is instantiated.
                                     if ((tempVals[i].trim().equalsIgnoreCase("-port NULL")) && (!parent.nwDevExeCodeList.contains(serverTypes[i])))
                                     {
                                         // Built in the same shape as a probe's output: element 0
                                         // is a format header, and element 1 is the hit entry or
                                         // stays null when nothing answers.
                                         String[] instOut2 = new String[2];
                                         instOut2[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
                                         instOut2[1] = null;
                                         
                                         try
                                         {
                                             String oidstring = (String)parent.networkDevHT.get(serverTypes[i]);
                                             if(oidstring!=null && oidstring.trim().length()>0)
                                             {
                                                 // credentialHT maps an SNMP version to a list of
                                                 // community strings. Every community of every
                                                 // version is tried until the device answers the OID.
                                                 if(parent.credentialHT!=null && parent.credentialHT.size()>0)
                                                 {
                                                     Enumeration cred_enum = parent.credentialHT.keys();
                                                    hop:
                                                     while(cred_enum!=null && cred_enum.hasMoreElements())
                                                     {
                                                         // Hashtable key order is unspecified, so when
                                                         // several versions would answer, which one is
                                                         // recorded is not fixed.
                                                         snmpVersion = (String)cred_enum.nextElement();
                                                         if(snmpVersion!=null && snmpVersion.trim().length()!=0)
                                                         {
                                                                ArrayList communityArr = (ArrayList) parent.credentialHT.get(snmpVersion);
                                                                if(communityArr!=null && communityArr.size()>0)
                                                                {
                                                                    for(int l=0;l<communityArr.size();l++)
                                                                    {
                                                                        snmpCommunity = (String)communityArr.get(l);
                                                                        boolean status = false;
                                                                        // A true return is taken as proof that the device is
                                                                        // this server type. The version and community that
                                                                        // produced it stay in the local variables for the
                                                                        // credential table.
                                                                        status = snmp.runSnmpCmdForOid(oidstring,this.hostIp,parent.discTimeOut,snmpCommunity,snmpVersion,snmpDiscRetries);
                                                                        if(status)
                                                                        {
                                                                            // the device answered the oid, so record it as discovered
                                                                            instOut2[1] = new StringBuffer().append(serverTypes[i]).append(":").append(hostIp).append(":NULL=").append(serverTypes[i]).append(",").append(this.hostIp).append(",").append(hostIp).append(",NULL,no").toString();
                                                                            // Leaves both credential loops at once, so
                                                                            // snmpVersion and snmpCommunity keep the pair that
                                                                            // answered.
                                                                            break hop;
                                                                        }
                                                                    }//for
                                                                }//if
                                                                // Checked again after each version's communities are
                                                                // exhausted, so no further versions are tried once
                                                                // element 1 holds a hit.
                                                                if(instOut2!=null && instOut2.length>=1 && instOut2[1]!=null)
                                                                {
                                                                    break hop;
                                                                }
                                                          }//if
                                                     }
                                                 }//if
                                             }//if                                                         
                                        }
                                        catch (Exception excp)
                                        {
                                            // A failure is only logged. obj is still set to
                                            // instOut2 below, so the common result handling sees a
                                            // null entry and records nothing.
                                            logToDiscFile("Error:","Exception occur in Network device discovery through oid :"+excp.toString());
                                        }
                                         obj = instOut2;
                                     }
                                     else if((tempVals[i].trim().equalsIgnoreCase("-port NULL")) )
                                     {
                                         // Second network case: port "-port NULL" for a type
                                         // listed in nwDevExeCodeList. The probe class itself is
                                         // run once per stored credential.
                                         boolean fromAgentDiscovery =  true;
                                         if(parent.credentialHT!=null && parent.credentialHT.size()>0)
                                         {
                                             Enumeration cred_enum = parent.credentialHT.keys();
                                            hop:
                                                 while(cred_enum!=null && cred_enum.hasMoreElements())
                                                 {
                                                     snmpVersion = (String)cred_enum.nextElement();
                                                     if(snmpVersion!=null && snmpVersion.trim().length()!=0)
                                                     {
                                                            ArrayList communityArr = (ArrayList) parent.credentialHT.get(snmpVersion);
                                                            if(communityArr!=null && communityArr.size()>0)
                                                            {
                                                                for(int l=0;l<communityArr.size();l++)
                                                                {
                                                                    String comm = communityArr.get(l).toString();
                                                                    // Only the text before the first "#eghash#" marker
                                                                    // of a stored entry is sent as the community.
                                                                    snmpCommunity = comm.split("#eghash#")[0];
                                                                    // Example: timeout 10, type T, host h, version v2
                                                                    // and retries 2 give "-timeout 10 -server T -hostIp
                                                                    // h -hostName h -port NULL -snmpCommunity c
                                                                    // -fromAgentDiscovery true -snmpVersion v2
                                                                    // -snmpRetries 2".
                                                                    String arg = new String("-timeout "+parent.discTimeOut+" "+"-server "+serverTypes[i]+" "+"-hostIp "+this.hostIp+" "+"-hostName "+hostIp+" "+tempVals[i]+" "+"-snmpCommunity "+snmpCommunity+" "+"-fromAgentDiscovery "+fromAgentDiscovery+" "+"-snmpVersion "+snmpVersion+" "+"-snmpRetries "+snmpDiscRetries);
                                                                    try
                                                                    {
                                                                        // A new probe instance is made for every attempt.
                                                                        // Reflection needs a public no-argument constructor
                                                                        // and a public startTest(String). Any failure,
                                                                        // including one inside the probe, ends up in the
                                                                        // catch below.
                                                                        Object testObj = c.newInstance();
                                                                        Class[] args = { Class.forName("java.lang.String") };
                                                                        Object[] inputs = new Object[1];
                                                                        inputs[0] = new String(arg);
                                                                        obj = c.getMethod(methodname, args).invoke(testObj, inputs);
                                                                   }
                                                                   catch (Exception e)
                                                                   {
                                                                        // Log writes are made under the parent lock so that
                                                                        // concurrent threads do not interleave lines in the
                                                                        // shared file.
                                                                        synchronized (parent)
                                                                        {
                                                                                logToDiscFile("Warn", testClasses[i] + " " +e.toString());
                                                                        }
                                                                        // Skips to the next community. obj keeps whatever an
                                                                        // earlier attempt returned.
                                                                        continue;
                                                                   }
                                                                   String[] result = (String[]) obj;
                                                                   // Probe output keeps a header in element 0 and
                                                                   // entries from element 1, so a non-null element 1
                                                                   // means this credential found the device.
                                                                   if(result!=null && result.length>=1 && result[1]!=null)
                                                                   {
                                                                        break hop;
                                                                   }
                                                                }//for
                                                            }//if
                                                            String[] result = (String[]) obj;
                                                            if(result!=null && result.length>=1 && result[1]!=null)
                                                            {
                                                                 break hop;
                                                            }
                                                      }//if
                                                 }
                                         }//if
                                     }
                                     else      // non-sql database
                                     {
                                             // Third network case: an explicit port. The probe
                                             // runs once, without SNMP arguments, so snmpCommunity
                                             // and snmpVersion stay null and no credential entry
                                             // is recorded for a hit.
                                             String arg = new String("-timeout "+parent.discTimeOut+" "+"-server "+serverTypes[i]+" "+"-hostIp "+this.hostIp+" "+"-hostName "+hostIp+" "+tempVals[i]);
                                             try
                                             {
                                                Object testObj = c.newInstance();
                                                Class[] args = { Class.forName("java.lang.String") };
                                                Object[] inputs = new Object[1];
                                                inputs[0] = new String(arg);
                                                obj = c.getMethod(methodname, args).invoke(testObj, inputs);
                                            }
                                            catch (Exception e)
                                            {
                                                synchronized (parent)
                                                {
                                                        logToDiscFile("Warn", testClasses[i] + " " +e.toString());
                                                }
                                                // Here continue moves on to the next server type,
                                                // skipping result handling and the phase decision.
                                                continue;
                                            }
                                      }
                                     // All three network cases meet here. obj is expected to be a
                                     // String[] laid out as a header followed by entries.
                                     instOut = (String[]) obj;
                                     if ((instOut != null) && (instOut.length >= 1))
                                     {
                                             // Starts at 1 to skip the header. Every non-null
                                             // entry is stored, and with equal keys each one
                                             // overwrites the previous, so the last entry wins.
                                             for (int k=1; k<instOut.length; k++)
                                             {
                                                     if (instOut[k] != null)
                                                     {
                                                             // Marks the IP as done for every thread. The next
                                                             // iteration's check then ends this walk.
                                                             parent.discDoneHT.put(this.hostIp,instOut[k]);
                                                             // Key example: type T on IP h gives "Network_h_T".
                                                             // The same key is used in the result table and in
                                                             // the credential table.
                                                             String key = "Network_"+this.hostIp+"_"+serverTypes[i];
                                                             // Four fields joined by "~#~": server type, host
                                                             // name, IP and port fragment. Host name and IP are
                                                             // the same string here, so the value for T on h is
                                                             // "T~#~h~#~h~#~-port NULL".
                                                             String value = new String(serverTypes[i]+"~#~"+hostIp+"~#~"+this.hostIp+"~#~"+tempVals[i]);
                                                             ArrayList value_arr = new ArrayList();
                                                             if(value!=null && value.trim().length()>0)
                                                             {
                                                                 value_arr.add(value);
                                                                 // A one-element list replaces any earlier entry
                                                                 // under this key.
                                                                 parent.discResultHT.put(key,value_arr);
                                                             }

                                                             // Only the SNMP-based cases leave both values set,
                                                             // and then only the pair that answered. This records
                                                             // which credentials reached the device.
                                                             if(snmpCommunity!=null && snmpCommunity.trim().length()>0 && snmpVersion!=null && snmpVersion.trim().length()>0)
                                                             {

                                                                 ArrayList discCompCredentailArr = new ArrayList();                                                                               
                                                                 discCompCredentailArr.add(snmpVersion);
                                                                 discCompCredentailArr.add(snmpCommunity);
                                                                 parent.discCompCredentailHT.put(key,discCompCredentailArr);
                                                             }
                                                     }
                                             }
                                     }
                                }
                                else
                                {
                                        // Application branch: one probe call per server type, with
                                        // the community strings held by this object appended as
                                        // "-snmpCommunity".
                                        String arg = new String("-timeout "+parent.discTimeOut+" "+"-server "+serverTypes[i]+" "+"-hostIp "+this.hostIp+" "+"-hostName "+hostIp+" "+tempVals[i]+" "+"-snmpCommunity "+snmpCommunityStrings);
                                        System.out.println("[StartTestForIPAddresses_App]Application discovery begining hostName:"+hostIp+",for IP Address:"+this.hostIp+",Iteration value3:"+i+",argument:"+arg);
                                        try
                                        {
                                                Object testObj = c.newInstance();
                                                Class[] args = { Class.forName("java.lang.String") };
                                                Object[] inputs = new Object[1];
                                                inputs[0] = new String(arg);
                                                // The invocation, the cast and all parsing sit
                                                // inside one try. Any failure logs a warning and
                                                // moves on to the next server type.
                                                instOut = (String[]) c.getMethod(methodname, args).invoke(testObj, inputs);
                                                if ((instOut != null) && (instOut.length >= 1))
                                                {
                                                        // Entries start at index 1, and the break below
                                                        // means only the first non-null entry is recorded
                                                        // for the type.
                                                        for (int k=1; k<instOut.length; k++)
                                                        {
                                                                if (instOut[k] != null)
                                                                {
                                                                        // Listing the IP here makes later network types for
                                                                        // this host skip their probes.
                                                                        if(!parent.NotRunNWIPList.contains(this.hostIp))
                                                                        {
                                                                            parent.NotRunNWIPList.add(this.hostIp);
                                                                        }
                                                                        String key = "App_"+this.hostIp+"_"+serverTypes[i];
                                                                        String mapStr = instOut[k];
                                                                        String portNo = tempVals[i];
                                                                        if (tempVals[i].trim().indexOf(":") > -1)
                                                                        {                                                                                       
                                                                            // the discovered port is the third ':' separated field of the output key
                                                                            StringTokenizer st = new StringTokenizer(mapStr,"=");
                                                                            String nonUsedKey = null;
                                                                            String value = null;
                                                                            // The entry is split on "=". Each pass reads a key
                                                                            // token and then a value token. If a key has nothing
                                                                            // after "=", nextToken throws and the catch below
                                                                            // logs and skips the type.
                                                                            while(st.hasMoreTokens())
                                                                            {
                                                                                  nonUsedKey = (String)st.nextToken();
                                                                                  value = (String)st.nextToken();
                                                                                  if(nonUsedKey!=null && nonUsedKey.trim().length()>0 && nonUsedKey.trim().indexOf(":") > -1)
                                                                                  {
                                                                                      // Reads ':' fields three at a time and keeps the
                                                                                      // third as the port. For example,
                                                                                      // "T:h:8080=T,h,h,8080,no" gives portNo "8080". With
                                                                                      // more fields, the last complete triple wins.
                                                                                      StringTokenizer st_nonusedKey = new StringTokenizer(nonUsedKey,":");
                                                                                      while(st_nonusedKey.hasMoreTokens())
                                                                                      {
                                                                                          nonUsedKey = (String)st_nonusedKey.nextToken();
                                                                                          nonUsedKey = (String)st_nonusedKey.nextToken();
                                                                                          portNo = (String)st_nonusedKey.nextToken();
                                                                                      }
                                                                                    
                                                                                  }
                                                                            }
                                                                        }

                                                                        // The port field is either the raw tempVals fragment
                                                                        // or, for fragments containing ':', the port parsed
                                                                        // from the probe output.
                                                                        String value = new String(serverTypes[i]+"~#~"+hostIp+"~#~"+this.hostIp+"~#~"+portNo);
                                                                        ArrayList value_arr = new ArrayList();
                                                                        if(value!=null && value.trim().length()>0)
                                                                        {
                                                                            value_arr.add(value);
                                                                            parent.discResultHT.put(key,value_arr);
                                                                        }
                                                                        System.out.println("[StartTestForIPAddresses-App]We found the IP address:"+this.hostIp+",as the Application:"+serverTypes[i]+",Port:"+tempVals[i]+",Output:"+instOut[k]);
                                                                        break;
                                                                }
                                                        }
                                                }
                                        }
                                        catch (Exception e)
                                        {
                                                synchronized (parent)
                                                {
                                                        logToDiscFile("Warn", testClasses[i] + " " +e.toString());
                                                }
                                                continue;
                                        }
                                }
                                // Any non-null entry past the header sets the flag for the current
                                // phase. The low phase sets updateLowComp and the high phase sets
                                // updateHighComp; neither flag is ever cleared.
                                synchronized (parent)
                                {
                                        if ((instOut != null) && (instOut.length >= 1))
                                        {

                                                for (int k=1; k<instOut.length; k++)
                                                {
                                                        if (instOut[k] != null)
                                                        {
                                                                if(discoverLowPriority)
                                                                {
                                                                    if(!updateLowComp)
                                                                        updateLowComp = true;        
                                                                }
                                                                else
                                                                {
                                                                    if(!updateHighComp)
                                                                        updateHighComp = true;
                                                                }
                                                        }
                                                }
                                        }
                                }
                                // Every low-phase type tried is added, hit or not, because a group
                                // counts as covered once all of its members have been attempted.
                                if(discoverLowPriority)
                                {
                                    discAL.add(serverTypes[i]);
                                }
                                // Once the low phase has found something, the walk stops as soon
                                // as the group of the current type has been fully attempted.
                                if(discoverLowPriority && updateLowComp)
                                {
                                    String serverType =  serverTypes[i];
                                    boolean fndcomp = checkLowpriorityComp(serverType,discAL);
                                    if(fndcomp)
                                    {
                                        System.out.println("[StartTestForAddress]Break discovery [Component already found and Server type iteration completed with same priority] for IP address:"+hostIp+",Server Type:"+serverType);
                                        break outerloop; 
                                    }
                                }
                                // Phase decision after the last high-priority type. Duplicates
                                // disallowed with a high hit stops the walk. Duplicates disallowed
                                // without a hit switches to the low phase for the remaining types.
                                // Duplicates allowed keeps the high phase, so every type is tried.
                                if(count ==  i)
                                {
                                        if(parent.allowDuplicates.equalsIgnoreCase("false") && updateHighComp)
                                        {
                                             discoverLowPriority = false;
                                             break outerloop; 
                                        }
                                        else if(parent.allowDuplicates.equalsIgnoreCase("false") && !updateHighComp)
                                        {
                                            discoverLowPriority = true;
                                        }
                                        else if(parent.allowDuplicates.equalsIgnoreCase("true"))
                                        {
                                            discoverLowPriority = false;
                                        }
                                }
                        }
                        else
                        {
                                // Logged when no probe class exists for this index. The loop then
                                // carries on with the next server type.
                                logToDiscFile("Error","className for the "+serverTypes[i]+",servertype is null:"+this.hostIp);
                        }
                }
                // Paired with the startThreads increment in the constructor and taken under the
                // same lock.
                synchronized (parent)
                {
                        parent.endThreads++;
                }
       }
        
       /**
        * Looks up this type's group name in the LOW_PRIORITY_COMPONENTS section of the agent test
        * ini file, then that group's member set in LowPriorityComponents. It returns true for a
        * one-member group, or when every member is already in discLows. A group name missing from
        * the table gives false.
        */
       private boolean checkLowpriorityComp(String serverType,ArrayList discLows)
       {
        String workingDir = EgInstallInfo.getInstallDir();
        String fileName = workingDir + "/" + "agent" + "/" + "config" + "/" + "eg_agentTests.ini";
        // The ini file is opened and read again on every call.
        IniFile file = new IniFile(fileName);
        boolean foundcomp = false;
        String app_name = file.getValue("LOW_PRIORITY_COMPONENTS", serverType);
        if(parent.LowPriorityComponents.containsKey(app_name))
        {
            TreeSet lowPrirotyComp = (TreeSet)parent.LowPriorityComponents.get(app_name);
            // Example: for group {A,B,C}, discLows [A,B] gives false, and adding C gives true.
            if(lowPrirotyComp.size()>1)
            {
                boolean sameLevelServer_discovered = false;
                // The loop stops at the first member not yet tried, so a single missing member
                // makes the whole group incomplete.
                for (Iterator iterator = lowPrirotyComp.iterator(); iterator.hasNext();)
                {
                    String serverTypes = (String) iterator.next();
                    if(discLows.contains(serverTypes))
                    {
                        sameLevelServer_discovered = true;
                    }
                    else
                    {
                        sameLevelServer_discovered = false;
                        break;
                    }
                }
                if(sameLevelServer_discovered)
                    foundcomp = true;
               
            }
            else
            {
                foundcomp = true;
            }
        }
       return foundcomp;
        
    }
        /**
         * Rolls the log first if it is large, then appends one line of the form "time type entity:
         * message". If the file cannot be opened, a notice goes to stderr and the message is
         * dropped.
         */
        private void logToDiscFile(String type,String error)
        {
            EgDateInfo egtime = new EgDateInfo();
            PrintWriter pw = null;
            String time = egtime.egetDate();
            try{
                checkRollLog();
                pw = new PrintWriter(new FileWriter(errorFile,true));
            }catch(Exception e){
                System.err.println("Cannot open log file ");
                return;
            }
            // PrintWriter does not throw on write errors, so a failed write passes silently.
            pw.println(new String(time+" "+type+" "+entity+": "+error));
            pw.close();
        }
        /**
         * When the log has reached 5 MiB, numbered backups are shifted up by one, the live log
         * becomes ".1", and whatever is left of the live file is deleted. The next append then
         * creates a fresh file.
         */
        public void checkRollLog()
        {
                File    logFile         = null;
                // 5242880 bytes equals 5 × 1024 × 1024, the size at which the live log is rolled.
                double  size            = 5242880;
                int     keepcount       = 10;
                int     maxcount        = 0;
                String  STR_LOG_NAME = "AgentDiscLog";

                logFile         = new File(EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/" + STR_LOG_NAME);

                if ((logFile.exists()==true) && (logFile.length()>=size))
                {
                        maxcount = keepcount;
                        keepcount = maxcount;
                        // Highest numeric suffix among existing backups, or 0 when there are none.
                        maxcount = findLastFileNumber();

                        // Shifting starts from the lower of the highest existing suffix and
                        // keepcount-1. For example, backups .1 to .3 give 3, so .3→.4, .2→.3 and
                        // .1→.2. Backups up to .12 give 9, so no rename targets a name above .10.
                        int startCount = 0;
                        if (maxcount<keepcount)
                                startCount = maxcount;
                        else
                                startCount = keepcount-1;

                        int i;
                        for (i=startCount; i>0; i--)
                        {
                                EgInstallInfo.fileRename(EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/" + STR_LOG_NAME+'.'+i,
                                                                                EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/" + STR_LOG_NAME+'.'+(i+1));
                        }
                        // The loop above ends with i at 0 whenever startCount is not negative, so
                        // the live log is renamed to ".1" after the shift.
                        if (i==0)
                        {
                                EgInstallInfo.fileRename(EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/" + STR_LOG_NAME,
                                                                                EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/" + STR_LOG_NAME+'.'+(1));
                        }
                        // Removes the live log if it still exists after the rename, so logging
                        // restarts in an empty file.
                        if (logFile.exists()==true)
                                logFile.delete();
                }
        }

        /**
         * Scans the log directory for plain files whose name contains "AgentDiscLog" and parses
         * the text after the last dot as an integer. It returns the largest value, or 0. For
         * example, AgentDiscLog, AgentDiscLog.1 and AgentDiscLog.4 give 4, because the name
         * without a dot is skipped.
         */
        public int findLastFileNumber()
        {
                int     maxCount        = 0;
                int     toInt           = 0;
                File[]  files           = null;
                String  STR_LOG_NAME = "AgentDiscLog";

                try
                {
                        File dir = new File(EgInstallInfo.getInstallDir() + "/" + "agent" + "/" + "logs" + "/");
                        if (dir!=null)
                        {
                                if (dir.exists()==true)
                                {
                                        files = dir.listFiles();
                                        if (files!=null)
                                        {
                                                if (files.length>0)
                                                {
                                                        for (int i=0, k=files.length; i<k; i++)
                                                        {
                                                                if (files[i].isDirectory()==false)
                                                                {
                                                                        String temp = files[i].getName();
                                                                        // This is a substring match, so any file whose name
                                                                        // merely contains the log name is considered too.
                                                                        if (temp.indexOf(STR_LOG_NAME)!=-1)
                                                                        {
                                                                                if (temp.lastIndexOf(".")>=0)
                                                                                {
                                                                                        temp = temp.substring(temp.lastIndexOf(".")+1);
                                                                                        toInt = 0;
                                                                                        try
                                                                                        {
                                                                                                // A suffix that is not a number, such as one from an
                                                                                                // unrelated file, is skipped and does not affect the
                                                                                                // maximum.
                                                                                                toInt = Integer.parseInt(temp);
                                                                                        }
                                                                                        catch(Exception innrExcp)
                                                                                        {
                                                                                                files[i] = null;
                                                                                                continue;
                                                                                        }

                                                                                        if (maxCount<toInt)
                                                                                                maxCount = toInt;

                                                                                        files[i] = null;
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                catch(Exception excp)
                {
                        // On an unexpected error the stack trace is printed, and the largest
                        // number found so far is returned.
                        excp.printStackTrace();
                }

                return maxCount;
        }
}
