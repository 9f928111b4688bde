/*
 * Reads only the lines added to a log file, or to the newest file of a log directory, since the
 * previous collection, and keeps them per reportingName for getNewUpdatedLines. Read offsets and
 * timestamps live in static tables keyed by reportingName^path, so all instances with the same
 * reportingName share them. collectValues serializes work per reportingName and skips runs that
 * come sooner than 0.9 of measurePeriod. toGetLatestLogs runs performTestFor, which picks the
 * file, and then clears the first-time flag. readAlertFile compares the stored and current sizes
 * to decide what to read, including for a shrunken, rotated file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is a major class which is to be set as parent to all the classes
 * which are expected to read some logs ( for change detection ) and report
 * events .
 */

public class AppCLogBase extends GenericTest {

/** 
  This Hashtable holds timestamp of the logfile(s) read last.
  */
   static Hashtable holdTimeStamp = new Hashtable();

/** 
  This Hashtable holds file size  of the logfile(s) read last.
*/
   static Hashtable holdFileSize  = new Hashtable();

/** 
  This Hashtable holds the latest file seen per reportingName^directory.
*/
   public   static Hashtable dirFileMap   = new Hashtable();

/** 
  This Hashtable holds whether first time or not
*/
   public   static Hashtable htIsFirstTime   = new Hashtable();
/** 
  whether this is the first collection for the reportingName.
*/
   private boolean isFirstTime = true;

/** 
  This denotes if overwritten log file is detected ..
 */
   private boolean overwrittenFile = false;

/** 
  ErrorOccured in reading log file.
*/
   private boolean errorOccured = false;
/**
 * Hashtable to hold the logs updated for the last collection 
 */ 
   public static Hashtable holdUpdatedLines = new Hashtable(); 


   /**
    * Shared lock that guards the creation of the first-time flag and of the per-reportingName lock
    * object.
    */
   private static String syncFlag=new String("ANS"); 
   /**
    * Lock taken from syncHash in the constructor; every instance with the same reportingName gets
    * the same String object, so collectValues runs for one of them at a time.
    */
   private  String syncFlag1=""; 
    private static Hashtable syncHash = new Hashtable();     

   boolean debug=false;    
   /**
    * Time in milliseconds of the last read per reportingName, used by collectValues to throttle
    * reads.
    */
   private static Hashtable htLastTime   = new Hashtable();
   public AppCLogBase( String[] AppL_argv ) {
      super( AppL_argv );
      needAgentlessDD      = true;

      synchronized(syncFlag)
      {             
          // Only the first instance for a reportingName creates its entries, so a later instance
          // neither resets the first-time flag nor replaces the lock.
          if((Boolean)htIsFirstTime.get(reportingName) == null)
          {  
              htIsFirstTime.put(reportingName,new Boolean(true));
              syncHash.put(reportingName,new String(reportingName));
         }
         syncFlag1 = (String)syncHash.get(reportingName);
      }     
if(debug) System.out.println(reportingName + " isFirstTime "+isFirstTime +" for "+entity+"@ "+new Date());
   }

/** 
  Reads the new lines of the given log path and clears the first-time flag.
*/
   public boolean toGetLatestLogs( String logPath) {
      // The flag is cleared even when the read fails; while it is true, a change of newest file in
      // a directory is not treated as a switch.
      boolean success = performTestFor( logPath );
      htIsFirstTime.put(reportingName,new Boolean(false));
      return success;
   }


    
    public ArrayList getNewUpdatedLines(String reportingName)
    {
      // Returns the list stored by the last successful read for this reportingName, or null when
      // none has been stored; the same list comes back on each call until a later read replaces
      // it.
      ArrayList lines = new ArrayList();
      if(holdUpdatedLines != null && holdUpdatedLines.containsKey(reportingName))
          lines =  (ArrayList)holdUpdatedLines.get(reportingName);
      else  
         return null;
        
      return lines;
       
    }    
/**  
  Resolves the log path to a file, or to the latest modified file of a
  directory, and reads its new lines.
  */
  private boolean performTestFor(String oRepName) {
         
     int logType = 0;
     long maxUpdatedTS   = 0;
     long maxUpdatedSize = 0;
     String maxUpdatedFile = null;
     
     String logsPath     = oRepName;
         
     String fileName = "";
         
     File fList = new File( logsPath );
     // A missing path drops the remembered newest file; when the directory later has files again,
     // its newest file counts as a switch and is read from the start.
     if ( !fList.exists() ) {
         System.out.println(reportingName + "[AppCLogBase] File not exists "+ logsPath);
         dirFileMap.remove( reportingName + "^" + oRepName );
         return false;
     } else if ( fList.isDirectory() ) {  // is directory
         
         logType = 1;
         
         // The trailing separator is removed so that paths built below as logsPath + "/" + name
         // have a single separator.
         if ( logsPath.endsWith( "\\" ) || logsPath.endsWith( "/" ) ) {
             logsPath = logsPath.substring( 0, logsPath.length() - 1 );
         }
     } else {
         String logPath = logsPath;
         // Splits at the last '/' or, if there is none, at the last backslash; for
         // "/var/log/app.log", logsPath becomes "/var/log" and fileName becomes "app.log".
         int slashIndex = logPath.lastIndexOf( '/' );
         if( slashIndex < 0 ) {
             slashIndex = logPath.lastIndexOf( "\\" );
         }
         
         if ( slashIndex > 0 ) {
             logsPath = logPath.substring( 0, slashIndex );
         }
         
         fileName = logPath.substring( slashIndex + 1 );
     }
         
     try {
         boolean readStatus = false;
             
         isFirstTime = ((Boolean)htIsFirstTime.get(reportingName)).booleanValue();    
         if ( logType == 1 ) {
             String dirList[] = fList.list();
             boolean fileMatchedFound = false;
             if ( dirList == null ) {
                 dirFileMap.remove( reportingName + "^" + oRepName );
                 return false;
             } else {
                 // Picks the entry with the greatest lastModified, subdirectories included; on a
                 // tie the first listed entry wins, and an entry whose time is 0 is never picked.
                 for ( int i = 0; i < dirList.length; i++ ) {
                     String filePath = logsPath + "/" +  dirList[i];
                     File fList1 = new File( filePath );
                     long fileModTime = fList1.lastModified();
                     fileMatchedFound = true;
                     
                     if( fileModTime > maxUpdatedTS ) {
                         maxUpdatedTS = fileModTime;
                         maxUpdatedSize = fList1.length();
                         maxUpdatedFile = filePath;
                     }
                 }
                 // Reached only for an empty directory.
                 if (!fileMatchedFound ) {
                     dirFileMap.remove( reportingName + "^" + oRepName );
                     return false;
                 }
                 String prevFile =  (String)dirFileMap.get( reportingName + "^" + oRepName );

                 dirFileMap.put( reportingName + "^" + oRepName, maxUpdatedFile );
                 // After the first collection, a newest file that differs from the remembered one
                 // (compared ignoring case), or that appears when none was remembered, counts as a
                 // switch. The new file's offsets are set to 0 so it is read from its start, and
                 // the rest of the previous file is read before its offsets are dropped.
                 if ( !isFirstTime && (( ( prevFile == null && maxUpdatedFile != prevFile ) || ( prevFile != null && maxUpdatedFile == null ) || ( prevFile != null && !prevFile.equalsIgnoreCase( maxUpdatedFile ) )) ) ) {
                     if ( maxUpdatedFile != null ) {
                         File tempFile = new File( maxUpdatedFile );
                         if ( tempFile.exists() ) {
                             String keyName = "";
                             if ( !logsPath.endsWith( "/" ) ) {
                                 keyName = logsPath + "/" + tempFile.getName();
                             } else {
                                 keyName = logsPath + tempFile.getName();
                             }
                             holdTimeStamp.put( reportingName + "^" + keyName, new Long(  0 ) );
                             holdFileSize.put(  reportingName + "^" + keyName, new Long(  0 ) );
                         }
                     }
                     //call readAlertFile() for previous file..
                     if ( prevFile != null ) {
                         File prevFileRef = new File( prevFile );
                         if ( prevFileRef.exists() && !overwrittenFile ) {
                             // This status is overwritten by the read of the current file below
                             // whenever that file still exists.
                             readStatus = readAlertFile( prevFileRef.lastModified(), prevFileRef.length(), logsPath, prevFileRef.getName(), "none" );
                         }
                         String keyName = logsPath + "/" + prevFileRef.getName();
                         holdTimeStamp.remove( reportingName + "^" + keyName );
                         holdFileSize.remove(  reportingName + "^" + keyName );
                     }
                 }
                 //call readAlertFile() for current file..
                 if ( maxUpdatedFile != null ) {
                     File tempFile = new File( maxUpdatedFile );
                     if ( tempFile.exists() ) {
                         readStatus = readAlertFile( maxUpdatedTS, maxUpdatedSize, logsPath, tempFile.getName(), "none" );
                     }
                 }
             }
         } else { // is a file
             readStatus = readAlertFile( fList.lastModified(), fList.length(), logsPath, fileName, "none" );
         }
         return readStatus;
     } catch ( Exception e ) {
         e.printStackTrace();
         errorMsg += "Exception " +  e.toString() + " in AppCLogBase";
         return false;
     }
	
   }
   
/**
  This method reads content of a specified logfile, for the unread content,
  tracking it through holdTimestamp and holdFileSize hashtables.
  However if the call to this mehtod is the 1st time one for a logfile name, then no lines will be sent for alert-checks but the current timestamp and file size would be only put into those hashtables for further tracking .
  */
  private boolean readAlertFile( long currentTimeStamp, long currentFileSize, String dirName, String fileName, String restrictedFileName ) {
      
      ArrayList additionalData = null;
      
      String alertFileName = "";
      if ( fileName != null && fileName.length() > 0 ) {
          if ( !dirName.endsWith( "/" ) ) {
              alertFileName = dirName + "/" + fileName;
          } else {
              alertFileName = dirName + fileName;
          }
      } else {
          alertFileName = dirName;
      }
      
      String keyName      = reportingName + "^" + alertFileName;
      ArrayList alertList = new ArrayList();
      
      Long holdTime    = ( Long )holdTimeStamp.get( keyName );
      Long holdSize    = ( Long )holdFileSize.get(  keyName );
      long tempTime = 0;
      long tempSize = 0;
      // When this file has no stored offset, the current time and size are used, so the size check
      // below returns false and the first sighting only records where reading starts.
      if ( holdTime != null && holdSize != null ) {
          tempTime = holdTime.longValue();
          tempSize = holdSize.longValue();
      } else {
          tempTime = currentTimeStamp;
          tempSize = currentFileSize;
          
          holdTimeStamp.put( keyName, new Long( tempTime ) );
          holdFileSize.put( keyName, new Long( tempSize ) );
      }
      
      // The new time and size are stored before any reading, so a read that fails or returns early
      // still advances them; a successful read then replaces the size with the reader's end
      // position.
      holdTimeStamp.put( keyName, new Long( currentTimeStamp ) );
      holdFileSize.put( keyName, new Long( currentFileSize ) );
      
      errorOccured = false;
      // A file that cannot be opened returns false before any lines are stored.
      errorOccured = checkFileAccess( alertFileName );
      
      if ( errorOccured ) {
          return false;
      }
      
      //compare timestamps..
      if ( currentTimeStamp >= tempTime ) {
          if ( currentTimeStamp == tempTime && overwrittenFile ) { //the same file may be overwritten ..( within a second )
          } else {
              if ( overwrittenFile ) {
                  tempSize = 0;
              } else {
                  // An unchanged size means there is no new data; a growing file is read from the
                  // stored offset, so stored 1000 and current 1500 reads from offset 1000 onward.
                  if ( currentFileSize == tempSize ) {
                      return false;
                      
                  } else if ( currentFileSize < tempSize ) {
                      // the file shrank: read the rest of the second newest file, then the newest one from the start
                      File dirRef = new File( dirName );
                      // Files are mapped by timestamp, so when two files have equal lastModified
                      // times only the name listed last is kept.
                      Hashtable timeMapping = new Hashtable();
                      ArrayList sortedList = new ArrayList();
                      if ( dirRef.isDirectory() ) {
                          File[] allFiles = dirRef.listFiles();
                          for ( int i = 0; i < allFiles.length; i++ ) {
                              long timeStamp = allFiles[i].lastModified();
                              String fname   = allFiles[i].getName();
                              timeMapping.put( new Long( timeStamp ), new String( fname ) );
                              
                              sortedList.add( new Long( timeStamp ) );
                          }
                          
                          // Sorting and then reversing puts the newest timestamp at index 0 and
                          // the second newest at index 1. The second newest file is read from the
                          // old offset: for example, stored 5000 and current 1200 reads that file
                          // from 5000.
                          Collections.sort( sortedList );
                          Collections.reverse( sortedList );
                          
                          Long firstTS = new Long( 0 );
                          if ( sortedList.size() >= 2 ) {
                              firstTS = ( Long )sortedList.get( 1 );
                              
                          }
                          
                          String firstFile = (String)timeMapping.get( firstTS );
                          
                          String oldFName = dirName + "/" + firstFile;
                          
                          try {
                              LogFileReader dataReader = new LogFileReader( oldFName, tempSize, restrictedFileName );
                              
                              
                              additionalData = (ArrayList)dataReader.readAllLines();
                          } catch ( Exception e ) {
                              
                              e.printStackTrace();
                          }
                      }
                      // The newest file is then read from offset 0.
                      Long curTS     =  (Long)sortedList.get( 0 );
                      alertFileName  =  dirName + "/" +  (String)timeMapping.get( curTS ) ;
                      tempSize       =  0;
                  }
                  
              }
              try {
                  
                  LogFileReader dataReader = new LogFileReader( alertFileName, tempSize, restrictedFileName );
                  
                  
                  alertList = (ArrayList)dataReader.readAllLines();
                  
                  // The offset kept for the next run is the position the reader reached, taken
                  // from its newFileSize.
                  holdFileSize.put( keyName, new Long( dataReader.newFileSize ) );
                  if (additionalData != null && additionalData.size() > 0 )
                  {
                     // Lines from the older, rotated file are appended after the newest file's
                     // lines, so the combined list is not in time order.
                     alertList.addAll(additionalData); 
                  }
                                    
                  // The list replaces, rather than extends, what getNewUpdatedLines returns for
                  // this reportingName.
                  holdUpdatedLines.put(reportingName,alertList);
                  if(debug)System.out.println(reportingName + "AppcLogBase holdUpdatedLines =" +  holdUpdatedLines);
                  return true;
              } catch ( Exception e ) {
                  e.printStackTrace();
                  return false;
              }
          }
      }
      
      return false;
  }
  
  // returns true when the file cannot be read
  private boolean checkFileAccess( String FileName ) {
      // Returns true when the file cannot be opened or its first line cannot be read, and false
      // otherwise, including for an empty file; IO errors are also written to the error log.
      BufferedReader br = null;
      
      String data = "";
      
      try {
          br = new BufferedReader( new FileReader( FileName ) );
          
          if ( (  data = br.readLine() ) != null ) {
          }
          br.close();
          br = null;
          
      } catch ( IOException ex ) {
          
          logToErrorFile( "Error : ", "[AppCLogBase]", " exception occured while reading a file:" + ex.toString() );
          
          ex.printStackTrace();
          
          return true;
      }
      
      catch ( Exception ex ) {
          
          ex.printStackTrace();
          return true;
      } finally {
          try {
              if ( br != null ) {
                  br.close();
                  br = null;
              }
          } catch ( IOException ex ) {
              ex.printStackTrace();
          }
      }
      return false;
  }
   
    public boolean collectValues(String oRepName)
    {
       boolean success = true;
       long lastRunTime = 0;
        synchronized(syncFlag1)
        {
        try {
            
                
               // With no recorded run the last time is 0, so the first call always reads.
               Long lastRunL = (Long)htLastTime.get(reportingName);
               if(lastRunL != null)
                   lastRunTime = lastRunL.longValue();
                
               long currentTime = System.currentTimeMillis();
               long diff = currentTime - lastRunTime;
                    
if(debug)System.out.println(reportingName + " [AppCLogBase] "+entity+"\tdiff ="+diff+"\tmeasurePeriod="+0.90*measurePeriod+new Date());
                    
               // Reads only when at least 90% of measurePeriod has passed since the last read,
               // with diff in milliseconds; with a measurePeriod of 300000 the gap must be 270000
               // or more.
               if(diff >= 0.90 * measurePeriod)
               {
if(debug) System.out.println(reportingName + " [AppCLogBase] "+entity+"\tcalling toGetLatestLogs @"+new Date());
                   success = toGetLatestLogs(oRepName);              
                   // The time is recorded even when the read returned false, so a failed read is
                   // not retried before the next period.
                   htLastTime.put(reportingName,new Long(currentTime));                 
               }
                      
            }
             catch(Exception e)
            {
                logToErrorFile("ERROR","AppCLogBase",EgInstallInfo.getStackTraceAsString(e));
            }
        }
        // Returns true when the call was throttled or when the read threw, because success starts
        // as true.
        return success;
    }
}
