/*
 * Collects Solr searcher statistics per key and reports four numbers for each: document count, max
 * document, index commit size in megabytes, and deleted documents. computeMeasures runs
 * debugComputeMeasures with DEBUG off. That method calls setData(), fetches getSearcherData(),
 * converts the result through collectMeasures and passes each key's list to addNewMeasure. Unlike
 * the replication test, the raw table goes straight into collectMeasures, which returns an empty
 * table for missing input. main decrypts a password argument and runs a pass that only logs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrSearcherTest  extends  SolrBase {


    public SolrSearcherTest(String argv[]) {
        super(argv);
        String SourceMethod = methodNameTemplate("Constructor");
        printOut(SourceMethod +  "Entered into Constructor");
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        try {
            // DEBUG=false is what lets measures reach addNewMeasure. Exceptions are printed and
            // not rethrown.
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
            // setData() has to come before getSearcherData() to refresh the data. If it fails, the
            // failure is logged and collection still proceeds.
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(SourceMethod + " Exception occured in setData()",e);
        }
        Hashtable searcherHT = getSearcherData();
        printOut(SourceMethod + "searcherHT :" + searcherHT);
        // There is no separate check on searcherHT. collectMeasures returns an empty table for
        // absent input, and the isHashtableNull check below then ends the pass.
        Hashtable searcherMeasureHT = collectMeasures(searcherHT);
        if (isHashtableNull(searcherMeasureHT)) {
            printOut(SourceMethod + " Measures for the Searcher test is null or not available");
            return;
        }
        else {
            key_enum = searcherMeasureHT.keys();
            if (key_enum == null || !key_enum.hasMoreElements()) return;
            // Termination relies on the break when the enumeration runs out, not on the null test.
            while (key_enum != null) {
                String key = "";
                if (key_enum.hasMoreElements()) key = (String) key_enum.nextElement();
                else break;
                ArrayList measures = (ArrayList) searcherMeasureHT.get(key);
                // Registration happens only outside debug mode. Both modes print each key and its
                // four-value list.
                if (!DEBUG) addNewMeasure(key, measures);
                printOut(SourceMethod + " info :" + key + " : MeasureArrayList :" + measures);
            }
            return;
        }
    }  //debugComputeMeasures() : void


    public Hashtable collectMeasures(Hashtable searcherHT) {
        String SourceMethod = methodNameTemplate("collectMeasures");
        ArrayList a = new ArrayList();
        Hashtable tempHT = new Hashtable();
        Hashtable returnHT = new Hashtable();
        String numDocs         = "";
        String maxDoc          = "";
        String indexCommitSize = "";
        String deletedDocs     = "";
        // -5.0 is only a starting value. Every list entry is overwritten by convertToDouble inside
        // the loop.
        double numDocsInDouble              =  -5.0 ;
        double maxDocInDouble                =  -5.0 ;
        double indexCommitSizeInDouble      =  -5.0 ;
        double deletedDocsInDouble          =  -5.0  ;

        Enumeration key_enum;

        if (isHashtableNull(searcherHT)) {
            return tempHT;
        } // If
        else {
            key_enum = searcherHT.keys();
            if (key_enum == null || !key_enum.hasMoreElements())  return tempHT;
            while (key_enum != null   ) {
                a = new ArrayList();
                String key = "";
                if (key_enum.hasMoreElements())  key = (String)key_enum.nextElement();
                else break;
                // The inner table holds attribute strings for one key. Its lookups return null for
                // attributes the source did not report.
                tempHT = (Hashtable)searcherHT.get(key);
                numDocs                 = (String)tempHT.get("SEARCHER.searcher.numDocs");
                maxDoc                  = (String)tempHT.get("SEARCHER.searcher.maxDoc");
                indexCommitSize         = (String)tempHT.get("SEARCHER.searcher.indexCommitSize");
                deletedDocs             = (String)tempHT.get("SEARCHER.searcher.deletedDocs");

                // Each string, possibly null, goes through convertToDouble. The list therefore
                // holds whatever that method yields for missing text.
                numDocsInDouble              = convertToDouble(numDocs);
                maxDocInDouble               = convertToDouble(maxDoc);
                indexCommitSizeInDouble      = convertToDouble(indexCommitSize);
                //Conversion to MB
                indexCommitSizeInDouble      = getCalculatedSize(indexCommitSizeInDouble,"byte","MB");
                deletedDocsInDouble          = convertToDouble(deletedDocs);

                // Positions 0 to 3 are numDocs, maxDoc, indexCommitSize in MB and deletedDocs. The
                // values are boxed because the list holds objects.
                a.add(new Double(numDocsInDouble));
                a.add(new Double(maxDocInDouble));
                a.add(new Double(indexCommitSizeInDouble));
                a.add(new Double(deletedDocsInDouble));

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
            // Only the first -password flag is rewritten. Its following argument becomes the
            // decrypted text, cut at the first marker occurrence.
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

        SolrSearcherTest sMC = new SolrSearcherTest(args);
        // A debug run logs the four values per key without calling addNewMeasure.
        sMC.debugComputeMeasures(new Hashtable(), true);


    } //main()




}
