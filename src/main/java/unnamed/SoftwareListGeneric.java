/*
 * Builds an inventory of installed software on several Unix flavors. Each platform method runs a
 * listing command through the inherited execCommand and reads each returned element as one output
 * line. Packages are keyed by name, and each value is a two-element list: install date first, then
 * version. Dates are converted to MM/dd/yyyy where a known pattern matches; otherwise the raw text
 * or "-" is kept. When the command returns nothing, the method returns null. An exception is
 * printed, and the entries collected so far are returned.
 */
package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SoftwareListGeneric extends TestGeneric
{
    /**
     * Passed to the parent constructor at construction time, so changing this static value affects
     * only instances created afterwards.
     */
    public static int timoutFactor = 5;
    
    //-------------------------------------------------------------------------
    public SoftwareListGeneric(String  access,
                      String  host,
                      int     port,
                      String  uid, 
                      String  pwd)
    {
        super(access,host,port,uid,pwd,timoutFactor);
    }

    public SoftwareListGeneric(String  access,
                      String  host,
                      int     port,
                      String  uid, 
                      String  pwd, boolean isSecureSession)
    {
        super(access,host,port,uid,pwd,timoutFactor,isSecureSession);
    }

    //-------------------------------------------------------------------------
    // Get the software list from Linux
    //-------------------------------------------------------------------------
    public Hashtable getActualResultsOnLinux()
    {
        // Reads the output of "rpm -qi" for each installed package. Name and Version lines only
        // remember values. An Install Date line completes the entry, so it must come after the
        // Name and Version lines of its package.
        Hashtable actualTable = new Hashtable();
        try
        {
            String commandName = "rpm";
            // egrep -i also keeps other lines that merely contain these words; the startsWith
            // chain below ignores them.
            cmdToExec = new String (commandName + " -qa |xargs rpm -qi |egrep -i 'Name|Version|Install date'");
            ArrayList results = execCommand(cmdToExec);
            if ( (results == null) || (results.size() == 0) )
            {
                return null;
            }
            
            String installDate = "";
            String name = "";
            ArrayList measureData = null;
            String version ="-";
            String desc="-"; 
            for ( int ctr = 0; ctr < results.size(); ctr++)
            {
                String line = (String) results.get(ctr);
                line = line.trim();
                if ((line == null) || (line.length() == 0))
                    continue;
                // Older rpm output puts a second column on the same line: "Name : foo Relocations:
                // x" keeps only the text before "Relocations:" and after the first colon, giving
                // "foo". Without that column, everything after the first colon is used.
                if (line.startsWith("Name"))
                {
                    desc = "";
                    // A fresh list is started for each package, so an entry never shares its list
                    // with the previous package.
                    measureData = new ArrayList();
                    if (line.indexOf("Relocations:") != -1)
                    {
                        desc = line.substring(0,line.indexOf("Relocations:")).trim();
                        if (desc.indexOf(":") != -1)
                        {
                            desc = desc.substring(desc.indexOf(":") + 1).trim();
                        }
                        name = desc;
                    }
                    else
                    {
                        if (line.indexOf(":") != -1)
                        {
                            line = line.substring(line.indexOf(":") + 1).trim();
                        }
                        name = line;
                    }
                }
                else if (line.startsWith("Version"))
                {
                    version = "-";
                    // "Version : 1.2 Vendor: x" yields "1.2". The value is reset to "-" on every
                    // Version line, so stale text from an earlier package is not reused.
                    if (line.indexOf("Vendor:") != -1)
                    {
                        version = line.substring(0,line.indexOf("Vendor:")).trim();
                        if (version.indexOf(":") != -1)
                        {
                            version = version.substring(version.indexOf(":") + 1).trim();
                        }
                    }
                    else
                    {
                        if (line.indexOf(":") != -1)
                        {
                            line = line.substring(line.indexOf(":") + 1).trim();
                        }
                        version = line;
                    }
                }
                else if (line.toLowerCase().startsWith("install date"))
                {
                    installDate = "-";
                    // The text before "Build Host:" is used when that column is present; otherwise
                    // everything after the first colon is used. Either way it then goes to the
                    // date converter.
                    if (line.indexOf("Build Host:") != -1)
                    {
                        installDate = line.substring(0,line.indexOf("Build Host:")).trim();
                        if (installDate.indexOf(":") != -1)
                        {
                            installDate = installDate.substring(installDate.indexOf(":") + 1).trim();
                        }
                        installDate = convertInstallDateForLinux(installDate);
                    }
                    else
                    {
                        if (line.indexOf(":") != -1)
                        {
                            line = line.substring(line.indexOf(":") + 1).trim();
                        }
                        installDate = convertInstallDateForLinux(line);
                    }
                    measureData.add(installDate);  
                    measureData.add(version);
                    // When a package name repeats, the first entry is kept and later ones are
                    // dropped.
                    if (!actualTable.containsKey(name))
                    {
                        actualTable.put(name,measureData);  // create a measure entry 
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return actualTable;
    }

    /**
     * Tries the rpm format "EEE dd MMM yyyy hh:mm:ss aaa z" first, then falls back to the overload
     * below. Day and month names must match the default locale, because SimpleDateFormat is built
     * without one.
     */
    private String convertInstallDateForLinux(String installDate)
    {
        String formatedinstalldate="";
        try
        {
            installDate =  installDate.trim();
            String pattern = "EEE dd MMM yyyy hh:mm:ss aaa z" ;
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            ParsePosition pos = new ParsePosition(0);
            java.util.Date dateissued = formatter.parse(installDate);
            formatedinstalldate =  new SimpleDateFormat("MM/dd/yyyy").format(dateissued);
        }
        catch(ParseException e)
        {
            formatedinstalldate = convertInstallDateForLinux(installDate, true);
        }
        return formatedinstalldate;
    }

    /**
     * The second pattern, "EEE MMM dd hh:mm:ss yyyy", also covers the other rpm date layout. If it
     * fails too, the trimmed input is returned unchanged, so the result is never empty for
     * non-empty input.
     */
    private String convertInstallDateForLinux(String installDate, boolean flag)
    {
        String formatedinstalldate="";
        
        try
        {
            installDate =  installDate.trim();
            String pattern = "EEE MMM dd hh:mm:ss yyyy" ;
            SimpleDateFormat formatter1 = new SimpleDateFormat(pattern);
            ParsePosition pos = new ParsePosition(0);
            java.util.Date datelastChecked = formatter1.parse(installDate);
            formatedinstalldate = new SimpleDateFormat("MM/dd/yyyy").format(datelastChecked);
        }
        catch(ParseException e)
        {
            System.out.println(e);
            formatedinstalldate = installDate;
        }        
        return formatedinstalldate;
    }
    
    //-------------------------------------------------------------------------
    // Get the software list from Solaris
    //-------------------------------------------------------------------------
    public Hashtable getActualResultsOnSolaris()
    {
        // Relies on pkginfo -l printing PKGINST before NAME, and VERSION before INSTDATE, within
        // each package block. NAME starts a new entry and INSTDATE stores it.
        Hashtable actualTable = new Hashtable();
        try
        {
            String commandName = "pkginfo";
            cmdToExec = new String (commandName + " -i -l | egrep 'PKGINST|NAME|VERSION|INSTDATE'");
            ArrayList results = execCommand(cmdToExec);
            if ( (results == null) || (results.size() == 0) )
            {
                return null;
            }
            ArrayList measureData = null;
            String name = "";
            String installDate = "";
            String version ="";
            String pkgInst = "";
            // This list is used only if an INSTDATE line comes before any NAME line; in that case
            // it is stored under the empty name.
            measureData = new ArrayList();

            for ( int ctr = 0; ctr < results.size(); ctr++)
            {
                String line = (String) results.get(ctr);
                line = line.trim();

                if (line.startsWith("VERSION"))
                {
                    version = line.substring(line.indexOf(":") + 1).trim();
                }
                if (line.startsWith("INSTDATE"))
                {
                    installDate = line.substring(line.indexOf(":") + 1).trim();
                    installDate = convertInstallDateForSolaris(installDate);
                    measureData.add(installDate);
                    measureData.add(version);
                    // Unlike the Linux method, a repeated key replaces the earlier entry.
                    actualTable.put(name,measureData);  // create a measure entry 
                }
                if (line.startsWith("PKGINST"))
                {
                    pkgInst = line.substring(line.indexOf(":") + 1).trim();
                }
                if (line.startsWith("NAME"))
                {
                    name = line.substring(line.indexOf(":") + 1).trim();
                    // The key joins the display name and the package instance: NAME "Tools" after
                    // PKGINST "SUNWt" gives "Tools:SUNWt", which keeps packages with the same
                    // display name apart.
                    name = name + ":" + pkgInst;
                    measureData = new ArrayList();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return actualTable;
    }

    private String convertInstallDateForSolaris(String installDate)
    {
        String formatedinstalldate="";
        try
        {
            installDate =  installDate.trim();
            // Expects the pkginfo INSTDATE layout "MMM dd yyyy hh:mm"; when parsing fails, the raw
            // text is returned.
            String pattern = "MMM dd yyyy hh:mm" ;
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            ParsePosition pos = new ParsePosition(0);
            java.util.Date dateissued = formatter.parse(installDate);
            formatedinstalldate =  new SimpleDateFormat("MM/dd/yyyy").format(dateissued);
        }
        catch(ParseException e)
        {
            System.out.println(e);
            formatedinstalldate = installDate;
        }
        return formatedinstalldate;
    }
//    *****************************************************************************
    
    //-------------------------------------------------------------------------
    // Get the software list from AIX
    //-------------------------------------------------------------------------
    public Hashtable getActualResultsOnAix()
    {
        // The lslpp output is cut to colon fields 2, 3, 7 and 8, so each line starts with fileset,
        // version and date. Packages are grouped by the part of the fileset before its first dot.
        Hashtable actualTable = new Hashtable();
        try
        {
            String commandName = new String ("lslpp -hc | cut -d ':' -f2,3,7,8 | egrep -v 'Fileset|devices|printers'");
            ArrayList results = null;
            String prevLpp = "";
            String lpp = "";
            String name = "" ;
            String installDate ="";
            ArrayList measureData = null;
            results = execCommand(commandName);
            if ( (results == null) || (results.size() == 0) )
            {
                return null;
            }
            for ( int ctr = 0; ctr < results.size(); ctr++)
            {
                String line = (String) results.get(ctr);
                line = line.trim();
                 StringTokenizer str=new StringTokenizer(line,":");
                 measureData = new ArrayList();
                 if(str.hasMoreTokens())
                 {
                    lpp = (String) str.nextToken();
                    // The first line seeds prevLpp. Further lines for the same fileset are parsed
                    // again, and each new entry replaces the previous one under the same key.
                    if (prevLpp.length() == 0)
                    {
                        prevLpp = lpp;
                        name = getMeasureTable(lpp,str,measureData);
                    }
                    else
                    {
                        if (prevLpp.equals(lpp))
                        {
                            prevLpp = lpp;
                            name = getMeasureTable( lpp, str,measureData);
                        }
                        else
                        {
                            String prevToken = "";
                            String currentToken = "";
                            if ((prevLpp.indexOf(".")) >=0)
                            {
                                prevToken = prevLpp.substring(0,prevLpp.indexOf("."));
                            }
                            else
                            {
                                prevToken = prevLpp;
                            }
                            if ((lpp.indexOf(".")) >=0)
                            {
                                currentToken = lpp.substring(0,lpp.indexOf("."));
                            }
                            else
                            {
                                currentToken = lpp;
                            }
                            // A different fileset with the same prefix as the previous one is
                            // skipped without storing anything. For example, "bos.net" after
                            // "bos.rte" keeps the "bos" entry already stored.
                            if (prevToken.equals(currentToken))
                            {
                                continue;
                            }
                            else
                            {
                                prevLpp = lpp;
                                name = getMeasureTable( lpp, str,measureData);
                            }
                        }
                    }
                }
                // Stored under the prefix returned by getMeasureTable; a new list is created for
                // every line, so entries never share a list.
                actualTable.put(name,measureData);  // create a measure entry 
           }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return actualTable;
    }
    /**
     * Returns the fileset's text before its first dot as the key, and reads the next two colon
     * fields as version and date. Only the key assignment depends on the if; the two reads always
     * run. A line with fewer fields makes nextToken throw, which ends the caller's loop in its
     * catch.
     */
    private String getMeasureTable(String installedName, StringTokenizer str,ArrayList measureData)
    {
        String to = "";
        String from = "";
        String installDate = "";
        StringTokenizer Tokens = new StringTokenizer(installedName,".");
        String upgradeTo = "";
        if(Tokens.hasMoreTokens())
            upgradeTo = (String) Tokens.nextToken();
            String version =(String) str.nextToken();
            installDate =(String) str.nextToken();
            installDate = convertInstallDateForAix(installDate);
            measureData.add(installDate);
            measureData.add(version);
        return upgradeTo;
    }
   
    private String convertInstallDateForAix(String installDate)
    {
        String formatedinstalldate="";
        try
        {
            installDate =  installDate.trim();
            // Two-digit years are placed by SimpleDateFormat within 80 years before and 20 years
            // after the time the formatter is created.
            String pattern = "MM/dd/yy" ;
            SimpleDateFormat formatter1 = new SimpleDateFormat(pattern);
            ParsePosition pos = new ParsePosition(0);
            java.util.Date datelastChecked = formatter1.parse(installDate);
            formatedinstalldate = new SimpleDateFormat("MM/dd/yyyy").format(datelastChecked);
        }
        catch(ParseException e)
        {
            System.out.println(e);
            formatedinstalldate = installDate;
        }
        return formatedinstalldate;
    }
    
//    *****************************************************************************    
    //-------------------------------------------------------------------------
    // Get the software list from HP Unix
    //-------------------------------------------------------------------------
    public Hashtable getActualResultsOnHPUnix()
    {
        Hashtable actualTable = new Hashtable();
        try
        {
            ArrayList results = null;
            String name    = "";
            String version = "-";
            ArrayList measureData = null;
            // Runs swlist, drops lines containing "#", squeezes runs of tabs into single colons,
            // and keeps field 2.
            results = execCommand(new String ("/usr/sbin/swlist | grep -v '#' | tr -s '\t' ':' | cut -d ':' -f2"));
            if ( (results == null) || (results.size() == 0) )
            {
                return null;
            }

            for ( int ctr = 0; ctr < results.size(); ctr++)
            {
                String line = (String) results.get(ctr);
                // The WARNING and leading-space tests run before trim, so indented lines are
                // skipped.
                if (line.startsWith("WARNING:"))
                    continue;
                if (line.startsWith(" "))
                    continue;
                line = line.trim();
                // Only lines with a space form an entry. The first token is the version, and the
                // remaining tokens are joined without spaces: "1.0 Some Product" gives name
                // "SomeProduct" and version "1.0".
                if (line.indexOf(" ") >=0)
                {

                    StringTokenizer str=new StringTokenizer(line);
                    version = (String)str.nextToken() ;
                    name = (String)str.nextToken() ;
                    while(str.hasMoreTokens() )
                    {
                        name = name + (String)str.nextToken();
                    }
                     measureData = new ArrayList();
                    // swlist gives no install date here, so "-" fills the date slot and the value
                    // layout matches the other platforms.
                    measureData.add("-");
                    measureData.add(version);
                    actualTable.put(name,measureData);  // create a measure entry 
                }
            }
         }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return actualTable;
    }
    
    //-------------------------------------------------------------------------
    // Get the software list from Tru64 Unix
    //-------------------------------------------------------------------------
    public Hashtable getActualResultsOnTru64()
    {
        // Returns null, the same value the other methods return when their command gives no
        // output.
        return null;
    }

    //-------------------------------------------------------------------------
    // Main method.  This is for stand-alone testing only.
    //-------------------------------------------------------------------------
    public static void main(String[] argv)
    {
       String access_m       = "ssh";
        String host           = "192.168.10.12";
        int    port           = 22;
        String    username       = "monitor_user";
        String    password         = "PASSWORD_PLACEHOLDER";
        
        // Runs only the Linux listing over ssh on port 22 and prints the resulting table.
        SoftwareListGeneric measure = new SoftwareListGeneric(access_m, host, port, username, password);
            Hashtable actualResults = null;
            actualResults = measure.getActualResultsOnLinux();
        
        System.out.println(actualResults); 
    }
}
