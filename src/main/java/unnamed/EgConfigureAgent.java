/*
 * Command-line tool that records agent settings. Agent type, manager-default flag, CLI emulation
 * flag and GIN are stored under the MISC_ARGS section of agent/config/eg_agentmisc.ini in the
 * install directory, and the matching getters read the same keys back. A JVM heap option and proxy
 * details are instead spliced into lib/RunAgent.bat by rewriting that file line by line. main
 * reads options from fixed positions and calls the setter for each option it finds.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class EgConfigureAgent {
    
    public static void main(String arg[])
    {
        if(arg!=null && arg.length >0 )
        {
            //if the user has specified -setAgentType option
            if(arg[0].equalsIgnoreCase("-setAgentType") && (!(arg[1].equalsIgnoreCase("-1"))))
            {
                // Options are matched by position: each flag name sits at an even index (0, 2,
                // ..., 10) with its value right after it. A later option is looked at only when
                // the array reaches its flag index. A value of "-1" skips agent type and heap, and
                // "n" skips proxy details.
                setAgentType(arg[1]);
            }
            //if the user has specified -setXmx option
            if(arg.length > 2 && arg[2].equalsIgnoreCase("-setXmx") && (!(arg[3].equalsIgnoreCase("-1"))))
            {
                try {
                    // setXmx catches IOException itself, so this catch does not fire for a missing
                    // RunAgent.bat.
                    setXmx(arg[3]); 
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //if the user has specified -isMgrDefaultAgent option
            if(arg.length > 4 && arg[4].equalsIgnoreCase("-isMgrDefaultAgent") && (arg[5] != null))
            {
                setMgrDefaultAgent(arg[5]);
            }
            //if the user has specified -isCliEmu option
            if(arg.length > 6 && arg[6].equalsIgnoreCase("-isCliEmu") && (arg[7] != null))
            {
                setCliEmuStatus(arg[7]);
            }
            //if the user has specified -setProxyDetails option
            if(arg.length > 8 && arg[8].equalsIgnoreCase("-setProxyDetails") && (arg[9]!= null) && !arg[9].equalsIgnoreCase("n"))
            {
                try {
                    setProxyDetails(arg[9]);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            //if the user has specified -gin option
            if(arg.length > 10 && arg[10].equalsIgnoreCase("-gin") && (arg[11]!= null))
            {
                setGIN(arg[11]);
            }
        }
    }
    
    //Method to get the agent type.
    public static String getAgentType()
    {
        // Opened with the one-argument constructor for reading only; the value returned is
        // whatever getValue gives for an absent key.
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");
        return agentMiscIni.getValue("MISC_ARGS", "agentType");
    }
    
    public static void setAgentType(String agentType)
    {
        // Each setter builds its own IniFile for this path, sets a single key and saves before
        // returning, so the setters in main run one after another against the same file.
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini",true);
        agentMiscIni.setValue("MISC_ARGS", "agentType", agentType);
        agentMiscIni.saveFile();
    }
    
    //Method to get the Mgr Default flag
    public static String getMgrDefaultAgent()
    {
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");
        return agentMiscIni.getValue("MISC_ARGS", "isMgrDefaultAgent");
    }
    
    /*
    Method to set the Mgr Default flag
    */
    public static void setMgrDefaultAgent(String isDefaultAgent)
    {
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini",true);
        agentMiscIni.setValue("MISC_ARGS", "isMgrDefaultAgent", isDefaultAgent);
        agentMiscIni.saveFile();
    }
    
    //Method to get the CLI Emu flag
    public static String getCliEmuStatus()
    {
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");
        return agentMiscIni.getValue("MISC_ARGS", "isCliEmu");
    }
    
    /*
    Method to set the CLI Emu flag
    */
    public static void setCliEmuStatus(String isCliEmu)
    {
        IniFile agentMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini",true);
        agentMiscIni.setValue("MISC_ARGS", "isCliEmu", isCliEmu);
        agentMiscIni.saveFile();
    }
    
    /*This code sets the JVM memory based on the value user has provided.*/    
    public static void setXmx(String setXmx) throws IOException {
        // Only RunAgent.bat is listed, so the loop runs once.
        String[] fileNames = {"RunAgent.bat"};
        String fileContent,fileLineContent="";
        BufferedReader reader = null;
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = EgInstallInfo.getInstallDir()+"/lib/"+fileNames[i];
            try {
                reader = new BufferedReader(new FileReader(fileName));
                fileContent ="";
                while ((fileLineContent = reader.readLine()) != null) {
                    // Only lines that launch the bundled JRE java are edited; every other line is
                    // copied through unchanged.
                    int indexOfJava=fileLineContent.indexOf("eGurkha\\JRE\\bin\\java");
                    if (indexOfJava!=-1)
                    {
                        int indexOfXmx=fileLineContent.indexOf("-Xmx");
                        if(indexOfXmx!=-1)//if Xmx is already present
                        {
                            StringTokenizer javaTempLineSt=new StringTokenizer(fileLineContent," ");
                            while(javaTempLineSt.hasMoreTokens())
                            {
                                String strTemp=javaTempLineSt.nextToken();
                                if(strTemp.indexOf("-Xmx")!=-1)
                                {
                                    int endIndex=strTemp.length()-1;
                                    // The first four characters ("-Xmx") and the last one (the
                                    // unit letter) are stripped, e.g. "-Xmx512m" gives "512". The
                                    // unit itself is never compared.
                                    String xmxVal=strTemp.substring(4,endIndex);
                                    StringTokenizer st=new StringTokenizer(setXmx," ");
                                    // Only the first space-separated token of the user value is
                                    // checked for -Xmx; any further options ride along with it.
                                    String setXmxTemp=st.nextToken();//to make sure one property is set at a time
                                    if(setXmxTemp.indexOf("-Xmx")!=-1)
                                    {
                                        endIndex=setXmxTemp.length()-1;
                                        String setXmxVal=setXmxTemp.substring(4,endIndex);
                                        // A size that is not digits plus one trailing character
                                        // throws NumberFormatException. Neither this method nor
                                        // main catches it.
                                        int xmxValue=Integer.parseInt(xmxVal);
                                        int setXmxValue=Integer.parseInt(setXmxVal);
                                        // Example: the file has "-Xmx256m" and the input is
                                        // "-Xmx1024m -Xms128m". Since 1024 > 256, the old token is
                                        // replaced by the whole input string.
                                        if(setXmxValue > xmxValue)//if user input memory value is 
                                        {                                                        //greater than hardcoded value
                                            String finalStr=setXmx;
                                            fileLineContent=fileLineContent.replace(strTemp,finalStr );
                                        }
                                        else
                                        {
                                            // Example: the file has "-Xmx256m" and the input is
                                            // "-Xmx128m -Xms64m". Since 128 <= 256, the existing
                                            // heap token is kept and only " -Xms64m" is appended,
                                            // giving "-Xmx256m -Xms64m".
                                            int val=setXmx.indexOf(setXmxTemp)+setXmxTemp.length();
                                            String remainingStr=setXmx.substring(val,setXmx.length());
                                            String finalStr=strTemp+remainingStr;
                                            fileLineContent=fileLineContent.replace(strTemp,finalStr );
                                        }
                                    }
                                }
                            }
                        }
                        else//if Xmx is not present then add the same after java
                        {
                            StringTokenizer javaTempLineSt=new StringTokenizer(fileLineContent," ");
                            while(javaTempLineSt.hasMoreTokens())
                            {
                                String strTemp=javaTempLineSt.nextToken();
                                if(strTemp.indexOf("eGurkha\\JRE\\bin\\java")!=-1)
                                {
                                    // With no -Xmx on the line, the input is inserted right after
                                    // the java path. replace acts on every occurrence of the path
                                    // in the line.
                                    fileLineContent=fileLineContent.replace("eGurkha\\JRE\\bin\\java","eGurkha\\JRE\\bin\\java "+setXmx );
                                }
                            }
                        }
                    }
                    // The file is rebuilt with "\n" after every line, so the original line endings
                    // become "\n".
                    fileContent += fileLineContent + "\n";
                }
                // The file is rewritten only after the whole read succeeds. An IOException while
                // reading leaves it untouched.
                FileWriter fileWriter = new FileWriter(fileName);
                fileWriter.write(fileContent);
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
            // If opening the file failed, reader is still null. The exception from close is
            // swallowed here.
            reader.close();
            }catch(Exception e){}
        }
    }
    
    public static void setProxyDetails(String proxyDetails) throws IOException {
        String[] fileNames = {"RunAgent.bat"};
        String fileContent,fileLineContent="";
        BufferedReader reader = null;
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = EgInstallInfo.getInstallDir()+"/lib/"+fileNames[i];
            try {
                reader = new BufferedReader(new FileReader(fileName));
                fileContent ="";
                while ((fileLineContent = reader.readLine()) != null) {
                    // Proxy details are appended to every line that mentions EgMainAgent. Nothing
                    // checks for an earlier append, so running this twice adds them twice.
                    int indexOfJava=fileLineContent.indexOf("EgMainAgent");
                    if (indexOfJava!=-1)
                    {
                        fileLineContent=fileLineContent+" "+proxyDetails;
                    }
                    fileContent += fileLineContent + "\n";
                }
                // FileWriter truncates the file before writing the rebuilt content.
                FileWriter fileWriter = new FileWriter(fileName);
                fileWriter.write(fileContent);
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally{
                try{
                    reader.close();
                }catch(Exception e){}
            }
        }
    }
 
    //Method to get the GIN
    public static String getGIN() {
        // Reads the GIN from the same MISC_ARGS section that the other agent settings use.
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");
        String gin=ini.getValue("MISC_ARGS", "gin");
        return gin;
  }
   
    public static void setGIN(String gin) {
        // Same single-key set-and-save pattern as the other ini setters.
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini",true);
        ini.setValue("MISC_ARGS", "gin", gin);
        ini.saveFile();
    }
   
}
