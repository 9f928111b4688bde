/*
 * Reports four values per power supply from data that the inherited collectMetrics gathers into
 * totalHash. The table for this reportingName must have exactly five entries including "psStatus",
 * whose map from supply name to a list of strings is turned into numbers. Two status strings and a
 * type string are mapped to codes by changeMyValue, the fourth string is used as given, and blanks
 * become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSPSTest extends DellSSUnitBaseTest
{
	public DellSSPSTest(String[] theArgs)
	{
		super(theArgs);
		setMeasureCount(4);
	}
	
	@Override
	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			
			Hashtable reportingTable = (Hashtable)totalHash.get(reportingName);
			
			if( reportingTable != null && reportingTable.size()==5 && reportingTable.containsKey("psStatus"))
			{
				Hashtable psMetricsTable = (Hashtable)reportingTable.get("psStatus");
				
				if(psMetricsTable != null && psMetricsTable.size()>0)
				{
					Enumeration keys = psMetricsTable.keys();
					
					while(keys.hasMoreElements())
					{
						String psName = (String)keys.nextElement();
						ArrayList dataList = (ArrayList)psMetricsTable.get(psName);
						
						if(dataList != null && dataList.size()>0)
						{
							// get(3) needs at least four elements. A shorter list, or a string new
							// Double cannot parse, throws to the outer catch, which logs once and
							// skips the remaining supplies.
							String v1 = (String)dataList.get(0);
							String v2 = (String)dataList.get(1);
							String v3 = (String)dataList.get(2);
							String v4 = (String)dataList.get(3);
							
							// For example, ["up","AC","down","12"] becomes 1, 2, 2 and 12.
							v1 = changeMyValue(v1, 1);
							v2 = changeMyValue(v2, 2);
							v3 = changeMyValue(v3, 1);
							
							if(v1==null || v1.trim().length()==0)
								v1="-5";
							
							if(v2==null || v2.trim().length()==0)
								v2="-5";
							if(v3==null || v3.trim().length()==0)
								v3="-5";
							if(v4==null || v4.trim().length()==0)
								v4="-5";
							
							//adding into measure list
							ArrayList measures = new ArrayList();
							measures.add(new Double(v1));
							measures.add(new Double(v2));
							measures.add(new Double(v3));
							measures.add(new Double(v4));
							
							addNewMeasure(psName,measures);
						}
					}
				}
				
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occured in getMeasure for targethost",targetHost);
			e.printStackTrace();
		}
	}
	
	/**
	 * Null or blank input is returned unchanged so the caller can replace it with -5. A type other
	 * than 1 or 2 leaves val as given.
	 */
	private String changeMyValue(String val,int type)
	{
		if(val != null && val.trim().length() > 0)
		{
			if(type == 1)
			{
				/*
				 * absent(0),
				 * up(1), 
				 * down(2)
				 */
				
				if(val.trim().equalsIgnoreCase("absent"))
					val="0";
				else if(val.trim().equalsIgnoreCase("up"))
					val="1";
				else if(val.trim().equalsIgnoreCase("down"))
					val="2";
				else
					val="3";
					
			}
			else if(type == 2)
			{
				/*
				 * unknown(1),
				 * ac(2),
				 * dc(3)
				 */
				 
				if(val.trim().equalsIgnoreCase("UNKNOWN"))
					val="1";
				else if(val.trim().equalsIgnoreCase("AC"))
					val="2";
				else if(val.trim().equalsIgnoreCase("DC"))
					val="3";
				else
					val="4";
					
			}
		}
		return val;
	}
	public static void main(String[] args)
	{
		DellSSPSTest ps = new DellSSPSTest(args);
		ps.computeMeasures(new Hashtable());
	}//end of main	
	
}
