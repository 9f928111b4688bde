/*
 * Holds regular-expression pattern lists taken from ApmConfigManager and tests processes against
 * them. Include lists select executables and command lines, while exclude lists reject JVMs by
 * executable, command line or system properties. getConfigurations must run first; until then
 * every list is null, so include tests return false and exclude tests find nothing. The loaded
 * lists are also passed to addToConfigHash, and toString reports the resulting getConfigHash
 * value.
 */
package com.eg.apm;

import java.util.ArrayList;

public class ProcessPatternMatcher extends PatternMatcher
{
	private ArrayList executableIncludeList;
	private ArrayList executableExcludeList;
	private ArrayList cmdLineIncludeList;
	private ArrayList cmdLineExcludeList;
	private ArrayList sysPropsExcludeList;
	private static final String loggerDispStr = "[ProcessPatternMatcher]";

	public ProcessPatternMatcher()
	{
		super();
	}

	/**
	 * Returns true on the first include pattern that matches, skipping null entries; an empty or
	 * unloaded list returns false, so nothing is selected.
	 */
	public boolean isMatched(String processName)
	{
		if ((executableIncludeList != null) && (executableIncludeList != null))
		{
			for (int i=0; i<executableIncludeList.size(); i++)
			{
				String pattern = (String)executableIncludeList.get(i);
				if (pattern != null)
				{
					if(patternMatchWithRegex(processName, pattern))
					{
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Works like isMatched but for command lines; when isLogBigSizeObjects is on, every pattern
	 * test is traced with its outcome.
	 */
	public boolean isCmdLineMatched(String cmdLine)
	{
		if ((cmdLineIncludeList != null) && (cmdLineIncludeList != null))
		{
			for (int i=0; i<cmdLineIncludeList.size(); i++)
			{
				String pattern = (String)cmdLineIncludeList.get(i);
				if (pattern != null)
				{
					boolean isMatched = patternMatchWithRegex(cmdLine, pattern);
					if (ApmConfigManager.getInstance().isLogBigSizeObjects())
					{
						APMDiscoveryLogger.discoveryLogger.trace("{} {} : {} , {} IN {}  ", loggerDispStr, "", isMatched, pattern, cmdLine);
					}
					if(isMatched)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public void getConfigurations()
	{
		ApmConfigManager configMgr = ApmConfigManager.getInstance();
		executableIncludeList		= configMgr.getIncludeProcesses();
		executableExcludeList		= configMgr.getExcludeProcesses();
		cmdLineIncludeList			= configMgr.getIncludeCommandLineList();
		cmdLineExcludeList			= configMgr.getExcludeCommandLineList();
		sysPropsExcludeList			= configMgr.getExcludeSystemProperties();

		// Each list must be non-null here, because toString is called on it.
		addToConfigHash("executableIncludeList", executableIncludeList.toString());
		addToConfigHash("executableExcludeList", executableExcludeList.toString());
		addToConfigHash("cmdLineIncludeList", cmdLineIncludeList.toString());
		addToConfigHash("cmdLineExcludeList", cmdLineExcludeList.toString());
		addToConfigHash("sysPropsExcludeList", sysPropsExcludeList.toString());
	}

	/**
	 * Checks executable, then command line, then system properties. The first list with a match
	 * decides, and only its tag and pattern are recorded in the process message.
	 */
	public boolean isIgnoredJvm(JavaProcess jvmProcess)
	{
		if (processExcludePatterns(executableExcludeList, jvmProcess, jvmProcess.getExecutable(), TAG.EXECUTABLE_EXCLUDE_PATTERN_FOUND))
		{
			return true;
		}

		if (processExcludePatterns(cmdLineExcludeList, jvmProcess, jvmProcess.getCommand(), TAG.CMDLINE_EXCLUDE_PATTERN_FOUND))
		{
			return true;
		}
		
		if (processExcludePatterns(sysPropsExcludeList, jvmProcess, jvmProcess.getSystemPropertiesAsString(), TAG.SYSTEM_PROPERTY_EXCLUDE_PATTERN_FOUND))
		{
			return true;
		}
		
		return false;
	}
	
	private boolean processExcludePatterns(ArrayList list, JavaProcess jvmProcess, String str, TAG keyName)
	{
		if(list != null)
		{
			for (int i=0; i< list.size(); i++)
			{
				String pattern = (String)list.get(i);
				if(pattern != null)
				{
					boolean isPatternFound = patternMatchWithRegex(str, pattern);
					if (ApmConfigManager.getInstance().isLogBigSizeObjects())
					{
						APMDiscoveryLogger.discoveryLogger.trace("{} {} : {} , {} IN {}  ", loggerDispStr, keyName, isPatternFound, pattern, str);
					}
					if(isPatternFound)
					{
						// Patterns containing these markers add TAG.EG_BTM_PROFILER_FOUND, so the
						// message reads "keyName - profiler tag - pattern" instead of "keyName -
						// pattern".
						if(pattern.contains("EG_LOG_HOME") || pattern.contains("EG_BTM_HOME") || pattern.contains("eg_btm.jar"))
						{
							jvmProcess.setMsg(keyName + " - " + TAG.EG_BTM_PROFILER_FOUND + " - " + pattern);
						}
						else
						{
							jvmProcess.setMsg(keyName + " - " + pattern);
						}
						return true;
					}
				}	
			}
		}
		
		return false;
	}
	
	/**
	 * Lets callers skip command-line include filtering when no such patterns are configured.
	 */
	public boolean isIncludeCmdLineAvailable()
	{
		if((cmdLineIncludeList != null) && (cmdLineIncludeList.size()) > 0)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ProcessPatternMatcher={");
		sb.append(",executableIncludeList").append("=").append(executableIncludeList);
		sb.append(",executableExcludeList").append("=").append(executableExcludeList);
		sb.append(",cmdLineIncludeList").append("=").append(cmdLineIncludeList);
		sb.append(",cmdLineExcludeList").append("=").append(cmdLineExcludeList);
		sb.append(",sysPropsExcludeList").append("=").append(sysPropsExcludeList);
		sb.append(",md5ConfigHash").append("=").append(getConfigHash());
		sb.append("}");

		return sb.toString();
	}
}
