/*
 * Builds a command line that starts a separate Java process running a helper class against a
 * WebLogic server, runs it through getExecOutputLines, and returns the lines that process printed.
 * The constructor works out launcher options once, from the running JVM's version and OS and from
 * an ini setting. setWebLogicSSLTrustKeyStore records trust store choices in fields that the
 * launch methods later turn into -D options. All three launch methods read and extend the same
 * javaOptions field, so what one call passes depends on the constructor, on earlier calls and on
 * the t3 protocol reset. removeSSLWarnings can filter server log codes out of the returned lines.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds launcher options and trust settings between calls, so whatever one instance records
 * applies to every later launch it makes.
 */
public class WLCommandExecute {

    /**
     * Used only to run the finished command string and collect what it prints.
     */
    EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Launcher prefix that the constructor and every launch method extend; each launch method puts
     * the JRE bin directory in front of it, so it must begin with "java".
     */
    String javaOptions = "java";
    /**
     * Flags that send error files and heap dumps to the null device; stays null when java.version
     * does not compare above "1.6", and then nothing is added.
     */
    String heapDumpPath = null;

    /**
     * Only the value "DemoTrust", in any case, changes behaviour, and only when the custom trust
     * values are incomplete.
     */
    String wlSSLTrustKeyStore = null;
    /**
     * Only the eight-argument executeProgram checks this before adding trust options; the other
     * two launch methods decide from isCustomTrust and isDemoTrust alone.
     */
    boolean useSSLTrustKeyStore = false;
    
    //weblogic.security.CustomTrustKeyStoreFileName, Type and weblogic.security.CustomTrustKeyStorePassPhrase
    
    String wlsCustomTrustKeyStoreFileName = null;
    String wlsCustomTrustKeyStoreType = null;
    String wlsCustomTrustKeyStorePassPhrase = null;
    /**
     * When true, every launch method uses the three custom values and ignores isDemoTrust.
     */
    boolean isCustomTrust = false;
    boolean sslWithCA = false;
    
    boolean isDemoTrust = false;

    /**
     * Records the trust choice for later launches. Its flags are only ever set to true, so a later
     * call cannot switch an instance back from custom or demo trust.
     */
    void setWebLogicSSLTrustKeyStore(String sslTrustKeyStore,
    		String customTrustKeyStoreFileName,
    		String customTrustKeyStoreType,
    		String customTrustKeyStorePassPhrase){
        
        System.out.println("[WLCommandExecute]:[setWebLogicSSLTrustKeyStore] method calling ");
        
        wlSSLTrustKeyStore = sslTrustKeyStore;
        useSSLTrustKeyStore = true;
        
        // All three custom values must be non-blank and none may equal "none" in any case. For
        // example, file "trust.jks", type "JKS" and pass phrase "none" fail this test and fall
        // through to the DemoTrust check.
        if(customTrustKeyStoreFileName != null && customTrustKeyStoreFileName.trim().length() > 0 
            && !customTrustKeyStoreFileName.equalsIgnoreCase("none") && customTrustKeyStoreType != null && customTrustKeyStoreType.trim().length() > 0 
            && !customTrustKeyStoreType.equalsIgnoreCase("none")
                && customTrustKeyStorePassPhrase != null && customTrustKeyStorePassPhrase.trim().length() > 0
                && !customTrustKeyStorePassPhrase.equalsIgnoreCase("none")){
            
            isCustomTrust = true;
            
            wlsCustomTrustKeyStoreFileName = customTrustKeyStoreFileName;
            wlsCustomTrustKeyStoreType = customTrustKeyStoreType;
            wlsCustomTrustKeyStorePassPhrase = customTrustKeyStorePassPhrase;
            
        }else if(this.wlSSLTrustKeyStore.equalsIgnoreCase("DemoTrust")){
            
                // Reached only with incomplete custom values; sslTrustKeyStore must then be
                // non-null, because equalsIgnoreCase was just called on it.
                isDemoTrust = true;
                
        }

        System.out.println("[WLCommandExecute]:[setWebLogicSSLTrustKeyStore] method and values assingned for wlSSLTrustKeyStore  :"
            + wlSSLTrustKeyStore + "  ,useSSLTrustKeyStore flag   :" + useSSLTrustKeyStore );

    }
    
    //For WebLogic Tests - add JVM options that discard crash error files and heap dumps, plus the configured options.
    WLCommandExecute(){
        
        // Any failure here, such as a missing ini file, is printed and leaves javaOptions as far
        // as it had been built, at least "java".
        try{
            
            // Extra launcher options come from the WLTestsJavaOptions key in the AGENT_SETTINGS
            // section of an ini file under agent/config in the install directory; a blank or
            // missing value adds nothing.
            String javaParams = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS", "WLTestsJavaOptions");
            
            String os = System.getProperty("os.name");
            String version = System.getProperty("java.version");
            boolean greaterThanFifteen = version.compareTo("1.5") > 0;
            String arch = System.getProperty("os.arch");
            
            // Versions compare as text, not as numbers. "11.0.2" is above "10.0" because '1' beats
            // '0' at the second character. "1.8.0_292" is below "10.0", since '.' sorts before
            // '0', but above "1.7", so it gets the Minidump variant.
            if (version.compareTo("10.0") > 0)
            {
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                // On any host whose lower-cased os.name contains "win", NUL replaces /dev/null as
                // the discard target.
                if (os != null && os.toLowerCase().indexOf("win") >= 0)
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
            }
            else if (version.compareTo("1.7") > 0)
            {
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                if (os != null && os.toLowerCase().indexOf("win") >= 0)
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
            }
            else if (version.compareTo("1.6") > 0)
            {
                // Reached for strings such as "1.6.0_45", which are above "1.6" only by being
                // longer. Only the discard targets are set here, with no crash dump switch.
                heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                if (os != null && os.toLowerCase().indexOf("win") >= 0)
                    heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
            }
            
            if (heapDumpPath != null)
            {
                javaOptions = javaOptions + " " + heapDumpPath;
            }

            // The configured options go after the dump flags, so both reach the launcher line in
            // that order.
            if(javaParams != null && javaParams.trim().length() >0){
                
                System.out.println("[WLCommandExecute]:[Constructor] javaParams  :" + javaParams);
                javaOptions = javaOptions + " " + javaParams;
            }
            
            System.out.println("[WLCommandExecute]:[Constructor] javaOptions  :" + javaOptions);
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

    // Hides the password and the trust key store pass phrase before a command line is logged
    private String maskSecrets(String command, String password)
    {
        // Matches only when the password has a space on each side, as it does in the argument
        // strings built here. For example "-password s3cr -server a" becomes "-password ****
        // -server a". The trust pass phrase is masked in its -D form.
        String masked = command.replace(" -password " + password + " ", " -password **** ");
        if (wlsCustomTrustKeyStorePassPhrase != null)
        {
            masked = masked.replace("CustomTrustKeyStorePassPhrase=" + wlsCustomTrustKeyStorePassPhrase, "CustomTrustKeyStorePassPhrase=****");
        }
        return masked;
    }

    /**
     * Launches WLLocalHelper with host, port, user, password, server, protocol, method and version
     * as "-name value" pairs, and returns its output lines unfiltered. Trust options are added
     * whenever isCustomTrust or isDemoTrust is set, whether or not useSSLTrustKeyStore is.
     */
    public ArrayList executeProgram(String p_class_path, String p_host, String p_port, String p_user, String p_password,String p_server,String p_protocol, String method,int wlVersion)  {

        String ag_class_path;
        ArrayList outputArrayList = new ArrayList();

        String p_arguments = "-host "+p_host+" -port "+p_port + " -user "+p_user+ " -password "+p_password+ " -server " +p_server+ " -protocol " + p_protocol+" -method "+method+" -version "+wlVersion+"" ;
        String  programFullPath = null;
        String  arguments	    = null;
        
        programFullPath = "";
        arguments = "";
        int    programFlag = 0;
        
        // Only the t3 protocol resets the shared javaOptions to the bare launcher, which drops the
        // constructor's ini options. Other protocols build on what earlier steps left. p_protocol
        // must be non-null.
        if(p_protocol.equalsIgnoreCase("t3"))
        	javaOptions = "java";
        
        if (heapDumpPath != null)
        {
            javaOptions = javaOptions + " " + heapDumpPath;
        }
		
		 String trustOptions = "";
		
		 if(isCustomTrust){
		
		     // Custom trust takes precedence over demo trust. With neither set, only a single
		     // space is appended.
		     trustOptions = " -Dweblogic.security.TrustKeyStore=CustomTrust"+
		         " -Dweblogic.security.CustomTrustKeyStoreFileName="+wlsCustomTrustKeyStoreFileName+
		         " -Dweblogic.security.CustomTrustKeyStoreType="+wlsCustomTrustKeyStoreType+
		         " -Dweblogic.security.CustomTrustKeyStorePassPhrase="+wlsCustomTrustKeyStorePassPhrase+
		         " -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
		                 
		    }else if(isDemoTrust){

		        trustOptions = "-Dweblogic.security.TrustKeyStore=DemoTrust -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
		    }
		
		 javaOptions = javaOptions + " "+trustOptions;

        String str = (System.getProperty("os.name")).toLowerCase();
        String version = System.getProperty("java.version");
        boolean greaterThanFifteen = version.compareTo("1.5") > 0;

        // A lower-cased os.name containing "win" selects the cmd.exe form; "aix" is checked next,
        // and every other system uses the same fixed JRE directory as AIX.
        if (str.indexOf("win") >= 0) programFlag = 1; 

        if (programFlag == 1)
        {
            int executionFlag = 1;
            // On Windows the -client switch is passed only if a jre/bin/client directory exists
            // under the install directory and java.version compares above "1.5".
            File clientExe = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
            if (!clientExe.exists())
            {
                executionFlag = 0;
            }

            // The JRE bin path is joined directly to javaOptions, giving for example
            // "...\jre\bin\java -XX:ErrorFile=NUL ...".
            programFullPath = EgInstallInfo.getInstallDir()+"\\jre\\bin\\"; 

            // Windows joins class path entries with ';', adds the agent jar and wraps the whole
            // class path in double quotes.
            p_class_path = p_class_path+";"+EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";
            
            if(greaterThanFifteen && executionFlag == 1)
            {
                arguments = "cmd.exe /c "+programFullPath+javaOptions+" -client -cp \"" + p_class_path+" \"" + " WLLocalHelper " +p_arguments;
            } 
            else 
            {
                arguments = "cmd.exe /c "+programFullPath+javaOptions+" -cp \"" + p_class_path+" \"" + " WLLocalHelper " +p_arguments;
            }
        } 
        else if (str.indexOf("aix") >= 0)
        {
            // AIX never gets -client, and its class path is joined with ':' and left unquoted.
            ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

            programFullPath = "/opt/egurkha/jre/bin/";
            arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLLocalHelper " + p_arguments;
        } 
        else
        {
            // Other systems add -client when java.version compares above "1.5"; both branches
            // append the agent jar with ':'.
            if(greaterThanFifteen)
            {
                ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                programFullPath = "/opt/egurkha/jre/bin/";
                arguments = programFullPath + javaOptions + " -client -cp " + ag_class_path + " WLLocalHelper " + p_arguments;
            } 
            else 
            {
                ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                programFullPath = "/opt/egurkha/jre/bin/";
                arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLLocalHelper " + p_arguments;
            }
        }
		
		// Only the logged copy is masked; the command that runs is the one built above.
		System.out.println("[WLCommandExecute]:[executeProgram] Inside execute program  executeProgram  1 : " + maskSecrets(arguments, p_password));
		
        outputArrayList = egutil.getExecOutputLines(arguments);
		
		System.out.println("[WLCommandExecute]:[executeProgram] Inside execute program  arrayList output  >> " + outputArrayList);
		
        // The result is used only when it holds at least two elements. Its first element, a list
        // of output lines, is returned; otherwise an empty list is returned, never null.
        if((outputArrayList != null) && (outputArrayList.size() >= 2))
            return (ArrayList)outputArrayList.get(0);
        else
            return new ArrayList();
    }
    
    /**
     * Same launch as the versioned overload but without a version argument. Trust options are
     * added only after setWebLogicSSLTrustKeyStore has run, and the output passes through
     * removeSSLWarnings before it is returned.
     */
    public ArrayList executeProgram(String p_class_path, String p_host, String p_port, String p_user, String p_password,String p_server,String p_protocol, String method)  {
        

            String ag_class_path;
            ArrayList outputArrayList = new ArrayList();

            String p_arguments = "-host "+p_host+" -port "+p_port + " -user "+p_user+ " -password "+p_password+ " -server " +p_server+ " -protocol " + p_protocol+" -method "+method;
            String  programFullPath = null;
            String  arguments	    = null;
            
            programFullPath = "";
            arguments = "";
            int    programFlag = 0;
            
            if(p_protocol.equalsIgnoreCase("t3"))
            	javaOptions = "java";
            
            if (heapDumpPath != null)
            {
                javaOptions = javaOptions + " " + heapDumpPath;
            }
            
            // Skipped entirely until setWebLogicSSLTrustKeyStore has been called on this instance,
            // even if flags would otherwise select a trust mode.
            if(useSSLTrustKeyStore){
                
                String trustOptions = "";
                
                if(isCustomTrust){
                    
                    trustOptions = " -Dweblogic.security.TrustKeyStore=CustomTrust"+
                        " -Dweblogic.security.CustomTrustKeyStoreFileName="+wlsCustomTrustKeyStoreFileName+
                        " -Dweblogic.security.CustomTrustKeyStoreType="+wlsCustomTrustKeyStoreType+
                        " -Dweblogic.security.CustomTrustKeyStorePassPhrase="+wlsCustomTrustKeyStorePassPhrase+
                        " -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
                                
                }else if(isDemoTrust){

                    trustOptions = "-Dweblogic.security.TrustKeyStore=DemoTrust -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
                }
                
                javaOptions = javaOptions + " "+trustOptions;
            }
            
            String str = (System.getProperty("os.name")).toLowerCase();
            String version = System.getProperty("java.version");
            boolean greaterThanFifteen = version.compareTo("1.5") > 0;

            if (str.indexOf("win") >= 0) programFlag = 1; 

            if (programFlag == 1)
            {
                int executionFlag = 1;
                File clientExe = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
                if (!clientExe.exists())
                {
                    executionFlag = 0;
                }
               
                programFullPath = EgInstallInfo.getInstallDir()+"\\jre\\bin\\"; 
                
                p_class_path = p_class_path+";"+EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";
                
                if(greaterThanFifteen && executionFlag == 1)
                {
                    arguments = "cmd.exe /c "+programFullPath+javaOptions+" -client -cp " + "\"" +p_class_path + "\"" + " WLLocalHelper " +p_arguments;
                } 
                else 
                {
                    arguments = "cmd.exe /c "+programFullPath+javaOptions+" -cp " + "\"" +p_class_path + "\"" + " WLLocalHelper " +p_arguments;
                }
            } 
			else if (str.indexOf("aix") >= 0)
			{
				ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                programFullPath = "/opt/egurkha/jre/bin/";
				arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLLocalHelper "  + p_arguments;

			} 
            else
            {
                if(greaterThanFifteen){
                    ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
                    
                    programFullPath = "/opt/egurkha/jre/bin/";
                    arguments = programFullPath + javaOptions + " -client -cp " + ag_class_path + " WLLocalHelper " + p_arguments;

                } else {
                     ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                     programFullPath = "/opt/egurkha/jre/bin/";
                     arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLLocalHelper "  + p_arguments;

                }
            } 
            
			System.out.println("[WLCommandExecute]:[executeProgram]  Inside execute program  executeProgram  2  " + maskSecrets(arguments, p_password));

			outputArrayList = egutil.getExecOutputLines(arguments);
            System.out.println("[WLCommandExecute] Before removeSSLWarning outputArrayList For the server "+p_host+", Port :"+p_port+" , Server :"+p_server+"  ====>:"+outputArrayList);
            if((outputArrayList != null) && (outputArrayList.size() >= 2))
            {
                // Filtering here drops blank lines and lines that carry server log codes, so
                // callers see only the helper's own output.
                ArrayList arrWarnigRemoved = removeSSLWarnings((ArrayList)outputArrayList.get(0));
                System.out.println("[WLCommandExecute] After removeSSLWarning outputArrayList For the server "+p_host+", Port :"+p_port+" , Server :"+p_server+"  ====>:"+arrWarnigRemoved);

                return arrWarnigRemoved;
             }
            else
                return new ArrayList();
	} 
    
     /**
      * Returns null for null input and the same list for empty input. Otherwise it builds a new
      * list without null, blank or "BEA-" lines, keeping the order. For example ["<BEA-090898> x",
      * "  ", "up 3"] gives ["up 3"]. Every element must be a String or the cast fails.
      */
     public static ArrayList removeSSLWarnings(ArrayList arrOutputArrayList) 
     {
         if(arrOutputArrayList==null)
             return null;
         if(arrOutputArrayList.isEmpty()) 
             return arrOutputArrayList;
         
         ArrayList arrFilteredArray = new ArrayList();
             
         for(int i=0;i<arrOutputArrayList.size();i++)
         {
             String strOutputLine = (String)arrOutputArrayList.get(i);
               
             if( strOutputLine ==null )
             {
                 System.out.println("[WLCommandExecute] ignore null object:"+strOutputLine); 
                 
             }else if(  strOutputLine.trim().equals("") )
             {
                 System.out.println("[WLCommandExecute] ignore empty line:"+strOutputLine); 
                 
             }else if(   strOutputLine.indexOf("BEA-090906") > -1||
                         strOutputLine.indexOf("BEA-090898") > -1 || 
                         strOutputLine.indexOf("BEA-090905") > -1 || 
                         strOutputLine.indexOf("BEA-") > -1)
            {
               System.out.println("[WLCommandExecute] ignore:"+strOutputLine);  
               continue ;
            }else
            {
                arrFilteredArray.add(strOutputLine);
            }  
         }
         return arrFilteredArray;
     }//removeSSLWarnings
     
     /**
      * Replaces each occurrence, searching the unchanged input from the end so that edits to the
      * buffer do not shift the positions still to be visited. Trace "a.b.c", ".", "::": hits at 3
      * then 1 give "a.b::c" then "a::b::c", and the search from 0 then returns -1.
      */
     public static String findAndReplaceString (String inString, String findStr, String replaceStr)
     {
        StringBuffer sb = new StringBuffer(inString);
        int index = 0;
        int findStrLength = findStr.length();
        index = inString.length();

        // Matches are always found in inString, not in the buffer, so replacement text is never
        // searched again.
        while ((index = inString.lastIndexOf(findStr, index-1)) > -1)
           sb.replace(index, index + findStrLength, replaceStr);
            
        return sb.toString();
     }

    /**
     * Launches WLMeasuresFactory_cf instead of WLLocalHelper, with no server argument. On Windows
     * it decides -client from the version test alone, without checking for the client directory.
     */
    public ArrayList executeProgramWL(String p_class_path, String p_host, String p_port, String p_user, String p_password,String p_protocol, String method)  {

        String ag_class_path;
        ArrayList outputArrayList = new ArrayList();

        String p_arguments = "-host "+p_host+" -port "+p_port + " -user "+p_user+ " -password "+p_password+  
        " -protocol " + p_protocol+" -method "+method;

        String  programFullPath = null;
        String  arguments	    = null;
        
		programFullPath = "";
        arguments = "";
        int    programFlag = 0;

		// The same t3 reset and trust handling as executeProgram. It runs outside the try below,
		// so a null p_protocol throws to the caller.
		if(p_protocol.equalsIgnoreCase("t3"))
        	javaOptions = "java";
        
        if (heapDumpPath != null)
        {
            javaOptions = javaOptions + " " + heapDumpPath;
        }
		
		String trustOptions = "";
		
		if(isCustomTrust){
		
		    trustOptions = " -Dweblogic.security.TrustKeyStore=CustomTrust"+
		        " -Dweblogic.security.CustomTrustKeyStoreFileName="+wlsCustomTrustKeyStoreFileName+
		        " -Dweblogic.security.CustomTrustKeyStoreType="+wlsCustomTrustKeyStoreType+
		        " -Dweblogic.security.CustomTrustKeyStorePassPhrase="+wlsCustomTrustKeyStorePassPhrase+
		        " -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
		                
		    }else if(isDemoTrust){

		        trustOptions = "-Dweblogic.security.TrustKeyStore=DemoTrust -Dweblogic.security.SSL.ignoreHostnameVerification=true ";
		    }
		 
		javaOptions = javaOptions + " "+trustOptions;		

        // Exceptions from building or running the OS-specific command are printed, and the method
        // then returns an empty list.
        try
        {
            String str = (System.getProperty("os.name")).toLowerCase();
            String version = System.getProperty("java.version");
            boolean greaterThanFifteen = version.compareTo("1.5") > 0;

            if (str.indexOf("win") >= 0) programFlag = 1; 

            if (programFlag == 1)
            {
                    programFullPath = EgInstallInfo.getInstallDir() + "\\jre\\bin\\"; 
                    p_class_path = p_class_path + ";" + EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";

                    
                    if(greaterThanFifteen) 
                    {
                            arguments = "cmd.exe /c "+programFullPath+javaOptions+" -client -cp " + "\"" +p_class_path + "\"" + " WLMeasuresFactory_cf " +p_arguments;
                    } 
                    else 
                    {
                            arguments = "cmd.exe /c "+programFullPath+javaOptions+" -cp " + "\"" +p_class_path + "\"" + " WLMeasuresFactory_cf " +p_arguments;
                    }
            } 
			else if (str.indexOf("aix") >= 0)
			{
				ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                programFullPath = "/opt/egurkha/jre/bin/";                
				arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLMeasuresFactory_cf "  + p_arguments;
			} 
            else 
			{
                if(greaterThanFifteen) 
                {
                    ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
                    programFullPath = "/opt/egurkha/jre/bin/";
                    arguments = programFullPath + javaOptions + " -client -cp " + ag_class_path + " WLMeasuresFactory_cf " + p_arguments;
                } 
                else 
                {
                    ag_class_path = p_class_path + ":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";

                    programFullPath = "/opt/egurkha/jre/bin/";
                    arguments = programFullPath + javaOptions + " -cp " + ag_class_path + " WLMeasuresFactory_cf "  + p_arguments;
                }
            } 
			System.out.println("[WLCommandExecute]:[executeProgramWL] Inside execute program  for executeProgramWL  "+maskSecrets(arguments, p_password));
			ArrayList execOutputLines = egutil.getExecOutputLines(arguments);

            // Same contract as executeProgram: the first element is returned when the result holds
            // at least two elements, otherwise an empty list.
            if((execOutputLines != null) && (execOutputLines.size() >= 2))
                return (ArrayList)execOutputLines.get(0);
            else
                return new ArrayList();
        }
        catch(Exception e){System.out.println(e);}
        
        // Reached only after an exception; outputArrayList was never filled, so the caller gets an
        // empty list.
        return outputArrayList;
    }

}
