/*
 * Turns an ordered list of stack samples into call-tree rows with time figures. sample() walks
 * each stack from its outermost frame to its innermost and keeps the frames the filter accepts,
 * plus the innermost frame. Each kept frame becomes a child of the frame kept before it in the
 * same stack, and nodes are keyed by method, an occurrence counter and the line numbers of the
 * outer frames. The gap between consecutive sample start times is charged to each kept frame, as
 * self time for the innermost frame and parent time for the rest. getCallTreeData() must be called
 * after analyze(); it flattens the tree into rows using the accumulated total time.
 */
package com.eg.jtm.sampling;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class StackTraceAnalyzer {
	
	private ArrayList<Sample> sampleList ;
	private String baseMethod ;
	/**
	 * Sum of all sample gaps so far. A node gets it as its start time when first charged, and
	 * every row receives it at output.
	 */
	private long totalTime = 0  ;
	/**
	 * Goes up by one for each node created, so call orders run 1, 2, 3 in creation order across
	 * the whole tree.
	 */
	private int callOrder = 0 ; 
	
	/**
	 * Next stack order for a root node; roots get "0", "1", "2" in creation order.
	 */
	int initialStackOrder = 0;
	
	/**
	 * Holds the root nodes in insertion order; deeper nodes live in each node's childMethods map.
	 */
	private LinkedHashMap<String, SamplingMethodInfo> methodInfoMainMap = new LinkedHashMap<String, SamplingMethodInfo>();
	/**
	 * Keyed by the frame's full toString(), which includes the line number, so the same method
	 * called from different lines is counted separately.
	 */
	private HashMap<String, Integer> uniqueMethodNameCountMap = new HashMap<String, Integer>() ;
	
	public static final String loggerDispStr = "[StackTraceAnalyzer]" ;
	
	public StackTraceAnalyzer( ArrayList<Sample> sampleList, String baseMethod ) {
		this.sampleList = sampleList ;
		this.baseMethod = baseMethod ;
	}
	
	public void analyze( SamplingFilter samplingFilter  ) {
		// A null or empty list leaves the tree empty, and getCallTreeData() then returns an empty
		// list.
		if ( null != this.sampleList && this.sampleList.size() > 0 ) {
			sample( samplingFilter );
		}		
	}
	
	private void sample( SamplingFilter samplingFilter ) {

		Sample previousSample = null ; 
		
		Sample nextSample;
		for ( int sInd=0; sInd< this.sampleList.size(); sInd++ ) {
			Sample sample = this.sampleList.get( sInd );
			nextSample = null;
			if( sInd < ( this.sampleList.size() -1 ) ) {
				nextSample = this.sampleList.get( sInd+1 );
			}
			
			// The first sample gets 0 and later ones get their start minus the previous start;
			// e.g. starts 100, 130 and 175 give gaps 0, 30 and 45 and a total of 75.
			long intervalPeriod = getIntervalPeriod(previousSample, sample);
			
			this.totalTime += intervalPeriod;
			
			StackTraceElement[] stackTraceElements = sample.getStackTraceElement();
			
			StringBuilder subUniqueMethodName = new StringBuilder();
			boolean doesNextContainSimilarMethods = false;
			
			StackTraceElement[] nextStackTraceElements = null;
			// Index into the next sample's stack at the same depth from the bottom as
			// stElementInd; it drops by one per frame.
			int nseMaxIndex = -1;
			
			if( null != nextSample ) {
				nextStackTraceElements = nextSample.getStackTraceElement();
				nseMaxIndex = nextStackTraceElements.length-1;
			}
			
			samplingFilter.doneBaseMethodVisited();

			// Reset for each sample, so the first kept frame of each stack attaches at root level.
			SamplingMethodInfo methodInfo = null;
			
			// Runs from index length-1, the outermost frame, down to 0, the innermost, so callers
			// are seen before their callees.
			for( int stElementInd=stackTraceElements.length-1; stElementInd>=0; stElementInd-- ) {
				
				StackTraceElement stElement = stackTraceElements[stElementInd];
				
				String methodName = stElement.getClassName()+"#"+ stElement.getMethodName();
				
				// Once set, the flag stays true for the rest of this stack: every frame from the
				// first depth where this stack and the next differ is treated as ending with this
				// sample. It is also true when there is no next sample or when the next stack is
				// shorter.
				if( !doesNextContainSimilarMethods ) {
					if( null != nextSample && -1  != nseMaxIndex ) {
						if( nseMaxIndex > -1 ) {
							doesNextContainSimilarMethods = doesNextSampleContainsSameMethod( stElement, nextStackTraceElements[nseMaxIndex] );
						} 
					} else {
						doesNextContainSimilarMethods = true;
					}
				}
				
				// While the flag is false the counter stays put, so the next sample reuses the
				// same key and adds time to the same node. Once it is true the counter moves on,
				// and the next occurrence gets a new node.
				Integer methodNameCount = getUniqueMethodNameCount( stElement.toString(), doesNextContainSimilarMethods );
				
				StringBuilder uniqueMethodName = new StringBuilder();
				uniqueMethodName.append( methodName ).append( methodNameCount ).append( subUniqueMethodName.toString() );
								
				subUniqueMethodName.append( stElement.getLineNumber() );

				// The innermost frame is always kept, even when the filter rejects it, so every
				// sample's time lands on some node.
				if( ( samplingFilter.filter( baseMethod, stElement ) ) || ( stElementInd == 0 ) ) {
					// Passing the last kept node as the parent chains the kept frames into one
					// path; frames the filter skips are left out of it.
					methodInfo = getMethodInfo( uniqueMethodName.toString(), methodInfo );
					updateMethodInfoData( intervalPeriod, methodInfo, stElementInd, methodName );
				}
				nseMaxIndex--;
			}
					
			previousSample = sample ;
		}		
	}
	
	// returns the count before it is incremented
	private int getUniqueMethodNameCount( String methodName, boolean cEqualToMaxIndex ) {
		
		// The first sighting stores and returns 1 whatever the flag. Later calls return the stored
		// count and bump it only when the flag is true; e.g. calls with flags false, true, false
		// return 1, 1, 2.
		if( null == this.uniqueMethodNameCountMap.get( methodName ) ) {
			this.uniqueMethodNameCountMap.put( methodName, 1 );
		} else {
			int value = this.uniqueMethodNameCountMap.get( methodName );
			if( cEqualToMaxIndex ) {
				this.uniqueMethodNameCountMap.put( methodName, value+1 );
			}
			return value;
		}
		
		return this.uniqueMethodNameCountMap.get( methodName );
	}
	
	private static Object processInputFile( String inputFile ) {
		Object sampleObject = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream( inputFile );
		} catch (FileNotFoundException e) {
			System.err.println("FileNotFoundException while reading the sample file");
			return null;
		}
		ObjectInputStream objInputStream;
		try {
			objInputStream = new ObjectInputStream( fis );
		} catch (IOException e) {
			System.err.println("IOException while reading the sample file. File may not be a valid serialized object file or a corrupted file");
			return null;
		}
		try {
			sampleObject = objInputStream.readObject();
		} catch (ClassNotFoundException e) {
			System.err.println("Class of a sample object cannot be found");
		} catch (IOException e) {
			System.err.println("IOException while reading the sample object");
		}
		return sampleObject;
	}
	
	private boolean doesNextSampleContainsSameMethod( StackTraceElement stElement, StackTraceElement nextStackTraceElements ) {
		String methodName = getFMNString( stElement ) ;
		String nextMethodName = getFMNString( nextStackTraceElements );		
						
		// Returns true when the two frames name different methods and false when they match; line
		// numbers are not compared.
		return methodName.equals( nextMethodName ) ? false : true;
	}

	private void updateMethodInfoData( long period, SamplingMethodInfo methodInfo, int stElementInd, String methodName ) {
		// Index 0 is the innermost frame, the one running when the sample was taken, so only it
		// gains self time.
		if( stElementInd == 0 ) {
			methodInfo.setSelftime( methodInfo.getSelftime() + period );
		} else {
			methodInfo.setParenttime( methodInfo.getParenttime() + period );
		}
		// The start time is fixed at the first charge, to the running total including this gap;
		// later charges leave it alone.
		if ( methodInfo.getStarttime() == -1 ) {
			methodInfo.setStarttime( this.totalTime ) ;
		}
		methodInfo.setMethodName( methodName );
	}
	
	private long getIntervalPeriod( Sample previousSample, Sample sample ) {
		long intervalPeriod = 0;
		if( previousSample != null )
		{
			long prevTime = previousSample.getSampleStartTime();
			long currTime = sample.getSampleStartTime();
			intervalPeriod = (currTime - prevTime);
		}
		return intervalPeriod;
	}
	
	public LinkedList<ArrayList> getCallTreeData() {
		LinkedList<ArrayList> list = new LinkedList<ArrayList>();
		
		Set<Map.Entry<String,SamplingMethodInfo>> values = this.methodInfoMainMap.entrySet();
		@SuppressWarnings("all")
		ArrayList<Map.Entry<String,SamplingMethodInfo>> alist = new ArrayList(values);
		// All root rows come first, in insertion order, before any child rows.
		for (Iterator iterator = alist.iterator(); iterator.hasNext();) {
			Map.Entry<String, SamplingMethodInfo> methodInfoEntry = (Map.Entry<String, SamplingMethodInfo>) iterator.next() ;
			SamplingMethodInfo methodInfo = methodInfoEntry.getValue() ;
			
			ArrayList singleRow = methodInfo.getSingleRowDetails( this.totalTime ) ;					
			list.add( singleRow ) ;
		}
	
		// Traversing for child Methods if any
	
		for( Map.Entry<String,SamplingMethodInfo> entry : values ) {
			SamplingMethodInfo methodInfo = entry.getValue() ;
			traverse( methodInfo, list );
		}
		
		return list;
	}
	
	private SamplingMethodInfo getMethodInfo( String uniqueMethodName, SamplingMethodInfo methodInfo ) {
		
		// The value looked up here is not used further; the lookup that counts is below.
		SamplingMethodInfo selectedMethodInfo = this.methodInfoMainMap.get( uniqueMethodName ) ;
		
		LinkedHashMap<String, SamplingMethodInfo> tmpMethodInfoMap = this.methodInfoMainMap ;
		if ( methodInfo != null ) {
			tmpMethodInfoMap = methodInfo.childMethods ;
		}
		
		// Searches the parent's children, or the roots when there is no parent, so the same key
		// under different parents gives separate nodes.
		SamplingMethodInfo newMethodInfo = tmpMethodInfoMap.get( uniqueMethodName ) ;
		
		if ( newMethodInfo == null ) {
			newMethodInfo = new SamplingMethodInfo() ;
			if ( methodInfo == null ) {
				newMethodInfo.setStackOrder( ( this.initialStackOrder++ ) + "");
			} else {
				// A child's order is its parent's order plus the number of children the parent
				// already has; e.g. the third child of "1" becomes "1.2".
				newMethodInfo.setStackOrder( methodInfo.getStackOrder() + "." + methodInfo.childMethods.size() );
			}
			
			newMethodInfo.setCallOrder( ( ++this.callOrder ) ) ;
			
			tmpMethodInfoMap.put( uniqueMethodName, newMethodInfo ) ;
		}
		
		return newMethodInfo ;
	}	
	
	private String getFMNString( StackTraceElement stElement ) {
		return stElement.getClassName()+ "." + stElement.getMethodName();		
	}
	
	
	public LinkedList<ArrayList> traverse( SamplingMethodInfo samplingMethodInfo, LinkedList<ArrayList> list ) {
		if( samplingMethodInfo.childMethods.size() > 0 ) {
			
			Set<Map.Entry<String,SamplingMethodInfo>> cvalues = samplingMethodInfo.childMethods.entrySet() ;
			@SuppressWarnings("all")
			ArrayList<Map.Entry<String,SamplingMethodInfo>> alist = new ArrayList( cvalues ) ;
			// Children are emitted newest first.
			Collections.reverse( alist );			
			
			for (Iterator iterator = alist.iterator(); iterator.hasNext();) {
				Map.Entry<String, SamplingMethodInfo> entry = (Map.Entry<String, SamplingMethodInfo>) iterator.next();
				SamplingMethodInfo childMethodInfo = entry.getValue() ;
				ArrayList childSingleRow = childMethodInfo.getSingleRowDetails( this.totalTime ) ;
				list.add( childSingleRow ) ;
			}
			
			// Rows for all of a node's children are added before any grandchild rows, and then
			// each child's subtree follows in the same reversed order.
			for (Iterator iterator = alist.iterator(); iterator.hasNext();) {
				Map.Entry<String, SamplingMethodInfo> entry = (Map.Entry<String, SamplingMethodInfo>) iterator.next();
				SamplingMethodInfo childMethodInfo = entry.getValue() ;
				list = traverse( childMethodInfo, list );				
			}
	
		}
		// Returns the same list it was given, after appending to it.
		return list;
	}

}
