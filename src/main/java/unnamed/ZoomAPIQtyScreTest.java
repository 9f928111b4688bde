/*
 * Reads a report date from the data file, requests the quality metrics for that single day, and
 * turns the bad, poor, fair and good counts of the audio, video and screen-share sections into
 * twelve measures. Each response string is parsed as a JSON array whose first object must hold a
 * "quality" object, and a count found in a later string replaces the one read from an earlier
 * string. After the loop the date is passed to writeToFile and the twelve counts are published in
 * one addNewMeasure call. An invalid date, or any exception, ends the run with no measures added.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIQtyScreTest extends ZoomAPIBase{

	/**
	 * Date used for the request and the log messages; it is reread from the data file at the start
	 * of every computeMeasures call.
	 */
	private String reportDate = "";
	public ZoomAPIQtyScreTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable componentTable) {
		// Every counter starts at zero and keeps it when its section or value is absent, blank or
		// "Not Available", so such cases publish 0 instead of dropping the measure.
		int IntZAComp6 = 0; // Audio Bad Count
		int IntZAComp7 = 0; // Audio Poor Count
		int IntZAComp8 = 0; // Audio Fair Count
		int IntZAComp9 = 0; // Audio Good Count
		int IntZAComp10 = 0; // Screen Share Bad Count
		int IntZAComp11 = 0; // Screen Share Poor Count
		int IntZAComp12 = 0; // Screen Share Fair Count
		int IntZAComp13 = 0; // Screen Share Good Count
		int IntZAComp14 = 0; // Video Bad Count
		int IntZAComp15 = 0; // Video Poor Count
		int IntZAComp16 = 0; // Video Fair Count
		int IntZAComp17 = 0; // Video Good Count
		
		try {
			reportDate = readDatefromDataIniFile(readDataFile,entity,"ZoomAPIReport",false);
			// Returning here skips both the request and writeToFile, so a run with an invalid date
			// adds no measures.
			if(!isValidDate(reportDate)) {
				System.err.println("ZoomAPIQtyScreTest-->["+reportingName+"] No data found for date "+reportDate);
				return;
			}
			
			// With from and to both set to reportDate, the query covers exactly that one day.
			String relativeURI = "metrics/quality?page_size=300&from="+reportDate+"&to="+reportDate;
			String targetURI = zoomapiurl+relativeURI;
			
			// A malformed URL makes build throw, which the catch below logs, so no measures are
			// added.
			URI uri = new URIBuilder(targetURI).build();
			List<String> jsonContentList = getRequest(uri.toString());
			
			if(jsonContentList!=null && !jsonContentList.isEmpty()) {
				for(String jsonContent: jsonContentList) {
					JsonElement jelement = new Gson().fromJson(jsonContent.toString(), JsonElement.class);
					JsonObject jsonObject = null;
					JsonArray jsonArray = null;
					
					if (jelement.isJsonArray()) {
						jsonArray = jelement.getAsJsonArray();
					}
					// Only the first element of the top-level array is read; if that element is
					// not a JSON object, jsonObject stays null and this string adds nothing.
					if (!jsonArray.isJsonNull() && jsonArray.size()>0 && jsonArray.get(0).isJsonObject()) {
						jsonObject = jsonArray.get(0).getAsJsonObject();
					}
					
					JsonObject dataObj = null;
					JsonObject audio = null;
					JsonObject video = null;
					JsonObject screenShare = null;
					
					if (jsonObject!=null && jsonObject.has("quality")) {
						dataObj = jsonObject.get("quality").getAsJsonObject().isJsonNull()? null: jsonObject.get("quality").getAsJsonObject();
						if(dataObj!=null) {
							
							if(dataObj.has("audio")) {
								audio = dataObj.get("audio").isJsonNull()? null: dataObj.get("audio").getAsJsonObject();
							}
							if(dataObj.has("video")) {
								video = dataObj.get("video").isJsonNull()? null: dataObj.get("video").getAsJsonObject();
							}
							if(dataObj.has("screen_share")) {
								screenShare = dataObj.get("screen_share").isJsonNull()? null: dataObj.get("screen_share").getAsJsonObject();
							}
							
							if(audio!=null) {
								// Integer.parseInt accepts only whole-number text, so a value like
								// "12.5" throws NumberFormatException, reaching the outer catch
								// and dropping every measure for this run.
								String bad = isNull(findValue("bad", audio));
								if(bad!=null && bad.trim().length()>0 && !bad.equalsIgnoreCase("Not Available")) {
									IntZAComp6 = Integer.parseInt(bad);
								}
								
								String poor = isNull(findValue("poor", audio));
								if(poor!=null && poor.trim().length()>0 && !poor.equalsIgnoreCase("Not Available")) {
									IntZAComp7 = Integer.parseInt(poor);
								}
								
								String fair = isNull(findValue("fair", audio));
								if(fair!=null && fair.trim().length()>0 && !fair.equalsIgnoreCase("Not Available")) {
									IntZAComp8 = Integer.parseInt(fair);
								}
								
								String good = isNull(findValue("good", audio));
								if(good!=null && good.trim().length()>0 && !good.equalsIgnoreCase("Not Available")) {
									IntZAComp9 = Integer.parseInt(good);
								}
							}
							
							// Video counts go into IntZAComp14 to 17 and screen-share counts into
							// IntZAComp10 to 13, so the variable numbers do not follow the section
							// order.
							if(video!=null) {
								String bad = isNull(findValue("bad", video));
								if(bad!=null && bad.trim().length()>0 && !bad.equalsIgnoreCase("Not Available")) {
									IntZAComp14 = Integer.parseInt(bad);
								}
								
								String poor = isNull(findValue("poor", video));
								if(poor!=null && poor.trim().length()>0 && !poor.equalsIgnoreCase("Not Available")) {
									IntZAComp15 = Integer.parseInt(poor);
								}
								
								String fair = isNull(findValue("fair", video));
								if(fair!=null && fair.trim().length()>0 && !fair.equalsIgnoreCase("Not Available")) {
									IntZAComp16 = Integer.parseInt(fair);
								}
								
								String good = isNull(findValue("good", video));
								if(good!=null && good.trim().length()>0 && !good.equalsIgnoreCase("Not Available")) {
									IntZAComp17 = Integer.parseInt(good);
								}
								
							}
							
							if(screenShare!=null) {
								String bad = isNull(findValue("bad", screenShare));
								if(bad!=null && bad.trim().length()>0 && !bad.equalsIgnoreCase("Not Available")) {
									IntZAComp10 = Integer.parseInt(bad);
								}
								
								String poor = isNull(findValue("poor", screenShare));
								if(poor!=null && poor.trim().length()>0 && !poor.equalsIgnoreCase("Not Available")) {
									IntZAComp11 = Integer.parseInt(poor);
								}
								
								String fair = isNull(findValue("fair", screenShare));
								if(fair!=null && fair.trim().length()>0 && !fair.equalsIgnoreCase("Not Available")) {
									IntZAComp12 = Integer.parseInt(fair);
								}
								
								String good = isNull(findValue("good", screenShare));
								if(good!=null && good.trim().length()>0 && !good.equalsIgnoreCase("Not Available")) {
									IntZAComp13 = Integer.parseInt(good);
								}
							}
							
						}else {
							System.err.println("ZoomAPIQtyScreTest-->["+reportingName+"] No data found for date "+reportDate);
						}
					}
				}
			}else {
				System.err.println("ZoomAPIQtyScreTest-->["+reportingName+"] No data found for date "+reportDate);
			}
			// Called after the loop whether or not any data was found, so it runs for every valid
			// date that reaches this point without an exception.
			writeToFile(readDataFile,"ZoomAPIReport",entity,reportDate);
			// List position decides which measure a value fills: audio bad to good first, then
			// video bad to good, then screen share bad to good; for example the video bad count
			// sits fifth, at index 4.
			ArrayList MeasuresArray = new ArrayList();
			MeasuresArray.add(new Double(IntZAComp6));
			MeasuresArray.add(new Double(IntZAComp7));
			MeasuresArray.add(new Double(IntZAComp8));
			MeasuresArray.add(new Double(IntZAComp9));
			MeasuresArray.add(new Double(IntZAComp14));
			MeasuresArray.add(new Double(IntZAComp15));
			MeasuresArray.add(new Double(IntZAComp16));
			MeasuresArray.add(new Double(IntZAComp17));
			MeasuresArray.add(new Double(IntZAComp10));
			MeasuresArray.add(new Double(IntZAComp11));
			MeasuresArray.add(new Double(IntZAComp12));
			MeasuresArray.add(new Double(IntZAComp13));
			addNewMeasure(MeasuresArray);
			
		} catch (Exception e) {
			// Any failure before addNewMeasure is reached, such as a bad URL or a non-numeric
			// count, lands here, so the run publishes no measures.
			System.err.println("ZoomAPIQtyScreTest-->["+reportingName+"] Exception occurred - "+e);
			e.printStackTrace();
		}
		
	}

}
