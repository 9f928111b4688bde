/*
 * Produces four measures per work-process entity from lines fetched through the inherited getData
 * for the Entire System type and the Performance category. getOutput groups lines of the form
 * entity|metric|value into a table of entity to metric to value. debugComputeMeasures turns each
 * entity's ResponseTime, QueueTime, Utilisation and work-process count into numbers, and
 * computeMeasures hands them to addNewMeasure. When no data comes back, one row of four -5 markers
 * is added instead; -5 also replaces any metric that is missing or unparseable.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UpdatePerfTest extends EgSapGenericTest {

    /**
     * Used wherever a value is missing or unparseable, and for a negative response or queue time.
     */
    public static final Double NaDbl = new Double(-5);

    /**
     * One shared list, filled once by the static block and passed as it is whenever there is no
     * data.
     */
    public static final ArrayList dummyMeasList = new ArrayList();
    
    static {
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
        dummyMeasList.add(NaDbl);
    }
    
    public UpdatePerfTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
	}

	@Override
    public void computeMeasures(Hashtable t) {
        debugComputeMeasures(t, true);
    }

    /**
     * With updateEgSap false, the method only prints what it would add; main uses this to try the
     * parsing without reporting.
     */
    public void debugComputeMeasures(Hashtable t, boolean updateEgSap) {
		
        this.setData();
        Hashtable dataTable = getOutput("Performance", "Entire System");
        double responseTime = 0, queueTime = 0, cpuUtil = 0;
        
        // A null table means getData returned null, and an empty table means no line matched; both
        // cases give the dummy row.
        if (dataTable == null  || dataTable.size() == 0) {
            printOut("Adding dummy measure : " + dummyMeasList);
            if (updateEgSap) {
                addNewMeasure(dummyMeasList);
            }
        }
        else {
            
            double workProc = 0;
            ArrayList vals;
            String entityInfo;
            String key;
            Enumeration e = dataTable.keys();
            String key1 = "NumberOfWpUD1", key2 = "NumberOfWpUD2";
            int len = "Performance".length(); /* This is based on assumption that category is fixed */

            while(e.hasMoreElements()) {
                responseTime = 0;
                queueTime = 0;
                key = (String)e.nextElement();
                
                Hashtable values = (Hashtable)dataTable.get(key);
                if (values == null || values.size() == 0) { continue; }

                vals = new ArrayList();
                printOut("key = " + key);
                printOut("ResponseTime = " + getFromHash(values, "ResponseTime"));
                printOut("QueueTime = " + getFromHash(values, "QueueTime"));
                responseTime = getFromHash(values, "ResponseTime");
                // Times are divided by 1000, so 1200 becomes 1.2; a negative value, including the
                // -5 from getFromHash, becomes the marker.
                if (responseTime >= 0) {
                	responseTime = responseTime / 1000;
                }
                else {
                	responseTime = NaDbl;
                }
                
                queueTime = getFromHash(values, "QueueTime");
                if (queueTime >= 0) {
                	queueTime = queueTime / 1000;
                }
                else {
                	queueTime = NaDbl;
                }
                
                // Utilisation is used unscaled; a missing or bad value stays -5.
                cpuUtil = getFromHash(values, "Utilisation");
                // Add null measure for working process
                workProc = NaDbl;
                // Drops the first len characters, so the key PerformanceDLG gives the entity DLG.
                entityInfo = key.substring(len);
                if (values.containsKey(key1)) {
                    workProc = getFromHash(values, key1);
                    entityInfo = "High-" + entityInfo;
                }
                // Checked after key1, so when both keys are present the key2 count wins and the
                // name becomes Low-High-DLG.
                if (values.containsKey(key2)) {
                    workProc = getFromHash(values, key2);
                    entityInfo = "Low-" + entityInfo;
                }
                vals.add(new Double(responseTime));
                vals.add(new Double(queueTime));
                vals.add(new Double(cpuUtil));
                vals.add(new Double(workProc));

                // Display some debug info
                printOut("Adding measure for info " + entityInfo + " : " + vals);
                if (updateEgSap) {
                    addNewMeasure(entityInfo, vals);
                }
            }
        }
        
                

	}
	
	/**
	 * Returns -5 for a null table, an absent key, or text that Double.parseDouble rejects; table
	 * values must be Strings, or the cast throws.
	 */
	private double getFromHash(Hashtable table, String key) {
		double value = NaDbl;
        if (table == null) {
            return value;
        }
        String temp = (String) table.get(key);
        if (temp == null) {
            return value;
        }
        try {
        	value = Double.parseDouble(temp);
        }
        catch(Exception e) {
        	value = NaDbl;
        }
        return value;
    }

    private Hashtable getOutput(String category, String type) {
        ArrayList input = getData(type);
        String line, one, two, three;
        StringTokenizer st;
        Hashtable output = new Hashtable();

        if (input == null) {
            printOut("ArrayList is null " + entity );
            return null;
        }

        for (int j = 0; j < input.size() ; j++) {
            line = (String) input.get(j);
            if (line == null) {
                continue;
            }
            // StringTokenizer drops empty tokens, so a line with an empty field such as a||b
            // counts two tokens and is skipped.
            st = new StringTokenizer(line, "|");
            if (st.countTokens() != 3) {
                printOut(entity  + " Tok error " + line);
                continue;
            }
            one = st.nextToken();
            // The category may appear anywhere in the first field, not only at its start.
            if (one == null || one.indexOf(category) < 0) { continue; }
            two = st.nextToken();
            three = st.nextToken();
            if (two == null) {
                continue;
            }
            if (three == null) {
                three = "-5";
            }
            // The line PerformanceDLG|ResponseTime|1200 ends up as
            // output[PerformanceDLG][ResponseTime] = "1200"; a repeated metric for the same entity
            // overwrites the earlier value.
            Hashtable values = (Hashtable) output.get(one);
            if (values == null) {
                values = new Hashtable();
            }
            values.put(two, three);
            output.put(one, values);
        }
        return output;
    }

	public static void main(String[] args) {
		
		String[] argv = {"-host", "192.168.11.127", "-port", "3200","-Minimum_msg_level","error","-timeout","1","-agentless","y","-sapuser",
				         "demo_user","-egMeasPeriod","1","-password","<password>","-sysno","01","-clientname",
				         "800","-router","none","-Jco_version","2.x","-Show_Database_Time_DD","true","-Show_Total_Memory_DD","true",
				         "-instancename","default","-Maximum_Steps","5000","-Include_eG_SAP_User","true","-Include_users","none",
				         "-ddFreq","1:1","-mCount","21","-aluser","None","-alpassword","CCE96B8932B322F69726F2BDDFE74588",
				         "-almode","Perfmon","-os","win10","-sshPort","22","-alencrypt","None","-alkeyfile","None","-rptName","EGI"};
		
		// Replaces the value after the first -password with its decrypted form before the test is
		// built.
		for(int i = 0; i < argv.length; i++){
			if (argv[i].equalsIgnoreCase("-password")) {
				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
				break;
			}
		}
		
		UpdatePerfTest obj = new UpdatePerfTest(argv);
		obj.debugComputeMeasures(new Hashtable(), false);
	}

}
