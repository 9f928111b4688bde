package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class tests the Connection Status by looking at MySQL status variables.
 * The returned values are, in order: Connections: Number of connection attempts
 * (successful or not) to MySQL Server; the current connection count;
 * Aborted_clients: Number of connections that were aborted because the client
 * died with out closing the connection properly; Aborted_connects: Number of
 * failed attempts to connect to the MySQL Server; Max_used_connections: The
 * maximum number of connections that have been in use simultaneously
 * 
 */
public class MySqlConnTest extends EGMySqlStatTest
{
    /**
     * -1 in all four fields marks that no baseline exists yet.
     */
    private double d_pConnections = -1.0D;
    
    private double d_pAborted_clients = -1.0D;
    
    private double d_pAborted_connects = -1.0D;
    
    private double d_pMax_used_connections = -1.0D;
    
    /**
     * Constructor - this is calling the parent EGMySqlStatTest constructor passing
     * up the parameters.
     * 
     * @param p_args
     *            String[]
     */
    public MySqlConnTest(String[] p_args)
    {
        super(p_args);
        // measureCount is passed back unchanged, so the count set up by the parent decides whether
        // the two extra max-connection measures are added.
        setMeasureCount(measureCount);
    }
    
    /**
     * This method is called on the specific implementation class. The measures
     * array list is constructed here.
     * 
     * @param p_ht_statistics
     *            Hashtable
     */
    @Override
    public void computeMeasures(Hashtable p_ht_statistics)
    {
        try
        {
            
            // Values are read by position: connections, current connections, aborted clients,
            // aborted connects and max used connections.
            ArrayList al_returnedMetrics = getMySqlStatusMeasures(targetHost, portNo,
                db, userName, password, "connTest", measurePeriod, isSSL,
                isVerifyCA, trustCertificate, trustCertificatePassword,
                keyCertificate, keyCertificatePassword, isAllowPublicKey);
            System.out.println("Returned Metrics : " + al_returnedMetrics);
            
            ArrayList al_measures = new ArrayList();
            if (al_returnedMetrics != null)
            {
                double l_Connections = ((Double)al_returnedMetrics.get(0)).doubleValue();
                
                double l_Current_connections = ((Double)al_returnedMetrics.get(1))
                    .doubleValue();
                
                double l_Aborted_clients = ((Double)al_returnedMetrics.get(2))
                    .doubleValue();
                
                double l_Aborted_connects = ((Double)al_returnedMetrics.get(3))
                    .doubleValue();
                
                double l_Max_used_connections = ((Double)al_returnedMetrics.get(4))
                    .doubleValue();
                
                // On the first sample only current connections has a real value; the measures that
                // need a previous sample get -5.
                if (d_pConnections == -1 && d_pAborted_clients == -1
                    && d_pAborted_connects == -1 && d_pMax_used_connections == -1)
                {
                    // first time
                    
                    al_measures.add(new Double(-5.0D)); // Measure 1 Connections per
                                                        // second
                    al_measures.add(new Double(l_Current_connections)); // Measure 2
                                                                        // current
                                                                        // connections
                    for (int i = 0; i < 3; i++)
                        al_measures.add(new Double(-5.0D)); // Measures 3-5 need a
                                                            // previous value
                    
                    d_pConnections = l_Connections;
                    d_pAborted_clients = l_Aborted_clients;
                    d_pAborted_connects = l_Aborted_connects;
                    d_pMax_used_connections = l_Max_used_connections;
                }
                else
                {
                    double connPerSec = -1.0D;
                    
                    // With no elapsed time connPerSec stays at -1, so a zero or negative interval
                    // reports -1 instead of dividing by zero.
                    if (timeSinceLastTest > 0)
                        connPerSec = (l_Connections - d_pConnections) / timeSinceLastTest;
                    
                    if (connPerSec >= 0)
                        al_measures.add(new Double(connPerSec));
                    else
                        al_measures.add(new Double(-1.0D));
                    
                    // ABSOLUTE VALUES MEASURED
                    al_measures.add(new Double(l_Current_connections));
                    
                    // Despite the name this is a raw delta per interval and is not divided by
                    // timeSinceLastTest.
                    double abortedClientsPerSec = l_Aborted_clients - d_pAborted_clients;
                    if (abortedClientsPerSec >= 0)
                        al_measures.add(new Double(abortedClientsPerSec));
                    else
                        al_measures.add(new Double(-1.0D));
                    
                    double abortedConnectsPerSec = l_Aborted_connects
                        - d_pAborted_connects;
                    if (abortedConnectsPerSec >= 0)
                        al_measures.add(new Double(abortedConnectsPerSec));
                    else
                        al_measures.add(new Double(-1.0D));
                    
                    // Max used connections is reported as an absolute value, not a delta.
                    al_measures.add(new Double(l_Max_used_connections));
                    
                    d_pConnections = l_Connections; // Storing Previous Connections
                    d_pAborted_clients = l_Aborted_clients; // Saving Previous
                    // Aborted_clients
                    d_pAborted_connects = l_Aborted_connects; // Saving Previous
                    // Aborted_connects
                    
                    d_pMax_used_connections = l_Max_used_connections; // Saving
                    // Previous
                    // Max_Used_Connections
                }
                
                // Adding one or more new measures
                
                if (measureCount > 5)
                {
                    // Only collected when more than five measures are set up; these two values are
                    // appended after the first five, on the first sample as well.
                    double maxConnections = collectMaxConnDet(targetHost, portNo);
                    double utilisation = -5.0D;
                    // Utilisation is a percentage, e.g. 30 current out of 150 max gives 20; it
                    // stays -5 when the max is not positive.
                    if (maxConnections > 0)
                        utilisation = (l_Current_connections / maxConnections) * 100;
                    
                    // MaxConnections
                    al_measures.add(new Double(maxConnections));
                    
                    // Percentage Utilised
                    al_measures.add(new Double(utilisation));
                }
                
                addNewMeasure(al_measures);
                al_measures = null;
                al_returnedMetrics = null;
            }
            else
            {
                // Clearing the baseline here makes the next good sample act as a first sample.
                d_pConnections = -1;
                d_pAborted_clients = -1;
                d_pAborted_connects = -1;
                d_pMax_used_connections = -1;
                // Fills measureCount entries with -1, so a failure reports as many values as a
                // success does.
                for (int i = 0; i < measureCount; i++)
                {
                    al_measures.add(new Double(-1.0D));
                }
                addNewMeasure(al_measures);
            }
        }
        catch (Exception e_General)
        {
            // Any exception, including a short list or a non-Double entry, is only printed, so no
            // measure is added for that run.
            e_General.printStackTrace();
        }
    }
}
