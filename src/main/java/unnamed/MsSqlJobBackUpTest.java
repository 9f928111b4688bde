/*
 * Collects, for a SQL Server instance, the most recent backups recorded in msdb within the last
 * month, either per database or per database and backup type. For each row it reports three
 * measures and a detail line. The constructor reads the connection parameters and turns the
 * include and exclude settings into lowercase "db" or "db:type" keys. computeMeasures then sets up
 * connection options once, checks the server version and, after that succeeds, whether Always On
 * is enabled. It runs the queries, filters rows against those keys and hands each row to
 * addNewMeasure. Labels registered in earlier calls are kept in infoCaseList and infoCaseHash, so
 * names that differ only in letter case get distinct "__Copy" labels, while jobBackpDDHash
 * collects detail lines until freeTest replaces it.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlJobBackUpTest extends GenericTest
{
    /**
     * Connection settings read in the constructor; each becomes an empty string when the parameter
     * is absent or given as NULL or none.
     */
    private String user             = "";
    private String passwd           = "";
    private String instance         = "";
    private String domain           = "";
    /**
     * Passed to ConnectionManager as given; the constructor rewrites y or yes to true and leaves
     * any other value unchanged.
     */
    private String ssl              = "false";
    int defValue                    = -1;

    /**
     * Set from the isntlmv2 parameter, which counts as true for true, yes or y in any letter case
     * after trimming.
     */
    private boolean isNTLMv2        = false;

    /**
     * Option string returned by ConnectionManager.establishConnection on the first computeMeasures
     * call and passed back to it for every later version check and connection.
     */
    public String useoption = "";

    /**
     * Connection properties built once, together with useoption, and reused for each connection.
     */
    private Properties infoProperties;
    /**
     * Separator between the fields of a detail line, shared by all instances; it starts empty and
     * is filled once from EgTesterInfo while holding fieldSepLock.
     */
    private static String fieldSep     = new String("");
    /**
     * Lock object for the one-time loading of fieldSep; created with new String, so it is a
     * distinct object and not a shared interned literal.
     */
    private static String fieldSepLock = new String("x");

    /**
     * Maps each reported label, the name passed to addNewMeasure, to a one-element list holding
     * its detail line; entries build up across calls until freeTest replaces the table.
     */
    public Hashtable jobBackpDDHash    = new Hashtable();

    /**
     * Seconds passed to ConnectionManager for connecting and version checks; 120 when the
     * parameter is missing or not an integer.
     */
    private int timeoutSecs = 120;
    /**
     * When true, rows and filter keys are per database and backup type (db:type); when false, per
     * database only.
     */
    private boolean isBackupTypeInfo = false;

    /**
     * Lowercase filter keys built in the constructor: bare database names when isBackupTypeInfo is
     * false, otherwise db:type pairs; an empty include list lets every database through.
     */
    private ArrayList includeDBList = new ArrayList();
    private ArrayList excludeDBList = new ArrayList();
    /**
     * Type labels used to expand a bare name or a * type into one key per type; a generated key
     * only matches a row when its text equals that row's lowercased type label from the backup
     * query.
     */
    ArrayList defaultBakupTypeList = new ArrayList();

    /**
     * Maps a lowercased database label to every letter-case variant of it seen so far, in order of
     * first appearance; its size gives the next __Copy number.
     */
    private Hashtable infoCaseHash = new Hashtable();
    /**
     * Every label already handed to addNewMeasure, either the name itself or name__CopyN; kept
     * across calls so each name keeps the same label.
     */
    private ArrayList infoCaseList = new ArrayList();
    /**
     * Result of the one-time Always On check; when true, interval values are set to -5 for
     * databases whose replica is not preferred for backups.
     */
    private boolean isAlwysOnValidTest = false;
    private boolean alwysOnCheckDone=false;

    /**
     * The version check repeats on each call until ConnectionManager returns a productSeries;
     * after that isvalidTest stays fixed for the life of the object.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    /**
     * True until the first computeMeasures call sets up the connection options.
     */
    private boolean isInfoCheck = true;

    /**
     * Reads the test parameters and builds the filter lists once; computeMeasures relies on
     * isBackupTypeInfo and these lists keeping the values set here.
     */
    public MsSqlJobBackUpTest(String [] args)
    {
        super(args);

        // Three measures per row: backup type code, backup duration and interval since the last
        // backup, in the order used by the value lists passed to addNewMeasure.
        setMeasureCount(3);

        // Any exception here is logged and leaves the fields assigned so far; fields not yet
        // reached keep their declared defaults.
        try
        {
            user      = getValueForParam("user");
            passwd    = getValueForParam("password");
            instance  = getValueForParam("instance");
            domain    = getValueForParam("domain");
            ssl       = getValueForParam("ssl");
            portNo    = getValueForParam("port");

            isNewDynamicInfoTest = true;

            // Null, NULL and none all mean no user; the same rule applies to password, instance
            // and domain below.
            if ( (user == null) || user.equalsIgnoreCase("NULL") ||
                user.equalsIgnoreCase("none") )
            {
                user = "";
            }

            if ( (passwd == null) || passwd.equalsIgnoreCase("NULL") ||
                passwd.equalsIgnoreCase("none") )
            {
                passwd = "";
            }

            if ( (instance == null) || instance.equalsIgnoreCase("NULL") ||
                instance.equalsIgnoreCase("none") )
            {
                instance = "";
            }

            if ( (domain == null) || domain.equalsIgnoreCase("NULL") ||
                domain.equalsIgnoreCase("none") )
            {
                domain = "";
            }

            String tempisntlmv2 = getValueForParam("isntlmv2");

            if(tempisntlmv2 != null && ((tempisntlmv2.trim()).equalsIgnoreCase("true") || (tempisntlmv2.trim()).equalsIgnoreCase("yes") || (tempisntlmv2.trim()).equalsIgnoreCase("y")))
               isNTLMv2 = true;
            else
               isNTLMv2 = false;

            // Only y or yes are rewritten; true, false or any other text passes through unchanged.
            if(ssl != null && ( ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
                ssl = "true";

            String timeout = getValueForParam("timeout(seconds)");

            // A missing timeout falls back to 120, and a non-numeric one is caught below and also
            // gives 120, so timeoutSecs is set on both paths.
            if ( (timeout == null) || timeout.equalsIgnoreCase("NULL") ||
                timeout.equalsIgnoreCase("none") )
            {
                timeout = "120";
            }

            try
            {
                timeoutSecs = Integer.parseInt(timeout);
            }
            catch(Exception e)
            {
                timeoutSecs = 120;
            }

            String tempbackupTypeInfo = getValueForParam("Backup_type_info");

            // Parsed with the same true/yes/y rule as isntlmv2; it must be set before the include
            // and exclude lists are built, because it decides whether bare names are expanded into
            // types.
            if(tempbackupTypeInfo != null && ((tempbackupTypeInfo.trim()).equalsIgnoreCase("true") || (tempbackupTypeInfo.trim()).equalsIgnoreCase("yes") || (tempbackupTypeInfo.trim()).equalsIgnoreCase("y")))
               isBackupTypeInfo = true;
            else
               isBackupTypeInfo = false;


            String tempIncludeDB = getValueForParam("include_db");
            String tempExcludeDB = getValueForParam("exclude_db");

            // Missing include or exclude values become none, which skips parsing and leaves that
            // list empty.
            if ( (tempIncludeDB == null) || tempIncludeDB.equalsIgnoreCase("NULL") ||
                tempIncludeDB.equalsIgnoreCase("none") )
            {
                tempIncludeDB = "none";
            }
            if ( (tempExcludeDB == null) || tempExcludeDB.equalsIgnoreCase("NULL") ||
                tempExcludeDB.equalsIgnoreCase("none") )
            {
                tempExcludeDB = "none";
            }

            defaultBakupTypeList.add("full");
            defaultBakupTypeList.add("diff-database");
            defaultBakupTypeList.add("t-log");
            defaultBakupTypeList.add("file/filegroup");
            defaultBakupTypeList.add("differential file");
            defaultBakupTypeList.add("partial");
            defaultBakupTypeList.add("differential partial");

            // The whole value is lowercased and split on commas, and blank entries are skipped.
            // For example, with isBackupTypeInfo true, "Sales:Full, HR" gives sales:full, then
            // hr:full, hr:diff-database and one key for each of the other five labels.
            if(tempIncludeDB != null && (!tempIncludeDB.equalsIgnoreCase("none")))
            {
                String includeDBTemp = tempIncludeDB.toLowerCase();

                StringTokenizer strToken   = new StringTokenizer(includeDBTemp,",");

                while(strToken.hasMoreTokens())
                {

                    String pId = strToken.nextToken();

                    if( pId!=null && pId.trim().length()>0)
                        {
                            String peer = pId.trim();
                            // An entry with a colon names a type; it is kept only when
                            // StringTokenizer yields exactly two tokens, so a:b:c or a: is
                            // dropped, and empty pieces such as in a::b are skipped by the
                            // tokenizer.
                            if(peer.indexOf(":")>-1)
                            {
                                StringTokenizer strToken1   = new StringTokenizer(peer,":");
                                String temp_backup_db      = "";
                                String temp_backup_type      = "";

                                if(strToken1.countTokens() == 2)
                                {
                                    // With exactly two tokens this loop body runs once, reading
                                    // the database and then the type.
                                    while(strToken1.hasMoreTokens())
                                    {
                                        temp_backup_db = strToken1.nextToken();
                                        temp_backup_type = strToken1.nextToken().toLowerCase();
                                    }

                                    // A * type expands to one key per default label.
                                    if(temp_backup_type.equalsIgnoreCase("*"))
                                    {
                                        for(int j=0; j<defaultBakupTypeList.size(); j++)
                                        {
                                            String type_i = (String)defaultBakupTypeList.get(j);
                                            includeDBList.add(temp_backup_db+":"+type_i);
                                        }
                                    }
                                    else
                                    {
                                        includeDBList.add(temp_backup_db+":"+temp_backup_type);
                                    }
                                }
                            }
                            else
                            {
                                // A bare name is expanded to every default type when type-level
                                // data is collected, because rows are then matched as db:type;
                                // otherwise the bare name itself is the key.
                                if(isBackupTypeInfo)
                                {
                                    for(int j=0; j<defaultBakupTypeList.size(); j++)
                                    {
                                        String type_i = (String)defaultBakupTypeList.get(j);
                                        includeDBList.add(peer+":"+type_i);
                                    }
                                }
                                else
                                {
                                    includeDBList.add(peer);
                                }
                            }
                        }
                }
            }

            // Exclude entries follow the same parsing and expansion rules as include entries.
            if(tempExcludeDB != null && (!tempExcludeDB.equalsIgnoreCase("none")))
            {
                String excludeDBTemp = tempExcludeDB.toLowerCase();

                StringTokenizer strToken   = new StringTokenizer(excludeDBTemp,",");

                while(strToken.hasMoreTokens())
                {

                    String pId = strToken.nextToken();

                    if( pId!=null && pId.trim().length()>0)
                        {
                            String peer = pId.trim();
                            if(peer.indexOf(":")>-1)
                            {
                                StringTokenizer strToken1   = new StringTokenizer(peer,":");

                                String temp_backup_db      = "";
                                String temp_backup_type      = "";
                                if(strToken1.countTokens() == 2)
                                {
                                    while(strToken1.hasMoreTokens())
                                    {
                                        temp_backup_db = strToken1.nextToken();
                                        temp_backup_type = strToken1.nextToken().toLowerCase();
                                    }
                                    if(temp_backup_type.equalsIgnoreCase("*"))
                                    {
                                        String type_i = "";
                                        for(int j=0; j<defaultBakupTypeList.size(); j++)
                                        {
                                            type_i = (String)defaultBakupTypeList.get(j);
                                            excludeDBList.add(temp_backup_db+":"+type_i);
                                        }
                                    }
                                    else
                                    {
                                        excludeDBList.add(temp_backup_db+":"+temp_backup_type);
                                    }
                                }
                            }
                            else
                            {
                                if(isBackupTypeInfo)
                                {
                                    String temp_backup_db      = "";
                                    for(int j=0; j<defaultBakupTypeList.size(); j++)
                                    {
                                        String type_i = (String)defaultBakupTypeList.get(j);
                                        excludeDBList.add(peer+":"+type_i);
                                    }
                                }
                                else
                                {
                                    excludeDBList.add(peer.toLowerCase());
                                }
                            }
                        }
                }
            }

            if (isPassive)
            {
                defValue = -5;
            }

            // Double-checked loading: the unsynchronized test avoids taking the lock once the
            // separator is set, and the second test inside the lock keeps two constructors from
            // both loading it.
            if (fieldSep.length() == 0)
            {
                synchronized (fieldSepLock)
                {
                    if (fieldSep.length() == 0)
                    {
                        EgTesterInfo et = new EgTesterInfo("agent");
                        fieldSep        = et.getDDSeparator1();
                    }
                }
            }
            needAgentlessDD = true ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("ERROR:",entity + " exception happened in constructor for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
        }
    }

    /**
     * Runs one collection cycle. Connection options are set up only on the first call, and the
     * version and Always On checks run only until they succeed. Each call opens a new connection,
     * and the finally block closes it on every path out of the try.
     */
    public void computeMeasures( Hashtable context )
    {
        if (isInfoCheck)
        {
            System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

            // Cleared first, so connection options are fetched only once per test object.
            isInfoCheck = false;

            useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
            infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
        }

        Connection connection  = null;
        ResultSet set          = null;
        Statement statement      = null;

        String htmlLog   = "";
        String errorlog       = "";
        double alwaysOnEnabled = -5.0;
        double AlwaysOn = -5.0;
        String availabilityGroup ="";
        String upperLayoutTable   = "";
        double dynamicTest = -5.0;
        ArrayList measList   = new ArrayList();

        try
        {

            HashMap versionMap = null;
            /* Connection check for SQL Server specific context values */
            if(!validCheckDone)
            {
                versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
                System.out.println(entity+"  from[ConnectionManager]--versionMap :"+versionMap+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                // productSeries is read as the number before its first dot. For example, 13.0.5026
                // gives 13, which is above 10 and enables the Always On check, while 10.50.6000
                // gives 10 and disables it. Without a productSeries, the call returns with no
                // measures and validCheckDone stays false, so the check runs again next time.
                if(versionMap != null && versionMap.size() >0 && versionMap.containsKey("productSeries"))
                {
                    String productSer = (String)versionMap.get("productSeries");
                    if(Integer.parseInt(productSer.substring(0,productSer.indexOf("."))) >10 )
                    {
                        isvalidTest = true;
                    }
                    else
                    {
                        isvalidTest = false;
                    }
                    validCheckDone=true;

                }
                else { return; }

            }

            // A fresh connection for each call; a null result ends the call without measures.
            connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
            if ( connection == null )
            {
                logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                return;
            }

            try
            {
                statement = connection.createStatement();
                // Each query on this statement may run at most 15 seconds, independent of
                // timeoutSecs.
                statement.setQueryTimeout(15);
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
                logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e1.toString());
                closeStmt(statement);
                closeConn(connection);
                return;
            }

            double isAlwaysOn = -5.0;

            // Runs once, and only on servers that passed the version check; otherwise
            // isAlwysOnValidTest stays false.
            if(!alwysOnCheckDone && isvalidTest)
            {
                try
                {
                    String temp_alwaysonqry = "";
                    // Only the first column, IsHadrEnabled, is read. CONVERT pads it to 20
                    // characters, which Double.parseDouble accepts because it ignores surrounding
                    // whitespace.
                    temp_alwaysonqry = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";

                    set = statement.executeQuery(temp_alwaysonqry);

                    while(set.next())
                    {
                        String alwaysonStatus = set.getString(1);
                        if(alwaysonStatus != null && alwaysonStatus.length()>0)
                        {
                                isAlwaysOn = stringToDouble( alwaysonStatus ) ;
                        }
                    }
                    closeRs(set); set = null;
                }
                catch(Exception ex)
                {
                    logToErrorFile("Error :",entity+"  Always on availability check query targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
                    ex.printStackTrace();
                }
                // A failed query or an unparsable value leaves isAlwaysOn at -5, so the check is
                // still marked done, with Always On treated as disabled.
                if(isAlwaysOn == 1)
                {
                    isAlwysOnValidTest = true;
                }
                else
                {
                    isAlwysOnValidTest = false;
                }
                alwysOnCheckDone = true;
            }
            System.out.println(entity+" :isAlwysOnValidTest:: "+isAlwysOnValidTest+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

            // Both queries take msdb backup history that finished within the last month, translate
            // the type code into a label and keep row 1 of a ROW_NUMBER ordered by newest finish.
            // With type info, numbering restarts per database and type, giving the latest row of
            // each type; otherwise it yields the newest backup of any type per database.
            String qu = "";
            if(isBackupTypeInfo)
            {
                // Query to get Job Backup latest Info per db under Backup type title
                qu = "select database_name, backupname, user_name,server_name, backuptype,LastSuccessfulBackupDate, IntervalSinceLastBackup, backup_duration_seconds, backup_start_date, backup_finish_date " +
                    "  from (Select " +
                    "  b.database_name as database_name,b.name as 'backupname',b.user_name,b.server_name,backuptype = CASE " +
                    "WHEN b.type = 'D' THEN 'Full' WHEN b.type = 'I' THEN 'Diff-database' WHEN b.type = 'L' THEN 'T-Log' WHEN b.type = 'F' THEN 'File/Filegroup' " +
                    "WHEN b.type = 'G' THEN 'Diff-File' WHEN b.type = 'P' THEN 'Partial' WHEN b.type = 'Q' THEN 'Diff-partial' " +
                    "END,(backup_finish_date) as 'LastSuccessfulBackupDate',(DATEDIFF(SECOND,(backup_finish_date),GETDATE())) as [IntervalSinceLastBackup],(DATEDIFF(SECOND,(backup_start_date),(backup_finish_date))) as [backup_duration_seconds]," +
                    "(backup_start_date),(backup_finish_date) backup_finish_date,ROW_NUMBER() OVER(Partition by b.database_name,b.type ORDER BY backup_finish_date desc) AS Row_Number " +
                    "From msdb..backupset b where backup_finish_date> DATEADD(MONTH,-1, sysdatetime()))c where c.Row_Number=1";

            }
            else
            {
                // Query to get Job Backup latest Info per db
                qu = "select database_name, backupname, user_name,server_name, backuptype,LastSuccessfulBackupDate, IntervalSinceLastBackup, backup_duration_seconds, backup_start_date, backup_finish_date " +
                    "  from (Select " +
                    "  b.database_name as database_name,b.name as 'backupname',b.user_name,b.server_name,backuptype = CASE " +
                    "WHEN b.type = 'D' THEN 'Full' WHEN b.type = 'I' THEN 'Diff-database' WHEN b.type = 'L' THEN 'T-Log' WHEN b.type = 'F' THEN 'File/Filegroup' " +
                    "WHEN b.type = 'G' THEN 'Diff-File' WHEN b.type = 'P' THEN 'Partial' WHEN b.type = 'Q' THEN 'Diff-partial' " +
                    "END,(backup_finish_date) as 'LastSuccessfulBackupDate',(DATEDIFF(SECOND,(backup_finish_date),GETDATE())) as [IntervalSinceLastBackup],(DATEDIFF(SECOND,(backup_start_date),(backup_finish_date))) as [backup_duration_seconds]," +
                    "(backup_start_date),(backup_finish_date) backup_finish_date,ROW_NUMBER() OVER(Partition by b.database_name ORDER BY backup_finish_date desc) AS Row_Number " +
                    "From msdb..backupset b where backup_finish_date> DATEADD(MONTH,-1, sysdatetime()))c where c.Row_Number=1";
            }

                // Labels already emitted in this call; a later row with the same label is skipped.
                ArrayList dbList = new ArrayList();

                System.out.println(entity+" selectQuery::"+qu+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                System.out.println(entity+" isBackupTypeInfo::"+isBackupTypeInfo+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                System.out.println(entity+" :excludeDBList::"+excludeDBList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                System.out.println(entity+" :includeDBList::"+includeDBList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                // Databases in the SIMPLE recovery model; in type-level mode their T-Log rows are
                // dropped. The match against the row's database name is an exact, case-sensitive
                // list lookup.
                String recoveryTypeQuery = "select name from sys.databases where recovery_model_desc='SIMPLE'";
                System.out.println(entity+"::recoveryTypeQuery::"+recoveryTypeQuery);
                set = statement.executeQuery(recoveryTypeQuery);
                String rec_db_name = "";
                ArrayList recoverySimpleDbList = new ArrayList();
                while(set.next())
                {
                    recoverySimpleDbList.add(set.getString(1));
                }
                closeRs(set);
                System.out.println(entity+" :recoverySimpleDbList:: "+recoverySimpleDbList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                set = statement.executeQuery(qu);

                String backupInfo = "";

                // Detail lines of this call keyed by label; each is copied into jobBackpDDHash
                // under the final, case-adjusted label.
                Hashtable reportLastbackup = new Hashtable();
                // Each entry is [label, [type code, duration, interval]], the form handed to
                // addNewMeasure.
                ArrayList tempMeasList = new ArrayList();
                // Used only when Always On is enabled: entries of [database, label, type code,
                // duration, interval], held back until the preferred-replica check below.
                ArrayList backupMeasureList = new ArrayList();
                // Distinct database names of accepted rows, used for the preferred-replica
                // queries.
                ArrayList backupDbList = new ArrayList();
                double backupType = -5.0;
                double backupDurationInHours = -5.0;
                double intervalSinceLastBackup = -5.0;

                while(set.next())
                {
                    String dbName = set.getString(1);
                    String backupName = set.getString(2);
                    String userName = set.getString(3);
                    String backupServerName = set.getString(4);
                    String backupTypeName = set.getString(5);
                    String lastBackupDate = set.getString(6);
                    // Column 7 is the seconds from the backup finish to now, and column 8 the
                    // seconds from start to finish.
                    double intervalSinceStartBackup = set.getDouble(7);
                    double backupDurationInSeconds = set.getDouble(8);
                    String backupStartDate = set.getString(9);
                    String backupFinishDate = set.getString(10);


                    // Both values are divided by 60; for example, 5400 seconds becomes 90 here.
                    backupDurationInHours = backupDurationInSeconds/60;
                    intervalSinceLastBackup = intervalSinceStartBackup/60;

                    // Detail fields are taken before the row is filtered; null or blank ones
                    // become a dash.
                    String ddvalue1 = getDDValue(backupName);
                    String ddvalue2 = getDDValue(userName);
                    String ddvalue3 = getDDValue(backupServerName);
                    String ddvalue4 = getDDValue(lastBackupDate);
                    String ddvalue5 = getDDValue(backupStartDate);
                    String ddvalue6 = getDDValue(backupFinishDate);

                    // Rows without a database name are skipped before any filtering.
                    if( dbName==null || dbName.trim().length() < 1 ) { continue; }
                    dbName = dbName.trim();

                    if(isBackupTypeInfo)
                    {
                        if( backupTypeName==null || backupTypeName.length() <= 0 ) { continue; }
                        backupTypeName = backupTypeName.trim();
                        backupInfo = dbName+":"+backupTypeName;
                        // A row is dropped when an include list exists and lacks the lowercased
                        // db:type key, when the exclude list has that key, or when the database
                        // uses SIMPLE recovery and the type is T-Log. For example, with the
                        // include list [sales:full], Sales with type Full gives sales:full and
                        // passes, while Sales with T-Log is dropped.
                        if((includeDBList!=null && includeDBList.size() > 0 && !includeDBList.contains(backupInfo.toLowerCase()))
                            || (excludeDBList!=null && excludeDBList.size()>0 && excludeDBList.contains(backupInfo.toLowerCase())
                            || (recoverySimpleDbList!=null && recoverySimpleDbList.size()>0 && recoverySimpleDbList.contains(dbName) && backupTypeName.equalsIgnoreCase("t-log")))
                            )
                        {
                            continue;
                        }
                        else
                        {
                            // In type-level mode the type code measure is -5 for every row, and
                            // the label carries the type instead.
                            backupType = -5;
                        }
                    }
                    else
                    {
                        // Per-database mode filters on the lowercased name alone. It then encodes
                        // the newest backup's label as 1 to 7 in the order Full, Diff-database,
                        // T-Log, File/Filegroup, Diff-File, Partial, Diff-partial, and any other
                        // label drops the row.
                        backupInfo = dbName;
                        if((includeDBList!=null && includeDBList.size() > 0 && !includeDBList.contains(dbName.toLowerCase())) || (excludeDBList!=null && excludeDBList.size()>0 && excludeDBList.contains(dbName.toLowerCase())) )
                        {
                            continue;
                        }
                        else
                        {
                            if(backupTypeName.equalsIgnoreCase("Full"))
                            {
                                backupType = 1.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("Diff-Database"))
                            {
                                backupType = 2.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("T-Log"))
                            {
                                backupType = 3.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("File-FileGroup") || backupTypeName.equalsIgnoreCase("File/FileGroup"))
                            {
                                backupType = 4.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("Diff-File"))
                            {
                                backupType = 5.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("Partial"))
                            {
                                backupType = 6.0;
                            }
                            else if(backupTypeName.equalsIgnoreCase("Diff-Partial"))
                            {
                                backupType = 7.0;
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }

                    // The label check keeps only the first row for each label; the database list
                    // is maintained separately because several labels can share one database.
                    if(dbList!=null && !dbList.contains(backupInfo))
                    {

                        if(backupDbList!=null && !backupDbList.contains(dbName))
                        {
                            backupDbList.add(dbName);
                        }

                        // Seven fields joined by fieldSep: backup name, type label, user, server,
                        // last successful backup, start and finish.
                        String backupHistDD = ddvalue1+fieldSep+backupTypeName+fieldSep+ddvalue2+fieldSep+ddvalue3+fieldSep+ddvalue4+fieldSep+ddvalue5+fieldSep+ddvalue6;

                        System.out.println(entity+" :::ddLine::"+backupHistDD);
                        ArrayList ddList = new ArrayList();
                        ddList.add(backupHistDD);

                        System.out.println(entity+" :backupDurationInHours::"+backupDurationInHours);
                        System.out.println(entity+" :intervalSinceLastBackup::"+intervalSinceLastBackup);
                        System.out.println(entity+" :backupInfo::"+backupInfo+":measure added in addNewMeasure()::"+measList);

                        // Stored under the label, which is the same string later found at position
                        // 0 of each tempMeasList entry and used for the lookup.
                        reportLastbackup.put(backupInfo,ddList);
                        ArrayList measInfo = new ArrayList();
                        // With Always On, the raw values are parked in backupMeasureList;
                        // otherwise the entry is built in its final form right away.
                        if(isAlwysOnValidTest)
                        {
                            measInfo.add(dbName);
                            measInfo.add(backupInfo);
                            measInfo.add(new Double(backupType));
                            measInfo.add(new Double(backupDurationInHours));
                            measInfo.add(new Double(intervalSinceLastBackup));
                            backupMeasureList.add(measInfo);
                        }
                        else
                        {
                            measList = new ArrayList();
                            measList.add(new Double(backupType));
                            measList.add(new Double(backupDurationInHours));
                            measList.add(new Double(intervalSinceLastBackup));
                            measInfo.add(backupInfo);
                            measInfo.add(measList);
                            tempMeasList.add(measInfo);
                        }
                        dbList.add(backupInfo);
                    }
                }
                // Closes the main result set before the Always On branch reuses set for its
                // per-database queries.
                closeRs(set);
                System.out.println(entity+" :jobBackpDDHash::"+jobBackpDDHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                System.out.println(entity+" :backupDbList::"+backupDbList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                System.out.println(entity+" :outDataList::"+backupMeasureList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                if(isAlwysOnValidTest)
                {
                    ArrayList backupPreferedDbList = new ArrayList();
                    ArrayList backupUnPreferedDbList = new ArrayList();

                    // One preferred-replica query per accepted database; each status row places
                    // the database in either the preferred or the unpreferred list.
                    if(backupDbList!=null && backupDbList.size()>0)
                    {
                        for(int i=0; i<backupDbList.size();i++)
                        {
                            String backupDbName = (String)backupDbList.get(i);
                            String backupEnabledQuery = "";
                            String backupEnabledStatus  = "";
                            try
                            {
                                // quotes in the database name are doubled for the T-SQL string literal
                                backupEnabledQuery = "SELECT sys.fn_hadr_backup_is_preferred_replica ('"+backupDbName.replace("'", "''")+"')";
                                System.out.println(entity+" :backupEnabledQuery::"+backupEnabledQuery+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                                // fn_hadr_backup_is_preferred_replica reports whether this replica
                                // is preferred for backups of that database; true or 1 marks it
                                // preferred, and any other value unpreferred.
                                set = statement.executeQuery(backupEnabledQuery);

                                while(set.next())
                                {
                                    backupEnabledStatus = set.getString(1);
                                    System.out.println(entity+" :backupDbName::"+backupDbName+" :status::"+backupEnabledStatus+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                                    // A null status throws here and lands in the catch, which also
                                    // counts the database as unpreferred.
                                    if(backupEnabledStatus.equalsIgnoreCase("true") || backupEnabledStatus.equalsIgnoreCase("1"))
                                    {
                                        backupPreferedDbList.add(backupDbName);
                                    }
                                    else
                                    {
                                        backupUnPreferedDbList.add(backupDbName);
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                                logToErrorFile("Error :",entity+" computeMeasures()  exception while running query::"+backupEnabledQuery+":: targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
                                // A failed query counts the database as unpreferred, so its
                                // interval is reported as -5.
                                backupUnPreferedDbList.add(backupDbName);
                            }
                            finally
                            {
                                // set is cleared after closing, so the closeRs calls below and in
                                // finally receive null.
                                if(set!=null)
                                {
                                    closeRs(set);set=null;
                                }
                            }
                        }
                    }
                    // Statement and connection are closed once the replica queries are done; the
                    // finally block closes them again, which JDBC treats as a no-op for already
                    // closed objects.
                    closeRs(set);
                    closeStmt(statement);
                    closeConn(connection);

                    System.out.println(entity+" :backupPreferedDbList::"+backupPreferedDbList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                    System.out.println(entity+" :backupUnPreferedDbList::"+backupUnPreferedDbList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

                    if(backupMeasureList!=null && backupMeasureList.size() > 0)
                    {
                        String dbName = "";
                        String backupDbName = "";
                        double backupTypeInfo = -5.0;
                        double backupDurationInHourInfo = -5.0;
                        double intervalSinceLastBackupInfo = -5.0;
                        for(int i=0; i<backupMeasureList.size(); i++)
                        {
                            // Positions 0 and 1 hold the database and the label; the local names
                            // are the other way round, so backupDbName is the database and dbName
                            // the label.
                            ArrayList measInfo = (ArrayList)backupMeasureList.get(i);
                            backupDbName = (String)measInfo.get(0);
                            dbName = (String)measInfo.get(1);
                            backupTypeInfo = ((Double)measInfo.get(2)).doubleValue();
                            backupDurationInHourInfo = ((Double)measInfo.get(3)).doubleValue();
                            intervalSinceLastBackupInfo = ((Double)measInfo.get(4)).doubleValue();

                            // Only the interval is replaced with -5 for databases this replica is
                            // not preferred for; type and duration are kept.
                            if(backupUnPreferedDbList.contains(backupDbName))
                            {
                                intervalSinceLastBackupInfo = -5.0;
                            }
                            ArrayList tList = new ArrayList();
                            tList.add(new Double(backupTypeInfo));
                            tList.add(new Double(backupDurationInHourInfo));
                            tList.add(new Double(intervalSinceLastBackupInfo));
                            ArrayList temp_oMeasList = new ArrayList();
                            temp_oMeasList.add(dbName);
                            temp_oMeasList.add(tList);
                            tempMeasList.add(temp_oMeasList);
                        }
                    }
                }
                else
                {
                    closeRs(set);
                    closeStmt(statement);
                    closeConn(connection);
                }
            System.out.println(entity+" :outMeasList::"+tempMeasList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            if(tempMeasList!=null && tempMeasList.size() > 0)
            {
                String db_name = "";
                String sub_measInfo_Copy= "";
                ArrayList sub_measInfo_Copy_info= new ArrayList();
                // Each entry is [label, values]; the label is resolved to a registered name before
                // the measure is added.
                for(int k=0; k<tempMeasList.size();k++)
                {
                    ArrayList measInfo = (ArrayList)tempMeasList.get(k);
                    String db  = (String)measInfo.get(0);
                    ArrayList dbMeasure = (ArrayList)measInfo.get(1);
                    String dbLower = db.toLowerCase();
                    // stays true when the info has not been registered yet
                    boolean exactInfo=true;
                    // Looks for a label registered in an earlier row or call. An entry name__CopyN
                    // matches when its part before __ equals db exactly, and a plain entry matches
                    // when the list holds db itself; a match reuses that entry.
                    if(infoCaseList!=null && infoCaseList.size()>0)
                    {
                        for(int a=0;a<infoCaseList.size();a++)
                        {
                            String infoList=(String)infoCaseList.get(a);

                            if(infoList.indexOf("__")>-1)
                            {
                                String exactInfo1=infoList.substring(0,infoList.indexOf("__"));
                                System.out.println("exactInfo::"+exactInfo1);
                                if(db.equals(exactInfo1))
                                {
                                    exactInfo=false;
                                    sub_measInfo_Copy=infoList;
                                    break;
                                }
                            }
                            else
                            {
                                if(infoCaseList.contains(db))
                                {
                                    exactInfo=false;
                                    sub_measInfo_Copy=db;
                                    break;
                                }
                            }
                        }
                    }
                    // A first-seen name is registered. If another letter-case variant already
                    // exists under the same lowercase key, it gets name__CopyN, where N is the
                    // number of variants before it. For example, Sales gives Sales, then SALES
                    // gives SALES__Copy1 and sales gives sales__Copy2.
                    if(exactInfo)
                    {
                        if(infoCaseHash!=null && infoCaseHash.size()>0)
                        {
                            if(infoCaseHash.containsKey(dbLower))
                            {
                                sub_measInfo_Copy_info = (ArrayList)infoCaseHash.get(dbLower);
                                int temp_size = sub_measInfo_Copy_info.size();
                                sub_measInfo_Copy_info.add(db);
                                infoCaseHash.put(dbLower,sub_measInfo_Copy_info);
                                sub_measInfo_Copy = db+"__Copy"+temp_size;
                                infoCaseList.add(sub_measInfo_Copy);
                            }
                            else
                            {
                                sub_measInfo_Copy_info = new ArrayList();
                                sub_measInfo_Copy_info.add(db);
                                infoCaseList.add(db);
                                infoCaseHash.put(dbLower,sub_measInfo_Copy_info);
                                sub_measInfo_Copy = db;
                            }
                        }
                        else
                        {
                            sub_measInfo_Copy_info = new ArrayList();
                            sub_measInfo_Copy_info.add(db);
                            infoCaseHash.put(dbLower, sub_measInfo_Copy_info);

                            infoCaseList.add(db);
                            sub_measInfo_Copy = db;
                        }
                    }
                    // Detail lines are looked up by the original label but stored under the
                    // adjusted one, so jobBackpDDHash and the measures use the same key.
                    if(reportLastbackup!=null && reportLastbackup.size()>0 && reportLastbackup.containsKey(db))
                    {
                        ArrayList dbDD = (ArrayList)reportLastbackup.get(db);
                        System.out.println("INFO::"+db+":ddList:"+dbDD);
                        jobBackpDDHash.put(sub_measInfo_Copy,dbDD);
                    }
                    System.out.println(entity+":Passing measure INFO::"+sub_measInfo_Copy+"::"+dbMeasure+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
                    // The adjusted label is passed with the three values, matching
                    // setMeasureCount(3).
                    addNewMeasure(sub_measInfo_Copy,dbMeasure);
                }
                System.out.println(entity+":infoCaseList::"+infoCaseList);
                System.out.println(entity+":infoCaseHash::"+infoCaseHash);
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the early returns; closing objects already closed
            // above has no effect.
            closeRs(set);
            closeStmt(statement);
            closeConn(connection);
        }
    }

    /**
     * Returns the trimmed value, or a dash for null or blank input, so every detail field has text
     * between separators.
     */
    private String getDDValue(String ddvalue)
    {
        String tempValue = "";
        if(ddvalue == null || ddvalue.trim().length()==0)
        {
            tempValue = "-";
        }
        else
        {
            tempValue = ddvalue.trim();
        }

        return tempValue;
    }

    /**
     * Closes the result set and prints any failure instead of throwing, so cleanup never
     * interrupts the caller; nulling the parameter changes only this local copy, not the caller's
     * variable.
     */
    private void closeRs(ResultSet s)
    {
        if(s != null)
        {
            try
            {
                s.close();
                s = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
     /**
      * Same as closeRs, for statements, but also catching any Throwable, including errors.
      */
     private void closeStmt(Statement s)
     {
         if(s != null)
         {
             try
             {
                 s.close();
                 s = null;
             }
             catch(Exception e)
             {
                 e.printStackTrace();
             }
             catch(Throwable e)
             {
                 e.printStackTrace();
             }
         }
     }
     /**
      * Same as closeStmt, for connections.
      */
     private void closeConn(Connection c)
     {
         if(c != null)
         {
             try
             {
                 c.close();
                 c = null;
             }
             catch(Exception e)
             {
                 e.printStackTrace();
             }
             catch(Throwable e)
             {
                 e.printStackTrace();
             }
         }
     }

    /**
     * Replaces the detail-line table so entries from earlier cycles are dropped; the label
     * registry in infoCaseList and infoCaseHash is kept.
     */
    public void freeTest()
    {
        jobBackpDDHash = new Hashtable();
    }

    /**
     * Parses a number, returning -5 for null or unparsable text; for example "1" gives 1.0 and
     * "abc" gives -5.
     */
    private double stringToDouble( String value )
        {
            double dbValue = -5;

            try
            {
                dbValue = Double.parseDouble( value );
            }
            catch( Exception e )
            {
                dbValue = -5;
            }
            return dbValue;
        }

    /**
     * Builds the test from command-line arguments and runs one collection cycle with an empty
     * context table.
     */
    public static void main( String [] args )
    {
        MsSqlJobBackUpTest  backupTest = new MsSqlJobBackUpTest( args );
        Hashtable subGroupDataHash = new Hashtable();

        backupTest.computeMeasures( subGroupDataHash );
    }

}
