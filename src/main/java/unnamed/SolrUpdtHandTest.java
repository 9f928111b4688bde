/*
 * Gathers Solr update handler counters per key, twelve numbers each, and reports them with four of
 * them turned into changes since the previous run. debugComputeMeasures calls setData(),
 * getUpdateHandlerData(), collectMeasures and then getDiffMeasureHT. getDiffMeasureHT compares
 * against the public field previousMeasureHT and then replaces it with the current table. That
 * field carries state between calls, so the same instance must be reused across cycles for any
 * difference to appear. The first call with no baseline reports the current values unchanged.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrUpdtHandTest  extends  SolrBase {

    /**
     * Holds the baseline from the last getDiffMeasureHT call. It starts empty and is replaced
     * wholesale by each cycle's current table, never merged.
     */
    public Hashtable previousMeasureHT = new Hashtable();

    public SolrUpdtHandTest(String argv[]) {
        super(argv);
        String SourceMethod = methodNameTemplate("Constructor");
        printOut(SourceMethod +  "Entered into Constructor");
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        try {
            // DEBUG=false sends the diffed lists to addNewMeasure. Exceptions are printed and not
            // rethrown.
            debugComputeMeasures(this.params,false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void debugComputeMeasures(Hashtable currentHT,boolean DEBUG) {
        String SourceMethod = methodNameTemplate("debugComputeMeasures");
        ArrayList a = new ArrayList();
        Hashtable currentMeasureHT = new Hashtable();
        Hashtable previousHT = new Hashtable();
        Hashtable diffMeasureHT = new Hashtable();


        Enumeration key_enum;
        try {
            // A setData() failure is only logged, and collection then continues with the base
            // class's data.
            setData();
        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(SourceMethod + " Exception occured in setData()",e);
        }
        Hashtable updateHT = getUpdateHandlerData();
        printOut(SourceMethod + "updateHandlerHT :" + updateHT);
        Hashtable updateMeasureHT = collectMeasures(updateHT);
        if (isHashtableNull(updateMeasureHT)) {
           printOut(SourceMethod + " Measures for the Update Handler test is null or not available");
        }
        else {
            // The diff also moves previousMeasureHT forward, so even a debug pass shifts the
            // baseline for the next cycle.
            diffMeasureHT = getDiffMeasureHT(updateMeasureHT,previousMeasureHT);

            if (isHashtableNull(diffMeasureHT)) {
                printOut(SourceMethod + " Measures from the Diff is null, SolrUpdateTest ");
            }
            else {
                key_enum = diffMeasureHT.keys();
                // An empty diff table ends the pass here without adding anything.
                if (key_enum == null || !key_enum.hasMoreElements()) return;
                while (key_enum != null   ) {
                    String key = "";

                    if (key_enum.hasMoreElements())  key = (String)key_enum.nextElement();
                    else break;

                    ArrayList measures = (ArrayList)diffMeasureHT.get(key);
                    // Only non-debug runs register the lists. Each list has the same twelve
                    // positions as collectMeasures builds.
                    if (!DEBUG)  addNewMeasure(key,measures);

                    printOut(SourceMethod + " info :" + key + " : MeasureArrayList :" +  measures     );
                }
            }
        } // if
    }  //debugComputeMeasures() : void


    public Hashtable collectMeasures(Hashtable updateHandlerHT) {
        String SourceMethod = methodNameTemplate("collectMeasures");
        ArrayList a = new ArrayList();
        Hashtable tempHT = new Hashtable();
        Hashtable returnHT = new Hashtable();
        // These -5.0 values are only initial. Each is overwritten by convertToDouble before being
        // added.
        double adds					        = -5.0;
        double autoCommits			        = -5.0;
        double commits				        = -5.0;
        double deletesById			        = -5.0;
        double deletesByQuery		        = -5.0;
        double docsPending			        = -5.0;
        double errors				        = -5.0;
        double expungeDeletes		        = -5.0;
        double merges				        = -5.0;
        String adds_text					= "";
        String autoCommits_text			    = "";
        String commits_text				    = "";
        String deletesById_text			    = "";
        String deletesByQuery_text		    = "";
        String docsPending_text			    = "";
        String errors_text				    = "";
        String expungeDeletes_text		    = "";
        String merges_text				    = "";

        double optimizes                    = -5.0;
        double rollbacks                    = -5.0;
        double softAutoCommits              = -5.0;
        String optimizes_text				= "";
        String rollbacks_text				= "";
        String softAutoCommits_text			= "";

        Enumeration key_enum;


        if (isHashtableNull(updateHandlerHT)) {
            return tempHT;
        } // If
        else {
             key_enum = updateHandlerHT.keys();
            if (key_enum == null || !key_enum.hasMoreElements())  return tempHT;
            while (key_enum != null   ) {
                a = new ArrayList();
                String key = "";
                if (key_enum.hasMoreElements())  key = (String)key_enum.nextElement();
                else break;
                tempHT = (Hashtable)updateHandlerHT.get(key);

                // Every attribute of the inner table is read by its full name. A missing attribute
                // gives null text, which convertToDouble then receives.
                adds_text				= (String)tempHT.get("UPDATE.updateHandler.adds");
                autoCommits_text		= (String)tempHT.get("UPDATE.updateHandler.autoCommits");
                commits_text			= (String)tempHT.get("UPDATE.updateHandler.commits");
                deletesById_text		= (String)tempHT.get("UPDATE.updateHandler.deletesById");
                deletesByQuery_text		= (String)tempHT.get("UPDATE.updateHandler.deletesByQuery");
                docsPending_text		= (String)tempHT.get("UPDATE.updateHandler.docsPending");
                errors_text				= (String)tempHT.get("UPDATE.updateHandler.errors");
                expungeDeletes_text		= (String)tempHT.get("UPDATE.updateHandler.expungeDeletes");
                merges_text				= (String)tempHT.get("UPDATE.updateHandler.merges");
                optimizes_text          = (String)tempHT.get("UPDATE.updateHandler.optimizes");
                rollbacks_text          = (String)tempHT.get("UPDATE.updateHandler.rollbacks");
                softAutoCommits_text    = (String)tempHT.get("UPDATE.updateHandler.softAutoCommits");

                adds				         =convertToDouble(adds_text);
                autoCommits			         =convertToDouble(autoCommits_text);
                commits				         =convertToDouble(commits_text);
                deletesById			         =convertToDouble(deletesById_text);
                deletesByQuery		         =convertToDouble(deletesByQuery_text);
                docsPending			         =convertToDouble(docsPending_text);
                errors				         =convertToDouble(errors_text);
                expungeDeletes		         =convertToDouble(expungeDeletes_text);
                merges				         =convertToDouble(merges_text);
                optimizes				     =convertToDouble(optimizes_text);
                rollbacks				     =convertToDouble(rollbacks_text);
                softAutoCommits				 =convertToDouble(softAutoCommits_text);

                // Positions are 0 adds, 1 autoCommits, 2 commits, 3 deletesById, 4 deletesByQuery,
                // 5 docsPending, 6 errors, 7 expungeDeletes, 8 merges, 9 optimizes, 10 rollbacks,
                // 11 softAutoCommits. getDiffMeasureHT selects by these indices, so reordering
                // here changes which counters are diffed.
                a.add(new Double(adds));
                a.add(new Double(autoCommits));
                a.add(new Double(commits));
                a.add(new Double(deletesById));
                a.add(new Double(deletesByQuery));
                a.add(new Double(docsPending));
                a.add(new Double(errors));
                a.add(new Double(expungeDeletes));
                a.add(new Double(merges));
                a.add(new Double(optimizes));
                a.add(new Double(rollbacks));
                a.add(new Double(softAutoCommits));

                returnHT.put(key,a);
                a = null;
            } //while
        }
        return returnHT;
    }  // collectMeasures


    public Hashtable getDiffMeasureHT(Hashtable currentHT,Hashtable previousHT) {

        String SourceMethod = methodNameTemplate("getDiffMeasureHT");
        Hashtable diffMeasureHT = new Hashtable();
        ArrayList diffMeasureArray = new ArrayList();
        ArrayList currentMeasureArray = new ArrayList();;
        double diffValue = -5.0;

        // Absent current data gives an empty table and leaves previousMeasureHT untouched.
        if (isHashtableNull(currentHT)) {   /*Current measures are null*/
            return diffMeasureHT;
        }/*If*/
        else {    /*currentHT was not null*/
            // When isHashtableNull reports no baseline, the current table becomes the baseline and
            // is also returned as the diff. The first cycle therefore reports raw counters for all
            // twelve positions.
            if  (isHashtableNull(previousHT) ) { /*when the previous Hashtable is null*/
                printOut(SourceMethod  +  "First Time      ");
                printOut(SourceMethod  +  "currentHT       :" +  currentHT);
                printOut(SourceMethod  +  "previousHT      :" +  previousHT);
                printOut(SourceMethod  +  "diffMeasureHT   :" +  diffMeasureHT);
                previousMeasureHT=currentHT;
                return currentHT;
            }
            else {   /*previousHT was not null*/
                Enumeration enum_key = currentHT.keys();
                while(enum_key.hasMoreElements() ) {
                    String key   = (String)enum_key.nextElement();
                    currentMeasureArray  = (ArrayList)currentHT.get(key);
                    // A key that is new this cycle gets null from previousHT. Rows that
                    // isArrayListNull flags on either side are left out of the diff for this
                    // cycle.
                    ArrayList previousMeasureArray  = (ArrayList)previousHT.get(key);
                    diffValue                   = -5.0;
                    if (isArrayListNull(currentMeasureArray) || isArrayListNull(previousMeasureArray) ) {  /* Mesaure is null / not available*/
                        continue;
                    } //if
                    else { /*Something is there within the datastructure*/
                         diffMeasureArray        =  new  ArrayList();
                         int array_size = currentMeasureArray.size();
                         // Both lists come from collectMeasures with twelve entries, so indices 7
                         // to 10 exist in the current and previous rows alike.
                         for (int itr = 0; itr < array_size; itr++) {
                             // only measures 7 to 10 are reported as the difference from the previous run
                             if (itr != 7 && itr !=8 && itr !=9 && itr !=10 ) {
                                 diffValue  = (Double)currentMeasureArray.get(itr);
                             } //if
                             else {
                                 // For example, if merges was 10.0 last run and is 14.0 now, index
                                 // 8 becomes diffMeasures(14.0, 10.0). Index 0 (adds) is still
                                 // reported as its current value.
                                 diffValue  = diffMeasures((Double)currentMeasureArray.get(itr),(Double)previousMeasureArray.get(itr));
                             }
                             diffMeasureArray.add(new Double(diffValue));
                         } /*for*/
                         diffMeasureHT.put(key,diffMeasureArray);
                     } /*Something is there within the datastructure*/
                } /*While*/
                printOut(SourceMethod  +  "previousHT      :" +  previousHT);
                printOut(SourceMethod  +  "currentHT       :" +  currentHT);
                printOut(SourceMethod  +  "diffMeasureHT   :" +  diffMeasureHT);
                // The baseline becomes the full current table, including keys skipped above. Those
                // keys will therefore be diffed next cycle.
                previousMeasureHT=currentHT;
            } /*Else - Previous Hashtable was not null*/
        } /*Else - Current hashtable was not null - Had some values*/
        return diffMeasureHT;
    } /*getDiffMeasureHT()*/






    public static void main(String args[])
    {
        // Replace the encrypted password argument with its decrypted value
        for (int itr = 0; itr  <  args.length; itr++  ) {
            if ( args[itr].equalsIgnoreCase("-password")) {
                // Only the first -password flag is handled. The next argument is replaced by its
                // decrypted text, cut at the first marker occurrence.
                String decrytpPassword = args[itr + 1];
                decrytpPassword = EgCrypt.decrypt(decrytpPassword);
                if (decrytpPassword.indexOf("~EG~") != -1) {
                    decrytpPassword = decrytpPassword.substring(0, decrytpPassword.indexOf("~EG~"));
                }
                args[itr + 1] = decrytpPassword;
                break;
            }
        }

        SolrUpdtHandTest sMC = new SolrUpdtHandTest(args);
        // Runs one debug pass. Because previousMeasureHT starts empty, it takes the first-time
        // path and logs raw values only.
        sMC.debugComputeMeasures(new Hashtable(), true);


    } //main()




}
