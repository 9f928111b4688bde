/*
 * Adds one detail row for a key to the drill-down output, then uploads the results and keeps the
 * outcome in uploadStatus.
 */
package unnamed;

import java.util.Hashtable;

public class WVDDiskSpaceTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public WVDDiskSpaceTest_DD(String owner) {
		super(owner);
	}

	public void Automation_Status_dd(String cmdName, String appUser, String AppPwd,String fileRepDomain,
			String phone_home_url, String instanceName, String DD_Info, String templateName, String uploadFlag,
			String reportingName, EgTest owner) {
		String realInfo=DD_Info;
		try{

			// Only a "+"-prefixed key is looked up, minus the "+": "+C:" reads entry "C:"; other
			// keys add no row but still upload with the original DD_Info.
			if(realInfo.startsWith("+")){
				realInfo=realInfo.substring(1);

				Hashtable ddHash=((WVDDiskSpaceTest)owner).driveAutoClnDtls_DD;
				if(ddHash!=null && ddHash.size()>0){
					if(ddHash.get(realInfo)!=null)
						addLine((String)ddHash.get(realInfo).toString());
				}
			}
			try{
				uploadStatus = uploadResults(cmdName, appUser, fileRepDomain,
						phone_home_url, instanceName, DD_Info, templateName, uploadFlag, reportingName);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

}
