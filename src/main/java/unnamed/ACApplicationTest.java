/*
 * Reads new audit lines from a log file, counts distinct successful and failed application
 * launches per application for the monitored host, and reports those counts for each application
 * that the server's web console publishes. The constructor builds the base URL from the target
 * host, port and ssl parameters. computeMeasures first fills successHash and failedHash from the
 * log. It then makes one client session: a GET of the main page for a CSRF token, a login POST, an
 * application-list check, and a homepage JSON fetch that drives one addNewMeasure call per
 * application. Logout and connection shutdown run in the finally block, and the two hashes keep
 * growing across runs until freeTest replaces them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACApplicationTest extends AppCLogBase
{
	/**
	 * Overwritten in the constructor by the ssl parameter; only "true" or "yes", in any case,
	 * select https.
	 */
	public String ssl="true";
	public String loginUrl="";
	public String userName="";
	public String passWord="";
	/**
	 * Maps an application name to a HashSet of distinct event keys; the size of that set is the
	 * reported success count, and failedHash works the same way for failures.
	 */
	public Hashtable successHash = new Hashtable();
	public Hashtable failedHash = new Hashtable();

	public String logFilePath="";

	
	public ACApplicationTest(String[] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest=true;
		
		this.needAgentlessDD=true;

		userName=getValueForParam("username");
		passWord=getValueForParam("password");
		ssl=getValueForParam("ssl");

		logFilePath=getValueForParam("log_File_Path");
		
		if(targetHost!=null && targetHost.length()>0)
		{
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) )
			{
				//https 
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo="443";
				
				loginUrl="https://"+targetHost+":"+portNo;
			}
			else 
			{
				//http
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0)
					portNo="80";
				
				loginUrl="http://"+targetHost+":"+portNo;
			}
		}
		
		// Missing credentials end the constructor here, so the log path below is neither trimmed
		// nor checked in that case.
		if(userName==null || userName.length()==0 || passWord==null || passWord.length()==0)
		{
			logToErrorFile("Error", entity, "XenMobile Sessions - user name or password is not valid");
			return;
		}
		// A null path is only logged, and the field stays null when it reaches collectValues.
		if(logFilePath!=null)
		{
			logFilePath=logFilePath.trim();
		}
		else
		{
			logToErrorFile(entity, "Error", "plese eneter the log file path");
		}
		
		
	}
	
	public void computeMeasures(Hashtable params)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Hashtable appNameHash = new Hashtable();
		Set appsSet = new HashSet();
		String mainUrl = "";
		String mainHost = "";

		try
		{
			// A false result ends the run before any log parsing or HTTP request, though the
			// finally block still runs.
			boolean connectionOK = collectValues(logFilePath);
			
			if (!connectionOK)
			{
				System.out.println(reportingName+"[ACApplicationTest] Unable to collect data");
				return;
			}
			
			ArrayList alertLogsData=getNewUpdatedLines(reportingName);
			
			if(debug)System.out.println(reportingName+"[ACApplicationTest] alertLogsData= "+alertLogsData);
			
			String ipStr=getIpString();
			String hostStr=getHostString();
		
			if(alertLogsData==null || alertLogsData.size()==0)
			{
				System.out.println(reportingName+ " [ACApplicationTest] No new lines in the AppController log file");
				return;
			}
			
			for(int i=0;i<alertLogsData.size();i++)
			{
				String eachLine =(String)alertLogsData.get(i);
				
				if(eachLine==null || eachLine.trim().length()==0)
					continue;
				
				// Starting at 0 means that when the IP string is empty every line counts as
				// matching the host. When the IP string is not found and the host string is empty,
				// index stays -1 and the line is skipped.
				int index=0;
				
				if(ipStr!=null && ipStr.length()>0)
				{
					index = eachLine.indexOf(ipStr);
				}
				if(index==-1)
				{
					if(hostStr!=null && hostStr.length()>0)
					{
						index = eachLine.indexOf(hostStr);
					}
				}
			
				if(index>-1)
				{
					// The host match only decides whether the line is examined; index is then
					// reused for the audit marker position.
					index=eachLine.indexOf("(Audit)");
					
					if(index>-1)
					{
						
						// Skips the seven-character marker plus one following character.
						String auditStr=eachLine.substring(index+8);
					
						if(auditStr!=null && auditStr.length()!=0)
						{
							auditStr=auditStr.trim();
					
							// StringTokenizer drops empty tokens, so each empty quoted field is
							// turned into "-". This keeps the positional token reads below
							// aligned. Example: a""b becomes a"-"b.
							auditStr =replace(auditStr, "\"\"", "\"-\"");
							
							StringTokenizer st=new StringTokenizer(auditStr,"\"");
							
							// Fields are read by position, tokens split on the quote character:
							// 1st date/time, 2nd IP, 8th action, 14th application name, 18th
							// severity. Lines with fewer than 20 tokens are ignored.
							if(st.countTokens()>=20)
							{
								String date_time=st.nextToken();
								if(date_time==null || date_time.length()==0)
									date_time="-";
								
								// Every T in the token is replaced, not just the first.
								date_time=date_time.trim().replace("T", " ");
								
								
								String ipAddr=st.nextToken();
								if(ipAddr==null || ipAddr.length()==2)
									ipAddr="-";
								ipAddr=ipAddr.trim();
								
								// skip fields that are not used
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								
								String action=st.nextToken();
								
								
								if(action==null || action.length()==0)
									action="-";
								
								action=action.trim();
								
								// skip fields that are not used
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								st.nextToken();
								
								String appName=st.nextToken();
							
								if(appName==null || appName.length()==0)
									appName="-";
								
								appName=appName.trim();
								
								// skip fields that are not used
								st.nextToken();
								st.nextToken();
								st.nextToken();

								String severity=st.nextToken();
								if(severity==null || severity.length()==0)
									severity="-";
								
								severity=severity.trim();
								
								// Matching uses the whole lowercased audit text, so a line
								// containing both "success" and "fail" is counted in both hashes.
								String asString=auditStr.toLowerCase();

								if(asString.indexOf("application launch")>-1)
								{
									if(asString.indexOf("success")>-1 || asString.indexOf("successful")>-1)
									{
										// Identical events give the same key and collapse in the
										// HashSet, so repeated lines are counted once.
										String key=date_time+"~!~"+ipAddr+"~!~"+action+"~!~"+severity;
										
										HashSet temp = new HashSet();
										temp.add(key);
										
										if(successHash!=null && successHash.containsKey(appName))
										{
											HashSet tmp=(HashSet)successHash.get(appName);
											
											tmp.addAll(temp);
											
											successHash.put(appName, tmp);
										}
										else
										{
											successHash.put(appName,temp);
										}
									}
									if(asString.indexOf("application launch")>-1)
									{
										if(asString.indexOf("fail")>-1 || asString.indexOf("failed")>-1)
										{
											String key=date_time+"~!~"+ipAddr+"~!~"+action+"~!~"+severity;
											
											HashSet temp = new HashSet();
											temp.add(key);
											
											if(failedHash!=null && failedHash.containsKey(appName))
											{
												HashSet tmp=(HashSet)failedHash.get(appName);
												
												tmp.addAll(temp);
												
												failedHash.put(appName, tmp);
											}
											else
											{
												failedHash.put(appName,temp);
											}
										}
									}
								}
								
								
							}
						}
					}
				}
			}		

			// The main page URL also serves as the Referer for later requests, and its host part
			// is sent as the Host header.
			mainUrl = loginUrl+"/ControlPoint/main.html";
			
			mainHost = getHost(mainUrl);
						
			String referer = loginUrl+"/ControlPoint/";


		      // For https the client is replaced by the wrapped one, and the wrapped client is
		      // what the finally block logs off and shuts down.
		      if (loginUrl.startsWith("https")) 
		      {
		    	  httpClient = WebClientDevWrapper.wrapClient(httpClient);
		      } 
			
		      HttpGet httpGet = new HttpGet(mainUrl);
		      httpGet.setHeader("", "");

					httpGet.setHeader(
							"Accept",
							"application/json, text/javascript, */*; q=0.01");

					httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
					httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
					httpGet.setHeader("X-Requested\t-With", "CloudGateway AJAX");
					
					httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
					httpGet.setHeader("Referer", referer);
				
					// Execute HTTP Get Request
					HttpResponse response = httpClient.execute(httpGet);
					
					// The same client is used for every later request, so any session cookies set
					// by these responses are carried forward.
					String mainPage =EntityUtils.toString(response.getEntity());
						
					String csrfToken="";
				
					// Takes the 39 characters after the first value=" marker as the CSRF token. A
					// page without the marker ends the run after logging.
					if(mainPage.indexOf("value=\"")>0)
					{
						int ii =mainPage.indexOf("value=\"");
						
						csrfToken=mainPage.substring(ii+7,ii+7+39);
					}
					else
					{
						logToErrorFile(entity, "Error", "not able to get the info from app controller login url");
						disconnectApps(httpClient);
						return;
					}
				
					String loginUrl1 = loginUrl+"/ControlPoint/rest/newlogin";
		 
					HttpPost httpPost = new HttpPost(loginUrl1);
					httpPost.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
					httpPost.setHeader("Accept-Encoding","gzip,deflate,sdch");
					httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
					 
					httpPost.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
					 
					httpPost.setHeader("X-Requested-With", "CloudGateway AJAX");
					httpPost.setHeader("content-type", "application/json;charset=UTF-8");
					httpPost.setHeader("CG_CSRFTOKEN", csrfToken);
					httpPost.setHeader("Origin", loginUrl);
					httpPost.setHeader("Referer", referer);
					httpPost.setHeader("Connection", "keep-alive");
					httpPost.setHeader("Host", mainHost);
					 
					 
					// Example: a password a"b\ is sent as a\"b\\ inside the JSON string.
					String loginPostData = "{\"ncglogin\":{\"adminid\":\""+escapeJson(userName)+"\",\"password\":\""+escapeJson(passWord)+"\"}}";
					 
					// This local shadows the inherited entity field, which is why logging inside
					// this block uses this.entity.
					StringEntity entity = null;

					try 
					{ 
						entity = new StringEntity(loginPostData);
						entity.setContentType("application/json");
						httpPost.setEntity(entity);

						// Hit the login url
					
						response = httpClient.execute(httpPost);
						
						// Consumes the login response body so the connection is released before
						// the next request on the same client.
						response.getEntity().consumeContent(); 
	 
						long ttt = System.currentTimeMillis();
						
						// The current time in milliseconds is appended as the _ parameter, so each
						// request URL differs.
						String appUrl=loginUrl+"/ControlPoint/rest/application?_="+ttt;
					
						HttpGet httpGet1 = new HttpGet(appUrl);
			      
						httpGet1.setHeader(
								"Accept",
								"application/json, text/javascript, */*; q=0.01");

						httpGet1.setHeader("Accept-Encoding", "gzip,deflate,sdch");
						httpGet1.setHeader("Content-Type", "application/json");
						httpGet1.setHeader("Accept-Language", "en-US,en;q=0.8");
						httpGet1.setHeader("X-Requested-With", "CloudGateway AJAX");
					
						httpGet1.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
						httpGet1.setHeader("Referer", mainUrl);
						httpGet1.setHeader("CG_CSRFTOKEN", csrfToken);
			      
						// Execute HTTP Get Request

						response = httpClient.execute(httpGet1);
					
						String appsPage =EntityUtils.toString(response.getEntity());
					
						// This response only acts as a gate; its content is not parsed further. A
						// body without "ncgapplication" logs an info message and returns.
						if(appsPage==null || appsPage.length()==0 || appsPage.indexOf("ncgapplication")==-1)
						{
							logToErrorFile("Info", this.entity, "User Credentials are incorrect (or) No applications are launched");
							return;
						}
						try
						{
							long ttt1 = System.currentTimeMillis();
							
							String appUrl1=loginUrl+"/ControlPoint/rest/homepage?_="+ttt1;
						
							HttpGet httpGet2 = new HttpGet(appUrl1);
				      
							httpGet2.setHeader(
									"Accept",
									"application/json, text/javascript, */*; q=0.01");

							httpGet2.setHeader("Accept-Encoding", "gzip,deflate,sdch");
							httpGet2.setHeader("Content-Type", "application/json");
							httpGet2.setHeader("Accept-Language", "en-US,en;q=0.8");
							httpGet2.setHeader("X-Requested-With", "CloudGateway AJAX");
						
							httpGet2.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
							httpGet2.setHeader("Referer", mainUrl);
							httpGet2.setHeader("CG_CSRFTOKEN", csrfToken);
						
							// Execute HTTP Get Request

							HttpResponse resp1 = httpClient.execute(httpGet2);
						
							String appsPage1 =EntityUtils.toString(resp1.getEntity());
							
							JsonParser parser=new JsonParser();
							JsonObject obj=null;
							
							if(appsPage1!=null && appsPage1.length()>0)
							{
								// The cast throws when the body is not a JSON object; the catch
								// below then logs it and no measures are added.
								obj=(JsonObject)parser.parse(appsPage1);
									
								if(obj!=null)	
								{
									if(obj.has("apps"))
									{
										JsonElement jObj=(JsonElement)obj.get("apps");
										
										// "apps" can be an array or a single object, and both
										// paths map the type to the same category names.
										if(jObj.isJsonArray())
										{
											JsonArray jArr=jObj.getAsJsonArray();
											
											for(int k=0;k<jArr.size();k++)
											{
												JsonObject element=(JsonObject)jArr.get(k).getAsJsonObject();
												
												// Each application needs both "type" and
												// "displayName"; if either is missing, the exception
												// stops measure reporting for every application.
												String type=element.get("type").getAsString();
												String displayName=element.get("displayName").getAsString();
												
												String msr="";
												
												if(type.equalsIgnoreCase("mobile_android"))
												{
													msr="Android Apps";
												}
												else if(type.equalsIgnoreCase("mobile_ios"))
												{
													msr="iOS Apps";
												}
												else if(type.equalsIgnoreCase("web_link"))
												{
													msr="Web Link";
												}
												else if(type.equalsIgnoreCase("sas"))
												{
													msr="Web & SaaS";
												}
												else if(type.equalsIgnoreCase("fmd"))
												{
													msr="ShareFile";
												}
												else
												{
													msr="Other";
												}
										
												// Entries have the form category!displayName, and
												// the set removes duplicate pairs.
												appsSet.add(msr+"!"+displayName);
												
											}
										}
										else
										{	
											JsonObject element=(JsonObject)jObj.getAsJsonObject();
											
											String type=element.get("type").getAsString();
											String displayName=element.get("displayName").getAsString();
											
											String msr="";
											
											if(type.equalsIgnoreCase("mobile_android"))
											{
												msr="Android Apps";
											}
											else if(type.equalsIgnoreCase("mobile_ios"))
											{
												msr="iOS Apps";
											}
											else if(type.equalsIgnoreCase("web_link"))
											{
												msr="Web Link";
											}
											else if(type.equalsIgnoreCase("sas"))
											{
												msr="Web & SaaS";
											}
											else if(type.equalsIgnoreCase("fmd"))
											{
												msr="ShareFile";
											}
											else
											{
												msr="Other";
											}
									
											appsSet.add(msr+"!"+displayName);
										}
									}
								}
							}
						
							int successCount=0;
							int failedCount=0;
							
							
							if(appsSet!=null && appsSet.size()>0)
							{
								Iterator itr = appsSet.iterator();
								
								while(itr.hasNext())
								{
									// Counts are reset for each application, so one without log
									// events reports 0 and 0.
									successCount=0;
									failedCount=0;
									
									String str=(String)itr.next();
									
									if(str!=null)
									{
										// Only the second "!"-separated token is used as the
										// lookup name.
										StringTokenizer strTok = new StringTokenizer(str,"!");
										
										if(strTok.countTokens()>=2)
										{
											String msr=strTok.nextToken();
											
											String name=strTok.nextToken();
									
											if(successHash!=null && successHash.containsKey(name))
											{
												
												HashSet hs=(HashSet)successHash.get(name);
												
												if(hs!=null)
													successCount=hs.size();
											}
											
											if(failedHash!=null && failedHash.containsKey(name))
											{
												
												HashSet hs=(HashSet)failedHash.get(name);
												
												if(hs!=null)
													failedCount=hs.size();
											}
											ArrayList al=new ArrayList();
											
											al.add(new Double(successCount));
											al.add(new Double(failedCount));
											
											// The measure is keyed by the full category!name
											// string, with the success count first and the failed
											// count second.
											this.addNewMeasure(str, al);
											
										}
									}
								}
							}
						}
						catch(Exception e)
						{
							String stackTrace = EgInstallInfo.getStackTraceAsString(e);
		
							logToErrorFile("Error", this.entity, stackTrace);
						}
					}	
					catch (Exception ex)
					{
						String stackTrace = EgInstallInfo.getStackTraceAsString(ex);

						logToErrorFile("Error", this.entity, stackTrace);
					} 
			
		}
		catch(Exception e)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile("Error", entity, stackTrace);

		}
		finally
		{
			// This runs on every exit, including the early returns above, so logout and shutdown
			// always follow a run.
			callLogOff(httpClient,mainUrl,mainHost);
			
			disconnectApps(httpClient);
		}
					
		
		
	}
	
	// escapes backslashes and quotes so the value can be embedded in a JSON string
	private String escapeJson(String value)
	{
		// Null passes through unchanged.
		if(value==null)
			return value;
		
		// Backslashes are escaped first; doing quotes first would double the backslashes just
		// added before them.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Sends a GET to the logout page on the same client. Any failure is ignored so that the
	 * shutdown after it still runs.
	 */
	private void callLogOff(DefaultHttpClient httpClient,String mainUrl,String mainHost) {
		
		try
		{

			String loginUrl1 = loginUrl+"/ControlPoint/Logout";

			HttpGet httpGet1 = new HttpGet(loginUrl1);
			
			httpGet1.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpGet1.setHeader("Accept-Encoding","gzip,deflate,sdch");

			httpGet1.setHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6");
			httpGet1.setHeader("X-Requested-With", "CloudGateway AJAX");
						
			httpGet1.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpGet1.setHeader("Referer", mainUrl);
			httpGet1.setHeader("Connection","keep-alive");
			httpGet1.setHeader("Host",mainHost);
					
			HttpResponse response = httpClient.execute(httpGet1);

			response.getEntity();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Reverse-resolves the target host and keeps the part before the first dot, so
	 * host1.corp.local gives host1. If the lookup fails, it logs the error and returns an empty
	 * string.
	 */
	private String getHostString() 
	{
		String t ="";
		try
		{
			InetAddress inetAddr=InetAddress.getByName(this.targetHost);
			
			t =	inetAddr.getHostName();
		
			int index = t.indexOf(".");
			
			if(index>-1)
			{
				t=t.substring(0, index);
			}
	    }
		catch (Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);

			this.logToErrorFile("Error", this.entity, stackTrace);
		}
		
		return t;
		
	}

	/**
	 * Formats the resolved address bytes as unsigned decimals joined by dots. For example, the
	 * byte -64 becomes 192 through & 0xFF. An IPv6 address gives sixteen numbers, and a failed
	 * lookup returns an empty string.
	 */
	private String getIpString() 
	{
		String t ="";
		
		try
		{
			InetAddress inetAddr=InetAddress.getByName(this.targetHost);
			
			byte[] addr = inetAddr.getAddress();

			for (int i = 0; i < addr.length; i++)
			{
				if (i > 0)
				{
					t += ".";
				}
				t += addr[i] & 0xFF;
			}
	    }
		catch (Exception ex) 
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);

			this.logToErrorFile("Error", this.entity, stackTrace);
		}
		
		return t;
		
	}

	/**
	 * Replaces every occurrence of replaceFrom by scanning left to right. Example: a""b"" becomes
	 * a"-"b"-"; an empty remainder is not appended.
	 */
	private String replace(String inputLine,String replaceFrom,String replaceTo)
	{
		StringBuffer tmp=new StringBuffer();
				
		while(inputLine.indexOf(replaceFrom)>-1)
		{
			String tmpstr=inputLine.substring(0,inputLine.indexOf(replaceFrom));
					
			tmpstr+=replaceTo;
						
			tmp.append(tmpstr);
			
			inputLine=inputLine.substring(inputLine.indexOf(replaceFrom)+replaceFrom.length(),inputLine.length());
		}
		
		if(inputLine.length()>0)
			tmp.append(inputLine);
		
		return tmp.toString();
	}
		

	private String getHost(String url) 
	{
		if(url==null || url.length()==0)
		{
			return "";
		}

		int slashSlash = url.indexOf("//");

		if(slashSlash==-1)
		{
			slashSlash = 0;
		}
		else
		{
			slashSlash = slashSlash + 2;
		}

		int nextSlash = url.indexOf('/',slashSlash);

		return url.substring(slashSlash,nextSlash >= 0 ? nextSlash : url.length());
	}

	/**
	 * Shuts down the client's connection manager; a failure here is logged instead of thrown.
	 */
	public void disconnectApps(DefaultHttpClient client)
	{
		try
		{
			if (client!=null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		catch (Exception ex)
		{
			this.logToErrorFile("Error", this.entity, "unable to close the connection for App controller application test class");
		}

	}
	
	/**
	 * Fresh hashes clear the launch counts that otherwise accumulate across computeMeasures runs.
	 */
	public void freeTest()
	{
		successHash = new Hashtable();
		failedHash = new Hashtable();
	}
}
