/*
 * Builds a detailed-diagnosis report that counts TCP connections per address, using netstat lines
 * held by the parent WVDTcpTest. Current_connections_dd picks the IPv6 or the IPv4 line list from
 * the part of ddName after its first colon. It hands that list to Current_connections, adds each
 * returned "address, fieldSep, count" line through addLine, and then uploads the report.
 * Current_connections filters and tokenizes the lines, extracts one address per connection and
 * tallies it in a Hashtable. sorting then orders those tallies by count and trims them to
 * ddDisplayLimit.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDTcpTest_DD extends EgTest_DD {
	/**
	 * Set from uploadResults in Current_connections_dd; a true result ends that method at once.
	 */
	boolean uploadStatus = false;
	/**
	 * Instance field reused while tallying in Current_connections, so it holds the last count read
	 * from the table.
	 */
	int countval=0;
	public WVDTcpTest_DD(String name) {
		super(name);
	}


	public void Current_connections_dd(String ddKey, String epagentHost,
			String epagentUser, String epagentPass, String epagentPort,
			String epagentPath, String ddName, String epagentOS,
			String epagentLocale, String epagentTimeoutFlag, EgTest parentTest) {

		String str_DDOutput = null;
		WVDTcpTest wvaTcpTest = (WVDTcpTest) parentTest;

		ArrayList al_DDOutput = wvaTcpTest.al_DDOutput;
		ArrayList al_DDOutput1 = wvaTcpTest.al_DDOutput1;

		boolean reportNames = wvaTcpTest.reportNames;
		int ddDisplayLimit = wvaTcpTest.ddDisplayLimit;

		ArrayList arrInnerList;
		// Drops the first character and keeps the text after the first colon, e.g. "xA:IPv6 conns"
		// becomes "IPv6 conns"; with no colon, nothing is reported or uploaded.
		String ddName1 = ddName.substring(1, ddName.length());
		int len = 0;
		len = ddName1.indexOf(":");
		if (len < 0) {
			return;
		}
		ddName1 = ddName1.substring((len + 1));
		// Names containing "IPv6" read al_DDOutput1, all others read al_DDOutput.
		if (ddName1.indexOf("IPv6") >= 0) {
			arrInnerList = Current_connections(al_DDOutput1,
					reportNames, ddName1,ddDisplayLimit);
		} else {
			arrInnerList = Current_connections(al_DDOutput, reportNames,
					ddName1,ddDisplayLimit);
		}

		// Add the results to the report lines
		if (arrInnerList != null) {
			for (int k = 0; k < arrInnerList.size(); k++)
				addLine((String) arrInnerList.get(k));
		}

		try {
			// The upload runs even when no lines were added; an exception is printed and logged
			// rather than thrown.
			uploadStatus = uploadResults(ddKey, epagentHost, epagentPass,
					epagentPort, epagentPath, ddName, epagentOS, epagentLocale,
					epagentTimeoutFlag);
			if (uploadStatus == true) {
				return;
			}
		} catch (Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Sample netstat -T 127.0.0.1:65110 127.0.0.1:1168 ESTABLISHED
	 * 127.0.0.1:1168 127.0.0.1:65110 ESTABLISHED
	 */
	private ArrayList Current_connections(ArrayList altempDDinContexts,
			boolean reportNames, String ddName,int ddDisplayLimit) {

		ArrayList NetStat_outputlines = altempDDinContexts;

		// A null list returns null, so the caller adds no report lines.
		if (NetStat_outputlines == null)
			return null;

		// Localized forms of the headers and states; each may be a comma-separated list, matched
		// through getSearchToken.
		String sActiveConnectionsString = EgLangInfo.getAgentCommandSearch(
				"netstat -p Tcp", "Active Connections");

		String sEstablished = EgLangInfo.getAgentCommandSearch(
				"netstat -p Tcp", "ESTABLISHED");
		String sCloseWait = EgLangInfo.getAgentCommandSearch("netstat -p Tcp",
				"CLOSE_WAIT");
		String sTimeWait = EgLangInfo.getAgentCommandSearch("netstat -p Tcp",
				"TIME_WAIT");
		String sListening = EgLangInfo.getAgentCommandSearch("netstat -p Tcp",
				"LISTENING");

		ArrayList altempDDList = new ArrayList();
		String str_delim = " ";
		String str_Port = "";
		String EstablishedStr = "";
		String str_Port2 = "";
		String connectString = "";
		int iCount = 0;
		String connectStringTemp = "";

		int length = NetStat_outputlines.size();

		for (int i = 0; i < length; i++) {
			connectString = (String) NetStat_outputlines.get(i);
			if (connectString == null || connectString.length() == 0)
				continue;
			connectString = connectString.trim();

			if (connectString.startsWith("Active Connections"))
				continue;

			if (connectString.startsWith("Proto"))
				continue;

			if (!(connectString.indexOf("0.0.0.0") > -1)
					&& !(connectString.indexOf("LISTENING") > -1)
					&& !(connectString.indexOf("TIME_WAIT") > -1)
					&& !getSearchToken(connectString, sActiveConnectionsString)
					&& !getSearchToken(connectString, sTimeWait)
					&& !getSearchToken(connectString, sListening)) {

				StringTokenizer st = new StringTokenizer(connectString,
						str_delim);
				int icount = st.countTokens();

				// Visits every token; when the last token has a colon after its first character,
				// the whole line is appended to connectStringTemp, so a connection whose state
				// sits on the following line can be joined later.
				for (int j = 0; j < icount; j++) {
					if (j == icount - 1) {
						str_Port = st.nextToken().trim();
						if (str_Port.indexOf(":")>0) {
							if(connectStringTemp.equalsIgnoreCase(""))
								connectStringTemp += connectString;
							else
								connectStringTemp += " " + connectString;
						}
					}
					if (st.hasMoreElements()) {

						st.nextToken();

					}
				}

				if (connectString.indexOf("ESTABLISHED") > -1
						|| connectString.indexOf("CLOSE_WAIT") > -1
						|| getSearchToken(connectString, sEstablished)
						|| getSearchToken(connectString, sCloseWait)) {

					StringTokenizer st1 = new StringTokenizer(connectString,
							str_delim);

					int i1count = st1.countTokens();
					if (i1count == 1 && connectStringTemp!=null && connectStringTemp.length()>0) {
						connectString = connectStringTemp + " " + connectString;
						st1 = new StringTokenizer(connectString, str_delim);
						i1count = st1.countTokens();
						connectStringTemp="";
					}

					// Four tokens (protocol, local, foreign, state): EstablishedStr takes the
					// second token and str_Port the third.
					if (i1count == 4) {
						st1.nextToken();

						EstablishedStr = st1.nextToken().trim();

						str_Port = st1.nextToken().trim();

						st1.nextToken();

					} else if (i1count == 6) {

						// Six-token CLOSE_WAIT lines are skipped; otherwise the fifth token is
						// used.
						if (connectString.indexOf("CLOSE_WAIT") > -1
								|| getSearchToken(connectString, sCloseWait))
							continue;

						st1.nextToken();

						st1.nextToken();

						st1.nextToken();

						st1.nextToken();

						str_Port = st1.nextToken().trim();

						st1.nextToken();

					} else if (i1count > 6) {
						// More than seven-column layouts use the second token.
						st1.nextToken();

						str_Port = st1.nextToken().trim();

						st1.nextToken();

						st1.nextToken();

						st1.nextToken();

						st1.nextToken();

						st1.nextToken();

					}

					if (str_Port.startsWith("."))
						continue;

					if (str_Port.lastIndexOf(":") > -1) {

						StringTokenizer stk = new StringTokenizer(str_Port, ".");

						int icount1 = stk.countTokens();

						if (icount1 <= 4 && icount1 != 2) {

							str_Port2 = str_Port.substring(0, str_Port.lastIndexOf(":")).trim();

							if (str_Port2.startsWith("[") && str_Port2.endsWith("]")) {
								str_Port2 = str_Port2.substring(1, str_Port2.length() - 1);
								if(str_Port2.indexOf("%")>0){
									str_Port2 = str_Port2.substring(0, str_Port2.indexOf("%"));
								}
							}

							String stringtoAddition = "";
							// Without names, only valid addresses are counted: the IPv6 report
							// keeps IPv6 forms, and other reports keep IPv4 addresses or IPv6
							// forms directly. A string that is neither is split on colons, and its
							// first IPv4 part is kept.
							if (!reportNames) {

								boolean isIpv4 = isIpAddress(str_Port2);
								if (ddName.indexOf("IPv6") >= 0) {
									
										if (IPV6Helper.validateIPV6(str_Port2)) {
											altempDDList.add(str_Port2);
									}
									
								} else if (!isIpv4) {
									if (!IPV6Helper.validateIPV6(str_Port2)) {
										StringTokenizer tokenizer = new StringTokenizer(str_Port2, ":");

										// The string may hold more than one ':', so go through
										// every part and take the first IPv4 address found.
										while(tokenizer.hasMoreTokens()){
											String strArr = tokenizer.nextToken();
											if (strArr != null && isIpAddress(strArr)) {
													altempDDList.add(strArr);
													break;
											}
										}
									}  else {
										altempDDList.add(str_Port2);
										continue;
							        }
								} else {

									altempDDList.add(str_Port2);
								}
							} else {
								// With names on the IPv6 report, the entry counts only when the
								// local address (the second token, before its last colon)
								// validates as IPv6; EstablishedStr is assigned only in the
								// four-token branch.
								if (ddName.indexOf("IPv6") >= 0) {
									if (EstablishedStr != null
											&& EstablishedStr.length() != 0
											&& EstablishedStr.indexOf(":") >= 0) {

										EstablishedStr = EstablishedStr.substring(0,
												EstablishedStr.lastIndexOf(":"))
												.trim();
										if (IPV6Helper.validateIPV6(EstablishedStr)) {
											altempDDList.add(str_Port2);
										}
									}
								} else {
									altempDDList.add(str_Port2);
								}
							}
						} else if (!reportNames) {

							// Colon present but 2 or more than 4 dot parts: text before the last
							// dot is kept only if isIpAddress or validateIPV6 accepts it.
							str_Port2 = str_Port.substring(0,
									str_Port.lastIndexOf(".")).trim();
							boolean res = isIpAddress(str_Port2);
							boolean IPV6res = IPV6Helper
									.validateIPV6(str_Port2);
							if (res == true || IPV6res == true) {
								altempDDList.add(str_Port2);
							}
						}
					} else {
						if (str_Port.indexOf(".") >= 0) {
							str_Port2 = str_Port.substring(0,
									str_Port.lastIndexOf(".")).trim();
							altempDDList.add(str_Port2);
						} else
							altempDDList.add(str_Port2);

					}

				}
			}
		}
		

		// Counts each address, e.g. entries [a, b, a] give a=2 and b=1.
		Hashtable ht_table = new Hashtable();
		for (int itemp = 0; itemp < altempDDList.size(); itemp++) {
			str_Port = (String) altempDDList.get(itemp);
			if (ht_table.containsKey(str_Port)) {
				countval = ((Integer) ht_table.get(str_Port)).intValue();
				ht_table.put(str_Port, new Integer(countval + 1));
			} else {
				ht_table.put(str_Port, new Integer(1));
			}
		}
		
		if(VmConstants.isDebugEnabled()) {
			System.out.println(" ht_table: "+ ht_table );
		}
		
		// Yields null when nothing was collected.
		return sorting(ht_table, ddDisplayLimit);
	
	}

	/**
	 * Treats sToken as a comma-separated list and returns true when any non-blank trimmed part
	 * occurs in line; a null or blank sToken gives false.
	 */
	private boolean getSearchToken(String line, String sToken) {
		boolean result = false;

		try {

			if (sToken == null || sToken.trim().length() == 0)
				return result;

			sToken = sToken.trim();

			StringTokenizer stToken = new StringTokenizer(sToken, ",");

			int iCount = stToken.countTokens();

			for (int i = 0; i < iCount; i++) {

				sToken = stToken.nextToken();

				if (sToken == null || sToken.trim().length() <= 0)
					continue;

				if (line.indexOf(sToken.trim()) >= 0)
					return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	public boolean isIpAddress(String address){
		  
		   StringTokenizer toke = new StringTokenizer(address,".");
		   if(toke.countTokens() != 4)
		      return false;
		   int tokenCount = toke.countTokens();
		   for(int i = 0;i<tokenCount;i++) {
		      int value = -1;
		      try {
		         value = Integer.parseInt(toke.nextToken());
		      }catch (Exception e) {
		         return false;
		      }
		      if(value >255 || value < 0)
		         return false;
		   }	    
		   return true;
		}
	
	
	
	/**
	 * Returns null for an empty table; otherwise it copies non-empty keys and their counts into
	 * parallel arrays and sorts both together.
	 */
	public ArrayList sorting(Hashtable ht,int ddDisplayLimit){
	
		if(ht==null || ht.size()==0)
			return null;
		String sLine=null;
		int iStart=0;
		ArrayList arrtcpSegmentsList=new ArrayList();
		int hash_size=ht.size();
		
		int offset=0;
		// The same offset is added to both sides of the comparison, so it does not change the
		// order.
		offset=-5;
		int arr[]=new int[hash_size];
		String key_arr[]=new String[hash_size];
		
		String key="";
		String str_keys="";
		
		int i_ht=0;
		Enumeration enumera = ht.keys();
		while (enumera.hasMoreElements()) {
			key = (String) enumera.nextElement();   
				if(key!=null && key.length()>0){
				int values = ((Integer) ht.get(key)).intValue();
				key_arr[i_ht]=key;
				arr[i_ht]=values;
				i_ht++;
				}
		}

		// order the entries by descending count
		for(int is=0; is < hash_size; is++){
			 // Each entry is swapped with any earlier entry holding a smaller count, so counts
			 // [1,3,2] end as [3,2,1].
			 for(int j=0; j < is; j++){
		            if((arr[is]+offset) > (arr[j]+offset) ){
		                  String stemp=key_arr[is];
		                  key_arr[is]=key_arr[j];
		                  key_arr[j]=stemp;
		                  
		                  int itemp=arr[is];
		                    arr[is]=arr[j];
		                    arr[j]=itemp;
		             }
				}
		  }
			String strline="";
			for(int ic=0;ic<arr.length;ic++){
				
				// Emits at most ddDisplayLimit lines, e.g. limit 2 with five addresses gives two
				// lines; a limit of zero or less gives an empty list.
				if(ddDisplayLimit<=ic)
					break;
			    strline=key_arr[ic]+fieldSep+arr[ic];
				arrtcpSegmentsList.add(strline);
			}
		
	return arrtcpSegmentsList;	

	}	
	
	
}
