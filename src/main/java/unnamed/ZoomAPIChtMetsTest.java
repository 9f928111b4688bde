/*
 * Collects one day of per-user chat counts from a paged web request, sums ten counters across all
 * users into one measure set, and keeps per-user detail rows for each counter. The constructor
 * turns the Show_N_DD parameter into a cap on detail rows. computeMeasures then reads the report
 * date, fetches and parses every page, adds up the totals and rows, saves the date back and passes
 * the ten totals on together. The ten row lists are package-visible fields that the detail-upload
 * class reads after computeMeasures. freeTest swaps in empty lists so that rows from one run do
 * not carry into the next.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIChtMetsTest extends ZoomAPIBase
{
    /**
     * Set in computeMeasures; the same value goes into the query's from and to, into every detail
     * row, and back out through writeToFile.
     */
    private String reportDate = "";
    /**
     * Cap on rows kept per detail list: -1 keeps every row, 0 keeps none, and a positive n keeps
     * the first n users that have a non-zero count.
     */
    private int showNDD = -1;

    /**
     * Each entry has the form user_id~!~user_name~!~email~!~total~!~reportDate; computeMeasures
     * only appends, so the lists grow until freeTest replaces them.
     */
    ArrayList<String> total_sentdd = new ArrayList<>();
    ArrayList<String> p2p_sentdd = new  ArrayList<>();
    ArrayList<String> group_sentdd = new  ArrayList<>();
    ArrayList<String> files_sentdd = new   ArrayList<>();
    ArrayList<String> text_sentdd = new  ArrayList<>();
    ArrayList<String> images_sentdd = new  ArrayList<>();
    ArrayList<String> code_sippet_sentdd = new  ArrayList<>();
    ArrayList<String> giphys_sentdd = new  ArrayList<>();
    ArrayList<String> audio_sentdd = new  ArrayList<>();
    ArrayList<String> video_sentdd = new  ArrayList<>();

    public ZoomAPIChtMetsTest( String[] args )
    {
        super( args );
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // A missing or blank value matches no branch and leaves the default -1, so every row is
        // kept; "all" also gives -1, "none" gives 0, and any other text is parsed as the cap.
        String ndd = getValueForParam( "Show_N_DD" );
        if( (ndd != null) && (ndd.trim().length() > 0) && (!(ndd.trim().equalsIgnoreCase( "none" ))) && (!(ndd.trim().equalsIgnoreCase( "all" ))) )
        {
            try
            {
                // A negative number other than -1 is kept as is; with -5, neither add branch in
                // computeMeasures fires, so no rows are kept at all.
                showNDD = Integer.parseInt( ndd.trim() );
            }
            catch( Exception ex )
            {
                // Non-numeric text such as "ten" falls back to a cap of 10 instead of failing the
                // constructor.
                showNDD = 10;
            }
        }
        else if( (ndd != null) && (ndd.trim().length() > 0) && (!(ndd.trim().equalsIgnoreCase( "none" ))) && (ndd.trim().equalsIgnoreCase( "all" )) )
        {
            showNDD = -1;
        }
        else if( (ndd != null) && (ndd.trim().length() > 0) && (ndd.trim().equalsIgnoreCase( "none" )) )
        {
            showNDD = 0;
        }
    }

    /**
     * Without this reset, rows from earlier computeMeasures calls would stay in the lists beside
     * the new ones, because nothing else empties them.
     */
    public void freeTest()
    {
        total_sentdd = new ArrayList<>();
        p2p_sentdd = new ArrayList<>();
        group_sentdd = new ArrayList<>();
        files_sentdd = new ArrayList<>();
        text_sentdd = new ArrayList<>();
        images_sentdd = new ArrayList<>();
        code_sippet_sentdd = new ArrayList<>();
        giphys_sentdd = new ArrayList<>();
        audio_sentdd = new ArrayList<>();
        video_sentdd = new ArrayList<>();
    }

    /**
     * Runs one collection pass. The totals start at zero on every call, but the detail lists do
     * not, so earlier rows remain until freeTest is called.
     */
    public void computeMeasures( Hashtable appThresholdValues )
    {
        int total_sent = 0;
        int p2p_sent = 0;
        int group_sent = 0;
        int files_sent = 0;
        int text_sent = 0;
        int images_sent = 0;
        int code_sippet_sent = 0;
        int giphys_sent = 0;
        int audio_sent = 0;
        int video_sent=0;



        try
        {
            //read the report date from the data file; from and to always use the same date
            reportDate = readDatefromDataIniFile( readDataFile, entity, "ZoomAPIReport", false );

            // Returning here happens before any request, so no date is written and no measures are
            // added for this run.
            if( !(isValidDate( reportDate )) )
            {
                System.err.println( "ZoomAPIChtMetsTest-->[" + reportingName + "] No data found for date " + reportDate );
                return;
            }

            String getString = "metrics/chat?page_size=300&from=" + reportDate + "&to=" + reportDate;
            String reqUrl = zoomapiurl + getString;
            // Building through URIBuilder checks that the joined base URL and query form a valid
            // URI; a malformed one throws URISyntaxException, which the outer catch logs.
            URIBuilder builder = new URIBuilder( reqUrl );
            URI uri = builder.build();
            String myurl = uri.toString();

            //read all pages of data for the report date
            List<String> datareturn = this.getRequest( myurl );
            // A null or empty result is only logged; control still reaches writeToFile and then
            // adds ten zero totals.
            if( (datareturn != null) && (!(datareturn.isEmpty())) )
            {
                for( String page : datareturn )
                {
                    // Each page is parsed on its own. Only a page whose top level is a JSON array
                    // is used, and of that array only the first element is read as the object that
                    // holds "users".
                    JsonElement jelement = new Gson().fromJson( page, JsonElement.class );
                    JsonObject jobj = null;
                    JsonArray metricdata = null;

                    if( jelement.isJsonArray() )
                    {
                        metricdata = jelement.getAsJsonArray();
                    }

                    if( (!(metricdata.isJsonNull())) && (metricdata.size() > 0) && metricdata.get( 0 ).isJsonObject() )
                    {
                        jobj = metricdata.get( 0 ).getAsJsonObject();
                    }

                    JsonArray metricitems = null;

                    // A page with no "users" key is skipped without a message; only an empty users
                    // array reaches the log line below.
                    if( (jobj != null) && (jobj.has( "users" )) )
                    {
                        metricitems = jobj.get( "users" ).getAsJsonArray().isJsonNull() ? null : jobj.get( "users" ).getAsJsonArray();

                        if( (metricitems != null) && (metricitems.size() > 0) )
                        {
                            for( int i = 0; i < metricitems.size(); i++ )
                            {
                                // The user fields are read once per user and reused in every row
                                // that user adds to any of the ten lists.
                                JsonObject appDataItm = metricitems.get( i ).getAsJsonObject();

                                if( appDataItm != null )
                                {
                                    String user_id = isNull( findValue( "user_id", appDataItm ) );
                                    String user_name = isNull( findValue( "user_name", appDataItm ) );
                                    String email = isNull( findValue( "email", appDataItm ) );


                                    // total_sent gates the whole user: the other nine counters are
                                    // read only when total_sent is present, not "Not Available"
                                    // and above zero, so a user with total_sent 0 adds nothing to
                                    // any total.
                                    String file = isNull( findValue( "total_sent", appDataItm ) );
                                    if( (file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase( "Not Available" ))) )
                                    {

                                        // parseInt throws on text such as "12.0" or on values
                                        // above 2147483647; the outer catch then ends the whole
                                        // run before writeToFile and before any measure is added.
                                        int count = Integer.parseInt( file );
                                        total_sent = total_sent + count;
                                        if (count > 0) {
                                            if (showNDD == -1) {
                                                // The row holds the running total_sent after adding
                                                // this user, not the user's own count: users with 3
                                                // and then 5 give rows ending ~!~3~!~ and ~!~8~!~.
                                                total_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + total_sent + "~!~" + reportDate);
                                            } else if (showNDD != 0 && total_sentdd.size() < showNDD) {
                                                total_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + total_sent + "~!~" + reportDate);
                                            }

                                            // Each of the nine sub-counters follows the same
                                            // steps: parse, add to its day total, and add a row
                                            // only when this user's count is non-zero and that
                                            // list is under its own cap. So the users in
                                            // p2p_sentdd can differ from those in total_sentdd.
                                            file = isNull(findValue("p2p_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                p2p_sent = p2p_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        p2p_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + p2p_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && p2p_sentdd.size() < showNDD) {
                                                        p2p_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + p2p_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("group_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                group_sent = group_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        group_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + group_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && group_sentdd.size() < showNDD) {
                                                        group_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + group_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            // text_sent is read before files_sent here but is
                                            // added after it in obtainedValues; the order of
                                            // reading has no effect because each counter has its
                                            // own variable.
                                            file = isNull(findValue("text_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                text_sent = text_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        text_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + text_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && text_sentdd.size() < showNDD) {
                                                        text_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + text_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("files_sent", appDataItm));

                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                files_sent = files_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        files_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + files_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && files_sentdd.size() < showNDD) {
                                                        files_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + files_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("images_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                images_sent = images_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        images_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + images_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && images_sentdd.size() < showNDD) {
                                                        images_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + images_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            // The JSON key "code_sippet_sent" must match the
                                            // response exactly; if the key differs, no value is
                                            // found and this counter stays at zero.
                                            file = isNull(findValue("code_sippet_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                code_sippet_sent = code_sippet_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        code_sippet_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + code_sippet_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && code_sippet_sentdd.size() < showNDD) {
                                                        code_sippet_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + code_sippet_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("giphys_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                giphys_sent = giphys_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        giphys_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + giphys_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && giphys_sentdd.size() < showNDD) {
                                                        giphys_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + giphys_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("audio_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                audio_sent = audio_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        audio_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + audio_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && audio_sentdd.size() < showNDD) {
                                                        audio_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + audio_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                            file = isNull(findValue("video_sent", appDataItm));
                                            if ((file != null) && (file.trim().length() > 0) && (!(file.equalsIgnoreCase("Not Available")))) {
                                                count = Integer.parseInt(file);
                                                video_sent = video_sent + count;
                                                if (count > 0) {
                                                    if (showNDD == -1) {
                                                        video_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + video_sent + "~!~" + reportDate);
                                                    } else if (showNDD != 0 && video_sentdd.size() < showNDD) {
                                                        video_sentdd.add(user_id + "~!~" + user_name + "~!~" + email + "~!~" + video_sent + "~!~" + reportDate);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Logged when a page's users array is empty; the loop then goes on to
                            // the next page.
                            System.err.println( "ZoomAPIChtMetsTest-->[" + reportingName + "] No data found for date " + reportDate );
                        }
                    }
                }
            }
            else
            {
                System.err.println( "ZoomAPIChtMetsTest-->[" + reportingName + "] No data found for date " + reportDate );
            }

            // Stores the report date under the same section and entity it was read from. This runs
            // even on an empty day, but not after an exception.
            writeToFile( readDataFile, "ZoomAPIReport", entity, reportDate );

            // Values are added by position in the order total, p2p, group, files, text, images,
            // code_sippet, giphys, audio, video; nothing else in this list says which value is
            // which.
            ArrayList obtainedValues = new ArrayList();

            // add the obtained values for each measure
            obtainedValues.add( new Double( total_sent ) );
            obtainedValues.add( new Double( p2p_sent ) );
            obtainedValues.add( new Double( group_sent ) );
            obtainedValues.add( new Double( files_sent ) );
            obtainedValues.add( new Double( text_sent ) );
            obtainedValues.add( new Double( images_sent ) );
            obtainedValues.add( new Double( code_sippet_sent ) );
            obtainedValues.add( new Double( giphys_sent ) );
            obtainedValues.add( new Double(audio_sent) );
            obtainedValues.add( new Double( video_sent ) );


            // One call hands over all ten totals together; a day with no users gives ten zeros.
            this.addNewMeasure( obtainedValues );
        }
        catch( Exception ex )
        {
            // Any exception in the pass ends up here, so a single bad counter value discards the
            // totals for every user in that run.
            System.err.println( "ZoomAPIChtMetsTest-->[" + reportingName + "] Exception occurred - " + ex );
            ex.printStackTrace();
        }
    }

}
