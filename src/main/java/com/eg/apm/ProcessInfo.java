/*
 * Lists operating-system processes through ProcessHandle and formats each one as a record of user,
 * pid, executable, full command line and start time in epoch milliseconds. The records are either
 * printed to standard output or wrapped in JavaProcess objects and returned. Printing covers
 * either every process or those whose executable matches a ProcessPatternMatcher; the returned
 * lists use either the matcher or a substring test. main picks the mode from command-line flags.
 */
package com.eg.apm;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;

public class ProcessInfo
{
    /**
     * Written after every field, including the last. For example, a record reads
     * "root^|^1234^|^/usr/bin/java^|^/usr/bin/java -jar app.jar^|^5000^|^".
     */
    static String sep = "^|^";

    public static void getProcessInfo()
    {
        try
        {
            // Processes whose executable path is not reported are dropped before any formatting.
            ProcessHandle.allProcesses()
                    .filter(p -> p.info().command().isPresent())
                    .forEach(ph -> {

                        ProcessHandle.Info procinfo = ph.info();
                        StringBuilder stb = new StringBuilder();
                        // A missing user or command line is written as "-", so every record keeps
                        // its five fields.
                        stb.append(procinfo.user().orElse("-")).append(sep);
                        stb.append(ph.pid()).append(sep);
                        stb.append(procinfo.command().orElse("-")).append(sep);
                        stb.append(procinfo.commandLine().orElse("-")).append(sep);
                        long startTime = procinfo.startInstant().get().toEpochMilli();

                        // A non-positive start time is replaced by the current time, so the record
                        // always carries a positive timestamp.
                        if (startTime <= 0)
                        {
                            startTime = Instant.now().toEpochMilli();
                        }

                        stb.append(startTime).append(sep);

                        System.out.println(stb);
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void getJavaProcessInfo(ProcessPatternMatcher processPatternMatcher)
    {
        try
        {
            ProcessHandle.allProcesses()
                .filter(p -> p.info().command().isPresent())
                .forEach(ph ->
                {
                    ProcessHandle.Info procinfo = ph.info();
                    String exeName = procinfo.command().orElse("");

                    // Only the executable path is matched here; command-line and exclude patterns
                    // are not applied.
                    if (processPatternMatcher.isMatched(exeName))
                    {
                        StringBuilder stb = new StringBuilder();
                        stb.append(procinfo.user().orElse("-")).append(sep);
                        stb.append(ph.pid()).append(sep);
                        stb.append(procinfo.command().orElse("-")).append(sep);
                        stb.append(procinfo.commandLine().orElse("-")).append(sep);

                        long startTime = procinfo.startInstant().get().toEpochMilli();

                        if (startTime <= 0)
                        {
                            startTime = Instant.now().toEpochMilli();
                        }

                        stb.append(startTime).append(sep);

                        System.out.println(stb);
                    }
                });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static ArrayList<Process> getJavaProcessInfoObjects(ProcessPatternMatcher processPatternMatcher)
    {
        ArrayList<Process> processList = new ArrayList<>();

        try
        {
            ProcessHandle.allProcesses()
                    .filter(p -> p.info().command().isPresent())
                    .forEach(ph -> {

                        ProcessHandle.Info procinfo = ph.info();
                        String exeName = procinfo.command().orElse("");

                        // As in getJavaProcessInfo, selection uses only the executable include
                        // patterns.
                        if (processPatternMatcher.isMatched(exeName))
                        {
                            StringBuilder stb = new StringBuilder();
                            stb.append(procinfo.user().orElse("-")).append(sep);
                            stb.append(ph.pid()).append(sep);
                            stb.append(procinfo.command().orElse("-")).append(sep);
                            stb.append(procinfo.commandLine().orElse("-")).append(sep);
                            long startTime = procinfo.startInstant().get().toEpochMilli();

                            if (startTime <= 0)
                            {
                                startTime = Instant.now().toEpochMilli();
                            }

                            stb.append(startTime).append(sep);

                            // JavaProcess receives the same separator-delimited record that the
                            // printing variants write out.
                            Process process = new JavaProcess(stb.toString());
                            processList.add(process);
                        }
                    });
        }
        catch (Exception e)
        {
            // An exception ends the scan early; processes added before it stay in the returned
            // list.
            e.printStackTrace();
        }

        return processList;
    }

    /**
     * Uses a plain, case-sensitive substring test on the executable path instead of patterns. For
     * example, "java" matches both "/usr/bin/java" and "/opt/javaws".
     */
    public static ArrayList<Process> getCustomJavaProcessInfoObjects(String serviceName)
    {
        ArrayList<Process> processList = new ArrayList<>();

        try
        {
            ProcessHandle.allProcesses()
                .filter(p -> p.info().command().isPresent())
                .forEach(ph -> {

                    ProcessHandle.Info procinfo = ph.info();
                    String exeName = procinfo.command().orElse("");

                    if (exeName.contains(serviceName))
                    {
                        StringBuilder stb = new StringBuilder();
                        stb.append(procinfo.user().orElse("-")).append(sep);
                        stb.append(ph.pid()).append(sep);
                        stb.append(procinfo.command().orElse("-")).append(sep);
                        stb.append(procinfo.commandLine().orElse("-")).append(sep);
                        long startTime = procinfo.startInstant().get().toEpochMilli();

                        if (startTime <= 0)
                        {
                            startTime = Instant.now().toEpochMilli();
                        }

                        stb.append(startTime).append(sep);

                        Process process = new JavaProcess(stb.toString());
                        processList.add(process);
                    }
                });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return processList;
    }
    
    /**
     * Called for --debug-off before the matcher loads its configuration; it fetches the discovery
     * logger, then resets the logback manager.
     */
    private static void disableLogger()
    {
    	try
		{
			EgLogbackManager.getInstance().getLogger("APMDISCOVERY_LOGGER");
			EgLogbackManager.getInstance().reset();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Without --java-filter, every process is printed. With it, patterns are loaded and only
     * matching executables are printed. --debug-off only has an effect together with
     * --java-filter, and flags may appear in any order. An empty argument array prints nothing,
     * while a null array prints every process.
     */
    public static void main(String[] args)
    {
        if (args != null)
        {
            if (args.length > 0)
            {
                ArrayList<String> argList = new ArrayList<>(Arrays.asList(args));

                if(argList.contains("--java-filter"))
                {
                    ProcessPatternMatcher pm = new ProcessPatternMatcher();
                    
                    if (argList.contains("--debug-off"))
                    {
                    	disableLogger();
                    }
                    
                    // Patterns must be loaded before matching; a fresh matcher has a null include
                    // list and matches nothing.
                    pm.getConfigurations();
                    getJavaProcessInfo(pm);
                }
                else
                {
                    getProcessInfo();
                }
            }
        }
        else
        {
            getProcessInfo();
        }
    }
}
