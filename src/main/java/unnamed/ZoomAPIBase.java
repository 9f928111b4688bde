/*
 * Calls a REST API through curl commands and keeps OAuth tokens in an AES-encrypted file under the
 * agent install directory, plus helpers for JSON lookup, date arithmetic and INI state files.
 * getRequest drives the flow: it reads the access token from the file via getAccessToken, which
 * falls back to generateAccessToken when no file exists. When the API answers with code 124 it
 * calls refreshAccessToken and retries, following next_page_token until the last page. Token calls
 * share one static lock, and encrypt, decrypt and setKey share the key fields, so these calls
 * depend on that ordering.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoomAPIBase extends GenericTest
{

	String clientId = "";
	String clientSecret = "";
	String authCode = "";
	String redirectURI = "";
	String zoomapiurl = "";
	/**
	 * Proxy fields default to "none"; getRequest treats null or "none" as not configured and
	 * leaves the matching curl option out.
	 */
	String prxyHost = "none";
	String prxyPort = "none";
	String proxyUser = "none";
	String proxyPass = "none";
	/**
	 * Rebuilt by setKey on every encrypt and decrypt call, so these two fields only hold the key
	 * of the most recent call.
	 */
	SecretKeySpec secretKey;
	byte[] key;
	final String SECRET_KEY = "<SECRET_KEY>";
	/**
	 * Charset passed to egutil when reading the output of each curl command.
	 */
	final String encoding = "ISO-8859-1";
	/**
	 * Static, so every instance in the JVM locks the same object; new String makes it a distinct
	 * object rather than the shared interned literal.
	 */
	static String syncFlag = new String("content");
	EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Shared yyyy-MM-dd formatter used by addDate, isValidDate and readDatefromDataIniFile;
	 * readDatefromDataIniFile calls addDate inside synchronized(this).
	 */
	DateFormat ndformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * Per-reportingName INI file, in the same agent/ZM folder that holds the token file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ZM/" + reportingName + "/ZoomDataFile.ini";

	public ZoomAPIBase(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Each setting comes from the test parameters; a null proxy value is handled the same as
		// "none" in getRequest.
		clientId = getValueForParam("Client_ID");
		clientSecret = getValueForParam("Client_Secret");
		authCode = getValueForParam("Authorization_Code");
		redirectURI = getValueForParam("Redirect_URI");
		zoomapiurl = getValueForParam("API_URL");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
	}

	/*
	 * Set the key to use encrypt/decrypt data
	 */
	public void setKey(String myKey)
	{
		MessageDigest sha = null;
		try
		{
			key = myKey.getBytes("UTF-8");
			// SHA-1 yields 20 bytes; copyOf below keeps 16 of them, giving a 128-bit AES key. If
			// this throws, secretKey keeps whatever key it held before.
			sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit
			secretKey = new SecretKeySpec(key, "AES");
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while set key for access token encryption - " + e);
			e.printStackTrace();
		}
	}

	/*
	 * Encrypt the data using the given secret
	 */
	public String encrypt(String strToEncrypt, String secret)
	{
		try
		{
			// The key is derived again from the secret on each call; the ciphertext is returned as
			// Base64 text so it can be written to a text file, and null is returned on any
			// failure.
			setKey(secret);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while encrypting access token - " + e);
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * Decrypt the data using the given secret
	 */
	public String decrypt(String strToDecrypt, String secret)
	{
		try
		{
			setKey(secret);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// Reverses encrypt: Base64-decode first, then decrypt. A wrong key, bad padding or bad
			// Base64 is logged and yields null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)));
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while decrypting access token - " + e);
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * Call API and get each response page as string
	 */
	public List<String> getRequest(String url)
	{
		// Each element is the raw text of one response page, in the order fetched; on error the
		// pages collected so far are returned.
		List<String> dataList = new ArrayList<String>();
		try
		{
			// Only one thread at a time can read, refresh or rewrite the token file, across all
			// instances.
			synchronized (syncFlag)
			{
				String proxy = "";
				if (prxyHost != null && prxyPort != null && (!prxyHost.equals("none")) && (!prxyPort.equals("none")))
				{
					proxy = proxy + "--proxy " + prxyHost + ":" + prxyPort + " ";
				}
				if (proxyUser != null && proxyPass != null && (!proxyUser.equals("none")) && (!proxyPass.equals("none")))
				{
					proxy = proxy + "--proxy-user " + proxyUser + ":" + proxyPass + "";
				}
				// Example: host proxyhost, port 3128, no user gives " --proxy proxyhost:3128";
				// with nothing set the result is a single space, which curl ignores.
				proxy = " " + proxy.trim();
				boolean execute = true;
				while (execute)
				{
					// Read again on every pass so that a token written by refreshAccessToken is
					// used on the retry.
					String accessToken = getAccessToken(proxy);
					if (accessToken != null && accessToken.trim().length() > 0)
					{
						String output = "curl --request GET \"" + url + "\" --header \"Authorization: Bearer " + accessToken + "\"" + proxy;
						// Only the first output line is used; it is parsed as a JSON array whose
						// element 0 is the response object.
						String res = egutil.getExecOutputLines(output, encoding).get(0).toString();
						if (res != null && res.trim().length() > 0)
						{
							JSONArray jsonarray = new JSONArray(res);
							// Code 124 is treated as an expired token: the page is not stored, the
							// token is refreshed and the same URL is retried.
							if (jsonarray.getJSONObject(0).has("code") && (jsonarray.getJSONObject(0).getInt("code") == 124))
							{
								accessToken = null;
								System.err.println("ZoomAPIBase-->Access token is expired.");
								refreshAccessToken(clientId, clientSecret, proxy);
								continue;
							}
							else
							{
								if (jsonarray.getJSONObject(0).has("next_page_token"))
								{
									dataList.add(res);
									String nextPageToken = jsonarray.getJSONObject(0).getString("next_page_token");
									if (nextPageToken != null && nextPageToken.trim().length() > 0)
									{
										// The token is appended with '&', so the URL must already
										// carry a query string, e.g. "...?page_size=300" becomes
										// "...?page_size=300&next_page_token=abc".
										url = url + "&next_page_token=" + nextPageToken.trim();
										execute = true;
									}
									else
									{
										execute = false;
									}
								}
								else
								{
									dataList.add(res);
									jsonarray = null;
									execute = false;
								}
							}
							res = null;
						}
						else
						{
							// Empty output ends the paging loop, keeping the pages already
							// gathered.
							execute = false;
						}
						output = null;
						accessToken = null;
					}
					else
					{
						// With no token the loop stops and only pages gathered earlier are
						// returned.
						execute = false;
						System.err.println("ZoomAPIBase-->Access token is empty/null.");
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while call API - " + url + " - " + e);
			e.printStackTrace();
		}
		return dataList;
	}

	/*
	 * Generate access token.
	 */
	public String generateAccessToken(String proxy)
	{
		// Authorization-code grant: the Basic header is Base64 of "clientId:clientSecret", e.g.
		// "a:b" becomes "YTpi". On success the whole response is stored encrypted and its access
		// token returned; otherwise null is returned.
		String accessToken = null;
		String url = "https://zoom.us/oauth/token";
		String appInfo = clientId + ":" + clientSecret;
		String encoded = Base64.getEncoder().encodeToString(appInfo.getBytes());
		FileWriter writer = null;
		try
		{
			String output = "curl --request POST \"" + url + "\" --header \"Content-Type: application/x-www-form-urlencoded\" --header \"Authorization:Basic " + encoded + "\" --data-urlencode \"grant_type=authorization_code\" --data-urlencode \"code=" + authCode + "\" --data-urlencode \"redirect_uri=" + redirectURI + "\"" + proxy;
			String result = egutil.getExecOutputLines(output, encoding).get(0).toString().trim();
			if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
			{
				// Strips the array brackets around the output line, e.g. [{"access_token":"t"}]
				// becomes {"access_token":"t"}, so it parses as an object.
				result = result.substring(result.indexOf("[") + 1, result.lastIndexOf("]"));
			}
			JSONObject jobj = new JSONObject(result);
			if (jobj != null && jobj.has("access_token"))
			{
				accessToken = jobj.getString("access_token");
				String outputPath = EgInstallInfo.getInstallDir() + "/agent/ZM/" + reportingName;
				File des = new File(outputPath);
				if (!des.exists())
				{
					des.mkdirs();
				}
				File copyPath = new File(outputPath + "/ZoomAPIDetails.dat");
				// The old token file is removed first; the FileWriter below then writes the new
				// content from the start.
				if (copyPath != null && copyPath.exists())
				{
					copyPath.delete();
				}
				else
				{
					copyPath.createNewFile();
				}
				writer = new FileWriter(copyPath);
				// The whole response is stored, not only the access token, so getRefreshToken can
				// later read refresh_token from the same file.
				String newResult = encrypt(result, SECRET_KEY);
				writer.write(newResult);
			}
			else
			{
				System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while generating access token - " + result);
			}
			jobj = null;
			output = null;
			result = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while generating access token - " + e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.flush();
				writer.close();
			}
			catch (Exception e)
			{

			}
		}
		return accessToken;
	}

	/*
	 * Get an existing access token.
	 */
	public String getAccessToken(String proxy)
	{
		// Lines of the file are joined with no separator, because the Base64 ciphertext holds no
		// newlines. Only a missing file triggers generateAccessToken; an empty or token-less file
		// returns null.
		String accessToken = null;
		FileReader reader = null;
		BufferedReader br = null;
		try
		{
			String outputPath = EgInstallInfo.getInstallDir() + "/agent/ZM/" + reportingName;
			File copyPath = new File(outputPath + "/ZoomAPIDetails.dat");
			if (copyPath != null && copyPath.exists())
			{
				reader = new FileReader(copyPath);
				br = new BufferedReader(reader);
				StringBuffer buff = new StringBuffer();
				String strLine = null;
				while ((strLine = br.readLine()) != null)
				{
					buff.append(strLine);
				}
				String result = buff.toString();
				if (result != null && result.trim().length() > 0)
				{
					result = decrypt(result, SECRET_KEY);
					JSONObject jobj = new JSONObject(result);
					if (jobj != null && jobj.has("access_token"))
					{
						accessToken = jobj.getString("access_token");
					}
					else
					{
						System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Access token not found in " + copyPath.getName());
					}
					jobj = null;
				}
				else
				{
					System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Access token not found in " + copyPath.getName());
				}
				result = null;
			}
			else
			{
				System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] File not found - " + copyPath.getName());
				// First-run path: the authorization code is exchanged for tokens and the token
				// file is created.
				accessToken = generateAccessToken(proxy);
			}
			copyPath = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while getting access token from file- " + e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				reader.close();
				br.close();
			}
			catch (Exception e)
			{

			}
		}
		return accessToken;
	}

	/*
	 * Get an existing refresh token.
	 */
	public String getRefreshToken()
	{
		// Reads the file written by generateAccessToken or refreshAccessToken; unlike
		// getAccessToken it never creates tokens, returning null when the file or key is absent.
		String refreshToken = null;
		FileReader reader = null;
		BufferedReader br = null;
		try
		{
			String outputPath = EgInstallInfo.getInstallDir() + "/agent/ZM/" + reportingName;
			File copyPath = new File(outputPath + "/ZoomAPIDetails.dat");
			if (copyPath != null && copyPath.exists())
			{
				reader = new FileReader(copyPath);
				br = new BufferedReader(reader);
				StringBuffer buff = new StringBuffer();
				String strLine = null;
				while ((strLine = br.readLine()) != null)
				{
					buff.append(strLine);
				}
				String result = buff.toString();
				if (result != null && result.trim().length() > 0)
				{
					result = decrypt(result, SECRET_KEY);
					JSONObject jobj = new JSONObject(result);
					if (jobj != null && jobj.has("refresh_token"))
					{
						refreshToken = jobj.getString("refresh_token");
					}
					else
					{
						System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Refresh token not found in " + copyPath.getName());
					}
					jobj = null;
				}
				else
				{
					System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Refresh token not found in " + copyPath.getName());
				}
				result = null;
			}
			else
			{
				System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] File not found - " + copyPath.getName());
			}
			copyPath = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while getting refresh token from file- " + e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				reader.close();
				br.close();
			}
			catch (Exception e)
			{

			}
		}
		return refreshToken;
	}

	/*
	 * Refresh the access token based on refresh token.
	 */
	public String refreshAccessToken(String clientId, String clientSecret, String proxy)
	{
		// The clientId and clientSecret parameters shadow the fields of the same names. getRequest
		// ignores the returned value and re-reads the rewritten file instead.
		String accessToken = null;
		String url = "https://zoom.us/oauth/token";
		String appInfo = clientId + ":" + clientSecret;
		String encoded = Base64.getEncoder().encodeToString(appInfo.getBytes());
		FileWriter writer = null;
		try
		{
			String refreshToken = getRefreshToken();
			// Without a stored refresh token no request is sent and the file is left unchanged.
			if (refreshToken != null && refreshToken.trim().length() > 0)
			{
				String output = "curl --request POST \"" + url + "\" --header \"Content-Type: application/x-www-form-urlencoded\" --header \"Authorization:Basic " + encoded + "\" --data-urlencode \"grant_type=refresh_token\" --data-urlencode \"refresh_token=" + refreshToken + "\"" + proxy;
				String result = egutil.getExecOutputLines(output, encoding).get(0).toString().trim();
				if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
				{
					result = result.substring(result.indexOf("[") + 1, result.lastIndexOf("]"));
				}
				JSONObject jobj = new JSONObject(result);
				if (jobj != null && jobj.has("access_token"))
				{
					accessToken = jobj.getString("access_token");
					String outputPath = EgInstallInfo.getInstallDir() + "/agent/ZM/" + reportingName;
					File des = new File(outputPath);
					if (!des.exists())
					{
						des.mkdirs();
					}
					File copyPath = new File(outputPath + "/ZoomAPIDetails.dat");
					if (copyPath != null && copyPath.exists())
					{
						copyPath.delete();
					}
					else
					{
						copyPath.createNewFile();
					}
					writer = new FileWriter(copyPath);
					// Replaces the stored response, so the next getAccessToken and getRefreshToken
					// calls see the new tokens.
					String newResult = encrypt(result, SECRET_KEY);
					writer.write(newResult);
				}
				else
				{
					System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Access token not found - " + result);
				}
			}
			else
			{
				System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Refresh token not found - " + refreshToken);
			}
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while refreshing access token - " + e);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				writer.flush();
				writer.close();
			}
			catch (Exception e)
			{

			}
		}
		return accessToken;
	}

	/*
	 * Find the value from JSON tree using specified key.
	 */
	public String findValue(String key, String jsonStr)
	{
		// Parses the text with Gson and searches the resulting tree; see the element overload for
		// the search order.
		return findValue(key, new Gson().fromJson(jsonStr, JsonElement.class));
	}

	/*
	 * Find the value from JSON tree using specified key.
	 */
	public String findValue(String key, JsonElement element)
	{
		// A key found directly on an object is returned at once. Otherwise entries are scanned in
		// order, and the result of the first object or array child is returned, even if null.
		// Example: {"a":1,"b":{"k":"v"}} with key "k" skips the primitive "a", descends into "b"
		// and returns "v".
		if (element.isJsonObject())
		{
			JsonObject object = element.getAsJsonObject();
			String result = null;
			if (object.has(key))
			{
				// JSON null becomes Java null; a primitive is returned as text, so 2 becomes "2".
				result = object.get(key).isJsonNull() ? null : object.get(key).getAsString();
				object = null;
				return result;
			}
			for (Map.Entry<String, JsonElement> entry : object.entrySet())
			{
				if (object.get(entry.getKey()).isJsonArray())
				{
					return findValue(key, object.get(entry.getKey()));
				}
				else if (object.get(entry.getKey()).isJsonObject())
				{
					return findValue(key, object.get(entry.getKey()));
				}
			}
		}
		else if (element.isJsonArray())
		{
			// The while returns on its first pass, so only the element the iterator yields first
			// is searched.
			Iterator<JsonElement> iterator = element.getAsJsonArray().iterator();
			while (iterator.hasNext())
			{
				return findValue(key, iterator.next());
			}
		}
		return null;
	}

	/*
	 * Get the user type.
	 */
	public String getUserType(String type)
	{
		try
		{
			// Example: "2" gives "Licensed" and "7" gives "7". Non-numeric input is logged and
			// returned unchanged.
			int t = Integer.parseInt(type);
			switch (t)
			{
				case 1:
					type = "Basic";
					break;
				case 2:
					type = "Licensed";
					break;
				case 3:
					type = "On-prem";
					break;
				case 99:
					type = "None";
					break;
				default:
					type = String.valueOf(t);
			}
			t = 0;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while getting user type - " + e);
			e.printStackTrace();
		}
		return type;
	}

	/*
	 * Add or subtract days to the provided date.
	 */
	public String addDate(String oldDate, int addDateCount)
	{
		String formatDate = "";
		try
		{
			// Calendar rolls month and year boundaries, so the last day of a month plus 1 gives
			// the first of the next month; a negative count moves back. An unparsable input
			// returns "".
			Date date = ndformat.parse(oldDate);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DATE, addDateCount);
			formatDate = ndformat.format(c.getTime());
			date = null;
			c = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while generate report date - " + e);
			e.printStackTrace();
		}
		return formatDate;
	}

	/*
	 * Check the date is valid or not.
	 */
	public boolean isValidDate(String regdate)
	{
		boolean isValid = false;
		try
		{
			// A parsed date is midnight, so today counts as before now; the equality check with
			// today's formatted date excludes it, leaving only strictly past days valid.
			// Unparsable input returns false.
			Date date = ndformat.parse(regdate.trim());
			Date newDate = new Date();
			if ((date.before(newDate)) && (!regdate.equals(ndformat.format(newDate))))
			{
				isValid = true;
			}
			date = null;
			newDate = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while validate report date - " + e);
			e.printStackTrace();
		}
		return isValid;
	}

	/*
	 * Convert UTC to default timezone.
	 */
	public String convertDate(String utcdate)
	{
		String strDate = utcdate;
		try
		{
			// The input is read as UTC because of the literal 'Z' and the UTC zone; csvdf keeps
			// the JVM default zone, so the output is local time. On a parse failure the input is
			// returned unchanged.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			SimpleDateFormat csvdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = df.parse(utcdate);
			strDate = csvdf.format(date);
			df = null;
			csvdf = null;
			date = null;
		}
		catch (Exception e)
		{
			System.err.println("ZoomAPIBase-->" + "[" + reportingName + "] Exception occurred while convert date - " + e);
			e.printStackTrace();
		}
		return strDate;
	}

	/*
	 * Writing to ini file while fetching the data from API.
	 */
	public void writeToFile(String OutputS, String sectionName, String key, String value)
	{
		IniFile outFile = new IniFile(OutputS, true);
		// The lock is the path String object itself, so only callers passing that same object
		// exclude each other.
		synchronized (OutputS)
		{
			outFile.setValue(sectionName, key, value);
			outFile.saveFile();
		}
	}

	/*
	 * Read the date from specified ini file.
	 */
	public String readDatefromDataIniFile(String fileName, String sectionName, String key, boolean isRealTime)
	{
		String startDate = "";
		File datFile = new File(fileName);
		try
		{
			// Creates the file and any missing parent folders on first use, so the IniFile read
			// below has a file to open.
			if (!datFile.exists())
			{
				datFile.getParentFile().mkdirs();
				datFile.createNewFile();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		IniFile datFile1 = new IniFile(fileName);
		String day = datFile1.getValue(key, sectionName);
		if (day != null && day.trim().length() > 0)
		{
			synchronized (this)
			{
				// A stored day D means data up to D is done, so the next start is D plus one day.
				startDate = addDate(day.trim(), 1);
			}
		}
		else
		{
			String date = ndformat.format(new Date());
			synchronized (this)
			{
				// First run with no stored day: real-time tests start tomorrow, others start four
				// days before today. The seed is saved so later calls take the stored-day path.
				if (isRealTime)
				{
					startDate = addDate(date, 1);
				}
				else
				{
					startDate = addDate(date, -4);
				}
			}
			writeToFile(fileName, key, sectionName, startDate);
		}
		day = null;
		return startDate;
	}
	
	/*
	 * Validate the specified value is null or not.
	 */
	public String isNull(String value)
	{
		// Blank or null values become "Not Available"; any other value is returned as given,
		// without trimming.
		if(value != null && value.trim().length() > 0)
			return value;
		else
			return "Not Available";
	}
}
