/*
 * Unpacks a Node.js monitoring archive shipped with the installation and records the outcome in a
 * status file under agent/logs. installNodeModules reads the recorded unzip status and starts a
 * daemon NodeModuleInstaller thread. That thread calls unZipWithSubFolders on this singleton when
 * the archive still needs extracting. Extraction copies each entry through extractFile and counts
 * failures, and updateStatus rewrites the UNZIP_STATUS line from that count. The two status
 * readers locate their line with getStatusLine.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NodeModuleSetup {

  private static final String NODE_MONITOR_STATUS_LOG_FILE = "node-monitor-status.log";
  private static final String NODE_MONITOR_ZIP = "eg-node-monitor.zip";
  private static final String loggerDispStr = "[NodeModuleSetup]";
  /**
   * Built eagerly when the class loads; the private constructor keeps this the only instance,
   * reached through getInstance.
   */
  private static final NodeModuleSetup instance = new NodeModuleSetup();

  private NodeModuleSetup() {
  }

  public static NodeModuleSetup getInstance() {
    return instance;
  }

  public void installNodeModules() {
    String source = EgInstallInfo.getInstallDir() + "/lib/apm/NodeJS/" + NODE_MONITOR_ZIP;
    String destination = EgInstallInfo.getInstallDir() + "/lib/apm/NodeJS/default/";

    AgentStartupLogger.logger.debug("{} ZipFile : {} extracted to {} ", loggerDispStr, source,
        destination);

    // True only if a previous run recorded UNZIP_STATUS=SUCCESS; a false result makes the
    // installer thread extract again.
    boolean nodeModuleUnzipStatus = getNodeModuleUnzipStatus();

    // The already-unzipped case only logs here; the thread is started in both cases and decides
    // for itself whether to skip extraction.
    if(nodeModuleUnzipStatus) {
      AgentStartupLogger.logger.debug("{} Already {} Unzipped !!!", loggerDispStr, source);
    }

    AgentStartupLogger.logger.debug("{} Unzipping of {}  & Executing scripts done by a new Thread.",
        loggerDispStr, source);
    NodeModuleInstaller nodeInstaller = new NodeModuleInstaller(source, destination,
        nodeModuleUnzipStatus);
    Thread thread = new Thread(nodeInstaller);
    // As a daemon this thread does not keep the JVM alive, and the method returns without waiting
    // for extraction or the script.
    thread.setDaemon(true);
    thread.setName("NodeModuleInstaller");
    thread.start();
  }

  //  This method extracts a single entry of the given ZIP file; returns 1 on failure, else 0.
  private int extractFile(ZipFile aZipFile, ZipEntry anEntry, File destinationFile) {
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    byte[] buffer = new byte[1024];
    int bytesRead;
    int failures = 0;

    try {
      bis = new BufferedInputStream(aZipFile.getInputStream(anEntry));
      fos = new FileOutputStream(destinationFile);
      bos = new BufferedOutputStream(fos, 1024);

      // Copies in 1024-byte chunks until read returns -1 at the end of the entry; an exception
      // partway through leaves a partial file on disk and counts as one failure.
      while((bytesRead = bis.read(buffer, 0, 1024)) != -1) {
        bos.write(buffer, 0, bytesRead);
      }

    } catch(Exception e) {
      AgentStartupLogger.logger.error("{} Exception while extracting file: {} - {}", loggerDispStr,
          destinationFile, e);
      failures++;

    } finally {
      try {
        // Closing order matters: bos is closed first so its buffered bytes are flushed into fos
        // while fos is still open; close errors are ignored so the remaining streams still get
        // closed.
        if(bos != null) bos.close();
      } catch(Exception e) {
      }
      try {
        if(fos != null) fos.close();
      } catch(Exception e) {
      }
      try {
        if(bis != null) bis.close();
      } catch(Exception e) {
      }
    }

    return failures;
  }

  //  This method extracts the zip file into the destination folder, keeping its sub folders
  public boolean unZipWithSubFolders(String source, String destination) {
    boolean unzipStatus = false;

    ZipFile zipFile = null;
    File sourceFile = new File(source);
    int failureCount = 0;
    try {
      zipFile = new ZipFile(sourceFile);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();

      while(entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        // Entry names are resolved under the destination, so an entry such as lib/a.js lands in
        // destination/lib/a.js, with its parent folders made on the next line.
        File destinationFile = new File(destination, entry.getName());

        destinationFile.getParentFile().mkdirs();
        if(entry.isDirectory()) {
          continue;
        }
        AgentStartupLogger.logger.info("{} Extracting file: {}", loggerDispStr, entry.getName());
        failureCount += extractFile(zipFile, entry, destinationFile); //If no exception then failure count will return 0 else 1
      }

      // Reached once all entries were visited, so the result is true even when failureCount is
      // above 0; for example, three files with one failed copy return true but record
      // UNZIP_STATUS=FAILED.
      unzipStatus = true;
      updateStatus(failureCount);

    } catch(Exception e) {
      AgentStartupLogger.logger.error("{} Exception in UnZip operation: {}", loggerDispStr, e);
      // -1 marks a failure to open or walk the archive, such as a missing zip; it records FAILED
      // but skips the warning below, which fires only for counts above 0.
      updateStatus(-1);
    }finally {
      try {
        if(zipFile != null) {
          zipFile.close();
        }
      } catch(Exception e) {
      }
    }
    return unzipStatus;
  }

  private void updateStatus(int aFailureCount) {

    String statusFileName = EgInstallInfo.getInstallDir() + "/agent/logs/" + NODE_MONITOR_STATUS_LOG_FILE;
    String unZipStatus = (aFailureCount == 0) ? "UNZIP_STATUS=SUCCESS" : "UNZIP_STATUS=FAILED";

    if(aFailureCount > 0) {
      AgentStartupLogger.logger.warn("{} Node Modules are not unzipped properly as having {} failures ", loggerDispStr, aFailureCount);
    }

    BufferedReader reader = null;
    ArrayList<String> linesToWrite = new ArrayList<String>();
    String line;
    boolean statusFound = false;

    try {
      reader = new BufferedReader(new FileReader(statusFileName));

      // Each UNZIP_STATUS= line is replaced in place and all other lines are kept in order; the
      // match is made on the raw line, without trimming.
      while((line = reader.readLine()) != null) {
        if(line.startsWith("UNZIP_STATUS=")) {
          linesToWrite.add(unZipStatus);
          statusFound = true;
        } else {
          linesToWrite.add(line);
        }
      }
    } catch(FileNotFoundException fnfe) {
      // A missing file is not fatal: linesToWrite stays empty and the defaults below create the
      // file.
      System.err.println("[NodeModuleSetup] Unable to read existing status as the file not found " + statusFileName);

    } catch(Exception e) {
      e.printStackTrace();

    } finally {
      try {
        if(reader != null) {
          reader.close();
        }
      } catch(Exception e) {
      }
    }

    // With existing content, a missing UNZIP_STATUS line is appended at the end; with no content,
    // the new file gets UNZIP_STATUS followed by INSTALL_STATUS=0. For example, a file holding
    // only INSTALL_STATUS=2 and a count of 0 becomes INSTALL_STATUS=2 followed by
    // UNZIP_STATUS=SUCCESS.
    if(linesToWrite.size() > 0) {
      if(!statusFound) {
        linesToWrite.add(unZipStatus);
      }
    } else {
      linesToWrite.add(unZipStatus); // default
      linesToWrite.add("INSTALL_STATUS=0");
    }

    BufferedWriter writer = null;

    try {
      // FileWriter truncates the file, so the whole list is written back, with each line ending in
      // a newline.
      writer = new BufferedWriter(new FileWriter(statusFileName));

      for(int i = 0; i < linesToWrite.size(); i++) {
        writer.write(linesToWrite.get(i));
        writer.write("\n");
      }
      writer.flush();

    } catch(Exception e) {
      AgentStartupLogger.logger.debug("{} Exception while updating Node Module Unzip status on {} due to {}", loggerDispStr,
          statusFileName, e);
    } finally {
      try {
        if(writer != null) {
          writer.close();
        }
      } catch(Exception e) {
      }
    }
  }

  private boolean getNodeModuleUnzipStatus() {
    boolean unzipStatus = false;
    String statusFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/" + NODE_MONITOR_STATUS_LOG_FILE;

    try {
      File statusFile = new File(statusFilePath);

      if(statusFile.exists()) {
        String statusLine = getStatusLine(statusFilePath, "UNZIP_STATUS");

        if(statusLine != null) {
          int index = statusLine.indexOf("=SUCCESS");
          // Checks the first line starting with UNZIP_STATUS; a FAILED value, a missing line or a
          // missing file all leave the result false.
          if(index > 0) {
            unzipStatus = true;
          }
        }
      } else {
        AgentStartupLogger.logger.warn("{} {} Not Exists !!!", loggerDispStr, statusFilePath);
      }
    } catch(Exception e) {
      AgentStartupLogger.logger.error("{} Exception while reading nodejs unzip status from {} ,{}", loggerDispStr,
          statusFilePath, e);
    }
    return unzipStatus;

  }

  public int getNodeModuleStatus() {
    int statusCode = 0;
    String statusFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/" + NODE_MONITOR_STATUS_LOG_FILE;
    try {
      File statusFile = new File(statusFilePath);

      if(statusFile.exists()) {
        // Only a line that starts with STATUS= after trimming matches, so UNZIP_STATUS= and
        // INSTALL_STATUS= lines are skipped.
        String statusLine = getStatusLine(statusFilePath, "STATUS=");
        if(statusLine != null) {
          int index = statusLine.indexOf("=");

          if(index > 0) {
            String statusTxt = statusLine.substring(index + 1);
            AgentStartupLogger.logger.debug("{} statusCode from {}  is {}", loggerDispStr,
                statusFilePath, statusTxt);
            try {
              // Takes everything after the first equals sign, so STATUS=3 gives 3; a non-numeric
              // value is logged and the result stays 0, as it does when the file or the line is
              // absent.
              statusCode = Integer.parseInt(statusTxt);

            } catch(Exception e) {
              AgentStartupLogger.logger.warn("{} Invalid statusCode {} {}", loggerDispStr,
                  statusTxt, e);
            }
          }
        }

      } else {
        AgentStartupLogger.logger.debug("{} {} Not Exists !!!", loggerDispStr, statusFilePath);
      }
    } catch(Exception e) {
      AgentStartupLogger.logger.error("{} Exception while reading nodejs status from {} ,{}", loggerDispStr,
          statusFilePath, e);
    }
    return statusCode;
  }

  private String getStatusLine(String fileName, String token) {
    BufferedReader reader = null;
    String statusLine = null;
    try {
      reader = new BufferedReader(new FileReader(fileName));
      // When no line matches, the loop ends on the null that readLine returns at end of file, so
      // null is returned; a matching line is returned trimmed.
      while((statusLine = reader.readLine()) != null) {
        if(statusLine != null) {
          statusLine = statusLine.trim();
          if(statusLine.startsWith(token)) {
            break;
          }
        }
      }

    } catch(Exception e) {
      AgentStartupLogger.logger.error("{} Exception while reading status line {} ", loggerDispStr, e);

    } finally {
      try {
        if(reader != null) {
          reader.close();
        }
      } catch(Exception e) {
      }
    }

    return statusLine;
  }
}
