/*
 * Produces drilldown rows from data collected by VTBlastTest and uploads them. No_of_sessions_dd
 * takes the part of the key after the info separator as a system name. It turns each
 * semicolon-separated process record for that system into a 29-column row, adding the app name
 * mapped from the pid and the CPU value scaled by the processor count. Rtt_dd looks up the stored
 * lines for an instance. It converts their " #~# " separators to fieldSep and puts placeholder
 * columns and the instance name in front. Both methods upload through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTBlastTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	/**
	 * Always true, so every input record and built row is printed to standard output.
	 */
	private boolean isDebug = true;
	
	public VTBlastTest_DD(String path)
	{
		super(path);
		System.out.println("[VTBlastTest_DD]DDD construtor");
	}
	
	public void No_of_sessions_dd(String customerName,String hostName,String pakType,String messageType,String portno,String handler,String key,String lable,String machineIP, String runID, EgTest egTest)	
	{
		try {
			// The key must contain the separator: a key of a prefix, the separator and then SYS1
			// gives SYS1. A key without it returns without uploading.
			int indofIns = key.indexOf(com.eg.EgConfigInfo.infoFieldSeparator);
			if(indofIns < 0) {
				return;
			} 
			String systemName = key.substring(indofIns + 1);
			Hashtable userDD = ((VTBlastTest)egTest).userDD;
			if(userDD == null || userDD.size()==0)
				return;
			ArrayList sysList = (ArrayList)userDD.get(systemName);
			if(sysList == null  || sysList.size()==0)
				return;
			Hashtable apppidMap = ((VTBlastTest)egTest).apppidMap;
			System.out.println("[VTBlastTest_DD] apppidMap-->"+apppidMap);
			// With no map, every row gets "-" as its app name.
			if(apppidMap==null) apppidMap = new Hashtable();
			int len = sysList.size();
			for(int o = 0; o < len; o++){
				String line = (String)sysList.get(o);
				if(isDebug)
					System.out.println("[VTBlastTest] string values ->"+line);
				
				if(line == null || line.trim().length() ==0)continue;
				StringTokenizer st = new StringTokenizer(line, ";");
				// StringTokenizer drops empty fields, so a record containing ";;" loses a token
				// and may fall below nine and be skipped; tokens after the ninth are ignored.
				if(st.countTokens()< 9)continue;
				String pid = st.nextToken().trim();
				String process = st.nextToken().trim();
				String cpu = st.nextToken().trim();
				// The raw text goes into the first CPU column, and the scaled value goes into the
				// next.
				String cpu1 = cpu; //for %CPU percent
				String memory = st.nextToken().trim();
				String ioreadbytespersec = st.nextToken().trim();
				String iowritebytespersec = st.nextToken().trim();
				String ioothertbytespersec = st.nextToken().trim();
				String handlecount = st.nextToken().trim();
				String threadcount = st.nextToken().trim();
				
				String appName = (String)apppidMap.get(pid);
				if(appName==null || appName.trim().length() == 0)
					appName = "-";
				double derror = 0;
				try
				{
					// E.g. "30" on 4 processors gives 120, which is capped at 100; "12.5" on 2
					// gives 25.0. Text that is not a number leaves 0.0.
					derror = Double.parseDouble(cpu1);
					derror = derror * ((VTBlastTest)egTest).numberOfProcessors;
					if(derror >= 100)
						derror = 100;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// The columns are pid, process, app, raw CPU, scaled CPU, memory, the three I/O
				// rates, handles and threads, followed by 18 "-" placeholders.
				String ddline = pid + fieldSep +process+ fieldSep + appName + fieldSep + cpu + fieldSep + derror + fieldSep 
						+ memory + fieldSep + ioreadbytespersec + fieldSep
						+ iowritebytespersec + fieldSep +ioothertbytespersec+ fieldSep +handlecount + fieldSep + threadcount+ 
						fieldSep + "-"+fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ 
						fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-" + fieldSep +"-"+ 
						fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-"+ fieldSep +"-";
				
				if(isDebug)
					System.out.println("[VTBlastTest] ddLine-->"+ddline);
				addLine(ddline);
		
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		try {
					
			// Reached after a row-building exception, but not after the early returns above.
			uploadStatus = uploadResults(customerName,hostName,messageType,portno,handler,key,lable,machineIP,runID);
			System.out.println("[VTBlastTest_DD]DDD uploadStatus-->"+uploadStatus);
			if(uploadStatus)
				return;
		}
		catch(Exception exp){
			exp.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			}
		return;
		
	}	

	public void Rtt_dd(String customerName, String hostName, String pakType,String messageType,String portno,String handler,String key,String lable,String machineIP, String runID, EgTest egTest) {
			String insName =   key;
					
			try{
				// A leading "+" is removed, e.g. "+Pool1" looks up Pool1.
				if(insName.startsWith("+")) insName = insName.substring(1);
				Hashtable rtt = ((VTBlastTest)egTest).horizonDetDDHash;
				if(rtt == null || rtt.size()==0)
					return;
				ArrayList list = (ArrayList)rtt.get(insName);
				if(list != null && list.size()>0){
					int len1 = list.size();
					for(int i = 0; i < len1; i++){
						String info = (String)list.get(i);
						if(info == null || info.trim().length()==0) continue;
						// E.g. "a #~# b" becomes a, fieldSep, b; the spaces belong to the pattern.
						info = findAndReplace(info.trim(), " #~# ",fieldSep);
						// The prefix is -5, two "-" fields and eight more -5 values, all joined as
						// text, followed by the instance name and the converted fields.
						addLine((-5+fieldSep + "-" + fieldSep + "-" + fieldSep + -5+fieldSep + -5+fieldSep + -5+fieldSep + -5+fieldSep + -5+fieldSep + -5+fieldSep + -5+fieldSep + -5  + fieldSep + insName + fieldSep + info).trim());
					}
				} 
				// This runs even when the instance has no list, but not when the table is empty.
				// Upload failures are only printed here and not logged to the error file.
				try{
					uploadStatus = super.uploadResults( customerName, hostName, messageType, portno, handler, key, lable, machineIP, runID);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
	
		}

}
