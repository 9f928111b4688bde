/*
 * Builds "~!~"-separated detail lines from two lists held by a ScrtyOsMdfctnChckcsTest,
 * newTasks_DD and newUsrAcnts_DD, and uploads each set through uploadResults. Each record is a map
 * read by fixed keys, with "-" for absent text and the current time for an absent date. Dates go
 * through convertToMngrDateForDD, which relies on dfForCnvrtdMngrDate carrying the time zone from
 * dateInfo, set in the constructor.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrtyOsMdfctnChckcsTest_DD extends EgTest_DD	{
	
	boolean uploadStatus	=	false;
	/*	Date formats used for the dates sent to the DD	*/
	SimpleDateFormat dfForDD      = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Parses the text that dateInfo.egetMgrDate produces; the constructor gives it dateInfo's time
	 * zone so that text is read in that zone.
	 */
	SimpleDateFormat dfForCnvrtdMngrDate      = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");//This format is necessary for converting From manager Date
	//Into java Date.
	/** The constuctor	*/
	public ScrtyOsMdfctnChckcsTest_DD(String inHOST)	{
		
		super(inHOST);
		dfForCnvrtdMngrDate.setTimeZone(dateInfo.getTimeZone());
	}
	
	public void newTasks_dd(String scaleVer,  String scaleType, String tabName, String widgetName, String topXaxis,
							String bottomXaxis, String linkToOpen, String displayName, String titlePanel, 
							String instanceName,	EgTest obj)	{
		Map newTasksListMap = null;
		try	{
			List newTasksList = ((ScrtyOsMdfctnChckcsTest)obj).newTasks_DD;
			
			if	(newTasksList != null)	{
				
				for	(int i=0; i<newTasksList.size();i++)	{
					
					/*	Get each record	*/
					newTasksListMap = (HashMap)newTasksList.get(i);
					
					// Task rows fill the first five fields and pad with nine "-" fields.
					String taskname = (String)(newTasksListMap.get("<Data Name='TaskName'>#</Data>") != null ? newTasksListMap.get("<Data Name='TaskName'>#</Data>") : "-");
															
					Date modteDate = (Date) (newTasksListMap.get("<Date>#</Date>") != null ? newTasksListMap.get("<Date>#</Date>") : new Date());
						
					String actionName =	(String)(newTasksListMap.get("<Command>#</Command>") != null ? newTasksListMap.get("<Command>#</Command>") : "-");
					
					String logontype =	(String)(newTasksListMap.get("<LogonType>#</LogonType>") != null ? newTasksListMap.get("<LogonType>#</LogonType>") : "-");
					
					String users =	(String)(newTasksListMap.get("<UserId>#</UserId>") != null ? newTasksListMap.get("<UserId>#</UserId>") : "-");
							
					addLine(taskname+"~!~"+convertToMngrDateForDD(modteDate)+"~!~"+actionName+"~!~"+logontype+"~!~"+users+
							"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-");					
				}
			}	
		}	
		catch	(Exception	e)	{	
			// Any exception in the loop, for example from a null record or a value not of the cast
			// type, ends the loop; the lines added so far are still uploaded below.
			e.printStackTrace();
		}
		
		/*	upload the results	*/
		try	{	
			
			// Runs even after a loop failure; an exception here is logged without its stack trace.
			uploadStatus	=	uploadResults(scaleVer,scaleType,widgetName,topXaxis,bottomXaxis,linkToOpen,
											  displayName,titlePanel,instanceName);
			if 	(uploadStatus)	{
				return;	
			}
		}
		catch	(Exception	e)	{	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void newUsracnts_dd(String scaleVer,  String scaleType, String tabName, String widgetName, String topXaxis,
							String bottomXaxis, String linkToOpen, String displayName, String titlePanel, 
							String instanceName, EgTest obj)	{
		
		Map	newUsrAcntsMap	=	null;
		try	{
			List newNewAccntsList	=	((ScrtyOsMdfctnChckcsTest)obj).newUsrAcnts_DD;
			
			if	(newNewAccntsList != null)	{
				
				for	(int i=0; i<newNewAccntsList.size();i++)	{
					
					/*	Get each record	*/
					newUsrAcntsMap	=	 (HashMap)newNewAccntsList.get(i);

					// Text fields go through toString, so any non-null value is accepted; only
					// createdTime must be a Date.
					String	createdBy	=	(newUsrAcntsMap.get("crtdBy") != null ? newUsrAcntsMap.get("crtdBy").toString() : "-");
					
					Date	createdTime	=	(Date) (newUsrAcntsMap.get("createdTime") != null ? newUsrAcntsMap.get("createdTime") : new Date());
					
					String  cratdUsr	=	(newUsrAcntsMap.get("crtdUsr") != null ? newUsrAcntsMap.get("crtdUsr").toString() : "-");
					
					String	smaAccntName=	(newUsrAcntsMap.get("samAcntNm") != null ? newUsrAcntsMap.get("samAcntNm").toString() : "-");
					
					String  usrDisplayName	=	(newUsrAcntsMap.get("dsplayNme") != null ? newUsrAcntsMap.get("dsplayNme").toString() : "-");
					
					String	usrPrinName	=	(newUsrAcntsMap.get("usrPrncNm") != null ? newUsrAcntsMap.get("usrPrncNm").toString() : "-");
					
					String  usrWrkstSton=	(newUsrAcntsMap.get("usrWrksttn") != null ? newUsrAcntsMap.get("usrWrksttn").toString() : "-");
					
					String  passwrdLstSet=	(newUsrAcntsMap.get("pswrdLstSt") != null ? newUsrAcntsMap.get("pswrdLstSt").toString() : "-");
					
					String  acntExprsn	 	=	(newUsrAcntsMap.get("acntExprs") != null ? newUsrAcntsMap.get("acntExprs").toString() : "-"); 
					
					String  prvglage		=	(newUsrAcntsMap.get("prvlg") != null ? newUsrAcntsMap.get("prvlg").toString() : "-");
					
					// Account rows leave the first five fields as "-" and put their ten values
					// after them.
					addLine("-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+createdBy+"~!~"+convertToMngrDateForDD(createdTime)+"~!~"+cratdUsr+"~!~"+smaAccntName+"~!~"+usrDisplayName+"~!~"+usrPrinName
							+"~!~"+usrWrkstSton+"~!~"+passwrdLstSet+"~!~"+acntExprsn+"~!~"+prvglage);
				}
			}	
		}	
		catch	(Exception	e)	{	
			e.printStackTrace();
		}
		
		/*	upload the results	*/
		try	{	
			
			uploadStatus	=	uploadResults(scaleVer,scaleType,widgetName,topXaxis,bottomXaxis,
											  linkToOpen,displayName,titlePanel,instanceName);
			
			if 	(uploadStatus)	
				return;	
		}
		catch	(Exception	e)	{	
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Returns null for a null date. Otherwise dateInfo.egetMgrDate renders the date,
	 * dfForCnvrtdMngrDate parses that text in dateInfo's zone, and dfForDD re-renders it month
	 * first; dfForDD has no zone set, so it formats in the JVM default zone. If the text does not
	 * match dd/MM/yyyy HH:mm:ss, parse throws and dt is formatted with dfForDD directly.
	 */
	private String convertToMngrDateForDD(Date dt)	{
		
		String lclDDDate = null;
		
		if	(dt != null)	{
			
			try	{
				
				lclDDDate = dfForDD.format(dfForCnvrtdMngrDate.parse(dateInfo.egetMgrDate(dt)));
			}
			catch	(Exception e)	{
				
				lclDDDate = dfForDD.format(dt);
			}
		}				   
		return lclDDDate;
	}                
}
