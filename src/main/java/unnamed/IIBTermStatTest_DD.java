package unnamed;

import java.util.ArrayList;

/**
 * Data-driven companion of IIBTermStatTest. Each *_dd method copies the lines its test collected
 * for one invocation category into this test through addLine, then uploads them once.
 */
public class IIBTermStatTest_DD extends EgTest_DD {

	 
	boolean uploadStatus=false;
	String className=this.getClass().getName();
	
	/**
	 * Reassigned on every *_dd call from the passed test object, so it always refers to the test
	 * of the most recent call.
	 */
	IIBTermStatTest obj=null;
	

	/**
	 * Constructor for  creating an instance of the class.
	 *
	 * @param args - named parameters required.
	 */
	
	public IIBTermStatTest_DD(String args)
	{
		super (args);
		System.out.println("IIBTermStatTest_DD :calling constructor");
	}
	

	/**
	 * This method will manipulate data/add new data and report to the controller.
	 * <b>Note:<b> <p> 
	 * This is EgTest_DD flavor of the <b><i>catchInvocations</i></b> test API.
	 * Please refer definition of <b><i>catchInvocations</i></b> test API
	 * for details.
	 * <p>
	 */
	public void catchInvocations_dd(String tierName, String serverName, String className,
	String timeStamp, String nodeName, String uom, String reportingRate,
	String evtObjTitle, String agentTimeZone, String vector,  

	EgTest testObj) {

		//Code for capturing the lines collected by the test.


			String refTimeStamp=" >> [ "+timeStamp+" ] : [ "+this.className+" ] : [ "+agentTimeZone+" ] : >> [ "+tierName+"_dd ] ";


			   try{

				// A testObj that is not an IIBTermStatTest fails this cast. The catch below only
				// logs it, and the upload still runs with whatever lines were added before.
				obj = (IIBTermStatTest) testObj;



				ArrayList sList = obj.catchInvocationsDDArrayList;



				// isEmpty and size()>0 check the same thing. A null or empty list only logs a
				// message and still reaches the upload step.
				if(sList!=null && !sList.isEmpty() && sList.size()>0){


					int count = sList.size();

					for(int i=0; i<count; i++){

						String getLine=(String) sList.get(i);

						

						// Null and zero-length entries are skipped, so they never become lines. A
						// non-String entry throws ClassCastException, which ends the loop and
						// skips the rest of the list.
						if(getLine!=null && getLine.length()>0){


							System.out.println(refTimeStamp+": getLine== :"+getLine);

							addLine(getLine);


						}
					} // end of for loop.

				}else{

					System.out.println(refTimeStamp+":DD ArrayList empty or null");

				}

			   }catch(Exception e){

				System.out.println(refTimeStamp+":Exception :"+e.toString());
				e.printStackTrace();

			   }


			   try{

				// Runs even if collecting the lines threw, so every call always attempts one
				// upload. Any exception here is written to the error file without its stack trace.
				uploadStatus=uploadResults(tierName, serverName, timeStamp, nodeName, uom, reportingRate, evtObjTitle, agentTimeZone, vector);

				if(uploadStatus){


				}

			   }catch(Exception es){

				 logToErrorFile("Error", refTimeStamp+":Exception while uploading ");
			   }

	}

	/**
	 * This method will manipulate data/add new data and report to the controller.
	 * <b>Note:<b> <p> 
	 * This is EgTest_DD flavor of the <b><i>errorInvocations</i></b> test API.
	 * Please refer definition of <b><i>errorInvocations</i></b> test API
	 * for details.
	 * <p>
	 */
	public void errorInvocations_dd(String tierName, String serverName, String className,
	String timeStamp, String nodeName, String uom, String reportingRate,
	String evtObjTitle, String agentTimeZone, String vector, 

	EgTest testObj) {

		//Code for capturing the lines collected by the test.


		 String refTimeStamp=" >> [ "+timeStamp+" ] : [ "+this.className+" ] : [ "+agentTimeZone+" ] : >> [ "+tierName+"_dd ] ";


		   try{

			obj = (IIBTermStatTest) testObj;


			// Same flow as catchInvocations_dd, but it reads the error list and prints the whole
			// list after the loop.
			ArrayList sList = obj.errorInvocationsDDArrayList;



			if(sList!=null && !sList.isEmpty() && sList.size()>0){

				int count = sList.size();

				for(int i=0; i<count; i++){

					String getLine=(String) sList.get(i);

					

					if(getLine!=null && getLine.length()>0){


						System.out.println(refTimeStamp+": getLine== :"+getLine);

						addLine(getLine);


					}
				} // end of for loop.

				System.out.println(refTimeStamp+":DD ArrayList :"+sList);

			}else{

				System.out.println(refTimeStamp+":DD ArrayList empty or null");

			}

		   }catch(Exception e){

			System.out.println(refTimeStamp+":Exception :"+e.toString());
			e.printStackTrace();

		   }


		   try{

			uploadStatus=uploadResults(tierName, serverName, timeStamp, nodeName, uom, reportingRate, evtObjTitle, agentTimeZone, vector);

			if(uploadStatus){

			}

		   }catch(Exception es){

			 logToErrorFile("Error", refTimeStamp+":Exception while uploading ");
		   }

	    }

	/**
	 * This method will manipulate data/add new data and report to the controller.
	 * <b>Note:<b> <p> 
	 * This is EgTest_DD flavor of the <b><i>failureInvocations</i></b> test API.
	 * Please refer definition of <b><i>failureInvocations</i></b> test API
	 * for details.
	 * <p>
	 */
	public void failureInvocations_dd(String tierName, String serverName, String className,
	String timeStamp, String nodeName, String uom, String reportingRate,
	String evtObjTitle, String agentTimeZone,  String vector,
		
	EgTest testObj) {

		//Code for capturing the lines collected by the test.

		String refTimeStamp=" >> [ "+timeStamp+" ] : [ "+this.className+" ] : [ "+agentTimeZone+" ] : >> [ "+tierName+"_dd ] ";


		   try{

			obj = (IIBTermStatTest) testObj;

			

			// Same flow as errorInvocations_dd, but it reads the failure list.
			ArrayList sList = obj.failureInvocationsDDArrayList;



			if(sList!=null && !sList.isEmpty() && sList.size()>0){

				int count = sList.size();

				for(int i=0; i<count; i++){

					String getLine=(String) sList.get(i);

					if(getLine!=null && getLine.length()>0){


						System.out.println(refTimeStamp+": getLine== :"+getLine);

						addLine(getLine);

					}
				} // end of for loop.

				System.out.println(refTimeStamp+":DD ArrayList :"+sList);

			}else{

				System.out.println(refTimeStamp+":DD ArrayList empty or null");

			}

		   }catch(Exception e){

			System.out.println(refTimeStamp+":Exception :"+e.toString());
			e.printStackTrace();

		   }


		   try{

			uploadStatus=uploadResults(tierName, serverName, timeStamp, nodeName, uom, reportingRate, evtObjTitle, agentTimeZone, vector);

			if(uploadStatus){

			}

		   }catch(Exception es){

			 logToErrorFile("Error", refTimeStamp+":Exception while uploading ");
		   }

	}

	}
