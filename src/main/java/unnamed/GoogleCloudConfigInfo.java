/*
 * Holds Google Cloud settings for one reporting name. The name is fixed at construction, while the
 * key file path and access token start empty and are set afterwards.
 */
package unnamed;

public class GoogleCloudConfigInfo 
{
	private String reportingName = "";
	private String accessToken = "";
	
	private String jsonFilePath = "";

	public GoogleCloudConfigInfo(String reportingName) {

		this.reportingName = reportingName;
	
	}

	public String getReportingName() {
		return reportingName;
	}

	public void setJsonFilePath( String jsonFilePath) {
		this.jsonFilePath = jsonFilePath;
	}
	
	public String getJsonFilePath() {
		return jsonFilePath;
	}
		
	public void setAccessToken( String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Only builds an instance; it prints and returns nothing.
	 */
	public static void main(String[] args)
	{
		GoogleCloudConfigInfo gcpConfigInfo = new GoogleCloudConfigInfo("GoogleCloud");
		
	}
	
}
