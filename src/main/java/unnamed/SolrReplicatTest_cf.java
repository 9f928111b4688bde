/*
 * Reads Solr replication details for each key the base class reports and turns them into a list of
 * eight text values per key, which are then registered as measures. computeMeasures hands off to
 * debugComputeMeasures. That method calls setData() first, then getReplicationData(), then
 * collectMeasures, and finally addNewMeasure for each key unless debug mode is on. Unlike the
 * searcher and update handler tests, the values are copied as strings with no numeric conversion.
 * main decrypts a password argument in place and runs one debug pass that logs the measures
 * without adding them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrReplicatTest_cf  extends  SolrConfigBase {

    public SolrReplicatTest_cf(String argv[]) {
        super(argv);
        String SourceMethod = methodNameTemplate("Constructor");
        printOut(SourceMethod +  "Entered into Constructor");
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        try {
            // Passes the instance params with DEBUG=false, so each key's list reaches
            // addNewMeasure. Any exception from the pass is printed and swallowed, so a failed
            // collection does not reach the caller.
            debugComputeMeasures(this.params,false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void debugComputeMeasures(Hashtable currentHT,boolean DEBUG) {
        String SourceMethod = methodNameTemplate("debugComputeMeasures");
        ArrayList a = new ArrayList();
        Hashtable returnHT = new Hashtable();
        Hashtable outHT = new Hashtable();
        Enumeration key_enum;
        try {
            // setData() must run before getReplicationData() so the table reflects this cycle. A
            // failure here is only logged, and the pass goes on with whatever data the base class
            // then returns.
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(SourceMethod + " Exception occured in setData()",e);
        }
        Hashtable replicationHT = getReplicationData();
        printOut(SourceMethod + "replicationHT :" + replicationHT);

        // A missing replication table ends the pass before collectMeasures is called, so no
        // measures are added this cycle.
        if (isHashtableNull(replicationHT)) {
            printOut(SourceMethod + "Measures for the Solr Replication test is null, so returning ");
            return;
        }
        else {
            Hashtable replicationMeasureHT = collectMeasures(replicationHT);
            printOut(SourceMethod + "replicationMeasureHT :" + replicationMeasureHT);
            if (isHashtableNull(replicationMeasureHT)) {
                printOut(SourceMethod + " Measures for the Solr Replication test is null or not available");
            }
            else {

                key_enum = replicationMeasureHT.keys();
                if (key_enum == null || !key_enum.hasMoreElements()) return;
                // The null test never stops this loop. It ends through the break once the
                // enumeration is exhausted, handling one key per iteration.
                while (key_enum != null  ) {
                    String key = "";
                    if (key_enum.hasMoreElements())    key = (String)key_enum.nextElement();
                    else break;
                    ArrayList measures = (ArrayList)replicationMeasureHT.get(key);
                    // With DEBUG true, as main passes it, lists are only printed and never
                    // registered.
                    if (!DEBUG)  addNewMeasure(key,measures);
                    printOut(SourceMethod + " info :" + key + " : MeasureArrayList :" +  measures     );
                }
                return;
            }
        } // if
    }  //debugComputeMeasures() : void


    public Hashtable collectMeasures(Hashtable replicationHT) {
        String SourceMethod = methodNameTemplate("collectMeasures");
        ArrayList a = new ArrayList();
        Hashtable tempHT = new Hashtable();
        Hashtable returnHT = new Hashtable();
        String indexVersion = "";
        String indexSize = "";
        String generation = "";
        String indexPath = "";
        String totalTime = "";
        String confFilesToReplicate = "";
        String isMaster = "";
        String isSlave = "";
        String replicateAfter = "";

        Enumeration key_enum;

        // Null input gives back the fresh empty tempHT, which the caller's isHashtableNull check
        // then handles.
        if (isHashtableNull(replicationHT)) {
            return tempHT;
        } // If
        else {
             key_enum = replicationHT.keys();
            if (key_enum == null || !key_enum.hasMoreElements())  return tempHT;
            while (key_enum != null ) {
                String key = "";

                if (key_enum.hasMoreElements())  key = (String)key_enum.nextElement();
                else break;
                a = new ArrayList();
                // Each value of replicationHT is itself a table mapping attribute names to
                // strings. Hashtable rejects null values, so looking up an enumerated key yields a
                // table here.
                tempHT = (Hashtable)replicationHT.get(key);

                confFilesToReplicate = (String)tempHT.get("REPLICATION./replication.confFilesToReplicate");
                indexVersion = (String)tempHT.get("REPLICATION./replication.indexVersion");
                indexSize = (String)tempHT.get("REPLICATION./replication.indexSize");
                generation = (String)tempHT.get("REPLICATION./replication.generation");
                indexPath = (String)tempHT.get("REPLICATION./replication.indexPath");

                // totalTime is read but not reported as a measure
                totalTime = (String)tempHT.get("REPLICATION./replication.local.totalTime");
                replicateAfter = (String)tempHT.get("REPLICATION./replication.replicateAfter");
                isMaster = (String)tempHT.get("REPLICATION./replication.isMaster");
                isSlave = (String)tempHT.get("REPLICATION./replication.isSlave");

                // Positions are fixed: confFilesToReplicate, indexVersion, indexSize, generation,
                // indexPath, replicateAfter, isMaster, isSlave. An attribute absent from the inner
                // table is added as null, which keeps the later positions aligned.
                a.add(confFilesToReplicate);
                a.add(indexVersion);
                a.add(indexSize);
                a.add(generation);
                a.add(indexPath);

                a.add(replicateAfter);
                a.add(isMaster);
                a.add(isSlave);

                returnHT.put(key,a);
                a = null;
            } //while
        }
        return returnHT;
    }  // collectMeasures




    public static void main(String args[])
    {
        // Replace the encrypted password argument with its decrypted value
        for (int itr = 0; itr  <  args.length; itr++  ) {
            // Only the first -password flag is handled. The argument after it is replaced by its
            // decrypted text, cut at the first marker occurrence, before the constructor passes
            // args to the base class.
            if ( args[itr].equalsIgnoreCase("-password")) {
                String decrytpPassword = args[itr + 1];
                decrytpPassword = EgCrypt.decrypt(decrytpPassword);
                if (decrytpPassword.indexOf("~EG~") != -1) {
                    decrytpPassword = decrytpPassword.substring(0, decrytpPassword.indexOf("~EG~"));
                }
                args[itr + 1] = decrytpPassword;
                break;
            }
        }

        SolrReplicatTest_cf sMC = new SolrReplicatTest_cf(args);
        // Runs a single pass in debug mode, so the collected lists are logged but not added.
        sMC.debugComputeMeasures(new Hashtable(), true);


    } //main()




}
