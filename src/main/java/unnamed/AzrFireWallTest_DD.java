/*
 * Turns the drill-down data held by an AzrFireWallTest into delimited rows and uploads them, with
 * one public method for each kind of drill-down. Each method casts the passed EgTest, picks one
 * table from it, looks up the entry for ddkey with any leading "+" removed, and calls addLine once
 * for each row it builds from that entry. Every row has four sections of 10, 4, 16 and 10 fields
 * joined by "~!~". A method fills only its own section and pads the other three with the -5.0
 * filler strings held in this class's fields. After the rows are added, uploadResults is called
 * with the caller's identifiers, but only when the method has not returned early; the static
 * replace helper does the separator and colon rewriting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses fieldSep, addLine, uploadResults and logToErrorFile from EgTest_DD. Every public _dd method
 * takes the same eleven parameters, and symtModF is accepted but never passed on to uploadResults.
 */
public class AzrFireWallTest_DD extends EgTest_DD {

	/**
	 * Holds the boolean returned by the latest uploadResults call. Each method that reaches the
	 * upload step overwrites it, and it stays false until one does.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the eg argument at the start of every method. The cast throws ClassCastException
	 * when eg is some other EgTest subclass; the first catch prints that exception and the upload
	 * still runs.
	 */
	AzrFireWallTest azureObj = null;

	/**
	 * Filler for the 10-field first section, used whenever a row carries its data in another
	 * section; it holds 10 values separated by ~!~.
	 */
	String ipConfigEmptyLine = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Filler for the 4-field second section, the section that Prvsng_status_dd fills from ddHash.
	 */
	String ResourceEmptyLine = "-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Filler for the 16-field third section, which Application_rule_dd, Network_rule_dd and
	 * NAT_rule_dd fill with their list lines.
	 */
	String ruleEmptyLine = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Filler for the 10-field last section, which the hit methods build as nine label columns plus
	 * a hit count.
	 */
	String hitEmptyLine = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
	/**
	 * Single-value fillers for the nine label columns of the hit section, in row order: category,
	 * operation, protocol, sourceIp, targetIp, targetPort, action, ruleColl, ruleName. Each hit
	 * method puts its table key in place of one of them, or of several adjacent ones when the key
	 * is split at colons, and keeps -5.0 in the rest.
	 */
	String categoryName = "-5.0";
	String operationName = "-5.0";
	String protocolName = "-5.0";
	String sourceIp = "-5.0";
	String targetIp = "-5.0";
	String targetPort = "-5.0";
	String actionName = "-5.0";
	String ruleColl = "-5.0";
	String ruleName = "-5.0";

	/**
	 * Hands the log file string to EgTest_DD; no other state is set here, so the filler fields
	 * keep their declared values.
	 */
	public AzrFireWallTest_DD(String logFileStr) {
		super(logFileStr);
	}

	/**
	 * Adds one row for each non-blank string in the ipConfigHash list for ddkey, with the string
	 * in the first section and the other three sections padded, then uploads.
	 */
	public void Ip_configured_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable ipConfigHash = azureObj.ipConfigHash;

			// A null or empty table returns at once. Because this return sits inside the try,
			// uploadResults is not called for this item.
			if (ipConfigHash == null || ipConfigHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] IpConfigured details is null so return!");
				return;
			}

			// Table keys are looked up without the leading plus, so "+abc" and "abc" read the same
			// entry.
			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			// List elements are cast to String. An element of another type throws and ends the
			// loop, but rows added before it are still uploaded.
			ArrayList aList = (ArrayList) ipConfigHash.get(key);

			// Only a missing list ends the call here. An empty list skips the loop, adds no rows
			// and still reaches the upload.
			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] aList is null so return!");
				return;
			}

			int arSize = aList.size();
			for (int i = 0; i < arSize; i++) {

				String nLine = (String) aList.get(i);

				// Null or blank entries are skipped and produce no row.
				if (nLine == null || nLine.trim().length() == 0)
					continue;

				nLine = nLine.trim();

				// The stored strings use ~!~ between fields. When the inherited fieldSep is a
				// different string (compared ignoring case), every ~!~ in the line is rewritten to
				// it; with fieldSep "|" the line "a~!~b" becomes "a|b".
				if (!fieldSep.equalsIgnoreCase("~!~")) {
					nLine = replace(nLine, "~!~", fieldSep);
				}

				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] line -->" + nLine);

				// The line fills the first section and the three fillers supply the other 4 + 16 +
				// 10 fields, giving 40 fields when the line itself holds 10.
				addLine(nLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + hitEmptyLine);
			}

		} catch (Exception ex) {
			// Any exception, including a failed cast or a null ddkey, is printed here and control
			// falls through to the upload below, so rows added before the failure are still sent.
			ex.printStackTrace();
		}

		try {

			// Runs after the rows are added so that the upload includes them. On an exception the
			// error log gets a fixed message and uploadStatus keeps its previous value.
			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Follows the same flow as Ip_configured_dd, but reads applicationRuleHash and places each
	 * line in the 16-field third section.
	 */
	public void Application_rule_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type,
			String cmFlag, String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable applicationRuleHash = azureObj.applicationRuleHash;

			if (applicationRuleHash == null || applicationRuleHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			ArrayList aList = (ArrayList) applicationRuleHash.get(key);

			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] aList is null so return!");
				return;
			}

			int arSize = aList.size();
			for (int i = 0; i < arSize; i++) {

				String nLine = (String) aList.get(i);

				if (nLine == null || nLine.trim().length() == 0)
					continue;

				nLine = nLine.trim();

				if (!fieldSep.equalsIgnoreCase("~!~")) {
					nLine = replace(nLine, "~!~", fieldSep);
				}

				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] line -->" + nLine);

				// The line goes third: 10 filler fields, 4 filler fields, the line, then 10 filler
				// fields.
				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + nLine + "~!~" + hitEmptyLine);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same as Application_rule_dd with networkRuleHash as the source; the rows have the same
	 * layout.
	 */
	public void Network_rule_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable networkRuleHash = azureObj.networkRuleHash;

			if (networkRuleHash == null || networkRuleHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Network rule details is null so return!");
				return;
			}

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			ArrayList aList = (ArrayList) networkRuleHash.get(key);

			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] aList is null so return!");
				return;
			}

			int arSize = aList.size();
			for (int i = 0; i < arSize; i++) {

				String nLine = (String) aList.get(i);

				if (nLine == null || nLine.trim().length() == 0)
					continue;

				nLine = nLine.trim();

				if (!fieldSep.equalsIgnoreCase("~!~")) {
					nLine = replace(nLine, "~!~", fieldSep);
				}

				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] line -->" + nLine);

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + nLine + "~!~" + hitEmptyLine);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same as Application_rule_dd with natRuleHash as the source; the rows have the same layout.
	 */
	public void NAT_rule_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable natRuleHash = azureObj.natRuleHash;

			if (natRuleHash == null || natRuleHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] NAT rule details is null so return!");
				return;
			}

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			ArrayList aList = (ArrayList) natRuleHash.get(key);

			if (aList == null || aList.size() < 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] aList is null so return!");
				return;
			}

			int arSize = aList.size();
			for (int i = 0; i < arSize; i++) {

				String nLine = (String) aList.get(i);

				if (nLine == null || nLine.trim().length() == 0)
					continue;

				nLine = nLine.trim();

				if (!fieldSep.equalsIgnoreCase("~!~")) {
					nLine = replace(nLine, "~!~", fieldSep);
				}

				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] line -->" + nLine);

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + nLine + "~!~" + hitEmptyLine);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Reads a single string, not a list, from ddHash for ddkey and writes one row with it in the
	 * 4-field second section.
	 */
	public void Prvsng_status_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable ddHash = azureObj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			String pStatus = (String) ddHash.get(key);

			// A missing or blank value returns before the upload, so nothing is uploaded for this
			// key.
			if (pStatus == null || pStatus.trim().length() == 0)
				return;

			pStatus = pStatus.trim();

			if (!fieldSep.equalsIgnoreCase("~!~")) {
				pStatus = replace(pStatus, "~!~", fieldSep);
			}

			if (azureObj.isDebugOn)
				System.out.println("[AzrFireWallTest_DD] line -->" + pStatus);

			// The value sits between the first-section and third-section fillers, so it must carry
			// the 4 fields that ResourceEmptyLine would otherwise supply for the row to stay at 40
			// fields.
			addLine(ipConfigEmptyLine + "~!~" + pStatus + "~!~" + ruleEmptyLine + "~!~" + hitEmptyLine);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Turns the per-key hit counts in categoryDDHash into rows. Each inner key becomes the first
	 * hit-section column and its Integer count the last, and the first three sections are padded
	 * with fillers.
	 */
	public void Category_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable categoryDDHash = azureObj.categoryDDHash;

			if (categoryDDHash == null || categoryDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			// The isCategoryDD flag is checked only after the table test. When it is false the
			// method returns with no rows and no upload.
			if (!azureObj.isCategoryDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			// The entry for ddkey is itself a Hashtable that maps a label to an Integer count.
			Hashtable firewallHash = (Hashtable) categoryDDHash.get(key);
			// This print does not depend on isDebugOn, so it runs on every call that gets this
			// far, including when the entry is null.
			System.out.println("[AzrFireWallTest_DD] firewallHash --->" + firewallHash);

			// An absent or empty inner table ends the call before the upload.
			if (firewallHash == null || firewallHash.size() == 0) {

				return;
			}

			// Hashtable enumeration order is not defined, so the rows can come out in a different
			// order from the one in which the counts were stored.
			Enumeration keys = firewallHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				// A value that is not an Integer throws ClassCastException, which ends the loop;
				// rows already added are still uploaded.
				Integer hits = (Integer) firewallHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				// Example: key "Network" with 12 hits gives "Network", then eight -5.0 fillers,
				// then "12" as the tenth field.
				String line1 = key1 + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~"
						+ hitsValue;

				// The hit line is the only section with data; 10 + 4 + 16 filler fields come
				// before it.
				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow as Category_hit_dd over operationDDHash, gated by isOperationDD; the key takes the
	 * second hit-section column.
	 */
	public void Operation_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable operationDDHash = azureObj.operationDDHash;

			if (operationDDHash == null || operationDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isOperationDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable operationHash = (Hashtable) operationDDHash.get(key);

			if (operationHash == null || operationHash.size() == 0) {

				return;
			}

			Enumeration keys = operationHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) operationHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				String line1 = categoryName + "~!~" + key1 + "~!~" + protocolName + "~!~" + sourceIp + "~!~" + targetIp
						+ "~!~" + targetPort + "~!~" + actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~"
						+ hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over protocolDDHash, gated by isProtocolDD; the key takes the third column.
	 */
	public void Protocol_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable protocolDDHash = azureObj.protocolDDHash;

			if (protocolDDHash == null || protocolDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isProtocolDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable protocolHash = (Hashtable) protocolDDHash.get(key);

			if (protocolHash == null || protocolHash.size() == 0) {

				return;
			}

			Enumeration keys = protocolHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) protocolHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				String line1 = categoryName + "~!~" + operationName + "~!~" + key1 + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~"
						+ hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over sourceIpDDHash, gated by isSourceIpDD; the key takes the fourth column and is
	 * not split.
	 */
	public void Source_ip_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable sourceIpDDHash = azureObj.sourceIpDDHash;

			if (sourceIpDDHash == null || sourceIpDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isSourceIpDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable sourceIPHash = (Hashtable) sourceIpDDHash.get(key);

			if (sourceIPHash == null || sourceIPHash.size() == 0) {

				return;
			}

			Enumeration keys = sourceIPHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) sourceIPHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + key1 + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~"
						+ hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over targetIpDDHash, gated by isTargetIpDD, but after its colons become separators
	 * the key stands in for the fourth to sixth columns together.
	 */
	public void Target_ip_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable targetIpDDHash = azureObj.targetIpDDHash;

			if (targetIpDDHash == null || targetIpDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isTargetIpDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable targetIPHash = (Hashtable) targetIpDDHash.get(key);

			if (targetIPHash == null || targetIPHash.size() == 0) {

				return;
			}

			Enumeration keys = targetIPHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) targetIPHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				// Eight parts are joined here instead of ten, so the hit section reaches its 10
				// fields only when the key expands to three fields.
				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + key1 + "~!~"
						+ actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over allowedTrgtDDHash, gated by isAllowedIpDD; the key stands in for the fourth
	 * and fifth columns, and targetPort stays as filler.
	 */
	public void Allwd_trgt_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable allowedTrgtDDHash = azureObj.allowedTrgtDDHash;

			if (allowedTrgtDDHash == null || allowedTrgtDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isAllowedIpDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable allowedTrgtHash = (Hashtable) allowedTrgtDDHash.get(key);

			if (allowedTrgtHash == null || allowedTrgtHash.size() == 0) {

				return;
			}

			Enumeration keys = allowedTrgtHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) allowedTrgtHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				// Nine parts are joined, so a key with one colon, such as "a:b", gives the two
				// fields needed for a 10-field hit section.
				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + key1 + "~!~"
						+ targetPort + "~!~" + actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow and layout as Target_ip_hit_dd, over deniedTrgtDDHash and gated by isDeniedIpDD.
	 */
	public void Denied_trgt_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type,
			String cmFlag, String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable deniedTrgtDDHash = azureObj.deniedTrgtDDHash;

			if (deniedTrgtDDHash == null || deniedTrgtDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isDeniedIpDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable deniedTrgtHash = (Hashtable) deniedTrgtDDHash.get(key);

			if (deniedTrgtHash == null || deniedTrgtHash.size() == 0) {

				return;
			}

			Enumeration keys = deniedTrgtHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) deniedTrgtHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				// Same rewrite as in Target_ip_hit_dd; a key with two colons fills the fourth to
				// sixth columns.
				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + key1 + "~!~"
						+ actionName + "~!~" + ruleColl + "~!~" + ruleName + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over actionDDHash, gated by isActionDD; the key takes the seventh column and is
	 * not split.
	 */
	public void Action_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable actionDDHash = azureObj.actionDDHash;

			if (actionDDHash == null || actionDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isActionDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable actionHash = (Hashtable) actionDDHash.get(key);

			if (actionHash == null || actionHash.size() == 0) {

				return;
			}

			Enumeration keys = actionHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) actionHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + key1 + "~!~" + ruleColl + "~!~" + ruleName + "~!~"
						+ hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over ruleCollDDHash, gated by isRuleCollDD; the key takes the eighth column
	 * unsplit, so any colon in it stays a colon.
	 */
	public void Rulecoll_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable ruleCollDDHash = azureObj.ruleCollDDHash;

			if (ruleCollDDHash == null || ruleCollDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isRuleCollDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable ruleCollHash = (Hashtable) ruleCollDDHash.get(key);

			if (ruleCollHash == null || ruleCollHash.size() == 0) {

				return;
			}

			Enumeration keys = ruleCollHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) ruleCollHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + key1 + "~!~" + ruleName + "~!~"
						+ hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Same flow over appRlUsgDDHash, gated by isAppRuleDD; after its colon is split, the key
	 * replaces the last two label columns, ruleColl and ruleName.
	 */
	public void Apprule_usg_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type,
			String cmFlag, String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable appRlUsgDDHash = azureObj.appRlUsgDDHash;

			if (appRlUsgDDHash == null || appRlUsgDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isAppRuleDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable appRuleHash = (Hashtable) appRlUsgDDHash.get(key);

			if (appRuleHash == null || appRuleHash.size() == 0) {

				return;
			}

			Enumeration keys = appRuleHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) appRuleHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				// Nine parts are joined: a key "x:y" expands to the eighth and ninth fields, and
				// the count is the tenth.
				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + key1 + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Identical to Apprule_usg_hit_dd except that it reads ntwrkRlUsgDDHash and checks
	 * isNtwrkRuleDD.
	 */
	public void Ntwrkrule_usg_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type,
			String cmFlag, String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable ntwrkRlUsgDDHash = azureObj.ntwrkRlUsgDDHash;

			if (ntwrkRlUsgDDHash == null || ntwrkRlUsgDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isNtwrkRuleDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable ntwrkRuleHash = (Hashtable) ntwrkRlUsgDDHash.get(key);

			if (ntwrkRuleHash == null || ntwrkRuleHash.size() == 0) {

				return;
			}

			Enumeration keys = ntwrkRuleHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) ntwrkRuleHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + key1 + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Identical to Apprule_usg_hit_dd except that it reads ruleDDHash and checks isRuleDD.
	 */
	public void Rule_usg_hit_dd(String tpm_ruid, String ruid, String symtModF, String tag, String type, String cmFlag,
			String ddkey, String symtRnm, String symtFilPth, String symtFileNm, EgTest eg) {

		try {

			azureObj = (AzrFireWallTest) eg;

			Hashtable ruleDDHash = azureObj.ruleDDHash;

			if (ruleDDHash == null || ruleDDHash.size() == 0) {
				if (azureObj.isDebugOn)
					System.out.println("[AzrFireWallTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}

			if (!azureObj.isRuleDD)
				return;

			String key = ddkey;
			if (key.startsWith("+"))
				key = key.substring(1);

			Hashtable ruleHash = (Hashtable) ruleDDHash.get(key);

			if (ruleHash == null || ruleHash.size() == 0) {

				return;
			}

			Enumeration keys = ruleHash.keys();
			while (keys.hasMoreElements()) {

				String key1 = (String) keys.nextElement();

				if (key1 == null || key1.trim().length() == 0)
					continue;

				key1 = key1.trim();

				Integer hits = (Integer) ruleHash.get(key1);
				if (hits == null)
					continue;
				int hitsValue = hits.intValue();

				if (key1.indexOf(":") > 0) {
					key1 = replace(key1, ":", "~!~");
				}

				String line1 = categoryName + "~!~" + operationName + "~!~" + protocolName + "~!~" + sourceIp + "~!~"
						+ targetIp + "~!~" + targetPort + "~!~" + actionName + "~!~" + key1 + "~!~" + hitsValue;

				addLine(ipConfigEmptyLine + "~!~" + ResourceEmptyLine + "~!~" + ruleEmptyLine + "~!~" + line1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(tpm_ruid, ruid, tag, type, cmFlag, ddkey, symtRnm, symtFilPth, symtFileNm);

		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Replaces every non-overlapping occurrence of pattern in original, scanning left to right,
	 * and returns the result as a new string. Example: replace("a:b:c", ":", "~!~") finds colons
	 * at indexes 1 and 3 and returns "a~!~b~!~c".
	 */
	public static String replace(String original, String pattern, String replace) {

		final StringBuffer result = new StringBuffer();
		int startIdx = 0; // Start Index
		int idxOld = 0;

		// Each match appends the text since the previous match and then the replacement. Since
		// startIdx moves past the match, a pattern that appears inside the replacement text is
		// never matched again.
		while ((idxOld = original.indexOf(pattern, startIdx)) >= 0) {

			result.append(original.substring(startIdx, idxOld)); // Write original string from start index to index of
																	// pattern occurrence
			result.append(replace); // Write replace string
			startIdx = idxOld + pattern.length(); // Increment start index by index plus length of pattern
		}

		// For an empty original the loop never runs and the result stays empty.
		if (original.length() > 0) {
			result.append(original.substring(startIdx, original.length())); // Write rest of the original string
		}

		return result.toString();
	}

}
