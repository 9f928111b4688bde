/*
 * Reads the group-coordinator metrics of a Kafka broker and turns them into one list of seven
 * numbers in a fixed order. debugComputeMeasures fetches a hashtable of metric name to value from
 * getCoordinatorGroupMeasures and hands it to collectMBeanData. The resulting list goes to
 * addNewMeasure unless write_to_file is set. computeMeasures passes the inherited params with
 * write_to_file false. main runs the same path with write_to_file true, so it only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaCoGroupTest extends KafkaBase 
{
	
    /**
     * All argument handling is left to KafkaBase.
     */
    public KafkaCoGroupTest(String args[])
    {
        super(args);
    }

    /**
     * The params argument is ignored, and the inherited super.params is forwarded instead, with
     * write_to_file false so that measures are recorded.
     */
    public void computeMeasures(Hashtable params)
    {
        debugComputeMeasures(super.params, false);
    }

    /**
     * The params argument is not read here, because the input comes only from
     * getCoordinatorGroupMeasures. With write_to_file true the list is only logged, which is how
     * main exercises the test without recording anything.
     */
    public void debugComputeMeasures(Hashtable params, boolean write_to_file)
    {
        String fs = methodNameTemplate("debugComputeMeasures");
        ArrayList MeasureArrayList =  new ArrayList();

        Hashtable coordinatorGroupMeasuresHT = new Hashtable();
        Hashtable coordinatorGroupValueHT = getCoordinatorGroupMeasures();
        printOut(fs+"coordinatorGroupValueHT:"+coordinatorGroupValueHT);
        MeasureArrayList = collectMBeanData(coordinatorGroupValueHT);
        printOut(fs+"controller measureArrayList:"+MeasureArrayList);
       
        // Only a list that isArrayListNull does not reject reaches addNewMeasure. Otherwise
        // nothing is recorded for this run and only a message is logged.
        if(!isArrayListNull(MeasureArrayList))
        {
            if(!write_to_file){
                addNewMeasure(MeasureArrayList);
            }
            printOut(fs+" MeasureArrayList :"+MeasureArrayList);
        }
        else
            printOut(fs+" Measures for the KafkaCoordinatorGroup test is null or not available");

    }

    /**
     * Expects keys that are full MBean object names, with String values. Each of the seven known
     * names fills its own slot, and unknown keys are skipped. Because every key writes a separate
     * variable, the hashtable's enumeration order does not change the result. Returns an empty
     * list when isHashtableNull rejects the input, and otherwise exactly seven Doubles.
     */
    public ArrayList collectMBeanData(Hashtable coordinatorGroupMeasuresToBeStored)
    {

        String fs = methodNameTemplate("collectMBeanData");

        //initialize variables to persist Measure values
        String NumGroupsDead                    = "";
        String NumGroupsStable                  = "";
        String NumOffsets                       = "";
        String NumGroups                        = "";
        String NumGroupsCompletingRebalance     = "";
        String NumGroupsEmpty                   = "";
        String NumGroupsPreparingRebalance      = "";

        //By deafult Initialize all measures to -5
        double NumGroupsDeadDbl                     =   -5;
        double NumGroupsStableDbl                   =   -5;
        double NumOffsetsDbl                        =   -5;
        double NumGroupsDbl                         =   -5;
        double NumGroupsCompletingRebalanceDbl      =   -5;
        double NumGroupsEmptyDbl                    =   -5;
        double NumGroupsPreparingRebalanceDbl       =   -5;

        ArrayList MeasureArrayList = new ArrayList();

        if(!isHashtableNull(coordinatorGroupMeasuresToBeStored))
        {

            Enumeration enumerator = coordinatorGroupMeasuresToBeStored.keys();

            //Take metric name one at a time and get the value for that metric name

            if((enumerator!=null) && enumerator.hasMoreElements()){

                while((enumerator != null)&& enumerator.hasMoreElements()) {

                    String metricName = ""+enumerator.nextElement().toString();
                    String metricValue = (String)coordinatorGroupMeasuresToBeStored.get(metricName);

                    // A NaN reading, in any letter case, is rewritten to -5 before matching, so
                    // convertToDouble sees the same value the doubles start from.
                    if(metricValue.equalsIgnoreCase("NaN"))
                        metricValue = "-5";


                    // Names match case-insensitively against the whole object name, and continue
                    // skips the remaining comparisons once a slot is filled. Example: key
                    // kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsStable with
                    // value 12 sets NumGroupsStable to 12.
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsDead")) {
                        NumGroupsDead = metricValue;
                        continue;
                    }
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsStable")) {
                        NumGroupsStable = metricValue;
                        continue;
                    }
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumOffsets")) {
                        NumOffsets = metricValue;
                        continue;
                    }
                    // equalsIgnoreCase needs the whole string to match, so the shorter NumGroups
                    // name never captures NumGroupsDead or the other longer names.
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroups")) {
                        NumGroups = metricValue;
                        continue;
                    }
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsCompletingRebalance")) {
                        NumGroupsCompletingRebalance = metricValue;
                        continue;
                    }
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsEmpty")) {
                        NumGroupsEmpty = metricValue;
                        continue;
                    }
                    if(metricName.equalsIgnoreCase("kafka.coordinator.group:type=GroupMetadataManager,name=NumGroupsPreparingRebalance")) {
                        NumGroupsPreparingRebalance = metricValue;
                        continue;
                    }
                }
            }

            // The raw strings are logged only under deep_debug and before conversion, so a parsing
            // problem can be compared against the original text.
            if(deep_debug)
            {
                printOut(fs+"NumGroupsDead                  :"+NumGroupsDead              );
                printOut(fs+"NumGroupsStable                :"+NumGroupsStable            );
                printOut(fs+"NumOffsets                     :"+NumOffsets                 );
                printOut(fs+"NumGroups                      :"+NumGroups                  );
                printOut(fs+"NumGroupsCompletingRebalance   :"+NumGroupsCompletingRebalance);
                printOut(fs+"NumGroupsEmpty                 :"+NumGroupsEmpty             );
                printOut(fs+"NumGroupsPreparingRebalance    :"+NumGroupsPreparingRebalance);
            }

            NumGroupsDeadDbl                        =     convertToDouble(NumGroupsDead);
            NumGroupsStableDbl                      =     convertToDouble(NumGroupsStable);
            NumOffsetsDbl                           =     convertToDouble(NumOffsets);
            NumGroupsDbl                            =     convertToDouble(NumGroups);
            NumGroupsCompletingRebalanceDbl         =     convertToDouble(NumGroupsCompletingRebalance);
            NumGroupsEmptyDbl                       =     convertToDouble(NumGroupsEmpty);
            NumGroupsPreparingRebalanceDbl          =     convertToDouble(NumGroupsPreparingRebalance);

            // The add order is the order in which the values reach addNewMeasure: dead, stable,
            // offsets, groups, completing rebalance, empty, preparing rebalance. Keep it in step
            // with the measure order when adding or moving a metric.
            MeasureArrayList.add(new Double(NumGroupsDeadDbl));
            MeasureArrayList.add(new Double(NumGroupsStableDbl));
            MeasureArrayList.add(new Double(NumOffsetsDbl));
            MeasureArrayList.add(new Double(NumGroupsDbl));
            MeasureArrayList.add(new Double(NumGroupsCompletingRebalanceDbl));
            MeasureArrayList.add(new Double(NumGroupsEmptyDbl));
            MeasureArrayList.add(new Double(NumGroupsPreparingRebalanceDbl));
        }
        else
        {
            printOut(fs+" Mbean data is null or not available ,So returning Null ");
        }
        printOut(fs+"Collected Mbean data :"+MeasureArrayList);

        return MeasureArrayList;
    }
    // end of collectMBeanData

    public static void main(String args[])
    {
		// debugComputeMeasures does not read this hashtable, and write_to_file true keeps the run
		// from calling addNewMeasure.
		Hashtable emptyHT = new Hashtable();
		KafkaCoGroupTest obj = new KafkaCoGroupTest(args);
		obj.debugComputeMeasures(emptyHT,true);
	}
}
