/*
 * Turns change tables built by a pSeriesGuestTest into uploaded detail rows. Each of the five
 * public methods reads one Hashtable field from the parent test: total, powered on, powered off,
 * added or removed partitions. It passes every non-blank value, trimmed, to the inherited addLine.
 * It then makes a single uploadResults call with the caller's upload settings. The methods share
 * only uploadStatus, which records the outcome of whichever upload ran last.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class pSeriesGuestTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call from any of the five methods. It keeps its
	 * earlier value when a table is null or empty, or when the upload throws.
	 */
	public boolean uploadStatus = false;
	public pSeriesGuestTest_DD(String reportingName)
	{
		super(reportingName);
	}

	/**
	 * The parent must be a pSeriesGuestTest. Any other type throws ClassCastException, which the
	 * outer catch prints, so nothing is added or uploaded.
	 */
	public void Total_lpar_dd(String hostname,String objtypeid, String objNameField, String objAliasNameField,
			String clsIdField, String dbName,String uploadProperties, String configProperties,
            String dataDir,String currentTime,EgTest parent)
	{
		try
		{
			Hashtable total_lparDDHash = ((pSeriesGuestTest)parent).total_lparDDHash;
			System.out.println("[pSeriesGuestTest_DD] Total_lpar_dd table ==> "+total_lparDDHash);
			// A null or empty table returns before the upload step, so no upload is made for it.
			if (total_lparDDHash == null || total_lparDDHash.size() == 0)
				return;
			String name = "";
			String value = "";
			// Hashtable key order is unspecified, so rows are added in no fixed order. Only the
			// values become rows; the keys serve just to look them up.
			Enumeration inner = total_lparDDHash.keys();
			while(inner.hasMoreElements())
			{
				name = (String)inner.nextElement();
				value = (String)total_lparDDHash.get(name);
				// Blank or whitespace-only values are skipped. For example, a table {a=" row1 ",
				// b="  "} adds the single line "row1".
				if(value == null || value.trim().length() ==0 )
				{
					continue;
				}
				addLine(value.trim());
			}
			try
			{
				// Runs once per call, after all of this table's lines have been added. An
				// exception here is logged to the error file and leaves uploadStatus unchanged.
				uploadStatus = uploadResults(hostname,objtypeid,objNameField, objAliasNameField, clsIdField, dbName,
						uploadProperties, configProperties,dataDir);
			}
			catch(Exception err)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as Total_lpar_dd, applied to the parent's poweron_lparDDHash table.
	 */
	public void PowerOn_lpar_dd(String hostname,String objtypeid, String objNameField, String objAliasNameField,
			String clsIdField, String dbName,String uploadProperties, String configProperties,
            String dataDir,String currentTime,EgTest parent)
	{
		try
		{
			Hashtable poweron_lparDDHash = ((pSeriesGuestTest)parent).poweron_lparDDHash;
			System.out.println("[pSeriesGuestTest_DD] PowerOn_lpar_dd table ==> "+poweron_lparDDHash);
			if (poweron_lparDDHash == null || poweron_lparDDHash.size() == 0)
				return;
			String name = "";
			String value = "";
			Enumeration inner = poweron_lparDDHash.keys();
			while(inner.hasMoreElements())
			{
				name = (String)inner.nextElement();
				value = (String)poweron_lparDDHash.get(name);
				if(value == null || value.trim().length() ==0 )
				{
					continue;
				}
				addLine(value.trim());
			}
			try
			{
				uploadStatus = uploadResults(hostname,objtypeid,objNameField, objAliasNameField, clsIdField, dbName,
						uploadProperties, configProperties,dataDir);
			}
			catch(Exception err)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as Total_lpar_dd, applied to the parent's poweroff_lparDDHash table.
	 */
	public void PowerOff_lpar_dd(String hostname,String objtypeid, String objNameField, String objAliasNameField,
			String clsIdField, String dbName,String uploadProperties, String configProperties,
            String dataDir,String currentTime,EgTest parent)
	{
		try
		{
			Hashtable poweroff_lparDDHash = ((pSeriesGuestTest)parent).poweroff_lparDDHash;
			System.out.println("[pSeriesGuestTest_DD] PowerOff_lpar_dd table ==> "+poweroff_lparDDHash);
			if (poweroff_lparDDHash == null || poweroff_lparDDHash.size() == 0)
				return;
			String name = "";
			String value = "";
			Enumeration inner = poweroff_lparDDHash.keys();
			while(inner.hasMoreElements())
			{
				name = (String)inner.nextElement();
				value = (String)poweroff_lparDDHash.get(name);
				if(value == null || value.trim().length() ==0 )
				{
					continue;
				}
				addLine(value.trim());
			}
			try
			{
				uploadStatus = uploadResults(hostname,objtypeid,objNameField, objAliasNameField, clsIdField, dbName,
						uploadProperties, configProperties,dataDir);
			}
			catch(Exception err)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as Total_lpar_dd, applied to the parent's added_lparDDHash table.
	 */
	public void Added_lpar_dd(String hostname,String objtypeid, String objNameField, String objAliasNameField,
			String clsIdField, String dbName,String uploadProperties, String configProperties,
    	    String dataDir,String currentTime,EgTest parent)
	{
		try
		{
			Hashtable added_lparDDHash = ((pSeriesGuestTest)parent).added_lparDDHash;
			System.out.println("[pSeriesGuestTest_DD] Added_lpar_dd table ==> "+added_lparDDHash);
			if (added_lparDDHash == null || added_lparDDHash.size() == 0)
				return;
			String name = "";
			String value = "";
			Enumeration inner = added_lparDDHash.keys();
			while(inner.hasMoreElements())
			{
				name = (String)inner.nextElement();
				value = (String)added_lparDDHash.get(name);
				if(value == null || value.trim().length() ==0 )
				{
					continue;
				}
				addLine(value.trim());
			}
			try
			{
				uploadStatus = uploadResults(hostname,objtypeid,objNameField, objAliasNameField, clsIdField, dbName,
						uploadProperties, configProperties,dataDir);
			}
			catch(Exception err)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as Total_lpar_dd, applied to the parent's removed_lparDDHash table.
	 */
	public void Removed_lpar_dd(String hostname,String objtypeid, String objNameField, String objAliasNameField,
			String clsIdField, String dbName,String uploadProperties, String configProperties,
            String dataDir,String currentTime,EgTest parent)
	{
		try
		{
			Hashtable removed_lparDDHash = ((pSeriesGuestTest)parent).removed_lparDDHash;
			System.out.println("[pSeriesGuestTest_DD] Removed_lpar_dd table ==> "+removed_lparDDHash);
			if (removed_lparDDHash == null || removed_lparDDHash.size() == 0)
				return;
			String name = "";
			String value = "";
			Enumeration inner = removed_lparDDHash.keys();
			while(inner.hasMoreElements())
			{
				name = (String)inner.nextElement();
				value = (String)removed_lparDDHash.get(name);
				if(value == null || value.trim().length() ==0 )
				{
					continue;
				}
				addLine(value.trim());
			}
			try
			{
				uploadStatus = uploadResults(hostname,objtypeid,objNameField, objAliasNameField, clsIdField, dbName,
						uploadProperties, configProperties,dataDir);
			}
			catch(Exception err)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
