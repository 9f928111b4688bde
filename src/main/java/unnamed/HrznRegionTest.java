/*
 * Aggregates per-region rows gathered by collectMetrics into one measure row per region.
 * computeMeasures takes the table stored in regionDetailsHash under reportingName, whose keys are
 * region names and whose values are lists of row lists. For each region it sums the positive
 * values at row indexes 7 to 22, divides most sums by the row count, and passes a sixteen-value
 * list to addNewMeasure. Any exception is logged and stops the regions not yet reported.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznRegionTest extends HrznGeoTestBase{
		
	public HrznRegionTest(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest()
	{
		
	}
	
	@Override
	public void computeMeasures(Hashtable hashtable)
	{

		try {
			
			collectMetrics();
			
			// A missing or empty table for this reportingName ends the run silently, with no
			// measures and no error logged.
			Hashtable reshBasedReg = (Hashtable)regionDetailsHash.get(reportingName);
			System.out.println("[HrznRegionTest] regionHash "+reshBasedReg);
			
			if(reshBasedReg == null || reshBasedReg.size() == 0){
				return;
			}
			
			// Hashtable enumeration order is unspecified, so regions are reported in no fixed
			// order.
			Enumeration e = reshBasedReg.keys();
			
			while(e.hasMoreElements())
			{
				String rgnName = (String)e.nextElement();
				ArrayList ashGrpByRgn = (ArrayList)reshBasedReg.get(rgnName);

				if(ashGrpByRgn == null || ashGrpByRgn.size() == 0){
					continue;
				}
				
				double CPU_SecondaryRead = 0, CPU_SecondaryWrite = 0, CPU_PrimaryWrite = 0,CPU_PrimaryRead = 0,CPU_Max = 0,CPU_Min = 0,CPU_Avg = 0;
				double MEM_SecondaryRead = 0, MEM_SecondaryWrite = 0, MEM_PrimaryWrite = 0, MEM_PrimaryRead = 0,MEM_Max = 0,MEM_Min = 0,MEM_Avg = 0; 
				double ReshCount = 0, SAN_LATENCY = 0;
				
				// cnts counts every row, including rows whose values are skipped below, and serves
				// as the divisor for the averages.
				int cnts = ashGrpByRgn.size();
				
				for(int i=0;i<cnts;i++) {
					
					ArrayList valList = (ArrayList)ashGrpByRgn.get(i);
					String FE_RESH_NM = (String)valList.get(0);
					
					// Each cast unboxes a Double, so a null or non-Double element throws. The
					// catch block then skips every region not yet reported.
					double CPU_SecondaryRead_targ = (Double)valList.get(7);
					double CPU_SecondaryWrite_targ = (Double)valList.get(8);
					double CPU_PrimaryWrite_targ = (Double)valList.get(9);
					double CPU_PrimaryRead_targ = (Double)valList.get(10);
					double CPU_Max_targ = (Double)valList.get(11);
					double CPU_Min_targ = (Double)valList.get(12);
					double CPU_Avg_targ = (Double)valList.get(13);
					double MEM_SecondaryRead_targ = (Double)valList.get(14);
					double MEM_SecondaryWrite_targ = (Double)valList.get(15);
					double MEM_PrimaryWrite_targ = (Double)valList.get(16);
					double MEM_PrimaryRead_targ = (Double)valList.get(17);
					double MEM_Max_targ = (Double)valList.get(18);
					double MEM_Min_targ = (Double)valList.get(19);
					double MEM_Avg_targ = (Double)valList.get(20);
					double ReshCount_targ = (Double)valList.get(21);
					double SAN_LATENCY_targ = (Double)valList.get(22);
						
					// Only positive values are summed, so zeros and negatives add nothing but
					// still count toward cnts.
					if(CPU_SecondaryRead_targ > 0)
						CPU_SecondaryRead += CPU_SecondaryRead_targ;
					
					if(CPU_SecondaryWrite_targ > 0)
						CPU_SecondaryWrite += CPU_SecondaryWrite_targ;
					
					if(CPU_PrimaryWrite_targ > 0)
						CPU_PrimaryWrite += CPU_PrimaryWrite_targ;
					
					if(CPU_PrimaryRead_targ > 0)
						CPU_PrimaryRead += CPU_PrimaryRead_targ;
					
					if(CPU_Max_targ > 0)
						CPU_Max += CPU_Max_targ;
					
					if(CPU_Min_targ > 0)
						CPU_Min += CPU_Min_targ;
					
					if(CPU_Avg_targ > 0)
						CPU_Avg += CPU_Avg_targ;
					
					if(MEM_SecondaryRead_targ > 0)
						MEM_SecondaryRead += MEM_SecondaryRead_targ;
					
					if(MEM_SecondaryWrite_targ > 0)
						MEM_SecondaryWrite += MEM_SecondaryWrite_targ;
					
					if(MEM_PrimaryWrite_targ > 0)
						MEM_PrimaryWrite += MEM_PrimaryWrite_targ;
					
					if(MEM_PrimaryRead_targ > 0)
						MEM_PrimaryRead += MEM_PrimaryRead_targ;
					
					if(MEM_Max_targ > 0)
						MEM_Max += MEM_Max_targ;
					
					if(MEM_Min_targ > 0)
						MEM_Min += MEM_Min_targ;
					
					if(MEM_Avg_targ > 0)
						MEM_Avg += MEM_Avg_targ;
					
					if(ReshCount_targ > 0)
						ReshCount += ReshCount_targ;
					
					if(SAN_LATENCY_targ > 0)
						SAN_LATENCY += SAN_LATENCY_targ;
					
				}
				
				// A sum is divided only when it is positive and there are at least two rows. For
				// example, CPU_Max values 40, 0 and 20 sum to 60 and give 60 / 3 = 20.
				if(CPU_SecondaryRead > 0 && cnts > 1)
					CPU_SecondaryRead = CPU_SecondaryRead / cnts;
				
				if(CPU_SecondaryWrite > 0 && cnts > 1)
					CPU_SecondaryWrite = CPU_SecondaryWrite / cnts;
				
				if(CPU_PrimaryWrite > 0 && cnts > 1)
					CPU_PrimaryWrite = CPU_PrimaryWrite / cnts;
				
				if(CPU_PrimaryRead > 0 && cnts > 1)
					CPU_PrimaryRead = CPU_PrimaryRead / cnts;
				
				if(CPU_Max > 0 && cnts > 1)
					CPU_Max = CPU_Max / cnts;
				
				if(CPU_Avg > 0 && cnts > 1)
					CPU_Avg = CPU_Avg / cnts;
				
				if(MEM_SecondaryRead > 0 && cnts > 1)
					MEM_SecondaryRead = MEM_SecondaryRead / cnts;
				
				if(MEM_SecondaryWrite > 0 && cnts > 1)
					MEM_SecondaryWrite = MEM_SecondaryWrite / cnts;
				
				if(MEM_PrimaryWrite > 0 && cnts > 1)
					MEM_PrimaryWrite = MEM_PrimaryWrite / cnts;
				
				if(MEM_PrimaryRead > 0 && cnts > 1)
					MEM_PrimaryRead = MEM_PrimaryRead / cnts;
				
				if(MEM_Max > 0 && cnts > 1)
					MEM_Max = MEM_Max / cnts;
				
				if(MEM_Min > 0 && cnts > 1)
					MEM_Min = MEM_Min / cnts;
				
				if(MEM_Avg > 0 && cnts > 1)
					MEM_Avg = MEM_Avg / cnts;
				
				if(ReshCount > 0 && cnts > 1)
					ReshCount = ReshCount / cnts;
				
				if(SAN_LATENCY > 0 && cnts > 1)
					SAN_LATENCY = SAN_LATENCY / cnts;
				
				// A zero total means no row had a positive latency; that case is reported as -5
				// rather than 0.
				if(SAN_LATENCY == 0) {
					SAN_LATENCY = -5;
				}
				
				ArrayList tempAshBasedResList = new ArrayList();
				
				tempAshBasedResList.add(new Double(CPU_SecondaryRead));
				tempAshBasedResList.add(new Double(CPU_SecondaryWrite));
				tempAshBasedResList.add(new Double(CPU_PrimaryWrite));
				tempAshBasedResList.add(new Double(CPU_PrimaryRead));
				tempAshBasedResList.add(new Double(CPU_Max));
				// The sixth position carries the row count cnts.
				tempAshBasedResList.add(new Double(cnts));
				tempAshBasedResList.add(new Double(CPU_Avg));		
				tempAshBasedResList.add(new Double(MEM_SecondaryRead));
				tempAshBasedResList.add(new Double(MEM_SecondaryWrite));
				tempAshBasedResList.add(new Double(MEM_PrimaryWrite));
				tempAshBasedResList.add(new Double(MEM_PrimaryRead));
				tempAshBasedResList.add(new Double(MEM_Max));
				tempAshBasedResList.add(new Double(MEM_Min));
				tempAshBasedResList.add(new Double(MEM_Avg));				
				tempAshBasedResList.add(new Double(ReshCount));
				tempAshBasedResList.add(new Double(SAN_LATENCY));	
				System.out.println("[HrznRegionTest] regionName ==>"+rgnName+" measureList =>"+tempAshBasedResList);
				addNewMeasure(rgnName, tempAshBasedResList);
	
			}
						
		}
		catch (Exception ex) {
			// The full stack trace goes both to the error file and to standard error.
			logToErrorFile("ERROR", "HrznRegionTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	
	}
	
}
