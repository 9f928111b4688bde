/*
 * Finds domain controller addresses and Exchange server roles over LDAP through JNDI. The
 * constructor builds the connection settings in env. executeDiscovery turns the root domain naming
 * context into a DNS name, reads that domain's domain controller SRV records and resolves each
 * target into machineVector. discoverExchageInfo binds with configured credentials, reads a role
 * bitmask and decodes it with getRoleList. executeDiscovery sets env to null on every return.
 */
package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ActiveDircHelperClass {
	// Member Variables
	private String targetHost; 
	private int portNo;
	/**
	 * JNDI environment passed to every InitialDirContext; getExchangeRoleValue adds a principal
	 * and password to it, so later contexts reuse them.
	 */
	private Hashtable env = new Hashtable();
	private String rootDomainNCStr;
	
	/**
	 * Distinct IP address strings found by executeDiscovery; it is never cleared, so repeated
	 * calls add to the same vector.
	 */
	public Vector machineVector = new Vector();
	int port;
	HelperThread ph;
	int timeOut;

	public static void main(String[] args) {
		ActiveDircHelperClass ah = new ActiveDircHelperClass("192.168.10.85", 389, 2000);
		Vector v = ah.executeDiscovery();
		System.out.println("Vector v :"+v);
	}	
	//Constructor
	public ActiveDircHelperClass(String address, int portNo, int timeout) {

		this.targetHost = address;
		this.portNo = portNo;
		this.targetHost = this.targetHost.trim();
		// An address containing "::" after its first character is treated as IPv6 and wrapped in
		// brackets so the host:port URL stays parseable, e.g. fe80::1 becomes [fe80::1].
		if(targetHost.indexOf("::") > 0 )
			this.targetHost = "["+targetHost+"]";
		this.timeOut = timeout;

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

		env.put(Context.PROVIDER_URL, "ldap://" + targetHost + ":" + this.portNo);

		env.put(Context.SECURITY_AUTHENTICATION, "simple");

		env.put(Context.REFERRAL, "follow");
	}

	/*
	 * Discovers the IP addresses of the domain controllers of the root domain
	 * through its DNS SRV records.
	 */
	public Vector executeDiscovery() {
		try {
			DirContext dirCtx = new InitialDirContext(env);
			// An empty name reads the server's root entry, whose rootDomainNamingContext attribute
			// names the root domain.
			Attributes attr = dirCtx.getAttributes("");
			
			try {
				rootDomainNCStr = attr.get("rootDomainNamingContext").toString();
			} catch (NullPointerException e) {
				rootDomainNCStr = null;
			}
			if ((rootDomainNCStr == null) || (rootDomainNCStr.length() == 0)) {
				env = null;
				return machineVector;
			}

			// Each part's value after '=' is joined with dots, e.g. DC=sales,DC=local becomes
			// sales.local. and the trailing dot is cut. If no part has '=', the substring call
			// throws and the outer catch returns the vector as it stands.
			StringTokenizer str = new StringTokenizer(rootDomainNCStr, ",");
			StringBuffer buff = new StringBuffer();
			while (str.hasMoreTokens()) {
				String tokenStr = str.nextToken();
				if (tokenStr.indexOf("=") > 0) {
					buff.append(tokenStr.substring(tokenStr.indexOf("=") + 1));
					buff.append(".");
				}
			}
			String domainStr = buff.substring(0, buff.length() - 1);

			//To get DNS SRV-RR's
			Attributes attrs = null;
			NamingEnumeration list = null;
			try{
				// The dns: name is resolved by the JNDI DNS provider for the SRV records listing
				// domain controllers; any failure here leaves list null, so the loop below is
				// skipped.
				attrs = dirCtx.getAttributes("dns:/_ldap._tcp.dc._msdcs." + domainStr,
						new String[] { "SRV" });

				/*
				 * If there is no DNS.
				 */
				if (attrs == null) {
					env = null;
					return machineVector;
				}

				//Get list of SRV records
				Attribute attr1 = attrs.get("SRV");
				list = attr1.getAll();
			}catch(Exception e){
			}
			while ((list!=null) && list.hasMoreElements()) {
				//For each SRV Record
				String name = (String) list.nextElement();
				Vector tempVector = new Vector();
				String domainName = "";
				String hostAddressStr = "";
				try{
					// An SRV value reads priority, weight, port and target, so the last
					// whitespace-separated token is the host name; its trailing root dot is
					// dropped before resolving.
					StringTokenizer st111 = new StringTokenizer(name);
					while (st111.hasMoreTokens()) {
						String tk = st111.nextToken();
						tempVector.add(tk);
					}
					if (tempVector.size() <1) continue;

					domainName = (String)tempVector.get(tempVector.size()-1);
					if(domainName.endsWith("."))domainName = domainName.substring(0,domainName.length()-1);
					// InetAddress.toString gives host/address, so only the text after the slash is
					// kept, and an address already in machineVector is not added twice. A failed
					// lookup skips just this record.
					hostAddressStr = InetAddress.getByName(domainName).toString();
					int id = hostAddressStr.indexOf("/");
					if(id <= 0 )continue;
					String ipAlone = hostAddressStr.substring(id + 1);
					if (!this.machineVector.contains(ipAlone)) {
						this.machineVector.add(ipAlone);
					}
				}catch(Exception e){
					continue;
				}
			}
		} catch (Exception e) {
			System.out.println("[Debug] - Exception Occured in the executeDiscovery method "+ e.getMessage());
			env = null;
			return this.machineVector;
		}
		env = null;
		return machineVector;
	}
	
	public int[] discoverExchageInfo(boolean isManager){
		//List of Exchange Roles AvaliableS
		int exchange_roles[] = new int[5];
        Object obj = null;
        if(isManager)
	        obj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_tests.ini");
        else
        	obj = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
        String discoveryCredentialStr = ((IniFile)obj).getValue("DISCOVERY_CREDENTIAL","ActiveDirectory_server");
		String domainName = getDomainName();
        if(domainName == null || domainName.length() <= 0 || discoveryCredentialStr == null || discoveryCredentialStr.length()<= 0)return exchange_roles;
	    // Each comma-separated entry is a user:password pair split at its first colon, so a
	    // password may contain colons; entries with no user part are skipped. The first pair
	    // yielding a positive role value decides the result, otherwise five zeros are returned.
	    StringTokenizer st = new StringTokenizer(discoveryCredentialStr,",");
	    while(st.hasMoreTokens()){
	    	String userNameString = st.nextToken();
            if(userNameString == null || userNameString.indexOf(":") <= 0){
	        	continue;
	        }
	    	String adminUser = userNameString.substring(0,userNameString.indexOf(":"));
	        String adminPwd = userNameString.substring(userNameString.indexOf(":")+1);
	        int exchange_roles_value = 0;
	        try{
	        	exchange_roles_value = getExchangeRoleValue(domainName,adminUser,adminPwd);
	        	if(exchange_roles_value > 0){
	        		  return getRoleList(exchange_roles_value);
	        	}
	        }catch(Exception ex){}	
	    }	    
		return exchange_roles;
	}

	private String getDomainName(){
		String domainStr = null;
		try{
			DirContext dirCtx = new InitialDirContext(env);
			Attributes attr = dirCtx.getAttributes("");
			
			String rootDomainNCStr = (String)attr.get("rootDomainNamingContext").toString();
			 StringTokenizer st = new StringTokenizer(rootDomainNCStr,",");
			 StringBuffer buff = new StringBuffer();
		     while(st.hasMoreTokens()){
		    	 String tokenStr = st.nextToken();
		    	 if(tokenStr.indexOf("=")>0){
		    		 buff.append(tokenStr.substring(tokenStr.indexOf("=")+1));
		    		 buff.append(".");
		    	 }
		     }
		     domainStr = buff.substring(0, buff.length() - 1);
		}catch(Exception ex){ 
			System.out.println("domain :"+domainStr);
		}
			return domainStr;
	}
	
	private int getExchangeRoleValue(String domainName,String userName,String password){
		int roleValue = 0;
		try {
			// Binds as user@domain, then searches the whole configuration naming context for
			// Exchange server objects. If several match, the last one's msExchCurrentServerRoles
			// wins; a failure returns 0 or the value read before it.
			String usrname = userName+"@"+domainName;
			this.env.put(Context.SECURITY_PRINCIPAL,usrname);
			this.env.put(Context.SECURITY_CREDENTIALS,password);

			DirContext dirContext = new InitialDirContext(this.env);
			String cfgNC = "";
			Attributes attrs = dirContext.getAttributes("");
			Attribute attr1 = attrs.get("configurationNamingContext");
			cfgNC = attr1.get().toString();

			attrs = dirContext.getAttributes(cfgNC);

			String filter = "(objectClass=msExchExchangeServer)";
			// Create the default search controls
			SearchControls ctls = new SearchControls();
			// Specify the search scope
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration answer = dirContext.search(cfgNC,filter,ctls);
			while (answer.hasMoreElements()) {
				SearchResult sr = (SearchResult) answer.next();

				Attributes attrs1 = sr.getAttributes();
				// the role value of the last server found is kept
				int rolVal = Integer.parseInt(attrs1.get("msExchCurrentServerRoles").get().toString());
				roleValue = rolVal;
			}
		} catch (Exception ex) {
		}
		return roleValue;
	}
	//Mailbox : 64, CAS : 32, HUB : 16, Unified Messaging=4, Eddge Transport=2
	private int[] getRoleList(int roleValue){
		int roleArray[] = new int[5];
		int rolCount = 0;
		int roleValues[] = new int[] { 64, 32, 16, 4, 2 };
		// Roles are tried from 64 down to 2, each in a fixed slot: a role that fits is stored and
		// subtracted, one that does not leaves 0. E.g. 36: 64 misses, 32 fits leaving 4, 16
		// misses, 4 equals the rest, giving {0,32,0,4,0}. Values below 2 return all zeros.
		if (roleValue >= 2) {//at least edge transport is present
			for (int exCnt = 0; exCnt < roleValues.length;) {
					if (rolCount >= 5)
						break;

					int diff = roleValue - (roleValues[exCnt]);//subtract the role value
					if (diff < 0) {
						roleArray[rolCount] = 0;//role not present
						++rolCount;
						++exCnt;
						continue;
					} else if (diff == 0) {
						// when role value is equal 64, 32, 16, 4, 2
						roleArray[rolCount] = roleValues[exCnt];
						break;
					}
					roleArray[rolCount] = roleValues[exCnt];//not in case reduce the remainder and run again
					roleValue = diff;
					++rolCount;
					++exCnt;

				}

		}	
		return roleArray;
	}
} //End of class
