/*
 * Hands the reboot row held in WVDUptimeTest.ddLine to the inherited upload. Rebooted_dd adds the
 * row only when it is non-empty, and calls uploadResults even when there is no row or the cast to
 * WVDUptimeTest failed.
 */
package unnamed;

public class WVDUptimeTest_DD extends EgTest_DD {	
	boolean uploadStatus = false;
	private WVDUptimeTest obj = null;
	public WVDUptimeTest_DD(String alocation){
		super(alocation);
	}
	public void Rebooted_dd(String start_tstamp,String end_tstamp,String dform,String alocation,String appln, String trobj ,String myfile,String dboper,String remote,String ascDelim, EgTest egtest){
		try{
			obj = (WVDUptimeTest) egtest;
			String ddLine = obj.ddLine;
			if(ddLine != null && ddLine.length()>0){
				addLine(ddLine);
			}
		}catch(Exception e){
				logToErrorFile("Error"," WVDUptimeTest_DD "+e.toString());
				e.printStackTrace();
			}
		try{
			uploadStatus = uploadResults(start_tstamp, end_tstamp, alocation, appln, trobj, myfile, dboper, remote, ascDelim);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
