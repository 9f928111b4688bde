/*
 * Collects O365 user names, decrypted passwords and proxy settings from eg_agents.ini lines that
 * begin with one of a fixed set of test names, then runs the UpdateTenantIDinGraphDat PowerShell
 * script once per collected user. One pass over the file fills five parallel lists. The second
 * loop pairs entries by index, so the i-th user is sent with the i-th password and proxy values.
 * Passwords are decrypted with EgCrypt on read and re-encoded with O365Util.O365Encrypt for the
 * command line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class UpdateTenantIdinGraphDat {
	public static void main(String[] args)
	{
		// runs the tenant id update script for every configured O365 user
		String[] graphTestNames = {"O365SrvHealTest","EXOSrvcHlhTest","SPOServiceTest","ODBSrvcHlhTest","SBOSrvcHlhTest","MTMSrvcHlhTest","YMRSrvcHlthTest"};
		String agentsIniPath = EgInstallInfo.getInstallDir() + "/"+ "agent"+"/"+"config"+"/"+"eg_agents.ini";
		
		ArrayList<String> userNames = new ArrayList<String>();
		ArrayList<String> passwords = new ArrayList<String>();
		ArrayList<String> prxyHosts = new ArrayList<String>();
		ArrayList<String> prxyUserNames = new ArrayList<String>();
		ArrayList<String> prxyPwds = new ArrayList<String>();
		
		File agentsIniFile = new File(agentsIniPath);
		// this will read all graph test's details here
		try(BufferedReader eg_agentsIniReader = new BufferedReader(new FileReader(agentsIniFile))) {
			for(String line; (line = eg_agentsIniReader.readLine()) != null; ) {
				for(String testName : graphTestNames) {
					if(line.startsWith(testName)) {
						// Tokens are space separated, so an option's value is the token right
						// after its label, e.g. "O365_User_Name admin" gives "admin".
						String[] arry = line.split(" ");
						
						for(int i=0; i<arry.length; i++) {
							if(arry[i].contains("O365_User_Name")){
								
        						String userName = arry[++i];
        						// A repeated user or the $unconfigured placeholder stops the scan
        						// of this line, so none of its later tokens are collected.
        						if(userNames.contains(userName) || userName.equals("$unconfigured"))
        						{
        							break;
        						}
        						userNames.add(userName);
        					}
							
        					if(arry[i].contains("O365_Password")) {
        						passwords.add(EgCrypt.decrypt(arry[++i]));
        					}
        					
        					if(arry[i].contains("Proxy_Host")) {
        						// The token after the host is skipped as the port's label, so
        						// "Proxy_Host h1 Proxy_Port 8080" yields "h1:8080".
        						String prxyIp = arry[++i];++i;
        						String prxyPort = arry[++i];
        						prxyHosts.add(prxyIp+":"+prxyPort);
        					}
        					
        					if(arry[i].contains("Proxy_User_Name")) {
        						prxyUserNames.add(arry[++i]);
        					}
        					
        					if(arry[i].contains("Proxy_Password")) {
        						prxyPwds.add(EgCrypt.decrypt(arry[++i]));
        					}
        					
						}
					}
				}
			}
		}
        catch(Exception ea) {
        	ea.printStackTrace();
			System.err.println("Exception occurred -->> " + ea);
		}
		
		EgUtilities egUtilities = EgUtilities.createInstance();
				
		for(int i=0; i<userNames.size(); i++) {
			String userName = userNames.get(i).trim();
			String password = passwords.get(i).trim();
			String prxyHst = prxyHosts.get(i).trim();
			String prixyUsr = prxyUserNames.get(i).trim();
			String prxyPwd = prxyPwds.get(i).trim();
			
			// Arguments are positional: user, encoded password, host:port, proxy user, encoded
			// proxy password; the quote after the script path closes the one opened at the call
			// below.
			String psPth = EgInstallInfo.getInstallDir()+"/"+"lib/UpdateTenantIDinGraphDat.ps1\" "+userName+" "+O365Util.O365Encrypt(password)+" "+prxyHst+" "+prixyUsr+" "+O365Util.O365Encrypt(prxyPwd);
			if(EgMainAgent.isPSSignedScriptEnabled)
				psPth = EgInstallInfo.getInstallDir()+"/"+"bin/PSSignedScripts/lib/UpdateTenantIDinGraphDat.ps1 "+userName+" "+O365Util.O365Encrypt(password)+" "+prxyHst+" "+prixyUsr+" "+O365Util.O365Encrypt(prxyPwd);
			
			ArrayList<ArrayList<String>> psResLst = egUtilities.getSyncExecOutputLinesForPSCommand("powershell.exe \""+psPth);
			System.out.println("psResLst -->> "+psResLst);
		}
	}
}
