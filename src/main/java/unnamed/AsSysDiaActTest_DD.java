/*
 * Serves three drill-downs for AsSysDiaActTest, each turning one of the test's sorted row lists
 * into text lines and then uploading them. Users_logged_in_dd reads ddList, Dialog_steps_dd reads
 * ddListDia and Max_response_time_dd reads ddListDiaRes. Each row's cells are joined with
 * fieldSep, and a blank cell or "-5.0" is written as "-". An empty or null list returns before any
 * upload. An exception while building lines is logged, and the upload still runs in its own try
 * block, with its own failures logged.
 */
package unnamed;

import java.util.ArrayList;

/**
* This DD is used by AsSysDiaActTest for uploading DD Data on SAP ABAP WAS
*  @see AsAbapWorkTest_DD
*/	
	public class AsSysDiaActTest_DD extends EgTest_DD {

	/**
	 * Reassigned from the test argument on every drill-down call.
	 */
	private AsSysDiaActTest obj = null;
	boolean uploadStatus = false;

	public AsSysDiaActTest_DD(String testParam) {
		super(testParam);
	}



	/**
	* This method gets called during the Users_logged_in drill down process.
	* This DD is uploaded to Server at the end of this method.
	* This method constructs the data in CSV format and adds it to the set of lines using addLine() method. 
	*
	*/      
	public void Users_logged_in_dd(String dataTableStr,String sapSystem,String instanceNum,String wpId,String workProcessNum,String info1,String info2, String version,String dataType,String indData,EgTest test) {
		try{
			
			// The test must be an AsSysDiaActTest. A failed cast is caught by the handler below,
			// and the upload is still attempted with whatever lines were added.
			obj = (AsSysDiaActTest) test;
			ArrayList tAList = obj.ddList;
			// An empty list returns here, so nothing is uploaded for this drill-down.
			if(tAList == null  || tAList.isEmpty() || tAList.size() == 0 )
				return;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1;
			for(int i=0;i<tAList.size();i++)
			{
				sb1 = new StringBuffer();
				ArrayList tempArrList = (ArrayList)tAList.get(i);
				for(int h=0;h<tempArrList.size();h++)
				{
					String strTemp = String.valueOf(tempArrList.get(h));
					// "-5.0" is how a Double of -5 prints, so missing values show as "-". For
					// example, the row ["inst1", 12.0, -5.0] becomes "inst1", 12.0 and "-" joined
					// by fieldSep.
					if(strTemp == null || strTemp.equals("") || strTemp.trim().length() == 0 || strTemp.equals("-5.0") )
						strTemp = "-";
					// The separator goes only between cells, never after the last one.
					if(h==tempArrList.size()-1)
						sb1.append(strTemp);
					else
						sb1.append(strTemp).append(fieldSep);
				}
				System.out.println("AsSysDiaActTest_DD strInfo: "+info2+"  "+sb1.toString());
				addLine(sb1.toString());
			}	
		}
		catch(Exception e){
			System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_DD:Users_logged_in_dd");
			logToErrorFile("Error",this.getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
		// Kept apart from the line-building try, so an error while building lines does not stop
		// the upload.
		try{
			uploadStatus = uploadResults(dataTableStr,sapSystem,wpId,workProcessNum,info1,info2,version,dataType,indData);
			if(uploadStatus){
			}
		}catch(Exception e){
			System.out.println("Exception occurs while uploading in AsSysDiaActTest_ex_DD");
			e.printStackTrace();
			logToErrorFile("Error",this.getClass().getName()+"    Exception while uploading");
		}
	}
		

	
	/**
	 * Same process as Users_logged_in_dd, applied to the rows sorted on the dialog-steps column.
	 */
	public void Dialog_steps_dd(String dataTableStr,String sapSystem,String instanceNum,String wpId,String workProcessNum,String info1,String info2, String version,String dataType,String indData,EgTest test) {
		try{
			
			obj = (AsSysDiaActTest) test;

			ArrayList tAList = obj.ddListDia;
			if(tAList == null || tAList.isEmpty() || tAList.size() == 0)
				return;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1;
			for(int i=0;i<tAList.size();i++)
			{
				sb1 = new StringBuffer();
				ArrayList tempArrList = (ArrayList)tAList.get(i);
				for(int h=0;h<tempArrList.size();h++)
				{
					String strTemp = String.valueOf(tempArrList.get(h));
					if(strTemp == null || strTemp.equals("") || strTemp.trim().length() == 0 || strTemp.equals("-5.0"))
						strTemp = "-";
					if(h==tempArrList.size()-1)
						sb1.append(strTemp);
					else
						sb1.append(strTemp).append(fieldSep);
				}
				System.out.println("AsSysDiaActTest_DD strInfo: "+info2+"  "+sb1.toString());
				addLine(sb1.toString());
			}	
		}catch(Exception e){
			System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_DD:Dialog_steps_dd");
			logToErrorFile("Error",this.getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(dataTableStr,sapSystem,wpId,workProcessNum,info1,info2,version,dataType,indData);
			if(uploadStatus){
			}
		}catch(Exception e){
			System.out.println("Exception occurs while uploading in AsSysDiaActTest_ex_DD");
			e.printStackTrace();
			logToErrorFile("Error",this.getClass().getName()+"    Exception while uploading");
		}
	}


	/**
	 * Same process as Users_logged_in_dd, applied to the rows sorted on the response-time column.
	 */
	public void Max_response_time_dd(String dataTableStr,String sapSystem,String instanceNum,String wpId,String workProcessNum,String info1,String info2, String version,String dataType,String indData,EgTest test) {
		try{
			
			obj = (AsSysDiaActTest) test;

			ArrayList tAList = obj.ddListDiaRes;
			if(tAList ==null || tAList.isEmpty() || tAList.size() == 0 )
				return;
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1;
			for(int i=0;i<tAList.size();i++)
			{
				sb1 = new StringBuffer();
				ArrayList tempArrList = (ArrayList)tAList.get(i);
				for(int h=0;h<tempArrList.size();h++)
				{
					String strTemp = String.valueOf(tempArrList.get(h));
					if(strTemp == null || strTemp.equals("") || strTemp.trim().length() == 0 || strTemp.equals("-5.0"))
						strTemp = "-";
					if(h==tempArrList.size()-1)
						sb1.append(strTemp);
					else	
						sb1.append(strTemp).append(fieldSep);
				}
				System.out.println("AsSysDiaActTest_DD strInfo: "+info2+"  "+sb1.toString());
				addLine(sb1.toString());
			}	
		}catch(Exception e){
			System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_ex_DD : ");
			logToErrorFile("Error",this.getClass().getName()+" "+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(dataTableStr,sapSystem,wpId,workProcessNum,info1,info2,version,dataType,indData);
			if(uploadStatus){
			}
		}catch(Exception e){
			System.out.println("Exception occurs while uploading in AsSysDiaActTest_DD : Max_response_time_dd");
			e.printStackTrace();
			logToErrorFile("Error",this.getClass().getName()+"    Exception while uploading");
		}
	}
}
