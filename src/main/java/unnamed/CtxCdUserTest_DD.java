/*
 * Turns the per-object logon records collected by a CtxCdUserTest run into field-separated detail
 * lines and uploads them for the "No_of_logins" drill-down. No_of_logins_dd looks up the rows for
 * the requested object in the test's logonDDHash, and setUploadData converts each row into one
 * line through addLine. The lines are then sent with uploadResults. Millisecond durations are
 * converted to seconds by getTimeInSecs, and a leftover idle time is derived from them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdUserTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public CtxCdUserTest_DD(String moduleName) {
		super(moduleName);
	}

	/**
	 * The test argument must be a CtxCdUserTest, or the cast fails. That failure, like any other
	 * in the first block, is swallowed, and the upload is still attempted with whatever lines were
	 * already added.
	 */
	public void No_of_logins_dd(String moduleName, String rttParam,
			String groupParam, String fromDateTime, String toDateTime, 
			String strTimeZone, String objectName, String fileter_id, String sortColumn,
			String order, EgTest test)
	{
		try
		{	
			Hashtable<String,ArrayList<ArrayList<String>>> logonDDHash=null;
			logonDDHash=((CtxCdUserTest)test).logonDDHash;
			String objName;
			// With no collected data, nothing is built and nothing is uploaded.
			if(logonDDHash==null || logonDDHash.size()==0) return;

			objName=objectName;
			// A leading "+" is dropped only for the hash lookup, so "+Srv1" reads the rows stored
			// under "Srv1".
			if(objectName.startsWith("+")){
				objName=objectName.substring(1,objectName.length() );
			}
			setUploadData(logonDDHash,objName, "Logons");

		} catch(Exception e){	}

		try{
			// uploadResults gets the original objectName, including any "+", not the stripped key.
			uploadStatus=uploadResults(moduleName, rttParam, fromDateTime, toDateTime, strTimeZone,
					objectName, fileter_id, sortColumn, order);
			if(uploadStatus){

			}

		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	private void setUploadData(Hashtable<String,ArrayList<ArrayList<String>>> logonDDHash,String objName, String header){
		try{
			ArrayList arr=null;
			arr=(ArrayList)logonDDHash.get(objName);
			// A missing or empty row list for this object yields no lines.
			if(arr==null || arr.size()==0 ) return;



			String userName, startTime, endTime, domain,logonStartDate, loginName, additionalInfo;
			String clientName, clientAddress, desktopStartType, launchType,clientVersion;
			double desktopStartTime, vda_sessionTime, hdx_sessionTime, ica_sessionTime;
			double profileUploadTime;
			String netscalerIP, siteName, receiverMode, receivertype ,operatingSystem, client_Platform,deliveryController;
			Long member1, member2, member3, member4, member5, member6, member7, member8,member9;
			Long member10, member11, member12, member13;
			ArrayList tempAL;
			String tempStr;

			int len=arr.size();
			for(int i=0;i<len;i++){
				tempAL=null; 
				tempAL=(ArrayList)arr.get(i);

				// Each row must hold at least 32 entries. Indexes 0 and 10–27 are read as Strings,
				// and 1–9 and 28–31 as Longs. Shorter rows are skipped, and a wrong element type
				// throws and ends the whole loop, because the catch is outside it.
				if(tempAL==null || tempAL.size()<32 ) continue;

				userName=((String)tempAL.get(0));
				member1=((Long)tempAL.get(1));
				member2=((Long)tempAL.get(2));
				member3=((Long)tempAL.get(3));
				member4=((Long)tempAL.get(4));
				member5=((Long)tempAL.get(5));
				member6=((Long)tempAL.get(6));
				member7=((Long)tempAL.get(7));
				member8=((Long)tempAL.get(8));
				member9=((Long)tempAL.get(9));

				desktopStartType=((String)tempAL.get(10));
				launchType=((String)tempAL.get(11));
				clientName=((String)tempAL.get(12));
				clientAddress=((String)tempAL.get(13));
				siteName=((String)tempAL.get(14));
				receiverMode=((String)tempAL.get(15));
				clientVersion=((String)tempAL.get(16));
				operatingSystem=((String)tempAL.get(17));
				deliveryController=((String)tempAL.get(18));
				logonStartDate=((String)tempAL.get(19));
				startTime=((String)tempAL.get(20));
				endTime=((String)tempAL.get(21));
				domain=((String)tempAL.get(22));
				loginName=((String)tempAL.get(23));
				client_Platform=((String)tempAL.get(24));
				receivertype=((String)tempAL.get(25));
				netscalerIP=((String)tempAL.get(26));
				additionalInfo=((String)tempAL.get(27));

				member10=((Long)tempAL.get(28));
				member11=((Long)tempAL.get(29));
				member12=((Long)tempAL.get(30));
				member13=((Long)tempAL.get(31));

				desktopStartTime=getTimeInSecs(member1);
				vda_sessionTime=getTimeInSecs(member2);
				ica_sessionTime=getTimeInSecs(member3);
				hdx_sessionTime=getTimeInSecs(member4);
				profileUploadTime=getTimeInSecs(member9);


				// time not covered by the individual logon phases
				double idle_time=0;
				// idle_time is desktopStartTime minus the phases from member2 through member9. For
				// example, member1=10000 gives 10.0 s, and phases adding up to 8.5 s leave 1.5 s.
				// A negative result is clamped to 0, and when desktopStartTime is not positive,
				// idle_time stays 0.
				if(desktopStartTime>0){
					idle_time=desktopStartTime-(vda_sessionTime+ica_sessionTime+hdx_sessionTime+
							getTimeInSecs(member5)+getTimeInSecs(member6)+getTimeInSecs(member7)+getTimeInSecs(member8)+profileUploadTime);

					if(idle_time<0) idle_time=0;
				}
				// The field order here is the column order of the uploaded line: name, receiver
				// type, the nine timings, the text fields, member10–member13 in seconds, and idle
				// time last.
				tempStr=userName+fieldSep+receivertype+fieldSep+desktopStartTime+fieldSep+ vda_sessionTime+fieldSep+ica_sessionTime+fieldSep+hdx_sessionTime
				+fieldSep+ getTimeInSecs(member5)+fieldSep+getTimeInSecs(member6)+fieldSep+getTimeInSecs(member7)+fieldSep+getTimeInSecs(member8)
				+fieldSep+ profileUploadTime
				+fieldSep+ desktopStartType +fieldSep+  launchType + fieldSep+clientName + fieldSep+  clientAddress +
				fieldSep+  siteName + fieldSep+  receiverMode +  fieldSep+ clientVersion + fieldSep+ operatingSystem
				+ fieldSep+ deliveryController + fieldSep+ client_Platform + fieldSep+ logonStartDate + fieldSep+ startTime
				+ fieldSep+ endTime + fieldSep+domain + fieldSep+ loginName
				+ fieldSep+ netscalerIP + fieldSep+ additionalInfo +
				fieldSep+ getTimeInSecs(member10)+fieldSep+getTimeInSecs(member11)+ fieldSep+ getTimeInSecs(member12)+fieldSep+getTimeInSecs(member13)
				+ fieldSep+ idle_time;

				addLine(tempStr);

			}

		}catch(Exception e){ e.printStackTrace(); }

	}

	/**
	 * A null Long gives 0. The value is narrowed through intValue before it is divided.
	 */
	private double getTimeInSecs(Long member){

		double temp=0;
		if(member!=null){
			try{
				temp=member.intValue(); 
			}catch(Exception e){}
		}
		// Only positive values are scaled: 2500 becomes 2.5, while 0 and negative values are
		// returned unchanged.
		if(temp>0){
			temp=temp/1000.0;
		}
		return temp;
	}

}
