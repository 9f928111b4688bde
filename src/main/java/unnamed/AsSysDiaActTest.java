/*
 * Builds system-wide dialog activity figures from the monitoring data of every instance, fetched
 * under "Entire System". For each instance it makes an eight-value row: name, utilisation,
 * response time, dialog work processes, queue length, long runners, dialog steps and users. These
 * rows feed three sorted lists that AsSysDiaActTest_DD reads for drill-downs. It reports four
 * measures: total users, total dialog steps, maximum response time and average response time. A
 * value of -5 marks a missing figure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This test is used for monitoring the System Dialog Actitvity on SAP ABAP WAS
*
* @see AsAbapWorkTest  
*/
public class AsSysDiaActTest extends EgSapGenericTest{

	/**
	 * Four -5 values, one for each measure, reported when no instance data is returned.
	 */
	public static final Double NaDbl = new Double (-5);
	public static final ArrayList dummyMeasList = new ArrayList();
	static{
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	};
	ArrayList ddList=new ArrayList();
	ArrayList ddListDia=new ArrayList();
	ArrayList ddListDiaRes=new ArrayList();
	public AsSysDiaActTest(String[] param){

		super(param);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable dataTable){

		debugComputeMeasures(dataTable,true);
	}
	
	public void debugComputeMeasures(Hashtable dataTable,boolean addToData){

		setDataForSystem(true);
		// A null or empty instance table makes the method report the dummy list and return early.
		Hashtable instanceTbl = getMonData4AllInst("Entire System",true);

		printOut("instanceTbl is "+instanceTbl);

		printOut("instanceTbl size is "+instanceTbl.size());

		if(instanceTbl == null || instanceTbl.size() == 0){
			printOut("Adding dummy measures : "+dummyMeasList);
			if(addToData)
			addNewMeasure(dummyMeasList);
			return;
		}

		Enumeration e = instanceTbl.keys();

		double maxDiaRes = 0,maxDiaSteps = 0,maxUsers = 0;
		double totalDiaSteps = 0,totalUsers = 0,sumRes = 0;
		int entryCount = 0;

		while( e != null && e.hasMoreElements() )
		{
			String instance = (String) e.nextElement();
			if(instance == null || instance.length() == 0)
				continue;
			ArrayList valList = new ArrayList();
			Hashtable instanceData = (Hashtable) instanceTbl.get(instance);
			// Response time is divided by 1000 unless it is the -5 marker. For example, 2500
			// becomes 2.5.
			double resVal = getValue("ResponseTime",instanceData);
			if(resVal != -5)
				resVal = resVal/1000;
			valList.add(instance);
			valList.add(new Double(getValue("Utilisation",instanceData)));
			valList.add(new Double(resVal));
			valList.add(new Double(getValue("NumberOfWpDIA",instanceData)));
			valList.add(new Double(getValue("QueueLength",instanceData)));
			valList.add(new Double(getValue("LongRunners",instanceData)));
			valList.add(new Double(getValue("DialogSteps",instanceData)));
			valList.add(new Double(getValue("UsersLoggedIn",instanceData)));
			printOut("instance val List : "+valList);
			// maxDiaRes starts at 0, so a -5 never becomes the maximum. Only non-negative times
			// are summed, but entryCount counts every instance. For example, times 2.0 and -5 give
			// 2.0 / 2 = 1.0.
			if(resVal > maxDiaRes)
				maxDiaRes = resVal;
			if(resVal >= 0)
				sumRes = sumRes + resVal;
			totalDiaSteps = add(totalDiaSteps,getValue("DialogSteps",instanceData));
			totalUsers = add(totalUsers,getValue("UsersLoggedIn",instanceData));
			// The column arguments match positions in valList: 6 is dialog steps, 7 is users and 2
			// is response time. A row joins a list only once the running total or maximum is
			// positive.
			if(totalDiaSteps > 0)
				addToSortedList(ddListDia,6,valList,5);
			if(totalUsers > 0)
				addToSortedList(ddList,7,valList,5);
			entryCount++;
			if(maxDiaRes > 0)
				addToSortedList(ddListDiaRes,2,valList,5);
		}//loop End
		double avgRes1;
		printOut("sumRes is "+sumRes);
		if(sumRes >= 0)
			avgRes1 = sumRes / entryCount;
		else
			avgRes1 = -5;
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(totalUsers));
		measureList.add(new Double(totalDiaSteps));
		measureList.add(new Double(maxDiaRes));
		measureList.add(new Double(avgRes1));
		printOut("Adding measures : "+measureList.toString());
		printOut("DD List : "+ddList);
		printOut("DD List dia : "+ddListDia);
		printOut("DD List dia res : "+ddListDiaRes);
		if(addToData)
			addNewMeasure(measureList);
	}
	
	/**
	 * The sorted lists are never cleared in debugComputeMeasures, so rows build up across cycles
	 * until this resets them.
	 */
	@Override
	public void freeTest(){

		ddList = new ArrayList();
		ddListDia = new ArrayList();
		ddListDiaRes = new ArrayList();

	}

	/**
	 * A key missing from the instance data yields the -5 marker.
	 */
	private double getValue(String key,Hashtable tbl){

		Double val = (Double) tbl.get(key);
		printOut("Got value "+val+" for key "+key);
		if(val == null)
			return (new Double(-5)).doubleValue();
		return val.doubleValue();

	}
	
	/**
	 * Runs with addToData false, so results are only printed and no measure is added.
	 */
	public static void main(String args[]){

		AsSysDiaActTest obj = new AsSysDiaActTest(args);
		
		obj.debugComputeMeasures(new Hashtable(),false);
	
	}

}
