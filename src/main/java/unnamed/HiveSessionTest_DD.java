/*
 * Turns the session rows collected by HiveSessionTest into detailed-diagnosis lines and uploads
 * them. ActiveSession_dd passes its arguments to generic_dd. generic_dd casts the test object,
 * joins each row's cells with EgTest_DD.fieldSep, adds one line per row through addLine and then
 * calls uploadResults. When the row list is null or empty, it returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HiveSessionTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable=null;
	/**
	 * Runtime class name, used only as a prefix in log output.
	 */
	String className = this.getClass().getName();

	public HiveSessionTest_DD(String str)
	{
		super(str);
		System.out.println("Called : "+className);
	}

	/**
	 * Generic DD Method
	 * @param strClientId
	 * @param strNodeId
	 * @param strReportingUnitName
	 * @param strReportingUnitType
	 * @param strDate
	 * @param strTs
	 * @param strInstanceName
	 * @param iInterval
	 * @param iCriticalityLevel
	 * @param strExtraInfo
	 * @param objAref
	 * @param strFieldName
	 */
	
	private void generic_dd(String strClientId, String strNodeId, String strReportingUnitName, String strReportingUnitType,String strDate, String strTs, String strInstanceName, String iInterval, String iCriticalityLevel, String strExtraInfo, EgTest objAref, String strFieldName) 
	{
		
		try
		{
			// Any other test type throws ClassCastException here; it is logged below, and the
			// upload step still runs.
			HiveSessionTest obj = (HiveSessionTest)objAref;
			ArrayList arrFileLineList = new ArrayList();
			long lCharReadCount = 0;
			String strInfo="";
			// An instance name such as "+name" without a trailing "*" gives strInfo "name";
			// strInfo appears only in the log line.
			if (strInstanceName.startsWith("+") && !strInstanceName.endsWith("*"))
			{
				strInfo= strInstanceName.substring(1,strInstanceName.length());
			}
			System.out.println("doDD : "+strInstanceName +" : trying to get the DD for key : "+strInfo);

			if(obj != null)
			arrFileLineList= obj.allSessionDDList;
			
			if(arrFileLineList != null && arrFileLineList.size()>=1)
			{
				String strLine = null;
				
				for(int i=0;i<arrFileLineList.size();i++)
				{
					StringBuffer buffer = new StringBuffer();
					ArrayList tmpList = (ArrayList)arrFileLineList.get(i);
					
					
					// Cells are joined with a separator between them but not after the last one,
					// e.g. ["u1","5","-"] becomes u1, sep, 5, sep, -.
					for(int k=0;k<tmpList.size();k++)
					{
			
						strLine =  String.valueOf(tmpList.get(k));
						if ((strLine==null) || (strLine.equals("")))//change to "-" if null or empty, also if blank after trim
							 strLine="-" ;
						
						// Whitespace-only cells also become "-", so no field in the line is blank.
						if ((strLine==null)  || ( strLine.trim().length()==0 ))
						    	strLine="-" ;
						
						if(k == tmpList.size()-1)
			         	{
			         		buffer.append(strLine);
			         	}
			         	else
			         	{
			         		buffer.append(strLine).append(EgTest_DD.fieldSep);
			         	}
					}
					
					System.out.println(className+" strInfo: " + strInfo + " fieldname: " + strFieldName + " DD character size:" + lCharReadCount + "  " + buffer.toString());
			
					addLine(buffer.toString());
				
				}
			}
			else
			{
				// With no rows, no lines are added and uploadResults is not called.
				return;
			}
		}
		catch(Exception ex )
		{
			System.out.println("Exception in " +className+ strFieldName +":"+ ex.toString());
			ex.printStackTrace();
		}
		
		try
		{
			// This also runs after an exception in the block above, sending whatever lines were
			// added before it.
			uploadStatus = uploadResults(strClientId,strNodeId,strReportingUnitType,strDate,strTs,strInstanceName,iInterval,iCriticalityLevel,strExtraInfo);
			
			System.out.println(className+" uploadStatus: "+uploadStatus);
			
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading " +className);
			e.printStackTrace();
		}
		
	}

	
	/**
	 * DD method for the ActiveSession measure
	 * @param strClientId
	 * @param strNodeId
	 * @param strReportingUnitName
	 * @param strReportingUnitType
	 * @param strDate
	 * @param strTs
	 * @param strInstanceName
	 * @param iInterval
	 * @param iCriticalityLevel
	 * @param strExtraInfo
	 * @param objAref
	 */
	
	public void ActiveSession_dd(String strClientId, String strNodeId, String strReportingUnitName, String strReportingUnitType, String strDate, String strTs,  String strInstanceName, String iInterval, String iCriticalityLevel, String strExtraInfo, EgTest objAref) 
	{
		// The field name passed here appears only in generic_dd's log messages.
		generic_dd(strClientId, strNodeId, strReportingUnitName, strReportingUnitType, strDate, strTs, strInstanceName, iInterval, iCriticalityLevel, strExtraInfo, objAref, "CanLogDD");
	}
	
}
