/*
 * Collects security configuration rows from an admin server on each call to computeMeasures, by
 * one of two routes chosen by the useWarFile parameter. The constructor reads the connection
 * parameters once. computeMeasures then settles the route, SSL flag, protocol and base URL into
 * fields, and returnValues reads those fields. On the page route, returnValues passes a query URL
 * to HitJSP_cf.hitJSP; otherwise WLCommandExecute runs with weblogic.jar and the t3 or t3s
 * protocol. Prefixed result lines are stripped and grouped 16 at a time into measure rows, and a
 * null result marks configError.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLSSLDetails_cf extends GenericTest { 
	
	private String jspPath="egurkha/WeblogicConfig.jsp";
	private String host="";
	private String port="";
	private String user="weblogic";
	private String password="weblogic";
	private String url="";
	private int version=0;
	private boolean isSsl=false;
	private String s_useWarFile="Yes";	
	private boolean b_useWarFile=true;
	private String weblogicJarLoc="";
	private String encryptPass="";
	private String ssl="";
	private String protocol="t3";
	private String tempHost="";
	private String reportAndTestName=null;
	private boolean isFirstTimeForDisplay=true;	
	private String adminServerHost=null;
	private String adminServerPort=null;
	boolean useSSLTrustStoreFlag=false;
	String wlSSLTrustKeyStore=null;
	String customTrustKeyStoreFileName=null;
	String customTrustKeyStoreType=null;
	String customTrustKeyStorePassPhrase=null;
	
	public WLSSLDetails_cf(String[] params) {
		super(params);
		reportAndTestName=reportingName+":"+entity;
		try {
			setMeasureCount(24);
			setConfigInfoTestFlag(false);
			user=getValueForParam("user");
			password=getValueForParam("password");
			s_useWarFile=getValueForParam("useWarFile");
			host=getValueForParam("trgtHost");
			port=getValueForParam("port");
			weblogicJarLoc=getValueForParam("weblogicJarLocation");
			encryptPass=getValueForParam("encryptPass");
			if(encryptPass!=null && encryptPass.equalsIgnoreCase("true")){
				password=EgCrypt.encrypt(password,true);
			}
			ssl=getValueForParam("ssl"); 
			url=getValueForParam("url");
			adminServerHost=getValueForParam("adminServerHost");
			adminServerPort=getValueForParam("adminServerPort");			
					
			if(adminServerHost!=null && (adminServerHost.trim().length()!=0) && !adminServerHost.equalsIgnoreCase("none")){
				System.out.println(reportAndTestName + " adminServerHost:"+adminServerHost);	
			}else{
				adminServerHost=host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+ host + "  is assigned as adminServerHost "+adminServerHost);
			}
			if(adminServerPort!=null && (adminServerPort.trim().length()!=0) && !adminServerPort.equalsIgnoreCase("none")){
				System.out.println(reportAndTestName + "  adminServerPort :"+adminServerPort);	
			}else{
			   adminServerPort=port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value "+ port + "  is assigned as adminServerPort "+adminServerPort);
			}
			System.out.println(reportAndTestName+ "  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host + " port :"+port +"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass  + " ssl :"+ssl + "  url :"+url );					
		} catch (Exception e) {
			logToErrorFile("ERROR",reportAndTestName,e.getMessage());
			
		}
	}

	public void computeMeasures(Hashtable hashtable) {

		try {
			if(s_useWarFile!=null && !(s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))){				
				b_useWarFile=false;
				weblogicJarLoc=getValueForParam("weblogicJarLocation");
				
				if(weblogicJarLoc== null || weblogicJarLoc.trim().length()==0){
					weblogicJarLoc="";
				}					
				weblogicJarLoc=WLCommandExecute.findAndReplaceString( weblogicJarLoc,"\\","/");								
				weblogicJarLoc=weblogicJarLoc + "/weblogic.jar";
				 System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc	);
				if(this.ssl!=null){
					isSsl=new Boolean(ssl).booleanValue();
				}
				if(isSsl){					
					/** Get SSL Trusted Store Configuration Details START **/	
					wlSSLTrustKeyStore=getValueForParam("ssl_trust_key_store");
					System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is before check  "+wlSSLTrustKeyStore);
					if(wlSSLTrustKeyStore!=null && !wlSSLTrustKeyStore.equalsIgnoreCase("none") && !wlSSLTrustKeyStore.equalsIgnoreCase("null") && wlSSLTrustKeyStore.trim().length()!=0 ){
						useSSLTrustStoreFlag=true;  
						wlSSLTrustKeyStore=wlSSLTrustKeyStore.trim();
						System.out.println(reportingName+":"+entity+" :  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);	
						
					}else{
						useSSLTrustStoreFlag=false;
					}
					
					customTrustKeyStoreFileName=getValueForParam("custom_trust_key_store_file_name");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is before check  "+customTrustKeyStoreFileName);
					if(customTrustKeyStoreFileName!=null && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && !customTrustKeyStoreFileName.equalsIgnoreCase("null") && customTrustKeyStoreFileName.trim().length()!=0 ){
						customTrustKeyStoreFileName=customTrustKeyStoreFileName.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is "+customTrustKeyStoreFileName);										
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreFileName is null or none   ");
					}
					
					customTrustKeyStoreType=getValueForParam("custom_trust_key_store_type");
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is before check  "+customTrustKeyStoreType);
					if(customTrustKeyStoreType!=null && !customTrustKeyStoreType.equalsIgnoreCase("none") && !customTrustKeyStoreType.equalsIgnoreCase("null") && customTrustKeyStoreType.trim().length()!=0 ){
						customTrustKeyStoreType=customTrustKeyStoreType.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is "+customTrustKeyStoreType);					
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStoreType is null or none  ");
					}
					
					customTrustKeyStorePassPhrase=getValueForParam("custom_trust_key_store_pass_phrase");
					// the pass phrase itself is never logged
					System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is before check  "+(customTrustKeyStorePassPhrase!=null?"*********":null));
					if(customTrustKeyStorePassPhrase!=null && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none") && !customTrustKeyStorePassPhrase.equalsIgnoreCase("null") && customTrustKeyStorePassPhrase.trim().length()!=0 ){
						customTrustKeyStorePassPhrase=customTrustKeyStorePassPhrase.trim();
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is "+"*********");	
					}else{
						System.out.println(reportingName+":"+entity+" :  customTrustKeyStorePassPhrase is null or none    ");
					}	
					
				}
				
				/** Get SSL Trusted Store Configuration Details END **/
				
			}else{
				b_useWarFile=true;
			}
			if(this.ssl!=null){
				isSsl=new Boolean(ssl).booleanValue();
			}
			if(isSsl)	{	
				protocol="t3s";		
			}
			if(url== null || url.equals("") || url.equalsIgnoreCase("none")){
				tempHost = IPV6Helper.getValidIPAddress(this.host);
				if(isSsl){
					url= "https://" + tempHost + ":" + this.port;
					protocol="t3s";
				}else{
					url= "http://" + tempHost + ":" + this.port;				
					protocol="t3";
				}								
			}
			if(isFirstTimeForDisplay){
				System.out.println( "URL :"+url);
				System.out.println(reportAndTestName+" : protocol "+ protocol+"  isSsl"+isSsl);	
				isFirstTimeForDisplay=false;
			}
			//get arraylist of values
			ArrayList measureList=returnValues();
			if(measureList!=null){
				int listSize=measureList.size();
				ArrayList afrList= new ArrayList();
				String tempStr="";
				int tempLength=-1;
				int noOfMeasures=0;
				for(int i=0; i<listSize;i++){
					tempStr=((String)measureList.get(i)).trim();					
					tempLength=tempStr.length();
					if(tempStr.startsWith("[eG_Measure]")){
						afrList.add(tempStr.substring(12,tempLength));
						noOfMeasures++;
						if(noOfMeasures==24){
							System.out.println(reportAndTestName+" =====> "+ afrList);
							addNewMeasure(afrList);
							noOfMeasures=0;
							afrList= new ArrayList();
						}
					}
				}	
			}else{
				//Config details
				configError = true;
				System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = "+measureList);	
			}		

		} catch (Exception e) {
			configError = true;
			System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
			logToErrorFile("ERROR",reportAndTestName+": in computeMeasures() " ,e.toString());
			e.printStackTrace();
		}

		
	}

	private ArrayList returnValues() {

		ArrayList warStr= new ArrayList();		
		try {
			if(!b_useWarFile){
				if (host==null || host.trim().length()==0 || (port==null||port.trim().length()==0)|| (user==null||user.trim().length()==0) || password==null){
					logToErrorFile("Error", reportAndTestName,"Invalid arguments "+host+" "+port+" "+user);	
					return null;
				}			
				WLCommandExecute application=new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");				
				if(useSSLTrustStoreFlag){
					application.setWebLogicSSLTrustKeyStore(wlSSLTrustKeyStore, customTrustKeyStoreFileName,customTrustKeyStoreType,customTrustKeyStorePassPhrase);
					System.out.println(reportingName+":"+entity+" : Calling the method with SSL Truststore and  wlSSLTrustKeyStore is "+wlSSLTrustKeyStore);			
					
				}
				warStr=application.executeProgramWL(this.weblogicJarLoc, this.adminServerHost, this.adminServerPort, this.user, this.password, this.protocol,"getWLSSLDetails_cf");
			}else{				
				System.out.println(reportAndTestName+"  ===> calling jsp");	
				HitJSP_cf hitJSP=new HitJSP_cf();		
				hitJSP.setReportAndTestName(reportAndTestName);	
				String httpUrl= url+"/"+jspPath+"?host="+this.adminServerHost+"&port="+this.adminServerPort+"&userName="+ user+"&password="+EgURLEncoder.encode(password,"UTF-8")+  "&method=getWLSSLDetails_cf";
				String httpUrl2= url+"/"+jspPath+"?host="+this.adminServerHost+"&port="+this.adminServerPort+"&userName="+ user+"&password=*********"+  "&method=getWLSSLDetails_cf";
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+httpUrl2);	
				warStr=hitJSP.hitJSP( httpUrl,"WLSSLDetails_cf", isSsl, timeout);				
			}
		} catch (Exception e) {
			System.out.println("Exception: WLSSLDetails_cf.returnValues():"+e.toString());
			e.printStackTrace();
			return null;
		}
		return warStr;
	}
	
	public static void main(String args[]) {   
		WLSSLDetails_cf ob= new WLSSLDetails_cf(args);
		Hashtable ht= new Hashtable();
		ob.computeMeasures(ht); 
	}

}
