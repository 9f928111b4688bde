/*
 * Collects physical memory figures on Solaris, Linux, AIX and HP-UX by running shell commands
 * through the inherited execCommand and parsing their text output. Each public platform method
 * first resets the public total, free, used and utilization fields. It parses total and free
 * memory in megabytes, then derives used as total minus free and utilization as a percentage
 * capped at 100, with -5 marking a value that could not be derived. It returns a list holding one
 * '#'-joined result string, or an empty list when no positive total was found. The inherited
 * cmdToExec field is overwritten before every command. The AIX version and page size are cached in
 * fields across calls.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PhysicalMemGeneric extends TestGeneric
{
	/**
	 * Megabyte figures filled by whichever platform method ran last; callers read them after the
	 * call, and each platform method zeroes them first, so values never carry over between calls.
	 */
	public double tot_phy_mem;
	public double free_phy_mem;
	public double used_phy_mem;
	/**
	 * Percentage of total in use, clamped to 100, or -5 when the parsed free value exceeds the
	 * total (or, on HP-UX, is negative).
	 */
	public double phy_mem_util; 
	public double cache_memory;
	/**
	 * Result list, replaced by a new list on every platform call and returned as is, so the caller
	 * holds the same object as this field.
	 */
	ArrayList temp;
	/**
	 * Guards the AIX uname -v call. It is cleared only after the version parse succeeds, so a
	 * failed parse is retried on the next call, while an empty output still clears it and leaves
	 * aixVersion at 0.
	 */
	private boolean firstTime = true;
	private boolean firstTime_pagesize = true;
	/**
	 * 1048576, used to turn AIX byte counts into megabytes.
	 */
	private int bytestoMB = 1024*1024;
	// AIX version and page size, read once on the first call
	private int aixVersion = 0;
	/**
	 * Bytes per page from /usr/bin/pagesize. If that command gives nothing it stays 0, which makes
	 * the AIX 5+ totals 0 so no result is added.
	 */
	private double aixPageSize = 0;
	

	/**
	 * Each constructor passes its arguments unchanged to the matching TestGeneric constructor; no
	 * memory values are gathered until a platform method is called.
	 */
	public PhysicalMemGeneric(String className, String subCategory, int weight, String nodeType, String unit) {
		super(className, subCategory, weight, nodeType, unit);
	}

	public PhysicalMemGeneric(String className, String subCategory, int weight, String nodeType, String unit, String dependElement, String limits) {
		super(className, subCategory, weight, nodeType, unit, dependElement, limits);
	}

	public PhysicalMemGeneric(String className, String subCategory, int weight, String nodeType, String unit, String dependElement, String limits, boolean bFlag) {
		super(className, subCategory, weight, nodeType, unit, dependElement, limits, bFlag);
	}

	/**
	 * Gathers raw Solaris output and hands it to the parsing overload, which can also be called
	 * directly with captured lines.
	 */
	public ArrayList getActualResultsOnSolaris() throws Exception{
		ArrayList arrRes = null;
		ArrayList arrvmst = null;
		cmdToExec = "/usr/sbin/prtconf | grep \"Mem\"";
		arrRes = execCommand(cmdToExec);
		// The unquoted retry happens only when the first run returns null, not when it returns an
		// empty list.
		if(arrRes == null){
			cmdToExec = "/usr/sbin/prtconf | grep Mem";
			arrRes = execCommand(cmdToExec);
		}
		// With two samples the parser reads the last line, which is the second, interval-based
		// sample rather than the since-boot first one.
		cmdToExec = "vmstat 1 2";
		arrvmst = execCommand(cmdToExec);
		return getActualResultsOnSolaris(arrRes,arrvmst);
	}

	/**
	 * Both lists must be non-empty or nothing is parsed and an empty list comes back.
	 */
	public ArrayList getActualResultsOnSolaris(ArrayList arrResult,ArrayList arrvmst){
		tot_phy_mem = 0.0;
		free_phy_mem = 0.0;
		used_phy_mem = 0.0;
		phy_mem_util = 0.0;
		temp = new ArrayList();
		try{
			if(arrResult != null && arrResult.size() > 0 && arrvmst != null 
					&& arrvmst.size() > 0){
				String memory = (String) arrResult.get(0);
				// Expects a first line like "Memory size: 4096 Megabytes"; the text after the
				// colon up to "Megabytes" is parsed (parseDouble tolerates the trailing space).
				// Any other first line leaves the total at 0, so no result is added.
				if(memory.startsWith("Memory size")){
					int startAt = memory.indexOf(":") + 1;
					memory = memory.substring(startAt);
					memory = memory.trim();
					tot_phy_mem = Double.parseDouble(memory.substring(0,memory.indexOf("Megabytes")));
				}
				int freeMemIndex = arrvmst.size()-1;
				// Takes the fifth whitespace token of the last vmstat line as free memory in KB;
				// for example 2097152 / 1024 gives 2048 MB.
				StringTokenizer freeMemValues = new StringTokenizer((String)arrvmst.get(freeMemIndex));	 			
				freeMemValues.nextToken();freeMemValues.nextToken();freeMemValues.nextToken();
				freeMemValues.nextToken();
				String tmp = freeMemValues.nextToken();
				free_phy_mem = Double.parseDouble(tmp)/1024D;
				// With total 4096 and free 1024, used becomes 3072 and utilization 75.0, giving
				// "4096.0#3072.0#1024.0#75.0".
				if(tot_phy_mem > 0.0){
					if(tot_phy_mem >= free_phy_mem){
						used_phy_mem = tot_phy_mem - free_phy_mem;
						phy_mem_util = ( used_phy_mem * 100D )/ tot_phy_mem;
						if(phy_mem_util > 100.0)
							phy_mem_util = 100.0;
					} else {
						phy_mem_util = -5;
					}
					String memResult = tot_phy_mem+"#"+used_phy_mem+"#"+free_phy_mem+"#"+phy_mem_util;
					temp.add(memResult);
				}
			} else
				System.out.println("Problem while executing the command in Solaris");
		}catch(Exception exp){
			// Any parse failure is only printed; temp may then be empty while the fields hold
			// whatever was parsed before the failure.
			exp.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Returns the ZFS ARC size in MB from the second token of the line starting with "size" (for
	 * example 536870912 bytes gives 512 MB), or -5 when no such line exists, the value is negative
	 * or it does not parse; if several lines match, the last one wins.
	 */
	private double getCacheMemory(){
		String cmd = "/usr/bin/kstat zfs:0:arcstats:size";
		double size = -5.0;
		String sizeStr = null;
		ArrayList cacheMemLs = null;
		cacheMemLs = execCommand(cmd);
		if(cacheMemLs != null && cacheMemLs.size() != 0){
			int arrSize = cacheMemLs.size();
			String memData = null;
			StringTokenizer stkn = null;
			for(int i = 0; i < arrSize; i++){
				memData = (String)cacheMemLs.get(i);
				memData = memData.trim();
				if(memData.startsWith("size")){
					stkn = new StringTokenizer(memData);
					stkn.nextToken();
					sizeStr = stkn.nextToken();
					try{
						size = Double.parseDouble(sizeStr);
						if(size >= 0){
							size = size/(1024*1024);
						}else{
							size = -5.0;
						}
					}catch(Exception e){
						size = -5.0;
					}
				}
			}
		}
		return size;
	}	

	/**
	 * Returns {free, total} in MB from the page counts reported by kstat, multiplied by the page
	 * size. For example, freemem 262144 with 8192-byte pages gives 2048 MB. Entries not found stay
	 * -5.
	 */
	private double[] getMemValues(){
		double[] memData = {-5.0,-5.0};
		double freeMem = -5.0;
		double phyMem = -5.0;
		String lstL = "/usr/bin/kstat -c pages";
		String sizeStr = null;
		ArrayList tempvals = null;
		tempvals = execCommand(lstL);
		double pgsize = getPageSize();
		if(tempvals != null && tempvals.size() != 0){
			int arrSize = tempvals.size();
			String memData1 = null;
			StringTokenizer stkn = null;
			for(int i = 0; i < arrSize; i++){
				memData1 = (String)tempvals.get(i);
				memData1 = memData1.trim();
				if(memData1.startsWith("freemem")){
					stkn = new StringTokenizer(memData1);
					stkn.nextToken();
					sizeStr = stkn.nextToken();
					try{
						freeMem = Double.parseDouble(sizeStr);
						// A page size of -5 from getPageSize marks the value -5 too; a page size
						// of 0 would pass this check and yield 0.
						if(pgsize >= 0){
							freeMem = freeMem*pgsize/(1024*1024);
						}else{
							freeMem = -5;
						}
					}catch(Exception e){
						freeMem = -5;
					}
					memData[0] = freeMem;
				}else if(memData1.startsWith("physmem")){
					stkn = new StringTokenizer(memData1);
					stkn.nextToken();
					sizeStr = stkn.nextToken();
					try{
						phyMem = Double.parseDouble(sizeStr);
						if(pgsize >= 0){
							phyMem = phyMem*pgsize/(1024*1024);
						}else{
							phyMem = -5;
						}
					}catch(Exception e){
						phyMem = -5;
					}
					memData[1] = phyMem;
				}
			}
			// The ARC size is added to free memory only when positive and only when kstat produced
			// output.
			double cacheSize = getCacheMemory();
			if(cacheSize >0)
				memData[0] += cacheSize;
		}
		return memData;
	}
	
	/**
	 * Gets the page size.
	 * 
	 * @return pgsize The page size or -5.
	 */
	private double getPageSize(){
		// Parses the last output line of the pagesize command, so leading noise lines are ignored.
		String cmd = "pagesize";
		String sizeStr = null;
		ArrayList pageSizeLs = null;
		double pgsize = -5;
		pageSizeLs = execCommand(cmd);
		if(pageSizeLs != null && pageSizeLs.size() != 0){
			sizeStr = (String)pageSizeLs.get(pageSizeLs.size()-1);
			sizeStr = sizeStr.trim();
			try{
				pgsize = Double.parseDouble(sizeStr);
			}catch(Exception e){
				pgsize = -5;
			}
		}
		return pgsize;
	}
	
	/**
	 * Parses free -m output line by line. Header lines set flags that choose how the later "Mem:"
	 * row is tokenized, so header rows must appear before the Mem: row, as they do in free output.
	 * The last step recomputes used from total and free, overriding any used value read from the
	 * rows. The result string carries a fifth field, cache_memory, which stays -5 when no cache
	 * figure was read.
	 */
	public ArrayList getActualResultsOnLinux(){
			tot_phy_mem = 0.0;
			free_phy_mem = 0.0;
			used_phy_mem = 0.0;
			phy_mem_util = 0.0;
			cache_memory = -5.0;
			temp = new ArrayList();
			ArrayList arrResult = null;
			try{
				int size = 0;
				cmdToExec = "free -m";
				arrResult = execCommand(cmdToExec);
				if(arrResult != null && arrResult.size() > 0){
					String result = "";
					size = arrResult.size();
					String totalwithbuffercache = null;
					String totalfree = null;
					String totalbuffer = null;
					StringTokenizer stkn = null;
					for(int i=0;i<size;i++){
						result = (String)arrResult.get(i);
						if(result == null || result.trim().length() == 0){
							continue;
						}
						result = result.trim();
						// A header holding total, a buff/cache column and available, e.g. "total
						// used free shared buff/cache available", sets both flags; without
						// available only the first flag is set.
						if ( result.indexOf("total") >= 0 && ( result.indexOf("buff/cache") > 0 || result.indexOf("buffers/cache") > 0 ) && result.indexOf("available") > 0) { //all details in same line - given in MB's
							totalwithbuffercache = "true";
							totalfree = "true";
						} else if ( result.indexOf("total") >= 0 && ( result.indexOf("buff/cache") > 0 || result.indexOf("buffers/cache") > 0 ) ) {		
							totalwithbuffercache = "true";
						} else if ( result.indexOf(" buffers ") > 0 && result.indexOf(" cached") > 0 ) {
							 totalbuffer = "true";
						} else if (result.startsWith("Mem:") || result.indexOf("Mem:") >= 0){
							stkn = new StringTokenizer(result);
							if(totalwithbuffercache != null) { //MB - free output is free in different line from total
								// A 7-token row is "Mem:" plus six numbers. When the available
								// flag is set, free memory is the free column plus buff/cache. For
								// example, "Mem: 7977 2100 3000 50 2877 5500" gives total 7977,
								// free 5877 and cache 2877, and later used 2100 and utilization
								// about 26.3.
								int ertoks = stkn.countTokens();	if( ertoks == 7 ) { //output1 type
									System.out.println("[PhysicalMemGeneric] output1 is avail in same line ->"+result);
									stkn.nextToken();									
									tot_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim()); //total									
									if(totalfree != null ) {//MB - free output is avail in same line as total	
										used_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());	//used
										double free = EgLangInfo.getDoubleValue(stkn.nextToken().trim()); //free		
										stkn.nextToken (); //shared
										double buff_cache = EgLangInfo.getDoubleValue(stkn.nextToken().trim()); //buff/cache								
										cache_memory = buff_cache;
										// A negative value on either side is left out of the sum;
										// when both are negative the free value stays 0.
										if( free >= 0 && buff_cache >= 0 )
											free_phy_mem = free + buff_cache;
										else if( free >= 0 && buff_cache < 0 )
											free_phy_mem = free;
										else if( free < 0 && buff_cache >= 0 )
											free_phy_mem = buff_cache;
									} else { //MB free is in next line - default way
										// Without the available flag, the sixth and seventh tokens
										// are taken as used and free.
										stkn.nextToken();
										stkn.nextToken();
										stkn.nextToken();
										used_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());
										free_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());
									}
								} if ( ertoks >= 8 ) {//total output is  total used free shared buffcache available
									System.out.println("[PhysicalMemGeneric] output2 is avail in same line ->"+result);
									stkn.nextToken();
									tot_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());
									stkn.nextToken();//skipping used
									stkn.nextToken();//skipping free
									stkn.nextToken();//skipping shared
									String buff = stkn.nextToken();//getting buffcache
									String cache = stkn.nextToken();//getting available								
									double cacheVal = EgLangInfo.getDoubleValue(buff.trim());
									double bufferVal = EgLangInfo.getDoubleValue(cache.trim());								
									if(cacheVal >= 0)
										cache_memory = cacheVal;								
									if(bufferVal >= 0){
										// cache_memory starts at -5, so it is reset to 0 before
										// adding, which keeps the second value from being reduced
										// by the marker.
										if(cache_memory < 0)
											cache_memory = 0;
										cache_memory = cache_memory + bufferVal;
									}													      
									used_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());
									free_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken().trim());
								}
							} else { //default output 
								stkn.nextToken();
								tot_phy_mem = EgLangInfo.getDoubleValue(stkn.nextToken());
							}
							if(totalbuffer != null)
							{
								System.out.println("[OSMemoryTest] output3 is buffers and cached line ->"+result);
								StringTokenizer stkn1 = new StringTokenizer(result);
								int ertoks = stkn1.countTokens();
								// For the buffers/cached layout, tokens six and seven of the Mem:
								// row are added into cache_memory with the same negative-value
								// handling as above.
								if( ertoks == 7) {
									stkn1.nextToken(); //Mem:
									stkn1.nextToken(); //total
									stkn1.nextToken(); //used
									stkn1.nextToken(); //free
									stkn1.nextToken(); //shared
									String buff = stkn1.nextToken();//getting buffer
									String cache = stkn1.nextToken();//getting cache
									double cacheVal = EgLangInfo.getDoubleValue(buff.trim());
									double bufferVal = EgLangInfo.getDoubleValue(cache.trim());
									if(cacheVal >= 0)
										cache_memory = cacheVal;
									if(bufferVal >= 0){
										if(cache_memory < 0)
											cache_memory = 0;
										cache_memory = cache_memory + bufferVal;
									}
								}
							}
						} else if (result.indexOf("-/+ buffers/cache:") >= 0 || result.indexOf("buffers/cache:") > -1) {
							// For "-/+ buffers/cache: 1200 6777", the two label tokens are
							// dropped, giving used 1200 and free 6777.
							stkn = new StringTokenizer(result);
							stkn.nextToken();//throw the 1st token (-/+ buffers/cache:)
							stkn.nextToken();//throw the 2nd token (no.)
							String tmp = stkn.nextToken();
							used_phy_mem = EgLangInfo.getDoubleValue(tmp);
							tmp = stkn.nextToken();
							free_phy_mem = EgLangInfo.getDoubleValue(tmp);
						}
					}
					// Reached after every row is read, so the last assignments from any branch
					// decide total and free.
					if(tot_phy_mem > 0.0){
						if(tot_phy_mem >= free_phy_mem){
							used_phy_mem = tot_phy_mem - free_phy_mem;
							phy_mem_util = (( used_phy_mem * 100 )/ tot_phy_mem);
							if(phy_mem_util > 100.0)
								phy_mem_util = 100.0;
						} else {
							phy_mem_util = -5;
						}
						String memResult = tot_phy_mem+"#"+used_phy_mem+"#"+free_phy_mem+"#"+phy_mem_util+"#"+cache_memory;
						temp.add(memResult);
					}
				} else
					System.out.println("Problem while executing the command in Linux. Command "+cmdToExec);
			}catch(Exception exp){
				exp.printStackTrace();
			}
		return temp;
	}
	
	/**
	 * Reads the AIX version once, then picks a parser. Version 5 and later use page counts from
	 * vmstat -v times the cached page size; older versions use bootinfo -r and vmstat. Both paths
	 * end in the shared used and utilization step.
	 */
	public ArrayList getActualResultsOnAix(){
			double memFreePages1 = 0;
			double memFreePages2 = 0, memFreePages3 = 0;
			tot_phy_mem = 0.0;
			free_phy_mem = 0.0;
			used_phy_mem = 0.0;
			phy_mem_util = 0.0;
			temp = new ArrayList();
			try {
				if(firstTime){
					cmdToExec = "uname -v"; 
					ArrayList resLst = execCommand(cmdToExec);
					if(resLst != null && resLst.size() > 0){
						// Integer.parseInt throws on non-numeric output; the outer catch then
						// leaves firstTime set, so the next call retries.
						int osVersion = Integer.parseInt((String)resLst.get(0));
						aixVersion = osVersion;
					}
					firstTime = false;
				}
				// An unreadable version leaves aixVersion at 0, which falls into the older
				// bootinfo branch.
				if(aixVersion >= 5){
					if(firstTime_pagesize){
						cmdToExec = "/usr/bin/pagesize";
						ArrayList pageSizeLs = execCommand(cmdToExec);
						if(pageSizeLs != null && pageSizeLs.size() > 0){
							// A parse failure here skips clearing the flag, so the page size is
							// fetched again on the next call.
							aixPageSize = Double.parseDouble((String)pageSizeLs.get(0));
						}
						firstTime_pagesize = false;
					}	
					cmdToExec = "vmstat -v";
					ArrayList	pageSizeLs = execCommand(cmdToExec);
					if(pageSizeLs != null && pageSizeLs.size() > 0){
						for(int i=0;i<pageSizeLs.size();i++){
							// This local String shadows the temp result list only inside the loop;
							// the field list is unaffected.
							String temp = (String)pageSizeLs.get(i);
							temp = temp.trim();
							if(temp.indexOf("memory pages") > -1){
								// The count is the text before the label, cut at any "@". For
								// example, "1048576 memory pages" with a 4096-byte page size gives
								// a total of 4096 MB.
								String num = temp.substring(0,temp.indexOf("memory pages"));
								int index = num.indexOf("@");
								if(index > -1)
									num = num.substring(0,index);
								memFreePages1 = Double.parseDouble(num.trim());
							}else if(temp.indexOf("free pages") > -1){
								String num = temp.substring(0,temp.indexOf("free pages"));
								int index = num.indexOf("@");
								if(index > -1)
									num = num.substring(0,index);
								memFreePages2 = Double.parseDouble(num.trim());
							}else if(temp.indexOf("file pages") > -1){
								String num = temp.substring(0,temp.indexOf("file pages"));
								int index = num.indexOf("@");
								if(index > -1)
									num = num.substring(0,index);
								memFreePages3 = Double.parseDouble(num.trim());
							}
						}							
					}							
					// Free pages and file pages together count as free. For example, (100000 +
					// 150000) pages of 4096 bytes is 976.5625 MB.
					free_phy_mem = ((memFreePages2+memFreePages3)*aixPageSize);
					free_phy_mem = free_phy_mem/bytestoMB;
					tot_phy_mem = (memFreePages1*aixPageSize)/bytestoMB;
				} else if(aixVersion < 5){
					ArrayList resultLines = null;
					ArrayList vmLines = null;
					cmdToExec = "/usr/sbin/bootinfo -r";
					resultLines = execCommand(cmdToExec);
					cmdToExec = "/usr/bin/vmstat 1 2";
					vmLines = execCommand(cmdToExec);
					if(resultLines != null && resultLines.size() > 0 && vmLines != null 
							&& vmLines.size() > 0){
						if(resultLines.size() > 0)
							tot_phy_mem = (Double.parseDouble((String)resultLines.get(0)))/1024;
						int freeMemIndex = vmLines.size()-1;
						StringTokenizer freeMemValues = new StringTokenizer((String)vmLines.get(freeMemIndex));
						freeMemValues.nextToken();freeMemValues.nextToken();freeMemValues.nextToken();
						// The fourth vmstat token is divided by 256, treating it as a count of 4
						// KB pages; for example 25600 gives 100 MB.
						free_phy_mem = Double.parseDouble(freeMemValues.nextToken())/256D;
					}
				}
				if(tot_phy_mem > 0.0){
					if(tot_phy_mem >= free_phy_mem){
						used_phy_mem = tot_phy_mem - free_phy_mem;
						phy_mem_util = ( used_phy_mem * 100D )/tot_phy_mem;
						if(phy_mem_util > 100.0)
							phy_mem_util=100;
					} else
						phy_mem_util = -5;
					String memResult = tot_phy_mem+"#"+used_phy_mem+"#"+free_phy_mem+"#"+phy_mem_util;
					temp.add(memResult);
				}
			}catch(Exception exp) {
				exp.printStackTrace();
			}
		return temp;
	}
	
	/**
	 * Gets the actual results on HP unix.
	 * 
	 * @param pageSize the page size
	 * 
	 * @return the actual results on hp unix
	 */
	public ArrayList getActualResultsOnHPUnix(int pageSize){
		// vmstat runs first because every HP-UX path needs its output. machinfo is preferred;
		// dmesg is used next, and syslog only when dmesg returns nothing.
		ArrayList arrvmst = null;
		ArrayList arrDmesg = null;
		cmdToExec = "/usr/bin/vmstat 1 2";
		arrvmst = execCommand(cmdToExec);
		cmdToExec = "/usr/contrib/bin/machinfo | grep -i memory";
		arrDmesg = execCommand(cmdToExec);
		if(arrDmesg != null && arrDmesg.size() > 0){
			return getActualResultsOnHPUnixWithMachInfo(arrDmesg,arrvmst,pageSize);
		}
		cmdToExec = "/sbin/dmesg | grep Physical";
		arrDmesg = execCommand(cmdToExec);
		if(arrDmesg == null || arrDmesg.size() == 0){
			cmdToExec = "grep -ePhy /var/adm/syslog/syslog.log";
			arrDmesg = execCommand(cmdToExec);
			if(arrDmesg != null && arrDmesg.size() > 0){
				// A syslog result whose first line is an open error becomes null, so the parser
				// reports the command problem.
				arrDmesg = checkSysLogError(arrDmesg);
			}
		}
		return getActualResultsOnHPUnix(arrDmesg,arrvmst,pageSize);
	}
	
	/**
	 * Check sys log error.
	 * 
	 * @param arrDmesg the arr dmesg
	 * 
	 * @return the array list
	 */
	public ArrayList checkSysLogError(ArrayList arrDmesg){
		// Looks only at the first line. It returns null when that line is empty or reports that
		// the log could not be opened, and otherwise returns the same list.
		ArrayList arrRes = null;
		try{
			String line = (String)arrDmesg.get(0);
			if(line != null && line.length() != 0){
				line = line.trim();
				if((line.equalsIgnoreCase("cat: Cannot open /var/adm/syslog/syslog.log: No such file or directory"))
					|| (line.startsWith("cat: Cannot open")) || (line.indexOf("cannot open") > 0) 
						|| (line.indexOf("can't open") > 0)){
					arrRes = null;
				}else{
					arrRes = arrDmesg;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return arrRes;
	}
	
	/**
	 * Gets the actual results on hp unix with mach info.
	 * 
	 * @param arrDmesg the arr dmesg
	 * @param arrvmst the arrvmst
	 * @param pageSize the page size
	 * 
	 * @return the actual results on hp unix with mach info
	 */
	public ArrayList getActualResultsOnHPUnixWithMachInfo(ArrayList arrDmesg,ArrayList arrvmst, int pageSize){
		// Every non-empty line is parsed, so the last line decides the total. Any
		// "Memory"/"memory" label is stripped up to "=" or ":", and the first remaining token is
		// parsed as MB. For example, "Memory: 8192 MB" gives 8192.
		tot_phy_mem = 0.0;
		free_phy_mem = 0.0;
		used_phy_mem = 0.0;
		phy_mem_util = 0.0;
		temp = new ArrayList();
		StringTokenizer stkn = null;
		try{
			if(arrDmesg != null && arrDmesg.size() > 0){
				int size = arrDmesg.size();
				String line = "";
				String cpuLine = "";
				for(int i=0;i < size;i++){
					line = (String)arrDmesg.get(i);
					if(line == null || line.length() == 0){
						continue;
					}
					line = line.trim();
					if(line.startsWith("Memory") || line.startsWith("memory")){
						int startPos = line.indexOf("=");
						if(startPos < 0)
							startPos = line.indexOf(":");
						if(startPos >= 0)
							line = line.substring(startPos+1).trim();
						else
							line = line.substring(7).trim();
					}
					//Memory:512 MB -10 dramp
					stkn = new StringTokenizer(line);
					cpuLine = "";
					cpuLine = stkn.nextToken().trim();
					try{
						tot_phy_mem = Double.parseDouble(cpuLine);
					} catch(Exception e){
						tot_phy_mem = -5;
					} 
				}
			} 
		} catch(Exception e){
			e.printStackTrace();
			tot_phy_mem = -5;
		}
		// The fifth token of the last vmstat line is a free page count. It is converted with
		// (pageSize / 1024) / 1024; for example, 51200 pages at 4096 bytes gives 51200 * 4 / 1024
		// = 200 MB. A non-positive pageSize leaves the raw count.
		if(tot_phy_mem > 0 && arrvmst != null && arrvmst.size() > 0){
			int freeMemIndex = arrvmst.size()-1;
			StringTokenizer freeMemValues = new StringTokenizer((String)arrvmst.get(freeMemIndex));	 			
			freeMemValues.nextToken();freeMemValues.nextToken();freeMemValues.nextToken();
			freeMemValues.nextToken();
			String tmp = freeMemValues.nextToken();
			try{
				free_phy_mem = Double.parseDouble(tmp);
				if(pageSize > 0 && free_phy_mem > 0){
					int factor = (pageSize / 1024);
					free_phy_mem = (free_phy_mem * factor) / 1024;
				}
			} catch(Exception e){
				e.printStackTrace();
				free_phy_mem = -5;
			}
		}
		if(tot_phy_mem > 0.0){
			// A negative free value, set when vmstat did not parse, also yields -5 utilization.
			if(tot_phy_mem >= free_phy_mem && free_phy_mem >= 0){
				used_phy_mem = tot_phy_mem - free_phy_mem;
				phy_mem_util = ( used_phy_mem * 100 )/ tot_phy_mem;
				if(phy_mem_util > 100.0)
					phy_mem_util = 100;
			} else {
				phy_mem_util = -5;
			}
			String memResult = tot_phy_mem+"#"+used_phy_mem+"#"+free_phy_mem+"#"+phy_mem_util;
			temp.add(memResult);
		}
		return temp;
	}

	/**
	 * Gets the actual results on hp unix.
	 * 
	 * @param arrDmesg the arr dmesg
	 * @param arrvmst the arrvmst
	 * @param pageSize the page size
	 * 
	 * @return the actual results on hp unix
	 */
	public ArrayList getActualResultsOnHPUnix(ArrayList arrDmesg,ArrayList arrvmst, int pageSize){
		// Needs both lists. It scans lines like "Physical: 2087668 Kbytes, lockable: ..." and
		// takes the last matching line. vmstat is read only after a positive total has been found.
		tot_phy_mem = 0.0;
		free_phy_mem = 0.0;
		used_phy_mem = 0.0;
		phy_mem_util = 0.0;
		temp = new ArrayList();
		StringTokenizer stkn = null;
		try{
			if(arrDmesg != null && arrDmesg.size() > 0 && arrvmst != null && arrvmst.size() > 0 ){
				int size = arrDmesg.size();
				String line = "";
				String cpuLine = "";
				for(int i=0;i < size;i++){
					line = (String)arrDmesg.get(i);
					if(line == null || line.trim().length() == 0){
						continue;
					}
					line = line.trim();
					//Physical: 2087668 Kbytes
					stkn = new StringTokenizer(line,",");
					cpuLine = "";
					if(stkn.hasMoreTokens()){
						cpuLine = stkn.nextToken();
						if(cpuLine != null && cpuLine.length() >= 0){
							int startPos = cpuLine.indexOf("Physical:");
							if(startPos > -1){
								// The last colon is used because syslog lines carry timestamp
								// colons before "Physical:". For example, 2087668 KB becomes about
								// 2038.7 MB.
								startPos = cpuLine.lastIndexOf(":");
								if(startPos > 0){
									cpuLine = cpuLine.substring(startPos+1).trim();
									startPos = cpuLine.indexOf("Kbytes");
									if(startPos > -1){
										cpuLine = cpuLine.substring(0,startPos).trim();
										try{
											tot_phy_mem = Double.parseDouble(cpuLine);
											tot_phy_mem = tot_phy_mem/1024D;
										} catch(Exception e){
											tot_phy_mem = -5;
										}
									}
								}				
							}
						}
					}
				}
				if(tot_phy_mem > 0){
					int freeMemIndex = arrvmst.size()-1;
					StringTokenizer freeMemValues = new StringTokenizer((String)arrvmst.get(freeMemIndex));	 			
					freeMemValues.nextToken();freeMemValues.nextToken();freeMemValues.nextToken();
					freeMemValues.nextToken();
					String tmp = freeMemValues.nextToken();
					try{
						free_phy_mem = Double.parseDouble(tmp);
						if(pageSize > 0 && free_phy_mem > 0){
							int factor = (pageSize / 1024);
							free_phy_mem = (free_phy_mem * factor) / 1024;
						}
					} catch(Exception e){
						e.printStackTrace();
						free_phy_mem = -5;
					}
					if(tot_phy_mem > 0.0){
						if(tot_phy_mem >= free_phy_mem && free_phy_mem >= 0){
							used_phy_mem = tot_phy_mem - free_phy_mem;
							phy_mem_util = ( used_phy_mem * 100 )/ tot_phy_mem;
							if(phy_mem_util > 100.0)
								phy_mem_util = 100;
						} else {
							phy_mem_util = -5;
						}
						String memResult = tot_phy_mem+"#"+used_phy_mem+"#"+free_phy_mem+"#"+phy_mem_util;
						temp.add(memResult);
					}
				}
				
			}else
				System.out.println("Problem while executing the command in HPUX");
		} catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Gets the linux DD.
	 * 
	 * @return the linux DD
	 */
	public ArrayList getLinuxDD(String cmd){
		// Runs a caller-supplied command. It returns its output lines, or null when the output is
		// null, empty, or the call throws.
		ArrayList tempvals = null;
		try{
			tempvals = execCommand(cmd);
			if(tempvals == null || tempvals.size() == 0){
				return null;
			}

		} catch(Exception e){
			e.printStackTrace();
			tempvals = null;
		}
		return tempvals; 
	}
	 
}
