package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs a PowerShell script that lists cluster shared volumes and adds one measure per volume, plus
 * detailed diagnosis text for it.
 */
public class CluShareVolTest extends GenericTest{
	
	public Hashtable ddHash = new Hashtable();//detailed diagnosis info per shared volume
	private String cmd = null;
	public static void main(String[] args) {
		CluShareVolTest cluShVolTest = new CluShareVolTest(args);
		cluShVolTest.computeMeasures(new Hashtable());
	}
	
	public CluShareVolTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}
	public void computeMeasures(Hashtable tabParam) {
	ArrayList comOutPut = new ArrayList();
	if(!meAgentless){
	cmd =
	EgInstallInfo.getInstallDir() + "\\lib\\CluSharedVol.ps1";
	// When the signed-script flag is set, the signed copy of the script replaces the plain one.
	if (EgMainAgent.isPSSignedScriptEnabled) { //use the signed copy of the script
	cmd =
	EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\CluSharedVol.ps1";
	}
	comOutPut = runCommandForPowershell(cmd);
	} else if(isPerfmon) {
	return;
	}
	if (comOutPut == null || comOutPut.size() == 0) {
	return;
	}
	/*
	Example output:
	Shared Volume ~!~ Owner Node ~!~ State ~!~ Status ~!~ Total Size (GB) ~!~ Used Size (GB) ~!~ Available Size (GB) ~!~ Available Size (%)
	----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	Cluster Disk 1 ~!~ NODE1 ~!~ Online ~!~ OK ~!~ 19 ~!~ 6 ~!~ 13 ~!~ 68
	*/
	double iVolumeTS;
	double iVolumeUS;
	double iVolumeAS;
	double NVADS = -5;
	//fetching from result and converting from string to double for the following measures
	iVolumeTS = (double) -5;//Total Size
	iVolumeUS = (double) -5;//Used Size
	iVolumeAS = (double) -5;//Available Size(GB)
	NVADS = (double) -5;//Available (%)
	int iCount = comOutPut.size();
	for (int i = 0; i < iCount; i++) {
	//it will check if it's empty line or null line
	String sTempVolume = (String) comOutPut.get(i);
	if (sTempVolume == null || sTempVolume.length() == 0) {
	continue;
	}
	sTempVolume = sTempVolume.trim();
	//skip the header and separator lines
	if ((sTempVolume.startsWith("Shared Volume")) || (sTempVolume.startsWith("-----"))) {
	continue;
	}
	//tokenizer
	StringTokenizer st = new StringTokenizer(sTempVolume,"~!~");
	// Lines with fewer than eight tokens are skipped. Extra tokens are ignored.
	if (st.countTokens() < 8) {
	continue;
	}
	String name = st.nextToken();//Share Volume
	String ownNode = st.nextToken();//Owner Node
	String state = st.nextToken();//State
	String status = st.nextToken();//Status
	
	String volTotalSize = st.nextToken();//Total Size (GB)
	String volUsedSize = st.nextToken();//Used Size (GB)
	String volAvailSize = st.nextToken();//Available Size (GB)
	String volAvailSizePer = st.nextToken();//Available Size (%)
	

	//Converting values from string to double
	iVolumeTS = (double) EgLangInfo.getDoubleValue(volTotalSize);
	
	iVolumeUS = (double) EgLangInfo.getDoubleValue(volUsedSize);
	iVolumeAS = (double) EgLangInfo.getDoubleValue(volAvailSize);
	NVADS = (double) EgLangInfo.getDoubleValue(volAvailSizePer);
	
	ArrayList mesVol = new ArrayList();
	//Insert the measure values: total, available, used, available (%)
	mesVol.add(new Double(iVolumeTS));
	mesVol.add(new Double(iVolumeAS));
	mesVol.add(new Double(iVolumeUS));
	mesVol.add(new Double(NVADS));
	// A repeated volume name in the output is added again, and its diagnosis entry is overwritten.
	addNewMeasure(name, mesVol);
	//ddHash is a hashtable to store dd information in array format.
	ddHash.put(name, name + "~!~" + ownNode + "~!~" + state + "~!~" +
	status);
	}
	return;
	}
	/**
	* It is a method used to execute powershell commands
	* @param Commands
	* @return Results
	*/
	private ArrayList runCommandForPowershell(String Commands) {
	ArrayList hshResult = null;
	try {
	EgUtilities egUtilities = EgUtilities.createInstance();
	ArrayList results = egUtilities.getExecOutputLinesForPSCommand(Commands);
	// Expects exactly [stdout lines, stderr lines]. Any other shape returns null. Error output is
	// printed, but stdout is still returned.
	if (results != null && results.size() == 2) {
	hshResult = (ArrayList) results.get(0);
	ArrayList HersultError = (ArrayList) results.get(1);
	if (HersultError != null && HersultError.size() > 0) {
	String error = HersultError.toString();
	String erMsg = "Error Message [CluShareVolTest] " + reportingName +
	" Could not Run cmdlet object  " + Commands + " Command :" +
	error;
	System.out.println(erMsg);
	return hshResult;
	}
	}
	return hshResult;
	} catch (Exception e) {
	return null;
	}
	}
	/**
	* Releases the detailed diagnosis data by replacing the table.
	**/
	public void freeTest() {
	// A new table is created so the old one is not cleared while others may still hold it.
	ddHash = new Hashtable();
	}
}
