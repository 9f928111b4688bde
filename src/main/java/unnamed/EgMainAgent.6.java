package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.eg.downloadJarFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class EgMainAgent extends EgAgentCommon {

	public com.eg.EgConfigInfo configInfo = null;
	public static String mgrIp;
	public static String port = "8080";
	public String hostName  = EgInstallInfo.getHostName(true);
	private boolean useNick = false;
	private String[] allNicks = null; //all Nicks List
	private static String geoFileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_geomapxml.ini";
	private static String geoLocalFileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_geolocalmapxml.ini"; 
	IniFile egGeoIni = new IniFile(geoFileName);
	String fileSeparator = System.getProperty("file.separator");


	/**
	 * Copies into destIniFileName every section that belongs to this host plus any listed common
	 * sections, skipping sections that have no variables.
	 */
	private void getSectionsForHost (String sourceIniFileName, String destIniFileName, String [] notHostSections){

		IniFile sourceIniFile = new IniFile(sourceIniFileName);
		IniFile destIniFile = new IniFile(destIniFileName, true);
		String [] variables = null;
		ArrayList sectionsArray = new ArrayList();

		if (useNick == false) {
			if (hostName != null && ! hostName.equals("")) {
				variables = sourceIniFile.getVariables(hostName); // check the hostname section
				if (variables != null && variables.length > 0) {
					sectionsArray.add(hostName);
				}
				else if (hostName.indexOf(".") == -1) {
					//look through all sections to find those that start with hostname.
					String [] allSections = sourceIniFile.getSubjects();
					int i = 0;
					StringBuffer sb = new StringBuffer();
					sb.append(hostName).append(".");
					String hostDotVal = new String(sb.toString());
					for (i=0;i<allSections.length;i++) {
						if (allSections[i].startsWith(hostDotVal)) {
							sectionsArray.add(allSections[i]);
						}
					}
				}
			}
		}
		else {
			if (allNicks != null) {
				for (int i = 0; i < allNicks.length; i++) {
					variables = sourceIniFile.getVariables(allNicks[i]); 
					if (variables != null && variables.length > 0) {
						// The same nick listed twice is copied only once.
						if (sectionsArray.indexOf(allNicks[i]) < 0)
							sectionsArray.add(allNicks[i]);
					}
				}
			}
		}
		//now, we have the array of Sections that we need to look up vars for.
		for (int j = 0; j < notHostSections.length; j++) {
			variables = sourceIniFile.getVariables(notHostSections[j]); // check the section for vars.
			if (variables != null && variables.length > 0) {
					sectionsArray.add(notHostSections[j]);
				}
		}
		if (sectionsArray.size() > 0) {
			for (int h = 0; h < sectionsArray.size(); h++) {
				String section = (String)sectionsArray.get(h);
				variables = sourceIniFile.getVariables(section);
				String [] sssvalues = new String[variables.length];
				for (int k = 0; k < variables.length; k++) {
					sssvalues[k] = new String(sourceIniFile.getValue(section, variables[k]));
					destIniFile.setValue(section, variables[k], sssvalues[k]);
				}
			}
		}
		destIniFile.saveFile();
	}


	private void removeFile(String fileName) {
		File f = new File(fileName);
		f.delete();
	}

	/**
	 * Copies byte by byte in 1 KB blocks and overwrites destFile.
	 */
	private void copyFile(File sourceFile,File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	/**
	 * Returns the text before the first comma of an XMLs entry, so "world.xml,1" gives
	 * "world.xml". A value with no comma, a blank value or an error gives null, and callers then
	 * skip that key.
	 */
	public String getGeoFilename(IniFile ini, String key){
		String fileName = null;
		
		try {
			String value = ini.getValue("XMLs", key);
			if(value != null && value.trim().length() > 0){
				if(value.indexOf(",") != -1)
					fileName = value.substring(0, value.indexOf(","));
			}
		} catch (Exception e) {
			return null;
		}
		return fileName;

	}


	/**
	 * The local ini is used as a record of the last synced manager ini. When it is missing, every
	 * listed XML is fetched; when present, only the keys that differ are fetched or deleted.
	 */
	public boolean downloadGeoFiles() {
		try {
			File egGeoLocalsFile = new File(geoLocalFileName);
			File egGeoFile = new File(geoFileName);
			if(!egGeoLocalsFile.exists()){
				egGeoIni = new IniFile(geoFileName);
				String[] geoIniStrings = egGeoIni.getVariables("XMLs");
				String geoFileUrl = EgInstallInfo.urlPrefix+"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.sendGeoFiles";
				ArrayList stringsList = new ArrayList();
				if(geoIniStrings != null && geoIniStrings.length > 0){
					for(int i = 0; i < geoIniStrings.length; i++){
						String s = getGeoFilename(egGeoIni, geoIniStrings[i]);
						if(s != null){
							stringsList.add(s);
						}
					}
				}
				
				// Nothing usable was listed, so no request is sent and no local record is written.
				if(stringsList.size() == 0) return false;

				if(getJarFileFromManager(geoFileUrl, stringsList)){
					extractJarFile();
					// The local ini is written only after a successful download, so a failed fetch
					// is retried in full next time.
					egGeoLocalsFile.createNewFile();
					copyFile(egGeoFile, egGeoLocalsFile);
					File dir = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
					if(dir.exists()) deleteDir(dir);
				}
					
			}
			else{
				IniFile existingGeoIniFile = new IniFile(geoLocalFileName);
				String[] keys = existingGeoIniFile.getVariables("XMLs");
				Hashtable existingValues = new Hashtable();
				for(int i = 0; i< keys.length; i++){
					String value = existingGeoIniFile.getValue("XMLs",keys[i]);
					existingValues.put(keys[i],value);
				}
				egGeoIni = new IniFile(geoFileName); //eg_geomapxml.ini
				String[] keysFromManager = egGeoIni.getVariables("XMLs");
				Hashtable managerValues = new Hashtable();
				for(int i = 0; i< keysFromManager.length; i++){
					String value = egGeoIni.getValue("XMLs",keysFromManager[i]);
					managerValues.put(keysFromManager[i],value);
				}
				//Now compare the old eg_geomapxml.ini file values with that of new one.
				//A map XML is changed, added or removed. The way, we implement it is to get all XML strings from manager
				//and check if they exist in local map xml as well and also those XML strings, that are listed in local map xml exist in manager.
				//check if it is new or needs to be updated.
				Hashtable fileNamesToDownloadOrRemove = compareOldAndnewFiles(existingValues, managerValues);
				if(fileNamesToDownloadOrRemove != null && fileNamesToDownloadOrRemove.containsKey("FilestoDownload")){
					ArrayList fileToDownload = (ArrayList) fileNamesToDownloadOrRemove.get("FilestoDownload");
					String geoFileUrl = EgInstallInfo.urlPrefix+"//"+mgrIp+":"+port+configInfo.egMgrUrl+"com.eg.sendGeoFiles";
					ArrayList stringsList = new ArrayList();
					for(int i = 0; i < fileToDownload.size(); i++){
							String s = getGeoFilename(egGeoIni, (String)fileToDownload.get(i));
							if(s != null){
								stringsList.add(s);
							}
						}
					
					if(getJarFileFromManager(geoFileUrl, stringsList)){
						extractJarFile();
						copyFile(egGeoFile, egGeoLocalsFile); //copies eg_geomapxml to eg_geolocalmapxml
					}
				
				}
				if(fileNamesToDownloadOrRemove != null && fileNamesToDownloadOrRemove.containsKey("removeList")){
					ArrayList fileToBeRemoved = (ArrayList) fileNamesToDownloadOrRemove.get("removeList");
					String geoXmlFileDir = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\";
					if(fileSeparator.equals("/")){
						 geoXmlFileDir = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles/";
					}
					for(int i = 0 ; i < fileToBeRemoved.size(); i++){
						try{
							// Removal reads the file name from the old local ini, because removed
							// keys no longer exist in the manager ini.
							String geoXmlFile = getGeoFilename(existingGeoIniFile, (String)fileToBeRemoved.get(i));
							if(geoXmlFile != null && geoXmlFile.trim().length() != 0){
								geoXmlFile = geoXmlFileDir+geoXmlFile;
								File fileToDelete = new File(geoXmlFile);
								if(fileToDelete.exists())
									fileToDelete.delete();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
					copyFile(egGeoFile, egGeoLocalsFile); //copies from eg_geomapxml to eg_geolocalmapxml to get rid of removed XML strings
				}
				// The temporary jar folder is cleared on every pass through this branch, whether
				// or not anything was fetched.
				File dir = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
				if(dir.exists()) deleteDir(dir);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Deletes the tree depth first and stops at the first child that cannot be removed, leaving
	 * the rest in place.
	 */
	public static boolean deleteDir(File dir) {
		try {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null table counts as empty.
	 */
	public boolean isEmpty(Hashtable hashtable){
		if(hashtable == null || hashtable.size() == 0){
			return true;
		}
		else return false;
	}

	/**
	 * Works out which XMLs keys to fetch or delete by comparing the local copy (oldValues) with
	 * the manager copy (newValues). Returns null when both are empty or any step throws, otherwise
	 * a table holding "FilestoDownload" and/or "removeList", each present only when non-empty.
	 */
	public Hashtable compareOldAndnewFiles(Hashtable oldValues, Hashtable newValues){
		Hashtable finalFileList = new Hashtable();
		ArrayList fileListToDownload = new ArrayList();
		ArrayList fileListToBeRemoved = new ArrayList();

		try {
			if (isEmpty(oldValues) && isEmpty(newValues))
				return null;

			if (isEmpty(oldValues) && isEmpty(newValues) != true ) {
				fileListToDownload = new ArrayList(newValues.keySet());
			}
			if(isEmpty(oldValues) != true && isEmpty(newValues)) {
				fileListToBeRemoved = new ArrayList(oldValues.keySet());
			}
			// A key whose value changed is added here and again in the next loop; the HashSet
			// below removes the duplicate, so list order is not kept.
			for (Iterator i = (oldValues.entrySet()).iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (newValues.containsKey(key)) {
					String newvalue = (String) newValues.get(key);
					if (newvalue.equals(value) != true) {
						fileListToDownload.add(key);
					}
				}
				else {
					fileListToBeRemoved.add(key);
				}
			}
			// Keys found only in newValues are new map XMLs and are always downloaded.
			for (Iterator i = (newValues.entrySet()).iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if (oldValues.containsKey(key)) {
					String oldvalue = (String) oldValues.get(key);
					if (value.equals(oldvalue) != true) {
						fileListToDownload.add(key);
					}
				} else {
					fileListToDownload.add(key);
				}
			}
		} catch (Exception e) {
				return null;
		}
		// For example, old {a=1,b=2} and new {a=1,b=3,c=4} give FilestoDownload [b,c] and no
		// removeList.
		if (fileListToDownload != null && fileListToDownload.size() > 0) {
			HashSet xmlFileNameWithoutDuplicates = new HashSet(fileListToDownload);
			ArrayList list = new ArrayList(xmlFileNameWithoutDuplicates);
			finalFileList.put("FilestoDownload",list);
		}
		if(fileListToBeRemoved != null && fileListToBeRemoved.size()>0){
			HashSet xmlFileNameWithoutDuplicates = new HashSet(fileListToBeRemoved);
			ArrayList list = new ArrayList(xmlFileNameWithoutDuplicates);
			finalFileList.put("removeList",list);
		}
			return finalFileList;
		}


	/**
	 * Unpacks GeoJar/xmls.jar into GeoXmlFiles, keeping only the last path segment of each entry,
	 * so entries with the same file name in different folders overwrite each other. Returns false
	 * if any step throws; files written before that stay in place.
	 */
	public boolean extractJarFile(){

		BufferedOutputStream destJarFileOutStream = null;
		FileInputStream jarFileIs = null;
		FileOutputStream fos = null;
		JarInputStream jis = null;
		String jarFileName = EgConfigInfo.egAgentConfigDir+"GeoJar"+"/"+"xmls.jar";
		String destFileName = new String();
		File existingGeoXmlFile = null;
		boolean success = true;
			try {
					File egGeoFileDir = new File(EgConfigInfo.egAgentConfigDir+"GeoXmlFiles");
						//check if it exists
					if (!egGeoFileDir.exists()){
							//Create the directory because it is not existing
						egGeoFileDir.mkdir();
					}

					jarFileIs = new FileInputStream(jarFileName);
					jis = new JarInputStream(jarFileIs);
					int BUFFER = 1024;
					 int count;
		             byte data[] = new byte[BUFFER];
		             String entryShortName = new String();
		             String entryName = new String();
		             JarEntry entry = null;
					 try {
						while((entry = jis.getNextJarEntry()) != null) {
					        entryName = entry.getName();
					        if(fileSeparator.equals("/")){
								// The entry path is cut at the platform separator, so on Windows a
								// path that uses "/" is kept whole.
								entryShortName = entryName.substring((entryName.lastIndexOf(fileSeparator)+1));
								destFileName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles"+fileSeparator+entryShortName;
							}
							else{
								entryShortName = entryName.substring((entryName.lastIndexOf("\\")+1));
								destFileName = EgConfigInfo.egAgentConfigDir+"GeoXmlFiles\\"+entryShortName;
							}
							existingGeoXmlFile = new File(destFileName);
							String destFilePath = destFileName.substring(0,destFileName.lastIndexOf(fileSeparator));
							File dir = new File(destFilePath);
							if (!dir.exists()){
								dir.mkdirs();
							}
							fos = new FileOutputStream(existingGeoXmlFile);
							destJarFileOutStream = new BufferedOutputStream(fos, BUFFER);
							while ((count = jis.read(data, 0, BUFFER)) != -1) {
									destJarFileOutStream.write(data, 0, count);
								}
							destJarFileOutStream.close();
							fos.close();
						}
					  }catch(Exception e){
						  e.printStackTrace();
						  success=false;
					  }
					}catch(Exception e){
						e.printStackTrace();
						success=false;
					}finally {
						try{
							if (jarFileIs != null) jarFileIs.close();
							if (fos != null) fos.close();
							if (destJarFileOutStream != null) destJarFileOutStream.close();
							if (jis != null) jis.close();
						}catch(Exception e){

						}
					}
				return success;


	}

	/**
	 * Sends "agent" followed by the file-name list and waits for the jar through checkForTimeout.
	 * It succeeds only when the call finished in time, the reply code is 200 and a jar was
	 * produced; on timeout the code stays 0, so the result is false.
	 */
	public boolean getJarFileFromManager(String toMgrUrl, ArrayList egGeoXmlFileNames){
		HttpURLConnection huc = null;
		boolean isJarForGeoXmlGenerated = false;
		try{
			URL url = new URL(toMgrUrl);
			huc = (HttpURLConnection)url.openConnection();
			huc.setRequestMethod("POST");
			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setRequestProperty("Content-Type","text/html;charset=UTF-8");

			ArrayList messageList = new ArrayList();
			String Ag = "agent";
			messageList.add(Ag);
			messageList.add(egGeoXmlFileNames);
			
			String successDirectory = EgConfigInfo.egAgentConfigDir+ "/GeoJar";
			String successFileName = EgConfigInfo.egAgentConfigDir+ "/GeoJar/xmls.jar";
			downloadJarFile djf = new downloadJarFile(huc,true,messageList,successDirectory,successFileName);
			boolean success = checkForTimeout(djf, true);
			int code = 0;
			if (success){
				code = djf.code;
				isJarForGeoXmlGenerated = djf.isJarGenerated;
			}
			if(code != 200) return false;

			if(!isJarForGeoXmlGenerated){
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Reads a body laid out as a decimal length, a '$', then the raw file bytes. The return value
	 * is a failure flag: true means the stream ended before the '$', the saved size differs from
	 * the length, or an error was thrown.
	 */
	private boolean getFile(HttpURLConnection huc) {
		InputStream inStream = null;
		FileOutputStream out = null;
		DataInputStream filedis = null;
		boolean failure = false;
		try{
			inStream = huc.getInputStream();
			if (inStream != null) {
				byte [] bytes = new byte[1];

				filedis = new DataInputStream(inStream);
				// the length of the file comes first, terminated by '$'
				StringBuffer fileLengthBuf = new StringBuffer();
				int nbytes = 0;
				// The length is read one byte at a time until '$'; a body "1024$..." gives
				// fileLength 1024.
				while (true) {
					nbytes = filedis.read(bytes);
					if (nbytes == -1) return true;
					String s = new String(bytes);
					if (s.equals("$")) break;
					fileLengthBuf.append(s);
				}
				long fileLength = Long.parseLong(fileLengthBuf.toString());
				File sf = null;
				File eg_jar_success_dir_dest = null;

				eg_jar_success_dir_dest = new File(EgConfigInfo.egAgentConfigDir+"/"+"GeoJar");
				if(!eg_jar_success_dir_dest.exists()){
					eg_jar_success_dir_dest.mkdir();
				}
				String directory = EgConfigInfo.egAgentConfigDir+"/"+"GeoJar"+"/"+"xmls.jar";
				int data = 0;
				sf = new File(directory);
				out = new FileOutputStream(sf);
				while ((data = filedis.read()) != -1) {
					out.write(data);
				}
				out.close();
				filedis.close();
				// Only a size mismatch counts as failure here; the content itself is not checked.
				if (fileLength != sf.length())
					failure = true;
			}
			else {
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			failure = true;
		}finally {
			try{
				if (inStream != null) inStream.close();
				if (out != null) out.close();
				if (filedis != null) filedis.close();
			}catch(Exception ae){};
		}
		return failure;
	}

	public boolean getHttpFileFromMgr(String urlStr, String fileName){
		return(getHttpFileFromMgr(urlStr, fileName, true));
	}
}
