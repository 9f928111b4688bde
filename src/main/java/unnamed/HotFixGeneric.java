package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class HotFixGeneric for testing HotFixes installed on Unix 
 * Its test methods override/default superclass TestGeneric's test methods
 */
public class HotFixGeneric extends TestGeneric
{

	/**  variable for timout factor */
	public static int timoutFactor = 5;
  
		
	/**
	* Constructor for HotFixGeneric
	* @param String  sysName - System Name
	* @param String  target - Target i.e. Hostname
	* @param int portNo - Portno
	* @param String userName- Username required to login
	* @param String password- Password required to login
	*/
	public HotFixGeneric(String  sysName,String  target,int portNo,String  userName,String  password)
	{
		super(sysName,target,portNo,userName,password,timoutFactor);	
	}
	
	/**
	* Constructor for HotFixGeneric
	* @param String  sysName - System Name
	* @param String  target - Target i.e. Hostname
	* @param int portnum - Portno
	* @param String user- Username required to login
	* @param String pwd- Password required to login
	* @param boolean serverStatus - Status of the server - true represents up and false represents down.
	*/
	public HotFixGeneric(String sysName,String target,int portnum,String user,String pwd,boolean serverStatus)
	{
		super(sysName,target,portnum,user,pwd,timoutFactor,serverStatus);
	}
	
	
	
	
	/**
	 * Hotfixes are not collected on Linux; returns a single "##NA##" entry.
	 */
	public Hashtable getActualResultsOnLinux()
	{
		// The "##NA##" key and value stand for "not available" instead of an empty result.
		Hashtable result = new Hashtable();
		try{
				ArrayList temp=new ArrayList();
				temp.add("##NA##");
				result.put("##NA##",temp);
		}catch(Exception e){e.printStackTrace(); }
		return result;
	

	}
	
	
	// INFO : Get Installed Hotfixes for each OS 
	
	/**
	 * Executes the command appropriate for the Os and collects the installed patches.
	 * Each patch id maps to a list holding its install date.
	 */
	public Hashtable getActualResultsOnSolaris()
	{					
		Hashtable result = new Hashtable();
		try{
			ArrayList ulContents;
			String ulLine, ulPatchId;
			int metricSize = 0;
			
			// tr turns each run of spaces into one ':', and fields 6-9 give three date fields plus
			// the patch directory name.
			cmdToExec = new String("ls -l /var/sadm/patch | tr -s ' ' ':' | cut -d ':' -f6-9");	
			ulContents = execCommand(cmdToExec);
	
			// null here means the command gave no output; an empty table means output came but no
			// line was usable.
			if (ulContents==null || ulContents.size()==0 ) {return null;}
			
			metricSize=ulContents.size();
			
			for(int i=0;i<metricSize; i++)
			{
				//this is one metric
				ulLine= ((String)ulContents.get(i)).trim();
				//get name & value
				ArrayList tempData = new ArrayList();
				StringTokenizer st = new StringTokenizer(ulLine,":");
				// Lines that don't split into exactly four ':' tokens are skipped, because the
				// date fields are read by position.
				if(st.countTokens() != 4) continue;
				//HotFixes e.g. -- Dec 04 00:34 112233.01
				
				ulLine = st.nextToken() + " " + st.nextToken() + " " +st.nextToken(); //InstallDate
				ulPatchId=st.nextToken();   //HotFix Id
				tempData.add(convertInstallDateForSolaris(ulLine));
				// A repeated patch id replaces the earlier entry.
				result.put(ulPatchId,tempData);
			}
		
		}catch(Exception e){e.printStackTrace(); }

		return result;			
	}
	
	
	
	
	 private String convertInstallDateForSolaris(String installedDate){
        String ulResult="";
        try{
            installedDate = installedDate.trim();
            // Input such as "Dec 04 2003" becomes "12/04/2003". Text that can't be parsed gives
            // "-".
            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy");
            ParsePosition pos = new ParsePosition(0);
            Date existDate = format.parse(installedDate);
            format = new SimpleDateFormat("MM/dd/yyyy");
            ulResult = format.format(existDate);
        }catch(ParseException e) {
            System.out.println(e);
            ulResult = "-";
        }
        return ulResult;
    }

	
	public Hashtable getActualResultsOnAix()
	{
		
		Hashtable result = new Hashtable();
		try{
    			
			ArrayList ulContents;
			String ulLine, ulPatchId;
			int metricSize = 0;
			// Only lines with this text carry a fix id. The id is the word right after it, up to
			// the next space.
			String HARCONSTAIX = "All filesets for ";
			int HARCONSTAIXLen = HARCONSTAIX.length();
			// instfix output gives no install date, so every entry holds "-".
			String temp = "-"; //Install date is not available
		
			cmdToExec = new String("instfix -i");	
			ulContents = execCommand(cmdToExec);
			
			if (ulContents==null || ulContents.size()==0)return null;
			metricSize=ulContents.size();
			
			for(int i=0;i<metricSize; i++)
			{
				//this is one metric
				ArrayList arrList = new ArrayList();	
				ulLine= (String)ulContents.get(i);
				
				int index = ulLine.indexOf(HARCONSTAIX);
				if(index < 0) continue;
				ulLine = ulLine.substring(index + HARCONSTAIXLen);
				index = ulLine.indexOf(" ");
				if(index < 0) continue;
				ulPatchId = ulLine.substring(0,index).trim(); 
				arrList.add(temp);
				result.put(ulPatchId, arrList);
			}
		
		}catch(Exception e){e.printStackTrace(); }
		return result;	
			
	}
	
	
	public Hashtable getActualResultsOnHPUnix()
	{
		Hashtable result = new Hashtable();
		try{
    			
			ArrayList ulContents;
			int metricSize =0;
			String temp = "-";
			String ulLine;
		
			// Only applied patches are listed, with any leading "#" and spaces removed.
			cmdToExec = new String("/usr/sbin/swlist -l patch | grep applied | sed 's/^ *# *//g' | sed 's/^ *//g'");	
			ulContents = execCommand(cmdToExec);

			if (ulContents==null || ulContents.size()==0)return null;
			metricSize=ulContents.size();
			for(int i=0;i<metricSize; i++){
				ArrayList arrList = new ArrayList();
				ulLine= (String)ulContents.get(i);
				// Warning lines and lines still starting with a space are ignored; the first word
				// of each remaining line is the patch id.
				if( ulLine.startsWith("WARNING:") || ulLine.startsWith(" ")) continue;
                ulLine = ulLine.trim();
                if( ulLine.length() == 0 ) continue;
                StringTokenizer st = new StringTokenizer(ulLine);
                String ulPatchId = st.nextToken();
                arrList.add(temp);
                result.put(ulPatchId, arrList);
			}
		
			}catch(Exception e){e.printStackTrace();}
		return result;	
	}
	
	
	//TRU64 - not supported
	public Hashtable getActualResultsOnTru64()
	{
		// null here means not supported, the same value the other methods return when a command
		// gives no output.
		return null;
	}
			
}
