/*
 * Measures blob-store figures for the first configured space. It runs xs login, blob-store-info
 * and logout in one shell line, locally or over SSH through the inherited helpers, and turns the
 * output into nine measures. A login check runs first. A failed login, a failed or empty run, or a
 * blob-set size of zero or less sends nine values of -5 instead. Sizes and the average cleanup
 * time are reported as read, while the five failure counters are reported as their increase since
 * the previous run, which is kept in hshtblPrevMeasList. If the output never reaches 'Avg. cleanup
 * time' under the 'creation of the blob store' heading, no measure is added.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsBlobStoreTest extends HanaXsBase {

    private String strDataColMode = "";
    private String servicePort = "";
    protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";




    private String sys_OS = "";

    /**
     * Hides the base field of the same name; the inherited cmdExecToHanaXSCli reads the base
     * class's timeOut, which the base constructor sets from the parameter.
     */
    private long timeOut = 60;
    private EgUtilities util;

    private static String fieldSep = new String("");
    private static String sync0 = new String ("x");

    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Hides the base mySDF; the inherited printOut keeps formatting with the base class's field.
     */
    public final SimpleDateFormat mySDF = new SimpleDateFormat(HanaXsBlobStoreTest.myDatePattern);

    SimpleDateFormat eGFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public Hashtable ddHash = new Hashtable();

    boolean sapcontrolMode=false;


    SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");//Thu Jul 17 10:59:59 2014
    ArrayList arrServPortList = new ArrayList();
    Hashtable    hshListDD = new Hashtable();
    /**
     * Holds the previous run's nine raw values under the single key 'Prev'. It lives only as long
     * as this instance, so increases are computed only across repeated runs on the same object.
     */
    Hashtable<String, ArrayList> hshtblPrevMeasList = new Hashtable<String, ArrayList>();


    public HanaXsBlobStoreTest(String args[]) {
        super(args);

        setMeasureCount(this.measureCount);
        // Each instance starts without previous values, so its first successful run reports zero
        // increases.
        hshtblPrevMeasList=new Hashtable<String, ArrayList>();


    }



    /**
     * Ignores targetinfo and runs with isRun true, so the values are actually added as measures.
     */
    @Override
    public void computeMeasures(Hashtable targetinfo)
    {

        debugComputeMeasures(true);
    }

    /**
     * With isRun false, the values are only printed and nothing is added; main uses this mode.
     */
    public void debugComputeMeasures(boolean isRun)
    {


        try
        {
            printOut(" HanaXsBlobStoreTest: computeMeasures method started");


            ArrayList aList = null;
            String command=null;
            String status="";


            // only the first configured space is measured
            int i=0;
            // With no spaces configured, nothing runs and no measure is added.
            if(i<arrSpaceList.size())
            {
                String Spacename = (String)arrSpaceList.get(i);
                boolean blnCmd = false;
                // A full login and logout runs first, so the blob-store command is attempted only
                // for a space that can be logged into.
                blnCmd = executeLoginCommand(Spacename);

                boolean blResult=true;

                if(blnCmd)
                {
                    blResult=true;
                }
                else
                {
                    blResult=false;
                    // One -5 for each of the nine measures, added with the space name, unlike the
                    // later paths, which add without it.
                    ArrayList arrDummyValue = new ArrayList();


                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    arrDummyValue.add(new Double(-5));
                    this.printOut("HanaXsBlobStoreTest Hana xs Login failed measureList "+arrDummyValue);
                    if(isRun)
                    {
                        this.addNewMeasure(Spacename, arrDummyValue);
                    }

                }




                if(blResult)
                {

                    // Uses the same quoting as the login check. blob-store-info sits between login
                    // and logout, and ';' lets each step run even if the previous one failed.
                    String strCmdLine=this.xs_path+"xs login -a "+shellQuote(this.cliEndPoint)+" -u "+shellQuote(this.cliuser)+" -p "+shellQuote(this.clipassword)+" -o "+shellQuote(this.organization_name)+" -s "+shellQuote(Spacename)+" --skip-ssl-validation;"+this.xs_path+"xs blob-store-info;"+this.xs_path+"xs logout";

                    printOut("strHanaXSCmd: "+maskPassword(strCmdLine));

                    aList = null;
                    // Any cli_location other than 'local' or 'remote' leaves aList null, which
                    // falls into the -5 branch below.
                    if(this.cliExecType!=null && this.cliExecType.length()>0 &&this.cliExecType.equalsIgnoreCase("local"))
                    {

                        aList=getLocalExec(strCmdLine);
                    }
                    else if(this.cliExecType!=null && this.cliExecType.length()>0 &&this.cliExecType.equalsIgnoreCase("remote"))
                    {
                        aList=this.cmdExecToHanaXSCli("ssh",this.host,this.sshPortNo,this.osuser,this.ospassword,strCmdLine);

                    }


                    printOut("HanaXsBlobStoreTest aList: "+aList);





                    if(aList!=null && aList.size()>0)
                    {
                        double BlobStrSize=0;
                        String UpdateHeader = "";
                        String CleanupMode = "";

                        String SingleStmnt = "";
                        String BulkUpdFails = "";
                        String SimpUpdFails = "";

                        String BulkAddFails = "";
                        String CleanupFails = "";
                        double CleanupTime = 0;

                        double dSizInBlobSets = 0;
                        double dUniqueBlobSz = 0;
                        double dSizeSaved = 0;

                        double dUpdFails = 0;
                        double dBulkUpdFails = 0;
                        double dSimpUpdFails = 0;

                        double dBulkAddFails = 0;
                        double dCleanupFails = 0;
                        double dCleanupTime = 0;

                        double dFirstSizInBlobSets = 0;

                        ArrayList arrList2 = new ArrayList();

                        for(int icmStatDet=0;icmStatDet<aList.size();icmStatDet++)
                        {
                            String strCapDetails=(String)aList.get(icmStatDet);
                            strCapDetails=strCapDetails.trim();
                            printOut("icmStatDet_"+icmStatDet+": "+strCapDetails);
                            // Every space and every 'GB' is removed before parsing what follows
                            // the label, so 'Size of blobs in sets 1.5 GB' gives 1.5. Any other
                            // text left after the label makes parseDouble throw, which ends the
                            // run in the outer catch with no measure added.
                            if(strCapDetails.contains("Size of blobs in sets"))


                            {

                                String strSizBlob = strCapDetails.replaceAll(" ","");
                                strSizBlob=strSizBlob.replaceAll("GB","");
                                int iIdx =  strSizBlob.indexOf("Sizeofblobsinsets");
                                dSizInBlobSets=Double.parseDouble(strSizBlob.substring(iIdx + "Sizeofblobsinsets".length()));

                            }

                            else if(strCapDetails.contains("Size of unique blobs"))
                            {
                                String strUBlob = strCapDetails.replaceAll(" ","");
                                strUBlob=strUBlob.replaceAll("GB","");
                                int iIdx =  strUBlob.indexOf("Sizeofuniqueblobs");
                                dUniqueBlobSz = Double.parseDouble(strUBlob.substring(iIdx + "Sizeofuniqueblobs".length()));
                            }
                            else if(strCapDetails.contains("Size saved by sharing"))
                            {
                                String strSavBlob = strCapDetails.replaceAll(" ","");
                                strSavBlob=strSavBlob.replaceAll("GB","");
                                int iIdx =  strSavBlob.indexOf("Sizesavedbysharing");
                                dSizeSaved=Double.parseDouble(strSavBlob.substring(iIdx + "Sizesavedbysharing".length()));
                            }

                            else if(strCapDetails.contains("Statistic from the start of the process")){
                                strCapDetails.replaceAll(" ","");
                                UpdateHeader = "start of the process";

                            }
                            else if(strCapDetails.contains("Statistic from the creation of the blob store")){
                                strCapDetails.replaceAll(" ","");
                                UpdateHeader = "creation of the blob store";

                            }
                            else if(UpdateHeader.equals("creation of the blob store"))
                            {
                                String strOpStatus = "";

                                if(strCapDetails.contains("Single statement failures"))
                                {
                                    String strSingleStmnt = strCapDetails.replaceAll(" ","");
                                    int iIdx =  strSingleStmnt.indexOf("Singlestatementfailures");
                                    dUpdFails=Double.parseDouble(strSingleStmnt.substring(iIdx + "Singlestatementfailures".length()));

                                }

                                else if(strCapDetails.contains("Bulk update failures") )

                                {
                                    String strBulkUpdFails = strCapDetails.replaceAll(" ","");
                                    int iIdx =  strBulkUpdFails.indexOf("Bulkupdatefailures");
                                    dBulkUpdFails=Double.parseDouble(strBulkUpdFails.substring(iIdx + "Bulkupdatefailures".length()));

                                }
                                else if(strCapDetails.contains("Simple update failures"))
                                {
                                    String strSimpUpdFails = strCapDetails.replaceAll(" ","");
                                    int iIdx =  strSimpUpdFails.indexOf("Simpleupdatefailures");
                                    dSimpUpdFails=Double.parseDouble(strSimpUpdFails.substring(iIdx + "Simpleupdatefailures".length()));

                                }
                                else if(strCapDetails.contains("Failed bulk add operations"))
                                {
                                    String strBulkAddFails = strCapDetails.replaceAll(" ","");
                                    int iIdx =  strBulkAddFails.indexOf("Failedbulkaddoperations");
                                    dBulkAddFails=Double.parseDouble(strBulkAddFails.substring(iIdx + "Failedbulkaddoperations".length()));

                                }

                                else if (strCapDetails.contains("Failed cleanup operations"))

                                {
                                    String strCleanupFails = strCapDetails.replaceAll(" ","");
                                    int iIdx =  strCleanupFails.indexOf("Failedcleanupoperations");
                                    dCleanupFails=Double.parseDouble(strCleanupFails.substring(iIdx + "Failedcleanupoperations".length()));

                                }

                                else if (strCapDetails.contains("Avg. cleanup time"))
                                {
                                    String strCleanupTime=strCapDetails.replaceAll(" ","");
                                    // Removes every 's' character, which the label lacks, so 'Avg.
                                    // cleanup time 0.42 s' becomes 'Avg.cleanuptime0.42' and
                                    // parses as 0.42.
                                    strCleanupTime = strCleanupTime.replaceAll("s","");
                                    int iIdx =  strCleanupTime.indexOf("Avg.cleanuptime");
                                    dCleanupTime=Double.parseDouble(strCleanupTime.substring(iIdx + "Avg.cleanuptime".length()));
                                    // This counter is treated as the last line of the block, so
                                    // the measure list is built right after it.
                                    strOpStatus="end";
                                }



                                if(strOpStatus.equals("end")){

                                    // Zero or a negative size, including the case where the size
                                    // line never appeared and the value stayed 0, is treated as a
                                    // command error and sends -5 values.
                                    if(dSizInBlobSets>0)
                                    {
                                        ArrayList arrList = new ArrayList();
                                        ArrayList arrListDiff = new ArrayList();

                                        // Order of the nine values: blob-set size, unique-blob
                                        // size, size saved, then the five failure counters, then
                                        // the average cleanup time.
                                        arrList.add(new Double(dSizInBlobSets));
                                        arrList.add(new Double(dUniqueBlobSz));
                                        arrList.add(new Double(dSizeSaved));

                                        arrList.add(new Double(dUpdFails));
                                        arrList.add(new Double(dBulkUpdFails));
                                        arrList.add(new Double(dSimpUpdFails));
                                        arrList.add(new Double(dBulkAddFails));
                                        arrList.add(new Double(dCleanupFails));
                                        arrList.add(new Double(dCleanupTime));




                                        // On the first run the list is compared with itself, so
                                        // the five counters report 0 and only the absolute values
                                        // carry data.
                                        if (this.hshtblPrevMeasList!=null && this.hshtblPrevMeasList.get("Prev") != null)
                                        {
                                            arrListDiff= setDiffValue((ArrayList)(this.hshtblPrevMeasList.get("Prev")),arrList);
                                        }
                                        else
                                        {
                                            arrListDiff=setDiffValue(arrList,arrList);
                                        }
                                        // The raw values are stored, not the increases, so the
                                        // next run subtracts real totals.
                                        this.hshtblPrevMeasList.put("Prev", arrList);

                                        printOut("HanaXsBlobStoreTest info:none, measureList: "+arrListDiff);

                                        if(isRun)
                                        {
                                            addNewMeasure(arrListDiff);
                                        }

                                    }
                                    else
                                    {
                                        ArrayList arrDummyList=new ArrayList();
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));
                                        arrDummyList.add(new Double(-5));

                                        printOut("HanaXsBlobStoreTest info:none, command line error, so send dummy measureList "+arrDummyList);

                                        if(isRun)
                                        {
                                            addNewMeasure(arrDummyList);
                                        }
                                    }
                                    // Stops parsing, so later lines, even a repeated heading,
                                    // cannot add a second measure in one run.
                                    UpdateHeader="end";
                                }

                            }

                        }
                    }
                    else if(aList==null||aList.size()==0)
                    {
                        ArrayList arrDummyList=new ArrayList();
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));
                        arrDummyList.add(new Double(-5));

                        printOut("HanaXsBlobStoreTest info: none ,command line error, so send dummy measureList "+arrDummyList);

                        if(isRun)
                        {
                            addNewMeasure(arrDummyList);
                        }
                    }



                    printOut("hshListDD aList: "+hshListDD);

                }
            }


        }
        catch(Exception e)
        {
            e.printStackTrace();
            printOut("HanaXsBlobStoreTest error occured in computeMeasure "+e.toString());
            logToErrorFile("Error :", this.entity, "HanaXsBlobStoreTest error occured in computeMeasure "+e.toString());
        }
    }


    // Wraps a value in single quotes so that the shell passes it on as one literal argument
    private static String shellQuote(String strValue)
    {
        // Same quoting as the base class's helper, which is private there and so not visible here.
        return "'" + String.valueOf(strValue).replace("'", "'\\''") + "'";
    }


    /**
     * Copies indexes 0 to 2 and the last index from the new list and replaces indexes 3 to 7 with
     * new minus old. For example, old 3 and new 7 give 4, while old 7 and new 3 give 0 plus an
     * error-log line. Returns null if either list is null or empty; the new list must be at least
     * as long as the old.
     */
    private ArrayList setDiffValue(ArrayList arrListOld,ArrayList arrListNew)
    {
        ArrayList arrListDiffVal=new ArrayList();
        printOut("oldList aList: "+arrListOld+",newList:"+arrListNew);

        if(arrListNew!=null && arrListNew.size()>0 &&arrListOld!=null&&arrListOld.size()>0)
        {
            for(int i=0;i<arrListOld.size();i++)
            {
                double dOldAppSize=((Double)arrListOld.get(i)).doubleValue();
                double dNewAppSize=((Double)arrListNew.get(i)).doubleValue();
                if(i==arrListOld.size()-1 || i == 0|| i == 1|| i == 2)
                {
                    arrListDiffVal.add(new Double((dNewAppSize)));
                }
                else
                {

                    double dDiffVal=0;
                    // Equal values leave dDiffVal at 0 without logging.
                    if(dOldAppSize<dNewAppSize)
                    {
                        dDiffVal=dNewAppSize-dOldAppSize;
                    }
                    else if(dOldAppSize>dNewAppSize)//if old array value greator than new array value
                    {
                        this.logToErrorFile("Error :", "HanaXsBlobStoreTest setDiffValue method: old arraylist value greater than new arraylist ", "oldList aList: "+arrListOld+",newList:"+arrListNew);
                        dDiffVal=0;
                    }
                    arrListDiffVal.add(new Double(dDiffVal));

                }

            }
            return arrListDiffVal;
        }
        else
        {
            return null;
        }

    }


    /**
     * Dry run: builds the test from the command-line arguments and only prints the values, without
     * adding measures.
     */
    public static void main(String[] args) {
        HanaXsBlobStoreTest lsxsb = new HanaXsBlobStoreTest(args);
        lsxsb.debugComputeMeasures(false);
    }



























}
