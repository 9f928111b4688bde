/*
 * Checks Mule cloud credentials and builds three "label$#$result" messages: User/Password,
 * Organization Name and Connectivity. The constructor parses "-name:value" arguments into an array
 * of alternating names and values, decrypting the password. It builds a MuleBase from that array,
 * requests an access token and takes that object's validation error table. validate then uses
 * checkMuleUrl to turn the stored "ResponseMsg" into a connectivity result. It combines that
 * result with whether an ORGID entry exists in the shared token table. getValidationMsgs returns
 * the messages.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MuleEsbCloudValidator extends EgServerValidator {
	private Hashtable validationErrorMap = new Hashtable();
	private Hashtable htRespMsgList = new Hashtable();
	private ArrayList validationMsgs = null;
	private String[] params = null;
	private boolean isFromManager = false;
	MuleBase mulebase = null;

	public MuleEsbCloudValidator(String[] params, Boolean from) {
		super(params);
		if (params != null && params.length > 0) {

			// Each argument takes two slots: the name at an even index and the value right after
			// it. For example, ["-host:h1","-password:x"] becomes
			// {"-host","h1","-password",decrypted x}.
			this.params = new String[params.length * 2];
			int count = 0;
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				// Every argument must contain ":"; otherwise substring throws and the constructor
				// fails.
				String paramName = param.substring(0, param.indexOf(":"));
				String paramValue = param.substring(param.indexOf(":") + 1);
				paramName = paramName.trim();
				String tmp = "";

				if (paramName != null && paramName.equalsIgnoreCase("-host")) {
					host = paramValue;
				} else if (paramName != null && paramName.equalsIgnoreCase("-password")) {
					tmp = com.eg.EgCrypt.decrypt(paramValue);
					// The decrypted password is cut at the first "~EG~" marker, if it ends with
					// one.
					if (tmp != null && tmp.length() > 0 && tmp.endsWith("~EG~"))
						tmp = tmp.substring(0, tmp.indexOf("~EG~"));
				}
				this.params[count] = paramName;
				if (paramName != null && paramName.equalsIgnoreCase("-password"))
					this.params[++count] = tmp;
				else {
					System.out.println("MuleEsbCloudValidator args " + paramName + ":" + paramValue);
					this.params[++count] = paramValue;
				}

				// Reset on every argument, so the constructor ends with a fresh empty list. It
				// stays null only when no arguments are given.
				validationMsgs = new ArrayList();

				count += 1;
			}

		}
		// The token request must come before validate, because validate reads the response message
		// and the ORGID entry from MuleBase's tables.
		mulebase = new MuleBase(this.params);
		mulebase.getAccessToken();
		htRespMsgList = mulebase.hshtableValidationErrorList;
		validate();
		isFromManager = from.booleanValue();
	}

	public void validate() {
		try {
			if (checkMuleUrl()) {
				int validOrgStat = 0;
				int connectivityStat = 0;
				String validOrgMsg = "";
				String connectivityMsg = "";
				String conn = (String) validationErrorMap.get("Mule_Connectivity");
				String orgNameStatus = "right";
				String orgId = "";
				synchronized (mulebase.strThisServer) {
					orgId = (String) MuleBase.hshtableAccessTokenList.get(mulebase.strThisServer + "ORGID");
				}

				// A missing or empty ORGID counts as an organization failure.
				if (orgId == null || orgId.length() < 1) {
					orgNameStatus = "wrong";
					validOrgStat = 0;
				} else {
					orgNameStatus = "right";
					validOrgStat = 1;
				}
				// Any connectivity message other than "OK" gives status 0; the message itself is
				// kept as the detail. If no message was stored, conn is null and the status stays
				// 0.
				if (conn != null && conn.equalsIgnoreCase("OK")) {
					connectivityMsg = "OK";
					connectivityStat = 1;
				} else if (conn != null) {
					connectivityMsg = conn;
					if (conn.contains("Unauthorized") || conn.contains("Connection refused: connect")) {
						connectivityStat = 0;

					} else if (conn.contains("401")) {
						connectivityStat = 0;
					} else {
						connectivityStat = 0;
					}
				}

				// Only three combinations add messages. An organization that is found while
				// connectivity is not OK adds none, so the list can end up empty.
				if (validOrgStat != 0 && connectivityStat != 0) {
					validationMsgs.add("User/Password" + "$#$" + "OK");
					validationMsgs.add("Organization Name" + "$#$" + "OK");
					validationMsgs.add("Connectivity" + "$#$" + connectivityMsg);
				} else if (validOrgStat == 0 && connectivityStat == 0) {
					validationMsgs.add("User/Password" + "$#$" + "Failed");
					validationMsgs.add("Organization Name" + "$#$" + "NA");
					validationMsgs.add("Connectivity" + "$#$" + connectivityMsg);
				} else if (validOrgStat == 0 && connectivityStat != 0) {
					validationMsgs.add("User/Password" + "$#$" + "OK");
					validationMsgs.add("Organization Name" + "$#$" + "Failed");
					validationMsgs.add("Connectivity" + "$#$" + "no such organization mapped for given credentials");
				}
			} else {
				// Reached only when checkMuleUrl caught an exception.
				validationMsgs.add("User/Password" + "$#$" + "Failed");
				validationMsgs.add("Organization Name" + "$#$" + "NA");
				validationMsgs.add("Connectivity" + "$#$" + "Failed");
			}
			if (isFromManager) {
				return;
			}

		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Replaces every occurrence of str, working backward from the end of the string. Edits near
	 * the end then leave the earlier match positions in the buffer unchanged. For example, source
	 * "a-b-c" with "-" replaced by "--" gives "a--b--c".
	 */
	protected String findAndReplaceString(String source, String str, String replacement) {
		StringBuffer sbf = new StringBuffer(source);
		int rl = str.length();
		int ix = source.length();
		while ((ix = source.lastIndexOf(str, ix - 1)) > -1)
			sbf.replace(ix, ix + rl, replacement);
		return sbf.toString();
	}

	public boolean checkMuleUrl() {
		String muleUrlMsg = "";
		try {
			// An empty or missing table leaves no "Mule_Connectivity" entry, and the method still
			// returns true.
			if (htRespMsgList != null && htRespMsgList.size() > 0) {
				String respMsg = (String) htRespMsgList.get("ResponseMsg");
				// A response message containing "OK" anywhere counts as connected.
				if (respMsg != null && respMsg.contains("OK"))
					validationErrorMap.put("Mule_Connectivity", "OK");
				else
					validationErrorMap.put("Mule_Connectivity", respMsg);
			}
			return true;

		} catch (Exception e) {
			muleUrlMsg = "";
			muleUrlMsg = getStackTraceAsString(e);
			validationErrorMap.put("Mule_Connectivity", muleUrlMsg);
			return false;
		}

	}

	/**
	 * Returns the list built during construction; it is not rebuilt on each call.
	 */
	public ArrayList getValidationMsgs() {
		System.out.println("validationMsgs : " + validationMsgs);
		return validationMsgs;
	}

	public static void main(String[] args) {
		try {
			// Passing false marks the run as not coming from the manager.
			MuleEsbCloudValidator samplevalidator = new MuleEsbCloudValidator(args, new Boolean(false));
			samplevalidator.getValidationMsgs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
