/*
 * Scrapes a status web page with Jsoup and turns it into one measure row per run: a numeric
 * overall status, an incident flag and a maintenance flag. The constructor reads the page URL and
 * optional proxy settings from test parameters. computeMeasures fetches and parses the page,
 * records scheduled-maintenance and incident entries into the list fields, and passes the row to
 * addNewMeasure. incidentOccur, checkDate, enableSSL and setAuthforPrxy are private helpers called
 * only from computeMeasures. The Hashtables live as long as the object and keep the last update
 * text per entry, while freeTest resets only the two lists.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShareFileStatusTest extends GenericTest{
	
	/**
	 * Entries are strings of the form start~!~title or component~!~update text~!~end;
	 * servicInfoInc holds incidents and servicInfoMnc holds maintenance.
	 */
	ArrayList servicInfoInc = new ArrayList();
	ArrayList servicInfoMnc = new ArrayList();
	
	/**
	 * Hold the latest update text recorded for incident titles and maintenance components, and are
	 * consulted before an entry is appended to the lists above.
	 */
	Hashtable<String, String> inc_HT = new Hashtable<String, String>();
	Hashtable<String, String> mnc_HT = new Hashtable<String, String>();
	
	String url="";
	
	/**
	 * The value "none" means unset: a proxy is used only when both host and port differ from it,
	 * and credentials are installed only when user name and password also differ from it.
	 */
	String prxyHost = "none";
	String prxyPort = "none";
	String prxyUserNam = "none";
	String prxyPasswrd = "none";
	
	public ShareFileStatusTest(String args[]) {
		 super(args);
		 setMeasureCount(measureCount);
		 needAgentlessDD = true;
		 url=getValueForParam("url");
		 
		 // A missing or empty url parameter falls back to the default status page address.
		 if(url==null || url.equals("")){
			url="https://status.sharefile.com/"; 
		 }
		 prxyHost = getValueForParam("Proxy_Host");
		 prxyPort = getValueForParam("Proxy_Port");
		 prxyUserNam = getValueForParam("Proxy_User_Name");
		 prxyPasswrd = getValueForParam("Proxy_Password");
	
	}

	/**
	 * Works in a fixed order: fetch the page, read the current maintenance block, read unresolved
	 * incidents by impact, scan today's history block, then map the overall status text to a
	 * score. Any exception along the way is logged and no measure row is added for that run.
	 */
	public void computeMeasures(Hashtable measures) {		
		String timeOffSet = "-5";
		// These 0/1 flags become the second and third values of the measure row.
		int inciFlag = 0, maintFlag = 0;
		try {
			Document doc=null;
			// https URLs get the TLS socket factory from enableSSL. The proxy port goes through
			// Integer.parseInt, so a non-numeric port throws NumberFormatException into the outer
			// catch and no row is produced.
			if(url.startsWith("https")) {		 				
				if(!prxyHost.equals("none") && !prxyPort.equals("none")) {
					if(!prxyUserNam.equals("none") && !prxyPasswrd.equals("none")) {
						// Installs the default Authenticator before connecting, so the proxy can
						// obtain credentials when it challenges the request.
						setAuthforPrxy(prxyUserNam, prxyPasswrd);
					}	
					doc= Jsoup.connect(url).sslSocketFactory(enableSSL()).proxy(prxyHost,Integer.parseInt(prxyPort)).get();
				} else {
					doc= Jsoup.connect(url).sslSocketFactory(enableSSL()).get();
				}
			} else {
				if(!prxyHost.equals("none") && !prxyPort.equals("none")) {
					if(!prxyUserNam.equals("none") && !prxyPasswrd.equals("none")) { 
						setAuthforPrxy(prxyUserNam, prxyPasswrd);
					}	
					doc= Jsoup.connect(url).proxy(prxyHost,Integer.parseInt(prxyPort)).get();
				} else {
					doc= Jsoup.connect(url).get();
				}
			}
			
			
			// The "class=" selectors match the exact class attribute value, while "class*="
			// matches a substring, so the outer div must carry exactly that class string.
			Elements maintenance = doc.select("div[class=scheduled-maintenance]");
			Elements updatesM = maintenance.select("div[class*=updates-container]");
			if(maintenance.hasText()) {
				maintFlag = 1;
				String heading = maintenance.select("div[class*=incident-title]").text();
				String compo = maintenance.select("a").text();
				String upda = updatesM.text();
				String allDat, maintDuration = "-";
				allDat = "";
				String date = "-";
				// Date text is read only when the title contains a hyphen; otherwise allDat stays
				// empty and both date and duration stay "-".
				if(heading.indexOf("-")!=-1)
					allDat = maintenance.select("small").text();
				
				if(!allDat.equals("")) {
				
					try {
						// Takes the 19 characters that follow the first hyphen; if the text ends
						// sooner, substring throws and the duration falls back to "-".
						maintDuration = allDat.substring(allDat.indexOf("-") + 1, allDat.indexOf("-") + 20);
					} catch(Exception sex) {
						maintDuration = "-";
					}
				
					// The date is everything before the first hyphen, including any trailing
					// space.
					date = allDat.substring(0, allDat.indexOf("-"));
				}
				
				String s1 = date + "~!~" + compo + "~!~" + upda + "~!~" + maintDuration;

				if(mnc_HT.contains(compo)) {
					if(!upda.contentEquals(mnc_HT.get(compo))) {
						servicInfoMnc.add(s1);
						mnc_HT.put(compo, upda);
					}	
				} else {
					servicInfoMnc.add(s1);
					mnc_HT.put(compo, upda);
				}					
			}
			
			// Unresolved incidents are grouped by impact class; each non-empty group sets the
			// incident flag and is recorded through incidentOccur.
			Elements compositionCriticalDoc = doc.select("div[class=unresolved-incident impact-critical]");
			Elements updateCritical = compositionCriticalDoc.select("div[class*=updates font-regular]");
			
			Elements compositionQuoteDocMajor = doc.select("div[class=unresolved-incident impact-major]");
			Elements updateMajor = compositionQuoteDocMajor.select("div[class*=updates font-regular]");
			
			Elements compositionQuoteDocMin = doc.select("div[class=unresolved-incident impact-minor]");
			Elements updateMin = compositionQuoteDocMin.select("div[class*=updates font-regular]");
			
			if(compositionCriticalDoc.hasText()) {
				inciFlag = 1;
				incidentOccur(compositionCriticalDoc, updateCritical);
			}	
			
			if(compositionQuoteDocMajor.hasText()) {
				inciFlag = 1;
				incidentOccur(compositionQuoteDocMajor, updateMajor);
			}	

			if(compositionQuoteDocMin.hasText()) {
				inciFlag = 1;
				incidentOccur(compositionQuoteDocMin, updateMin);
			}	
			
			// get(0) throws IndexOutOfBoundsException when the page has no expanded incidents
			// list, which ends the run through the outer catch.
			Element compositionDocComplete = doc.select("div[class=incidents-list format-expanded]").get(0);			
			// The second select keeps only day blocks whose class attribute begins with
			// "status-day font-regular".
			Elements compositionlQuoteDoc = compositionDocComplete.select("div[class*=status-day font-regular]").select("div[class^=status-day font-regular]");
			Iterator compositionDocIterator = compositionlQuoteDoc.iterator();
			while(compositionDocIterator.hasNext()) {
				Element div = (Element) compositionDocIterator.next();
				Elements compositionDoc = div.getAllElements();
				String date = compositionDoc.select("div[class=date border-color font-large]").text().trim();
				
				Elements update = compositionDoc.select("div[class=updates-container]");				
				
				// Only a day block whose date text parses to today's date is examined; other days
				// and unparsable text make checkDate return false.
				if(checkDate(date)) {
					// Scheduled maintenance
					if(compositionDoc.select("div[class*=impact-maintenance]").hasText()) {
						maintFlag = 1;
						
						String heading1 = compositionDoc.select("div[class*=incident-title]").text();
						String compo = compositionDoc.select("a").text();	
						String upda = update.text();
						String scheduleStart, scheduleEnd = "-";
						scheduleStart = "-";
						try {
							// Jsoup returns an empty string, not an exception, when no completed
							// update exists, so scheduleEnd is empty rather than "-" for
							// maintenance still in progress.
							scheduleEnd = update.select("div[class*=update font-regular completed]").select("small").text();
						} catch(Exception mx) {
							scheduleEnd = "-";
						}
						
						scheduleStart = update.select("div[class*=update font-regular scheduled]").select("small").text();
						String s1 = scheduleStart + "~!~" + compo + "~!~" + upda + "~!~" + scheduleEnd;	
						
						if(mnc_HT.contains(compo)) {
							if(!upda.contentEquals(mnc_HT.get(compo))) {
								servicInfoMnc.add(s1);
								mnc_HT.put(compo, upda);
							}	
						} else {
							servicInfoMnc.add(s1);
							mnc_HT.put(compo, upda);
						}							
					}					
					
					// Any critical, major or minor impact in today's block sets the incident flag,
					// however many incidents the block holds.
					if(compositionDoc.select("div[class*=impact-critical]").hasText() || compositionDoc.select("div[class*=impact-major]").hasText() || compositionDoc.select("div[class*=impact-minor]").hasText()) {						
						inciFlag = 1;
						String heading3 = compositionDoc.select("div[class*=incident-title]").text();
						String upda = update.text();
						String end =  "", start = "";
						String resolveAt = "";
						
						try {
							resolveAt = update.select("div[class*=resolved]").select("small").text();
						} catch(Exception lx) {
							resolveAt = "-";
						}
												
						// The start time comes from the investigating update and falls back to the
						// monitoring update when that is absent; resolveAt stays empty while no
						// resolved update exists.
						start = update.select("div[class*=investigating]").select("small").text();						
						
						if(start == null || start.equals("")) {
							start = update.select("div[class*=monitoring]").select("small").text();
						}
						
						String s2 = start + "~!~" + heading3 + "~!~" + upda + "~!~" + resolveAt;						
						if(inc_HT.contains(heading3)) {
							if(!upda.contentEquals(inc_HT.get(heading3))) {
								servicInfoInc.add(s2);
								inc_HT.put(heading3, upda);
							}	
						} else {
							servicInfoInc.add(s2);
							inc_HT.put(heading3, upda);
						}	
					}	
				}
			}
			
			// Expects a single status label: Operational, Maintenance, Degraded Performance,
			// Partial Outage and Major Outage map to 10, 8, 6, 4 and 2. Text matching none of them
			// reaches new Double unchanged, and a non-numeric value throws NumberFormatException
			// into the catch block.
			String stautsn = doc.select("span[class*=component-status]").text();			
			stautsn = stautsn.equalsIgnoreCase("Operational")?"10":stautsn;
			stautsn = stautsn.equalsIgnoreCase("Maintenance")?"8":stautsn;
			stautsn = stautsn.equalsIgnoreCase("Degraded Performance")?"6":stautsn;
			stautsn = stautsn.equalsIgnoreCase("Partial Outage")?"4":stautsn;
			stautsn = stautsn.equalsIgnoreCase("Major Outage")?"2":stautsn;
			
			// The row order is status score, incident flag, maintenance flag.
			ArrayList row1 = new ArrayList();
			row1.add(new Double(stautsn));

			if(inciFlag != 0)
				row1.add(new Double(1));
			else
				row1.add(new Double(0));
			
			if(maintFlag != 0)
				row1.add(new Double(1));
			else
				row1.add(new Double(0));
			
			addNewMeasure(row1);
			
			
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in ShareFileStatusTest"+e);
		}
	}

	/**
	 * Builds one entry from an unresolved-incident group: the title comes from actual-title links,
	 * the start from the small-tag timestamps, and the end is "-" because the incident is still
	 * open. When a group holds several incidents, their texts are joined into a single entry.
	 */
	private void incidentOccur(Elements compositionQuoteDoc, Elements update) {
		if(compositionQuoteDoc != null && compositionQuoteDoc.hasText()) {
			String heading = compositionQuoteDoc.select("a[class*=actual-title]").text();
			String upda = update.text();
			String end = "-";
			String start = update.select("small").text();
			String s1 = start + "~!~" + heading + "~!~" + upda + "~!~" + end;
			if(inc_HT.contains(heading)) {
				if(!upda.contentEquals(inc_HT.get(heading))) {
					servicInfoInc.add(s1);
					inc_HT.put(heading, upda);
				}	
			} else {
				servicInfoInc.add(s1);
				inc_HT.put(heading, upda);
			}	
		}	
	}

	/**
	 * Compares at day precision by formatting the current time with the same "MMM dd, yyyy"
	 * pattern and parsing it back, which drops the time of day. Month names are parsed in the
	 * default locale, and a parse failure prints a stack trace and returns false.
	 */
	private static boolean checkDate(String date2) {
		
		boolean res = false;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		try {
			Date date = sdf.parse(sdf.format(new Date()));	
			Date date1 = sdf.parse(date2);
			
			if(date.equals(date1)) {
				res = true;
			} 
		} catch (ParseException e) {
			e.printStackTrace();		
		}		
		return res;
	}
	
	/**
	 * Returns a TLS socket factory, or null when the context cannot be created or initialised, in
	 * which case the error is only printed.
	 */
	private SSLSocketFactory enableSSL() {
		
		SSLSocketFactory factory = null;
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");

			// default trust managers validate the server certificate
			sslcontext.init(null, null, new SecureRandom());

			factory = sslcontext.getSocketFactory();
						
		} catch (Exception e) {
			
			System.err.println("[ShareFileStatusTest] Exception occured in enableSSL() -- " + e);
			
		}
		
		return factory;
	}
	
	/**
	 * Authenticator.setDefault is process-wide, so these credentials answer any later
	 * authentication request in the JVM, not only this test's.
	 */
	private void setAuthforPrxy(final String prxyUsrNam, final String prxyPass) {
		Authenticator.setDefault(new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() {
				return (new PasswordAuthentication(prxyUsrNam, prxyPass.toCharArray()));
			}
		});

	}
	
	/**
	 * Resets only the lists; the Hashtables keep earlier update text for later runs.
	 */
	public void freeTest() {
		servicInfoInc = new ArrayList();
		servicInfoMnc = new ArrayList();
	}
	
}
