/*
 * Looks up an extra status line for an element, adds it, then uploads results through the parent
 * class. There are two variants, and they differ only in which table on the HrznPODVCHlthTest
 * config object they read. Each one strips a leading "+" from parentDesc_ to form the lookup key,
 * appends the trimmed match if one exists, and stores the upload outcome in the shared
 * uploadStatus field.
 */
package unnamed;

import java.util.Hashtable;

public class HrznPODVCHlthTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call from either method; it keeps its previous
	 * value whenever a method returns early or throws before uploading.
	 */
	public boolean uploadStatus = false;
	
	public HrznPODVCHlthTest_DD(String libname_)
	{
		super(libname_);
	}
	
	public void Status_dd(String eventId_, String userId_, String service_, String severity_, String description_, String subesting_, String parentDesc_, String entityDesc_, String anlysDesc_, String probDesc_, EgTest configinfo_)
	{
		Object l_OErr = null;
		String l_SEleName = parentDesc_;
		try {
			// The table is keyed without the leading "+", so "+web1" looks up "web1", but the
			// unmodified parentDesc_ is what gets uploaded; a null parentDesc_ throws here and the
			// outer catch ends the call.
			if(l_SEleName.startsWith("+")) {
				l_SEleName = l_SEleName.substring(1);
			}
			
			// configinfo_ must be a HrznPODVCHlthTest; any other type throws ClassCastException,
			// caught by the outer catch.
			Hashtable<String, String> l_SttsStrHsh = ((HrznPODVCHlthTest)configinfo_).statusDDHash;
			
			// A missing or empty table skips the upload entirely, not only the extra line.
			if( l_SttsStrHsh == null || l_SttsStrHsh.size() == 0 )
				return;
			
			String l_SAddStr = l_SttsStrHsh.get(l_SEleName);
			
			if( l_SAddStr != null && l_SAddStr.length() > 0 )
			{
				addLine(l_SAddStr.trim());
			}
			
			// A key with no entry still reaches the upload, just without an added line.
			try {
				uploadStatus = super.uploadResults(eventId_, userId_, severity_, description_, subesting_, parentDesc_, entityDesc_, anlysDesc_, probDesc_);
			} catch(Exception exce) {
				exce.printStackTrace();
			}
		} catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
	public void ValidCert_dd(String eventId_, String userId_, String service_, String severity_, String description_, String subesting_, String parentDesc_, String entityDesc_, String anlysDesc_, String probDesc_, EgTest configinfo_)
	{
		Object l_OErr = null;
		String l_SEleName = parentDesc_;
		try {
			if(l_SEleName.startsWith("+")) {
				l_SEleName = l_SEleName.substring(1);
			}
			
			// Same flow as Status_dd, but the lines come from certValidDDHash.
			Hashtable<String, String> l_SttsStrHsh = ((HrznPODVCHlthTest)configinfo_).certValidDDHash;
			
			if( l_SttsStrHsh == null || l_SttsStrHsh.size() == 0 )
				return;
			
			String l_SAddStr = l_SttsStrHsh.get(l_SEleName);
			
			if( l_SAddStr != null && l_SAddStr.length() > 0 )
			{
				addLine(l_SAddStr.trim());
			}
			
			try {
				uploadStatus = super.uploadResults(eventId_, userId_, severity_, description_, subesting_, parentDesc_, entityDesc_, anlysDesc_, probDesc_);
			} catch(Exception exce) {
				exce.printStackTrace();
			}
		} catch(Exception exce) {
			exce.printStackTrace();
		}
	}
}
