/*
 * Collects per-consumer fetch metrics from one or more JMX endpoints and records a list of nine
 * numbers for each consumer. The constructor turns the jvmPort setting into host:port strings in
 * consumerFetchPortAL. debugComputeMeasures walks that list, splits each entry into host and port,
 * and fetches a hashtable of consumer to metrics with getConsumerFetchMeasures. collectMBeanData
 * then reduces that to a hashtable of consumer to list. Each list is recorded under
 * host:port/consumer unless write_to_file is set, and an endpoint that returns nothing gets a
 * default list of -5 values instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KafkaConFetcTest extends KafkaBase 
{
	
	/**
	 * Filled once in the constructor and read on every debugComputeMeasures run. Each entry needs
	 * a colon, because the host/port split depends on it.
	 */
	ArrayList consumerFetchPortAL = new ArrayList();
    
    public KafkaConFetcTest(String args[])
    {
        super(args);
        
        String fs = methodNameTemplate("Constructer");
        
        try
        {
			printOut(fs+"Port to tokenize :"+jvmPort);
			
			// Example: jvmPort h1:9999,h2:9998 gives the two entries h1:9999 and h2:9998, kept
			// exactly as written.
			if(jvmPort.contains(":") && jvmPort.contains(",")) // if both ":" & "," are available
			{
				StringTokenizer strToken = new StringTokenizer(jvmPort,",");
				while(strToken.hasMoreTokens())
				{
					consumerFetchPortAL.add(strToken.nextToken()+"");
				}
				
				if(deep_debug)
					printOut(fs+" JMX Host:Port :"+consumerFetchPortAL);
			}
			else if(jvmPort.contains(":") && !jvmPort.contains(",")) // if only ":" is available
			{
				// With a colon but no comma, the tokenizer yields the whole string once, so the
				// single host:port is kept as given.
				StringTokenizer strToken = new StringTokenizer(jvmPort,",");
				while(strToken.hasMoreTokens())
				{
					consumerFetchPortAL.add(strToken.nextToken()+"");
				}
				if(deep_debug)
					printOut(fs+" JMX Host:Port :"+consumerFetchPortAL);
			}
			else if(jvmPort.contains(",")) // if only "," is available
			{
				// Bare ports are joined to targetHost. With targetHost h and jvmPort 9999,9998,
				// the entries are h:9999 and h:9998.
				StringTokenizer strToken = new StringTokenizer(jvmPort,",");
				while(strToken.hasMoreTokens())
				{
					consumerFetchPortAL.add(targetHost+":"+strToken.nextToken());
				}
				
				if(deep_debug)
					printOut(fs+" JMX Host:Port :"+consumerFetchPortAL);
			}
			else
			{
				// With neither separator, jvmPort is a single port, giving the one entry
				// targetHost:jvmPort.
				consumerFetchPortAL.add(targetHost+":"+jvmPort);
				
				if(deep_debug)
					printOut(fs+" JMX Host:Port :"+consumerFetchPortAL);
			}
        }
        catch(Exception e)
        {
			// A failure here is only logged, so the list may be partly filled or empty. An empty
			// list makes debugComputeMeasures do nothing.
			printOut(fs+"while tokenizing Ports, Error Occured :"+e);
		}
    }

    /**
     * Ignores its argument and forwards the inherited params with write_to_file false.
     */
    public void computeMeasures(Hashtable params)
    {
        debugComputeMeasures(super.params, false);
    }

    /**
     * Endpoints are processed one after another in list order. Nothing here catches exceptions, so
     * one that is thrown for an endpoint ends the run for the endpoints after it.
     */
    public void debugComputeMeasures(Hashtable params, boolean write_to_file)
    {
        String fs = methodNameTemplate("debugComputeMeasures");
        
        String consumerName             = "";
        String consumerMeasureName      = "";
        String hostNPort                = "";
		String jHost                    = "";
		String jPort                    = "";
		
        ArrayList MeasureArrayList =  new ArrayList();

        Hashtable consumerFetchMeasuresHT = new Hashtable();
        Hashtable cloudwatchMeasuresHT = new Hashtable();
        Hashtable measureHT = new Hashtable();
        
        for(int i=0;i<consumerFetchPortAL.size();i++)
        {
			hostNPort = consumerFetchPortAL.get(i)+"";
			
			// The split is at the first colon, so h:9999 gives jHost h and jPort 9999. For an
			// entry without a colon, indexOf returns -1 and substring throws.
			jHost = hostNPort.substring(0, hostNPort.indexOf(":"));
			jPort = hostNPort.substring(hostNPort.indexOf(":")+1);
			
			printOut(fs+"***********jHost:"+jHost+" , jPort:"+jPort+"***********");
			
			
			consumerFetchMeasuresHT = getConsumerFetchMeasures(jHost,jPort);
			printOut(fs+"consumerValueHT:"+consumerFetchMeasuresHT);
			
			// Only a non-empty endpoint result goes to collectMBeanData, and an empty one takes
			// the default branch below.
			if(!isHashtableNull(consumerFetchMeasuresHT))
			{
				measureHT = collectMBeanData(consumerFetchMeasuresHT);
				if(deep_debug)
				printOut(fs+"measureHT:"+measureHT);
				
				if(!isHashtableNull(measureHT))// print only if measureHT has content
				{
					Enumeration consumerEnum = measureHT.keys();
					
					if(consumerEnum!=null && consumerEnum.hasMoreElements())
					{
						
						while(consumerEnum!=null && consumerEnum.hasMoreElements()) 
						{
							consumerName  = (String)consumerEnum.nextElement();
							// The measure name ties each list to its endpoint and consumer, for
							// example h:9999/consumer-1, so the same consumer seen on two
							// endpoints gets two distinct names.
							consumerMeasureName    = jHost+":"+jPort+"/"+consumerName;
							MeasureArrayList = (ArrayList)measureHT.get(consumerName);
							
							if(!write_to_file)
							{
								addNewMeasure(consumerMeasureName,MeasureArrayList);
							}
							printOut(fs+" info :"+consumerMeasureName+" : MeasureArrayList :"+MeasureArrayList);
						}
						
					}
				}
				else
				{
					printOut(fs+" Measures from the CloudwatchMeasureHT is null ");
				}
				
				
			}
			else
			{
				printOut(fs+" Measures for the AWS DynamoDB Topic test is null or not available,Assigning default value ");
				// setDefaultValue is asked for measureCount entries of -5. Unlike the per-consumer
				// lists above, this list is added without a measure name.
				MeasureArrayList = setDefaultValue(measureCount, -5);				

				if(!write_to_file)
				{
					addNewMeasure(MeasureArrayList);
				}
				printOut(fs+"Default MeasureArrayList :"+MeasureArrayList);
			}
		}
    }

    /**
     * The input maps each consumer name to a hashtable of metric name to value. The output maps
     * the same consumer names to lists of nine Doubles, in this order: bytes consumed rate, fetch
     * latency avg, fetch rate, fetch size avg, fetch throttle time avg, records consumed rate,
     * records lag max, records lead min, records per request avg. Input that isHashtableNull
     * rejects yields an empty hashtable.
     */
    public Hashtable collectMBeanData(Hashtable consumerFetchMeasureHT)
    {

        String fs = methodNameTemplate("collectMBeanData");
		
		//initialize variables to persist Measure values

		String BytesConsumedRate                         = "";
		String BytesConsumedTotal                        = "";
		String FetchLatencyAvg                           = "";
		String FetchLatencyMax                           = "";
		String FetchRate                                 = "";
		String FetchSizeAvg                              = "";
		String FetchSizeMax                              = "";
		String FetchThrottleTimeAvg                      = "";
		String FetchThrottleTimeMax                      = "";
		String FetchTotal                                = "";
		String RecordsConsumedRate                       = "";
		String RecordsConsumedTotal                      = "";
		String RecordsLagMax                             = "";
		String RecordsLeadMin                            = "";
		String RecordsPerRequestAvg                      = "";


        //By deafult Initialize all measures to -5

        double BytesConsumedRateDbl                      = -5;
        double BytesConsumedTotalDbl                     = -5;
        double FetchLatencyAvgDbl                        = -5;
        double FetchLatencyMaxDbl                        = -5;
        double FetchRateDbl                              = -5;
        double FetchSizeAvgDbl                           = -5;
        double FetchSizeMaxDbl                           = -5;
        double FetchThrottleTimeAvgDbl                   = -5;
        double FetchThrottleTimeMaxDbl                   = -5;
        double FetchTotalDbl                             = -5;        
        double RecordsConsumedRateDbl                    = -5;
        double RecordsConsumedTotalDbl                   = -5;
        double RecordsLagMaxDbl                          = -5;
        double RecordsLeadMinDbl                         = -5;
        double RecordsPerRequestAvgDbl                   = -5;

        ArrayList MeasureArrayList          =   new ArrayList();
        Hashtable measuresHT                =   new Hashtable();
        Hashtable keyMeasuresHT          =   new Hashtable();
        

        if(!isHashtableNull(consumerFetchMeasureHT))
        {

                Enumeration consumerEnumeration= consumerFetchMeasureHT.keys();
            
            
			
			if(consumerEnumeration!=null && consumerEnumeration.hasMoreElements())
            {
				while((consumerEnumeration != null) && consumerEnumeration.hasMoreElements())
				{
					String consumerName = ""+consumerEnumeration.nextElement().toString();
					printOut(fs+"Consumer Info    :"+consumerName);
					
					// The cast assumes each value of the input is itself a Hashtable.
					Hashtable ht = (Hashtable) consumerFetchMeasureHT.get(consumerName);
					
					
					if(!isHashtableNull(ht))
					{
			
						Enumeration enumerator = ht.keys();
						
						if((enumerator!=null) && enumerator.hasMoreElements())
						{
							//Take metric name one at a time and get the value for that metric name
							while((enumerator != null)&& enumerator.hasMoreElements()) 
							{
								MeasureArrayList  =   new ArrayList();
								
								String metricName = ""+enumerator.nextElement().toString();
								// Concatenating with the empty string turns a null value into the
								// text null instead of throwing, and NaN in any case becomes -5.
								String metricValue = "" +ht.get(metricName);
								if(metricValue.equalsIgnoreCase("NaN"))
									metricValue = "-5";
								
								// Metric names match exactly but ignoring case. Each match stores
								// the value, and continue skips the remaining tests.
								if(metricName.equalsIgnoreCase("bytes-consumed-rate"))
								{
									BytesConsumedRate = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("bytes-consumed-total"))
								{
									BytesConsumedTotal = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-latency-avg"))
								{
									FetchLatencyAvg = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-latency-max"))
								{
									FetchLatencyMax = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-rate"))
								{
									FetchRate = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-size-avg"))
								{
									FetchSizeAvg = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-size-max"))
								{
									FetchSizeMax = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-throttle-time-avg"))
								{
									FetchThrottleTimeAvg = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-throttle-time-max"))
								{
									FetchThrottleTimeMax = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("fetch-total"))
								{
									FetchTotal = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("records-consumed-rate"))
								{
									RecordsConsumedRate = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("records-consumed-total"))
								{
									RecordsConsumedTotal = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("records-lag-max"))
								{
									RecordsLagMax = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("records-lead-min"))
								{
									RecordsLeadMin = metricValue;
									continue;
								}
								if(metricName.equalsIgnoreCase("records-per-request-avg"))
								{
									RecordsPerRequestAvg = metricValue;
									continue;
								}
							}
						}
						
						printOut(fs+"BytesConsumedRate     :"+BytesConsumedRate    );
						printOut(fs+"BytesConsumedTotal    :"+BytesConsumedTotal    );
						printOut(fs+"FetchLatencyAvg       :"+FetchLatencyAvg         );
						printOut(fs+"FetchLatencyMax       :"+FetchLatencyMax         );
						printOut(fs+"FetchRate             :"+FetchRate               );
						printOut(fs+"FetchSizeAvg          :"+FetchSizeAvg            );
						printOut(fs+"FetchSizeMax          :"+FetchSizeMax            );
						printOut(fs+"FetchThrottleTimeAvg  :"+FetchThrottleTimeAvg    );
						printOut(fs+"FetchThrottleTimeMax  :"+FetchThrottleTimeMax    );
						printOut(fs+"FetchTotal            :"+FetchTotal              );
						printOut(fs+"RecordsConsumedRate   :"+RecordsConsumedRate     );   
						printOut(fs+"RecordsConsumedTotal  :"+RecordsConsumedTotal    );
						printOut(fs+"RecordsLagMax         :"+RecordsLagMax           );
						printOut(fs+"RecordsLeadMin        :"+RecordsLeadMin          );
						printOut(fs+"RecordsPerRequestAvg  :"+RecordsPerRequestAvg    );              
						 

						BytesConsumedRateDbl       =   convertToDouble(BytesConsumedRate    );
						FetchLatencyAvgDbl         =   convertToDouble(FetchLatencyAvg      );
						FetchRateDbl               =   convertToDouble(FetchRate            );
						FetchSizeAvgDbl            =   convertToDouble(FetchSizeAvg         );                  
						FetchThrottleTimeAvgDbl    =   convertToDouble(FetchThrottleTimeAvg );
						RecordsConsumedRateDbl     =   convertToDouble(RecordsConsumedRate  );
						RecordsLagMaxDbl           =   convertToDouble(RecordsLagMax        );
						RecordsLeadMinDbl          =   convertToDouble(RecordsLeadMin       );
						RecordsPerRequestAvgDbl    =   convertToDouble(RecordsPerRequestAvg );
						
						//converting Milliseconds to seconds in measure fetch-throttle-time-avg 
						FetchThrottleTimeAvgDbl = convertMillisecondsToSeconds(FetchThrottleTimeAvgDbl);

						//converting bytes to mb in measure bytes-consumed-rate 
						BytesConsumedRateDbl = getCalculatedSize(BytesConsumedRateDbl,"byte","MB");

						// Both unit conversions act on the already parsed doubles, so a -5 that
						// came from NaN passes through them too. The add order then fixes each
						// value's position in the consumer's list and must stay aligned with the
						// measure order.
						MeasureArrayList.add(new Double(BytesConsumedRateDbl));
						MeasureArrayList.add(new Double(FetchLatencyAvgDbl));
						MeasureArrayList.add(new Double(FetchRateDbl));
						MeasureArrayList.add(new Double(FetchSizeAvgDbl));
						MeasureArrayList.add(new Double(FetchThrottleTimeAvgDbl));
						MeasureArrayList.add(new Double(RecordsConsumedRateDbl));
						MeasureArrayList.add(new Double(RecordsLagMaxDbl));
						MeasureArrayList.add(new Double(RecordsLeadMinDbl));
						MeasureArrayList.add(new Double(RecordsPerRequestAvgDbl));                    
					}
					// put array-list in consumer-level HT
					keyMeasuresHT.put(consumerName,MeasureArrayList);
				}
				
			}
        }
        else
		{
			printOut(fs+" Mbean data is null or not available ,So returning Null ");
		}
        printOut(fs+"Collected Mbean data :"+MeasureArrayList);
        // keyMeasuresHT is empty when the input was unusable, and the log line above shows only
        // the list built last.
        return keyMeasuresHT;
    }

    public static void main(String args[])
    {
		// write_to_file true runs the full collection and logging path without calling
		// addNewMeasure, and the hashtable argument is not read.
		Hashtable emptyHT = new Hashtable();
		KafkaConFetcTest obj = new KafkaConFetcTest(args);
		obj.debugComputeMeasures(emptyHT,true);
	}
}
