/*
 * Turns the raw output of remote Windows process queries for one VM guest into per-process rows,
 * then rolls rows from many VMs up into per-executable sums. parseWindowsOutput first checks the
 * guest and both input lists. It joins a process list of 'account;pid;path' lines with '#1:' and
 * '#2:' counter lines by pid, and stores one 10-value row per pid in the test's cpuUtilHash under
 * the VM name. addToaddNewMeasure reads a hash of per-VM maps in that same 10-value layout, sums
 * the rows by executable base name, sets the test's ddHash to per-row detail strings and passes
 * each sum list to the test's addNewMeasure.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds the owning test, whose cpuUtilHash, ddHash and measureCount fields and addNewMeasure
 * method the methods below read or fill.
 */
public class VmgApplicationTestHelper {

	private VmgApplicationTest test = null;
	/**
	 * Divisor for the first value after '=' on '#1:' lines; 1024 * 1024 = 1048576 is computed in
	 * int and fits without overflow.
	 */
	private static long MB = 1024 * 1024;

	public VmgApplicationTestHelper(VmgApplicationTest test) {
		this.test = test;
	}

	/**
	 * Only checks for null; a null guest is logged and makes parseWindowsOutput return without
	 * storing anything.
	 */
	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
			return false;
		}
		
		return true;
	}

	/**
	 * Both lists must be non-null and non-empty, and no trimmed line in either may start with one
	 * of the three failure prefixes. The first such line ends the scan of that list.
	 * parseWindowsOutput passes the process list and the counter list here, so each of them needs
	 * at least one line.
	 */
	public boolean validateOutput(ArrayList out, ArrayList err, String vmName) {
		boolean outValid = true;
		boolean errValid = true;
		String ln = "";
		if (out == null || err == null) {
			System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
			return false;
		}

		if (out.size() == 0 || err.size() == 0) {
			System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+vmName+"]");
			return false;
		}

		int OUT = out.size();

		for (int i = 0; i < OUT; i++) {
			ln = ((String)out.get(i)).trim();
			// lines that signal a failed remote command
			if (ln.startsWith("Failed to") || 
					ln.startsWith("The system cannot") ||
					ln.startsWith("Couldn't connect")) {
				outValid = false;
				break;
			}
		}
		
		int ERR = err.size();
		for (int i = 0; i < ERR; i++) {
			ln = ((String)err.get(i)).trim();
			if (ln.startsWith("Failed to") || 
					ln.startsWith("The system cannot") ||
					ln.startsWith("Couldn't connect")) {
				errValid = false;
				break;
			}
		}
		
		if (outValid == false || errValid == false) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Input as the code reads it: proc lines are 'account;pid;path', out lines are
	 * '#1:...=t#pid...' or '#2:counter=v#pid#x#x#a#b#x[#c#d]', and cpuWeights holds two Doubles.
	 * isTotal selects the all-process branch; otherwise errProc lists excluded base names and must
	 * be non-empty, or nothing is stored.
	 */
	public void parseWindowsOutput(ArrayList proc, ArrayList out, ArrayList errProc,
			Hashtable map, boolean isTotal, boolean isOn, ArrayList cpuWeights, 
			boolean isFilter, ArrayList filterList) {

		VmGuest vmg = (VmGuest) map.get("vmg");
		if (this.validateVmGuest(vmg) == false) {
			return;
		}

		String vmName = vmg.getVmName();
		String ipAddresses = vmg.getIpAddresses();
		if (this.validateOutput(proc, out, vmName) == false) {
			return;
		}

		// Device is the descriptor text before the first '_on_'. For example 'hostA_on_x' gives
		// 'hostA', while a descriptor without '_on_' gives '-'.
		String dsReport = test.getDescriptorToReport(vmg);
		String device = "";
		if (dsReport.indexOf("_on_") > -1) {
			device = dsReport.substring(0, dsReport.indexOf("_on_"));
		}

		if (device == null || device.length() == 0) {
			device = "-";
		}

		if (isOn && device.equalsIgnoreCase("-")) {
			// per-device reporting needs a device
			return;
		}

		int PROC = proc.size();
		int OUT = out.size();
		
		// pidProcInfoHash maps pid to [account, path]. The other two hashes take only pids already
		// in it, so the process list decides which pids can produce rows.
		Hashtable pidProcInfoHash = new Hashtable();
		Hashtable pidAllTotalHash = new Hashtable();
		Hashtable pidCpuUtilHash = new Hashtable();
		
		for (int i = 0; i < PROC; i++) { 
			String pinfo = (String)proc.get(i);
			if (pinfo == null || pinfo.length() == 0) continue;
			pinfo = pinfo.trim();
 
			// Lines with fewer than three fields are skipped; the third field is kept as the
			// process path that the branches below read as procName.
			StringTokenizer st = new StringTokenizer(pinfo, ";");
			
			if (st.countTokens() < 3) continue;
			
			String account = st.nextToken().trim();
			// skip processes of other accounts when reporting per device
			if(isOn && account != null && account.equalsIgnoreCase(device) == false){
				continue;
			}
			
			String pid = st.nextToken().trim();
			String memUsage = st.nextToken().trim();

			//filter
				if (isFilter) {
					if (memUsage == null || memUsage.length() == 0) continue ;
					String execName = memUsage;
					if (memUsage.toLowerCase().indexOf(".exe") > -1) {
						int memInd = memUsage.toLowerCase().indexOf(".exe");
						execName = memUsage.substring(0, memInd) + ".exe";
					}
	
					// get only name of the exe.
					String filterCheckExec = "";
					if (execName != null && execName.lastIndexOf("\\") > -1) {
						filterCheckExec = execName.substring(execName.lastIndexOf("\\") + 1).toLowerCase().trim();
					}
	
					if (filterCheckExec.indexOf(".exe") > -1) {
						filterCheckExec = filterCheckExec.substring(0, filterCheckExec.lastIndexOf(".exe"));
					}
	
					if (filterList.contains(filterCheckExec) == false){					
						continue;
					}
				}
			
			ArrayList procAccountInfo = new ArrayList();
			procAccountInfo.add(account);
			procAccountInfo.add(memUsage);
			pidProcInfoHash.put(pid, procAccountInfo);
		}

		// handle out array, only the lines starting with #1: and #2:
		double totalMemUtil = 0;
		double totalTotalExec = 0;
		
		// The first weight scales cpuShare and the second scales cpuPer; a negative second weight
		// leaves cpuPer at -5 in every row.
		double factor1 = ((Double)cpuWeights.get(0)).doubleValue();
		double factor2 = ((Double)cpuWeights.get(1)).doubleValue();
		
		for (int i = 0; i < OUT; i++) {
			
			String outStr= (String)out.get(i);
			
			if (outStr == null || outStr.length() == 0) continue;
			 
			String memLine = outStr.trim();

			if (memLine.startsWith("#1:")){

				if (memLine.indexOf("=") > -1) {

					String valueInformation = memLine.substring(memLine.indexOf("=") + 1);
					if (valueInformation == null || valueInformation.length() == 0) {
						continue;
					}
					// t is the first field after '=' and the pid is the second. The pid is turned
					// into a number and back into a whole-number string so it can match the keys
					// taken from the process list.
					StringTokenizer st = new StringTokenizer(valueInformation, "#");
					String ptime = st.nextToken().trim();
					String pid2 = st.nextToken().trim();		
					
					String pidCpu = (long) EgLangInfo.getDoubleValue(pid2) + "";
					
					if (pidProcInfoHash.containsKey(pidCpu)){
						pidAllTotalHash.put(pidCpu, ptime);
					}
				}
			}
			else if(memLine.startsWith("#2:"))
			{
			if (memLine.indexOf("=") > -1) {
					int index = memLine.indexOf("=");
					// counterName is the text between '#2:' and '='. The line named Idle sets the
					// idle value, while the first field of every other counter, if not negative,
					// is added to totalTotalExec, the denominator for both shares.
					String counterName = memLine.substring(3, index);

					String valueInformation = memLine.substring(index + 1);
					if (valueInformation == null || valueInformation.length() == 0) {
						continue;
					}
					StringTokenizer st = new StringTokenizer(valueInformation, "#");
					int ST = st.countTokens();
					String memInUse = st.nextToken().trim();

					// the Idle counter is kept apart, all others are summed up
					if (memInUse != null && memInUse.length() > 0) {
						double memDbl = EgLangInfo.getDoubleValue(memInUse);
						if (memDbl >= 0) {
							if (counterName.equalsIgnoreCase("Idle")) totalMemUtil = memDbl;
							else totalTotalExec += memDbl;
						}

					}
							
					// Fields 2, 3 and 6 are skipped. Fields 7 and 8 are read only when the line
					// has more than seven fields; otherwise they stay empty strings.
					String pidInfo = st.nextToken().trim();
					st.nextToken();
					st.nextToken();
					String pscsInfo = st.nextToken();
					String wsinfo = st.nextToken();
					st.nextToken();
					String pvUseSwapInfo="";
					String vusInfo = "";
					if (ST>7){
					pvUseSwapInfo = st.nextToken();
					vusInfo = st.nextToken();
					}
																				
					// Only pids known from the process list keep [field 0, field 4, field 5, field
					// 7, field 8], and both branches below read these by index.
					String temp1 = (long) EgLangInfo.getDoubleValue(pidInfo) + "";
					
					if (pidProcInfoHash.containsKey(temp1)) {
						ArrayList procInfoList = new ArrayList();
						
						procInfoList.add(memInUse);
						procInfoList.add(pscsInfo);
						procInfoList.add(wsinfo);
						procInfoList.add(pvUseSwapInfo);
						procInfoList.add(vusInfo);
						
						pidCpuUtilHash.put(temp1, procInfoList);
					}
				}
			}
		}	
		
		// idle percentage turned into busy percentage
		totalMemUtil = (100.0 - totalMemUtil);
		
		//if not consolidated then process wise split up needed
		if (!isTotal && errProc != null && errProc.size() > 0) {
			// Runs for per-process rows with exclusions. When isTotal is false and errProc is null
			// or empty, neither branch runs and cpuUtilHash is left unchanged for this VM.
			Hashtable procMap = new Hashtable();

		      Enumeration procs = pidProcInfoHash.keys();

			while (procs.hasMoreElements()) {

				String pid = (String)procs.nextElement();
				if (pid == null || pid.trim().length() == 0) continue;

				pid = pid.trim();

				ArrayList aList = (ArrayList)pidProcInfoHash.get(pid); // account, process path
				if (aList == null || aList.size() < 2) continue;
				String procName = (String)aList.get(1);
				if (procName == null || procName.length() == 0) continue;

				procName = procName.trim();
				if (procName.length() == 0) continue;
			
				// Same base-name rule as the filter above; errProc is compared against that
				// lowercased name without '.exe'.
				String execName = procName;
				if (procName.toLowerCase().indexOf(".exe") > -1) {
					int ind = procName.toLowerCase().indexOf(".exe");
					execName = procName.substring(0, ind) + ".exe";
				}

				// get only name of the exe.
				String execName2 = "";
				if (execName != null && execName.lastIndexOf("\\") > -1) {
					execName2 = execName.substring(execName.lastIndexOf("\\") + 1).toLowerCase().trim();
				}

				if (execName2.indexOf(".exe") > -1) {
					execName2 = execName2.substring(0, execName2.lastIndexOf(".exe"));

				}

				// skip excluded processes
				if (errProc.contains(execName2)) {
					continue;
				}
				
				String memInUseImp = "";
				String cpuInUse = "";
				String wsInfo = "";
				String psswInfo = "";
				String vssInfo = "";
				String wseInfo = "";
				
				// A pid needs both a '#1:' and a '#2:' entry, and its first four values must be
				// non-empty, or it gets no row.
				if(pidAllTotalHash.containsKey(pid) && pidCpuUtilHash.containsKey(pid)) {
					memInUseImp = ((String)pidAllTotalHash.get(pid)).trim();
					
					aList = (ArrayList)pidCpuUtilHash.get(pid);
					
					if(aList != null && aList.size() >= 5) { 
						cpuInUse = ((String)aList.get(0)).trim();
						wsInfo = ((String)aList.get(1)).trim();
						psswInfo = ((String)aList.get(2)).trim();
						vssInfo = ((String)aList.get(3)).trim();
						wseInfo = ((String)aList.get(4)).trim();
					}
				}
				
				if (memInUseImp == null || memInUseImp.length() == 0) continue;
				if (cpuInUse == null || cpuInUse.length() == 0) continue;
				if (wsInfo == null || wsInfo.length() == 0) continue;
				if (psswInfo == null || psswInfo.length() == 0) continue;
			
				double cpuShare = 0;
				double cpuPer = -5;
				double cpuInUseDbl = EgLangInfo.getDoubleValue(memInUseImp);
				double wsInfoDbl = EgLangInfo.getDoubleValue(wsInfo);
				double psswInfoDbl = EgLangInfo.getDoubleValue(psswInfo);
				
				double vssInfoDbl = 0;
				if (vssInfo != null && vssInfo.length() > 0) vssInfoDbl = EgLangInfo.getDoubleValue(vssInfo);
				
				double wseInfoDbl = 0;
				if (wseInfo != null && wseInfo.length() > 0) wseInfoDbl = EgLangInfo.getDoubleValue(wseInfo);

				if (cpuInUseDbl > 0) {
					cpuInUseDbl = cpuInUseDbl / MB;
				}

				// Worked numbers: with factor1 100, a counter of 25 and totalTotalExec 200,
				// cpuShare is 100 * 25 / 200 = 12.5. cpuPer uses factor2 the same way. It falls to
				// 0 when factor2 is not negative but the counter or total is 0, and stays -5 when
				// factor2 is negative.
				double cpuInUseDbl2 = EgLangInfo.getDoubleValue(cpuInUse);

				// share of this process in the summed counters
				if (totalTotalExec > 0 && cpuInUseDbl2 > 0) {
					cpuShare = factor1 * cpuInUseDbl2 / totalTotalExec;
				}
				
				if (factor2 >= 0 && totalTotalExec > 0 && cpuInUseDbl2 > 0) {
					cpuPer = factor2 * (cpuInUseDbl2 / totalTotalExec);
				}
				else if (factor2 >= 0) {
					cpuPer = 0;
				}	
				
				// Fields 4 and 5 are divided by 1024; fields 7 and 8 are stored unscaled.
				if (wsInfoDbl > 0) {
					wsInfoDbl = wsInfoDbl / 1024d;
				}
				if (psswInfoDbl > 0) {
					psswInfoDbl = psswInfoDbl / 1024d;
				}

				// Row layout read by addToaddNewMeasure: share, t/MB, full path, device,
				// addresses, cpuPer, then the four values from fields 4, 5, 7 and 8.
				aList = new ArrayList();
				aList.add(EgDbInfo.formatValue(cpuShare) + "");
				aList.add(EgDbInfo.formatValue(cpuInUseDbl) + "");
				aList.add(procName);
				aList.add(device);
				aList.add(ipAddresses);	
				aList.add(EgDbInfo.formatValue(cpuPer) + "");
				aList.add(EgDbInfo.formatValue(wsInfoDbl) + "");			
				aList.add(EgDbInfo.formatValue(psswInfoDbl) + "");			
				aList.add(EgDbInfo.formatValue(vssInfoDbl) + "");			
				aList.add(EgDbInfo.formatValue(wseInfoDbl) + "");			
				
				procMap.put(pid, aList);

			}
			
			// Replaces any earlier map stored under the same VM name.
			test.cpuUtilHash.put(vmName, procMap);

		} else if (isTotal) {
			// Same join and arithmetic, but with no exclusion check. Here field 5 must also be
			// non-empty, and the path is taken from the process list after the checks.
			Hashtable procMap = new Hashtable();
			
			Enumeration procs = pidProcInfoHash.keys();

			while (procs.hasMoreElements()) {

				String pid = (String)procs.nextElement();
				if (pid == null || pid.trim().length() == 0) {
					continue;
				}
				 
				pid = pid.trim();
			
				String memInUse = "";
				String cpuInUse = "";
				String psussInfo = "";
				String vusInfo = "";
				String pvusInfo = "";
				String pwsInfo = "";
								
				if(pidAllTotalHash.containsKey(pid) && pidCpuUtilHash.containsKey(pid)) {
				
				memInUse = ((String)pidAllTotalHash.get(pid)).trim();
				
				ArrayList aList = (ArrayList)pidCpuUtilHash.get(pid);
				
				if(aList != null && aList.size() >= 5) {
					cpuInUse = ((String)aList.get(0)).trim();
					psussInfo = ((String)aList.get(1)).trim();
					vusInfo = ((String)aList.get(2)).trim();
					pvusInfo = ((String)aList.get(3)).trim();
					pwsInfo = ((String)aList.get(4)).trim();
				}
			}
				
				if (memInUse == null || memInUse.length() == 0) {
					continue;
				}
				
				if (cpuInUse == null || cpuInUse.length() == 0) {
					continue;
				}

				if (psussInfo == null || psussInfo.length() == 0) {
					continue;
				}
				if (vusInfo == null || vusInfo.length() == 0) {
					continue;
				}

				ArrayList procInfo = (ArrayList)pidProcInfoHash.get(pid);
				String procName = "";
				if (procInfo != null && procInfo.size() >= 2) {
					procName = ((String)procInfo.get(1)).trim();
				}

				double cpuShare = 0;
				double cpuPer = -5;
				double cpuInUseDbl = EgLangInfo.getDoubleValue(memInUse);
				double psussInfoDbl = EgLangInfo.getDoubleValue(psussInfo);
				double vusInfoDbl = EgLangInfo.getDoubleValue(vusInfo);

				double pvusInfoDbl = 0;
				if (pvusInfo != null) {
					pvusInfoDbl = EgLangInfo.getDoubleValue(pvusInfo);
				}
			
				double pwsInfoDbl = 0;
				if (pwsInfo != null) {
					pwsInfoDbl = EgLangInfo.getDoubleValue(pwsInfo);
				}
				if (cpuInUseDbl > 0) {
					cpuInUseDbl = cpuInUseDbl / MB;
				}

				double cpuInUseDbl2 = EgLangInfo.getDoubleValue(cpuInUse);

				if (totalTotalExec > 0 && cpuInUseDbl2 > 0) {
					cpuShare = factor1 * cpuInUseDbl2 / totalTotalExec;
				}
			
				if (factor2 >= 0 && totalTotalExec > 0 && cpuInUseDbl2 > 0) {
					cpuPer = factor2 * (cpuInUseDbl2 / totalTotalExec);
				}
				else if (factor2 >= 0) {
					cpuPer = 0;
				}				
					// As in the other branch, only fields 4 and 5 are divided by 1024.
					if (psussInfoDbl > 0) psussInfoDbl = psussInfoDbl / 1024d;
					if (vusInfoDbl > 0) vusInfoDbl = vusInfoDbl / 1024d;

				ArrayList aList = new ArrayList();
				aList.add(EgDbInfo.formatValue(cpuShare) + ""); // 0
				aList.add(EgDbInfo.formatValue(cpuInUseDbl) + ""); // 1
				aList.add(procName); // 2
				aList.add(device); // 3
				aList.add(ipAddresses); 
				aList.add(EgDbInfo.formatValue(cpuPer) + "");				
				aList.add(EgDbInfo.formatValue(psussInfoDbl) + "");
				aList.add(EgDbInfo.formatValue(vusInfoDbl) + "");
				aList.add(EgDbInfo.formatValue(pvusInfoDbl) + "");
				aList.add(EgDbInfo.formatValue(pwsInfoDbl) + "");

				procMap.put(pid, aList);

			}

			test.cpuUtilHash.put(vmName, procMap);
		}
	}

	/**
	 * Returns 0 for null or for text that Double.parseDouble rejects, printing the stack trace.
	 */
	private double getDoubleValue(String numStr) {
		double numD = 0;
		try {
			numD = Double.parseDouble(numStr.trim());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return numD;
	}

	/**
	 * prHash maps a VM name to a pid-to-row map. Empty maps and rows with fewer than 10 values are
	 * skipped.
	 */
	public void addToaddNewMeasure(Hashtable prHash) {
		try {
			if (prHash == null || prHash.size() == 0) {
				return;
			}

			Hashtable measureHash = new Hashtable();
			Hashtable measureHashListAdd = new Hashtable();
			Enumeration vmE = prHash.keys();
			while (vmE.hasMoreElements()) {
				String vmName = (String)vmE.nextElement();

				Hashtable procMap = (Hashtable)prHash.get(vmName);

				if (procMap == null || procMap.size() == 0) {
					continue;
				}

				Enumeration pidE = procMap.keys();

				while (pidE.hasMoreElements()) {

					String procName = "";
					String pid = (String)pidE.nextElement();

					ArrayList depList = (ArrayList)procMap.get(pid);

					// expects the 10 values built by parseWindowsOutput
					if (depList == null || depList.size() < 10) {
						continue;
					}

					String cpuInUse = ((String)depList.get(0)).trim();
					String showCpu = ((String)depList.get(1)).trim();
					procName = ((String)depList.get(2)).trim();
					String vm = ((String)depList.get(3)).trim();
					String ip = ((String)depList.get(4)).trim();

					String cpuInUse1 = ((String)depList.get(5)).trim();
					String psussInfo = ((String)depList.get(6)).trim();
					String vusInfo = ((String)depList.get(7)).trim();
					String pvusInfo = ((String)depList.get(8)).trim();
					String pwsInfo = ((String)depList.get(9)).trim();

					double cpuInUseDbl = 0;
					double showCpuDbl = 0;
					
					double cpuInUseDbl1 = -5;
					double psussInfoDbl = 0;
					double vusInfoDbl = 0;
					double pvusInfoDbl = 0;
					double pwsInfoDbl = 0;
					
					// A parse failure stops the remaining parses for this row. Values parsed
					// before it keep their numbers, and the rest keep their defaults: 0, or -5 for
					// cpuPer.
					try {

						if (cpuInUse != null && cpuInUse.length() > 0)
							cpuInUseDbl = Double.parseDouble(cpuInUse);

						if (showCpu != null && showCpu.length() > 0)
							showCpuDbl = Double.parseDouble(showCpu);

						if (cpuInUse1 != null && cpuInUse1.length() > 0)
							cpuInUseDbl1 = Double.parseDouble(cpuInUse1);
						
						if (psussInfo != null && psussInfo.length() > 0)
							psussInfoDbl = Double.parseDouble(psussInfo);

						if (vusInfo != null && vusInfo.length() > 0)
							vusInfoDbl = Double.parseDouble(vusInfo);
						
						if (pvusInfo != null && pvusInfo.length() > 0)
							pvusInfoDbl = Double.parseDouble(pvusInfo);
						
						if (pwsInfo != null && pwsInfo.length() > 0)
							pwsInfoDbl = Double.parseDouble(pwsInfo);

					} catch (Exception exx) {
						exx.printStackTrace();
					}

					// Groups by the same base name as the filter, so 'C:\A\x.exe' on two VMs
					// counts under 'x'. A path without a backslash groups under '' and is dropped
					// in the final loop unless a description replaces it.
					String procNameOnly = procName;
					if (procName.toLowerCase().indexOf(".exe") > -1) {
						int ind = procName.toLowerCase().indexOf(".exe");
						procNameOnly = procName.substring(0, ind) + ".exe";
					}

					String procName2 = "";
					if (procNameOnly != null && procNameOnly.lastIndexOf("\\") > -1) {
						procName2 = procNameOnly.substring(procNameOnly.lastIndexOf("\\") + 1).toLowerCase().trim();
					}

					if (procName2.indexOf(".exe") > -1) {
						procName2 = procName2.substring(0, procName2.lastIndexOf(".exe"));
					}

					// When descriptions are enabled, a non-blank description found for the
					// lowercased base name becomes the grouping key instead.
					if (EgMainAgent.isShowProcessDesc) {
						
						String procNameDesc = (String)EgMainAgent.processNameDescHash.get(procName2.toLowerCase());
						if (procNameDesc != null && procNameDesc.trim().length() > 0) procName2 = procNameDesc;
					}

					ArrayList againCntList = null;
					ArrayList againDiList = null;

					// measureHash holds, per name, [count, summed share, summed t/MB, summed
					// cpuPer]. When measureCount is above 4 it also holds four summed values and
					// the sum of the last two. measureHashListAdd holds one '#*#'-joined detail
					// string per row.
					if (measureHash.containsKey(procName2)) {
						againCntList = (ArrayList)measureHash.get(procName2);
						againDiList = (ArrayList)measureHashListAdd.get(procName2);
					}

					if (againCntList != null && againCntList.size() >= 4) {

						double psCntDou = ((Double)againCntList.get(0)).doubleValue();
						double tcpuDou = ((Double)againCntList.get(1)).doubleValue();
						double showcpuDou = ((Double)againCntList.get(2)).doubleValue();
						double percpDou = ((Double)againCntList.get(3)).doubleValue();

						psCntDou++;

						// Earlier sums are added only when they are not negative, so a stored -5
						// cpuPer is dropped. For example, -5 followed by 10 gives 10, while 10
						// followed by 5 gives 15 with a count of 2.
						if (tcpuDou >= 0) {
							cpuInUseDbl += tcpuDou;
						}

						if (showcpuDou >= 0) {
							showCpuDbl += showcpuDou;
						}
						
						if (percpDou >= 0) {
							cpuInUseDbl1 += percpDou;
						}

						ArrayList additionList = new ArrayList();
						additionList.add(new Double(psCntDou));

						additionList.add(new Double(cpuInUseDbl));
						additionList.add(new Double(showCpuDbl));
						additionList.add(new Double(cpuInUseDbl1));

						// The extra indices 4 to 7 exist only if the list was created while
						// measureCount was also above 4.
						if(((VmgApplicationTest)test).measureCount > 4 ){

							double psussInfoDbl1 = ((Double)againCntList.get(4)).doubleValue();
						
							if (psussInfoDbl1 >= 0) {
								psussInfoDbl += psussInfoDbl1;
							}

							double vusInfoDbl1 = ((Double)againCntList.get(5)).doubleValue();
						
							if (vusInfoDbl1 >= 0) {
								vusInfoDbl += vusInfoDbl1;
							}

							double pvusInfoDbl1 = ((Double)againCntList.get(6)).doubleValue();
													
							if (pvusInfoDbl1 >= 0) {
								pvusInfoDbl += pvusInfoDbl1;
							}
							
							double pwsInfoDbl1 = ((Double)againCntList.get(7)).doubleValue();
						
							if (pwsInfoDbl1 >= 0) {
								pwsInfoDbl += pwsInfoDbl1;
							}

							additionList.add(new Double(psussInfoDbl));
							additionList.add(new Double(vusInfoDbl));
							additionList.add(new Double(pvusInfoDbl));
							additionList.add(new Double(pwsInfoDbl));
							
							// sum of the last two values
							additionList.add(new Double(pvusInfoDbl + pwsInfoDbl));
						}

						measureHash.put(procName2, additionList);
					}

					ArrayList cntList = null;
					ArrayList diList = null;

					// Reached only for a name first seen in this row, because the update above
					// leaves the name in measureHash whenever it already existed.
					if (!measureHash.containsKey(procName2)) {

						cntList = new ArrayList();
						diList = new ArrayList();

						cntList.add(new Double(1));

						cntList.add(new Double(cpuInUseDbl));
						cntList.add(new Double(showCpuDbl));
						cntList.add(new Double(cpuInUseDbl1));

						if (((VmgApplicationTest)test).measureCount > 4 ) {
														
							cntList.add(new Double(psussInfoDbl));
							cntList.add(new Double(vusInfoDbl));
							cntList.add(new Double(pvusInfoDbl));
							cntList.add(new Double(pwsInfoDbl));
							
							cntList.add(new Double(pvusInfoDbl+pwsInfoDbl));

							// Detail order: pid, share, t/MB, path, device, the prHash VM name,
							// addresses, cpuPer, then the four raw values when measureCount is
							// above 4.
							diList.add(pid + "#*#" + cpuInUse + "#*#" + showCpu + "#*#" + procName + "#*#" + vm + "#*#" + vmName + "#*#" + ip +
									"#*#" + cpuInUse1 + "#*#" + psussInfo + "#*#" + vusInfo + "#*#" + pvusInfo + "#*#" + pwsInfo);
						} else {

							diList.add(pid + "#*#" + cpuInUse + "#*#" + showCpu + "#*#" + procName + "#*#" + vm + "#*#" + vmName + "#*#" + ip +
									"#*#" + cpuInUse1);
						}
						measureHash.put(procName2, cntList);
						measureHashListAdd.put(procName2, diList);

					} else if (againDiList != null) {

						if (((VmgApplicationTest)test).measureCount > 4 ) {
							againDiList.add(pid + "#*#" + cpuInUse + "#*#" + showCpu + "#*#" + procName + "#*#" + vm + "#*#" + vmName + "#*#" + ip +
									"#*#" + cpuInUse1 + "#*#" + psussInfo + "#*#" + vusInfo + "#*#" + pvusInfo + "#*#" + pwsInfo);
						} else {
							againDiList.add(pid + "#*#" + cpuInUse + "#*#" + showCpu + "#*#" + procName + "#*#" + vm + "#*#" + vmName + "#*#" + ip +
									"#*#" + cpuInUse1);
						}
						
						measureHashListAdd.put(procName2, againDiList);

					}

				} // end of pid enumeration of a vm

			} // end of vm enumeration

			((VmgApplicationTest)this.test).ddHash = measureHashListAdd;

			Enumeration procNameEnum = measureHash.keys();
			while (procNameEnum.hasMoreElements()) {

				String procName2 = (String)procNameEnum.nextElement();
				// Names that are empty after trimming never reach addNewMeasure.
				if (procName2 == null || procName2.trim().length() == 0) continue;

				procName2 = procName2.trim();
	
				ArrayList measurements = (ArrayList)measureHash.get(procName2);
				((VmgApplicationTest)this.test).addNewMeasure(procName2, measurements);
				
			}
		} catch (Exception ex) {
			// Any exception ends the whole roll-up, so the names not yet passed to addNewMeasure
			// go unreported.
			ex.printStackTrace();
		}
	}
}
