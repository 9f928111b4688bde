/*
 * Times the create, list, read, update and delete of a calendar event through the Microsoft Graph
 * API for the configured user, and reports success and duration for each. computeMeasures resolves
 * the tenant, fetches the Graph client id and secret, obtains a token and builds the curl proxy
 * options in prxyStr. It then calls createEvent, and the other four operations run only when
 * createEvent has stored the new event's id in eventId, which all of them use. Each operation runs
 * a curl command, times it and returns -5 when the response fails its check. The results become
 * ten values: an availability flag and the seconds taken for each operation.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarEventTest extends GenericTest{
	O365Util o065Util = O365Util.getInstance();
	GsonUtil gsonUtil = new GsonUtil();
	EgUtilities egUtil = EgUtilities.createInstance();
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * No time zone is set, so this formats in the JVM default zone; getUtcTime depends on that.
	 */
	private SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	private String tenantName=null;
	private String o365UsrName=null;
	private String o365Password=null;
	private String  domainUsr=null;
	private String  domainPass=null;;
	private String  domainName=null;
	private String prxyHost=null;;
	private String prxyPort=null;
	private String prxyUsr=null;
	private String prxyPass=null;
	/**
	 * Kept across passes once looked up, so the initial domain is fetched only on the first pass
	 * that needs it.
	 */
	private String O365_domain = "";
	private String runAs = "";
	private String encoding = "ISO-8859-1"; 
	private String prxyStr = "";
	private String resource = "https://graph.microsoft.com";
	private String scope = "https://graph.microsoft.com/.default";
	/**
	 * Prefix of every created event's subject; listEvent filters on it.
	 */
	private String subjectStarter = "eGCalendarEventTest";
	private String eventId = null;

	/**
	 * Constructor
	 * 
	 * @param args
	 *            Command Line Arguments
	 */
	public CalendarEventTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		tenantName=getValueForParam("Tenant_Name");
		o365UsrName=getValueForParam("O365_User_Name");
		o365Password=getValueForParam("O365_Password");
		domainUsr=getValueForParam("Domain_User_Name");
		domainPass=getValueForParam("Domain_Password");
		domainName=getValueForParam("Domain_Name");
		prxyHost=getValueForParam("Proxy_Host");
		prxyPort=getValueForParam("Proxy_Port");
		prxyUsr=getValueForParam("Proxy_User_Name");
		prxyPass=getValueForParam("Proxy_Password");
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {
		// Clearing the id stops a previous pass's event from being listed, read, updated or
		// deleted when creation fails this time.
		eventId=null;
		// -5 marks an operation that did not run or failed its check; any other value is elapsed
		// milliseconds.
		Long retVal =-5L;
		
		Long eventCreatedMs=retVal;
		Long eventListedMs=retVal;
		Long eventReadMs=retVal;
		Long eventUpdatedMs=retVal;
		Long eventDeletedMs=retVal;
		try {
			// A parameter value of "none" (any case here) means the setting is not configured.
			String sslinspectionProxyInstalled = "none";
			/*Only for First run ***START*** we will update the ie's internet proxy, for all the subsequent run that will get inherited*/
			if (!(prxyHost.equalsIgnoreCase(sslinspectionProxyInstalled) || prxyPort.equalsIgnoreCase(sslinspectionProxyInstalled))) {
				String proxyStr = "http://" + prxyHost + ":" + prxyPort;
				// The flag is static on O365Util, so the proxy script runs once per process rather
				// than once per test instance.
				boolean isFirstRun = O365Util.isFrstRunIE;
				if (isFirstRun) {
					String psfn = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
					String psreplaceString = "powershell.exe \"" + psfn;
					if (!(domainUsr.equalsIgnoreCase(sslinspectionProxyInstalled) || domainPass.equalsIgnoreCase(sslinspectionProxyInstalled) || domainName.equalsIgnoreCase(sslinspectionProxyInstalled))) {
						psreplaceString = runAs + " \"-file " + psfn + "\"";
					}
					egUtil.getSyncExecOutputLinesForPSCommand(psreplaceString);
					O365Util.isFrstRunIE=false;
				}
			}
			/*Only for First run updating registry ***END***/
			
			if (tenantName==null || tenantName.trim().isEmpty() || tenantName.trim().equalsIgnoreCase(sslinspectionProxyInstalled)) {
				if(O365_domain == null || O365_domain.equals("")){
					O365_domain = o065Util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainName, prxyUsr, 
							prxyPass, prxyHost, prxyPort, tenantName);
					// An empty domain ends the pass without adding any measures.
					if(O365_domain.length() == 0){
						logToErrorFile("ERROR", entity, "CalendarEventTest - Please check the o365 credentials");
						return;
					}
				}
				// For example, a domain of "abc" gives the tenant "abc.onmicrosoft.com".
				tenantName=O365_domain+".onmicrosoft.com";
			}
			
			String graphCreds = o065Util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainName, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);
			
			if (graphCreds == null || graphCreds.trim().length() <= 0 || graphCreds.trim().equalsIgnoreCase(sslinspectionProxyInstalled)) {
				logToErrorFile("ERROR", entity, "CalendarEventTest - graph details not found");
				return;
			} 
			// The credentials arrive as "id~!~secret"; with fewer than two parts the index throws,
			// the catch below prints it, and all five operations report as failed.
			String[] graphDetails = graphCreds.split("~!~");
			String graphClientId = graphDetails[0];
			String graphClientSecret = graphDetails[1];
			
			// This return, like the ones above, ends the pass with no measures added.
			if(tenantName.equals("") || graphClientId.equals("") || graphClientSecret.equals("")) {
				logToErrorFile("ERROR", entity, "CalendarEventTest - tenant or clientId or clientSecret to empty");
				return;
			}
			
			String proxyString = "";
			
			// These checks compare with "none" case-sensitively and also guard against null
			// values.
			if (prxyHost != null && prxyPort != null && !prxyHost.equals(sslinspectionProxyInstalled) && !prxyPort.equals(sslinspectionProxyInstalled)) {
				proxyString += "--proxy \"" + prxyHost + ":" + prxyPort + "\" ";
			}
			
			if (prxyUsr != null && prxyPass != null && !prxyUsr.equals(sslinspectionProxyInstalled) && !prxyPass.equals(sslinspectionProxyInstalled)) {
				proxyString += "--proxy-user \"" + prxyUsr + ":" + prxyPass + "\"";
			}
			// The leading space lets prxyStr be appended directly to each curl command; with no
			// proxy it is a single space.
			prxyStr = " "+proxyString.trim();
			String token = o065Util.processClientCredentialsGrant(tenantName, graphClientId, graphClientSecret, scope, proxyString);
			// A null token leaves all five operations at -5.
			if (token != null) {
				eventCreatedMs = createEvent(token);
				if(eventId!=null)
				{
					eventListedMs = listEvent(token);
					eventReadMs = readEvent(token);
					eventUpdatedMs = updateEvent(token);
					eventDeletedMs = deleteEvent(token);
				}
			}
			
		} catch (Exception e) {
			// An exception falls through to the reporting below, so measures are still added,
			// unlike the early returns above.
			e.printStackTrace();
		}

		// Pairs are added in the order create, list, read, update, delete: 1 and the seconds, or 0
		// and -5. For example, 1234 ms gives 1 and 1.23.
		final ArrayList valList = new ArrayList();
		//1
		if(eventCreatedMs.longValue()!=retVal.longValue())
		{
			valList.add(Double.valueOf(Double.parseDouble("1")));
			valList.add(Double.valueOf(toSeconds(eventCreatedMs)));
		}
		else
		{
			valList.add(Double.valueOf(Double.parseDouble("0")));
			valList.add(Double.valueOf(Double.parseDouble("-5")));
		}
		
		//2
		if(eventListedMs.longValue()!=retVal.longValue())
		{
			valList.add(Double.valueOf(Double.parseDouble("1")));
			valList.add(Double.valueOf(toSeconds(eventListedMs)));
		}
		else
		{
			valList.add(Double.valueOf(Double.parseDouble("0")));
			valList.add(Double.valueOf(Double.parseDouble("-5")));
		}
		
		//3
		if(eventReadMs.longValue()!=retVal.longValue())
		{
			valList.add(Double.valueOf(Double.parseDouble("1")));
			valList.add(Double.valueOf(toSeconds(eventReadMs)));
		}
		else
		{
			valList.add(Double.valueOf(Double.parseDouble("0")));
			valList.add(Double.valueOf(Double.parseDouble("-5")));
		}
		
		//4
		if(eventUpdatedMs.longValue()!=retVal.longValue())
		{
			valList.add(Double.valueOf(Double.parseDouble("1")));
			valList.add(Double.valueOf(toSeconds(eventUpdatedMs)));
		}
		else
		{
			valList.add(Double.valueOf(Double.parseDouble("0")));
			valList.add(Double.valueOf(Double.parseDouble("-5")));
		}
		
		//5
		if(eventDeletedMs.longValue()!=retVal.longValue())
		{
			valList.add(Double.valueOf(Double.parseDouble("1")));
			valList.add(Double.valueOf(toSeconds(eventDeletedMs)));
		}
		else
		{
			valList.add(Double.valueOf(Double.parseDouble("0")));
			valList.add(Double.valueOf(Double.parseDouble("-5")));
		}
		
		addNewMeasure(valList);
	}
	
	// 1
	private Long createEvent(String token) {
		Long createMs = -5L;
		try {
			String invokeurl =  resource + "/v1.0/users/" + o365UsrName + "/calendar/events";
			// Double quotes become single quotes so the JSON fits inside the double-quoted
			// --data-raw argument.
			String eventBody = createEventBody().replaceAll("\"", "'");
			String createeventcommand = "curl --request POST \"" + invokeurl  + "\" --header \"Content-Type: application/json\"" + " --header \"Authorization: Bearer " + token + "\" --data-raw \"" + eventBody + "\"" + prxyStr;
			// The timing covers the whole curl process, including its start-up, not only the HTTP
			// exchange.
			long startCreate = new Date().getTime();
			ArrayList createevent = EgUtilities.createInstance().getExecOutputLines(createeventcommand, encoding);
			long endCreate = new Date().getTime();
			createMs = endCreate - startCreate;
			String createRes = createevent.get(0).toString();
			// Only the first output line is searched for "id"; without one the creation counts as
			// failed, and the later operations are skipped.
			eventId = gsonUtil.findValue("id", createRes);
			if(eventId==null)
				createMs = -5L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return createMs;
	}
	
	private String createEventBody() {
		JsonObject mainObject = new JsonObject();
		
		// The millisecond timestamp makes each subject distinct, and the prefix lets listEvent's
		// filter match it.
		mainObject.addProperty("subject", subjectStarter+"-reportingName-"+new Date().getTime());
		
		JsonObject bodyobject = new JsonObject();
		bodyobject.addProperty("contentType", "HTML");
		bodyobject.addProperty("content", "none");
		
		mainObject.add("body",bodyobject);
		
		JsonObject startObj = new JsonObject();
		// The event starts 30 minutes and ends 35 minutes from now, both given as UTC wall-clock
		// times.
		startObj.addProperty("dateTime", getUtcTime(30));
		startObj.addProperty("timeZone", "UTC");
		
		mainObject.add("start",startObj);
		
		JsonObject endObj = new JsonObject();
		endObj.addProperty("dateTime", getUtcTime(35));
		endObj.addProperty("timeZone", "UTC");
		
		mainObject.add("end",endObj);
		
		mainObject.addProperty("allowNewTimeProposals", false);
		mainObject.addProperty("isOnlineMeeting", true);
		
		return mainObject.toString();
	}
	
	public String getUtcTime(int min) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date newDate = null;
        try {
        	long futurePlus = new Date().getTime() + TimeUnit.MINUTES.toMillis(min);
            // The future instant is formatted in UTC, then that text is parsed as default-zone
            // time, so eventDateFormat prints the UTC fields: at 10:00 UTC with min 30 the result
            // ends "T10:30:00". If parsing fails, the default-zone time is used instead.
            newDate = dtf.parse(format.format(new Date(futurePlus)));
        } catch (ParseException e) {
            e.printStackTrace();
            newDate = new Date(new Date().getTime() + TimeUnit.MINUTES.toMillis(min));
        }
        return eventDateFormat.format(newDate);
    }
	
	// 2
	private Long listEvent(String token) {
		Long listMs = -5L;
		try {
			String invokeurl =  resource + "/v1.0/users/" + o365UsrName + "/calendar/events";
			// The OData filter keeps only events whose subject starts with subjectStarter.
			String filters = "?$filter=startswith(subject,'"+subjectStarter+"')";
			String listeventcommand = "curl --request GET \"" + invokeurl + filters + "\" --header \"Content-Type: application/json\"" + " --header \"Authorization: Bearer " + token + "\"" + prxyStr;
			long starttime = new Date().getTime();
			ArrayList eventlisted = EgUtilities.createInstance().getExecOutputLines(listeventcommand, encoding);
			long endtime = new Date().getTime();
			listMs = endtime - starttime;
			String eventListedRes = eventlisted.get(0).toString();
			// Success requires "reminderMinutesBeforeStart" in the first output line; a response
			// with no matching events lacks it.
			if(!eventListedRes.contains("reminderMinutesBeforeStart"))
				listMs = -5L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMs;
	}
	
	// 3
	private Long readEvent(String token) {
		Long readMs = -5L;
		try {
			String invokeurl =  resource + "/v1.0/users/" + o365UsrName + "/calendar/events/"+eventId;
			String listeventcommand = "curl --request GET \"" + invokeurl + "\" --header \"Content-Type: application/json\"" + " --header \"Authorization: Bearer " + token + "\"" + prxyStr;
			long starttime = new Date().getTime();
			ArrayList eventlisted = EgUtilities.createInstance().getExecOutputLines(listeventcommand, encoding);
			long endtime = new Date().getTime();
			readMs = endtime - starttime;
			String eventListedRes = eventlisted.get(0).toString();
			// The read counts as successful only when the first output line contains the event's
			// id.
			if(!eventListedRes.contains(eventId))
				readMs = -5L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readMs;
	}
	
	// 4
	private Long updateEvent(String token) {
		Long updateMs = -5L;
		try {
			String invokeurl =  resource + "/v1.0/users/" + o365UsrName + "/calendar/events/"+eventId;
			
			JsonObject updateObject = new JsonObject();
			// The PATCH sets the reminder to 10 minutes, and success requires the property name in
			// the response.
			updateObject.addProperty("reminderMinutesBeforeStart", 10);
			String updateBody = updateObject.toString();
			String updateEventcommand = "curl --request PATCH \"" + invokeurl  + "\" --header \"Content-Type: application/json\"" + " --header \"Authorization: Bearer " + token + "\" --data-raw \"" + updateBody + "\"" + prxyStr;
			long starttime = new Date().getTime();
			ArrayList eventUpdated = EgUtilities.createInstance().getExecOutputLines(updateEventcommand, encoding);
			long endtime = new Date().getTime();
			updateMs = endtime - starttime;
			String eventUpdateRes = eventUpdated.get(0).toString();
			if(!eventUpdateRes.contains("reminderMinutesBeforeStart"))
				updateMs = -5L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateMs;
	}
	
	// 5
	private Long deleteEvent(String token) {
		Long deleteMs = -5L;
		try {
			String invokeurl =  resource + "/v1.0/users/" + o365UsrName + "/calendar/events/"+eventId;	
			String eventDelete = "curl --request DELETE "+ "\"" + invokeurl+ "\"" + " --header \"Content-Type: application/json\" --header \"Authorization: Bearer " + token + "\"" + prxyStr;
			long starttime = new Date().getTime();
			ArrayList eventdelete = EgUtilities.createInstance().getExecOutputLines(eventDelete, encoding);
			long endtime = new Date().getTime();
			deleteMs = endtime - starttime;
			String eventdeleteres = eventdelete.get(0).toString();
			// The delete counts as successful only when the first output line, with square
			// brackets removed and trimmed, is empty.
			eventdeleteres = eventdeleteres.replace("[", "").replace("]", "").trim();
			if(!eventdeleteres.isEmpty())
				deleteMs = -5L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteMs;
	}
	
	private double toSeconds(long milliseconds) {
		 // The value is rounded through the "0.00" format and parsed back: 1234 ms becomes "1.23"
		 // and then 1.23.
		 double seconds = Double.parseDouble(df.format(milliseconds / 1000.0));
		 return seconds;
	 }

}
