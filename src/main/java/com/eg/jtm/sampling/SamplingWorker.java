/*
 * Runs one of two background loops on the shared SamplingController, chosen by the constructor
 * flag. The analyzer loop takes raw sampling data from the controller, builds a call tree from its
 * stack samples with StackTraceAnalyzer, and hands non-empty results back to the controller. The
 * result loop takes those finished results and sends each one to the manager as a database-insert
 * action. Both loops keep going while the inherited runThis flag stays set, and run() sets the log
 * prefix before it enters either loop.
 */
package com.eg.jtm.sampling;

import com.eg.apm.DataTransmitter;
import com.eg.apm.JavaBTMOffloadLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class SamplingWorker extends BaseWorker {
	/**
	 * When true, run() takes the analyzer role; otherwise it takes the result-sending role.
	 */
	private boolean  sampleAnalyzer = false;
	
	private static final String FINAL_SERVLET_COM_EG_APM_APM_ACTION_SERVLET = "/final/servlet/com.eg.apm.APMActionServlet";
	
	public SamplingWorker( boolean sampleAnalyzer ) {
		this.sampleAnalyzer = sampleAnalyzer;
	}
	
	private void doAnalyze( SamplingController samplingController ) {
		do {
			try {
				JavaBTMOffloadLogger.btmOffLoadLogger.trace( "{} runThis : {}", loggerDispStr, this.runThis ) ;
				
				while ( this.runThis ) {
					
					SamplingData samplingSourceData = samplingController.getSamplingSourceData();
					
					// Slash-separated names are turned into dot-separated ones, e.g. "com/a/B"
					// becomes "com.a.B", so the base method matches class names the way stack
					// frames report them; a null base method is passed on unchanged.
					String analyzeBaseMethod = samplingSourceData.getBaseMethod();
					ArrayList<Sample> filteredSampleList = samplingSourceData.getSampleList();
					if( null != analyzeBaseMethod ) {
						analyzeBaseMethod = analyzeBaseMethod.replaceAll( "/", "." );						
					}
					
					// A failure while analyzing one item is logged here and the loop moves on to
					// the next item, so one bad sample set does not stop the worker.
					try {
						StackTraceAnalyzer stackTraceAnalyzer = new StackTraceAnalyzer( filteredSampleList, analyzeBaseMethod );
						stackTraceAnalyzer.analyze( samplingController.getFilter() );
						LinkedList<ArrayList> callTreeData = stackTraceAnalyzer.getCallTreeData() ;
						
						// Only items with at least one call tree row go on to the result side;
						// empty ones are dropped after logging.
						if ( callTreeData.size() > 0 ) {
							samplingSourceData.setCallTreeData( callTreeData );
							samplingController.addResultData( samplingSourceData );
						} else {
							JavaBTMOffloadLogger.btmOffLoadLogger.error( "{} No callgraph data available in the list, therefore stopped the sending of data to next queue for further process", loggerDispStr ) ;
						}						
					} catch (Exception e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.error( "{} Problem occurred while analyzing samples {}", loggerDispStr, e ) ;
					}
					// sleep briefly and continue to the next process
					this.sleep( 1 ) ; 
				}			
			} catch (Exception e) {
				// An exception that escapes the inner loop ends the worker, because break leaves
				// the do-while whatever runThis holds.
				JavaBTMOffloadLogger.btmOffLoadLogger.warn( "{} Exception occured in the worker thread {}", loggerDispStr, e ) ;
				break ;
			}
			
			this.sleep( 100 ) ;			
		} while ( this.runThis );

	}
	
	public void handleResult( SamplingController samplingController ) {		
		do {
			try {
				JavaBTMOffloadLogger.btmOffLoadLogger.trace( "{} runThis : {}", loggerDispStr, this.runThis ) ;
				
				while ( this.runThis ) {
					try {
						SamplingData samplingResultedData = samplingController.getSamplingResultData();					
						// A null result is skipped, so nothing is sent on that pass.
						if( null != samplingResultedData ) {
							// The call tree, GUID and node order travel under fixed keys, and this
							// map is nested under the action name as the single entry of the event
							// map sent to the servlet path.
							HashMap<String, Object> params = new HashMap<String, Object>();
							
							params.put( "analyzedSample", samplingResultedData.getCallTreeData() ) ;
							params.put( "GUID", samplingResultedData.getGuidString() ) ;
							
							params.put( "nodeOrder", samplingResultedData.getNodeOrder() ) ;
							
							HashMap<String, Object> eventData = new HashMap<String, Object>() ;
							eventData.put( "SamplingCallGraphDataDBInsertAction", params ) ;
							DataTransmitter.getInstance().transmitDataToManager( FINAL_SERVLET_COM_EG_APM_APM_ACTION_SERVLET, eventData ) ;
						}
					} catch ( Exception e) {
						// exceptions while sending are ignored
					}
					
					// sleep briefly and continue to the next process
					this.sleep( 1 ) ; 
				}			
			} catch ( Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn( "{} Error occured while sending the analyzed stacktrace callgraph to the  {}", loggerDispStr, e ) ;
				break ;
			}
			
			this.sleep( 100 ) ;			
		} while ( this.runThis );
	}
	
	public void run() {
		// The thread name and id go into the log prefix so lines from several workers can be told
		// apart.
		String threadName = Thread.currentThread().getName() + ", id " + Thread.currentThread().getId() ;
		SamplingController samplingController = SamplingController.getInstance() ;
		if( this.sampleAnalyzer ) {
			this.loggerDispStr = "[SamplingAnalyzer] ["+threadName+"]" ;
			doAnalyze( samplingController )  ;			
		} else {
			this.loggerDispStr = "[SamplingResult] ["+threadName+"]" ;			
			handleResult( samplingController ) ;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.warn( "{} Exiting worker thread - runThis : {}", loggerDispStr, this.runThis ) ;
	}

}
