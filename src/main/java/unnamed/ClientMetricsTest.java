package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClientMetricsTest extends GenericTest
{

	private static final String baseURL = "http://api.macvendors.com/";

	//for measure set
	private ArrayList        ipOutput = new ArrayList();
	/**
	 * Cycles from 0 to 11 and a trace runs only at 0, so the route is rediscovered on calls 1, 13,
	 * 25 and so on.
	 */
	public                   int count = 0;

	//DD set
	public ArrayList localISP_ipDetails = new ArrayList();
	/**
	 * Holds the one '~!~'-separated Wi-Fi row from getUserProfileSignal. localISP_ipDetails gets
	 * the local address at index 0 and the ISP address at index 1 from callPingTestThread, and
	 * ClientMetricsTest_DD reads both lists by index.
	 */
	public ArrayList signalDDList = new ArrayList();

	public ClientMetricsTest(String[] args)
	{
		super(args);
		// measureCount comes from the base class and also decides whether callPingTestThread
		// reports the raw signal as a ninth value.
		this.needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest()
	{
		// Only the diagnosis lists are dropped; ipOutput and count are kept, so the cached route
		// survives.
		localISP_ipDetails = new ArrayList();
		signalDDList = new ArrayList();
	}

	public void computeMeasures(Hashtable hash)
	{
		// Cleared on every call, including those that reuse the cached route, so the diagnosis
		// holds only this run's addresses.
		localISP_ipDetails = new ArrayList();	
		try
		{
			// An empty trace returns before count is incremented, so the next call traces again
			// instead of waiting out the cycle.
			if( count == 0)
			{
				//get the output for Ip
				ArrayList ipAdd = getOutputForIp();
				System.out.println("ClientMetricsTest - output is "+ipAdd);
				//nothing to parse
				if(ipAdd == null || ipAdd.size() == 0 ) return;
				//get the IPs from tracepath command
				ipOutput = getIpFromTracepathCmd(ipAdd);		
				System.out.println("ClientMetricsTest - ipOutput is "+ipOutput);

			}
			count++;
			if(count >= 12) count = 0;

			// A trace that found neither address leaves ipOutput empty, and nothing is reported
			// until the next trace.
			if(ipOutput != null && ipOutput.size()>0)
				callPingTestThread(ipOutput);
		}
		catch(Exception e)
		{
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, errmsg);
		}
		
	}


	/**
	 * THis method gets the ip output
	 */
	private static ArrayList getOutputForIp()
	{
		ArrayList ipAdd = new ArrayList();
		try
		{
			// -d prints hops as numeric addresses and -h 3 caps the route at three hops, so only
			// hop 1 starts with the digit 1 in the parser. Element 0 of the result is taken as the
			// output lines; an empty or failed run yields an empty list.
			ArrayList al = EgUtilities.createInstance().getExecOutputLines("tracert -d -h 3 8.8.8.8");
		
			if(al == null || al.size() == 0 ) return ipAdd;

			ipAdd = (ArrayList)al.get(0);//output lines of the command

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return ipAdd;
	}

	/**
	 * This method parses the tracert output lines 
	 * and gets the local and ISP IPs 
	 */
	public ArrayList getIpFromTracepathCmd(ArrayList ipAdd)
	{

		// Returns either an empty list, when neither address was found, or exactly two entries:
		// local then ISP, with the missing one given as a single space.
		ArrayList ipList = new ArrayList();

		try
		{
			String localIp = " ";
			String ispIp = " ";

			int sz = ipAdd.size();
		
			for(int i = 0; i < sz  ; i++)
			{
				String str = (String) ipAdd.get(i);

				if(str == null)
					continue;

				str = str.trim();
				
				if(str.length() == 0 ) continue;
				
				if( str.indexOf("LOCALHOST") >=0 )
					continue;

				if( str.indexOf("pmtu") >=0 )
					continue;

				if( str.indexOf("Tracing route") >=0)
					continue;

				if( str.indexOf("over a maximum") >=0)
					continue;


				ArrayList al = myTokenizer(  str, "  " );

				if(al.size() < 5)
					continue;			
				String address = (String)al.get(7);

				if(address == null || address.trim().length() == 0)
					continue;

				// if we got local ip from the 1 hop itself, just set it to local ip string
				if( str.startsWith("1"))
				{
					// Hop 1 is taken as the local address whether private or not; later hops go
					// through the private-range test.
					localIp = address.trim();
				}

				else
				{
					// skip private addresses; the first public hop is taken as the ISP address
					InetAddress inetAddress = null;
					try
					{
						inetAddress = InetAddress.getByName(address);
					}
					catch(Exception e)
					{
						System.out.println("***************** ClientMetrics - getByName of "+address+ " failed "+e.toString());
						continue;
					}
					// isSiteLocalAddress is true for 10/8, 172.16/12 and 192.168/16, so the first
					// hop outside them becomes the ISP address and ends the loop.
					if( inetAddress.isSiteLocalAddress() )
						continue;
					else
					{
						ispIp = address.trim();
						break;
					}
				}
			}

		
			String tmpStr = " ";

			if((localIp == null || localIp.trim().length() == 0) && (ispIp == null ||
			ispIp.trim().length() == 0))
				return ipList;

			if(localIp == null || localIp.trim().length() == 0)
				localIp = tmpStr;

			if(ispIp == null || ispIp.trim().length() == 0)
				ispIp = tmpStr;
			
			ipList.add(localIp);
			ipList.add(ispIp);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return ipList;
	}
	/***
	This function is used to parse the string using the specified tokens and return an ArrayList of strings 
	and directly returns back the input string if no tokens are found
	****/
	public ArrayList myTokenizer(String line, String tokens)
	{
		if(line == null || line.length() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList arrayList = new ArrayList();
		String strCol = null;
		int startPos = 0;
		try
		{
			// The whole delimiter string is matched and empty fields are kept: 'a    b' split on
			// two spaces gives 'a', '', 'b'. A line without the delimiter comes back as one
			// trimmed element.
			int lastIndex = line.indexOf(tokens);
			while( lastIndex  >= 0 )
			{
				strCol = line.substring(startPos, lastIndex);	
				arrayList.add(strCol.trim());
				startPos = lastIndex + tokens.length();
				lastIndex = line.indexOf(tokens, startPos);
			}///////// The final string
			arrayList.add(line.substring ( startPos ).trim() );			
		}
		catch(Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return arrayList;	
	}// end of my tokenizer
	
	public void callPingTestThread(ArrayList ipAddressList)
	{
		System.out.println("ClientMetrics callPingTestThread ipAddressList "+ipAddressList);
		try
		{

			// Expects the two-entry list from getIpFromTracepathCmd. The addresses are stored for
			// the diagnosis before any ping, so they are recorded even if pinging fails.
			String localIpAdd = (String) ipAddressList.get(0);
			String ispIpAdd = (String) ipAddressList.get(1);	
			System.out.println("ClientMetrics localIpAdd  "+localIpAdd);
			System.out.println("ClientMetrics ispIpAdd  "+ispIpAdd);
			String googleIpAdd = "8.8.8.8";

			//latency and loss percentage measures 
			double losForSmlBytForLocl = -5, losForSmlBytForIsp = -5, losForSmlBytForGoogl = -5;
			double avgLatncyForSmalBytForLocl = -5, avgLatncyForSmalBytForIsp = -5, avgLatncyForSmalBytForGoogle = -5;
			double stnPer = -5;

			//store the IP address for the DD
			localISP_ipDetails.add(localIpAdd);
			localISP_ipDetails.add(ispIpAdd);

			ArrayList lostAndLatencyList = new ArrayList();

			// -n 5 sends five echo requests, -w 1000 waits up to 1000 ms for each and -4 forces
			// IPv4; getValues assumes five requests.
			String command = "ping -n 5 -w 1000 -4 "+ localIpAdd;
			lostAndLatencyList =  getValues(command);		
			System.out.println("smallBytesForLocal "+ localIpAdd+" =>"+lostAndLatencyList);
			// Read without the size check the other two targets use, so an empty result from
			// getValues throws here, and the catch below ends the run without addNewMeasure.
			losForSmlBytForLocl = ((Double) lostAndLatencyList.get(0)).doubleValue();
			avgLatncyForSmalBytForLocl = ((Double) lostAndLatencyList.get(1)).doubleValue();
			System.out.println("losForSmlBytForLocl== =>"+ losForSmlBytForLocl +"avgLatncyForSmalBytForLocl===>"
			+avgLatncyForSmalBytForLocl );

			// The single-space value skips the ISP ping and leaves both ISP values at -5.
			if(ispIpAdd != null && ispIpAdd.trim().length() > 0)
			{
				command = "ping -n 5 -w 1000 -4 "+ispIpAdd;
				lostAndLatencyList = getValues(command);

				if(lostAndLatencyList != null && lostAndLatencyList.size()>=2)
				{
					losForSmlBytForIsp = ((Double) lostAndLatencyList.get(0)).doubleValue();
					avgLatncyForSmalBytForIsp = ((Double) lostAndLatencyList.get(1)).doubleValue();	
				}
			}

			// FOR GOOGLE PING
			googleIpAdd = "8.8.8.8";
			
			if(googleIpAdd != null && googleIpAdd.trim().length() > 0)
			{
				command = "ping -n 5 -w 1000 -4 "+googleIpAdd;
				lostAndLatencyList = getValues(command);

				if(lostAndLatencyList != null && lostAndLatencyList.size()>=2)
				{
					losForSmlBytForGoogl = ((Double) lostAndLatencyList.get(0)).doubleValue();
					// If this ping fails the latency stays -5, and the cap below then lowers a
					// valid ISP latency such as 30 ms to -5 too.
					avgLatncyForSmalBytForGoogle = ((Double) lostAndLatencyList.get(1)).doubleValue();
				}
			}

			//the ISP latency is never reported above the Google latency

			if(avgLatncyForSmalBytForIsp > avgLatncyForSmalBytForGoogle)
				avgLatncyForSmalBytForIsp = avgLatncyForSmalBytForGoogle;

			//add the stencil values
			double stnVal = getUserProfileSignal();
			
			// Bands the signal percentage: 0 gives 0, up to 25 gives 1, up to 50 gives 2, up to 75
			// gives 3 and above gives 4, so 60 gives 3. The -5 from a failed reading matches no
			// branch and stays -5.
			if(stnVal==0) stnPer = 0;
			else if(stnVal > 0 && stnVal <= 25) stnPer = 1;
			else if(stnVal > 25 && stnVal <= 50) stnPer = 2;
			else if(stnVal > 50 && stnVal <= 75) stnPer = 3;
			else if(stnVal > 75) stnPer = 4;

			// Order: -5, signal band, then latency and loss for the local, ISP and external
			// targets in turn.
			ArrayList values = new ArrayList();
			values.add(new Double(-5));//first measure is always reported as -5
			values.add(new Double(stnPer));
			values.add(new Double(avgLatncyForSmalBytForLocl));
			values.add(new Double(losForSmlBytForLocl));
			values.add(new Double(avgLatncyForSmalBytForIsp));
			values.add(new Double(losForSmlBytForIsp));
			values.add(new Double(avgLatncyForSmalBytForGoogle));
			values.add(new Double(losForSmlBytForGoogl));
			if( measureCount > 8 )
				values.add(new Double( stnVal ));


			addNewMeasure(values);

		}
		catch(Exception e){e.printStackTrace();}
		
	}// end of callPingTestThread method

	/****
	This method takes ping command as an argument and returns an array list with loss percentage and avg latency in first and second positions in that list respectively
	****/
	public ArrayList getValues(String command)
	{
		// Returns loss percentage then average latency. When the command gave no output it returns
		// that empty or null result itself, which is why callers check the size first.
		ArrayList values = new ArrayList();
		ArrayList finalList = new ArrayList();
		finalList = EgUtilities.createInstance().getExecOutputLines(command);

		if(finalList != null && finalList.size() != 0)
		{
			ArrayList al = (ArrayList) finalList.get(0);
			String tmpStr;
			StringTokenizer st;
			String tmp = null;
			double avgS =-5;
			double losS = -5;
			long maxReplyTime = -5;

			int sz = al.size();

			for(int i = 0; i < sz; i++)
			{			
				tmpStr = (String) al.get(i);

				if ( tmpStr == null) continue;

				tmpStr = tmpStr.trim();

				if(tmpStr.startsWith("Reply"))
				{
					// Tracks the largest single reply time: 'time=12ms' gives 12, while a line
					// without 'time=', such as 'time<1ms', is skipped.
					tmp = "time=";
					int idx = tmpStr.indexOf(tmp);

					if(idx < 0) continue;
					tmp = tmpStr.substring(idx+5);
					tmp = tmp.substring(0, tmp.indexOf("ms"));
					try
					{
						int dly = new Integer(tmp).intValue();	
						if(maxReplyTime < 0)
							maxReplyTime = dly;
						else if( maxReplyTime < dly )
							maxReplyTime = dly;
					}
					catch(Exception e){}
				}
				else if(tmpStr.indexOf("Lost") > 0 && tmpStr.indexOf("loss") > 0)
				{
					// The third comma field, e.g. 'Lost = 1 (20% loss)', is cut between '(' and
					// '%' to give 20.
					st=new StringTokenizer(tmpStr,",");
					if(st.countTokens() >= 3)
					{
						String tmpToken = st.nextToken();
						tmpToken = st.nextToken();
						tmpToken = st.nextToken().trim();
						int idx = tmpToken.indexOf("%");
						int bracIndex = tmpToken.indexOf("(");
						if(idx > 0) 
							losS = getDoubleValue ( tmpToken.substring ( bracIndex + 1, idx )  );
					}
				}
				else if(tmpStr.indexOf("Average") > 0 && tmpStr.indexOf("Maximum") > 0)
				{
					// From 'Minimum = 10ms, Maximum = 40ms, Average = 20ms' the third field is cut
					// between '=' and 'ms', giving 20.
					st=new StringTokenizer(tmpStr,",");
					if(st.countTokens() >= 3)
					{
						String tmpToken = st.nextToken();
						tmpToken = st.nextToken();
						String tmpAverage = st.nextToken();
						int idx = tmpAverage.indexOf("ms");
						tmpAverage =tmpAverage.substring(tmpAverage.indexOf("=") + 1, idx);
						if(tmpAverage != null)
							avgS = getDoubleValue(tmpAverage.trim());
					}
				}
			}

			// Do calculation on latency only that we got max latency in all replies
			if( ( (avgS*5) > 0) && maxReplyTime > 0 )
			{
				// losS is a percentage
				double numberOfReplyReceived = 5 * (1.0 - losS / 100);
				// Removes the slowest reply from the average. With average 20, maximum 40 and 0%
				// loss, 5 replies give (100 - 40) / 4 = 15; with 20% loss, 4 replies give (100 -
				// 40) / 3 = 20. The total is always average times 5. The step is skipped below two
				// replies or when the loss was not parsed.
				if( numberOfReplyReceived >= 2 && losS >= 0)
				{
					if( (avgS*5) - maxReplyTime > 0 && (numberOfReplyReceived-1) > 0 )
					{
						avgS = ((avgS*5) - maxReplyTime) /(numberOfReplyReceived-1);
					}
				}
			}
			
			values.add(new Double(losS));
			values.add(new Double(avgS));
		}
		else
		{
			return finalList;
		}
		return values;
	}

	/**
	 * This method converts the string value to double
	 */
	private double getDoubleValue(String strVal)
	{
		// Blank or unparsable text gives -5, the same no-value mark the ping values use.
		double doubleVal = -5 ;

		if(strVal == null || strVal.trim().length() == 0)
			return doubleVal;
	
		try
		{
			doubleVal = Double.parseDouble(strVal.trim());
		}
		catch(Exception e)
		{
			doubleVal = -5;
		}

		return doubleVal;
	}


    private static String getMac(String ipaddr)
    {
        HttpURLConnection connection = null;
 
        try
        {
            StringBuilder result = new StringBuilder();
 
            for( int i = 0; i < 1; i++ ) {
                URL url = new URL( baseURL + ipaddr );
                connection = ( HttpURLConnection ) url.openConnection();
                connection.setRequestMethod( "GET" );
 
                if ( connection.getResponseCode() == 429 ) { // Too Many Requests
                    try  { connection.disconnect(); } catch ( Exception ignore ) {}
                } else {
                    break;
                }
            }
 
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
 
            while ((line = rd.readLine()) != null) {
                  result.append(line);
            }
 
            rd.close();
            try  { connection.disconnect(); } catch ( Exception ignore ) {}
            return result.toString();
        } catch (FileNotFoundException fnfe) {
            try  { if ( connection != null ) connection.disconnect(); } catch ( Exception ignore ) {}
            return "N/A";
        }
        catch( Exception e )
        {
            try  { if ( connection != null ) connection.disconnect(); } catch ( Exception ignore ) {}
            return null;
        }
    }

	/**
	 * This method parses the details of the network and gets the signal value and the other
	 * user profile details
	 */
	public double getUserProfileSignal()
	{

		// Stays -5 when no Signal line is parsed; the diagnosis list is replaced on every call
		// even if netsh fails.
		double signal = -5;
		signalDDList = new ArrayList();
		String netshCmd = "netsh wlan show interface";

		try
		{
			ArrayList list = EgUtilities.createInstance().getExecOutputLines(netshCmd);

			if(list != null  && list.size() >= 2 )
			{
				ArrayList tmpList = (ArrayList) list.get(0);

				// variables to store the profile details and the wireless address
				String name = "-";
				String description = "-";
				String GUID = "-";
				String physicalAddress = "-";
				String SSID = "-";
				String networkType = "-";
				String connectionMode = "-";
				String profile = "-";
				String BSSID = "-";


				if(tmpList != null && tmpList.size() > 0 )
				{
					int sz = tmpList.size();

					for(int j = 0; j < sz; j++)
					{
						String str = (String) tmpList.get(j);

						if(str == null || str.length() == 0) continue;

						str = str.trim();
						System.out.println("ClientMetricsTest loki checking str----->"+str);

						if( str.startsWith("Name"))
						{
							// Everything after the first colon is kept, so values that contain
							// colons, such as the physical address and BSSID, stay whole. With
							// several interfaces listed, the last one's values win.
							int cIndex = str.indexOf(":");

							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									name = tmpStr.trim();
							}
						}
						else if( str.startsWith("Description"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									description = tmpStr.trim();
							}
						}
						else if( str.startsWith("GUID"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									GUID = tmpStr.trim();
							}
						}
						else if( str.startsWith("Physical address"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									physicalAddress = tmpStr.trim();
							}
						}
						else if( str.startsWith("SSID"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									SSID = tmpStr.trim();
							}
						}
						else if( str.startsWith("BSSID"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									BSSID = tmpStr.trim();
							}
						}
						else if( str.startsWith("Network type"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									networkType = tmpStr.trim();
							}
						}
						else if( str.startsWith("Connection mode"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									connectionMode = tmpStr.trim();
							}
						}
						else if( str.startsWith("Profile"))
						{
							int cIndex = str.indexOf(":");
			
							if( cIndex > 0)
							{
								String tmpStr  = str.substring(cIndex+1);

								if(tmpStr != null && tmpStr.trim().length() > 0)
									profile = tmpStr.trim();
							}
						}
						else if( str.startsWith("Signal") && (str.indexOf("Signal") > -1 ))
						{
							// Takes the second colon field and strips a trailing percent sign:
							// 'Signal : 87%' gives 87.0. A parse failure keeps the earlier value.
							StringTokenizer tokenizer = new StringTokenizer(str, ":");

							if(tokenizer.countTokens() >= 2)
							{
								String tmpToken = tokenizer.nextToken();
								tmpToken = tokenizer.nextToken();
								tmpToken = tmpToken.trim();

								if(tmpToken.endsWith("%"))
								{
									tmpToken = tmpToken.substring(0, tmpToken.length() -1);
								}

								try
								{
									signal = Double.parseDouble(tmpToken);
				
								}
								catch(Exception e)
								{
								}					
							}						
						}			
					}//end of for loop going over all elements in tmpList array list	
                    
						//row for the signal detailed diagnosis
						String strTmp ="-~!~-~!~-~!~"+name+"~!~"+
							description+"~!~"+ GUID+"~!~"+physicalAddress+"~!~"+SSID+
							"~!~"+ networkType+"~!~"+connectionMode+"~!~"+profile+
							"~!~"+ BSSID;
							// Three leading '-' columns precede the nine profile fields, all
							// joined by '~!~'. One row is added whenever output lines exist, with
							// '-' for any field not found.
							if(strTmp != null) signalDDList.add(strTmp);
				}// end of profile details (list) checking

				
			}// end of wireless details checking

		}
		catch ( Exception e ) 
		{
			logToErrorFile("ERROR","ClientMetricsTest",EgInstallInfo.getStackTraceAsString(e));
		}
		

		return signal;
	}

	private double getDiffMeasure(double mes1, double mes2)
	{
		double ret = -5.0;
	
		try
		{

			if(mes1 >=0 && mes2 >= 0)
				ret = mes1-mes2;
			else if(mes1 < 0 && mes2 >= 0)
				ret = mes2;
			else if(mes1 >= 0 && mes2 < 0)
				ret = mes1;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
		return ret;
	}
	

	public static void main(String[] args)
	{
		// computeMeasures never reads the table, so an empty one runs a single traced cycle from
		// the command line.
		new ClientMetricsTest(args).computeMeasures(new Hashtable());
	}
}
