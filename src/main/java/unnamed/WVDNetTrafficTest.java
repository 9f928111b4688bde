package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
Receive Packets ---- Total no. of packets received per second, i.e. the rate at which the interface is receiving packets or frames
Send Packets ---- Total no. of packets transmitted per second, i.e. the rate at which the interface is sending packets or frames
*/

public class WVDNetTrafficTest extends GenericTest
{
	private EgUtilities egutil = null;
	private double receivedPkts;	// holds the value for how many Packets received, i.e. the rate at which the interface is receiving packets or frames
	private double sendPkts;	// Total no. of packets transmitted,i.e. the rate at which the interface is sending packets or frames
	/**
	 * Start at 0, so the first rate is the whole running total divided by the first interval.
	 */
	private double prevReceivedPkts = 0.0; // previous value for no. of packets received
	private double prevSendPkts = 0.0;	// previous value for no. of packets sent
	private String hostname = "";
	private static String netstatCmd = "netstat -e";

	public WVDNetTrafficTest(String[] iniFields)
	{
		super(iniFields);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable newDataHash)
	{
		if(meAgentless == true)
			return;

		hostname = EgInstallInfo.getHostNameFromCommand();
		egutil = EgUtilities.createInstance();
		ArrayList result = egutil.getExecOutputLines(netstatCmd);

		// getExecOutputLines appears to return a list whose first element is the list of output
		// lines.
		if((result != null)&& (result.size() >= 2))
		{
			result = (ArrayList)result.get(0);
			if((result ==null) ||(result.size() ==0))
				return;

			// The search words come from localized text, so the parsing follows the agent's
			// language.
			String searchToken1 = EgLangInfo.getAgentCommandSearch(netstatCmd, "Unicast packets");
			String searchToken2 = EgLangInfo.getAgentCommandSearch(netstatCmd, "Non-unicast packets");

			ArrayList tokenlist1 = new ArrayList();
			tokenlist1 = getTokensList(searchToken1);
			tokenlist1.addAll(getTokensList(searchToken2));

			int tokenlistSize = tokenlist1.size();
			int size = result.size();
			int k = 0;
			int i = 0;
			String token = null;
			String line = "";
			sendPkts = 0.0;
			receivedPkts = 0.0;

			for(i = 0; i < size; i++)
			{
				line = (String)result.get(i);
				for(k = 0; k < tokenlistSize; k++)
				{
					token = (String)tokenlist1.get(k);
				  	// A line that matches more than one token is counted more than once; the
				  	// tokens should not overlap.
				  	if(line.startsWith(token) || (line.indexOf(token) >= 0))
					{
						StringTokenizer st = new StringTokenizer(line);
						// The last two fields on the line are the received and sent counts, e.g.
						// "Unicast packets 1200 800" gives 1200 and 800.
						int noOfValues = st.countTokens() - 2;

						for(int p = 0; p < noOfValues;++p)
							st.nextToken();

						String receivedData1 = st.nextToken();
						String sendData1 = st.nextToken();

						try
						{
							double receivedData = Double.parseDouble(receivedData1);
							receivedPkts = receivedPkts + receivedData;
							double sendData = Double.parseDouble(sendData1);
							sendPkts = sendPkts + sendData;
						}

						catch(NumberFormatException nex)
						{
							System.out.println("Number format error");
							nex.printStackTrace();
						}
					}
				}
			}

			double receivedRate = 0.0;
			double sendRate = 0.0;
			double receivedPktsDiff = receivedPkts - prevReceivedPkts; // difference between current value obtained for received packets and the one obtained previously
			double sendPktsDiff = sendPkts - prevSendPkts; // difference between current value obtained for sent packets and the one obtained previously
			// Previous totals are updated even when the rate is an error, so the next interval is
			// measured from the new counts.
			prevReceivedPkts = receivedPkts;
			prevSendPkts = sendPkts;

			// A counter that drops, such as after a reset or wrap, would give a negative rate, so
			// -5 is reported instead.
			if((timeSinceLastTest < 0) || (receivedPktsDiff < 0))
				receivedRate = -5.0; // -5 for error
			else
				receivedRate = (receivedPktsDiff / timeSinceLastTest);

			if((timeSinceLastTest < 0) || (sendPktsDiff < 0))
				sendRate = -5.0; // -5 for error
			else
				sendRate = (sendPktsDiff / timeSinceLastTest);

			double receivedPktsCheckedValue = checkValue(receivedRate);
			double sendPktsCheckedValue = checkValue(sendRate);

			ArrayList measures  = new ArrayList();
			measures.add(new Double(receivedPktsCheckedValue));
			measures.add(new Double(sendPktsCheckedValue));
			addNewMeasure(hostname, measures);
		}
	} // end of computeMeasures()


    /**
     * Method  getTokensList
     * Splits a comma separated list of search tokens for the netstat -e output, for example
     * the localized forms of "Unicast packets", and returns the trimmed, non-empty tokens
     * @param tokens the comma separated list of tokens
     * @return the ArrayList of tokens
     */
	private ArrayList getTokensList(String tokens)
	{
		ArrayList tokenlist = new ArrayList();

		try
		{
			StringTokenizer st = new StringTokenizer(tokens, ",");

			int count = st.countTokens();
			String tk = "";

			for(int i = 0; i < count; i++)
			{
				tk = st.nextToken();

				if ((tk != null) && (tk.trim().length() >0))
					tokenlist.add(tk.trim());
			}
		}

		catch(Exception e)  //exception occured during tokenization
		{
			e.printStackTrace();
		}

		return tokenlist;
	}

	//_________________________________________________________________________________________________________________

	private double checkValue(double value)
	{
		if(value > 999999999999999.0)
			value = -5.0;

	return value;
	}
}
