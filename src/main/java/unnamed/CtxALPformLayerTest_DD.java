/*
 * Turns the per-revision rows that CtxALPformLayerTest stored in platformLayerDDHash into detail
 * lines for one layer, then uploads them. Status_dd picks the layer by cycleId and joins the 17
 * fields of each row with fieldSep. It adds each line with addLine and calls uploadResults
 * afterwards.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALPformLayerTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public CtxALPformLayerTest_DD( String _unitname ) {
		super(_unitname);
	}
	
	public void Status_dd(	String duId,		String entityName, 	String sbiDir,
							String rptGrp,		String cluster,		String extraInfo,
							String cycleId,
							String extraCount1, String extraCount2, String extraVer,
							EgTest test ) {
		
		CtxALPformLayerTest myTestObj = (CtxALPformLayerTest)test;
		
		try {
			
			String sName = cycleId;
			// The cycle id names the layer, optionally prefixed with '+': '+Office' and 'Office'
			// both look up the key 'Office'.
			if ( cycleId.startsWith("+") ) 
				sName = cycleId.substring ( 1, cycleId.length() );			
			
			Hashtable templateDDHash = myTestObj.platformLayerDDHash;      
			if (templateDDHash == null || templateDDHash.size() == 0)
				return;
			
			ArrayList platformLayerList = (ArrayList) templateDDHash.get( sName );
			
			if ( platformLayerList == null || platformLayerList.size() == 0 )
				return;
			
			int nCnt = platformLayerList.size();
			for ( int i=0; i<nCnt; i++ ){
				
				// Rows with fewer than 17 entries are skipped, since indices 0 to 16 are read
				// below.
				ArrayList param = (ArrayList) platformLayerList.get( i );
				if ( param == null || param.size() < 17 )
					continue;
				
				String layerName 				= (String) param.get(0);
				String layerState 				= (String) param.get(1);				
				String layerDescription 		= (String) param.get(2);
				String osLayerName 				= (String) param.get(3);
				String platformUsing 			= (String) param.get(4);
				String revisionDescription 		= (String) param.get(5);
				String osAndRevision 			= (String) param.get(6);				
				String imported 				= (String) param.get(7);
				String elasticLayerability 		= (String) param.get(8);
				// Entries 9 and 10 are Doubles in GB, so toString gives text such as '2.0'.
				String revisionSizeMb 			= (param.get(9)).toString();
				String revisionDiskSizeMb 		= (param.get(10)).toString();
				
				String hypervisorPlatform 		= (String) param.get(11);
				String provisioningPlatform 	= (String) param.get(12);
				String brokerPlatform 			= (String) param.get(13);				
				
				String dateCreated 				= (String) param.get(14);
				String whoLastEdited 			= (String) param.get(15);
				String layerId 					= (String) param.get(16);
				
				// Fields are joined in index order 0 to 16 with fieldSep between each, giving 17
				// fields per line.
				String strRowStats = layerName + fieldSep +	layerState + fieldSep + layerDescription +  												  
								fieldSep + osLayerName + fieldSep + platformUsing + fieldSep + revisionDescription +
								fieldSep + osAndRevision + fieldSep + imported + fieldSep + elasticLayerability +
								fieldSep + revisionSizeMb + fieldSep + revisionDiskSizeMb + 
								fieldSep + hypervisorPlatform + fieldSep + provisioningPlatform + fieldSep + brokerPlatform +
								fieldSep + dateCreated + fieldSep + whoLastEdited + fieldSep + layerId ;
				addLine( strRowStats );
			}
		}
		catch( Exception e ) {
			System.out.println( "[CtxALPformLayerTest_DD] Exception occured :" + e.getMessage() );
			String stack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxALPformLayerTest_DD", stack);
			
			e.printStackTrace();
		}
		
		try{
			// Reached only if the block above did not return early because the map was empty or
			// held no rows for this layer. An exception while building lines still falls through
			// to here.
			uploadStatus = uploadResults(duId, entityName, rptGrp, cluster, extraInfo, cycleId, extraCount1, extraCount2, extraVer);
			if( uploadStatus == false ){
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
}
