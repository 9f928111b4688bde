/*
 * Runs one external command on its own thread, started by either constructor, and stores the
 * output lines in outList before setting isDone, which callers read once the thread finishes. The
 * constructor used decides which EgUtilities call runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EgRemoteControlUtilThread extends Thread{
	
	private String cmd = null;
	private String encoding = null;
	private String processName = null;
	private boolean isRunAs = false;
	private boolean hasEncoding = false;
	private boolean hasTimeOut = false;
	private boolean hasProcess = false;
	private boolean fromCallerOne = false;
	private long utilTimeOut = 0;
	
	public boolean isDone = false;
	public ArrayList outList = null;
	
	public EgRemoteControlUtilThread (String cmd, boolean hasTimeOut, long timeOut,boolean hasProcess, String processName,boolean hasEncoding, String enc){
		this.cmd = cmd;
		this.hasTimeOut = hasTimeOut;
		this.utilTimeOut = timeOut;
		this.hasProcess = hasProcess;
		this.processName = processName;
		this.hasEncoding = hasEncoding;
		this.encoding = enc;
		
		// Starting in the constructor lets run begin before the caller holds the reference, so
		// every field is assigned first.
		start();
	}
	public EgRemoteControlUtilThread (String cmd, boolean isRunAs, boolean hasEncoding, String enc){
		this.cmd = cmd;
		this.isRunAs = isRunAs;
		this.hasEncoding = hasEncoding;
		this.encoding = enc;
		
		// Marks this path so run ignores timeout and process name.
		fromCallerOne = true;
		
		start();
	}
	
	@Override
	public void run() {
		// indexOf > 0 needs text before "discintreal.exe", such as a path, before UTF-8 is forced.
		if(processName != null && processName.toLowerCase().indexOf("discintreal.exe")>0){
			encoding ="UTF-8";
			hasEncoding = true;
		}
		if(fromCallerOne){
			if(isRunAs){
				outList = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmd);
			}else if(hasEncoding){
				outList = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
			}else{
				outList = EgUtilities.createInstance().getExecOutputLines(cmd);
			}
		}else{
			// Without a timeout the encoding and process name are not passed on.
			if(hasTimeOut && hasEncoding){
				outList = EgUtilities.createInstance().getExecOutputLines(cmd, utilTimeOut, processName,encoding);
			}else if(hasTimeOut && !hasEncoding){
				outList = EgUtilities.createInstance().getExecOutputLines(cmd, utilTimeOut, processName,null);
			}else{
				outList = EgUtilities.createInstance().getCommandOutputLines(cmd);
			}
		}
		// Reached only if the call above returns; an exception leaves isDone false.
		isDone = true;
	}
}
