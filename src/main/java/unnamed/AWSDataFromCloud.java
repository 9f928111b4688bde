/*
 * Fetches an access key pair from one of the configured cloud manager servers and stores it in a
 * local key file. loadAWSData reads the Cloud_Manager URLs from eg_tests.ini and tries them in
 * random order through shuffle. It posts to each URL through a ConnectionThread, waits on it with
 * checkForTimeout and writes the first usable reply to the file. ht_processHash is static, so the
 * five-minute retry gap for each URL holds across all instances in the process.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

public class AWSDataFromCloud
{
	IniFile testsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
	
	/**
	 * Maps each cloud manager URL to the time in milliseconds of the last request sent to it.
	 */
	private static Hashtable ht_processHash = new Hashtable();

	/**
	 * Pause in milliseconds given to the connection thread between interrupt and stop.
	 */
	public final static long minSleep = 50;
	
	public AWSDataFromCloud()
	{
		
	}
	
	public void loadAWSData(boolean forceUpdate)
	{
		try
		{
			File file = new File(EgInstallInfo.getInstallDir() + "/agent/logs/eg_sawkey.ini");
			// The servers are contacted only when the key file is absent or forceUpdate is true;
			// otherwise the call does no network work.
			if(file.exists() == false || forceUpdate == true)
			{
				String [] cloudurls = testsIni.getVariables("Cloud_Manager");
				if(cloudurls != null)
				{
					ArrayList al_cloudurls = new ArrayList(Arrays.asList(cloudurls));
					al_cloudurls = shuffle(al_cloudurls);
					
					for(int j = 0; j < al_cloudurls.size(); j++)
					{
						String url = (String)al_cloudurls.get(j);
							
						Long ll = (Long)ht_processHash.get(url);
	
						long l_lstime = 0;
						
						if(ll != null)
						{
							l_lstime = ll.longValue();
						}
						long current = System.currentTimeMillis();
						// A URL tried less than 300000 ms ago is skipped; a URL never tried has
						// time 0 and always passes.
						if(current - l_lstime >= 5*60*1000)// 5 minutes
						{
							URL servletUrl = null;
							try 
							{
								servletUrl = new URL(url + "/final/servlet/com.eg.AWSRoleAuthendicationServlet");
							}
							catch(MalformedURLException e1) 
							{
								e1.printStackTrace();
							}
		        	        
							HttpURLConnection conn = getCloudManagerAWSData(servletUrl);
							ArrayList testIdsForMachine = null;
							try
							{
								// The attempt time is recorded before the reply is read, so a
								// failed or timed-out request also holds off that URL for five
								// minutes.
								ht_processHash.put(url,current);
	
								int maxSleepTime = 0;
								ArrayList alSendData = new ArrayList();
								alSendData.add("Header#@#" + "S19E3C1_T14I15P");
								alSendData.add("Key#@#" + "E13A14S19E3C1");
								alSendData.add("Value#@#" + "5U12A21S19E3C1");
	
								ConnectionThread conTh = new ConnectionThread(conn,true,null,false,alSendData,null,true);
								// checkForTimeout returns true when the connection thread
								// finished, so a reply is used only when the thread is done and
								// answered with code 200.
								boolean hasTimedOut = checkForTimeout(conTh);
		
								ArrayList al_servicesout = null;
								if (hasTimedOut) 
								{
									int responseCode = conTh.code;
		
									if (conTh.done && responseCode == 200) 
									{
										al_servicesout = conTh.data;
									}
								}
		
								conn = null;
								
								ArrayList alValues = null;
								if(al_servicesout != null)
								{
									// The reply's first element must itself be a list whose first
									// two strings are the access key and the secret key.
									alValues = (ArrayList)al_servicesout.get(0);
								}
								
								if(alValues != null && alValues.size() >= 2)
								{
									String str_accesskey = (String)alValues.get(0);
									String str_secretkey = (String)alValues.get(1);
									
									try
									{
										// The old file is deleted and a new one created so the
										// permissions below take effect: read and write for the
										// owner only, and no execute for anyone.
										if(file.exists())
										{
											file.delete();
										}
										boolean filestatus = file.createNewFile();
										if(filestatus)
										{
											file.setReadable(false, false);
											file.setReadable(true, true);
											file.setWritable(false, false);
											file.setWritable(true, true);
											file.setExecutable(false, false);
											PrintWriter dataStream = null;
											dataStream = new PrintWriter(new FileWriter(file));
											dataStream.println("Key="+str_accesskey);
											dataStream.println("Value="+str_secretkey);
											dataStream.close();
											dataStream = null;
										}
										// After the first usable reply the method returns whether
										// or not the write succeeded, so later URLs are not tried.
										// A reply without two values moves on to the next URL.
										return;
									}
									catch(Exception e)
									{
										return;
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							finally
							{
								if(conn != null)
								{
									conn = null;
								}
								testIdsForMachine = null;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Polls the connection thread until it finishes or the total wait reaches ten times the
	 * configured response code timeout. Each pause starts at 250 ms, is kept between
	 * EgAgentCommon.minimumSleep and maxSleep, and is cut to the time left. On timeout the thread
	 * is interrupted, given minSleep, then stopped, and the method returns false.
	 */
	private boolean checkForTimeout(ConnectionThread conTh) {

		// get response code timeout

		EgConfigInfo egConfigInfo = new EgConfigInfo("agent");
		long responseCodeTimeout = EgConfigInfo.getResponseCodeTimeout;
		responseCodeTimeout = responseCodeTimeout *  10l;

		long timeStamp = 0;
		long totalTime = 0;
		long timeOut = 250;

		while (true) {
			timeStamp = System.currentTimeMillis();

			// keep the sleep between minimumSleep and maxSleep
			if (timeOut < EgAgentCommon.minimumSleep)
				timeOut = EgAgentCommon.minimumSleep;
			else if (timeOut > EgAgentCommon.maxSleep)
				timeOut = EgAgentCommon.maxSleep;

			try {
				Thread.currentThread().sleep(timeOut);
			} catch (Exception e) {
				// ignore
			}

			if (conTh.done)
				return true;

			long timeTaken = (System.currentTimeMillis() - timeStamp);
			totalTime += timeTaken;

			// A negative step means the clock went backwards, which also ends the wait.
			if ((totalTime >= responseCodeTimeout) || (timeTaken < 0))
				break;

			timeOut = timeOut < responseCodeTimeout - totalTime ? timeOut
					: responseCodeTimeout - totalTime;

			if (timeOut <= 0) 
			{
				conTh.interrupt();
				try {
					Thread.currentThread().sleep(minSleep);
				} catch (Exception e) {
					// ignore
				}
				conTh.stop();
				return false;
			}
		}
		conTh.interrupt();
		try {
			Thread.currentThread().sleep(minSleep);
		} catch (Exception e) {
			// ignore
		}
		conTh.stop();
		return false;
	}
	
	/**
	 * Maps rand.nextDouble() from [0, 1) linearly onto [d, d1); d 0.1, d1 1 and a draw of 0.5 give
	 * 0.9 * 0.5 + 0.1 = 0.55.
	 */
	public static double getRandom(double d, double d1, Random rand) {
		double d2 = -5;
		d2 = (d1 - d) * (rand.nextDouble()) + d;
		return d2;
	}
	
	/**
	 * Returns a new list in random order, built by drawing one index at a time from a copy and
	 * removing that element. A null list, a list of one or no elements, or a failure returns the
	 * given list unchanged.
	 */
	private ArrayList shuffle(ArrayList alLevels)
	{
		if(alLevels != null && alLevels.size() > 1)
		{
			try
			{
				ArrayList templist = new ArrayList();
				int size = alLevels.size();
				
				for(int i = 0; i < alLevels.size(); i++)
				{
					templist.add(alLevels.get(i));
				}
				
				ArrayList shuffled = new ArrayList();
				
				for(int i = 0; i < size; i++)
				{
					int listsize = templist.size();
		
					double d                  = getRandom(0.1, 1, new Random());
					double multiVal           = listsize * d;
		
					// k is the floor of the remaining size times a value in [0.1, 1); with 3
					// elements left and d 0.55, 3 * 0.55 = 1.65 gives index 1.
					int k             	      = (int)multiVal;
					if(k >= templist.size())
					{
						k = k - 1;
					}
		
					shuffled.add(templist.get(k));
					templist.remove(k);
				}
				return shuffled;
			}
			catch(Exception e)
			{
				
			}
		}
		return alLevels;
	}
	
	/**
	 * Returns a connection set up for a binary POST with input and output enabled, or null when
	 * opening it throws, as it does for a null URL.
	 */
	private HttpURLConnection getCloudManagerAWSData(URL url){
		
		HttpURLConnection mafConn = null;
        try
        {
	        mafConn = (HttpURLConnection)url.openConnection();
	        mafConn.setRequestMethod("POST");
	        mafConn.setDoOutput(true);
	        mafConn.setDoInput(true); 
	        mafConn.setRequestProperty("Content-Type", "application/octet-stream");
        }
        catch(Exception e)
        {

        }
        return mafConn;
	}
	
	
	public static void main(String[] args)
	{
	}
}
