/*
 * Drill-down handler that turns the detail rows collected by RegLogMonitorTest into text lines and
 * uploads them. matchedLines_dd delegates to generic_dd, which maps the DD key to a
 * logName#measureName key and reads that key's rows from the test's hshDDRegLogMonitorList. It
 * joins each row's fields with EgTest_DD.fieldSep, adds each line through addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RegLogMonitorTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public RegLogMonitorTest_DD( String tn )
	{
		super(tn);
		System.out.println("Called : "+className);
	}

	private void generic_dd( String logLevel, String methd, String txnName, String txnKey, String curPage, String ddType, String ddKey, String recordCount, String NA1, String NA2, EgTest objEgTest, String fileName )
	{
		try
		{
			long begintime = System.currentTimeMillis();
			// objEgTest must be a RegLogMonitorTest; any other type throws here, the exception is
			// caught below, and the upload step still runs.
			RegLogMonitorTest objWebTest = (RegLogMonitorTest) objEgTest;

			ArrayList measureList = new ArrayList();
			long recordCounter = 0;

			String strInfo = "";
			// A key of the form +name without a trailing '*' yields name, e.g. +app.log#Errors
			// gives app.log#Errors; any other key leaves strInfo empty, which matches no stored
			// rows.
			if (ddKey.startsWith("+") && !ddKey.endsWith("*")){
				strInfo = ddKey.substring(1,ddKey.length());
			}

			System.out.println( "doDD : "+ddKey+" : trying to get the DD for key : "+strInfo );

			if (objWebTest != null)
			{
				measureList = (ArrayList) objWebTest.hshDDRegLogMonitorList.get( strInfo );
			}

			System.out.println( "measureList :"+measureList );

			// With no rows nothing is uploaded, since this return also skips the upload step.
			if (measureList == null || measureList.size() < 1) {
				return;
			}

			String rowValue = null;
			for(int intRowCount = 0;intRowCount < measureList.size();intRowCount++ ){
				StringBuffer sbfDDValue = new StringBuffer();
				//each row of the measure list is itself a list of field values
				ArrayList arrMeasureList = (ArrayList)measureList.get(intRowCount);

				for(int intDDFieldCount = 0; intDDFieldCount < arrMeasureList.size(); intDDFieldCount++ )
				{
					rowValue = String.valueOf(arrMeasureList.get(intDDFieldCount));
					// Blank fields become '-'; String.valueOf turns a null field into the text
					// null, which is kept. Example: row [500, "", 3] becomes 500, - and 3 joined
					// by fieldSep.
					if (rowValue == null || rowValue.equals("") || rowValue.trim().length() == 0) {
						rowValue = "-";
					}
					//fields are joined with the field separator, none after the last one
					if(intDDFieldCount == (arrMeasureList.size() -1) ){
						sbfDDValue.append( rowValue );
					}else{
						sbfDDValue.append( rowValue ).append( EgTest_DD.fieldSep );
					}
				}
				String strDDValue = sbfDDValue.toString();
				System.out.println(className+" strInfo: " + strInfo + " fieldname: " + fileName + " DD character size:" + recordCounter+"  "+strDDValue );
				addLine( strDDValue );
			}

		}catch( Exception e ){
			System.out.println( "Exception in " + className +fileName + ":" + e.toString());
			e.printStackTrace();
		}
		try{
			// Upload runs after all lines are added, and also after a failure in the block above.
			uploadStatus = uploadResults( logLevel, methd, txnKey, curPage, ddType, ddKey, recordCount, NA1, NA2 );
			System.out.println(className+" uploadStatus: "+uploadStatus);

			if (!uploadStatus) {
				return;
			}
		}catch( Exception e ){
			logToErrorFile( "Error", "Exception while uploading "+className );
			e.printStackTrace();
		}

	}

	public void matchedLines_dd( String logLevel, String methd, String txnName, String txnKey, String curPage, String ddType, String ddKey, String recordCount, String NA1, String NA2, EgTest objEgTest )
	{
		// Here in this generic dd function we are passing one more extra argument i.e. fileName which shows the DD name.
		generic_dd( logLevel, methd, txnName, txnKey, curPage, ddType, ddKey, recordCount, NA1, NA2, objEgTest, "" );
	}
}
