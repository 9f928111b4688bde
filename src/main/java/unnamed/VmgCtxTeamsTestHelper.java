/*
 * Reads the Teams probe output for one VM and reports four values through the test's
 * addNewMeasure. The output is scanned three times, for a DisplayVersion line, a
 * MediaEngine:Enabled line and WebRTCSessions lines; the lines are not trimmed, so each prefix
 * must begin its line exactly. Two maps on the owning test are written: the version into ddHash by
 * descriptor, and the optimized status into optimizedStatusHash by VM name, where the next call
 * reads it back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgCtxTeamsTestHelper
{
	private VmgCtxTeamsTest 		test = null;
	
	public VmgCtxTeamsTestHelper(VmgCtxTeamsTest test)
	{
		this.test = test;
	}

	public void parseWindowsOutput(ArrayList lines, Hashtable attribs)
	{
		VmGuest vmg = (VmGuest) attribs.get("vmg");
		if (vmg == null) return;
		String vmName = vmg.getVmName();
		
		if ((lines == null) || (lines.size() == 0))
		{	
			return;
		}

		String stToAdd = this.test.getDescriptorToReport(vmg);
		
		boolean isInstalled = false;
		double installed = 0;
		double mediaEngine = 0;
		double optimizedStatus = -5;
		double previousOptimizedStatus = 0;
			
		// Status from the previous call, or 0 when none is stored.
		Double prevOptimizedStatus = (Double) this.test.optimizedStatusHash.get(vmName);
		if (prevOptimizedStatus != null)
			previousOptimizedStatus = prevOptimizedStatus.doubleValue();
		
		double sessionCount = -5;
		double currWebRTCSessions = -5;
		double sessionsWithIP = -5;
		
		isInstalled = isMSTeamsInstalled(stToAdd, lines);
		
		if (isInstalled)
		{
			installed = 1;
			if (isMSMediaEngineEnabled(lines))
			{
				mediaEngine = 1;
			}
			
			ArrayList webRTCSessions = getWebRTCSessions(lines);
			if ((webRTCSessions != null) && (webRTCSessions.size() >= 2))
			{
				currWebRTCSessions = ((Double) webRTCSessions.get(0)).doubleValue();
				sessionsWithIP = ((Double) webRTCSessions.get(1)).doubleValue();
				if (currWebRTCSessions <= 0)
				{
					optimizedStatus = previousOptimizedStatus;
				}
				else if (sessionsWithIP > 0)
				{
					optimizedStatus = 1;
				}
				else
				{
					optimizedStatus = 2;
				}
			}
			this.test.optimizedStatusHash.put(vmName, new Double(optimizedStatus));
			
			ArrayList al_to_add = new ArrayList();
			al_to_add.add(new Double(installed));
			al_to_add.add(new Double(mediaEngine));
			al_to_add.add(new Double(optimizedStatus));
			al_to_add.add(new Double(sessionsWithIP));
			this.test.addNewMeasure(stToAdd, al_to_add);
			
		}
		else
		{
			// When Teams is not found, the stored status is dropped and every value after the
			// first is reported as -5.
			this.test.optimizedStatusHash.remove(vmName);
			
			ArrayList al_to_add = new ArrayList();
			al_to_add.add(new Double(installed));
			al_to_add.add(new Double(sessionCount));
			al_to_add.add(new Double(optimizedStatus));
			al_to_add.add(new Double(sessionsWithIP));
			this.test.addNewMeasure(stToAdd, al_to_add);
		}
	}
	
	/**
	 * True at the first DisplayVersion line with non-blank text after the colon; that text,
	 * trimmed, is stored in ddHash under the descriptor for the DD upload.
	 */
	private boolean isMSTeamsInstalled(String descriptor, ArrayList lines)
	{
		boolean isInstalled = false;
		
		try
		{
			if ((lines == null) || (lines.size() == 0)) return isInstalled;
			
			int nbLines = lines.size();
			for (int i=0; i < nbLines; i++)
			{
				String line = (String) lines.get(i);
				
				if ((line != null) && (line.startsWith("DisplayVersion:")))
				{
					int startIndex = line.indexOf(":");
					String version = line.substring(startIndex+1);
					if (version.trim().length() > 0)
					{
						isInstalled = true;
						this.test.ddHash.put(descriptor, version.trim());
						break;
					}
				}
			}
		}
		catch (Exception e)
		{}
		
		return isInstalled;
	}
	
	private ArrayList getWebRTCSessions(ArrayList lines)
	{
		double sessionCount = 0;
		double sessionsWithIP = 0;
		ArrayList webRTCSessions = new ArrayList();

		try
		{
			if ((lines == null) || (lines.size() == 0))
			{
				webRTCSessions.add(new Double(sessionCount));
				webRTCSessions.add(new Double(sessionsWithIP));
				return webRTCSessions;
			}
			
			int nbLines = lines.size();
			for (int i=0; i < nbLines; i++)
			{
				String line = (String) lines.get(i);
				
				if ((line != null) && (line.startsWith("WebRTCSessions:")))
				{
					int startIndex = line.indexOf(":");
					line = line.substring(startIndex+1);
					
					StringTokenizer st = new StringTokenizer(line, ";");
					int nbTokens = st.countTokens();
					if (nbTokens >= 2)
					{
						st.nextToken();
						
						String publicIP = st.nextToken();
						if (publicIP.trim().length() != 0)
						{
							sessionCount = sessionCount + 1;
							if (!publicIP.equalsIgnoreCase("0.0.0.0"))
								sessionsWithIP = sessionsWithIP + 1;
						}
					}
				}
			}
		}
		catch (Exception e)
		{}

		webRTCSessions.add(new Double(sessionCount));
		webRTCSessions.add(new Double(sessionsWithIP));
		
		return webRTCSessions;
	}
	
	private boolean isMSMediaEngineEnabled(ArrayList lines)
	{
		boolean isMEnabled = false;
		
		try
		{
			if ((lines == null) || (lines.size() == 0)) return isMEnabled;
			
			int nbLines = lines.size();
			for (int i=0; i < nbLines; i++)
			{
				String line = (String) lines.get(i);
				if ((line != null) && (line.startsWith("MediaEngine:Enabled")))
				{
					isMEnabled = true;
					break;
				}
			}
		}
		catch (Exception e)
		{}
		
		return isMEnabled;
	}
	
}
