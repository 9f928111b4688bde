/*
 * Lists the RAID groups of a storage array through its CLI and reports fifteen numeric measures
 * per group, keyed "<type> ID <id>". The constructor reads the connection settings, the timeout,
 * an ignore-invalid flag and a comma-separated exclusion list. computeMeasures first gets a table
 * of LUN names from lnHelp, then runs the getrg command through executeCommand. It walks the
 * output, collecting fields until the "LEGAL RAID TYPES" line closes a group and triggers its
 * report. The disk and LUN lists of each group are also kept in the public tables ddListOfDisks
 * and ddListOfLuns, which are rebuilt on every call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionRaidTest extends GenericTest {

 EgUtilities egu;
 ClariionLunHelper lnHelp = null;
 /**
  * Maps each group key to its list of disk entries; groups that are skipped for being invalid or
  * excluded are still stored here.
  */
 public Hashtable ddListOfDisks = null;
 public Hashtable ddListOfLuns = null;
 
 String disableRG = "";
 String hideRG = "";
 /**
  * Group ids from Exclude_RaidGroup split on commas; checkExRg compares each with the parsed
  * RAIDGROUP ID value.
  */
 String [] rgHide = null;
 String sanIP = "";
 String rptName = "";
 String procName = "";
 String tmpCmd = "";
 String sys_OS = null;
 String arrayName = "";
 String userName = "";
 String passWord = "";
 String str_timeout = "";
 String cliPath = "";
 
 long timeout = 0;
 long tmp_timeout = 300;
 
 /**
  * True only when Ignore_Invalid_RaidGroups is "true" or "yes" in any case; groups in the Invalid
  * or Halted state are then not reported.
  */
 boolean isIgnoreInvalidRG = false;
 
 public ClariionRaidTest(String[] args) {
        super(args);
        setMeasureCount(15);
        egu = EgUtilities.createInstance();
        lnHelp = new ClariionLunHelper(args);
        this.isDynamicInfoTest=true;
        sanIP = getValueForParam("Clariion_IP");
        userName=getValueForParam("username");
        passWord=getValueForParam("password");
        cliPath = getValueForParam("NavisecCLIPath");
        str_timeout=getValueForParam("timeout");
        
        // A non-numeric value is logged and replaced by 300, the same default used when the
        // parameter is blank.
        if(str_timeout==null || str_timeout.trim().length()==0){
            tmp_timeout= 300;
        }else{
            try{
                tmp_timeout=Long.parseLong(str_timeout);
            }catch(Exception e){
                logToErrorFile("Error","ClariionRaidTest.constructor===>timeout",e.toString());
                tmp_timeout = 300;
            }
        }
        
        rptName = this.reportingName;
        if (arrayName == null) {
            arrayName = "";
        }
        if (sanIP == null) {
            sanIP = "";
        }
	   sys_OS = System.getProperty("os.name");
       if(sys_OS == null){
                logToErrorFile("Error","ClariionRaidTest.constructor","Operating System Name not Found");
                return;
        }
       sys_OS = sys_OS.trim().toUpperCase();
       // The trailing separator lets cliPath be joined with the executable name; e.g. "/opt/cli"
       // becomes "/opt/cli/".
       if(sys_OS.trim().startsWith("WIN")){
                cliPath.replace('/','\\');
                if(!cliPath.endsWith("\\"))
                cliPath+="\\";
            }
       else{
                cliPath.replace('\\','/');
                if(!cliPath.endsWith("/"))
                cliPath+="/";
            }
        disableRG = getValueForParam("Ignore_Invalid_RaidGroups");
        if(disableRG==null){
	   isIgnoreInvalidRG = false;
	}

	if(disableRG!=null && (disableRG.equalsIgnoreCase("true") || disableRG.equalsIgnoreCase("yes") )){
		isIgnoreInvalidRG = true;
	}

	hideRG = getValueForParam("Exclude_RaidGroup");
	if(hideRG==null)
		hideRG="";
	else if (hideRG.length()>1){
	 hideRG = hideRG.trim();
		StringTokenizer stTemp = null;
        try{
		stTemp = new StringTokenizer(hideRG,",");
		int tmpI = stTemp.countTokens();
		rgHide = new String[tmpI];
		for(int i=0;i<tmpI;i++){
			rgHide[i] = new String();
			rgHide[i] = stTemp.nextToken();
			if(debug)System.out.println("Hide Luns Descriptor value===="+">"+rgHide[i]);
		}
	       }catch(Exception e){
		logToErrorFile("Error:","ClariionRaidTest.Constructor:",e.toString());
		}
	}

 }
 
 public void computeMeasures(Hashtable h){
  
    // Clamped to 3..600 for the CLI's -t option and for the LUN lookup, while the thread wait
    // below uses the unclamped value plus 10.
    long t1 = tmp_timeout;
    if(t1<3)
            t1=3;
    if(t1>600)
            t1=600;
    
	// The LUN table is fetched before getrg runs; a null or empty table leaves every group's LUN
	// list empty, so its LUN count is 0.
	Hashtable lunName = lnHelp.getLunName(cliPath,sanIP,userName,passWord,t1,sys_OS);
            
    String cmd = "-h "+sanIP+" -User "+userName+" -Password "+passWord+" -scope 0 -t "+t1+" "+"getrg";
    String cmd_Exe = "\""+cliPath+"naviseccli"+"\" "+cmd;
    
    timeout = tmp_timeout + 10;
	ArrayList oplst = executeCommand(cmd_Exe,timeout,cmd,debug);
            // Failures here only log and return, without setting configError.
            if(oplst==null || oplst.size()<2){
                logToErrorFile("Error:","ClariionRaidTest.computeMeasures","Raid Group measures not available");
                return;
            }
            
            ArrayList str = (ArrayList)oplst.get(0);
            ArrayList err = (ArrayList)oplst.get(1);
            if(err != null && err.size() > 0) {
                logToErrorFile("Error:","ClariionRaidTest.Constructor:","Command Execution error "+err);
                return;
            }
            
            if(str == null || str.size() == 0) {
                logToErrorFile("Error:","ClariionRaidTest.computeMeasures","Raid measures not available");
                return;
            }
            
            String tmp = "";
            ArrayList lstDisks = new ArrayList();
            ArrayList lstAgLuns = new ArrayList();
            ddListOfDisks = new Hashtable();
            ddListOfLuns = new Hashtable();
	    
	    // "-5" marks a field not seen yet; any value that stays "-5" or cannot be parsed becomes
	    // -5.0 in the measure list.
	    String raid_State="-5";
	    String priority="-5",raw_capacity="-5",logical_capacity="-5",free_capacity="-5",free_space_pct="-5";
	    String prcnt_raw_dfrg="-5",prcnt_thn_raw="-5",mx_dsk_cnt_rg="-5",mx_lun_at_once_rg="-5",usr_cnf_vt_rg="-5",raidType="",raid_id="-5",reser_percent="-5";
		double tot_dy_reg_dv = -5,raw_free_capa=-5;
		boolean st = false;
	

	ArrayList vec = new ArrayList();
	String lst_nme = "-5";
	for(int i=0;i<str.size();i++){
		tmp = (String)str.get(i);
		if(tmp == null || tmp.length() == 0)
			continue;
		// old_str keeps the original case so that disk entries are cut from unchanged text.
		String old_str = new String(tmp);
		tmp = tmp.toUpperCase().trim();
                    if(tmp.startsWith("RAIDGROUP ID")){
                   raid_id =getString(tmp,":");
                }else if(tmp.startsWith("RAIDGROUP TYPE")){
		    // A leading "R" becomes "RAID " and underscores become spaces; e.g. "r1_0" is
		    // upper-cased to "R1_0" and ends as "RAID 1 0". An empty value skips the substring
		    // call because indexOf returns -1.
		    String tmptyp = getString(tmp,":");
			if(tmptyp.indexOf("R")>-1 && tmptyp.substring(0,1).equalsIgnoreCase("r"))
				tmptyp ="RAID "+tmptyp.substring(1);
				raidType = tmptyp.replace('_',' ');
                }else if(tmp.startsWith("RAIDGROUP STATE")){
                    try{
			// the state may continue on the next line; map it to a numeric code
			raid_State =getString(tmp,":");
			// The next line is joined after "_" and only the first "_"-separated token is
			// compared; e.g. "Halted" maps to 0 and, with isIgnoreInvalidRG, marks the group to be
			// skipped. On the last output line, get(i+1) throws; the exception is logged and the
			// raw state text later parses to -5.
			String nxt_str = (String)str.get(i+1);
			nxt_str = (nxt_str==null?"None":nxt_str); 
			nxt_str = raid_State+"_"+nxt_str.trim();
			StringTokenizer ststt = new StringTokenizer(nxt_str,"_");
			if(ststt.hasMoreTokens()){
			String tmp000 = ststt.nextToken();
				if(tmp000.equalsIgnoreCase("Invalid")|| tmp000.equalsIgnoreCase("Halted")){
					if(isIgnoreInvalidRG )
						st = true;
					raid_State ="0";
				}else if(tmp000.equalsIgnoreCase("Valid")){
					raid_State ="1";
				}else if(tmp000.equalsIgnoreCase("Defragmenting")){
					raid_State ="2";
				}else if(tmp000.equalsIgnoreCase("Valid_luns")){
					raid_State ="3";
				}else if(tmp000.equalsIgnoreCase("Expanding")){
					raid_State ="4";
				}else if(tmp000.equalsIgnoreCase("Busy")){
					raid_State ="5";
				}else if(tmp000.equalsIgnoreCase("Explicit_Remove")){
					raid_State ="6";
				}else{
					raid_State ="7";
				}
			}
                    }catch(Exception e){
                        logToErrorFile("Error:","ClariionRaidTest.computeMeasures",e.toString());
                    }
                }else if(tmp.startsWith("LIST OF DISKS")){
			// lst_nme keeps the disk list open, so the later lines starting with "BUS" are added
			// as further disk entries until "LIST OF LUNS" closes it.
			lst_nme = tmp;
			String tmp41 = getString(old_str,":");
			// Drops the text up to the first space plus one more character; e.g. "Bus 0 Enclosure
			// 0 Disk 4" becomes "Enclosure 0 Disk 4".
			tmp41 = tmp41.substring(tmp41.indexOf(" ")+2,tmp41.length());
			lstDisks.add(tmp41.trim());
		}else if(lst_nme.startsWith("LIST OF DISKS") && tmp.startsWith("BUS")){
			old_str=old_str.trim();
			old_str=old_str.substring(old_str.indexOf(" ")+2,old_str.length());
			lstDisks.add(old_str.trim());
		}else if(tmp.startsWith("LIST OF LUNS")){
			lst_nme = "";
			// Each space-separated token is looked up in the LUN table; a token with no entry
			// still adds a null, so it is counted in the LUN count.
			String tmp30 = getString(tmp,":");
			try{
		                StringTokenizer stl2 = new StringTokenizer(tmp30," ");
			while(stl2.hasMoreTokens()){
				tmp30 = stl2.nextToken();
				if(lunName  != null && lunName.size() > 0){
					lstAgLuns.add((String)lunName.get(tmp30.trim()));
				}
			}
			}catch(Exception e){
				logToErrorFile("Error:","ClariionRaidTest.computeMeasures",e.toString());	
			}
		}else if(tmp.startsWith("MAX NUMBER OF DISKS")){
			mx_dsk_cnt_rg = getString(tmp,":");
		}else if(tmp.startsWith("MAX NUMBER OF LUNS")){
			mx_lun_at_once_rg = getString(tmp,":");
		}else if(tmp.startsWith("RAW CAPACITY (BLOCKS)")){
			raw_capacity = getString(tmp,":");
		}else if(tmp.startsWith("LOGICAL CAPACITY (BLOCKS)")){
			logical_capacity = getString(tmp,":");
		}else if(tmp.startsWith("FREE CAPACITY (BLOCKS,NON-CONTIGUOUS)")){
			free_capacity = getString(tmp,":");
		}else if(tmp.startsWith("FREE CONTIGUOUS GROUP OF UNBOUND SEGMENTS")){
			free_space_pct = getString(tmp,":");
		}else if(tmp.startsWith("DEFRAG/EXPAND PRIORITY")){
			// low, medium and high map to 0, 1 and 2; any other value leaves priority unchanged.
			String pty = getString(tmp,":");
			if(pty.equalsIgnoreCase("low")){
				priority = "0";
			}else if(pty.equalsIgnoreCase("medium")){
				priority = "1";
			}else if(pty.equalsIgnoreCase("high")){
				priority = "2";
			}
		}else if(tmp.startsWith("PERCENT DEFRAGMENTED")){
			prcnt_raw_dfrg  = getString(tmp,":");
		}else if(tmp.startsWith("PERCENT EXPANDED")){
			prcnt_thn_raw = getString(tmp,":");
		}else if(tmp.startsWith("DISK EXPANDING ONTO")){
			reser_percent = getString(tmp,":");
			// N/A maps to 0 and any other value to 1.
			if(reser_percent.equalsIgnoreCase("N/A")){
				reser_percent = "0";
			}else {
				reser_percent = "1";
			}
		}else if(tmp.startsWith("LUN EXPANSION ENABLED")){
			usr_cnf_vt_rg = getString(tmp,":");
			// NO maps to 0 and any other value to 1.
			if(usr_cnf_vt_rg.equalsIgnoreCase("NO")){
				usr_cnf_vt_rg = "0";
			}else {
				usr_cnf_vt_rg = "1";
			}
		}else if(tmp.startsWith("LEGAL RAID TYPES")){
			// last field of a raid group block: build and report its measures
			tmp = getString(tmp,":");
					// e.g. type "RAID 5" and id "3" give the key "RAID 5 ID 3".
					String rgName = raidType+" ID "+raid_id;
					ddListOfDisks.put(rgName,lstDisks);
					ddListOfLuns.put(rgName,lstAgLuns);
				
				try{
					vec.add(new Double(raid_State));
                }catch(Exception e){
                    vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(lstDisks.size()));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(lstAgLuns.size()));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					// Parsed as a long, so a decimal value fails and gives -5; e.g. 4294967296 /
					// 2147483648 = 2.0.
					raw_free_capa = Long.parseLong(raw_capacity);
					raw_free_capa /= 2147483648.0;
					vec.add(new Double(raw_free_capa));
                  }catch(Exception e){
                     vec.add(new Double("-5"));
                  }
				try{
					raw_free_capa = Long.parseLong(logical_capacity);
					raw_free_capa /= 2147483648.0;
					vec.add(new Double(raw_free_capa));
                   }catch(Exception e){
                      vec.add(new Double("-5"));
                   }
				try{
					// e.g. a free capacity of 2097152 yields 1.0.
					raw_free_capa = Double.parseDouble(free_capacity);
					raw_free_capa /= 2097152.0;
					vec.add(new Double(raw_free_capa));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					raw_free_capa = Double.parseDouble(raw_capacity);
					raw_free_capa /=2097152.0;
					tot_dy_reg_dv = Double.parseDouble(free_capacity);
					tot_dy_reg_dv/=2097152.0;
					// Both values share one divisor, so this is free/raw*100; e.g. raw 1000 and
					// free 250 give 25.0. A raw value of 0 yields Infinity or NaN without
					// throwing, so that value is added.
					tot_dy_reg_dv = tot_dy_reg_dv/raw_free_capa*100;
					vec.add(new Double(tot_dy_reg_dv));
                }catch(Exception e){
                  vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(prcnt_raw_dfrg));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
						try{
					vec.add(new Double(prcnt_thn_raw));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(mx_dsk_cnt_rg));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(mx_lun_at_once_rg));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					// The contiguous free segment value is scaled by the same divisor as the free
					// capacity.
					raw_free_capa = Double.parseDouble(free_space_pct);
					raw_free_capa/=2097152.0;
					vec.add(new Double(raw_free_capa));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(priority));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(reser_percent));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				try{
					vec.add(new Double(usr_cnf_vt_rg));
                }catch(Exception e){
                   vec.add(new Double("-5"));
                }
				// A group flagged as invalid is skipped once and the flag is cleared; any other
				// group is reported unless checkExRg finds its id in the exclusion list.
				if(st)
					st = false;
				else{
					if(checkExRg(raid_id)){
						if(debug)System.out.println("[ClariionRaidTest]=FINAL=>Info ==>"+rgName+"==>"+vec);
						addNewMeasure(rgName,vec);
                    }
                }
				// New lists are created instead of clearing the old ones, because the previous
				// lists stay stored in ddListOfDisks and ddListOfLuns.
				vec = new ArrayList();
			    lstDisks = new ArrayList();
				lstAgLuns = new ArrayList();
			
       }

	}
 
 }

    /**
     * Runs the command on a helper thread and blocks in join() until it ends. It returns dt.output
     * only when dt.done is set, an empty list otherwise, and null on an exception, for example
     * when sys_OS is null.
     */
    private ArrayList executeCommand(String cmd,long timeout,String cmdTmp,boolean debug){
        ArrayList opVec = new ArrayList();
        HitachiUSPThread dt = null;
        try{
	    if(debug) System.out.println("[ClariionRaidTest].executeCommand() ===> Executable Command===>"
	            +(passWord==null || passWord.length()==0 ? cmd : cmd.replace(passWord,"****")));
	    if(sys_OS.indexOf("UNIX")<0&& sys_OS.indexOf("LINUX")<0&& sys_OS.indexOf("SOLARIS")<0 && sys_OS.indexOf("SUNOS")<0){
                    if(debug) dt = new HitachiUSPThread(cmd,timeout,cmdTmp,debug);
                    else dt = new HitachiUSPThread(cmd,timeout,cmdTmp);
                }
                else dt = new HitachiUSPThread(cmd,timeout,cmdTmp,sys_OS,true);
            if(debug) System.out.println("[ClariionRaidTest].executeCommand() ===> Going to invoke the Execution Thread "+new Date());
            dt.t.start();
            dt.t.join();
         }
            catch(Exception e){
             logToErrorFile("Error","ClariionLunTest.executeCommand",e.toString());
            return null;
        }
       if(dt.done){
           opVec = dt.output;
       }
       return opVec;
    }

    /**
     * Returns false only when rg equals an exclusion entry exactly. With no exclusion list, rgHide
     * is null, and the exception from reading its length is caught, so the method returns true.
     */
    private boolean checkExRg(String rg){
    try{
        for (int i = 0;i<rgHide.length;i++ )
    		if(rg.equals(rgHide[i]))
    			return false;
	        return true;
	}catch(Exception e){
		return true;
	}
    }

    /**
     * Returns the trimmed last token after splitting on the delimiter characters, "" for a line
     * with no tokens, and "None" if tokenizing throws.
     */
    private String getString(String tmp,String s){
        StringTokenizer st = null;
        String kStr = "";
        try{
            st = new StringTokenizer(tmp,s);
            while(st.hasMoreTokens()){
                kStr = st.nextToken();
            }
            return kStr.trim();
        }catch(Exception e){
          return "None";
        }
    }

    /**
     * Runs one collection with the command-line arguments as test parameters.
     */
    public static void main(String[] args){
        ClariionRaidTest vc = new ClariionRaidTest(args);
        Hashtable h = new Hashtable();
	vc.computeMeasures(h); 
    }

}
