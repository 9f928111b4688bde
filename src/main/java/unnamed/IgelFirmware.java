package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgAgentInfo;
import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class IgelFirmware extends Thread

{
    private String igelUsername ;
    private String igelPwd;
    private String targetHost;
    private String agentName;
    private String portNo="8443";
    private boolean isDebugOn=false;
    public static Hashtable sessionIDHash=new Hashtable();
    public static Hashtable measureHashTable = new Hashtable();
    private String reportingName=null;
    private int connTimeOut=60*1000;
    private int readTimeout=2*60*1000;
    public boolean isDone =false;

    public ArrayList outList =new ArrayList();
    public IgelFirmware(String agentName, String reportingName)
    {
        this.agentName=agentName;
        this.reportingName=reportingName;
    }

    /************************************************************************
     *                      getTestConfigData  method
     *
     * @params none
     * @return none
     *
     * this method is used to get the Igel UMS credentials like port,login and password
     *
     ************************************************************************
     */
    private void getTestConfigData()
    {
        EgAgentInfo agentInfo= new 	EgAgentInfo("agent");

        String testItems[] = agentInfo.getTestsForTarget(agentName); // this method will return the list of tests for the given agent
        if(testItems!= null)
        {
            for( String testItem:testItems)
            {

                if(testItem.indexOf("IGELSrvStateTest::"+reportingName)>-1 || testItem.indexOf("IGELThinClintTest+::"+reportingName)>-1  )
                {
                    String credentialsArr[]=testItem.split("=")[1].split(" ");

                    if(credentialsArr!= null)
                    {

                        for(int i=0;i<credentialsArr.length;i++)
                        {
                            if(credentialsArr[i].equalsIgnoreCase("-port"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    portNo=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-host"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    targetHost=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-IGEL_UMS_user_name"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    igelUsername=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-IGEL_UMS_password"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    igelPwd=credentialsArr[++i];
                                    igelPwd = EgCrypt.decrypt(igelPwd);
                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                        }

                    }

                    break;
                }
            }

        }

    }
    /*************************************************************************
     *               The run method
     *
     * @param none
     * @returns none
     *
     *This is the basic method to start the thread
     * when thread is started it will read the test configuration, log in if needed
     * and collect the firmware data
     *
     *************************************************************************
     */
    public void run()
    {

        getTestConfigData();
        String severAvabilityAPI="https://"+targetHost+":"+portNo+"/umsapi/v3/serverstatus"; // this api is used to get the server status
        String apiType="GET";
        String apiUrl="https://"+targetHost+":"+portNo+"/umsapi/v3/firmwares/";
        installSSL();

        if(checkServerState(severAvabilityAPI)) //checkServerState method is used to check the server state
        {
            // the session cookie is needed in the subsequent api calls,
            // so check whether we already got the cookie from the UMS server and if not get it.

            if(sessionIDHash==null || sessionIDHash.size()==0 || !sessionIDHash.containsKey("JSESSIONID:"+reportingName))
            { //if session hashtable is null or no session info stored for the given device name then go and collect the JSESSIONID
                getSessionID();

            }
        }
        // collect the list of firmwares
        outList = getAPIOutput(apiUrl,false,apiType);
        outList = parser(outList);
        isDone =true;

    }

    /**************************************************************************
     *		method to install SSL Certification
     *
     * @params none
     * @return none
     *
     ***************************************************************************
     */
    public  void installSSL()
    {


        // Install certificate if any
        try
        {
            EgSSL.getInstance();
            EgSSL.enableSSL();

            // Now create a trust manager
            SSLSocketFactory sslFact = (SSLSocketFactory)SSLSocketFactory.getDefault();

            MyX509TrustManager xtm = new MyX509TrustManager();
            KeyManager km[] = null;
            TrustManager tm[]= { xtm };

            SSLContext sslCtx = SSLContext.getInstance("SSL");

            sslCtx.init(km, tm, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        }
        catch(Exception ex)
        {

            ex.printStackTrace();
        }

    }


    /*************************************************************************
     *                   checkServerState method
     *
     * @param apiUrl ==> String
     * @return boolean ==> true if the server status data was collected
     *
     * this method is used to check the IGEL server availability status
     *
     **************************************************************************
     */
    public  boolean checkServerState(String apiUrl)
    {
        HttpURLConnection igelHttpConnection=null;
        int responseCode;
        ArrayList resultArrayList =null;
        try
        {

            URL url=new URL(apiUrl);
            igelHttpConnection=(HttpURLConnection) url.openConnection(); // this will get the server availability status
            igelHttpConnection.setRequestMethod("GET");
            igelHttpConnection.setDoInput(true);
            igelHttpConnection.setDoOutput(true);
            igelHttpConnection.setConnectTimeout(connTimeOut);
            igelHttpConnection.setReadTimeout(readTimeout);
            igelHttpConnection.setRequestProperty("Cache-Control", "no-cache");
            igelHttpConnection.connect();
            responseCode=igelHttpConnection.getResponseCode();
            if(responseCode != 200)
            {
                System.err.println("Error in [IGELMgmtBase] getAPIOutput method REST URL connection ..."+responseCode+" reportingName =>"+reportingName);

            }

            com.eg.ConnectionThread igelSrvStatusThread = new com.eg.ConnectionThread(igelHttpConnection,false,(ArrayList) null);
            if(checkForTimeout(igelSrvStatusThread))//checkForTimeout(igelSrvStatusThread) is used to collect the data from igelSrvStatusThread
            {
                // this will check whether the data is collected from the server or not instead of blindly waiting for the data.
                // checkForTimeout this method will check whether the data is collected from the server or it will check for the time out period
                // and it will timeoout after the time out period.

                if((responseCode =igelSrvStatusThread.code) != 200)
                {

                    System.err.println("Error in [IGELMgmtBase] [getAPIOutput] getData method REST URL connection ..."+responseCode+"reportingName =>"+reportingName);

                }
                resultArrayList =igelSrvStatusThread.data;
                if(isDebugOn)
                {
                    System.out.println(responseCode+" [IGELMgmtBase] [getAPIOutput] output ==> "+resultArrayList+" for the URL =>"+apiUrl);
                }
            }
            if(igelHttpConnection!=null)
            {
                igelHttpConnection.disconnect();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if(igelHttpConnection!=null)
            {
                igelHttpConnection.disconnect();
            }

        }
        boolean isDone = false;
        if(resultArrayList!=null && resultArrayList.size()>0)
        {
            isDone = true;
            measureHashTable.put("ServerState:"+reportingName,resultArrayList);
        }

        return isDone;

    }

    /*****************************************************************************
     *                      getSessionID method
     *
     * @param none
     * @return none
     *
     * This method is used to login to IGEL UMS server using the
     * session based autentication method like a  basic authentication.
     *
     *******************************************************************************
     */
    public  void getSessionID()
    {
        try
        {
            String apiUrl3="https://"+targetHost+":"+portNo+"/umsapi/v3/login"; // this api is used to login
            String apiType3="POST"; // current APi Type ==> POST
            ArrayList tmpArrList=null;
            String sessionID=null;
            tmpArrList=getAPIOutput(apiUrl3,true,apiType3); // getAPIOutput will do the API call
            // here we have to pass username and password of the IGEL server in the URL connection
            // becz we are using BASIC Authentication


            if(tmpArrList!=null && tmpArrList.size()>0)
            {

                int size=tmpArrList.size();

                for(int i=0;i<size;i++)
                {
                    String tmpStr=(String) tmpArrList.get(i);
                    if(tmpStr!=null && tmpStr.trim().length()!=0)
                    {
                        tmpStr=tmpStr.trim();
                        if(tmpStr.indexOf("JSESSIONID")>=0)
                        {
                            StringTokenizer strToken=new StringTokenizer(tmpStr,":");
                            if(strToken.countTokens()>=2)
                            {
                                sessionID=strToken.nextToken();//its like Cookie
                                sessionID=strToken.nextToken();// its like  JSESSIONID=......
                                if(sessionID.indexOf("JSESSIONID")<0) // we need to check for JSESSIONID in the string
                                {
                                    break;
                                }
                                //this is to omit the characters before and after the session value in the string.
                                sessionID =sessionID.substring(1, (sessionID.length()-2)); // not including 1st and last two chars
                                if(isDebugOn)
                                {
                                    System.out.println("[IGELMgmtBase] sessionID ==>"+sessionID+" for the reportingName =>"+reportingName +" and the data is =>"+new Date());

                                }
                                if(sessionID!=null && sessionID.trim().length()>0)
                                {
                                    sessionID=sessionID.trim();
                                    sessionIDHash.put("JSESSIONID:"+reportingName, sessionID);
                                }

                            }
                        }
                    }
                }
            }

        }
        catch(Exception ex)
        {

            ex.printStackTrace();

        }
    }

    /***************************************************************************************
     *                 checkForTimeout method
     *
     * @params  ConnectionThread obj
     * @return boolean ==> true if the data was collected before the timeout
     * This is the method to check the time to collect the data from the URL connection
     *
     *****************************************************************************************
     */
    private  boolean checkForTimeout(com.eg.ConnectionThread ctObj)
    {

        long testTimeout = 2 * EgConfigInfo.msecPerMin; // this is the maximum timeout period that we need wait
        long sleepPeriod = 250;
        long timeSpentSleeping = 0;
        long timeToSleep = sleepPeriod;

        do
        {
            if(sleepPeriod < EgAgentCommon.minimumSleep)
            {
                sleepPeriod = EgAgentCommon.minimumSleep;
            }

            suspendForPeriod(sleepPeriod);
            if(ctObj.done) // if the data is available then return true
            {
                return true;
            }

            timeSpentSleeping += sleepPeriod;

            if(timeSpentSleeping >= testTimeout)
            {

                ctObj.interrupt();
                Thread.currentThread().yield();
                ctObj.stop();

                return false;
            }
            timeToSleep = sleepPeriod;
            if(testTimeout - timeSpentSleeping < sleepPeriod)
            {
                timeToSleep = testTimeout - timeSpentSleeping;
            }
            sleepPeriod = timeToSleep;
        } while(timeToSleep > 0);

        ctObj.interrupt();
        Thread.currentThread().yield();
        ctObj.stop();

        return false;
    }


    /***************************************************************************
     *               suspendForPeriod method
     *
     * @param sleepPeriod
     * @return none
     * This is the method to sleep for the given time period
     *
     ****************************************************************************
     */
    private  void suspendForPeriod(long sleepPeriod)
    {
        long endTime = System.currentTimeMillis() + sleepPeriod;

        while(sleepPeriod > 0)
        {
            try {
                Thread.sleep(sleepPeriod);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sleepPeriod = endTime - System.currentTimeMillis();
        }
    }

    /******************************************************************************
     *                  This is the base method to collect data from IGEL UMS server
     *
     * @params apiUrl ==> String
     * @params doSession ==> boolean ==> true to log in with basic authentication, false to send the session cookie
     * @params apiType ==> String ==> request method
     * @return ArrayList ==> contains the data from the api call
     *
     *******************************************************************************
     */

    public  ArrayList getAPIOutput(String apiUrl,boolean doSession,String apiType)
    {
        HttpURLConnection igelHttpConnection=null;
        int responseCode;
        String sessionCookie=null;
        ArrayList resultArrayList =null;
        try
        {

            URL url=new URL(apiUrl);

            igelHttpConnection=(HttpURLConnection) url.openConnection();

            igelHttpConnection.setRequestMethod(apiType);
            igelHttpConnection.setDoInput(true);
            igelHttpConnection.setDoOutput(true);
            igelHttpConnection.setConnectTimeout(connTimeOut);
            igelHttpConnection.setReadTimeout(readTimeout);
            igelHttpConnection.setRequestProperty("Cache-Control", "no-cache");

            if(doSession)
            {
                // base 64 encoded string(userid:password) for basic authentication

                String userPass=igelUsername+":"+igelPwd;
                byte[] plainCredsBytes = Base64.encodeBase64(userPass.getBytes() );
                String base64EncodedCreds = new String(plainCredsBytes);

                igelHttpConnection.setRequestProperty("Authorization", "Basic " + base64EncodedCreds);



            }
            else
            {
                sessionCookie =(String) sessionIDHash.get("JSESSIONID:"+reportingName);

                if(sessionCookie!=null)
                {

                    igelHttpConnection.setRequestProperty("Cookie", sessionCookie);
                }

            }

            igelHttpConnection.connect();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if(igelHttpConnection!=null)
            {
                igelHttpConnection.disconnect();
            }
            // the login request itself must not log in again
            if(!doSession)
            {
                getSessionID();
                sessionCookie =(String) sessionIDHash.get("JSESSIONID:"+reportingName);

                if(sessionCookie!=null)
                {

                    igelHttpConnection.setRequestProperty("Cookie", sessionCookie);
                }
            }
            try{
                igelHttpConnection.connect();
            }catch(Exception ex2){};

        }

        try {
            responseCode = igelHttpConnection.getResponseCode();
            if (isDebugOn) {
                System.out.println("[IGELMgmtBase] rescode:" + responseCode + " for the URL ->" + apiUrl);
            }

            if (responseCode != 200) {
                System.out.println("Error in [IGELMgmtBase] getAPIOutput method REST URL connection ..." + responseCode);

            }


            com.eg.ConnectionThread igelSrvStatusThread = new com.eg.ConnectionThread(igelHttpConnection, false, (ArrayList) null);
            if (checkForTimeout(igelSrvStatusThread))//checkForTimeout(igelSrvStatusThread) is used to collect the data from igelSrvStatusThread
            {
                // this will check whether the data is collected from the server or not instead of blindly waiting for the data.
                // checkForTimeout this method will check whether the data is collected from the server or it will check for the time out period
                // and it will timeoout after the time out period.

                if ((responseCode = igelSrvStatusThread.code) != 200) {

                    System.err.println("Error in [IGELMgmtBase] [getAPIOutput] getData method REST URL connection ..." + responseCode);

                }
                resultArrayList = igelSrvStatusThread.data;
                if (isDebugOn) {
                    System.out.println(responseCode + " [IGELMgmtBase] [getAPIOutput] output ==> " + resultArrayList + " for the URL =>" + apiUrl);
                }
            }
            if(igelHttpConnection!=null)
            {
                igelHttpConnection.disconnect();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

        }

        return resultArrayList;

    }

    public static void main(String[] args) {


        IgelFirmware config = new IgelFirmware("192.168.8.41","igel_78");
        String compNickWithAllInput = "igel_78@#@Y";
        String compNick = compNickWithAllInput.substring(0,compNickWithAllInput.indexOf("@#@Y"));
        System.out.println("compNick is "+compNick);
        config.start();
        try {
            config.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List outList = null;
        if (config.isDone) {
            System.out.println("outlist is "+config.outList);
            outList = config.outList;
        }

        List listdata = new ArrayList();
        JSONParser parser = new JSONParser();

        try {

            //Use JSONObject for simple JSON and JSONArray for array of JSON.
            JSONObject data_obj = (JSONObject) parser.parse(((String) outList.get(0)));

            for (Object key : data_obj.keySet()) {
                JSONArray array = (JSONArray) data_obj.get(key);
                listdata.add(key + " : ");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        Set<String> itemKeys = item.keySet();
                        StringBuilder dataBuilder = new StringBuilder();
                        for (String k : itemKeys) {
                            Object value = item.get(k);
                            if (value instanceof JSONArray) {
                                int arraySize = ((JSONArray) value).size();
                                listdata.add(k + " : ");
                                for (int j = 0; j < arraySize; j++) {
                                    JSONObject value1 = (JSONObject) ((JSONArray)value).get(j);
                                    Set<String> itemKeys1 = value1.keySet();
                                    String secondStringBuilder = "\t\t\t";
                                    for (String k1 : itemKeys1) {
                                        listdata.add(secondStringBuilder + k1 + " : " + value1.get(k1));
                                        secondStringBuilder = "\t\t\t";
                                    }
                                }

                            } else {
                                listdata.add(k + " : " + value);
                            }


                        }
                    }
                }

            }


        }catch(ParseException e) {
            e.printStackTrace();
        }
        System.out.println("listdata is "+listdata);


    }

    public ArrayList parser(ArrayList inputAL){
        List outlist = new ArrayList();
        JSONParser parser = new JSONParser();

        try {

            //Use JSONObject for simple JSON and JSONArray for array of JSON.
            JSONObject data_obj = (JSONObject) parser.parse(((String) inputAL.get(0)));

            for (Object key : data_obj.keySet()) {
                JSONArray array = (JSONArray) data_obj.get(key);
                outlist.add(key + " : ");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        Set<String> itemKeys = item.keySet();
                        StringBuilder dataBuilder = new StringBuilder();
                        for (String k : itemKeys) {
                            Object value = item.get(k);
                            if (value instanceof JSONArray) {
                                int arraySize = ((JSONArray) value).size();
                                outlist.add(k + " : ");
                                for (int j = 0; j < arraySize; j++) {
                                    JSONObject value1 = (JSONObject) ((JSONArray)value).get(j);
                                    Set<String> itemKeys1 = value1.keySet();
                                    String secondStringBuilder = "\t\t\t";
                                    for (String k1 : itemKeys1) {
                                        outlist.add(secondStringBuilder + k1 + " : " + value1.get(k1));
                                        secondStringBuilder = "\t\t\t";
                                    }
                                }

                            } else {
                                outlist.add(k + " : " + value);
                            }


                        }
                    }
                }
            }

        }catch(ParseException e) {
            e.printStackTrace();
        }
        return (ArrayList)outlist;

    }


}
