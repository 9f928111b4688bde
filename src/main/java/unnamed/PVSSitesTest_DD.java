/*
 * Six data-driven handlers each read a per-site list of text lines from one table held on the
 * PVSSitesTest instance passed in. The six tables cover active and inactive servers, enabled and
 * disabled devices, and enabled and disabled vDisks. Each handler adds its lines through addLine
 * and then passes the test case fields to the inherited uploadResults. The table must be filled on
 * that instance before a handler runs, and a missing or empty table skips both the lines and the
 * upload. Every handler overwrites the shared uploadStatus field, so it reflects only the latest
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSSitesTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the last uploadResults call made by any handler; it starts false, and an
	 * exception during upload leaves the earlier value in place.
	 */
	public boolean uploadStatus=false;

	public PVSSitesTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Requires eg to be a PVSSitesTest; otherwise the cast throws ClassCastException before
	 * anything is added.
	 */
	public void ActiveServers_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSServerActive_DD = ((PVSSitesTest)eg).ht_PVSServerActive_DD;
		// Drops the first character of the site name to form the table key, so "xSite1" looks up
		// "Site1"; an empty siteName throws here, outside the try.
		String siteKey = siteName.substring(1);
		if(ht_PVSServerActive_DD!=null)
		{
			// A missing or empty table skips the upload entirely, while a non-empty table without
			// this site still uploads, just with no lines added.
			if(ht_PVSServerActive_DD.size()!=0)
			{
				if(ht_PVSServerActive_DD!=null)
				{
					if(ht_PVSServerActive_DD.containsKey(siteKey))
					{
						// Elements are cast to String, so a non-String entry throws
						// ClassCastException partway through the loop, after earlier lines were
						// already added.
						ArrayList list = (ArrayList) ht_PVSServerActive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								// Lines are added in list order and left untrimmed, unlike in the
								// two device handlers.
								addLine((String) list.get(i));
							}
						}

					}
				}
				try{
					// Upload failures are printed and swallowed, so callers can only see them
					// through uploadStatus.
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}

	/**
	 * Same flow as ActiveServers_dd, over the inactive server table.
	 */
	public void InactiveServers_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSServerInactive_DD = ((PVSSitesTest)eg).ht_PVSServerInactive_DD;
		String siteKey = siteName.substring(1);
		if(ht_PVSServerInactive_DD!=null)
		{
			if(ht_PVSServerInactive_DD.size()!=0)
			{
				if(ht_PVSServerInactive_DD!=null)
				{
					if(ht_PVSServerInactive_DD.containsKey(siteKey))
					{
						ArrayList list = (ArrayList) ht_PVSServerInactive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								addLine((String) list.get(i));
							}
						}

					}
				}
				try{
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}
	
	/**
	 * Same flow as ActiveServers_dd, but it trims each line before adding it.
	 */
	public void EnabledDevices_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSDeviceActive_DD = ((PVSSitesTest)eg).ht_PVSDeviceActive_DD;
		String siteKey = siteName.substring(1);
		if(ht_PVSDeviceActive_DD!=null)
		{
			if(ht_PVSDeviceActive_DD.size()!=0)
			{
				if(ht_PVSDeviceActive_DD!=null)
				{
					if(ht_PVSDeviceActive_DD.containsKey(siteKey))
					{
						ArrayList list = (ArrayList) ht_PVSDeviceActive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								// trim strips leading and trailing whitespace, so "  dev01 " is
								// added as "dev01"; a null entry would throw here.
								addLine(((String) list.get(i)).trim());
							}
						}

					}
				}
				try{
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}
	
	/**
	 * Mirrors EnabledDevices_dd, including the trimming, over the disabled device table.
	 */
	public void DisabledDevices_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSDeviceInactive_DD = ((PVSSitesTest)eg).ht_PVSDeviceInactive_DD;
		String siteKey = siteName.substring(1);
		if(ht_PVSDeviceInactive_DD!=null)
		{
			if(ht_PVSDeviceInactive_DD.size()!=0)
			{
				if(ht_PVSDeviceInactive_DD!=null)
				{
					if(ht_PVSDeviceInactive_DD.containsKey(siteKey))
					{
						ArrayList list = (ArrayList) ht_PVSDeviceInactive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								addLine(((String) list.get(i)).trim());
							}
						}

					}
				}
				try{
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}
	
	/**
	 * Same flow as ActiveServers_dd, untrimmed, over the enabled vDisk table.
	 */
	public void EnabledVDisks_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSDiskActive_DD = ((PVSSitesTest)eg).ht_PVSDiskActive_DD;
		String siteKey = siteName.substring(1);
		if(ht_PVSDiskActive_DD!=null)
		{
			if(ht_PVSDiskActive_DD.size()!=0)
			{
				if(ht_PVSDiskActive_DD!=null)
				{
					if(ht_PVSDiskActive_DD.containsKey(siteKey))
					{
						ArrayList list = (ArrayList) ht_PVSDiskActive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								addLine((String) list.get(i));
							}
						}

					}
				}
				try{
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}
	

	/**
	 * Same flow, untrimmed, over the disabled vDisk table, with the site key built the same way
	 * from siteName.
	 */
	public void DisabledVDisks_dd(String tcNu,String Test_Desc,String executionID,String TestName,String tc,String browser,String siteName,
			String dataSetNu,String Remarks,String tcGroup ,EgTest eg){
		Hashtable ht_PVSDiskInactive_DD = ((PVSSitesTest)eg).ht_PVSDiskInactive_DD;
		String siteKey = siteName.substring(1);
		if(ht_PVSDiskInactive_DD!=null)
		{
			if(ht_PVSDiskInactive_DD.size()!=0)
			{
				if(ht_PVSDiskInactive_DD!=null)
				{
					if(ht_PVSDiskInactive_DD.containsKey(siteKey))
					{
						ArrayList list = (ArrayList) ht_PVSDiskInactive_DD.get(siteKey);
						if(list!=null)
						{
							for (int i = 0; i < list.size(); i++) 
							{
								addLine((String) list.get(i));
							}
						}

					}
				}
				try{
					uploadStatus = super.uploadResults(tcNu, Test_Desc, TestName, tc, browser, siteName, dataSetNu, Remarks, tcGroup);
				}
				catch(Exception e){ e.printStackTrace();}

			}
		}
	}
}
