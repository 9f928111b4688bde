/*
 * Maintains per-component APM configuration files. processApmConfigIni removes every key whose
 * line contains a given GUID, from one subject or all, always saving and releasing the shared ini,
 * and can also delete the component's GUID .props file. getCommonGUIDProps returns a component's
 * .props contents only when the file changed after a given time, recording the new modification
 * time on the registered component. apmConfigSendToCleanUp drops to-send entries older than
 * fifteen minutes. One lazily created instance is shared through getInstance.
 */
package com.eg.apm;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

public class APMConfigUtils {

    private static APMConfigUtils instance = null;
    /**
     * Key read from every subject of the to-send ini; its value is a time in seconds.
     */
    private static final String  currentTimeMillis = "currentTimeMillis";
    APMFileOperations apmfileOperation = new APMFileOperations();

    /**
     * A null subject throws inside the try and is only printed; the finally block still saves and
     * releases the ini.
     */
    public void processApmConfigIni(String deleteGuidValue, boolean deleteGuidPros, String subject, String confdir, String entity) {
        EgConfigInfo egConfigInfo = new EgConfigInfo(entity);
        IniFile apmConfigFile = EgApmFilesSync.getInstance(egConfigInfo.getApmConfigFile());
        try {
            // "delete_all", in any letter case, sweeps every subject; any other text is treated as
            // one subject name.
            if (subject.equalsIgnoreCase("delete_all")) {
                String[] subjects = apmConfigFile.getSubjects();
                this.doProcessIni(apmConfigFile, deleteGuidValue, subjects);
            } else {
                String[] subjects = new String[1];
                subjects[0] = subject;
                this.doProcessIni(apmConfigFile, deleteGuidValue, subjects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Saving and releasing in finally returns the shared instance to EgApmFilesSync even
            // when processing fails.
            apmConfigFile.saveFile();
            EgApmFilesSync.releaseInstance(apmConfigFile);
        }
        if (deleteGuidPros) {
            StringBuffer absoluteFileNameBuf = new StringBuffer();
            absoluteFileNameBuf.append(confdir);
            absoluteFileNameBuf.append(deleteGuidValue.replaceAll(":", "_"));
            absoluteFileNameBuf.append(".props");
            String common_GUID_FileName = absoluteFileNameBuf.toString();
            apmfileOperation.deleteFile(common_GUID_FileName);
            common_GUID_FileName = null;
        }
    }

    public void processApmConfigIni(String deleteGuidValue, boolean deleteGuidPros, String subject, APMLanguage language, String entity) {
        String confdir =  BTMConstants.BTM_CONFIG_DIR_PATH;
        // The Java config directory is the default, so any language other than NODEJS, null
        // included, uses it.
        if (language == APMLanguage.NODEJS) {
            confdir = BTMConstants.NODEJS_CONFIG_DIR_PATH;
        }
        this.processApmConfigIni(deleteGuidValue, deleteGuidPros, subject, confdir, entity);

    }

    /**
     * True only when the file exists and was modified strictly after lastUpdateTime. It then
     * stores the modification time on the matching component, so passing that stored time back
     * returns false until the file changes again.
     */
    private boolean isCommonGUIDExists(String absoluteFileName, long lastUpdateTime, String componentID, APMLanguage language) {
        boolean exists = false;
        try {
            File guidFile = new File(absoluteFileName);
            boolean fileExists = guidFile.exists();
            if (fileExists) {
            long lastModified = guidFile.lastModified();
                if (lastModified > lastUpdateTime) {
                    exists = true;
                    if (language == APMLanguage.JAVA) {
                        JavaAPMComponent javaAPMComponent = (JavaAPMComponent)APMComponentIDRepository.getRepository().getAPMComponent(componentID);
                        // No component registered under the ID means no time is recorded, but the
                        // result stays true.
                        if (javaAPMComponent != null) {
                            javaAPMComponent.setLastUpdatedTimeOfCommonFile(lastModified);
                        }
                    } else if (language == APMLanguage.NODEJS) {
                        NodeAPMComponent nodeAPMComponent = (NodeAPMComponent) APMComponentIDRepository.getRepository().getAPMComponent(componentID);
                        if (nodeAPMComponent != null) {
                            nodeAPMComponent.setLastUpdatedTimeOfCommonFile(lastModified);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    /**
     * Read errors are printed and leave whatever was loaded, possibly nothing; the result is never
     * null.
     */
    private Properties getCommonGUIDProperties(String fileName) {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            props.load(fis);
        } catch (Exception e) {
            System.out.println("[APMConfigUtils] - Exception during reading common GUID properties from file :"+fileName);
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e1) {
                //No implementation required
            }
        }
        return props;
    }

    /**
     * Returns null when the ID is null or empty or the file is not newer. Otherwise it returns
     * every property plus the marker key "common_GUID_props" mapped to itself. ID "host:9000" with
     * JAVA reads host_9000.props from the Java config directory; any other language reads from the
     * Node directory.
     */
    public HashMap getCommonGUIDProps(String componentID, long lastUpdateTime, APMLanguage language) {
        HashMap result = null;
        if (componentID != null && componentID.length() > 0) {
            String fileName = null;
            if (language != null && language == APMLanguage.JAVA) {
                StringBuffer absoluteFileNameBuf = new StringBuffer();
                absoluteFileNameBuf.append(BTMConstants.BTM_CONFIG_DIR_PATH);
                absoluteFileNameBuf.append(componentID.replaceAll(":", "_"));
                absoluteFileNameBuf.append(".props");
                fileName = absoluteFileNameBuf.toString();
                absoluteFileNameBuf = null;
            } else {
                StringBuffer absoluteFileNameBuf = new StringBuffer();
                absoluteFileNameBuf.append(BTMConstants.NODEJS_CONFIG_DIR_PATH);
                absoluteFileNameBuf.append(componentID.replaceAll(":", "_"));
                absoluteFileNameBuf.append(".props");
                fileName = absoluteFileNameBuf.toString();
                absoluteFileNameBuf = null;
            }
            boolean isExists = this.isCommonGUIDExists(fileName, lastUpdateTime, componentID, language);
            if (isExists) {
                result = new HashMap();
                Properties props = this.getCommonGUIDProperties(fileName);
                result.putAll(props);
                result.put("common_GUID_props","common_GUID_props");
            }
        }
        return result;
    }

    private void doProcessIni(IniFile apmConfigFile, String deleteGuidValue, String[] subjects) {
        try {
            for(String subjectTitle : subjects) {
                String[] lines = apmConfigFile.getLinesUnderSubject(subjectTitle); 
                if(lines != null && lines.length > 0) {
                    for(String line : lines) {
                        // Substring match, so the GUID may sit anywhere in the line, in its key or
                        // its value.
                        int compIndex = line.indexOf(deleteGuidValue);
                        if(compIndex > -1) {
                            int equalIndex = line.indexOf("=");
                            // The key is the text before the first "="; lines without "=", or
                            // starting with it, are left alone.
                            if(equalIndex > 0) {
                                String variable = line.substring(0, equalIndex);
                                apmConfigFile.deleteValue(subjectTitle, variable);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void apmConfigSendToCleanUp() {
        // The file lies at a fixed path under the install directory.
        String apmConfigToSendFilePath = new StringBuilder()
                .append(EgInstallInfo.getInstallDir()).append("/manager/config/eg_apmconfig_tosend.ini").toString();
        IniFile apmConfigToSendIni = EgConfigFilesSync.getInstance(apmConfigToSendFilePath);
        try {
            String[] subjects = apmConfigToSendIni.getSubjects();
            for (String subjectTitle : subjects) {
                String guidTime = apmConfigToSendIni.getValue(subjectTitle,currentTimeMillis);
                if(guidTime != null && !guidTime.isEmpty()) {
                    // stored value is in seconds
                    long startTime = Long.parseLong(guidTime)*1000;
                    long endTime = System.currentTimeMillis();
                    long difference = endTime - startTime;
                    if(difference > 15*(60*1000)) {
                        apmConfigToSendIni.deleteSubject(subjectTitle);
                        System.out.println("[APMConfigUtils] - more than 15 minutes update entry is not processed by agent so entry being deleted");
                    }
                }
            }
            // One save after the loop writes all deletions together.
            apmConfigToSendIni.saveFile();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(apmConfigToSendIni != null) {
                EgConfigFilesSync.releaseInstance(apmConfigToSendIni);
            }
        }
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * check stops two threads from each building one.
     */
    public static APMConfigUtils getInstance() {
        if(instance == null) {
            synchronized(APMConfigUtils.class) {
                if(instance == null) {
                    instance = new APMConfigUtils();
                }
            }
        }
        return instance;
    }
}
