/*
 * Collects health figures for AD DS services from the addsservices REST endpoints and reports one
 * row of eight measures per service, along with detail tables of alerts and domain members.
 * computeMeasures drives the work: it authenticates and fetches the service list. For each service
 * it calls getJsnResponse for active and resolved alerts, three bind metrics, domain members and
 * the replication summary, hands each response to a JSON extractor, and passes the resulting list
 * to addNewMeasure. The extractors return flat strings joined with ~!~, which computeMeasures
 * files in three public Hashtables keyed by service display name. A full pass is kept in
 * preMtrcsAndDdData for thirty minutes, and while it is fresh and has one entry per listed
 * service, populteMtrcsFrmCache replays it instead of calling the per-service endpoints.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cache state lives in instance fields, so the same instance must run computeMeasures on each pass
 * for a cached pass to be replayed.
 */
public class AzrAdDsTest extends AzureARMTestBase {

	private static final String className = "AzrAdDsTest"; 

	/**
	 * Both flags are false and nothing in this class changes them. With isDebug on, request and
	 * response dumps go to the console through logForDebug, and caught exceptions are printed
	 * there instead of going to logToErrorFile.
	 */
	private boolean isDebug = false;

	private boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";

	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Lists the AD DS services. extrctAdDSrvceDtls reads the response and expects a value array of
	 * objects with displayName, health and serviceName.
	 */
	private static final String CONST_AD_DS_SRVCE_URI_PARAM = "/providers/Microsoft.ADHybridHealthService/addsservices/GetServices/PremiumCheck?serviceType=AdDomainService&api-version=2014-01-01";

	/**
	 * Each per-service request is this prefix, then the serviceName taken from the service list,
	 * then one of the suffixes below.
	 */
	private static final String CONST_AD_DS_SRVCES_URI_PREFX = "/providers/Microsoft.ADHybridHealthService/addsservices/";

	/**
	 * Both alert queries cover the last 30 minutes (offset=-30, offsetUnit=Minutes), the same span
	 * as cachTmLmt.
	 */
	private static final String CONST_AD_DS_SRVCES_ACTV_ALRTS_URI_PARAM = "/alerts?state=Active&offset=-30&offsetUnit=Minutes&api-version=2014-01-01";

	private static final String CONST_AD_DS_SRVCES_RSLVD_ALRTS_URI_PARAM = "/alerts?state=Resolved&offset=-30&offsetUnit=Minutes&api-version=2014-01-01";

	/**
	 * The three metric queries are fetched without pagination, and getAdDsMtrcs reads only the
	 * first response body of each.
	 */
	private static final String CONST_AD_DS_SRVCES_LDAP_MTRCS_URI_PARAM = "/metrics/ldapsuccessfulbinds/groups/servers?offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
	
	private static final String CONST_AD_DS_SRVCES_NTLM_MTRCS_URI_PARAM = "/metrics/ntlmauthentications/groups/servers?offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
	
	private static final String CONST_AD_DS_SRVCES_KERBER_MTRCS_URI_PARAM = "/metrics/kerberosauthentications/groups/servers?offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
	
	/**
	 * The member and replication queries are fetched with pagination, so their extractors loop
	 * over several page bodies.
	 */
	private static final String CONST_AD_SRVCES_MMBR_URI_PARAM = "/addomainservicemembers?query=&isGroupbySite=false&nextPartitionKey=&nextRowKey=&api-version=2014-01-01";


	private static final String CONST_AD_SRVCES_RPLCTN_URI_PARAM = "/replicationsummary?query=&isGroupbySite=false&nextPartitionKey=&nextRowKey=&takeCount=&api-version=2014-01-01";

	/**
	 * Keyed by service display name. Each value is an ArrayList of rows from
	 * extrctAlrtsDtlsFrCrntAdDSrvce, and a service with no active alerts gets no entry.
	 */
	public Hashtable actvAlrts_DD = new Hashtable();

	public Hashtable rslvdAlrts_DD = new Hashtable();
	
	/**
	 * Each value lists machine~!~roles~!~site~!~dcTypes rows from extrctAdDServrDtls.
	 * populteMtrcsFrmCache can replace all three table objects with cached ones.
	 */
	public Hashtable dmnContlrs_DD = new Hashtable();


	/**
	 * Missing fields show as "-" in alert rows, but as the text "null" in member rows.
	 */
	private static final String CONST_DD_MEASURE_SPRTR = "~!~";
	
	private static final String CONST_HYPEN = "-";


	/**
	 * These three keys name the entries of each map built by extrctAdDSrvceDtls. The values may be
	 * null when the JSON lacks the field.
	 */
	private static final String CONST_AD_DS_DISPLAY_NAME = "CONST_AD_DS_DISPLAY_NAME";

	private static final String CONST_HEALTH_STATUS = "HEALTH_STATUS";
	
	private static final String CONST_SERVIVE_NAME =	"SERVIVE_NAME";


	/**
	 * Output pattern for every timestamp written into alert rows by convertToMngrDateForDD.
	 */
	private SimpleDateFormat dfForDD = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
	/**
	 * Parses the text returned by dateInfo.egetMgrDate. The constructor sets its time zone from
	 * dateInfo.
	 */
	private SimpleDateFormat dfForCnvrtdMngrDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	private EgDateInfo dateInfo = new EgDateInfo();
	
	/**
	 * Maps display name to a HashMap with keys MEAUSRELIST, actvAlrts_DD, rslvdAlrts_DD and
	 * dmnContlrs_DD. It is replaced by an empty map at the start of every full fetch, so services
	 * that disappear drop out.
	 */
	private  HashMap preMtrcsAndDdData = new HashMap();
	
	/**
	 * Epoch milliseconds until which the cache may be replayed. It starts at 0, so the first pass
	 * always fetches everything.
	 */
	private long limitTime = 0;
	
	/**
	 * 1800 * 1000 = 1,800,000 ms, which is 30 minutes added to the current time after each full
	 * fetch.
	 */
	private static int cachTmLmt = 1800 * 1000;

	/**
	 * Passes args to the base class and gives dfForCnvrtdMngrDate dateInfo's time zone, so
	 * convertToMngrDateForDD parses manager dates in that zone.
	 */
	public AzrAdDsTest(final String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		dfForCnvrtdMngrDate.setTimeZone(dateInfo.getTimeZone());
	}

	/**
	 * Each cached entry stores references to these same three tables, not copies. Clearing them
	 * here also empties the tables that populteMtrcsFrmCache later restores.
	 */
	@Override
	public void freeTest() {
		this.actvAlrts_DD.clear();
		this.rslvdAlrts_DD.clear();
		this.dmnContlrs_DD.clear();
	}
	
	/**
	 * Produces one measure list per service, always in this order: health (1, 0 or -5), active
	 * alert count, resolved alert count, LDAP successful binds, NTLM authentications, Kerberos
	 * authentications, domain member count and replication error count. A missing health value or
	 * metric is reported as -5. Results go through addNewMeasure and the three detail tables.
	 */
	@Override
	public void computeMeasures(final Hashtable measureTable) 
	{
		final String methodName = "computeMeasures";

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		ArrayList allAdDsJsnRspns = null;
		ArrayList allAdDSrvces = null;
		HashMap crntAdDSrvcesDtls = null;
		String crntAdDSrvceNm = null;
		String crntAdDsDsplyNm = null;
		String crntDscrptr = null;
		String crntAdDsMtrcs  = null;
		String ldapSccsfulBinds = null;
		String ntlmBinds = null;
		String kerberosBinds = null;
		ArrayList alrtsLst = null;
		ArrayList rslvdAlrtsLst = null;
		ArrayList measureList = null;
		ArrayList jsnApnes = null;
		Date cchCrtdTime = null;
		boolean isEntryExists = false;
		ArrayList allAdDmnSrvceMmbrs = null;
		double resplctnSttsCount = 0;
		
		try {

			// Must run before any REST call. If it throws, control jumps to the catch and nothing
			// is reported.
			getAuthendication();

			final String cmnUri = CONST_AD_DS_SRVCE_URI_PARAM;

			if (this.isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "CONST_AD_DS_SRVCE_URI_PARAM: " + cmnUri, null);
			}

			// Pagination is on, so collectPaginatedData may return several page bodies, and
			// extrctAdDSrvceDtls parses each one.
			allAdDsJsnRspns =  getJsnResponse(cmnUri, true);

			if (this.isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "allAdDsJsnRspns: " + allAdDsJsnRspns, null);
			}

			// A null or empty response ends the pass silently. No measures are added, and neither
			// the cache nor limitTime changes.
			if (allAdDsJsnRspns != null && allAdDsJsnRspns.size() > 0) {

				allAdDSrvces = extrctAdDSrvceDtls(allAdDsJsnRspns);

				if (this.isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "allAdDSrvces: " + allAdDSrvces, null);
				}
				
				// The service list is fetched on every pass, even when the cache is replayed. The
				// cache is used only while limitTime is in the future and the cache has exactly as
				// many entries as the list. For example, three services listed and three cached,
				// ten minutes after a fetch, replays the cache. A fourth service appearing forces
				// a full fetch. A service lacking a display name or serviceName is never cached,
				// so while such a service is listed the sizes differ and every pass fetches
				// everything.
				cchCrtdTime = new Date();
				final long time = cchCrtdTime.getTime();

				if (this.limitTime > time && allAdDSrvces != null && this.preMtrcsAndDdData != null && 
						this.preMtrcsAndDdData.size() == allAdDSrvces.size()) {
							
					isEntryExists = true;
					populteMtrcsFrmCache();
				}

				if (!isEntryExists && allAdDSrvces != null && allAdDSrvces.size() > 0) {

					// Starting from an empty map drops entries for services no longer listed.
					// Services that share a display name collapse into one entry, and the later
					// one wins.
					this.preMtrcsAndDdData = new HashMap();

					for (int incrm = 0; incrm < allAdDSrvces.size(); incrm++) {

						crntAdDSrvcesDtls = (HashMap)allAdDSrvces.get(incrm);

						if (this.isDebug) {
							logForDebug(CONST_DEBUG, className, methodName, "crntAdDSrvcesDtls: " + crntAdDSrvcesDtls, null);
						}

						if (crntAdDSrvcesDtls != null) {
							crntAdDsDsplyNm = null;
							// The display name becomes the descriptor for the measure row and the
							// table keys. A service without one is skipped entirely.
							if (crntAdDSrvcesDtls.get(CONST_AD_DS_DISPLAY_NAME) != null) {
								crntAdDsDsplyNm = ((crntAdDSrvcesDtls.get(CONST_AD_DS_DISPLAY_NAME) != null)?crntAdDSrvcesDtls.get(CONST_AD_DS_DISPLAY_NAME).toString() : null);
							}
							crntDscrptr = crntAdDsDsplyNm;
							if (crntAdDsDsplyNm != null) {
								measureList = null;
								measureList  = new ArrayList();

								crntAdDsDsplyNm = null;
								crntAdDsMtrcs = null;

								// From here crntAdDsDsplyNm holds the health status, copied into
								// crntAdDsMtrcs. The display name itself stays in crntDscrptr.
								crntAdDsDsplyNm = (String)(crntAdDSrvcesDtls.get(CONST_HEALTH_STATUS) != null ? crntAdDSrvcesDtls.get(CONST_HEALTH_STATUS).toString() : null);
								crntAdDsMtrcs = crntAdDsDsplyNm;

								crntAdDSrvceNm = null;
								crntAdDSrvceNm = (String)(crntAdDSrvcesDtls.get(CONST_SERVIVE_NAME) != null ? crntAdDSrvcesDtls.get(CONST_SERVIVE_NAME).toString() : null);

								// Every per-service URI needs the serviceName, so a service
								// without one gets no requests and no measures.
								if (crntAdDSrvceNm != null) {

									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_DS_SRVCES_ACTV_ALRTS_URI_PARAM, true);

									// extrctAlrtsDtlsFrCrntAdDSrvce always returns a list,
									// possibly empty, never null. That is why alrtsLst.size() can
									// be called further down.
									alrtsLst = extrctAlrtsDtlsFrCrntAdDSrvce(jsnApnes);

									if (alrtsLst != null && alrtsLst.size() > 0) {
										this.actvAlrts_DD.put(crntDscrptr, alrtsLst);
									}

									jsnApnes = null;
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_DS_SRVCES_RSLVD_ALRTS_URI_PARAM, true);

									rslvdAlrtsLst = extrctAlrtsDtlsFrCrntAdDSrvce(jsnApnes);

									if (rslvdAlrtsLst != null && rslvdAlrtsLst.size() > 0) {
										this.rslvdAlrts_DD.put(crntDscrptr, rslvdAlrtsLst);
									}
									
									jsnApnes = null;
									// The bind metrics use pagination=false, so the response list
									// holds at most one raw body. A null or empty list leaves the
									// metric null, which becomes -5.
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_DS_SRVCES_LDAP_MTRCS_URI_PARAM, false);
									
									ldapSccsfulBinds = null;
									if (jsnApnes != null && jsnApnes.size() > 0) {
										ldapSccsfulBinds = getAdDsMtrcs(jsnApnes.get(0).toString());
									}
									
									jsnApnes = null;
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_DS_SRVCES_NTLM_MTRCS_URI_PARAM, false);
									
									ntlmBinds = null;
									if (jsnApnes != null && jsnApnes.size() > 0) {
										ntlmBinds = getAdDsMtrcs(jsnApnes.get(0).toString());
									}
									
									jsnApnes = null;
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_DS_SRVCES_KERBER_MTRCS_URI_PARAM, false);
									
									kerberosBinds = null;
									if (jsnApnes != null && jsnApnes.size() > 0) {
										kerberosBinds = getAdDsMtrcs(jsnApnes.get(0).toString());
									}
									
									jsnApnes = null;
									allAdDmnSrvceMmbrs = null;
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_SRVCES_MMBR_URI_PARAM, true);
									
									// Like the alert extractor, extrctAdDServrDtls returns an
									// empty list rather than null, so its size feeds the
									// member-count measure.
									allAdDmnSrvceMmbrs = extrctAdDServrDtls(jsnApnes);
									
									if (allAdDmnSrvceMmbrs != null && allAdDmnSrvceMmbrs.size() > 0) {
										this.dmnContlrs_DD.put(crntDscrptr, allAdDmnSrvceMmbrs);
									}
									
					
									jsnApnes = null;
									resplctnSttsCount = 0;
									
									jsnApnes = getJsnResponse(CONST_AD_DS_SRVCES_URI_PREFX + crntAdDSrvceNm + CONST_AD_SRVCES_RPLCTN_URI_PARAM, true);
									// Returns 0 when the call fails or has no neighbors, so a
									// failed request looks the same as no replication errors.
									resplctnSttsCount = extrctReplicationSttsDtls(jsnApnes);

									jsnApnes = null;
									
									// The comparison ignores case: "Healthy" gives 1, "error"
									// gives 0, and any other status such as "Warning", or a
									// missing one, gives -5.
									if (crntAdDsMtrcs != null) {
										if ("Healthy".equalsIgnoreCase(crntAdDsMtrcs)) {
											measureList.add(new Double(1));
										} else if ("error".equalsIgnoreCase(crntAdDsMtrcs)) {
											measureList.add(new Double(0));
										} else  {
											measureList.add(new Double(-5));
										} 
									} else {
										measureList.add(new Double(-5));
									}
									
									measureList.add(new Double(alrtsLst.size()));
									measureList.add(new Double(rslvdAlrtsLst.size()));
									
									// getAdDsMtrcs returns String.valueOf of a double, such as
									// "12.0", so new Double parses it. When no value in a set was
									// numeric, the string is "0.0" and reports 0 rather than -5.
									if (ldapSccsfulBinds != null && ldapSccsfulBinds.trim().length() > 0) {
										measureList.add(new Double(ldapSccsfulBinds));
									} else {
										measureList.add(new Double(-5));
									}
									
									if (ntlmBinds != null && ntlmBinds.trim().length() > 0) {
										measureList.add(new Double(ntlmBinds));
									} else {
										measureList.add(new Double(-5));
									}
									
									if (kerberosBinds != null && kerberosBinds.trim().length() > 0) {
										measureList.add(new Double(kerberosBinds));
									} else {
										measureList.add(new Double(-5));
									}
									
									measureList.add(new Double(allAdDmnSrvceMmbrs.size()));
									measureList.add(new Double(resplctnSttsCount));

									if (this.isDebug) {
										logForDebug(CONST_DEBUG, className, methodName, "crntDscrptr: " + crntDscrptr, null);
										logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);
									}
									
									// The entry stores the shared tables themselves. Every entry
									// of one pass therefore points at the same three tables, which
									// hold the rows of all services.
									final HashMap hashToCache = new HashMap();
									hashToCache.put("MEAUSRELIST", measureList);
									hashToCache.put("actvAlrts_DD", this.actvAlrts_DD);
									hashToCache.put("rslvdAlrts_DD", this.rslvdAlrts_DD);
									hashToCache.put("dmnContlrs_DD", this.dmnContlrs_DD);
									
									this.preMtrcsAndDdData.put(crntDscrptr, hashToCache);
						
									// Reported straight away, so services handled before a later
									// exception are still reported on this pass.
									addNewMeasure(crntDscrptr, measureList);
								}
								
							}

						}
					}
					
					// Set only after the loop completes. A pass cut short by an exception does not
					// extend the cache lifetime.
					this.limitTime = new Date().getTime() + cachTmLmt;
				}
			}
		} catch (Exception exp) {

			if (this.isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	}
	
	/**
	 * Turns paginated member responses into one row per domain member. Each value array element
	 * becomes machine~!~roles~!~site~!~dcTypes. Pages or elements that fail to parse are skipped,
	 * and a null input yields an empty list.
	 */
	private ArrayList extrctAdDServrDtls(final ArrayList allAdDmnSrvceMmbrs) 
	{
		String methodName = "extrctAdDServrDtls";

		if (this.isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug("DEBUG", className, methodName, "allAdDmnSrvceMmbrs: " + allAdDmnSrvceMmbrs, null);
		}

		ArrayList allAdDmnSrvrs_Dd = new ArrayList();

		try {

			if (allAdDmnSrvceMmbrs != null) 
			{

				JSONObject jsnMmbrsDtls = null;
				String mmberDtls = null;
				String mmbrMchnNme = null;
				String mmbrDmnRls = null;
				String mmbrSite = null;
				String mmbrDcTyps = null;
				JSONArray mmbDmnRolArray = null;
				JSONArray mmbDcTypsArray = null;
				String adDmnsrvrDtls = null;

				JSONArray crntJsnDtlsArray = null;
				

				for (int incrm = 0; incrm < allAdDmnSrvceMmbrs.size(); incrm++) 
				{
					// Each element is one page body from getJsnResponse, cast to String.
					String crntJsnDtls = (String)allAdDmnSrvceMmbrs.get(incrm);
					
					if (crntJsnDtls != null && crntJsnDtls.trim().length() > 0) {
					
						crntJsnDtls = crntJsnDtls.trim();
						jsnMmbrsDtls = null;
						try {
							// A page that is not a JSON object is skipped, and so is one whose
							// value is not a JSONArray.
							jsnMmbrsDtls = new JSONObject(crntJsnDtls);
						} catch (Exception exp) {
	
							if (this.isDebug) {
								logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
							}
						}
	
						if (jsnMmbrsDtls != null && jsnMmbrsDtls.has("value") && jsnMmbrsDtls.get("value") != null) {
	
							crntJsnDtlsArray = null;
							try {
								crntJsnDtlsArray = (JSONArray)jsnMmbrsDtls.get("value");
							} catch (Exception exp) {
	
								if (this.isDebug) {
									logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
								}
							}
	
							if (crntJsnDtlsArray != null && crntJsnDtlsArray.length() > 0) {
	
								for (int incre = 0; incre < crntJsnDtlsArray.length(); incre++) {
	
									// Each member is turned back into text and parsed again as a
									// JSONObject. The shared jsnMmbrsDtls variable now holds the
									// member, not the page.
									mmberDtls = crntJsnDtlsArray.get(incre).toString();
	
									jsnMmbrsDtls = null;
									try {
										jsnMmbrsDtls = new JSONObject(mmberDtls);
									} catch (Exception exp) {
	
										if (this.isDebug) {
											logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
										}
									}
	
									if (jsnMmbrsDtls != null) {
	
										mmbrMchnNme = null;
										mmbrDmnRls = null;
										mmbrSite = null;
										mmbrDcTyps = null;
										adDmnsrvrDtls = null;
	
										if (jsnMmbrsDtls.has("machineName") && jsnMmbrsDtls.get("machineName") != null) {
											mmbrMchnNme = String.valueOf(jsnMmbrsDtls.get("machineName"));
	
											// keep only the host part of the machine name
											if (mmbrMchnNme != null && mmbrMchnNme.indexOf(".") > 0) {
												// For example "dc01.corp.example" becomes "dc01",
												// while "dc01" or ".local" stay whole, since the dot
												// must come after the first character.
												mmbrMchnNme = mmbrMchnNme.substring(0, mmbrMchnNme.indexOf("."));
											}
										}
	
										if (jsnMmbrsDtls.has("siteName") && jsnMmbrsDtls.get("siteName") != null) {
											mmbrSite = String.valueOf(jsnMmbrsDtls.get("siteName"));
										}
										
										if (jsnMmbrsDtls.has("addsRoles") && jsnMmbrsDtls.get("addsRoles") != null) {
	
											mmbDmnRolArray = null;
											try {
												// The roles are read as a JSONArray and joined with
												// ", ": ["A","B","C"] gives "A, B, C" and [] gives
												// "". If the field is not an array, the value stays
												// null.
												mmbDmnRolArray = new JSONArray(String.valueOf(jsnMmbrsDtls.get("addsRoles")));
											} catch (Exception neExc) {
												if (this.isDebug) {
													logForDebug("EXCEPTION", className, methodName, neExc.getMessage(), neExc);
												}
											}
	
											if (mmbDmnRolArray != null) {
	
												StringBuilder sb = new StringBuilder();
	
												for (int inc = 0; inc < mmbDmnRolArray.length(); inc++) {
	
													sb.append(mmbDmnRolArray.get(inc).toString());
	
													if (inc < (mmbDmnRolArray.length() - 1)) {
	
														sb.append(", ");
													}
												}
	
												mmbrDmnRls = sb.toString();
											}
										}
	
										if (jsnMmbrsDtls.has("dcTypes") && jsnMmbrsDtls.get("dcTypes") != null) {
	
											mmbDcTypsArray = null;
											try {
												// Joined the same way as addsRoles.
												mmbDcTypsArray = new JSONArray(String.valueOf(jsnMmbrsDtls.get("dcTypes")));
											} catch (Exception neExc) {
												if (this.isDebug) {
													logForDebug("EXCEPTION", className, methodName, neExc.getMessage(), neExc);
												}
											}
	
											if (mmbDcTypsArray != null) {
	
												StringBuilder sb = new StringBuilder();
	
												for (int inc1 = 0; inc1 < mmbDcTypsArray.length(); inc1++) {
	
													sb.append(mmbDcTypsArray.get(inc1).toString());
	
													if (inc1 < (mmbDcTypsArray.length() - 1)) {
	
														sb.append(", ");
													}
												}
	
												mmbrDcTyps = sb.toString();
											}
										}
	
										// Missing fields concatenate as the text "null". For
										// example, a member with no siteName gives "dc01~!~A,
										// B~!~null~!~X".
										adDmnsrvrDtls = mmbrMchnNme + CONST_DD_MEASURE_SPRTR + mmbrDmnRls + CONST_DD_MEASURE_SPRTR + mmbrSite + CONST_DD_MEASURE_SPRTR + mmbrDcTyps;
	
										// String concatenation never yields null, so every parsed
										// member object adds a row.
										if (adDmnsrvrDtls != null) {
											allAdDmnSrvrs_Dd.add(adDmnsrvrDtls);
										}
									}
	
								}
							}
						}
					}
				}
			}
		} catch (final Exception exp) {

			if (this.isDebug) {
				logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("ERROR", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug("DEBUG", className, methodName, "allAdDmnSrvrs_Dd: " + allAdDmnSrvrs_Dd, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Exited", null);
		}

		return allAdDmnSrvrs_Dd;
	}
	
	/**
	 * Counts inbound replication neighbors that do not report a lastErrorCode of "0", over all
	 * pages and all entries in each page's value array. Entries without an
	 * inboundNeighborCollection, and neighbors that fail to parse, add nothing. The count is a
	 * double so it can go straight into the measure list.
	 */
	private double extrctReplicationSttsDtls(final ArrayList rplctnSttsJsnRspns) 
	{
		String methodName = "extrctReplicationSttsDtls";

		if (this.isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug("DEBUG", className, methodName, "rplctnSttsJsnRspns: " + rplctnSttsJsnRspns, null);
		}

		double totalErrs = 0; 

		try {

			if (rplctnSttsJsnRspns != null) {

				JSONArray replctnCollectionArray = null;
				String allReplicationCollection = null;
				JSONObject repctnNghbrObject = null;
				JSONObject nghbrObject = null;
				String errCode = null;
				JSONArray mainObjValues = null;

				for (int incrm = 0; incrm < rplctnSttsJsnRspns.size(); incrm++) {

					String crntReplctnJsnRpns = (String)rplctnSttsJsnRspns.get(incrm);

					if (crntReplctnJsnRpns != null && crntReplctnJsnRpns.trim().length() > 0) {

						repctnNghbrObject = null;
						try {
							// A page that fails to parse, or whose value is not a JSONArray, adds
							// nothing to the count.
							repctnNghbrObject = new JSONObject(crntReplctnJsnRpns.trim());
						} catch (Exception exp) {

							if (this.isDebug) {
								logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
							}
						}

						if (repctnNghbrObject != null && repctnNghbrObject.has("value") && repctnNghbrObject.get("value") != null) {

							mainObjValues = null;
							try {
								mainObjValues = (JSONArray)repctnNghbrObject.get("value");
							} catch (Exception exp) {

								if (this.isDebug) {
									logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
								}
							}

							if (mainObjValues != null && mainObjValues.length() > 0) {

								for (int incre = 0; incre < mainObjValues.length(); incre++) {

									// The labeled block works as a continue: break tloop skips to
									// the next value entry without leaving the outer loop.
									tloop:{


										repctnNghbrObject = null;
										try {
											// repctnNghbrObject is reused for the entry itself.
											// The page's value array is already held in
											// mainObjValues, so overwriting it is harmless.
											repctnNghbrObject = new JSONObject(mainObjValues.get(incre).toString());
										} catch (Exception exp) {

											if (this.isDebug) {
												logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
											}
										}

										if (repctnNghbrObject == null || (!repctnNghbrObject.has("inboundNeighborCollection") || repctnNghbrObject.get("inboundNeighborCollection") == null)) {
											break tloop;
										} else {
											allReplicationCollection = repctnNghbrObject.get("inboundNeighborCollection").toString();
										}

										replctnCollectionArray = null;
										try {
											// If the collection text is not a JSON array, the null
											// check below skips the entry.
											replctnCollectionArray = new JSONArray(allReplicationCollection);
										} catch (Exception exp) {

											if (this.isDebug) {
												logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
											}
										}

										if (this.isDebug) {
											logForDebug("DEBUG", className, methodName, "inboundNeighborCollections: " + replctnCollectionArray, null);
										}

										if (replctnCollectionArray == null || replctnCollectionArray.length() <= 0) {
											break tloop;
										}

										allReplicationCollection = null;
										for (int minLoop = 0; minLoop < replctnCollectionArray.length(); minLoop++) {

											nghbrObject = null;
											try {
												nghbrObject = new JSONObject(replctnCollectionArray.get(minLoop).toString());
											} catch (Exception exp) {

												if (this.isDebug) {
													logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
												}
											}

											errCode = null;

											if (nghbrObject != null) {

												// A neighbor without lastErrorCode keeps "-", which
												// is not "0" and so counts as an error. For example,
												// codes 0 and 8453 plus one neighbor with no code
												// give 2.
												errCode = "-";

												if (nghbrObject.has("lastErrorCode") && nghbrObject.get("lastErrorCode") != null) {
													errCode = String.valueOf(nghbrObject.get("lastErrorCode"));
												}

												// any neighbor without error code "0" counts as a replication error
												if (!errCode.trim().equalsIgnoreCase("0")) {
													totalErrs++;
												}	

											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (final Exception exp) 
		{		
			if (this.isDebug) {
				logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("ERROR", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug("DEBUG", className, methodName, "totalErrs: " + totalErrs, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return totalErrs;
	}
	
	/**
	 * Replays a cached pass: for each cached descriptor it restores the detail tables and re-adds
	 * the stored measure list. The order of entries follows HashMap iteration, not the original
	 * service order.
	 */
	private void populteMtrcsFrmCache() 
	{
		final String methodName = "populteMtrcsFrmCache";
		
		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		try 
		{				
			if (this.preMtrcsAndDdData != null && this.preMtrcsAndDdData.size() > 0) 
			{
				String crntDscrptr = null;
				HashMap crntMesrAndDdData = null;
				
				for (final String crntDscrptrTmp : (Set<String>) this.preMtrcsAndDdData.keySet()) 
				{
					crntDscrptr = crntDscrptrTmp;
					
					crntMesrAndDdData = null;
					crntMesrAndDdData = (HashMap)this.preMtrcsAndDdData.get(crntDscrptrTmp);
					
					if (crntMesrAndDdData != null) {
						
						// All entries from one pass hold the same three table objects, so each
						// assignment restores the same tables. A missing key would set the field
						// to null.
						this.actvAlrts_DD = (Hashtable)crntMesrAndDdData.get("actvAlrts_DD");
						this.rslvdAlrts_DD = (Hashtable)crntMesrAndDdData.get("rslvdAlrts_DD");
						this.dmnContlrs_DD = (Hashtable)crntMesrAndDdData.get("dmnContlrs_DD");
						
						if (this.isDebug) {
							logForDebug("DEBUG", className, methodName, "crntDscrptr: " + crntDscrptr, null);
							logForDebug("DEBUG", className, methodName, "measureList: " + crntMesrAndDdData.get("MEAUSRELIST"), null);
						}
						
						// The stored list is the same object built in the fetching pass, re-added
						// unchanged.
						addNewMeasure(crntDscrptr, (ArrayList)crntMesrAndDdData.get("MEAUSRELIST"));
						
					}
				}
			}
		} catch (final Exception exp) {
			
			if(this.isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error", this.entity, stackTraceAsString);
			}
		}
		
		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	}

	/**
	 * Fetches one endpoint through connectHttpClientAndExecuteCmd. A null, blank or failed
	 * response returns null rather than an empty list. With isPagntdDataNeed the body goes to
	 * collectPaginatedData, which returns its list of page bodies; otherwise the single body is
	 * wrapped in a one-element list.
	 */
	private ArrayList getJsnResponse(final String prtMtrcsBaseUri1, final boolean isPagntdDataNeed) {

		final String methodName = "getJsnResponse";

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "restUrl: " + prtMtrcsBaseUri1 + ", isPagntdDataNeed: " + isPagntdDataNeed, null);
		}

		ArrayList metricCollectList = null;

		String metricOutput = null;

		try 
		{
			metricOutput = connectHttpClientAndExecuteCmd(prtMtrcsBaseUri1, null);

			if(metricOutput != null && metricOutput.trim().length() > 0) {

				if (isPagntdDataNeed) {
					// "ARM" is passed to collectPaginatedData unchanged.
					metricCollectList = collectPaginatedData(metricOutput, "ARM");
				} else {
					metricCollectList = new ArrayList();
					metricCollectList.add(metricOutput);
				}				
			}

		} catch (final Exception exp) {

			if ( this.isDebug ) {
				logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("Error", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "metricCollectList: " + metricCollectList, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return metricCollectList;
	}

	/**
	 * Converts paginated service-list responses into maps keyed by CONST_AD_DS_DISPLAY_NAME,
	 * CONST_HEALTH_STATUS and CONST_SERVIVE_NAME, one map per object in each page's value array.
	 * Always returns a list, possibly empty.
	 */
	private ArrayList extrctAdDSrvceDtls(final ArrayList allAdDSrvcesJsnRspnss) 
	{
		final String methodName = "extrctAdDSrvceDtls";

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "allAdDSrvcesJsnRspnss: " + allAdDSrvcesJsnRspnss, null);
		}

		JSONObject jsnObjct = null;
		JSONArray allAdDSrvces = null;
		JSONObject indivisual = null;
		ArrayList allAdDsDtls = new ArrayList();
		HashMap allAdDsDtlsMap = null;
		String adDsDsplyNme = null;
		String adDsHlth = null;
		String adDsSrvceNme = null;

		try {

			if (allAdDSrvcesJsnRspnss != null && allAdDSrvcesJsnRspnss.size() > 0) {

				for (int incrm = 0; incrm < allAdDSrvcesJsnRspnss.size(); incrm++) {

					String crntAdDSrvcesJsnRspns = (String)allAdDSrvcesJsnRspnss.get(incrm);

					if (this.isDebug) {
						logForDebug(CONST_DEBUG, className, methodName, "crntAdDSrvcesJsnRspns: " + crntAdDSrvcesJsnRspns, null);
					}

					if (crntAdDSrvcesJsnRspns != null && crntAdDSrvcesJsnRspns.trim().length() > 0) {

						crntAdDSrvcesJsnRspns = crntAdDSrvcesJsnRspns.trim();

						jsnObjct = null;

						try {
							// A page that is not JSON is logged and skipped, and the loop goes on
							// to the next page.
							jsnObjct = new JSONObject(crntAdDSrvcesJsnRspns);
						} catch (Exception exp) {
							logToErrorFile(this.entity, "Error", "Exception occured while parsing crntAdDSrvcesJsnRspns: " + crntAdDSrvcesJsnRspns);
						}

						if (jsnObjct != null && jsnObjct.has("value") && jsnObjct.get("value") != null) {

							allAdDSrvces = null;

							try {
								allAdDSrvces = (JSONArray)jsnObjct.get("value");
							} catch (Exception exp) {
								logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'value': " + jsnObjct.get("value"));
							}

							if (allAdDSrvces != null && allAdDSrvces.length() > 0) {

								for (int incr = 0; incr < allAdDSrvces.length(); incr++) {

									indivisual = null;

									try {
										// Elements that are not JSONObjects fail the cast, are
										// logged and skipped.
										indivisual = (JSONObject)allAdDSrvces.get(incr);
									} catch (Exception exp) {

										logToErrorFile(this.entity, "Error", "Exception occured while parsing allAdDSrvces: " + allAdDSrvces.get(incr));

									}

									if (indivisual != null) {

										adDsDsplyNme = null;
										adDsHlth = null;
										adDsSrvceNme = null;

										if (indivisual.has("displayName") && indivisual.get("displayName") != null) {
											adDsDsplyNme = indivisual.get("displayName").toString();
										}

										if (indivisual.has("health") && indivisual.get("health") != null) {
											adDsHlth = indivisual.get("health").toString();
										}

										if (indivisual.has("serviceName") && indivisual.get("serviceName") != null) {
											adDsSrvceNme = indivisual.get("serviceName").toString();
										}

										// A map is added even when all three fields are missing,
										// with null values. computeMeasures then skips that
										// service because it has no display name.
										allAdDsDtlsMap = new HashMap();

										allAdDsDtlsMap.put(CONST_AD_DS_DISPLAY_NAME, adDsDsplyNme);
										allAdDsDtlsMap.put(CONST_HEALTH_STATUS, adDsHlth);
										allAdDsDtlsMap.put(CONST_SERVIVE_NAME, adDsSrvceNme);

										allAdDsDtls.add(allAdDsDtlsMap);
									}
								}
							}
						}
					}
				}
			}
		} catch (final Exception exp) {

			if (this.isDebug) {
				logForDebug("EXCEPTION", className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("ERROR", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "allAdDsDtls: " + allAdDsDtls, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return allAdDsDtls;
	}

	/**
	 * Reads the first number from a metric response. It walks the sets array and, in the first set
	 * whose values array is non-empty and holds a parseable number, returns String.valueOf of that
	 * number. For example, values [null, "12", 7] give "12.0". Returns null when the body is
	 * blank, unparsable, or has no set with a non-empty values array.
	 */
	private String getAdDsMtrcs(final String adDsMtrcsDtls) {

		final String methodName = "getAdDsMtrcs";

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "adDsMtrcsDtls: " + adDsMtrcsDtls, null);
		}

		JSONObject metricOutOBJ = null;

		JSONArray setsArray = null;
		JSONObject setsObj = null;

		JSONArray valuesArray = null;

		String mtrcValue = null;

		double tknRqustsTmp = 0;
		boolean crntInncrsTknsRqustsFnd = false;

		try {
			
			if (adDsMtrcsDtls != null && adDsMtrcsDtls.trim().length() > 0) {

				metricOutOBJ = null;

				try {
					metricOutOBJ = new JSONObject(adDsMtrcsDtls);
				} catch (Exception exp) {
					logToErrorFile(this.entity, "Error", "Exception occured while parsing adDsMtrcsDtls: " + adDsMtrcsDtls);
				}

				if (metricOutOBJ != null && metricOutOBJ.has("sets") && metricOutOBJ.get("sets") != null) {

					setsArray = null;

					try {
						setsArray = (JSONArray)metricOutOBJ.get("sets");
					} catch (Exception exp) {
						logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'sets': " + metricOutOBJ.get("sets"));
					}

					if (this.isDebug) {
						logForDebug(CONST_DEBUG, className, methodName, "setsArray: " + setsArray, null);
					}

					if (setsArray != null && setsArray.length() > 0) {

						for (int incrmSts = 0; incrmSts < setsArray.length(); incrmSts++) {
							setsObj = null;

							try {
								// Each set is turned back into text and parsed again as a
								// JSONObject.
								setsObj = new JSONObject(setsArray.get(incrmSts).toString());
							} catch (Exception exp) {
								logToErrorFile(this.entity,"Error", "Exception occured while parsing setsArray: " + setsArray.get((setsArray.length() - 1)));
							}

							if (setsObj.has("values") && setsObj.get("values") != null) {

								valuesArray = null;

								try {
									valuesArray = (JSONArray)setsObj.get("values");
								} catch (Exception exp) {
									logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'value': " + metricOutOBJ.get("value"));
								}

								if (this.isDebug) {
									logForDebug(CONST_DEBUG, className, methodName, "valuesArray: " + valuesArray, null);
								}

								if (valuesArray != null && valuesArray.length() > 0) {

									crntInncrsTknsRqustsFnd = false;
									tknRqustsTmp = 0;

									// take the first value that parses as a number
									for (int incrmT = 0; incrmT < valuesArray.length(); incrmT++) 
									{
										// JSON null turns into the text "null", which fails to
										// parse and is logged before the next value is tried.
										String tknRqustsTmpStr = String.valueOf(valuesArray.get(incrmT));
										
										try {
											tknRqustsTmp = Double.parseDouble(tknRqustsTmpStr);
											crntInncrsTknsRqustsFnd = true;
											break;
										} catch (Exception ex) {
											logToErrorFile("ERROR", this.entity, "Parsing exception occured while parsing tknRqustsTmp: " + tknRqustsTmpStr);
										}
										
									}

									// If no value parsed, tknRqustsTmp is still 0 and the result
									// becomes "0.0". A later set with a parseable number can still
									// replace it.
									mtrcValue = String.valueOf(tknRqustsTmp);
								}

								// Stops at the first set that yielded a number, so values in later
								// sets are ignored.
								if (crntInncrsTknsRqustsFnd) {
									break;
								}
							}
						}

					}
				} 
			}
		} catch (final Exception exp)
		{
			if (this.isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("ERROR", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "mtrcValue: " + mtrcValue, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return mtrcValue;
	}


	/**
	 * Converts paginated alert responses into one row per alert:
	 * displayName~!~level~!~scope~!~raised~!~last detected~!~resolved. Timestamps are taken from
	 * the key/value pairs nested in additionalInformation[].properties[], and values ending in Z
	 * are reformatted through convertToMngrDateForDD. Always returns a list, possibly empty.
	 */
	private ArrayList extrctAlrtsDtlsFrCrntAdDSrvce(final ArrayList alrtsLst)
	{
		final String methodName = "extrctAlrtsDtlsFrCrntAdDSrvce";

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "alrtsLst: " + alrtsLst, null);
		}

		JSONObject jsnObjct = null;
		JSONArray allAdDSrvces = null;

		JSONObject indivisual = null;
		JSONArray addtnlInfo = null;
		JSONObject crntInfo = null;

		JSONArray properties = null;
		JSONObject pcrntInfo = null;

		String crntAlrtDscrptn = null;
		String crntAlrtLvl = null;
		String crntAlrtScp = null;
		String crntAlrtRaisedDt = null;

		String crntAlrtLstDtctd = null;

		String key = null;
		String crntAlrtRslvdDt = null;
		
		ArrayList alrtDtls = new ArrayList();
		String crntAdDSrvceAlrtDtls = null;

		SimpleDateFormat df = null;
		Date cnvrtdDate = null;
		try {
			
			if (alrtsLst != null && alrtsLst.size() > 0) {

				for (int incrm = 0; incrm < alrtsLst.size(); incrm++) {

					String metricOutPut = (String)alrtsLst.get(incrm);

					if (metricOutPut != null && metricOutPut.trim().length() > 0) {

						jsnObjct = null;
						metricOutPut = metricOutPut.trim();

						try {
							jsnObjct = new JSONObject(metricOutPut);
						} catch (Exception exp) {
							logToErrorFile(this.entity, "Error", "Exception occured while parsing metricOutput: " + metricOutPut);
						}

						if (jsnObjct != null && jsnObjct.has("value") && jsnObjct.get("value") != null) {
							allAdDSrvces = null;

							try {
								allAdDSrvces = (JSONArray)jsnObjct.get("value");
							} catch (Exception exp) {
								logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'value': " + jsnObjct.get("value"));
							}

							if (allAdDSrvces != null && allAdDSrvces.length() > 0) {

								for (int incr = 0; incr < allAdDSrvces.length(); incr++) {

									indivisual = null;

									try {
										indivisual = new JSONObject(allAdDSrvces.get(incr).toString());
									} catch (Exception exp) {
										logToErrorFile(this.entity, "Error", "Exception occured while parsing allAdDSrvices.get(incrm): " + allAdDSrvces.get(incr));
									}

									if (indivisual != null) {

										// Every field starts as "-", so a row always has six
										// fields even when the alert lacks some of them.
										crntAlrtDscrptn = "-";
										crntAlrtLvl = "-";
										crntAlrtScp = "-";
										crntAlrtRaisedDt = "-";

										crntAlrtLstDtctd = "-";

										key = null;
										crntAlrtRslvdDt = "-";

										if (indivisual.has("displayName") && indivisual.get("displayName") != null) {
											crntAlrtDscrptn = indivisual.get("displayName").toString();
										}

										if (indivisual.has("level") && indivisual.get("level") != null) {
											crntAlrtLvl = indivisual.get("level").toString();
										}

										if (indivisual.has("scope") && indivisual.get("scope") != null) {
											crntAlrtScp = indivisual.get("scope").toString();
										}
										
										// The whole resolvedAlertProperties value, as text, serves
										// as the resolved field unless a "Resolved" property below
										// replaces it.
										if (indivisual.has("resolvedAlertProperties") && indivisual.get("resolvedAlertProperties") != null) {
											crntAlrtRslvdDt = indivisual.get("resolvedAlertProperties").toString();
										}

										if (indivisual.has("additionalInformation") && indivisual.get("additionalInformation") != null) {

											addtnlInfo = null;

											try {
												addtnlInfo = new JSONArray(indivisual.get("additionalInformation").toString());
											} catch (Exception exp) {
												logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'additionalInformation': " + indivisual.get("additionalInformation"));
											}

											if (this.isDebug) {
												logForDebug(CONST_DEBUG, className, methodName, "addtnlInfo: " + addtnlInfo, null);
											}

											if (addtnlInfo != null) {

												for (int incrmt = 0; incrmt < addtnlInfo.length(); incrmt++) {
													crntInfo = null;

													try {
														// Each additionalInformation entry must be a JSON
														// object. getJSONObject throws otherwise, and the
														// outer catch then ends the whole extraction.
														crntInfo = new JSONObject(addtnlInfo.getJSONObject(incrmt).toString());
													} catch (Exception exp) {
														logToErrorFile(this.entity, "Error", "Exception occured while parsing addtnlInfo: " + addtnlInfo.getJSONObject(incrmt));
													}

													if (this.isDebug) {
														logForDebug(CONST_DEBUG, className, methodName, "crntInfo: " + crntInfo, null);
													}

													if (crntInfo.has("properties") && crntInfo.get("properties") != null) {

														properties = null;

														try {
															properties = new JSONArray(crntInfo.get("properties").toString());
														} catch (Exception exp) {
															logToErrorFile(this.entity, "Error", "Exception occured while parsing node 'properties': " + crntInfo.get("properties"));
														}

														if (this.isDebug) {
															logForDebug(CONST_DEBUG, className, methodName, "properties: " + properties, null);
														}

														if (properties != null) {

															for (int stctr = 0; stctr < properties.length(); stctr++) {

																pcrntInfo = null;

																try {
																	pcrntInfo = new JSONObject(properties.getJSONObject(stctr).toString());
																} catch (Exception exp) {
																	logToErrorFile(this.entity, "Error", "Exception occured while parsing properties: " + properties.getJSONObject(stctr));
																}

																if (this.isDebug) {
																	logForDebug(CONST_DEBUG, className, methodName, "properties: " + properties, null);
																}

																// Keys are matched ignoring case. A value whose text
																// is "null" is ignored, so the default or earlier
																// value stays. Keys other than Raised, Last Detected
																// and Resolved are ignored, and a repeated key
																// overwrites the earlier one.
																if (pcrntInfo.has("key") && pcrntInfo.get("key") != null) {

																	key = pcrntInfo.get("key").toString();

																	if ("Raised".equalsIgnoreCase(key) && !"null".equalsIgnoreCase(pcrntInfo.get("value").toString().trim())) {
																		crntAlrtRaisedDt = pcrntInfo.get("value").toString();
																	}

																	else if ("Last Detected".equalsIgnoreCase(key) && !"null".equalsIgnoreCase(pcrntInfo.get("value").toString().trim())) {
																		crntAlrtLstDtctd = pcrntInfo.get("value").toString();
																	} else if ("Resolved".equalsIgnoreCase(key) && !"null".equalsIgnoreCase(pcrntInfo.get("value").toString().trim())) {
																		crntAlrtRslvdDt = pcrntInfo.get("value").toString();
																	}
																}
															}
														}
													}
												}
											}
										}

										// alert timestamps are UTC values ending in "Z"
										df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										df.setTimeZone(TimeZone.getTimeZone("UTC"));

										try {
											
											// Only a value ending in z or Z is converted: the last
											// character is removed, and the rest is parsed as
											// "yyyy-MM-dd HH:mm:ss" in UTC. Values such as "-" are
											// left unchanged. If parsing fails, the field keeps
											// the text with its last character already removed.
											if (crntAlrtRaisedDt != null && crntAlrtRaisedDt.trim().length() > 0 && crntAlrtRaisedDt.trim().toLowerCase().endsWith("z")) 
											{
												crntAlrtRaisedDt = crntAlrtRaisedDt.substring(0, (crntAlrtRaisedDt.length() - 1));
												cnvrtdDate = df.parse(crntAlrtRaisedDt);
												// The UTC instant is rewritten as a MM/dd/yyyy
												// HH:mm:ss string by convertToMngrDateForDD.
												crntAlrtRaisedDt = convertToMngrDateForDD(cnvrtdDate);
											}
											
										} catch (final Exception numExp) {
											logToErrorFile("ERROR", this.entity, "Parsing exception occured while parsing crntAlrtRaisedDt: " + crntAlrtRaisedDt);
										}

										try {
											
											// Same conversion and failure handling as for the
											// raised time.
											if (crntAlrtLstDtctd != null && crntAlrtLstDtctd.trim().length() > 0 && crntAlrtLstDtctd.trim().toLowerCase().endsWith("z")) 
											{
												crntAlrtLstDtctd = crntAlrtLstDtctd.substring(0, (crntAlrtLstDtctd.length() - 1));
												cnvrtdDate = df.parse(crntAlrtLstDtctd);
												crntAlrtLstDtctd = convertToMngrDateForDD(cnvrtdDate);
											}
											
										} catch (final Exception numExp) {
											logToErrorFile("ERROR", this.entity, "Parsing exception occured while parsing crntAlrtLstDtctd: " + crntAlrtLstDtctd);
										}
										
										try {
											
											// Same again. This may also convert
											// resolvedAlertProperties text when that text ends in
											// Z.
											if (crntAlrtRslvdDt != null && crntAlrtRslvdDt.trim().length() > 0 && crntAlrtRslvdDt.trim().toLowerCase().endsWith("z")) 
											{
												crntAlrtRslvdDt = crntAlrtRslvdDt.substring(0, (crntAlrtRslvdDt.length() - 1));
												cnvrtdDate = df.parse(crntAlrtRslvdDt);
												crntAlrtRslvdDt = convertToMngrDateForDD(cnvrtdDate);
											}
											
										} catch (final Exception numExp) {
											logToErrorFile("ERROR", this.entity, "Parsing exception occured while parsing crntAlrtRslvdDt: " + crntAlrtRslvdDt);
										}

										// Field order here fixes the layout of every row in
										// actvAlrts_DD and rslvdAlrts_DD.
										crntAdDSrvceAlrtDtls = crntAlrtDscrptn + CONST_DD_MEASURE_SPRTR + 
												crntAlrtLvl + CONST_DD_MEASURE_SPRTR + 
												crntAlrtScp + CONST_DD_MEASURE_SPRTR + crntAlrtRaisedDt + 
												CONST_DD_MEASURE_SPRTR + crntAlrtLstDtctd + 
												CONST_DD_MEASURE_SPRTR + crntAlrtRslvdDt;
										

										if (crntAdDSrvceAlrtDtls != null) {
											alrtDtls.add(crntAdDSrvceAlrtDtls);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (final Exception exp) {
			if (this.isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage(), exp);
			} else {
				final String stackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
				logToErrorFile("ERROR", this.entity, stackTraceAsString);
			}
		}

		if (this.isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "crntAdDSrvceAlrtDtls: " + alrtDtls, null);
		}

		if (this.isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return alrtDtls;
	}

	
	/**
	 * Returns null for a null date. Otherwise it takes the text from dateInfo.egetMgrDate, parses
	 * it as dd/MM/yyyy HH:mm:ss in dateInfo's time zone, and formats the result as MM/dd/yyyy
	 * HH:mm:ss.
	 */
	private String convertToMngrDateForDD(final Date date){
		String cnvrtdMngrDate = null;
		if(date != null){
			try{
				cnvrtdMngrDate = dfForDD.format(dfForCnvrtdMngrDate.parse(dateInfo.egetMgrDate(date)));
			}catch(final Exception exc){
				// If that text cannot be parsed, or the call throws, the original date is
				// formatted directly. dfForDD has no time zone set, so it uses the JVM default
				// zone.
				cnvrtdMngrDate = dfForDD.format(date);
			}
		}//end of date null check
		return cnvrtdMngrDate;
	}
	
	//Prints debug and exception messages to the console
	private static void logForDebug(final String logLevel , final String logClassName, final String logMethod, final String logMessage, final Throwable throwable){
		try {
			// A new formatter on each call avoids sharing SimpleDateFormat state between callers
			// of this static method.
			final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			final String timeStamp = formatter.format(new Date());
			// When a throwable is passed, the logLevel and logMessage arguments are not printed.
			// The line shows "EXCEPTION" with the throwable's message, and the stack trace goes to
			// System.err.
			if(throwable == null){
				System.out.println(timeStamp + " : " + logLevel + " : " + logClassName + ": " + logMethod + " : " + logMessage);
			}else{
				System.out.println(timeStamp + " : " + "EXCEPTION" + " : " + logClassName + ": " + logMethod + " : " + throwable.getMessage());
				throwable.printStackTrace(System.err);
			}
		}catch(final Exception ex){
			// A failure while logging is only printed, so logging never throws back into the
			// calling method.
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Runs one collection pass with an empty table. Measures and detail rows go through
	 * addNewMeasure and the public tables, not the passed table.
	 */
	public static void main(final String[] args) {
		new AzrAdDsTest(args).computeMeasures(new Hashtable());
	}

}
