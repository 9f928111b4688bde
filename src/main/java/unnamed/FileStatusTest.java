package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Reports, per configured file, a row of Double measures: availability (100 or 0), size in KB,
 * growth since the last run, a modification flag, and a max-age flag when measureCount is above 4.
 * -5 marks an unknown value throughout.
 */
public class FileStatusTest extends GenericTest{
	 /**
	  * These maps carry state between runs, keyed by display name: last size, last modified time,
	  * last checksum and, for wildcard entries, last resolved file. For the same display name, the
	  * static path stores size as a String and the wildcard path as a Double.
	  */
	 Hashtable prevHash=new Hashtable(); 
	 Hashtable prevTimeHash=new Hashtable(); 
     Hashtable prevCheckSumHash=new Hashtable(); 
     Hashtable prevFileHash = new Hashtable();
     
     boolean isDatePattern = false; // default date pattern is false
     /**
      * Used only if Max_age_in_hours does not parse. When the parameter is absent, the constructor
      * sets 0 or -5 instead.
      */
     private long fileMaxAge = 4*60*60*1000; // 4Hrs
     ArrayList  FilesList = new ArrayList();
     // Add dynamic file list
     ArrayList dynamicFileList = new ArrayList(); 
     // store filepath -> max age
     Hashtable filePathWithMaxAgeHash = new Hashtable();
     
     private boolean isFile = false; // default is pattern
     
	/**
	 * The fileName parameter is a comma-separated list. Backslashes become forward slashes first,
	 * so the later split on the last "/" in wildcard entries also works for Windows paths.
	 */
	public FileStatusTest(String[] args) {
		super(args);
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		String fileNames=getValueForParam("fileName");  
		if(fileNames != null && (fileNames.length()>0) &&
				!fileNames.equalsIgnoreCase("null") && !fileNames.equalsIgnoreCase("none") ){
			this.FilesList = new ArrayList();
			fileNames= fileNames.trim();
			fileNames = replace(fileNames,"\\","/");
			StringTokenizer stringTokenizer = new StringTokenizer(fileNames, ",");
			String filePath = "";
			while (stringTokenizer.hasMoreTokens()) {
				filePath = stringTokenizer.nextToken();
				if(filePath == null || filePath.length() == 0)
					continue;
				filePath = filePath.trim();
				// based on *, we add it to dynamicFilesList
				if(filePath.indexOf("*") > -1)
					this.dynamicFileList.add(filePath);
				else
					FilesList.add(filePath);
			}
		}
		String patternFlag =getValueForParam("Date_Pattern");  
		if(patternFlag!=null && (patternFlag.equalsIgnoreCase("true")||patternFlag.equalsIgnoreCase("yes")||patternFlag.equalsIgnoreCase("y")))
			this.isDatePattern=true;


		 // max age for file used by both FileStatusTest and FileChangeTest
	     String fileAgelimtStr = getValueForParam("Max_age_in_hours");
	     // Hours are converted to milliseconds. For example, 1.5 becomes 1.5*3600000 = 5400000 ms.
	     if(fileAgelimtStr!=null && (fileAgelimtStr.trim().length()>0) && !fileAgelimtStr.equalsIgnoreCase("none")){
	    	 fileAgelimtStr = fileAgelimtStr.trim();
	    	 try {
	    		 this.fileMaxAge = (long)(Double.parseDouble(fileAgelimtStr)*1000*60*60); // in Milli Second
	    	 }catch(Exception e) {
	    		 // FileChangeTest works with zero
	    		 if(this.entity.equalsIgnoreCase("FileChangeTest")) {
	    			 // FileChangeTest falls back to 0, so any positive file age counts as
	    			 // exceeded. Other tests fall back to 4 hours.
	    			 this.fileMaxAge = 0;
	    		 }
	    		 else {
	    			 this.fileMaxAge = 4*60*60*1000; // 4Hrs
	    		 }
	    	 }
	     }else {
	    	 // FileChangeTest works with zero
	    	 if(this.entity.equalsIgnoreCase("FileChangeTest")) {
		    	 this.fileMaxAge = 0 ; 
	    	 }else {
	    		 // -5 will give you fileageallowed as -5 and output flag as -5 so max age will not be checked
	    		 this.fileMaxAge = -5;
	    	 }
	     }
	     
	     // add support to check latest updated file based on pattern
	     String isFileStr = getValueForParam("Is_file");
	     if(isFileStr!=null && (isFileStr.equalsIgnoreCase("true")||isFileStr.equalsIgnoreCase("yes")||isFileStr.equalsIgnoreCase("y")))
	    	 this.isFile=true;
	     else
	    	 this.isFile=false;
	}
	/**
	 * Wildcard entries are processed before the static list, so they still report when FilesList
	 * is empty.
	 */
	public void computeMeasures(Hashtable measures) {	
		try{
			if(this.meAgentless)
				return;
			ArrayList files = new ArrayList();
			ArrayList names = new ArrayList();
			
			if(debug) System.out.println("[FileStatusTest] FilesList-->"+FilesList);
			
			// add dynamic files
			if(dynamicFileList!=null && dynamicFileList.size()>0)
				this.setDynFilesToComputeMeasures(dynamicFileList);
			
			
			// This return skips the static list only. Wildcard entries have already reported by
			// this point.
			if(FilesList==null || FilesList.size()==0) return;
			
			int s = FilesList.size();
		
			for(int t=0;t<s;t++){
				
				String filePathWithPattern = (String)FilesList.get(t);
				if(filePathWithPattern==null || filePathWithPattern.length()==0) continue;
				filePathWithPattern = filePathWithPattern.trim();
				
				// optional max age in hours for each file, given after "@"
				long maxAgeEachFile = -5;
				// A suffix such as "/a.txt@2" sets a 2-hour limit for this file only. Zero, a
				// negative number or an unparsable suffix falls back to fileMaxAge.
				int indexAgeNo = filePathWithPattern.indexOf("@");
				if (indexAgeNo >-1){
					try {
						String sAge = filePathWithPattern.substring(indexAgeNo +1);
						filePathWithPattern = filePathWithPattern.substring(0, indexAgeNo).trim();
						
						maxAgeEachFile = (long)(Double.parseDouble(sAge)*1000*60*60); // in Milli Second;
						
					}catch(Exception e) {
						maxAgeEachFile = -5;
					}
					
				}
				
				
				// The colon-token count decides whether the text before the first ":" is a display
				// name. "app:c:/x.log" gives 3 tokens, so the display name is "app" and the path
				// is "c:/x.log". "c:/x.log" gives 2 tokens with a one-letter first token, so it is
				// treated as a drive letter.
				StringTokenizer stringTokenizer = new StringTokenizer(filePathWithPattern, ":");
				int nCnt = stringTokenizer.countTokens();
				String info = null;
				String filePath = null;
				
				if(nCnt>2){ // info and filepath are avaiable
					int index = filePathWithPattern.indexOf(":");
					info = filePathWithPattern.substring(0,index);
					filePath = filePathWithPattern.substring(index+1);
				}else if(nCnt ==2){
					String str1= stringTokenizer.nextToken();
					//  a:/a.txt - or - /opt/b.txt:abc.txt
					if(str1.length()==1){  // Eg. a:/a.txt
						info = filePathWithPattern;
						filePath = filePathWithPattern;
					}else{ // /opt/b.txt:abc.txt
						int index = filePathWithPattern.indexOf(":");
						info = filePathWithPattern.substring(0,index);
						filePath = filePathWithPattern.substring(index+1);
					}
				}else{
					//with default name
					info = filePathWithPattern;
					filePath = filePathWithPattern;
					
				}
				// files and names grow together by index. Both branches below must add to both
				// lists, or rows get paired with the wrong path.
				if(!this.isDatePattern) { // if date pattern is false, just add filepath and info to the lists
					files.add(filePath);	
					names.add(info);
				}
				
				if(this.isDatePattern) { // if date pattern is true, we need to replace given datepattern with system timestamp
					if(this.debug) System.out.println("[FileStatusTest] filepath-->"+filePath);
					// A date pattern that resolves uses the resolved path as both path and display
					// name, so the name changes whenever the date changes. The history maps then
					// start fresh for that name.
					String ts_filePath = this.applyDatePattern(filePath);
					if(ts_filePath !=null){ // if not equal null , then add file path with time stamp.
						files.add(ts_filePath);
						names.add(ts_filePath);
					}else { // keep the given file path and info
						files.add(filePath);
						names.add(info);
					}
				}
				
				// The max age is keyed by the unresolved path, but the lookup later uses the
				// resolved path. With a date pattern the lookup finds nothing and fileageChk stays
				// -5.
				if(maxAgeEachFile > 0) 
					this.filePathWithMaxAgeHash.put(filePath, new Long(maxAgeEachFile));
				else
					this.filePathWithMaxAgeHash.put(filePath, new Long(this.fileMaxAge));

			}
			
			// info - app name, file - file path
			String info="";
			String file="";


			ArrayList datalist=new ArrayList();

			double filesize=0,oldfilesize=-5;
		
			datalist=null;
			file=null;

			double sizeInKb=0;
		

			if(debug){
				 System.out.println("[FileStatusTest] files==>"+files);
				 System.out.println("[FileStatusTest] names==>"+names);
			}

			if(files==null || (files.size()==0)) return ;
			if(names==null || (names.size()==0)) return ;
			
			int cnt = files.size();

			for(int i=0;i<cnt;i++){
				file=(String)files.get(i);
				info=(String)names.get(i);
				if(info==null || file==null) continue;
				File f = new File(file);
				datalist=new ArrayList();
				filesize=0;
				oldfilesize=-5;
				double modchk=0.0;
				double fileageChk = -5;
			
				// A missing file reports availability 0 and -5 for every other measure. Its
				// history is left as it was.
				if(!f.exists()){
					datalist.add(new Double(0.0));	
					datalist.add(new Double(-5.0));	
					datalist.add(new Double(-5.0));	
					datalist.add(new Double(-5.0));	
					
					if(this.measureCount>4) {
						datalist.add(new Double(-5.0));
					}
					
					if(debug) System.out.println("[FileStatusTest] info-->"+info+"  arraylist-->"+datalist);
					addNewMeasure(info,datalist);
				}else{
					
					// 100 represents the file availability, ie. file exists
					datalist.add(new Double(100)); 

					// Add file size in KB
					sizeInKb=(double)f.length()/(1024);
					datalist.add(new Double(sizeInKb));
							
					// Get Old File size, stays -5 if there is no old size
					String oldfilesizeStr=(String)prevHash.get(info);
					if(oldfilesizeStr!=null && oldfilesizeStr.length()>0) oldfilesize=Double.parseDouble(oldfilesizeStr); 
					
					// Put NEW and OverWrite the OLD, currentfilesize as new filesize. 	
					prevHash.put(info, sizeInKb+"");

					// Check file size changes, then check file modification time changes and then check checksum changes.  
					
					// if oldfilesize<0 no growth
					if(oldfilesize>=0) filesize=  sizeInKb- oldfilesize ;
					else filesize = -5;

					// file size changes
					if (filesize<0) {
						filesize = -5;
						modchk=-5.0;
					}else if (filesize==0){ 
						modchk=0.0; 
					}else {
						modchk=100.0; 
					}
						
					
					// check if there is file modified time changes
					int isfileModifiedTimeChanged = 0;
					long currentFileModifiedTime = f.lastModified();
					Long oldTimeStampFile = (Long)prevTimeHash.get(info);
                    // A time or checksum change only counts once a previous value exists, so the
                    // first run never sets the flag to 100 through these checks.
                    if ((oldTimeStampFile!=null) && (currentFileModifiedTime !=oldTimeStampFile)){
                    	isfileModifiedTimeChanged = 1; // 1 here means yes, 
                    }
                    
                    // put currentTimeFileModified 
                    prevTimeHash.put(info, new Long(currentFileModifiedTime));
                    
                    // Check for checksum. if changes, if then treat it as modified.
                    int isChecksumChanged = 0;
					String currentfileCheckSum = getCheckSum(f);
					String oldCheckSum=(String)prevCheckSumHash.get(info);
                    if ((oldCheckSum!=null) && (!oldCheckSum.equalsIgnoreCase(currentfileCheckSum))){
                    	isChecksumChanged=1; // 1 here means yes, 
                    }
                    prevCheckSumHash.put(info, currentfileCheckSum);

                    // if either file modification time (or) checksum changes then set the modification flag to 100
                    if ((isfileModifiedTimeChanged ==1) || (isChecksumChanged ==1) ){
                    	modchk=100.0; 
                    }
                    
                    // check fileage in hrs 
                    if(this.filePathWithMaxAgeHash.containsKey(file)) {
                    	long maxAgeVal = (long)this.filePathWithMaxAgeHash.get(file);
                    	// A negative max age (-5) turns the age check off. Otherwise the flag is 1
                    	// once the file has gone unmodified longer than the limit, and 0 while it
                    	// is within the limit.
                    	if(maxAgeVal >= 0) {
                    		long diff = System.currentTimeMillis() - f.lastModified();
                    		if(diff < 0)
                    			fileageChk = -5; // Either current time or last access time is wrong
                    		else if(diff > maxAgeVal)  // Max age exceeded 
                        		fileageChk = 1;
                        	else
                        		fileageChk = 0;
                    	}else
                    		fileageChk = -5;
                    }
                   
                    
					
					
					datalist.add(new Double(filesize));	
					datalist.add(new Double(modchk));
					
					// FileChangeTest always reports -5 here, so its fifth measure carries no age
					// flag.
					if(this.measureCount>4) {
						if(this.entity.equalsIgnoreCase("FileChangeTest")) {
							datalist.add(new Double(-5));
						}else
							datalist.add(new Double(fileageChk));
					}
					


					if(debug) System.out.println("[FileStatusTest] info-->"+info+"  arraylist-->"+datalist);
					addNewMeasure(info,datalist);
				}						
			}				
						
				
		}catch(Exception e){
			System.out.println("error in FileStatusTest ");	
			
			e.printStackTrace();

		}
	}
	
	
	/**
	 * Replaces every occurrence of the search string. The loop scans from the end, so replacements
	 * of a different length do not shift positions that have not been visited yet.
	 */
	private static final String replace(String _text, String _searchStr, String _replacementStr) {  
		// String buffer to store str  
		StringBuffer sb = new StringBuffer(_text );  
		int searchStringLength = _searchStr.length();  
		int searchStringPos = _text.length();  
		// Replace from the end so earlier positions stay valid  
		while ((searchStringPos = _text.lastIndexOf(_searchStr, searchStringPos - 1)) > -1 ){  
			sb.replace( searchStringPos, searchStringPos + searchStringLength, _replacementStr);   
		}  
		return sb.toString();  
	} 
	
	/*
	 * To apply date pattern in file path
	 */
	private String applyDatePattern(String dummyFileName){
		String my_file_name = null;
		try{
			if(dummyFileName==null||dummyFileName.length()==0) return null;
			String simdtform = this.getDateForm(dummyFileName);
			if(simdtform==null || simdtform.length()==0) return null;
			String sform = dummyFileName;
			String cdatetime;
			// The token is searched in upper case, so it only matches if the path spells it in
			// upper case, for example "log_YYYYMMDD.txt".
			String searchForm = simdtform.toUpperCase();
			SimpleDateFormat sdf = new SimpleDateFormat(simdtform);
			cdatetime = sdf.format(new Date()).toString();

			if(cdatetime==null||cdatetime.length()==0) return null;
			// replace the date pattern with the current date
			my_file_name = replace(sform,searchForm,cdatetime);
		}catch(Exception e){
			e.printStackTrace();
			
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile(this.entity,"Error",stackTrace);

			return dummyFileName; // Entire file name
		}
		return my_file_name;
	}
	
	/*
	 *   This function gives the simple date format to enable the returning date formated string
	 */
	 private String getDateForm(String fileToCheck){
		String simdtform=""; 
		String sdateform = "YYYYMMDD", sYYYYDDMM="YYYYDDMM", sDDMMYYYY="DDMMYYYY", sDDYYYYMM="DDYYYYMM", sMMDDYYYY="MMDDYYYY", sMMYYYYDD="MMYYYYDD";
		String syymmdd="YYMMDD", sYYDDMM = "YYDDMM", sDDMMYY="DDMMYY", sDDYYMM = "DDYYMM", sMMDDYY="MMDDYY", sMMYYDD = "MMYYDD";
		fileToCheck = fileToCheck.toUpperCase();
		try{
			String searchstr="";
			if( fileToCheck.indexOf(sdateform)!=-1) { searchstr =sdateform; }
			else if(fileToCheck.indexOf(sYYYYDDMM)!=-1) searchstr=sYYYYDDMM;
			else if(fileToCheck.indexOf(sDDMMYYYY)!=-1) searchstr=sDDMMYYYY;
			else if(fileToCheck.indexOf(sDDYYYYMM)!=-1) searchstr=sDDYYYYMM;
			else if(fileToCheck.indexOf(sMMDDYYYY)!=-1) searchstr=sMMDDYYYY;
			else if(fileToCheck.indexOf(sMMYYYYDD)!=-1) searchstr=sMMYYYYDD;
			else if(fileToCheck.indexOf(syymmdd)!=-1) searchstr=syymmdd;
			else if(fileToCheck.indexOf(sYYDDMM)!=-1) searchstr=sYYDDMM;
			else if(fileToCheck.indexOf(sDDMMYY)!=-1) searchstr=sDDMMYY;
			else if(fileToCheck.indexOf(sDDYYMM)!=-1) searchstr=sDDYYMM;
			else if(fileToCheck.indexOf(sMMDDYY)!=-1) searchstr=sMMDDYY;
			else if(fileToCheck.indexOf(sMMYYDD)!=-1) searchstr=sMMYYDD;
			else{
				// date format is not supportable one
				this.logToErrorFile(this.entity,"INFO","FileStatusTest.getDateForm "+
						" This Date format not supported by eG Monitor "+fileToCheck);
				return null;
			}

			char[] strarr = searchstr.toCharArray();
			for(int i=0;i<strarr.length;i++){
				char ct = strarr[i];
				if(ct=='Y') strarr[i] = 'y';
				else if(ct=='D') strarr[i] = 'd';
				else if(ct=='m') strarr[i] = 'M';
			}
			simdtform= new String(strarr);
		}catch(Exception e){
			e.printStackTrace();
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile(this.entity,"Error",stackTrace);
		}
		if(debug) System.out.println("[FileStatusTest] simdtform ->"+simdtform);
		return simdtform;
	}
	/**
	 * For each wildcard entry, reports measures for the newest matching file in the entry's
	 * directory. All keys use the display name, so a new newest file reuses the same row.
	 */
	private void setDynFilesToComputeMeasures(ArrayList dynamicFileList){
		try {

			int s = dynamicFileList.size();

			for(int t=0;t<s;t++){

				String filePathWithPattern = (String)dynamicFileList.get(t);
				if(filePathWithPattern==null || filePathWithPattern.length()==0) {
					System.out.println("[FileStatusTest] filePathWithPattern is null or length is zero so continue: "+ filePathWithPattern);
					continue;
				}
			

				// optional max age in hours, given after "@"
				long maxAgeEachFile = -5;
				int indexAgeNo = filePathWithPattern.indexOf("@");
				// Unlike the static list, an "@" in the first position is not treated as an age
				// suffix.
				if (indexAgeNo >0){
					try {
						String sAge = filePathWithPattern.substring(indexAgeNo +1);
						filePathWithPattern = filePathWithPattern.substring(0, indexAgeNo).trim();
						maxAgeEachFile = (long)(Double.parseDouble(sAge)*1000*60*60); // in Milli Second;

					}catch(Exception e) {
						maxAgeEachFile = -5;
					} 
				} 


				StringTokenizer stringTokenizer = new StringTokenizer(filePathWithPattern, ":");
				int nCnt = stringTokenizer.countTokens();
				String dispName = null;
				String actualFilePath = null;

				if(nCnt>2){ // info and filepath are avaiable
					int index = filePathWithPattern.indexOf(":");
					dispName = filePathWithPattern.substring(0,index);
					actualFilePath = filePathWithPattern.substring(index+1);
				}else{
					//with default name
					dispName = filePathWithPattern;
					actualFilePath = filePathWithPattern;
				}

				if (dispName == null|| dispName.length()==0 || actualFilePath == null|| actualFilePath.length()==0){
					System.out.println("[FileStatusTest] info or filePath is null, So set default measures, Given file path: "+ filePathWithPattern);
					this.setDefaultMeasures(dispName);
					continue;
				}


				if(maxAgeEachFile > 0) 
					this.filePathWithMaxAgeHash.put(dispName, new Long(maxAgeEachFile));
				else
					this.filePathWithMaxAgeHash.put(dispName, new Long(this.fileMaxAge));


				// get last file name in a directory, lastUpdated logic
				int iIndex= actualFilePath.lastIndexOf("/");
				String ext = actualFilePath.substring(iIndex+1).trim();
				String directoryPath = actualFilePath.substring(0,iIndex).trim();

				File f=new File(directoryPath);

				if(f!=null && f.isDirectory()){
					File [] fileArr = f.listFiles();
					if(fileArr==null || fileArr.length==0) {
						System.out.println("[FileStatusTest] given directory "+f+" don't have any files");
						this.setDefaultMeasures(dispName);
						continue;
					}

					String actFileName=null;
					if(isFile)
						actFileName = this.getPattrenMatchedUpdatedFile(fileArr, ext);
					else
						actFileName = this.getLastUpdatedFile(fileArr, ext);
					if(actFileName==null || actFileName.length()==0){
						System.out.println("[FileStatusTest] given directory "+f+" , don't have given extension "+ext+ " files");
						this.setDefaultMeasures(dispName);
						continue;
					}

					// Get Old actual File, File exist in previous min or not 
					String oActFileName = (String) prevFileHash.get(dispName);

					// check File exists or not
					double fileExitsAvailFlag = -5; // Dont Know... If not exit we will fill with -5

					double filesize=-5;
					double oldfilesize=-5;
					double modchkFlg = -5; // default as dont know (-5) as -5
					double fileageChk = -5; // fileAge is some how wrong, make it -5 as default

					File ff = new File(actFileName);
					ArrayList datalist=new ArrayList();

					fileExitsAvailFlag = 100;  // act File exists , make it as 100
					datalist.add(new Double(fileExitsAvailFlag));

					// Add file size in KB
					double nFileSize=(double)ff.length()/(1024); 
					datalist.add(new Double(nFileSize));


					// Check if the file is updated only when the old and new file are the same,
					// otherwise keep the defaults -5

					if (oActFileName!=null && actFileName.equalsIgnoreCase(oActFileName)){

						// file exists in both old and new run, check file growth from old file size
						oldfilesize= (Double)prevHash.get(dispName);

						if(oldfilesize>=0) {
							filesize=  nFileSize - oldfilesize ;

							// file size changes
							if (filesize<0) {
								filesize = -5; // don't know
								modchkFlg=-5.0; // dont know...
							}else if (filesize==0){ 
								modchkFlg=0.0; // no changes
							}else {
								modchkFlg=100.0;  //growth
							}

							// even if there is no increase/decrease in size, still there could be modification in file
							// so check the modified time of the file
							int isfileModifiedTimeChanged = 0;
							long currentFileModifiedTime = ff.lastModified();
							// Time and checksum history are only refreshed while the same file is
							// chosen. After a file switch, the stored values belong to the older
							// file.
							Long oldTimeStampFile = (Long)prevTimeHash.get(dispName);
							if ((oldTimeStampFile!=null) && (currentFileModifiedTime !=oldTimeStampFile)){
								isfileModifiedTimeChanged = 1; // 1 here means yes, 
							}

							// put currentTimeFileModified 
							prevTimeHash.put(dispName, new Long(currentFileModifiedTime));

							// Check for checksum. if changes, if then treat it as modified.
							int isChecksumChanged = 0;
							File chkFileForCheckSum = new File(actFileName);
							String currentfileCheckSum= getCheckSum(chkFileForCheckSum);
							String oldCheckSum=(String)prevCheckSumHash.get(dispName);
							if ((oldCheckSum!=null) && (!oldCheckSum.equalsIgnoreCase(currentfileCheckSum))){
								isChecksumChanged=1; // 1 here means yes, 
							}
							prevCheckSumHash.put(dispName, currentfileCheckSum);

							// if either file modification time (or) checksum changes then set the modification flag to 100
							if ((isfileModifiedTimeChanged ==1) || (isChecksumChanged ==1) ){
								modchkFlg=100.0; 
							}
						}else {
							filesize = -5;
						}

					}else{
						// if old and new file names are different, keep default values
					}

                    // check fileage in hrs 
                    if(this.filePathWithMaxAgeHash.containsKey(dispName)) {
                    	long maxAgeVal = (long)this.filePathWithMaxAgeHash.get(dispName);
                    	if(maxAgeVal >= 0) {
                    		long diff = System.currentTimeMillis() - ff.lastModified();
                    		if(diff < 0)
                    			fileageChk = -5; // Either current time or last access time is wrong
                    		else if(diff > maxAgeVal)  // Max age exceeded 
                        		fileageChk = 1;
                        	else
                        		fileageChk = 0;
                    	}else
                    		fileageChk = -5;
                    }

					datalist.add(new Double(filesize));	
					datalist.add(new Double(modchkFlg));
					// Added to fill fileage
					if(this.measureCount > 4) datalist.add(new Double(fileageChk));

					addNewMeasure(dispName,datalist);
					// The chosen file and its size are saved only after the row is added, so the
					// next run compares against this run.
					prevFileHash.put(dispName, actFileName);
					prevHash.put(dispName, new Double(nFileSize));
				}else{
					System.out.println("[FileStatusTest] given file directory not exit or is not a directory: "+f);

					this.setDefaultMeasures(dispName);
				}



			}

		} catch (Exception e) {
		}
	}

	// Get last updated file from given Directory name for given file extension
	private String getLastUpdatedFile(File[] fileArr, String fileExtesion) {

		String lastUpdatedFile ="";
		try {
			String ext =""; 
			if(fileExtesion.indexOf(".") > -1)
				ext = fileExtesion.substring(fileExtesion.indexOf(".")+1);
			else
				ext = fileExtesion;
			long lastModifiedTime = 0l;

			int l = fileArr.length;
			for(int k=0;k<l;k++){
				File f = fileArr[k];
				if(f==null || f.isDirectory()) continue;
				String fileName = f.getPath();
				if(!fileName.endsWith(ext)) continue;
				long lastMTime = f.lastModified();
				// A strict comparison keeps the first file seen when timestamps tie. Files with a
				// modified time of 0 are never chosen.
				if(lastMTime > lastModifiedTime) {
					lastModifiedTime=lastMTime;
					lastUpdatedFile=fileName;
				}
			}
		}catch(Exception e) {

		}
		return lastUpdatedFile;
	}

	
	// Get last updated file from given Directory name for given file name file pattern
		private String getPattrenMatchedUpdatedFile(File[] fileArr, String filePattern) {

			String lastUpdatedFile ="";
			try {
				long lastModifiedTime = 0l;
				String pattern = "";
				// Only the text before the first "." is used for isMatch against the bare file
				// name, so the extension part is ignored.
				if(filePattern.indexOf(".") > -1) {
					int ind = filePattern.indexOf(".");
					pattern = filePattern.substring(0,ind);
				}else 
					pattern = filePattern;

				int l = fileArr.length;
				for(int k=0;k<l;k++){
					File f = fileArr[k];
					if(f==null || f.isDirectory()) continue;
					String fileName = f.getPath();
					
					if(!isMatch(f.getName(), pattern)) continue;
					
					long lastMTime = f.lastModified();
					if(lastMTime > lastModifiedTime) {
						lastModifiedTime=lastMTime;
						lastUpdatedFile=fileName;
					}
				}
			}catch(Exception e) {

			}
			return lastUpdatedFile;
		}
	// set default values
	private void setDefaultMeasures(String dispName) {

		// Row layout matches the missing-file row: availability 0, then -5 for size, growth,
		// modification flag and, when measureCount is above 4, age.
		ArrayList arr = new ArrayList();
		arr.add(new Double(0.0));	
		arr.add(new Double(-5.0));	
		arr.add(new Double(-5.0));	
		arr.add(new Double(-5.0));
		if(this.measureCount>4) {
			arr.add(new Double(-5.0));
		}
		if(this.debug)
			System.out.println("[FileStatusTest] setDefaultMeasures(-) info: "+dispName+ "  measureList: "+arr);

		this.addNewMeasure(dispName,arr);
	}	
	
	// get checksum
	private String getCheckSum(File f) {
		String checkSum = "";
		int doAPI = 0;
		String output =  "";
		String cmd = "";
		String osNameSystemProperty=System.getProperty("os.name");
		if (osNameSystemProperty != null && osNameSystemProperty.trim().length() > 0) {
			String osName = osNameSystemProperty.toLowerCase();
		
			if(osName.indexOf("win")>-1||osName.indexOf("microsoft")>-1) {
				// windows os
				cmd= "certutil.exe -hashfile " + f.getAbsolutePath()+ " MD5";
				ArrayList aList = this.getCommandOutput(f, cmd);
				if (aList==null || aList.size()<2){
					doAPI = 1;
				}else{
					// Index 1 is taken as the hash line, which is the second line of certutil
					// output.
					output = (String)aList.get(1);
					if(output !=null && output.trim().length() >0) {
						checkSum=output;
						doAPI = 0;
					}else
						doAPI = 1;
				}
			}else if ((osName.indexOf("linux")>-1)) {
				// linux os
				if((new File("/usr/bin/md5sum")).exists()) {
					cmd= "md5sum " + f.getAbsolutePath();
					ArrayList aList = this.getCommandOutput(f, cmd);

					if (aList==null || aList.size() < 1){
						doAPI = 1;
					}else{
						output = (String)aList.get(0);
						if(output !=null && output.trim().length() >0) {
							int index  = output.indexOf(" ");
							if(index > 0) {
								// md5sum prints the hash before the first space, and only that
								// part is kept.
								checkSum  = output.substring(0,index).trim();
								if(checkSum.length()>0)
									doAPI = 0;
								else
									doAPI = 1;
							}else {
								doAPI = 1;
							}
						}else {
							doAPI = 1;
						}
					}
				}else {
					doAPI = 1;
				}
			}else {
				// other os
				doAPI = 1;
			}
		}else {
			doAPI = 1;
		}

		// If cmd not found, use below API
		if(doAPI == 1) {
			System.out.println("[FileStatusTest] Checksum output is not found for "+cmd +" So use API to get Checksum!");
			// The fallback is appended to "", and a read failure yields "-1". The same failure on
			// every run compares as unchanged.
			checkSum += getCheckSumCRC32(f); // instead of MD5 we use CRC32

		}
	
		return checkSum;
	}

	
	private long getCheckSumCRC32(File f) {

		int BUFFER = 100000;
		InputStream inStream = null;
		CheckedInputStream cis = null;
		long chksum = -1;
		try {
			inStream = new FileInputStream(f);
			cis = new CheckedInputStream(inStream, new CRC32());
			byte[] buf = new byte[BUFFER];
			// The data is read only to feed the CRC, so the buffer contents are discarded.
			while(cis.read(buf, 0, buf.length) >= 0) {
			}
			chksum = cis.getChecksum().getValue();
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(cis !=null) { cis.close() ; cis = null;}
			}catch(Exception e) {}
			try {
				if(inStream !=null) { inStream.close() ; inStream = null;}
			}catch(Exception e) {}
		}
		return chksum;

	}
	
	private ArrayList getCommandOutput(File f, String cmd) {

		ArrayList aList = EgUtilities.createInstance().getExecOutputLines(cmd);
		System.out.println("[FileStatusTest] command "+cmd+" aList "+aList);
		// The first element of the exec result is taken as the list of output lines. Any result
		// with fewer than 2 elements is treated as no output.
		if (aList==null || aList.size() < 2){
			aList  = new ArrayList();
		}else{
			aList = (ArrayList)aList.get(0);
		}	
		
		return aList;
	
	}
	
	public static void main(String[] args) throws Exception {

		FileStatusTest n = new FileStatusTest(args);

		for(int i=0;i<1;i++){
			n.computeMeasures(new Hashtable());
		}

	}
}
