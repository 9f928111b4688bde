/*
 * Supplies the detail-row handlers for MySQLBlockerTest's two blocker measures. Each handler casts
 * the parent test to MySQLBlockerTest and reads one of its prepared string lists. It adds every
 * string as a line and then calls uploadResults with the given message fields. When the list is
 * null or empty, the handler returns before uploading anything.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Dynamic detail (DD) handlers for MySQLBlockerTest.
 *
 */


public class MySQLBlockerTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	/**
	 * Tags the console and error messages of both handlers.
	 */
	String className = getClass().getName();
	
	public MySQLBlockerTest_DD(String nameOfTest) {
		super(nameOfTest);
		
	}

	//DD for No of Blockers
	public void NumOfBlockers_dd(String msgType,String component,String application, String target, String module, String mods, String measureName, String bperiod_tstamp, String timestamp, String targetName ,EgTest parentTest){
	    String func_name = " >> [ " +target+ " ] : [ " +className+ " ] : [ " +timestamp+ " ] : >> [ " +msgType+ "_dd ] ";
		System.out.println(func_name + "  called ...");
		try{
			
			// The rows are already formatted strings in rootBlkersddlist on the parent test. This
			// method only copies them in order.
			java.util.ArrayList rootBlkersddlist = ((MySQLBlockerTest)parentTest).rootBlkersddlist; 
            if(rootBlkersddlist== null || rootBlkersddlist.size()<1){
               return ;
            }
			for( int i = 0; i < rootBlkersddlist.size(); i++ ){
				addLine( (String) rootBlkersddlist.get(i) );
			}
		}
		catch(Exception e){
		    System.out.println(func_name +"Exception in "+ className + ".numOfBlockers_dd():"+ e.toString());
		    e.printStackTrace();
		}
		
		try{
			// The result is stored in the shared uploadStatus field. The method ends the same way
			// whether it is true or false.
			uploadStatus = uploadResults(msgType , component , target , module , mods , measureName , bperiod_tstamp , timestamp , targetName);
			if (uploadStatus){
				return;
			}
		}
		catch(Exception e){
			logToErrorFile( "Error",  func_name +"Exception while uploading "+ className);
			e.printStackTrace();
		}
	}
	
	//DD for No of Blocked Sessions
	public void NumOfBlockedSessions_dd(String msgType,String component,String application, String target, String module, String mods, String measureName, String bperiod_tstamp, String timestamp, String targetName ,EgTest parentTest)  {
	    String func_name = " >> [ " +target+ " ] : [ " +className+ " ] : [ " +timestamp+ " ] : >> [ " +msgType+ "_dd ] ";
	    System.out.println(func_name + "  called ...");
		try{
			// Same flow as NumOfBlockers_dd, but it reads blkedSessionsddList from the parent
			// test.
			ArrayList blkedSessionsddList = ((MySQLBlockerTest)parentTest).blkedSessionsddList; 
            if(blkedSessionsddList== null || blkedSessionsddList.size()<1){
               return ;
            }
			for( int i = 0; i < blkedSessionsddList.size(); i++ ){
				addLine( (String) blkedSessionsddList.get(i) );
			}
			
		}
		catch(Exception e){
		    System.out.println(func_name +"Exception in "+ className + ".numOfBlockedSessions_dd():"+ e.toString());
		    e.printStackTrace();
		}
		
		try{
			// A failed upload is written to the error file, not rethrown.
			uploadStatus = uploadResults(msgType , component , target , module , mods , measureName , bperiod_tstamp , timestamp , targetName);
			if (uploadStatus){
				return;
			}
		}
		catch(Exception e){
			logToErrorFile( "Error",  func_name +"Exception while uploading "+ className);
			e.printStackTrace();
		}
	}  
	}
