/*
 * Measures how idle the first logged-in session user has been by running an external idle-time
 * tool and keeping per-user totals across runs. computeMeasures first gets the user from
 * setClientNameWithUserName, then reads the tool's "Idle duration = value" line. It derives an
 * idle percentage and running totals from that line and the test interval, and reports them
 * through addNewMeasure. Three accumulating maps keyed by user name carry the totals between
 * calls, and clearData drops them whenever a step finds no usable data.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UserSessionActTest extends GenericTest
{
	/**
	 * Running totals keyed by user name, kept across calls and replaced together by clearData.
	 */
	public Hashtable totalIdleHash=new Hashtable();
	/**
	 * Holds, per user, the clock time of the latest update.
	 */
	public Hashtable totalIdleTimeHash=new Hashtable();
	public Hashtable totalDurationHash=new Hashtable();
	public Hashtable idleDurationHash=new Hashtable();

	/**
	 * Threshold for the idle-state flag, compared against idleTime/60; the Idle_time parameter
	 * overrides it, and an unparsable value keeps 30.
	 */
	public double maxIdleTime=30;

	public UserSessionActTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		String t=getValueForParam("Idle_time");
		if(t!=null && t.trim().length()>0)
		{
			try
			{
				maxIdleTime=Double.parseDouble(t.trim());
			}
			catch(Exception ee)
			{
				maxIdleTime=30;
			}
		}

	}

	public void computeMeasures(Hashtable measureHash)
	{
		ArrayList tmpLines=null;
		try
		{
			String clientName=setClientNameWithUserName();
			if(clientName==null || clientName.trim().length()==0)
			{
				clearData();
				return;
			}
			if(!meAgentless)
			{
				String cmd=com.eg.EgInstallInfo.getInstallDir()+"/lib/RunCmdInSession.exe 0 "+com.eg.EgInstallInfo.getInstallDir()+"/lib/UserIdleTime.exe";
				tmpLines=EgUtilities.createInstance().getExecOutputLines(cmd);
				if(tmpLines==null || tmpLines.size()<2)
				{
					clearData();
					return ;
				}
				// The exec helper's first entry holds the output lines; a result with fewer than
				// two entries counts as no data.
				tmpLines=(ArrayList)tmpLines.get(0);
			}
			double testTime=timeSinceLastTest;
			// -1 means no previous run timing is known, so the interval is taken from
			// measurePeriod divided by 60000.
			if(testTime==-1)
			{
				testTime=((double)measurePeriod)/((double)60000);
			}
			String line="";
			// If several lines contain Idle duration, the last one is used.
			for(int i=0,count=tmpLines.size();i<count;i++)
			{
				String temp=(String)tmpLines.get(i);
				if(temp!=null && temp.indexOf("Idle duration")>=0)
				{
					line=temp.trim();
				}
			}
			int firstIndex=line.indexOf("=");
			if(firstIndex<0)
			{
				clearData();
				return ;
			}
			String idleVal=line.substring(firstIndex+1).trim();
			if(idleVal==null || idleVal.length()==0)
			{
				clearData();
				return ;
			}
			double idleTime=0;
			try
			{
				idleTime=EgLangInfo.getDoubleValue(idleVal);
			}
			catch(Exception ee)
			{
				idleTime=0;
			}
			
			if(idleTime<0)
			{
				idleTime=0;
			}			
			//Creating the measures here
			double activeSessionDuration=-5;
			double userSessionState=-5;
			double lastStateChange=-5;
			double idleSessionDuration1=-5;
			double totalIdle1=-5;
			double totalDur=-5;

			Double prevTotalDur=(Double)totalDurationHash.get(clientName);
			if(prevTotalDur==null)
			{
				totalDur=testTime;
			}
			else
			{
				totalDur=prevTotalDur.doubleValue()+testTime;
			}		
			
			// Idle time as a percentage of the interval, capped at 100: testTime 5 and idleTime 3
			// give 60, so userSessionState is 40.
			if (idleTime>testTime) activeSessionDuration=100;
			else activeSessionDuration=(idleTime/testTime)*100;
			if (activeSessionDuration>100) activeSessionDuration=100;		
			userSessionState=100-activeSessionDuration;
			double d=idleTime;
			Double prevIdleDuration=(Double)idleDurationHash.get(clientName);
			// Each run adds the idle time clipped to the interval: a prior total of 2, testTime 5
			// and idleTime 8 give 7.
			if(prevIdleDuration==null)
			{ 
				if(d>testTime) idleSessionDuration1=testTime;
				else idleSessionDuration1=d;
			}
			else
			{
				double idleDuration=prevIdleDuration.doubleValue();
				if(d>testTime) idleSessionDuration1=idleDuration+testTime;
				else idleSessionDuration1=idleDuration+d;
			}
			Double prevTotalIdle=(Double)totalIdleHash.get(clientName);
			if(prevTotalIdle==null)
			{ 
				if(d>testTime) totalIdle1=testTime;
				else totalIdle1=d;
			}	
			else
			{
				double idleDuration=prevTotalIdle.doubleValue();
				if(d>testTime) totalIdle1=idleDuration+testTime;
				else totalIdle1=idleDuration+d;
			}
			
			// These clamps keep the idle totals within the total duration and keep the reported
			// idle time within both.
			if (idleSessionDuration1>totalIdle1) totalIdle1=idleSessionDuration1;
			if (totalIdle1>totalDur) totalDur=totalIdle1;
			if (idleTime>totalDur) idleTime=totalDur;
			if (idleTime>totalIdle1) idleTime=totalIdle1;

			totalDurationHash.put(clientName,new Double(totalDur));			
			totalIdleHash.put(clientName,new Double(totalIdle1));
			idleDurationHash.put(clientName,new Double(idleSessionDuration1));
			totalIdleTimeHash.put(clientName,new Long(System.currentTimeMillis()));			

			ArrayList dataList=new ArrayList();
			dataList.add(new Double(totalDur/60));
			dataList.add(new Double(userSessionState));
			dataList.add(new Double (idleTime/60));

			// Extra measures follow the configured count: four adds total idle, and five also adds
			// a flag that is 1 when idleTime/60 exceeds maxIdleTime.
			if(measureCount>=4)
			{
				dataList.add(new Double(totalIdle1/60));
				if(measureCount>=5)
				{
					double userIdleState=-5;
					if(idleTime>=0)
					{
						if(idleTime/60>maxIdleTime) userIdleState=1;
						else userIdleState=0;
					}
					dataList.add(new Double(userIdleState));
				}
			}

			addNewMeasure(clientName,dataList);
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Runs the session-listing tool and returns the lowercased third semicolon-separated field
	 * from the first line where that field is other than -, or null if no line has one.
	 */
	private String setClientNameWithUserName()
	{
		ArrayList tmpLines=null;
		ArrayList al=new ArrayList();
		if(!meAgentless)
		{
			String cmd=com.eg.EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
			EgCtxClient client=new EgCtxClient(cmd);		
			client.execute();
			tmpLines=client.getLines();
		}
		if(tmpLines==null || tmpLines.size()==0)
		{
			return null;
		}
		for(int i=0,count=tmpLines.size();i<count;i++) 
		{
			String line=(String)tmpLines.get(i);
			if(line==null || line.trim().length()==0)
			{
				continue;
			}
			
			line=line.trim().toLowerCase();
			StringTokenizer st=new StringTokenizer(line,";");
			if(st.countTokens()<3)
			{
				continue;
			}
			// skip host name and client name
			st.nextToken();
			st.nextToken();
			String userName=st.nextToken(); 
			if(userName==null || userName.equals("-") || userName.length()<=0)
			{
				continue;
			}
			al.add(userName);					
		}
		if(al.size()>=1)
		{
			return (String)al.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Replaces every map, so one failed run resets the history for all users.
	 */
	private void clearData()
	{
		totalIdleHash=new Hashtable();
		totalIdleTimeHash=new Hashtable();
		totalDurationHash=new Hashtable();
		idleDurationHash=new Hashtable();
	}
	public static void main(String[] args) {
		Hashtable h=new Hashtable();
		new UserSessionActTest(args).computeMeasures(h);
	}
}
