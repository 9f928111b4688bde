/*
 * Turns the audit log lines gathered by collectAuditLogActivity into per-category counts of audit
 * events by result, plus one "Summary" row covering all categories. computeMeasures reads the list
 * stored under reportingName in AzureADAuditLogHash and reshapes each "~!~"-separated line so that
 * the result comes first. It then groups the lines by category and splits each group into success,
 * failure, timeout, unknownFutureValue and other lists. Each group yields one measure row, and its
 * non-empty lists are kept in auditLogDDHash. summaryHash merges the lists of all groups for
 * addSummaryDescriptor, and both tables are replaced at the start of every computeMeasures run and
 * in freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class AzrADAuditTest extends AzureAADTestBase 
{
	/**
	 * Maps keys such as "category:successActivity", ":failureActivity", ":timeoutActivity",
	 * ":unknownFutureActivity" or ":otherActivity" to the reshaped event lines of that category
	 * and result. Only non-empty lists are stored.
	 */
	public Hashtable auditLogDDHash = new Hashtable();
	
	/**
	 * Maps the five bare activity keys, such as "successActivity", to the lines of that result
	 * merged over every category. addSummaryDescriptor counts these lists.
	 */
	Hashtable summaryHash = new Hashtable();
	/**
	 * Passes the arguments to the base class and sets the measure count from the inherited
	 * measureCount field. The rows built later carry a sixth value, the total, only when that
	 * count is above 5.
	 */
	public AzrADAuditTest(String[] testArguments) 
	{
		super(testArguments);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	/**
	 * Replaces both tables with empty ones. computeMeasures does the same on entry, so its counts
	 * do not depend on freeTest having been called between runs.
	 */
	@Override
	public void freeTest()
	{
		auditLogDDHash = new Hashtable();
		summaryHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable targetInstance)
	{
		// Fresh tables on every run keep lines from an earlier run from being counted again or
		// left under stale keys.
		auditLogDDHash = new Hashtable();
		summaryHash = new Hashtable();
		try
		{
			collectAuditLogActivity();
			
			if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] AzureADAuditLogHash --->").append(this.AzureADAuditLogHash).toString());
			// With no log entry for this reportingName, only a "Summary" row of zeros is reported
			// and no category rows are added. A measureCount above 5 adds a zero total as the
			// sixth value.
			if (this.AzureADAuditLogHash == null || !(this.AzureADAuditLogHash.containsKey(this.reportingName)))
			{
				ArrayList mesList = new ArrayList();
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));				
				if (this.measureCount > 5)
				{
					mesList.add(new Double(0));
				}
				addNewMeasure("Summary", mesList);
				return;
			}
			
			ArrayList auditLogList = (ArrayList) AzureADAuditLogHash.get(this.reportingName);
			if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] auditLogList --->").append(auditLogList).toString());
			// An empty list under reportingName gives the same single zero "Summary" row.
			if (auditLogList == null || auditLogList.size() == 0)
			{
				ArrayList mesList = new ArrayList();
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				
				if (this.measureCount > 5)
				{
					mesList.add(new Double(0));
				}
				addNewMeasure("Summary", mesList);
				return;
			}
			
			// Groups the reshaped lines by category, the first field. A category seen on several
			// lines collects all of them in one list.
			Hashtable AuditLogHash = new Hashtable();
			
			int auditLogLen = auditLogList.size();
			String line = "";
			for (int k = 0; k < auditLogLen; k++)
			{
				line = (String)auditLogList.get(k);
				
				if (line == null || line.trim().length() == 0) 
				{ 
					continue; 
				}
				
				line = line.trim();
				
				ArrayList auditTokenList = myTokenizer(line,"~!~");
				
				// Lines with fewer than 11 fields are dropped without a log entry, so a malformed
				// line never reaches the counts.
				if (auditTokenList == null || auditTokenList.size() < 11)
				{
					continue;
				}
				String category = (String)auditTokenList.get(0);
				String dateTimeStr = (String)auditTokenList.get(1);
				String displayName = (String)auditTokenList.get(2);
				String loggedByService = (String)auditTokenList.get(3);
				String result = (String)auditTokenList.get(4);
				String reason = (String)auditTokenList.get(5);
				String initiatedType = (String)auditTokenList.get(6);
				String initiatedBy = (String)auditTokenList.get(7);
				String targetStr = (String)auditTokenList.get(8);
				String modifiedProperty = (String)auditTokenList.get(9);
				String correlationId = (String)auditTokenList.get(10);
				
				String eventKeyInfo = new StringBuilder().append(category).append(":").append(result).toString();
				
				// The modified-property text is replaced by its table form only when conversion
				// yields non-blank text. Otherwise the raw text is kept, including when conversion
				// failed and returned null.
				if (modifiedProperty != null && modifiedProperty.trim().length() > 0)
				{
					String modifiedPropertyTmp = getTblFrmOfMdfdPrptVal(modifiedProperty);
					
					if (modifiedPropertyTmp != null && modifiedPropertyTmp.trim().length() > 0)
					{
						modifiedProperty  = modifiedPropertyTmp;
					}
				}
				
				// Strips a trailing "()" from the initiator type, so "user()" becomes "user". The
				// value is trimmed first so that trailing whitespace does not stop the match, and
				// the cut falls at the first "()".
				if (initiatedType != null && initiatedType.trim().length() > 0 && initiatedType.trim().endsWith("()"))
				{
					initiatedType = initiatedType.trim();
					initiatedType  = initiatedType.substring(0,initiatedType.indexOf("()"));
				}
				
				// Moves the result to the front and drops the category, giving ten fields: result,
				// time, logging service, display name, reason, initiator type, initiator, target,
				// modified properties and correlation id. The second pass reads the result from
				// field 0.
				String eventLine = new StringBuilder().append(result).append("~!~").append(dateTimeStr).append("~!~").append(loggedByService).append("~!~").append(displayName).append("~!~").append(reason).append("~!~").append(initiatedType).append("~!~").append(initiatedBy).append("~!~").append(targetStr).append("~!~").append(modifiedProperty).append("~!~").append(correlationId).toString();
				
				ArrayList auditList = (ArrayList) AuditLogHash.get(category);
				if (auditList == null)
				{
					auditList = new ArrayList();
				}
				
				auditList.add(eventLine);
				
				AuditLogHash.put(category, auditList);
			}
			
			if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] AuditLogHash --->").append(AuditLogHash).toString());
			ArrayList successList = new ArrayList();
			ArrayList timeoutList = new ArrayList();
			ArrayList failureList = new ArrayList();
			ArrayList unknownFutureValue = new ArrayList();
			ArrayList otherStatusList = new ArrayList();
			

			String info = "";
			
			// Hashtable key order is unspecified, so the order in which category rows are added
			// can differ between runs.
			Enumeration en = AuditLogHash.keys();
			
			while (en.hasMoreElements())
			{
				info = (String)en.nextElement();

				if (info == null || info.trim().length() == 0) 
				{ 
					continue; 
				}

				info = info.trim();

				ArrayList aList = (ArrayList) AuditLogHash.get(info);
				
				if (aList == null || aList.size() == 0) 
				{ 
					continue; 
				}
				
				int aListSize = aList.size();
				
				// New lists are needed for each category because the lists themselves are stored
				// in auditLogDDHash. Reusing them would mix lines of different categories under
				// one key.
				successList = new ArrayList();
				timeoutList = new ArrayList();
				failureList = new ArrayList();
				unknownFutureValue = new ArrayList();
				otherStatusList = new ArrayList();

				for (int m = 0; m < aListSize; m++)
				{
					line = (String)aList.get(m);
					if (line == null || line.trim().length() == 0) 
					{ 
						continue; 
					}
					line = line.trim();
					
					ArrayList token = myTokenizer(line,"~!~");
					// A line is classified only when it splits into at least 9 fields. Field 0
					// holds the result.
					if (token == null || token.size() < 9)
					{
						continue;
					}

					String result = ((String)token.get(0)).trim();
					
					// Matching ignores case, so "Success" and "SUCCESS" both count as success. Any
					// other non-blank result goes to the other list, and a blank result is not
					// counted at all.
					if (result != null && result.equalsIgnoreCase("success"))
					{
						successList.add(line);
					}
					else if (result != null && result.equalsIgnoreCase("failure"))
					{
						failureList.add(line);
					}
					else if (result != null && result.equalsIgnoreCase("timeout"))
					{
						timeoutList.add(line);
					}
					else if (result != null && result.equalsIgnoreCase("unknownFutureValue"))
					{
						unknownFutureValue.add(line);
					}
					else if (result != null && result.trim().length() > 0)
					{
						otherStatusList.add(line);
					}
				}
				
				
				if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] successList --->").append(successList).toString());
				if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] failureList --->").append(failureList).toString());
				if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] timeoutList --->").append(timeoutList).toString());
				if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] unknownFutureValue --->").append(unknownFutureValue).toString());
				if (isDebugOn) System.out.println(new StringBuilder().append("[AzrADAuditTest] otherStatusList --->").append(otherStatusList).toString());
				
				double noOfSuccessEvents = 0;
				double noOfFailureEvents = 0;
				double noOfTimeOutEvents = 0;				
				double noOfUnKnownFutureValueEvt = 0;
				double noOfOtherStatusEvt = 0;
				double totalActivities = 0;

				// -5 is reported when no other-status events are found
				if (noOfOtherStatusEvt <= 0)
				{
					noOfOtherStatusEvt  = -5;
				}
				
				// A count stays 0 for an empty result list, and that list is not stored, so
				// auditLogDDHash has no key for that category and result.
				if (successList != null && successList.size() > 0)
				{
					noOfSuccessEvents = successList.size();

					auditLogDDHash.put(new StringBuilder().append(info).append(":successActivity").toString(), successList);

					ArrayList succesSumryList = (ArrayList)summaryHash.get("successActivity");
					if (succesSumryList == null)
					{
						succesSumryList = new ArrayList();
					}
					// Copies into a separate summary list rather than storing the category list.
					// This lets the summary grow across categories without changing the lists kept
					// in auditLogDDHash.
					succesSumryList.addAll(successList);
					summaryHash.put("successActivity", succesSumryList);
				}
				
				if (failureList != null && failureList.size() > 0)
				{
					noOfFailureEvents = failureList.size();

					auditLogDDHash.put(new StringBuilder().append(info).append(":failureActivity").toString(), failureList);

					ArrayList failureSumryList = (ArrayList)summaryHash.get("failureActivity");
					if (failureSumryList == null)
					{
						failureSumryList = new ArrayList();
					}
					failureSumryList.addAll(failureList);
					summaryHash.put("failureActivity", failureSumryList);
				}
				
				if (timeoutList != null && timeoutList.size() > 0)
				{
					noOfTimeOutEvents = timeoutList.size();

					auditLogDDHash.put(new StringBuilder().append(info).append(":timeoutActivity").toString(), timeoutList);

					ArrayList timeOutSumryList = (ArrayList)summaryHash.get("timeoutActivity");
					if (timeOutSumryList == null)
					{
						timeOutSumryList = new ArrayList();
					}
					timeOutSumryList.addAll(timeoutList);
					summaryHash.put("timeoutActivity", timeOutSumryList);
				}
				
				if (unknownFutureValue != null && unknownFutureValue.size() > 0)
				{
					noOfUnKnownFutureValueEvt = unknownFutureValue.size();

					 auditLogDDHash.put(new StringBuilder().append(info).append(":unknownFutureActivity").toString(), unknownFutureValue);

					ArrayList unknownSumryList = (ArrayList)summaryHash.get("unknownFutureActivity");
					if (unknownSumryList == null)
					{
						unknownSumryList = new ArrayList();
					}
					unknownSumryList.addAll(unknownFutureValue);
					summaryHash.put("unknownFutureActivity", unknownSumryList);
				}
				
				if (otherStatusList != null && otherStatusList.size() > 0)
				{
					// A real count here replaces the -5 marker.
					noOfOtherStatusEvt = otherStatusList.size();

					auditLogDDHash.put(new StringBuilder().append(info).append(":otherActivity").toString(), otherStatusList);

					ArrayList othrStatusSmryList = (ArrayList)summaryHash.get("otherActivity");
					if (othrStatusSmryList == null)
					{
						othrStatusSmryList = new ArrayList();
					}
					othrStatusSmryList.addAll(otherStatusList);
					summaryHash.put("otherActivity", othrStatusSmryList);
				}
				

				// Row values are, in order: success, failure, timeout, unknownFutureValue, other,
				// then the optional total.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(noOfSuccessEvents));
				measureList.add(new Double(noOfFailureEvents));
				measureList.add(new Double(noOfTimeOutEvents));
				measureList.add(new Double(noOfUnKnownFutureValueEvt));
				measureList.add(new Double(noOfOtherStatusEvt));
				if (this.measureCount > 5)
				{
						// Negative counts are clamped to 0 in the total so the -5 marker is never
						// subtracted. For example, 3 successes and 1 failure with nothing else
						// give the row 3, 1, 0, 0, -5 and a total of 4.
						totalActivities = (noOfSuccessEvents < 0 ? 0 : noOfSuccessEvents) + (noOfFailureEvents < 0 ? 0 : noOfFailureEvents) + (noOfTimeOutEvents < 0 ? 0 : noOfTimeOutEvents) + (noOfUnKnownFutureValueEvt < 0 ? 0 : noOfUnKnownFutureValueEvt) + (noOfOtherStatusEvt < 0 ? 0 : noOfOtherStatusEvt);
						measureList.add(new Double(totalActivities));
				}
				addNewMeasure(info, measureList);
			}
			
			// Runs only after every category has been processed, so summaryHash holds the lines of
			// all categories.
			addSummaryDescriptor(summaryHash);
		}
		catch (Exception e)
		{
			// Any exception is logged to the error file with its stack trace. Because
			// addSummaryDescriptor is then skipped, no "Summary" row is added in that run.
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, err);
		}
	}
	
	
	// Converts a "#*#"-separated list of property changes into "name#!#old#!#new" rows
	private String getTblFrmOfMdfdPrptVal(String modifiedPropertyRaw)
	{	
		// Stays null for blank input or when an exception occurs; the caller reads null as a
		// signal to keep the raw text.
		String tblFrmOfMdfdPrptVal = null;
		
		try
		{
			if (modifiedPropertyRaw == null || modifiedPropertyRaw.trim().length() <= 0)
			{
				return tblFrmOfMdfdPrptVal;
			}
			
			StringBuilder modfdPrprtyValSb = new StringBuilder();
			
			// Each part is expected in the form displayName:"Email",oldValue:"a",newValue:"b".
			List modifiedPropertyLst = convertCstmSprtrStrToLst(modifiedPropertyRaw, "#*#");
			
			String displayName = "";
			String oldValue = "";
			String newValue = "";
			String crntPrperty = "";
			String crntLine = "";
			
			for (int incr = 0; incr < modifiedPropertyLst.size(); incr++)
			{
				crntPrperty = (String)modifiedPropertyLst.get(incr);
				crntPrperty = crntPrperty.trim();
				displayName = "";
				oldValue = "";
				newValue = "";
				
			
				// The display name is the text between "displayName:" and ",oldValue:", with one
				// leading and one trailing double quote removed. Without both markers it stays
				// blank. If the markers appear in the wrong order, substring throws, and the catch
				// below returns null.
				if (crntPrperty.indexOf("displayName:") > -1 && crntPrperty.indexOf(",oldValue:") > -1)
				{					
					displayName = crntPrperty.substring(crntPrperty.indexOf("displayName:") + "displayName:".length(),crntPrperty.indexOf(",oldValue:"));		
					if (displayName.startsWith("\""))
					{
						displayName = displayName.substring(1);
					}
					if (displayName.endsWith("\""))
					{
						displayName = displayName.substring(0,displayName.length()-1);
					}
				}
				
				// The old value is the text between ",oldValue:" and ",newValue:", and the new
				// value is everything after ",newValue:", so a new value containing commas is kept
				// whole.
				if (crntPrperty.indexOf(",oldValue:") > -1 && crntPrperty.indexOf(",newValue:") > -1)
				{
					oldValue  = crntPrperty.substring(crntPrperty.indexOf(",oldValue:") + ",oldValue:".length(),crntPrperty.indexOf(",newValue:"));

					newValue = crntPrperty.substring(crntPrperty.indexOf(",newValue:") + ",newValue:".length());
					if (oldValue.startsWith("\""))
					{
						oldValue = oldValue.substring(1);
					}
					if (oldValue.endsWith("\""))
					{
						oldValue = oldValue.substring(0,oldValue.length()-1);
					}
					
					if (newValue.startsWith("\""))
					{
						newValue = newValue.substring(1);
					}
					if (newValue.endsWith("\""))
					{
						newValue = newValue.substring(0,newValue.length()-1);
					}
					
				}
				
				// A property whose three parts are all blank, or the literal text "null", produces
				// no row.
				if ((newValue == null || newValue.trim().length() == 0 || "null".equalsIgnoreCase(newValue.trim())) && (oldValue == null || oldValue.trim().length() == 0 || "null".equalsIgnoreCase(oldValue.trim())) && (displayName == null || displayName.trim().length() == 0 || "null".equalsIgnoreCase(displayName.trim())))
				{
					continue;
				}
									
				// Blank parts become "&nbsp;" so that every row keeps three non-empty cells when
				// it is shown as a table.
				if (newValue == null || newValue.trim().length() == 0 || "null".equalsIgnoreCase(newValue.trim()))
				{
					newValue = "&nbsp;";
				}
				
				if (oldValue == null || oldValue.trim().length() == 0 || "null".equalsIgnoreCase(oldValue.trim()))
				{
					oldValue = "&nbsp;";
				}
				
				if (displayName == null || displayName.trim().length() == 0 || "null".equalsIgnoreCase(displayName.trim()))
				{
					displayName = "&nbsp;";
				}
				
				// For example,
				// displayName:"Email",oldValue:"a",newValue:"b"#*#displayName:"Team",oldValue:null,newValue:"x"
				// yields Email#!#a#!#b#*#Team#!#&nbsp;#!#x.
				crntLine = new StringBuilder().append(displayName.trim()).append("#!#").append(oldValue.trim()).append("#!#").append(newValue.trim()).toString();
				
				modfdPrprtyValSb.append(crntLine.trim());
				
				// Whether a "#*#" separator follows depends on the part's position in the input
				// list, not on whether a later part produces a row.
				if (incr < modifiedPropertyLst.size() -1)
				{
					modfdPrprtyValSb.append("#*#");
				}
			}
			
			tblFrmOfMdfdPrptVal = modfdPrprtyValSb.toString();
			
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, err);
		}
	
	    return tblFrmOfMdfdPrptVal;
	}
	

	/**
	 * Splits text into trimmed, non-empty parts. StringTokenizer treats each character of the
	 * separator as its own delimiter, so with "#*#" any single '#' or '*' splits the text, and
	 * runs of them produce no empty parts. A null input or separator gives an empty list.
	 */
	private List convertCstmSprtrStrToLst(String paramValue, String cstmSprtr)
	{
		List output = new ArrayList();
		
		try
		{
			if (paramValue == null || cstmSprtr == null)
			{
				return output;
			}
			
			StringTokenizer st = new StringTokenizer(paramValue,cstmSprtr);
			String crntValue = "";
			while (st.hasMoreTokens())
			{
				crntValue = (String)st.nextToken().trim();
				if (crntValue != null && crntValue.length() > 0)
				{
					output.add(crntValue);
				}
			}
			
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, err);
		}
		
		return output;
		
	}
	
	
	/**
	 * Builds the "Summary" row from the merged lists in summaryHash, using the same value order as
	 * the category rows. A missing list counts as 0, so here the other count is 0 rather than -5
	 * when there are no such events. A null or empty table gives all zeros, and exceptions are
	 * only printed to standard error.
	 */
	public void addSummaryDescriptor(Hashtable summaryHash)
	{
		try
		{
			if (summaryHash == null || summaryHash.size() == 0)
			{
				ArrayList mesList = new ArrayList();
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				mesList.add(new Double(0));
				if (this.measureCount > 5)
				{
					mesList.add(new Double(0));
				}
				addNewMeasure("Summary", mesList);
				return;
			}
			
			
			ArrayList successList = (ArrayList)summaryHash.get("successActivity");
			
			ArrayList failureList = (ArrayList)summaryHash.get("failureActivity");
			
			ArrayList unknownList = (ArrayList)summaryHash.get("unknownFutureActivity");
			
			ArrayList timeoutList = (ArrayList)summaryHash.get("timeoutActivity");
			
			ArrayList otherList = (ArrayList)summaryHash.get("otherActivity");
			
			
			double successCount = 0;
			
			double failureCount = 0;
			
			double timeoutCount = 0;
			
			double unknownCount = 0;
			
			double otherCount = 0;
			
			double totalActivities = 0;

			
			if (successList != null && successList.size() > 0)
			{
				successCount = successList.size();
			}
			
			if (failureList != null && failureList.size() > 0)
			{
				failureCount = failureList.size();
			}
			
			if (timeoutList != null && timeoutList.size() > 0)
			{
				timeoutCount = timeoutList.size();
			}
			
			if (unknownList != null && unknownList.size() > 0)
			{
				unknownCount = unknownList.size();
			}
			
			if (otherList != null && otherList.size() > 0)
			{
				otherCount = otherList.size();
			}
			
			ArrayList measureSumList = new ArrayList();
			measureSumList.add(new Double(successCount));
			measureSumList.add(new Double(failureCount));
			measureSumList.add(new Double(timeoutCount));	
			measureSumList.add(new Double(unknownCount));
			measureSumList.add(new Double(otherCount));
			if (measureCount > 5)
			{
			// For example, merged counts of 5, 2, 0, 0 and 1 give a total of 8.
			totalActivities = (successCount < 0 ? 0 : successCount) + (failureCount < 0 ? 0 : failureCount) + (timeoutCount < 0 ? 0 : timeoutCount) + (unknownCount < 0 ? 0 : unknownCount) + (otherCount < 0 ? 0 : otherCount);
			
			measureSumList.add(new Double(totalActivities));
			}
	
			addNewMeasure("Summary", measureSumList);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
}
