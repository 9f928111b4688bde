/*
 * Reads a JSON array of vCenter entries that computeValues() leaves in NewMeasureHash under
 * "VcenterSrvHealth:" plus the reporting name. For each entry, it adds one six-column row per
 * connection server, named vcenter~server, carrying the server status, thumbprint acceptance and
 * certificate validity. It then adds a vcenter~Summary row with the composer flag and desktop and
 * machine counts. Columns that do not apply to a row hold -5. Alongside the rows, it fills
 * statusDDHash with each server's vCenter version, build and API version, and fills
 * certValidDDHash with certificate start time, expiry and reason for servers whose certificate is
 * valid. Missing input prints a line and returns; exceptions are logged with their stack trace.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODVCHlthTest extends VMwareHrznPodBase
{
	
	public HrznPODVCHlthTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

//Hashtables used for the new dynamic info test
	public Hashtable statusDDHash= new Hashtable();
	/**
	 * Keyed by the row name such as vc1~cs1. Only servers whose certificate valid flag parsed to 1
	 * get an entry.
	 */
	public Hashtable certValidDDHash= new Hashtable();

	/**
	 * Both tables are replaced with new empty ones.
	 */
	public void freeTest()
	{
		statusDDHash     = new Hashtable();   
	    certValidDDHash  = new Hashtable(); 
	}

	
	public void computeMeasures(Hashtable varParamsHash)
	{
		// Both tables are reset at the start of every pass, so entries from the previous pass do
		// not carry over.
		statusDDHash     = new Hashtable();   
		certValidDDHash  = new Hashtable(); 
		try
		{
			computeValues();
			
			// Unlike the config tests, missing input here only prints a message and returns,
			// without flagging an error.
			if(null==NewMeasureHash || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("VcenterSrvHealth:"+reportingName))	
		 	{ 
			 				System.out.println("["+entity +"] ["+reportingName +"] VcenterSrvHealth table is empty. so it will return !!!");	
			 				return;	 
		 	 } 
		   	String jsonStr=(String)NewMeasureHash.get("VcenterSrvHealth:"+reportingName);
		   	if (jsonStr == null || jsonStr.length() == 0) {
		         System.out.println("["+entity +"] ["+reportingName +"] VcenterSrvHealth string table is empty. so it will return !!!");
		         return;  
		     } 		   	
		 	JsonArray arrayJson = getParsedJsonArray(jsonStr.trim());

			// A null array ends the pass; an empty array runs the loop zero times and adds no
			// rows.
			if (arrayJson == null){
				return;         
			}

			int size = arrayJson.size();
			
			for (int i=0 ; i<size; i++)
			{
				JsonObject obj = (JsonObject)arrayJson.get(i);
				String vcentername="";
				String version="";
				String build="";
				String apiVer="";
				String temp_certInvalidReason="";
				String temp_startTime="";
				String temp_expTime="";
				
				// -5 marks the value as unknown and stays when the key is absent or is neither
				// True nor False. The desktop and machine counts default to 0 instead.
				double temp_viewComposerConfigured=-5;
				double temp_numDesktops=0;
				double temp_numMachines=0;
				
				if(obj.has("data"))
				{
					JsonObject data_obj=(JsonObject)getParsedJsonObject((obj.get("data")).toString());
					if(data_obj.has("name")) {vcentername=replace(data_obj.get("name").toString(),"\"","");}									
					if(data_obj.has("version")) {version=replace(data_obj.get("version").toString(),"\"","");}		
					if(data_obj.has("build")) {build=replace(data_obj.get("build").toString(),"\"","");}
					if(data_obj.has("apiVersion")) {apiVer=replace(data_obj.get("apiVersion").toString(),"\"","");}
					if(data_obj.has("viewComposerConfigured")) {
						String tempStr=((data_obj.get("viewComposerConfigured")).toString());
						// A JSON boolean's text is true or false, which equalsIgnoreCase matches.
						// A quoted "True" keeps its quotes and stays -5.
						if(tempStr.equalsIgnoreCase("True")) {temp_viewComposerConfigured=1;}
						else if(tempStr.equalsIgnoreCase("False")) {temp_viewComposerConfigured=0;}
						}
					if(data_obj.has("numDesktops")) {temp_numDesktops=EgLangInfo.getDoubleValue((data_obj.get("numDesktops")).toString());}
					if(data_obj.has("numMachines")) {temp_numMachines=EgLangInfo.getDoubleValue((data_obj.get("numMachines")).toString());}

				 }

				if(obj.has("connectionServerData"))
				{
					JsonArray connServArr=getParsedJsonArray((obj.get("connectionServerData")).toString());
					for(int j=0;j<connServArr.size();j++ ) {
							String connectionServerName="";
							String temp_thumbprintAccepted="";
							String certInvalidReason="";
							String startTime="";
							String expTime="";
							// Each server row starts with -5 for status, thumbprint and validity,
							// so any field that is missing or unrecognized is reported as -5.
							double connectionServStatus=-5;
							double thumbprintAccepted=-5;
							double valid=-5;
						JsonObject connobj=(JsonObject)connServArr.get(j);
							if(connobj.has("name")) {connectionServerName=replace(connobj.get("name").toString(),"\"","");}									
							if(connobj.has("status")) {	
								String status=replace(connobj.get("status").toString(),"\"","");
								// The known status strings map to codes 1 to 7; for example,
								// STATUS_DOWN gives 2. Any other status keeps -5.
								if(status.equalsIgnoreCase("STATUS_UP")) {connectionServStatus=1;}
								else if(status.equalsIgnoreCase("STATUS_DOWN")) {connectionServStatus=2;}
								else if(status.equalsIgnoreCase("STATUS_RECONNECTING")) {connectionServStatus=3;}
								else if(status.equalsIgnoreCase("STATUS_UNKNOWN")) {connectionServStatus=4;}
								else if(status.equalsIgnoreCase("STATUS_INVALIDCREDENTIALS")) {connectionServStatus=5;}
								else if(status.equalsIgnoreCase("STATUS_CANNOTLOGIN")) {connectionServStatus=6;}
								else if(status.equalsIgnoreCase("STATUS_NOT_YET_CONNECTED")) {connectionServStatus=7;}
								}
							if(connobj.has("thumbprintAccepted"))							
							{	
								temp_thumbprintAccepted=connobj.get("thumbprintAccepted").toString();
								if(temp_thumbprintAccepted.equalsIgnoreCase("True")) {thumbprintAccepted=1;}
								else if(temp_thumbprintAccepted.equalsIgnoreCase("False")) {thumbprintAccepted=0;}
							}
							if(connobj.has("certificateHealth")) {
								JsonObject certhealthObj=getParsedJsonObject(connobj.get("certificateHealth").toString());
								if(certhealthObj.has("valid"))
								{	
									String tempstr=certhealthObj.get("valid").toString();	
									if(tempstr.equalsIgnoreCase("True")) {valid=1;}
									else if(tempstr.equalsIgnoreCase("False")) {valid=0;}
								}
								if(certhealthObj.has("invalidReason")) {certInvalidReason=replace(certhealthObj.get("invalidReason").toString(),"\"","");	
									// A blank reason becomes "-", but an absent reason stays an
									// empty string.
									if(certInvalidReason.trim().equals("")){certInvalidReason="-";}
								}
								// The start and expiry times are kept as raw JSON text, so string
								// values keep their quotes. When certificateHealth is absent, both
								// stay empty rather than "-".
								if(certhealthObj.has("startTime")) {startTime=certhealthObj.get("startTime").toString();}
								else {startTime="-";}
								if(certhealthObj.has("expirationTime")) {expTime=certhealthObj.get("expirationTime").toString();}
								else{expTime="-";}
								}
						// The row name joins the vCenter and server names with ~. The detail
						// values are joined with ~!~; for example, start 100, expiry 200 and
						// reason "-" give 100~!~200~!~-.
						String measureName=vcentername+"~"+connectionServerName;
						String measureVal=startTime+"~!~"+expTime+"~!~"+certInvalidReason;
						String dyanmicMeasureVal=version+"~!~"+build+"~!~"+apiVer;
						// Every server row records its vCenter's version~!~build~!~apiVersion,
						// whatever its status.
						statusDDHash.put(measureName,dyanmicMeasureVal); 
						if (connectionServStatus!=1) { statusDDHash.put(measureName,dyanmicMeasureVal); }
						if ( valid == 1 ) {
							certValidDDHash.put(measureName,measureVal); 
						}

						// Column order is status, composer configured, desktops, machines,
						// thumbprint accepted, certificate valid. The three summary-only columns
						// hold -5 here.
						ArrayList curMsrArrList = new ArrayList();
						curMsrArrList.add(new Double(connectionServStatus));
						curMsrArrList.add(new Double(-5.0));
						curMsrArrList.add(new Double(-5.0));
						curMsrArrList.add(new Double(-5.0));
						curMsrArrList.add(new Double(thumbprintAccepted));
						curMsrArrList.add(new Double(valid));							
								
					if (isDebugOn)
						System.out.println("["+entity +"] ["+reportingName +"] info ->"+ measureName + " measureList ->"+ curMsrArrList );
							   addNewMeasure(measureName,curMsrArrList);
					}
				}
				// The summary row is added even when data was absent, in which case its name is
				// just ~Summary and its counts are 0.
				String measureName=vcentername+"~"+"Summary";
				ArrayList curMsrArrList = new ArrayList();
				curMsrArrList.add(new Double(-5.0));
				curMsrArrList.add(new Double(temp_viewComposerConfigured));
				curMsrArrList.add(new Double(temp_numDesktops));
				curMsrArrList.add(new Double(temp_numMachines));
				curMsrArrList.add(new Double(-5.0));
				curMsrArrList.add(new Double(-5.0));
				if (isDebugOn){
					System.out.println("["+entity +"] ["+reportingName +"] Suminfo ->"+ measureName +"  measures ->"+ curMsrArrList );
				}
				addNewMeasure(measureName,curMsrArrList);				
			}
		}
		 catch (Exception e)
		{
			// The full stack trace goes to the error file. Any vCenter entries after the failing
			// one are not processed.
			String errStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errStr);
		}
	}
}
