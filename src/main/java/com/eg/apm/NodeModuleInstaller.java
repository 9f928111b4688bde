/*
 * Runs on a background thread to unpack the Node.js module archive when needed and then launch the
 * platform's setup script. The constructor's flag tells run whether an earlier unzip already
 * succeeded; if it did not, extraction goes through NodeModuleSetup. The script runs only once the
 * archive is unpacked by either route.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;

import java.util.ArrayList;

public class NodeModuleInstaller implements Runnable {
  private String sourceFile, destination;
  private boolean unzipDone = false;
  private static final String loggerDispStr = "[NodeModuleInstaller]";

  public NodeModuleInstaller(String sourceFile, String destination, boolean anUnzipStatus) {
    this.sourceFile = sourceFile;
    this.destination = destination;
    this.unzipDone = anUnzipStatus;
  }

  public void run() {
    boolean extractionStatus = false;

    if(!unzipDone) {
      // extract the node modules zip file to the destination directory
      extractionStatus = NodeModuleSetup.getInstance().unZipWithSubFolders(sourceFile, destination);
      if(extractionStatus) {
        AgentStartupLogger.logger.debug("{} ZipFile : {} extracted to {} Successfully !!!", loggerDispStr,
            sourceFile, destination);
      }
    }

    // unZipWithSubFolders returns true once every entry was visited, even if some entries failed
    // to extract, so the script can still run after a partial extraction; those failures show only
    // in the status file.
    if((unzipDone || extractionStatus)) {
      String scriptFileName = getScriptFileName();

      AgentStartupLogger.logger.debug("{} Node.js Module Installer script file name {}", loggerDispStr,
          scriptFileName);

      if(scriptFileName != null) {
        boolean isPowerShell = false;

        ArrayList output = null; // execute the Node.js module setup script
        try {
          // Any exception is logged and output stays null, which the next debug line then prints.
          output = APMUtils.executeCmd(scriptFileName, isPowerShell);

        } catch(Exception e) {
          AgentStartupLogger.logger.error("{} Exception while installing Node.js Modules  {} ", loggerDispStr,
              scriptFileName);
        }
        AgentStartupLogger.logger.debug("{} Result of Node.js Module Installer {}", loggerDispStr,
            output);
      }
    }else {
      AgentStartupLogger.logger.warn("{} Issue while unzipping the file {} :", loggerDispStr, sourceFile );
    }
  }


  //  return the script file path base upon OS
  private String getScriptFileName() {
    StringBuffer fileNameBuff = new StringBuffer();
    fileNameBuff.append(EgInstallInfo.getInstallDir());

    // Windows gets setup_nodejs.bat under lib and other systems get setup_nodejs under bin, both
    // relative to the install directory.
    if(APMUtils.isWindows()) {
      fileNameBuff.append("/lib/").append("setup_nodejs.bat");
    } else {
      fileNameBuff.append("/bin/").append("setup_nodejs");
    }

    return fileNameBuff.toString();
  }
}
