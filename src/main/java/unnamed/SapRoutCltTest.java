/*
 * Collects SAP router client-connection measures by reading a router trace file for configured
 * limits, running the saprouter listing command for each known port, and parsing its client table
 * into per-descriptor counts. The constructor reads the parameters and loads the shared field
 * separator. computeMeasures then does all the work in one pass and reports through addNewMeasure.
 * It also keeps the parsed client rows in hshListDD under Summary_clntConnDD, where
 * SapRoutCltTest_DD reads them, so that class finds rows only after computeMeasures has run. Ports
 * found in the output are appended to arrServPortList, and both port lists persist across runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapRoutCltTest extends GenericTest {
	
/**
 * Rewritten in place during each run: separators are converted for the OS and a trailing separator
 * is appended.
 */
private String sapRouterDir ="";
private String strDataColMode ="";
private String servicePort ="";
private String fileName ="";
private String sys_OS ="";
private long timeOut = 60L;
private EgUtilities util;
/**
 * Shared by all instances and loaded once from EgTesterInfo in the constructor; a zero length
 * means it is not loaded yet.
 */
private static String fieldSep = new String("");
/**
 * Lock object guarding the one-time load of fieldSep.
 */
private static String sync0 = new String("x");
private static  String myDatePattern = "dd/MM/yy hh:mm:ss a";
public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
public Hashtable ddHash = new Hashtable();
boolean sapcontrolMode = false;
SimpleDateFormat  smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
/**
 * Ports to query. It is seeded with the configured port and grows with every port seen in a
 * "Started by SAP Router on port" line; it is never cleared between runs.
 */
ArrayList arrServPortList = new ArrayList();
/**
 * Ports whose output carried an error line; they are taken out of the port count before the
 * summary is built.
 */
ArrayList arrErrorServPortList = new ArrayList();
/**
 * Per-descriptor measure lists of seven doubles: index 0 is the row count, index 1 the starred-row
 * count, and indexes 2 to 6 hold -5.0.
 */
Hashtable hshHashClntList = new Hashtable();
/**
 * Detail rows by key; Summary_clntConnDD holds one five-field list per client row and is read by
 * SapRoutCltTest_DD.
 */
Hashtable hshListDD = new Hashtable();
	

public SapRoutCltTest(String[] args) {
super(args);
util = EgUtilities.createInstance();
sapRouterDir = getValueForParam("Saprouter_dir");
servicePort= portNo;
fileName = getValueForParam("Saprouter_Trace_File_Path");



String strTOutArg = getValueForParam("timeout(seconds)");

// A missing or non-numeric timeout falls back to 60 seconds.
try
{
timeOut = Long.parseLong(strTOutArg);
}
catch (Exception tO )
{
timeOut = 60L;
}

sys_OS = System.getProperty("os.name").toUpperCase();
// Double-checked locking: the outer test skips the lock once the separator is loaded, and the
// inner test stops a thread that waited on the lock from loading it again.
if (fieldSep.length() == 0 )
   {
     synchronized(sync0)
	 { 
	   if (fieldSep.length() == 0 )
	      {
	         EgTesterInfo testerInfo = new EgTesterInfo("agent");
             fieldSep  = testerInfo.getDDSeparator1();
              
          } 
         } 
     }// end of if
setMeasureCount(measureCount);
}

/**
 * Prints a console trace line prefixed with the reporting name, the entity and a 12-hour
 * timestamp.
 */
public void printOut(String strMSg)
{
System.out.println(" >> " + reportingName + "." + entity  +": [ "+ mySDF.format(new Date())+ " ] : >> " + strMSg );
return;
}


@Override
public void computeMeasures(Hashtable egHashtable) {
try {
// Rebuilt on each run so descriptor counts do not carry over, unlike the two port lists.
hshHashClntList = new Hashtable();
printOut(" SapRoutCltTest: sapcontrolMode "+sapcontrolMode);
String sapRouterDirCmd ="";
double dblConfigConnCnt = -1;
double dblClientMAxCnt = -1;
double dblTotalClnts = -1;
String strFirst = "";
String strSecond = "";
String strThird = "";
String strFourth = "";

// Seeds the configured port only on the first run, while the list is still empty.
if (arrServPortList.size() == 0 && !arrServPortList.contains(servicePort))
arrServPortList.add(servicePort);


// Drops last run's detail rows so the list holds only this run's clients.
if (hshListDD.get("Summary_clntConnDD") != null)
hshListDD.remove("Summary_clntConnDD");

printOut(" SapRoutCltTest: arrServPortList "+arrServPortList);
// Blank paths and the placeholders NULL or none, in any case, skip normalization. The file is
// still opened, and a failure there is only logged.
if (fileName != null && !fileName.equalsIgnoreCase("NULL") && !fileName.equalsIgnoreCase("none") && fileName.trim().length() > 0 )
	{
	   if ( sys_OS.trim().startsWith("WIN"))
	   fileName = fileName.replace('/','\\');
	   else
	   fileName = fileName.replace('\\','/');
	  
	  
	}
	
	printOut(" SapRoutCltTest: fileName "+fileName);
	
	ArrayList arrFileLines = new ArrayList();
	int intCounter = 0;
	// Skips the first line of the trace file and all blank lines; the remaining lines are kept
	// trimmed.
	try (BufferedReader  objBR =
				new BufferedReader(new InputStreamReader(new FileInputStream(fileName))))
	{
	    String strLine ="";
			while ((strLine = objBR.readLine()) !=null)
			{
			intCounter +=1;
				strLine = strLine.trim();
				
				if (intCounter > 1 && strLine.length()> 0)
				arrFileLines.add(strLine);
			}
	}
	catch (Exception readFile)
	{
	printOut("SapRoutCltTest error occured in reader file: "+readFile.toString());
    logToErrorFile("Error :", "error occured in reader file: ", readFile.toString());

	}
	
	printOut(" SapRoutCltTest: file lines "+arrFileLines);
	String strConfig ="";
	// Two-state scan: an argument line holding -Y or -C arms the state, and the next argument line
	// with a colon and tab supplies the value. Example: "command line arg  1:\t-Y" followed by
	// "command line arg  2:\t300" gives dblConfigConnCnt 300. Both values stay -1 when absent.
	for (int ls =0; ls < arrFileLines.size(); ls++)
	{
		
		String strLine = (String) arrFileLines.get(ls);
		strLine =strLine.trim();
		String strValue = "";
		String strArgCheck = "command line arg ";
		//command line arg  1:	-Y
         //command line arg  2:	300

		if (strLine.equals(""))
		continue;

		if (strLine.startsWith(strArgCheck) && strLine.contains("-Y"))
		{
			strConfig = "Y configured";
			continue;
			
			}
		else if (strLine.startsWith(strArgCheck) && strLine.contains("-C"))
		{
			strConfig = "C configured";
		continue;
		}
										
  		if (strConfig.equals("Y configured") && strLine.startsWith(strArgCheck) && strLine.indexOf(":\t") > 0  )									
		 {
			String strSplitter = ":\t";  
			strValue = strLine.substring(strLine.indexOf(strSplitter)+strSplitter.length());
			// A non-numeric value throws here and ends the whole run through the outer catch.
			dblConfigConnCnt = new Double(strValue);
			strConfig ="";
	    }
		else if (strConfig.equals("C configured") && strLine.startsWith(strArgCheck) && strLine.indexOf(":\t") > 0  )									
		 {
			String strSplitter = ":\t";  
			strValue = strLine.substring(strLine.indexOf(strSplitter)+strSplitter.length());	
			dblClientMAxCnt = new Double(strValue);
			strConfig ="";								
       }
	  }								

// size() is read again on each pass, so ports appended while parsing this output are queried in
// the same run.
for (int irc = 0; irc < arrServPortList.size(); irc++)
	 {	  
	 String strServPort = (String) arrServPortList.get(irc);

	 if (sapRouterDir != null && !sapRouterDir.equalsIgnoreCase("NULL") && !sapRouterDir.equalsIgnoreCase("none") && sapRouterDir.trim().length() > 0 )
	{
	   if ( sys_OS.trim().startsWith("WIN"))
	   {
	   sapRouterDir = sapRouterDir.replace('/','\\');
	   if (!sapRouterDir.endsWith("\\"))
	   sapRouterDir +="\\";
	   
	     sapRouterDirCmd = sapRouterDir+"saprouter -l -S " + strServPort;
	    }
	   else
	   {
	      sapRouterDir = sapRouterDir.replace('\\','/');
		  
		  if (!sapRouterDir.endsWith("/"))
	      sapRouterDir +="/";
		  
	      // Non-Windows systems run the binary through sudo.
	      sapRouterDirCmd = "sudo "+ sapRouterDir+"saprouter -l -S " + strServPort;
	   }
	  }
	 printOut(" SapRoutCltTest: sapRouterDirCmd "+sapRouterDirCmd);
	  // Element 0 of the result is read as the output lines and element 1 as the error lines.
	  ArrayList arrlnlst = util.getExecOutputLines(sapRouterDirCmd, timeOut, sapRouterDirCmd);
	  printOut(" SapRoutCltTest: saprouter lines "+arrlnlst);
	 
	
	if (arrlnlst != null && arrlnlst.size() > 0 ) 
	{
	    
		ArrayList arrSapRouterLines = (ArrayList) arrlnlst.get(0);
		ArrayList arrErrorLines = (ArrayList) arrlnlst.get(1);
		
		
		if (arrSapRouterLines != null && arrSapRouterLines.size() > 0)
		{
			String strLine = "";
			String strPID = "";
			String strweberrtxt = "";
			String strwebdsp = "";
			String strwebErr = "";
			String strWebSws = "";
			String strWebCnt = "";
			
			String strErrTxt = "ERROR       ";
			String strErrTxtTxt = "ERRNO TEXT  ";
			String strErrNo = "ERRNO       ";
			String strWebSplitter = "-----------------------------------+---------------------------------------";
			String strPlant = "";
			String sapstartservker = "Started by SAP Router on port ";
			String strTotCntLn = "Total no. of clients:";
			String sapcontrolkey = "SAP Network Interface Router running on port "; 
			Hashtable HshDBInstDetail = new Hashtable();
			// descriptor of the last parsed client line; kept across lines of this port
			String strIndvWbSrvrKey = "";
			for (int ik=0; ik < arrSapRouterLines.size(); ik++)
			    {
				String	icmStatDet = (String) arrSapRouterLines.get(ik);
				icmStatDet = icmStatDet.trim();
				printOut(" SapRoutCltTest: icmStatDet "+icmStatDet);
				if (icmStatDet.equals(""))
				continue;
					
				// A header such as "SAP Network Interface Router running on port 3299 (PID =
				// 1234)" yields strPlant "3299" and strPID "1234".
				if (icmStatDet.startsWith(sapcontrolkey ) && icmStatDet.indexOf("(PID") > 0 )
				{
				  String strPlantTmp = icmStatDet.substring(icmStatDet.indexOf(sapcontrolkey)+sapcontrolkey.length(),icmStatDet.indexOf(" (PID"));
				  strPID = icmStatDet.substring(icmStatDet.indexOf("(PID = ")+7 ,icmStatDet.indexOf(")"));
				  
				  strPlant = strPlantTmp.replaceAll(" ","");
				}
				else  if (icmStatDet.startsWith(strWebSplitter) )
				{
				  strWebCnt = "client started";
				  continue;
				}
				else 
				{
				  if (icmStatDet.startsWith(strTotCntLn) )
				  strWebCnt = "client stopped";
				}
				
				if (strWebCnt.equals("client started") )
				{

				// Only the first '|' field is split into words, plus the second field when it
				// lacks "(no partner)". Their words fill strFirst to strFourth in order across
				// both fields.
				StringTokenizer stToks = new StringTokenizer(icmStatDet,"|");
				 int intCount = 0;
				strFirst = "";
				strSecond = "";
				strThird = "";
				strFourth = "";
				String strIsStar = "No";

				
				double dbonCnt = 0;
				double dbstarCnt = 0;
				dbonCnt +=1;
				
				// 1 extracting first two fields as First field and Second field
				while (stToks.hasMoreTokens()) 
				{
				  intCount +=1;
				  String intCountStr = stToks.nextToken();
				  int intCharCount = 0;
				  
				  if (intCount == 1 || (intCount ==  2 && intCountStr.indexOf("(no partner)") == -1 ))
				  {
				  
					  // Spaces become '#', and each '#' ends a word, so empty words from repeated
					  // spaces are skipped. A field's last word has no trailing '#' and is kept
					  // only when it is the fourth word.
					  String strMyLine = intCountStr.replaceAll(" ","#");
					  String strLnFromArr = "";
					  for (int i=0; i < strMyLine.length(); i++)
					  {
					   String strCharIndx = Character.toString(strMyLine.charAt(i));
					   if (strCharIndx.equals("#") )
					   { 
						if ( strFirst.equals("") )
						{
						strFirst = strLnFromArr;
						 }
						else if ( !strFirst.equals("") &&  strSecond.equals("") && !strLnFromArr.equals("") )
						{
							strSecond = strLnFromArr;
							// A leading '*' is stripped from the second word and marks the row as
							// starred, which is counted in index 1.
							if (strSecond.startsWith("*"))
							{
								strSecond = strSecond.substring(strSecond.indexOf("*")+1 );
								strIsStar = "Yes";
								dbstarCnt +=1;
							}
							
						}
						else if(!strFirst.equals("") && !strSecond.equals("") && strThird.equals("") && !strLnFromArr.equals("") )
						{
							 strThird = strLnFromArr;
							 
						}
					  strLnFromArr = "";							  
					  }
					  else
					  {   
					   strLnFromArr = strLnFromArr +strCharIndx ;
					   if (!strFirst.equals("") && !strSecond.equals("") && !strThird.equals("") &&  strFourth.equals("") && !strLnFromArr.equals("") && strMyLine.length()-1 ==i   )
						{
							 strFourth = strLnFromArr;
							 
						}
						  
					   }
					    }
				  }
				  
				 }//End of while
				 
				 
				// The descriptor is fourth#third when both words exist. Otherwise it is the second
				// word, once a router header has set strPlant; failing both, the key from an
				// earlier row stays in force.
				if (!strFourth.equals("") &&  !strThird.equals(""))
					{
					strIndvWbSrvrKey = strFourth+"#"+strThird;
				     }
				else	if (strFourth.equals("") &&  strThird.equals("") && !strSecond.equals("") && !strPlant.equals(""))
				   {
				   strIndvWbSrvrKey = strSecond;
				 
				   }
				  
				  if (strIndvWbSrvrKey.length() >  0 )
				  {
				  ArrayList measresList = new ArrayList();
				 
				  // A repeated descriptor adds its counts to the existing list; a new one starts
				  // with this row's counts and five -5.0 slots.
				  if  (hshHashClntList.get(strIndvWbSrvrKey) != null )
				  {
				    ArrayList arrwbdt = (ArrayList) hshHashClntList.get(strIndvWbSrvrKey);
					double dbonCntTmp = (Double) arrwbdt.get(0);
					double dbstarCntTmp = (Double) arrwbdt.get(1);
					double dbonCntTmpFinal = dbonCntTmp + dbonCnt;
					double dbstarCntFinal = dbstarCntTmp + dbstarCnt;
					
					arrwbdt.set(0, new Double(dbonCntTmpFinal));
				    arrwbdt.set(1, new Double(dbstarCntFinal));
					
					hshHashClntList.put(strIndvWbSrvrKey,arrwbdt);
				  }
				  else if (hshHashClntList.get(strIndvWbSrvrKey) == null)
				  {
				  measresList.add(new Double(dbonCnt));
				  measresList.add(new Double(dbstarCnt));
				  measresList.add(new Double(-5.0));
				  measresList.add(new Double(-5.0));
				  measresList.add(new Double(-5.0));
				  measresList.add(new Double(-5.0));
				  measresList.add(new Double(-5.0));
				  hshHashClntList.put(strIndvWbSrvrKey,measresList);
				  
				   }
				   
				   // Detail row fields in order: first word, second word, router port, PID and
				   // star flag; SapRoutCltTest_DD joins them in this order.
				   ArrayList arrMeasRsScal = new ArrayList();
				   arrMeasRsScal.add(strFirst);
				   arrMeasRsScal.add(strSecond);
				   arrMeasRsScal.add(strPlant);
				   arrMeasRsScal.add(strPID);
				   arrMeasRsScal.add(strIsStar);
				   
				ArrayList arrMeasResVect = new ArrayList();
				
				if (hshListDD.get("Summary_clntConnDD") != null)
				{
				arrMeasResVect = (ArrayList) hshListDD.get("Summary_clntConnDD");
				arrMeasResVect.add(arrMeasRsScal);
				hshListDD.put("Summary_clntConnDD", arrMeasResVect);
				}
				else 
				{
				arrMeasResVect.add(arrMeasRsScal);
				hshListDD.put("Summary_clntConnDD", arrMeasResVect);
				}
				 
				  
				  }// End of if Dexrcipton
				    
				
				} //is start Completed
				else if (icmStatDet.startsWith(sapstartservker) )
				{
				// Reached only outside the client table; the text before " (PID" is added once to
				// arrServPortList.
				String servport = icmStatDet.substring(icmStatDet.indexOf(sapstartservker)+sapstartservker.length(),icmStatDet.indexOf(" (PID")); 
				servport = servport.replaceAll(" ","");
				if (arrServPortList != null && arrServPortList.size() !=0 )
				{
						if (!arrServPortList.contains(servport))
						arrServPortList.add(servport);
				}
				else
				{
				arrServPortList.add(servport);
				}
				
				}
				
				// The ERROR, ERRNO TEXT and ERRNO labels count only when they are not at the line
				// start. For each label, the text after the last matching line is kept.
				if (icmStatDet.indexOf(strErrTxt) > 0)
				{
					strweberrtxt = icmStatDet.substring(icmStatDet.indexOf(strErrTxt) + strErrTxt.length());
										strweberrtxt = strweberrtxt.trim();
				}
				else if (icmStatDet.indexOf(strErrTxtTxt) > 0)
				{
					strwebdsp = icmStatDet.substring(icmStatDet.indexOf(strErrTxtTxt) + strErrTxtTxt.length());
										strwebdsp = strwebdsp.trim();
				}
				else if (icmStatDet.indexOf(strErrNo) > 0)
				{
					strwebErr = icmStatDet.substring(icmStatDet.indexOf(strErrNo) + strErrNo.length());
										strwebErr = strwebErr.trim();
				}
				
				
				



			
				} //end j
				
			// Any error text marks this port as failed and sends an all -5.0 list under the last
			// descriptor parsed for this port.
			if ( !strwebErr.equalsIgnoreCase("") || !strwebdsp.equalsIgnoreCase("") || !strweberrtxt.equalsIgnoreCase(""))
			{
		if (arrErrorServPortList != null && arrServPortList.size() !=0 )
						{
								if (!arrErrorServPortList.contains(strServPort))
								arrErrorServPortList.add(strServPort);
						}
						else
						{
						arrErrorServPortList.add(strServPort);
						}
			
			ArrayList ArrTimeBsd = new ArrayList();
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			ArrTimeBsd.add(new Double(-5.0));
			printOut("saprouter error,descriptor:"+strIndvWbSrvrKey+", so send dummy measureList "+ArrTimeBsd);
				
			addNewMeasure(strIndvWbSrvrKey,ArrTimeBsd);
			}
	}
	else
	{
	// Output with no standard lines sends an all -5.0 list with no descriptor.
	ArrayList ArrTimeBsd = new ArrayList();
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	printOut("saprouter error, so send dummy measureList "+ArrTimeBsd);
	addNewMeasure(ArrTimeBsd);

	}
	
	}
	else
	{
	// A null or empty command result gets the same all -5.0 list with no descriptor.
	ArrayList ArrTimeBsd = new ArrayList();
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	ArrTimeBsd.add(new Double(-5.0));
	printOut("saprouter error, so send dummy measureList "+ArrTimeBsd);
	addNewMeasure(ArrTimeBsd);

	}
	}
			
			
	
// Failed ports are dropped before counting, so dblTotalClnts counts only ports without errors and
// stays -1 when none are left.
for (int ib=0; ib < arrErrorServPortList.size(); ib++)
{
String strErrArr = (String) arrErrorServPortList.get(ib);
if (arrServPortList.contains(strErrArr))
arrServPortList.remove(strErrArr);

}
if (arrServPortList != null && arrServPortList.size() > 0)
dblTotalClnts = new Double(arrServPortList.size());
printOut(" SapRoutCltTest: hshHashClntList: "+hshHashClntList);		
// Without any client rows, no per-descriptor measures and no Summary are sent.
if (hshHashClntList != null && hshHashClntList.size() > 0)
{
printOut(" SapRoutCltTest: hshListDD: "+hshListDD);	
Enumeration hshkeys = hshHashClntList.keys(); 
// Summary accumulator: indexes 0 and 1 sum the non-negative row and starred counts over all
// descriptors, and the other indexes are set after the loop.
ArrayList ArrMeasuresFinalListTmp = new ArrayList();
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));
ArrMeasuresFinalListTmp.add(new Double(0.0));

while (hshkeys.hasMoreElements() ) 
  {
   String hashKey = (String)hshkeys.nextElement();
   ArrayList arrWebList = (ArrayList) hshHashClntList.get(hashKey);
		  for (int ih=0; ih < arrWebList.size(); ih++) 
		  {
		  double eachvalue = (Double) arrWebList.get(ih);
		  double eachFinalValue = (Double) ArrMeasuresFinalListTmp.get(ih);
              if (ih ==  0 ||  ih ==  1 )
			  {
				  if (eachvalue >= 0)
				  {
					  ArrMeasuresFinalListTmp.set(ih, new Double(eachFinalValue+eachvalue));
				  }
					  
			  }
			
		   
		      
		 }// end ih
		ArrayList ArrMeasuresFinalList = (ArrayList) hshHashClntList.get(hashKey); 
		printOut("saprouter,descriptor:"+hashKey+",  measureList "+ArrMeasuresFinalList);	  		  
		addNewMeasure(hashKey,ArrMeasuresFinalList);		  
    }// end while has more element.
	
	// Without a -Y value the summary carries only the port count, at index 5. A value strictly
	// between 0 and 1 matches neither branch, so no Summary is sent.
	if (dblConfigConnCnt <= 0)
				  {
				  ArrMeasuresFinalListTmp.set(2, new Double(-5.0));
				  ArrMeasuresFinalListTmp.set(3, new Double(-5.0));
                  ArrMeasuresFinalListTmp.set(4, new Double(-5.0));
				  ArrMeasuresFinalListTmp.set(5, new Double(dblTotalClnts));
				  ArrMeasuresFinalListTmp.set(6, new Double(-5.0));
					 
					  printOut("saprouter,descriptor:Summary, so send dummy measureList "+ArrMeasuresFinalListTmp);	  	
						addNewMeasure("Summary",ArrMeasuresFinalListTmp);		  
				  }
				  else if (dblConfigConnCnt >= 1)
				  {
                  // Example: -Y 300, -C 2, 10 rows and 1 port give index 2 = 600, 3 = 590, 4 =
                  // 300, 5 = 1 and 6 = 299. A missing -C leaves the factor at -1, which makes
                  // index 2 negative.
                  double dblConfigConnCntTmp = dblConfigConnCnt * dblClientMAxCnt;
				  double dblConfigDiffGroupAndAvail  = dblConfigConnCntTmp - (Double) ArrMeasuresFinalListTmp.get(0);
				  double dbCurrUsedDiffActiveClients= dblConfigConnCnt - dblTotalClnts;
                  ArrMeasuresFinalListTmp.set(2, new Double(dblConfigConnCntTmp));
				  ArrMeasuresFinalListTmp.set(3, new Double(dblConfigDiffGroupAndAvail));
                  ArrMeasuresFinalListTmp.set(4, new Double(dblConfigConnCnt));
				  ArrMeasuresFinalListTmp.set(5, new Double(dblTotalClnts));
				  ArrMeasuresFinalListTmp.set(6, new Double(dbCurrUsedDiffActiveClients));
					 
					  printOut("saprouter ,descriptor:Summary, so Summary measureList "+ArrMeasuresFinalListTmp);	  	
						addNewMeasure("Summary",ArrMeasuresFinalListTmp);		  
				  }
						  
		
 }// end if while has more elements

}catch (Exception getM)
{
printOut("SapRoutCltTest error occured in computeMeasure "+getM.toString());
logToErrorFile("Error :", "SapRoutCltTest error occured in computeMeasure ", getM.toString());	
}
}// end of computeMeasures
///******************************************************************************
//* This method is responsible for converting a string to double.
//* @param dblStr String
//* @return double
//*/
private double convStrToDouble(String dblStr)
	{
	// Null or empty input yields 0.0; other non-numeric text throws NumberFormatException.
	double dblVal=0.0d;
	if(dblStr!=null && dblStr.length()!=0) 
	{
		dblVal= Double.parseDouble(dblStr);
	}
	return dblVal;
}//convStrToDouble


/**
 * Returns dbbb as a percentage of dbaa, so 25 and 200 give 12.5; a zero divisor returns 0 instead
 * of dividing.
 */
private double usePerCalc(double dbbb, double dbaa)
{
	if (dbaa != 0 )
		return (dbbb/dbaa)*100 ;
	else
		return 0;

}


/**
 * Runs one measurement pass from command-line arguments with an empty input table.
 */
public static void main(String[] argv) {
		new SapRoutCltTest(argv).computeMeasures(new Hashtable());
	} 
}
