/*
 * Gathers daily meeting statistics for one report date and, when meetings were held, builds one
 * detail line per past meeting of that date. computeMeasures reads the date with
 * readDatefromDataIniFile and requests the daily report. From the entry for that date it takes
 * meetings, meeting_minutes, new_users and participants. It then requests past meeting metrics
 * limited to that date and joins each meeting's fields into a line in meetingsDD. The four counts
 * become measures; ZoomAPIDlyUsgTest_DD.ZOMeet_dd uploads meetingsDD, which grows with each
 * computeMeasures call until freeTest resets it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

/**
* Collects daily usage and past meetings from the Zoom API.
**/

public class ZoomAPIDlyUsgTest extends ZoomAPIBase
{
	/**
	 * Set from the data file at the start of computeMeasures. It picks the daily entry, bounds the
	 * meeting query through from and to, and is the last field of each meeting line.
	 */
	private String reportDate = "";
	
	/**
	 * Stays -1 when Show_N_DD is missing or blank, so every meeting line is kept.
	 */
	private int showNDD = -1;
    /**
     * Each entry is 23 fields joined by '~!~': id, uuid, topic, host, email, user_type, dept,
     * start and end time, duration, participants, eight has_ flags, three quality values and the
     * report date.
     */
    ArrayList<String> meetingsDD = new ArrayList<String>();
    
    /**
     * Constructor method.
     */
    public ZoomAPIDlyUsgTest(String args[])
    {
        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
        String showNDDParams = getValueForParam("Show_N_DD");
        
		// -1 shows all detailed lines, 0 shows none, otherwise at most showNDD lines
		if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && !showNDDParams.trim().equalsIgnoreCase("none") && !showNDDParams.trim().equalsIgnoreCase("all") ) 
		{
			try
			{
				showNDD = Integer.parseInt(showNDDParams.trim());					
			}
			catch(Exception e)
			{
				// Text that is neither 'all', 'none' nor an integer gives a cap of 10. A negative
				// number parses, and then no meeting line is ever kept.
				showNDD = 10;
			}
		}
		else if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && !showNDDParams.trim().equalsIgnoreCase("none") && showNDDParams.trim().equalsIgnoreCase("all") ) 
		{
			showNDD = -1; 
		}
		else if ( ((showNDDParams != null) && (showNDDParams.trim().length() > 0)) && showNDDParams.trim().equalsIgnoreCase("none")) 
		{
			showNDD = 0;
		}
    }

	/**
	For memory release over sessions, this method is implemented.
	**/
	@Override
	public void freeTest()
	{
		// A new list drops the collected meeting lines and restarts the showNDD count.
		meetingsDD = new ArrayList<String>();
 	}
    
	/**
     * This method is responsible for calculating measurements.
     */
    @Override
    public void computeMeasures(Hashtable htProcessData)
    {
		// All four stay 0 unless the daily report supplies them, and they become the measures in
		// this order.
		double meetingCount = 0;
		double meetingMinuteCount = 0;
		double newUserCount = 0;
		double dailyParticipants = 0;
		
		
      try
      {
		
		reportDate = readDatefromDataIniFile(readDataFile,entity,"ZoomAPIReport",false);
		
		// An invalid date returns before any request, so neither report is fetched and no measures
		// or writeToFile follow.
		if (!isValidDate(reportDate)) {
			System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] No data found for date " + reportDate);	
			return;
		}
		
		// The daily request carries no date filter; the entry for reportDate is picked out of the
		// returned dates below.
		String urlPath = "report/daily?page_size=300";
		
		String simpleUrl = zoomapiurl + urlPath;
		String url = new URIBuilder(simpleUrl).build().toString();
		
		// Each string in the returned list is parsed separately, so a later response can overwrite
		// counts set from an earlier one.
		List responseArray = getRequest(url);
		String responseString = "";
		if (responseArray != null &&  !responseArray.isEmpty()) {
			for (Iterator it = responseArray.iterator(); it.hasNext(); ) {
				responseString = (String) it.next();	

				JsonElement je = new Gson().fromJson(responseString, JsonElement.class);
				JsonObject jobject = null;
				JsonArray jarray = null;
				if (je.isJsonArray()) {
				  jarray = je.getAsJsonArray();
				}			
				
				// Only the first element of the parsed array is read as the report object.
				if (!jarray.isJsonNull() && jarray.size() > 0) {
					if (jarray.get(0).isJsonObject()) jobject = jarray.get(0).getAsJsonObject();
				}
				
				JsonArray dailyUsageJSArray = null;
				
				if (jobject != null && jobject.has("dates")) {
					dailyUsageJSArray = jobject.get("dates").getAsJsonArray().isJsonNull() ? null : jobject.get("dates").getAsJsonArray();
					
					if (dailyUsageJSArray != null && dailyUsageJSArray != null && dailyUsageJSArray.size() > 0) {
						
						for (int i = 0; i < dailyUsageJSArray.size(); i++) {
							String zoomDate = "";
							JsonObject je_ds = dailyUsageJSArray.get(i).getAsJsonObject();
				
							if (je_ds != null) {
								
								String zoomMeet = findValue("meetings", je_ds);
								
								zoomMeet = isNull(zoomMeet);
								
								if (zoomMeet != null && zoomMeet.trim().length() > 0 && !zoomMeet.equalsIgnoreCase("Not Available")) {
									// Parsed with Double.parseDouble, so a non-numeric value
									// throws and the outer catch ends the call without measures.
									meetingCount = Double.parseDouble(zoomMeet);
								}
								
								zoomDate = findValue("date", je_ds);
								
								zoomDate = isNull(zoomDate);
								
								// An entry counts only when its date equals reportDate and it had
								// at least one meeting; a matching date with 0 meetings is passed
								// over.
								if ( reportDate.trim().equalsIgnoreCase(zoomDate) && meetingCount > 0 ) {
									
									String zoomMeetMin = findValue("meeting_minutes", je_ds);
									
									zoomMeetMin = isNull(zoomMeetMin);
									
									if (zoomMeetMin != null && zoomMeetMin.trim().length() > 0 && !zoomMeetMin.equalsIgnoreCase("Not Available")) {
										meetingMinuteCount = Double.parseDouble(zoomMeetMin);
									}
									
									String zoomNwUser = findValue("new_users", je_ds);
									
									zoomNwUser = isNull(zoomNwUser);
									
									if (zoomNwUser != null && zoomNwUser.trim().length() > 0 && !zoomNwUser.equalsIgnoreCase("Not Available")) {
										newUserCount = Double.parseDouble(zoomNwUser);
									}
									
									String zoomParticpants = findValue("participants", je_ds);
									
									zoomParticpants = isNull(zoomParticpants);
									
									if (zoomParticpants != null && zoomParticpants.trim().length() > 0 && !zoomParticpants.equalsIgnoreCase("Not Available")) {
										dailyParticipants = Double.parseDouble(zoomParticpants);
									}
									
									// The first qualifying entry ends the scan of this response,
									// and later dates are not read.
									break;
								}
							}
						}
						
					} else {
						System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
					}
				}
			}
		} else {
					System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
				}
		
		// Meeting details are fetched only when meetings were held on the report date
		if ( meetingCount > 0 ) {
		
			// Using the report date as both from and to bounds the past-meetings query to that
			// single day.
			String urlPath1 = "metrics/meetings?page_size=300&type=past&from="+reportDate+"&to="+reportDate;
			
			String simpleUrl1 = zoomapiurl + urlPath1;
			String url1 = new URIBuilder(simpleUrl1).build().toString();
			
			List responseArray1 = getRequest(url1);
			String responseString1 = "";
			if (responseArray1 != null &&  !responseArray1.isEmpty()) {
				for (Iterator it = responseArray1.iterator(); it.hasNext(); ) {
					  responseString1 = (String) it.next();	
					  
					JsonElement je = new Gson().fromJson(responseString1, JsonElement.class);
					JsonObject jobject = null;
					JsonArray jarray = null;
					if (je.isJsonArray()) {
					  jarray = je.getAsJsonArray();
					}			
				
					if (!jarray.isJsonNull() && jarray.size() > 0) {
						if (jarray.get(0).isJsonObject()) jobject = jarray.get(0).getAsJsonObject();
					}
					
					JsonArray dailyUsageJSArray = null;
					
					if (jobject != null && jobject.has("meetings")) {
						// Each element of meetings is one meeting object, and a detail line is
						// built from it.
						dailyUsageJSArray = jobject.get("meetings").getAsJsonArray().isJsonNull() ? null : jobject.get("meetings").getAsJsonArray();
						
						if (dailyUsageJSArray != null && dailyUsageJSArray != null && dailyUsageJSArray.size() > 0) {
							
							for (int i = 0; i < dailyUsageJSArray.size(); i++) {
								JsonObject je_ds = dailyUsageJSArray.get(i).getAsJsonObject();
					
								if (je_ds != null) {
									
									String zooomeetingId = findValue("id", je_ds);
									zooomeetingId = isNull(zooomeetingId);
									
									String zoomUUID = findValue("uuid", je_ds);
									zoomUUID = isNull(zoomUUID);
									
									String zoomTopic = findValue("topic", je_ds);
									zoomTopic = isNull(zoomTopic);
									
									String zoomHost = findValue("host", je_ds);
									zoomHost = isNull(zoomHost);
									
									String zoomEmail = findValue("email", je_ds);
									zoomEmail = isNull(zoomEmail);
									
									String zoomUserType = findValue("user_type", je_ds);
									zoomUserType = isNull(zoomUserType);
									
									String zoomDept = findValue("dept", je_ds);
									zoomDept = isNull(zoomDept);
									
									String zoomStartTime = findValue("start_time", je_ds);
									zoomStartTime = isNull(zoomStartTime);
									
									// Start and end times go through convertDate only when present
									// and not 'Not Available'; otherwise the raw value goes into
									// the line.
									if ( zoomStartTime != null && zoomStartTime.trim().length() > 0 && !zoomStartTime.trim().equalsIgnoreCase("Not Available")) {
										zoomStartTime = convertDate(zoomStartTime);
									}
									
									String zoomEndTime = findValue("end_time", je_ds);
									zoomEndTime = isNull(zoomEndTime);
									
									
									if ( zoomEndTime != null && zoomEndTime.trim().length() > 0 && !zoomEndTime.trim().equalsIgnoreCase("Not Available")) {
										zoomEndTime = convertDate(zoomEndTime);
									}
									
									String zoomDuration = findValue("duration", je_ds);
									zoomDuration = isNull(zoomDuration);
									
									String zoomParticipants = findValue("participants", je_ds);
									zoomParticipants = isNull(zoomParticipants);
									
									String zoomHasVoip = findValue("has_voip", je_ds);
									zoomHasVoip = isNull(zoomHasVoip);
									
									String zoomHas3PA = findValue("has_3rd_party_audio", je_ds);
									zoomHas3PA = isNull(zoomHas3PA);
									
									String zoomHasVideo = findValue("has_video", je_ds);
									zoomHasVideo = isNull(zoomHasVideo);
									
									String zoomHasScreenShare = findValue("has_screen_share", je_ds);
									zoomHasScreenShare = isNull(zoomHasScreenShare);
									
									String zoomHasRecording = findValue("has_recording", je_ds);
									zoomHasRecording = isNull(zoomHasRecording);
									
									String zoomHasPSTN = findValue("has_pstn", je_ds);
									zoomHasPSTN = isNull(zoomHasPSTN);
									
									String zoomHasArchiving = findValue("has_archiving", je_ds);
									zoomHasArchiving = isNull(zoomHasArchiving);
									
									String zoomHasSIP = findValue("has_sip", je_ds);
									zoomHasSIP = isNull(zoomHasSIP);
									
									String zoomAudioQ = findValue("audio_quality", je_ds);
									zoomAudioQ = isNull(zoomAudioQ);
									
									String zoomVideoQ = findValue("video_quality", je_ds);
									zoomVideoQ = isNull(zoomVideoQ);
									
									String zoomScreenShareQ = findValue("screen_share_quality", je_ds);
									zoomScreenShareQ = isNull(zoomScreenShareQ);
										
									// With showNDD -1 every meeting is kept. Otherwise a line is
									// added only while meetingsDD holds fewer than showNDD
									// entries, so a cap of 10 keeps the first 10 meetings in
									// response order.
									if ( showNDD == -1 )
										meetingsDD.add(zooomeetingId+"~!~"+zoomUUID+"~!~"+zoomTopic+"~!~"+zoomHost+"~!~"+zoomEmail+"~!~"+zoomUserType+"~!~"+zoomDept+"~!~"+zoomStartTime+"~!~"+zoomEndTime+"~!~"+zoomDuration+"~!~"+zoomParticipants+"~!~"+zoomHasVoip+"~!~"+zoomHas3PA+"~!~"+zoomHasVideo+"~!~"+zoomHasScreenShare+"~!~"+zoomHasRecording+"~!~"+zoomHasPSTN+"~!~"+zoomHasArchiving+"~!~"+zoomHasSIP+"~!~"+zoomAudioQ+"~!~"+zoomVideoQ+"~!~"+zoomScreenShareQ+"~!~"+reportDate);
									else if ( showNDD != 0 && meetingsDD.size() < showNDD) {
										meetingsDD.add(zooomeetingId+"~!~"+zoomUUID+"~!~"+zoomTopic+"~!~"+zoomHost+"~!~"+zoomEmail+"~!~"+zoomUserType+"~!~"+zoomDept+"~!~"+zoomStartTime+"~!~"+zoomEndTime+"~!~"+zoomDuration+"~!~"+zoomParticipants+"~!~"+zoomHasVoip+"~!~"+zoomHas3PA+"~!~"+zoomHasVideo+"~!~"+zoomHasScreenShare+"~!~"+zoomHasRecording+"~!~"+zoomHasPSTN+"~!~"+zoomHasArchiving+"~!~"+zoomHasSIP+"~!~"+zoomAudioQ+"~!~"+zoomVideoQ+"~!~"+zoomScreenShareQ+"~!~"+reportDate);
									}
								}
							}
							
						} else {
							System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
						}
					}
				}
			} else {
						System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
					}
		}
		
		// Reached only after both requests finish without an exception, using the same file,
		// section name and entity that were used to read the date.
		writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);
		
		ArrayList vMeasures = new ArrayList();
        vMeasures.add(new Double(meetingCount));
        vMeasures.add(new Double(meetingMinuteCount));
        vMeasures.add(new Double(newUserCount));
        vMeasures.add(new Double(dailyParticipants));
		
        addNewMeasure(vMeasures);
      }
      catch(Exception e)
      {
          // Any exception, including a failed number parse, skips writeToFile and addNewMeasure
          // for this call.
          System.err.println("ZoomAPIDlyUsgTest-->[" + reportingName + "] Exception occurred - " + e);
          e.printStackTrace();
      }

    }
}
