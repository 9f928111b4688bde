/*
 * Supplies detail lines for the event-count measures of FSLogCCEvtTest, with one method per
 * severity: Information, Warning, Error, Critical and Verbose. Each method casts the passed test
 * and removes the first character of meCode to form a key. It then looks up that key's stored
 * lines in the severity's table on the test, swaps the ~*~ separator for fieldSep when they
 * differ, adds every line and uploads once. An absent or empty list for the key means no upload.
 */
package unnamed;

import java.util.Vector;

/**
	Sub-Class of Event Log Test to give Event details.

*/

public class FSLogCCEvtTest_DD extends EgTest_DD {

  /**
   * Result of the latest upload made by any of the five methods.
   */
  boolean uploadStatus=false;

  public FSLogCCEvtTest_DD(String args){
  	super(args);
  }

  public void Information_count_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType, String meCode,
  	String meBusinessId,String priorityCode,String msg,EgTest test){

	// Passing any test other than an FSLogCCEvtTest throws ClassCastException.
	FSLogCCEvtTest fslogTest=(FSLogCCEvtTest)test;
	// The leading character is removed unconditionally, so "+7" becomes "7"; an empty meCode makes
	// the substring call throw.
	String ddKey = meCode.substring(1,meCode.length());
	Vector ddVec = (Vector)fslogTest.ddInformationHash.get(ddKey);
	String strVal = null;
	if (ddVec !=null && ddVec.size()!=0){
		int size = ddVec.size();
		for(int i=0;i<size;i++){
			String temp = (String)ddVec.get(i);
				// Lines are stored with ~*~ separators; with a fieldSep of ";" the line "x~*~y" is
				// added as "x;y", and with ~*~ itself it is added unchanged.
				if(!fieldSep.equals("~*~")){
					temp = findAndReplace(temp,"~*~",fieldSep);
				}
			addLine(temp);
		}
		// Upload follows the loop, so all lines for the key go out in a single call.
		uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		if(!uploadStatus){
			return;
		}
    }
  }


  public void Warning_count_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType,String meCode,
		String meBusinessId,String priorityCode,String msg,EgTest test){

	FSLogCCEvtTest fslogTest=(FSLogCCEvtTest)test;
	String ddKey = meCode.substring(1,meCode.length());
	// Same flow as the information method, but reads the warning table.
	Vector ddVec = (Vector)fslogTest.ddWarningHash.get(ddKey);
	String strVal = null;
	if (ddVec !=null && ddVec.size()!=0){
		int size = ddVec.size();

		for(int i=0;i<size;i++){
			String temp = (String)ddVec.get(i);
				if(!fieldSep.equals("~*~")){
					temp = findAndReplace(temp,"~*~",fieldSep);
				}
			addLine(temp);
		}
		uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		if(!uploadStatus){
			return;
		}
    }
  }

    public void Error_count_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType,String meCode,
		String meBusinessId,String priorityCode,String msg,EgTest test){

	FSLogCCEvtTest fslogTest=(FSLogCCEvtTest)test;
	String ddKey = meCode.substring(1,meCode.length());
	// Same flow, reading the error table.
	Vector ddVec = (Vector)fslogTest.ddErrorHash.get(ddKey);
	String strVal = null;
	if (ddVec !=null && ddVec.size()!=0){
		int size = ddVec.size();


		for(int i=0;i<size;i++){
			String temp = (String)ddVec.get(i);
				if(!fieldSep.equals("~*~")){
					temp = findAndReplace(temp,"~*~",fieldSep);
				}
			addLine(temp);
		}
		uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		if(!uploadStatus){
			return;
		}
    }
  }

    public void Critical_count_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType,String meCode,
		String meBusinessId,String priorityCode,String msg,EgTest test){

	FSLogCCEvtTest fslogTest=(FSLogCCEvtTest)test;
	String ddKey = meCode.substring(1,meCode.length());
	// Same flow, reading the critical table.
	Vector ddVec = (Vector)fslogTest.ddCriticalHash.get(ddKey);
	String strVal = null;
	if (ddVec !=null && ddVec.size()!=0){
		int size = ddVec.size();

		for(int i=0;i<size;i++){
			String temp = (String)ddVec.get(i);
				if(!fieldSep.equals("~*~")){
					temp = findAndReplace(temp,"~*~",fieldSep);
				}
			addLine(temp);
		}
		uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		if(!uploadStatus){
			return;
		}
    }
  }

   public void Verbose_count_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType,String meCode,
  	String meBusinessId,String priorityCode,String msg,EgTest test){

	FSLogCCEvtTest fslogTest=(FSLogCCEvtTest)test;
	String ddKey = meCode.substring(1,meCode.length());
	// Same flow, reading the verbose table.
	Vector ddVec = (Vector)fslogTest.ddVerboseHash.get(ddKey);
	String strVal = null;
	if (ddVec !=null && ddVec.size()!=0){
		int size = ddVec.size();
		for(int i=0;i<size;i++){
			String temp = (String)ddVec.get(i);
				if(!fieldSep.equals("~*~")){
					temp = findAndReplace(temp,"~*~",fieldSep);
				}
			addLine(temp);
		}
		uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		if(!uploadStatus){
			return;
		}
    }
  }
 }
