/*
 * Reports the write-cache size, its utilization and eleven further counter values for the "_Total"
 * instance of a performance object, through addNewMeasure. computeMeasures reads twelve counters
 * through egPerfUtil, either locally or, when meAgentless is set, from the host named by nbtName.
 * After the first probe, the object that answered is kept in realObject. When a local read returns
 * nothing but Personality.ini exists at the system drive root, the size comes from a write-cache
 * file on disk instead, and the other counter measures stay at -5. The constructor's parameters
 * set the file location, the maximum size used for utilization, and debug output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPVSWCacheTest extends GenericTest 
{
	/**
	 * Tried first; object1 is queried only when this object returns no rows.
	 */
	private static String object = "Citrix PVS";
	private static String object1 = "Citrix MCS";
	/**
	 * Empty until the first computeMeasures call probes object and object1; afterwards it names
	 * the object to query directly.
	 */
	private String realObject = "";

	/**
	 * computeMeasures indexes dataArr rows by position in this array, one row per instance.
	 */
	private static String[] instances = { "_Total" };
	
	/**
	 * The column order of dataArr follows this array: column 0 feeds the size, columns 1 to 6 the
	 * file and parent values, and columns 7 to 11 the RAM values.
	 */
	private static String[] counters = {
		"File Bytes","File Read Bytes/sec","File Reads/sec",
		"File Write Bytes/sec","File Writes/sec","Parent Read Bytes/sec","Parent Reads/sec",
		"RAM Cache Bytes","RAM Read Bytes/sec","RAM Reads/sec","RAM Write Bytes/sec","RAM Writes/sec"
	};
	

	/**
	 * Created lazily in computeMeasures; in the agentless branch it is stopped and dropped
	 * whenever nbtName is null.
	 */
	private EgJNIUtil egPerfUtil = null;

	/**
	 * Uses the same unit as the computed size (bytes divided by 1024^3); utilization is the size
	 * relative to this value, and the default is 10.
	 */
	private double writeCacheMaxSize = 10;
	
	// constructor
	public CtxPVSWCacheTest(String args[]) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// A value of "none" or "null" in any case leaves writeCacheLocation at its empty default.
		String writeCacheLocation_str = getValueForParam("Pvs_write_cache_location");
		if(writeCacheLocation_str != null && !writeCacheLocation_str.trim().equalsIgnoreCase("none") && !writeCacheLocation_str.trim().equalsIgnoreCase("null"))
		{
			writeCacheLocation_str = writeCacheLocation_str.trim();
			writeCacheLocation = writeCacheLocation_str;	
		}
		String writeCacheMaxSize_str = getValueForParam("Pvs_write_cache_max_size");
		if(writeCacheMaxSize_str != null && !writeCacheMaxSize_str.trim().equalsIgnoreCase("none") && !writeCacheMaxSize_str.trim().equalsIgnoreCase("null"))
		{
			writeCacheMaxSize_str = writeCacheMaxSize_str.trim();
			try
			{
				// A non-numeric value such as "abc" falls back to 10 instead of aborting
				// construction.
				writeCacheMaxSize = Double.parseDouble(writeCacheMaxSize_str);
			}
			catch(Exception e)
			{
				writeCacheMaxSize = 10;
			}
		}
		String debug = getValueForParam("debug");
		// Debug is on only for "Yes" or "True", case-insensitively; any other value or a missing
		// one turns it off.
		if(debug != null && (debug.trim().equalsIgnoreCase("Yes") || debug.trim().equalsIgnoreCase("True")) )
			this.isDebugEnabled = true;
		else
			this.isDebugEnabled = false;
		if(this.isDebugEnabled)
		{
			System.out.println("[CtxPVSWCacheTest] writeCacheLocation "+writeCacheLocation+" writeCacheMaxSize "+writeCacheMaxSize);
		}

	}

	
	/**
	 * Adds at most one measure list per instance row. The values come from performance counters
	 * when rows come back, or from the write-cache file size on the local path. Any exception is
	 * logged to the error file with its stack trace, and no measure is added.
	 */
	public void computeMeasures(Hashtable eventHash)
	{

		try
		{
			// Now, compute the measure
			double fileBytes = -5, fileReadBytesPerSec = -5, fileReadsPerSec = -5, fileWriteBytesPerSec = -5, fileWritesPerSec = -5,
				parentReadBytesPerSec = -5, parentReadsPerSec = -5, ramCacheBytes = -5, ramReadBytesPerSec = -5, ramReadsPerSec = -5,
				ramWriteBytesPerSec = -5,ramWritesPerSec = -5;
			
			double[][] dataArr = (double[][]) null;
	
			if (!this.meAgentless)
			{
				
				if (this.egPerfUtil == null)
					this.egPerfUtil = new EgJNIUtil();
	
				// The first call probes object and then object1; if neither returns rows,
				// realObject is still set to object, so later calls query only that object.
				if ((this.realObject == null) || (this.realObject.trim().length() == 0))
				{
					
					dataArr = this.egPerfUtil.getCounterValue(object, instances, counters);
					if ((dataArr == null) || (dataArr.length == 0))
					{
						
						dataArr = this.egPerfUtil.getCounterValue(object1, instances, counters);
						if ((dataArr == null) || (dataArr.length <= 0))
						{
							
							this.realObject = object;
						}
						else
						{
							this.realObject = object1;
						}
					}
					else
					{
						this.realObject = object;
					}
				}
				else
				{
					
					dataArr = this.egPerfUtil.getCounterValue(this.realObject, instances, counters);
				}
				
				
				// Local fallback when there are no counter rows: the size is read from the
				// write-cache file, but only if Personality.ini exists at the root of the system
				// drive.
				if ((dataArr == null) || (dataArr.length == 0))
				{
					String systemDrive_str = System.getenv("SystemDrive");
					if(this.isDebugEnabled)
					{
						System.out.println("[CtxPVSWCacheTest] systemDrive "+systemDrive_str);	
					}
					if(systemDrive_str != null && systemDrive_str.trim().length() != 0)
					{
						// personalityIniFile starts with a backslash, so a drive value of "C:"
						// gives "C:\Personality.ini".
						String personalityFile = systemDrive_str + personalityIniFile;
						if(this.isDebugEnabled)
						{
							System.out.println("[CtxPVSWCacheTest] personalityFile "+personalityFile);	
						}
						File personalityFileObj = new File(personalityFile);
						if(personalityFileObj != null && personalityFileObj.exists())
						{
							File writeCacheFileObj = new File(this.writeCacheLocation);
							// If the configured location is missing, the text before its first
							// colon is taken as a drive, and .vdiskdiff.vhd and then .vdiskcache
							// are looked for at that drive's root. The path found replaces
							// writeCacheLocation for later calls. A location with no colon, or one
							// starting with a colon, skips this search and keeps the missing file.
							if(writeCacheFileObj == null || !writeCacheFileObj.exists())
							{
								int indexVal = this.writeCacheLocation.indexOf(":");
								if(indexVal > 0)
								{
									String driveName = this.writeCacheLocation.substring(0, indexVal);
									String filePath = driveName+":\\.vdiskdiff.vhd";
									writeCacheFileObj = new File(filePath);
									if(writeCacheFileObj == null || !writeCacheFileObj.exists())
									{
										// File does not exist, fall back to the .vdiskcache file.
										filePath = driveName+":\\.vdiskcache";
										writeCacheFileObj = new File(filePath);
										if(writeCacheFileObj == null || !writeCacheFileObj.exists())
										{
											System.out.println("[CtxPVSWCacheTest] writeCacheFileObj is NULL or No File does not exists. So return!");	
											return;
										}
									}
									this.writeCacheLocation = filePath;
								}
							}
							// File.length returns 0 for a file that does not exist, so an
							// unresolved location reports size 0 and utilization 0.
							double size = writeCacheFileObj.length();
							if(size > 0)
							{
								// Converts bytes using 1024^3: 5368709120 bytes / 1073741824 =
								// 5.0.
								size = size/(1024*1024*1024);
							}
							
							if(this.isDebugEnabled)
							{
								System.out.println("[CtxPVSWCacheTest] size is "+size+" writeCacheMaxSize "+writeCacheMaxSize);	
							}
							double freeSpace_pct = 0;
							// Utilization stays 0 when the size exceeds the maximum or is
							// negative. With a maximum of 10 and a size of 2.5: 10 - 2.5 = 7.5,
							// then (10 - 7.5) / 10 * 100 = 25.
							if(this.writeCacheMaxSize >= size && size >= 0)
							{
								freeSpace_pct = this.writeCacheMaxSize - size;
								freeSpace_pct = ((this.writeCacheMaxSize - freeSpace_pct)/this.writeCacheMaxSize)*100;
							}
							
							if(this.isDebugEnabled)
							{
								System.out.println("[CtxPVSWCacheTest] size is "+size+" utilization "+freeSpace_pct);	
							}
	
							ArrayList arrLst = new ArrayList();
	
							arrLst.add(new Double(size));
							arrLst.add(new Double(freeSpace_pct));
							// Only the first two measures are sent unless measureCount is above 2;
							// in this branch the remaining values are all still -5.
							if (this.measureCount > 2)
							{
								arrLst.add(new Double(fileReadBytesPerSec));
								arrLst.add(new Double(fileReadsPerSec));
								arrLst.add(new Double(fileWriteBytesPerSec));
								arrLst.add(new Double(fileWritesPerSec));
								arrLst.add(new Double(parentReadBytesPerSec));
								arrLst.add(new Double(parentReadsPerSec));
								arrLst.add(new Double(ramCacheBytes));
								arrLst.add(new Double(ramReadBytesPerSec));
								arrLst.add(new Double(ramReadsPerSec));
								arrLst.add(new Double(ramWriteBytesPerSec));
								arrLst.add(new Double(ramWritesPerSec));
							}
							if(this.isDebugEnabled)
							{
								System.out.println("[CtxPVSWCacheTest] measureList is "+arrLst);	
							}
	
							addNewMeasure(arrLst);
							// Returning here skips the counter-row processing below, which depends
							// on dataArr.
							return;
						}
						else
						{
							if(this.isDebugEnabled)
							{
								System.out.println("[CtxPVSWCacheTest] personalityFileObj is NULL or File does not exists. So return!");	
							}
							return;
						}
					}
					else
					{
						return;
					}
				}
				
			}
			else
			{
				// Agentless path: counters are read remotely from nbtName; with no name, the
				// helper is stopped and the call ends without a measure.
				checkNbt();
	
				if (this.nbtName == null)
				{
					if (this.egPerfUtil != null)
						this.egPerfUtil.stop();
					this.egPerfUtil = null;
					return;
				}
	
				if (this.egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(this.nbtName);
					this.egPerfUtil = new EgJNIUtil();
				}
	
				if ((this.realObject == null) || (this.realObject.trim().length() == 0))
				{
					
					dataArr = this.egPerfUtil.getCounterValue(object, instances, counters, this.nbtName, "perfmon");
					if ((dataArr == null) || (dataArr.length == 0))
					{
						dataArr = this.egPerfUtil.getCounterValue(object1, instances, counters, this.nbtName, "perfmon");
						if ((dataArr == null) || (dataArr.length <= 0))
						{
							
							this.realObject = object;
						}
						else
						{
							this.realObject = object1;
						}
					}
					else
					{
						this.realObject = object;
					}	
				}
				else
				{
					
					dataArr = this.egPerfUtil.getCounterValue(this.realObject, instances, counters, this.nbtName, "perfmon");
				}
			}
	
	
			// An empty result ends the call without a measure; the agentless branch has no file
			// fallback.
			if ((dataArr == null) || (dataArr.length == 0))
			{
				return;
			}
	
			
			// instances holds only "_Total", so this loop runs once, on row 0.
			for (int i = 0; i < instances.length; i++)
			{
				
				// Column 0 becomes the size, scaled and turned into utilization the same way as in
				// the file fallback.
				double size = dataArr[i][0];
				if(size > 0)
				{
					size = size/(1024*1024*1024);
				}
				double freeSpace_pct = 0;
				if(this.writeCacheMaxSize >= size && size >= 0)
				{
					freeSpace_pct = this.writeCacheMaxSize - size;
					freeSpace_pct = ((this.writeCacheMaxSize - freeSpace_pct)/this.writeCacheMaxSize)*100;
				}
				
				// Per-second byte values are divided by 1024, so 2048 becomes 2.0; per-second
				// counts pass unchanged. Non-positive values, including -5, are left as read.
				fileReadBytesPerSec = dataArr[i][1];
				if(fileReadBytesPerSec > 0)
				{
					fileReadBytesPerSec = fileReadBytesPerSec/(1024);
				}
				
				fileReadsPerSec = dataArr[i][2];
				fileWriteBytesPerSec = dataArr[i][3];
				if(fileWriteBytesPerSec > 0)
				{
					fileWriteBytesPerSec = fileWriteBytesPerSec/(1024);
				}
				fileWritesPerSec = dataArr[i][4];
				parentReadBytesPerSec = dataArr[i][5];
				if(parentReadBytesPerSec > 0)
				{
					parentReadBytesPerSec = parentReadBytesPerSec/(1024);
				}
				parentReadsPerSec = dataArr[i][6];
				// Uses the same 1024^3 scale as the size.
				ramCacheBytes = dataArr[i][7];
				if(ramCacheBytes > 0)
				{
					ramCacheBytes = ramCacheBytes/(1024*1024*1024);
				}
				ramReadBytesPerSec = dataArr[i][8];
				if(ramReadBytesPerSec > 0)
				{
					ramReadBytesPerSec = ramReadBytesPerSec/(1024);
				}
				ramReadsPerSec = dataArr[i][9];
				ramWriteBytesPerSec = dataArr[i][10];
				if(ramWriteBytesPerSec > 0)
				{
					ramWriteBytesPerSec = ramWriteBytesPerSec/(1024);
				}
				ramWritesPerSec = dataArr[i][11];
	
				ArrayList arrLst = new ArrayList();
	
				arrLst.add(new Double(size));
				arrLst.add(new Double(freeSpace_pct));
				if (this.measureCount > 2)
				{
					arrLst.add(new Double(fileReadBytesPerSec));
					arrLst.add(new Double(fileReadsPerSec));
					arrLst.add(new Double(fileWriteBytesPerSec));
					arrLst.add(new Double(fileWritesPerSec));
					arrLst.add(new Double(parentReadBytesPerSec));
					arrLst.add(new Double(parentReadsPerSec));
					arrLst.add(new Double(ramCacheBytes));
					arrLst.add(new Double(ramReadBytesPerSec));
					arrLst.add(new Double(ramReadsPerSec));
					arrLst.add(new Double(ramWriteBytesPerSec));
					arrLst.add(new Double(ramWritesPerSec));
				}
				addNewMeasure(arrLst);
			}
		}
		catch (Exception localException2)
		{
			String _msg = EgInstallInfo.getStackTraceAsString(localException2);
			logToErrorFile("ERROR", this.entity, _msg);
		}
	}
	
	// only to verify
	public static void main(String[] args) 
	{   
		// Only prints a line; it neither constructs nor runs the test.
		System.out.println("Hello World!");
	}
	
	/**
	 * These field initializers run right after super(args) returns and before the constructor
	 * body, so the constructor's assignments to them are not overwritten.
	 */
	private boolean isDebugEnabled = false;
	private static String personalityIniFile = "\\Personality.ini";

	private String writeCacheLocation = "";
}
