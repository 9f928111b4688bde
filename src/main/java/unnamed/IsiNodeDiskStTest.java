/*
 * Turns a flat list of per-drive statistics into seven numeric measures per drive and reports each
 * drive under a name built from the cluster name and its node:bay identifier. computeMeasures
 * first calls the inherited collectMetrics. It then reads this monitor's entries from the
 * inherited totalHash and cluNameHash tables keyed by reportingName, walks the "driveStat" list
 * seven entries at a time, and passes each drive's list to addNewMeasure. The private helpers
 * parse text to doubles and return -5 when a value is absent or unparsable, so callers treat any
 * negative result as missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeDiskStTest extends IsiNodeDskStBase {
	
	/**
	 * Set to false after the first poll that finds no drive list, so the notice is logged only
	 * once per instance; nothing resets it.
	 */
	boolean isFirst = true;
	/** 
	 * Constructs an <b>IsiNodeDiskStTest</b>.
	 * @param args command line arguments
	 */
	public IsiNodeDiskStTest(String[] args) {
		super(args);
		// Seven matches the number of values each drive contributes to its measure list in
		// computeMeasures.
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
		
	}




	/** 
	 * Computes the measures.
	 * @param attributeHash hashtable with all attributes of monitor
	 */
	public void computeMeasures(Hashtable attributeHash) {

		// Any exception, such as no table for reportingName or a drive list whose size is not a
		// multiple of seven, ends the loop and is logged; drives before the failing one have
		// already been passed to addNewMeasure.
		try 
		{
			collectMetrics();

			String arrayValueName = "";
			Hashtable tempHash = (Hashtable)totalHash.get(reportingName);

			// This local shadows the inherited field of the same name, so the outer table is
			// reached through this.
			Hashtable cluNameHash = (Hashtable)this.cluNameHash.get(reportingName);

			ArrayList driveStatList = (ArrayList) tempHash.get("driveStat");
			ArrayList cluNameList = (ArrayList) cluNameHash.get("ClusterName");

			// Used as the name prefix only when no ClusterName list exists; otherwise the first
			// listed name is used.
			String clusterName = "Isilon_Node";
			if(cluNameList != null){
				clusterName = (String)cluNameList.get(0);
			}

			if(driveStatList != null){

				// each drive occupies 7 consecutive entries
				for(int i = 0;i < driveStatList.size();i+=7){
					String isiDiskName = "";
					// Every measure starts at -5, so a field that fails to parse is still added as
					// -5 and all seven positions stay filled.
					double latencyInMSec = -5;
					double opsInOut = -5;
					double totalOpsInMB = -5;
					double priority = -5;
					double read = -5;
					double write = -5;
					double state = -5;


					
					// Offsets within a group: 0 holds node:bay, 1 feeds read, 2 a sized value with
					// a unit letter, 3 feeds write, 4 a second sized value, 5 latency and 6 a
					// percentage.
					String nodNo =(String) driveStatList.get(i);
					String driveStat = ((String) driveStatList.get(i+1));
					String writeStat =((String) driveStatList.get(i+3));
					String readStat = ((String) driveStatList.get(i+2));
					String readUnit = getUnit(readStat);
					String writeUnit = ((String) driveStatList.get(i+4));
					String writeunit = getUnit(writeUnit);
					String latencyStat = ((String) driveStatList.get(i+5));
					String drivePercent = ((String) driveStatList.get(i+6));						
					String data;

							// Splitting at the first colon turns "3:12" with cluster "Clu" into
							// "Clu-3:Bay-12"; without a colon the name stays empty and the
							// measures are still added under it.
							int index = nodNo.indexOf(":");
							if(index > -1){
								String nodeNo = nodNo.substring(0,index);
								String bay = nodNo.substring(index+1,nodNo.trim().length());
								
								isiDiskName = clusterName+"-"+nodeNo+":"+"Bay-"+bay;
								
							}
							double readStatus = getDouble(driveStat);
							
							double writeStatus = getDouble(writeStat);
							double latencyStatus = getLatencyValue(latencyStat);
							double drivePercentStatus = getPercent(drivePercent);
							if(readStatus >= 0){
								read = readStatus;
							}
							
							if(writeStatus >= 0){
								write = writeStatus;
							}
							

							if(latencyStatus >= 0){
								latencyInMSec = latencyStatus;
							}

							// The sum is formed only when both parts parsed, e.g. 3 and 4 give 7;
							// otherwise it stays -5.
							if(readStatus >= 0 && writeStatus >= 0)
								opsInOut = writeStatus + readStatus;					

							
							
							if(drivePercentStatus >= 0){
								state = drivePercentStatus;
							}
							// convert the value to MB according to its unit suffix
							if(readUnit.equalsIgnoreCase("M")){
								// getUnit picks the first of M, G, B, K found, and the last
								// character of the trimmed text is dropped as the suffix, so
								// "12.5M" gives 12.5 and "2G" gives 2048.
								data = readStat.substring(0,readStat.trim().length() - 1);
						      double bvTemp = getDouble(data);
							  if(bvTemp >= 0)
							  	 totalOpsInMB = bvTemp;
							}else if(readUnit.equalsIgnoreCase("G")){
								data = readStat.substring(0,readStat.trim().length() - 1);
										double bvTemp = getDouble(data);
										if(bvTemp >= 0)
											totalOpsInMB = 1024 * bvTemp;
							
							}else if(readUnit.equalsIgnoreCase("B")){
								// A B suffix means bytes, so "1048576B" gives 1.0; a K suffix
								// divides by 1024, so "512K" gives 0.5.
								data = readStat.substring(0,readStat.trim().length() - 1);
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									totalOpsInMB = bvTemp / (1024 * 1024);
							}else if(readUnit.equalsIgnoreCase("K")){
								data = readStat.substring(0,readStat.trim().length() - 1);
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									totalOpsInMB = bvTemp / 1024;
							}else{
								// With no recognised letter the whole text is read as bytes and
								// divided by 1048576.
								data = readStat;
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									totalOpsInMB = bvTemp / (1024 * 1024);
							}
							
							// The offset-4 value goes through the same unit rules into priority,
							// e.g. "3G" becomes 3072.
							if(writeunit.equalsIgnoreCase("M")){
								data = writeUnit.substring(0,writeUnit.trim().length() - 1);
							        double bvTemp = getDouble(data);
								if(bvTemp >= 0)
							  		priority = bvTemp;
							}else if(writeunit.equalsIgnoreCase("G")){
							
								data = writeUnit.substring(0,writeUnit.trim().length() - 1);
							        double bvTemp = getDouble(data);
								if(bvTemp >= 0)
							  		priority = 1024 * bvTemp;
							}else if(writeunit.equalsIgnoreCase("B")){
								data = writeUnit.substring(0,writeUnit.trim().length() - 1);
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									priority = bvTemp / (1024 * 1024);
							}else if(writeunit.equalsIgnoreCase("K")){
								data = writeUnit.substring(0,writeUnit.trim().length() - 1);
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									priority = bvTemp / 1024;
							}else{
								data = writeUnit;
								double bvTemp = getDouble(data);
								if(bvTemp >= 0)
									priority = bvTemp / (1024 * 1024);
							}

					ArrayList measureList = new ArrayList();

					// This order fixes the measure positions: sized offset-2 value, sized offset-4
					// value, read, write, their sum, latency, percentage.
					measureList.add(new Double(totalOpsInMB));
					measureList.add(new Double(priority));
					measureList.add(new Double(read));
					measureList.add(new Double(write));
					measureList.add(new Double(opsInOut));
					measureList.add(new Double(latencyInMSec));
					measureList.add(new Double(state));

					System.out.println(entity+" InfoName == >"+isiDiskName+" Measure List == >"+measureList); 
					addNewMeasure(isiDiskName,measureList);

				}

			}else{

				// Only the first empty poll is logged; later ones are silent.
				if(isFirst){
					logToErrorFile("Info","IsiNodeDiskStTest : Error occured while getting measures from the targethost ",targetHost);
					isFirst =false;
				}
			}
			
		} catch(Exception e){
			logToErrorFile("Error","IsiNodeDiskStTest : Error occured while getting measures from the targethost ",targetHost);
			e.printStackTrace();
				
		}
	}

	
	/**
	 * Drops everything from the first percent sign, so "87%" and "87" both give 87; null gives -5
	 * without a log.
	 */
	private double getPercent(String drivePercent){

		double percent = -5;

		try{

				if(drivePercent != null){
					if(drivePercent.indexOf("%") > -1){
						String percentStr = drivePercent.substring(0,drivePercent.indexOf("%"));
						percent = getDouble(percentStr);
					}else{
						percent = getDouble(drivePercent);
					}
				}

		}catch(Exception e){
			logToErrorFile("Exception :","IsiNodeDiskStTest Exception occured in getPercent()",targetHost);
		}
		return  percent;

	}


	/**
	 * Returns -5 for null, and logs then returns -5 for text that is not a number; a parsed
	 * negative number is returned unchanged and callers treat it as missing.
	 */
	private double getDouble(String readStat){
		double stat = -5;
		try{
			if(readStat != null){
				stat = Double.parseDouble(readStat);
			}

		}catch(Exception e){
			logToErrorFile("Exception :","IsiNodeDiskStTest Exception occured in getDouble()",targetHost);
		}
		return stat;
	}

	/**
	 * Returns the first of M, G, B, K found anywhere in the text, in either case, or an empty
	 * string when none match; a null argument is caught, logged and also gives an empty string.
	 */
	private String getUnit(String readStat){
		String unit = "";

		try{

				
				if(readStat.indexOf("M") > -1 || readStat.indexOf("m") > -1 ){
					unit = "M";
				}else if(readStat.indexOf("G") > -1 || readStat.indexOf("g") > -1 ){
					unit = "G";
				}else if( readStat.indexOf("B") > -1 || readStat.indexOf("b")> -1 ){
					unit = "B";
				}else if(readStat.indexOf("k") > -1 || readStat.indexOf("K") > -1){
					unit = "K";
				}
			

		}catch(Exception e){
			logToErrorFile("Exception :","IsiNodeDiskStTest Exception occured in getUnit()",targetHost);
		}
		return unit;
	}

	/**
	 * Trims and drops everything from "ms" onward, so "4.2 ms" gives 4.2 since parseDouble ignores
	 * the remaining space; null is caught and logged giving -5, and empty text gives -5 without a
	 * log.
	 */
	private double getLatencyValue(String latencyStat){
		double latency = -5;
		try{
			String latencyStr = latencyStat.trim();
			if(latencyStr != null && latencyStr.length() > 0){
				if(latencyStr.indexOf("ms") > -1){
					latencyStr  = latencyStr.substring(0,latencyStr.indexOf("ms"));
				}
				
				latency = Double.parseDouble(latencyStr);
			}

		}catch(Exception e){
			logToErrorFile("Exception :","IsiNodeDiskStTest Exception occured in getLatencyValue()",targetHost);
		}

		return latency;

	}




	/** 
 	 *  Gets called when the script is run from the command line.
	 * @param args Command-line arguments.
	 */
	public static void main(String[] args) {

		// Runs one collection and measure pass; computeMeasures never reads the table passed in.
		IsiNodeDiskStTest test = new IsiNodeDiskStTest(args);
		test.computeMeasures(new Hashtable());
	}

}
