/*
 * Gathers certificate details from the certificate manager, either for one configured region or
 * for every region CloudConstants lists, and turns them into one measure per certificate.
 * getCertManagerData chooses a role-based or access-key connection and calls getRegionCertManager
 * for each region that is not excluded; that method builds a table from certificate name to a
 * table of details. computeMeasures then turns the status string into a code, works out the days
 * left before expiry, stores a "~!~"-joined detail string in ht_DDCert_status and calls
 * addNewMeasure. The cldConn field is set by getCertManagerData and read by getRegionCertManager,
 * so the first must run before the second.
 */
package unnamed;

import com.amazonaws.services.certificatemanager.AWSCertificateManagerClient;
import com.amazonaws.services.certificatemanager.model.AWSCertificateManagerException;
import com.amazonaws.services.certificatemanager.model.CertificateDetail;
import com.amazonaws.services.certificatemanager.model.CertificateSummary;
import com.amazonaws.services.certificatemanager.model.DescribeCertificateRequest;
import com.amazonaws.services.certificatemanager.model.DescribeCertificateResult;
import com.amazonaws.services.certificatemanager.model.ListCertificatesRequest;
import com.amazonaws.services.certificatemanager.model.ListCertificatesResult;
import com.amazonaws.services.certificatemanager.model.ListTagsForCertificateRequest;
import com.amazonaws.services.certificatemanager.model.ListTagsForCertificateResult;
import com.amazonaws.services.certificatemanager.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class AWSSSLTLSCertTest extends AWSEc2CloudBase {

	/**
	 * Maps "region:certName" to the joined detail string. computeMeasures replaces it on every run
	 * that finds data.
	 */
	public Hashtable		 ht_DDCert_status 			= new Hashtable ();
	/**
	 * True when report_for_inuse_certs_only is "yes" or "true" in any case. computeMeasures then
	 * reports only certificates whose in-use list is non-empty.
	 */
	Boolean check=false;
	/**
	 * Replaced with a new connection for each region that getRegionCertManager visits.
	 */
	AWSCertificateManagerClient certMgrClient = null;
	CloudConnection cldConn = null;

public AWSSSLTLSCertTest(String args[]){
	super(args);
	isNewDynamicInfoTest = true;

	String str = getValueForParam("report_for_inuse_certs_only");
	if((str!=null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true"))) ){
		check=true;
	}
}

/**
 * Returns a table from region to the (name to detail) table built by getRegionCertManager. It
 * returns null when there are no regions or when any exception escapes, including a null region
 * name failing at equalsIgnoreCase.
 */
private Hashtable getCertManagerData(){
	try {
		Hashtable ht_certManager = new Hashtable ();
			String region = cInfo.getEc2RegionName();
			ArrayList regionList = new ArrayList();
			// "all" in any case expands to the full region list. Any other value is treated as a
			// single region name.
			if(region.equalsIgnoreCase("all")) {
				regionList = CloudConstants.getAWSRegions();
			}else {
				regionList.add(region);
			}
			if(regionList == null || regionList.size() == 0) {
				System.out.println(reportingName+" AWSSSLTLSCertTest Here Not have regions ");
				return null;
			}
			// Exclusion entries are patterns. Both the region and the pattern are lower-cased
			// before isPaternMatch compares them, so matching ignores case.
			ArrayList alst_excludeRegion = cInfo.getExcludeRegion();
			int count = regionList.size();
			String access_type = cInfo.getAccessType();
			// The connection kind is chosen once and shared by every region. "Role_Based" matches
			// in any case, and anything else, or null, gives an access-key connection.
			if(access_type!=null && access_type.equalsIgnoreCase("Role_Based")) {
				cldConn = new RoleBasedCloudConnection(cInfo);
			}else {
				cldConn = new AccessKeyBasedCloudConnection(cInfo);
			}
			for(int i=0;i<count;i++)
			{
					region = (String)regionList.get(i);
					Hashtable ht_certManagerData = new Hashtable ();
					boolean is_exclude=false;

					if(alst_excludeRegion!=null && alst_excludeRegion.size() > 0){
						for(int j=0;j<alst_excludeRegion.size();j++){
							String region_match = (String)alst_excludeRegion.get(j);
							if(region_match!=null &&isPaternMatch(region.toLowerCase(),region_match.toLowerCase())){is_exclude=true; break;}
						}
					}

					if(is_exclude==true){continue;}

					// The exclusion check above runs first and would throw on a null region. This
					// guard only stops empty names from reaching the lookup.
					if(region==null || region.length()==0){continue;}


					if(region!=null){
						ht_certManagerData = getRegionCertManager(region);
					}



					// Regions whose lookup returned null or an empty table are not stored. The
					// result therefore holds only regions with at least one described certificate.
					if(region!=null && ht_certManagerData!=null && ht_certManagerData.size() > 0){
						ht_certManager.put(region, ht_certManagerData);
					}
			}
		return ht_certManager;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;	
}

/**
 * Lists the certificates in one region, reads each certificate's Name tag and its description, and
 * stores a detail table under the certificate's name. It returns null when the listing holds no
 * summaries. It returns an empty or partial table when the client is null or a non-expiry error
 * occurs. An expired-request error sets the error flag on cInfo and restarts the whole region.
 */
private Hashtable getRegionCertManager(String region){
   Hashtable ht_certManagerClientData = new Hashtable ();

   String cert_Name = "";
   String cert_Arn = "";	
   try {
		// Depends on cldConn having been created by getCertManagerData. Calling this method on its
		// own would hit a null connection, which the final catch swallows.
		certMgrClient = cldConn.getAWSCertificateMgrConection(region);
		if (certMgrClient != null) {
            ListCertificatesRequest req= new ListCertificatesRequest();
            ListCertificatesResult result = certMgrClient.listCertificates(req);
	        	ArrayList alst = new ArrayList();
	             if (result != null) {
	                 java.util.List<CertificateSummary> list = result.getCertificateSummaryList();
	                  if (list == null || list.size() == 0) {
	                 	return null;
	                  }
	                  if (list != null) {
	                       for (int i = 0; i < list.size(); i++) {
	                            CertificateSummary cs = list.get(i);
	                            if (cs != null) {
	                           	 	cert_Arn = cs.getCertificateArn();
	                           	 	// Resetting the name for each certificate stops the previous
	                           	 	// certificate's Name tag from carrying over.
	                           	 	cert_Name ="";
	               	        	  	ListTagsForCertificateRequest tReq = new ListTagsForCertificateRequest().withCertificateArn(cert_Arn);
	               	        	  	ListTagsForCertificateResult tResult = certMgrClient.listTagsForCertificate(tReq);
	               	        	  	if (tResult != null) {
	               	        	  	 Iterator cItr = tResult.getTags().iterator();
	               	        	  	 while(cItr.hasNext()) {
	               	        	  		 Tag t = (Tag)cItr.next();
	               	        	  		 // The tag key is matched case-insensitively, and the
	               	        	  		 // first Name tag found wins.
	               	        	  		 if(t.getKey().equalsIgnoreCase("name")) {
	               	        	  			cert_Name = t.getValue();
	               	        	  			break;
	               	        	  		 }
	               	        	  	 }
	               	        	  	}
	               	        	  	
	               	        	  try {
	               	            	DescribeCertificateRequest dReq =  new DescribeCertificateRequest().withCertificateArn(cert_Arn);
	               	            	DescribeCertificateResult dres = certMgrClient.describeCertificate(dReq);
	               	            	
	               	            	// Without a Name tag, the name is the text after
	               	            	// "certificate/" in the ARN, whose length of 12 gives the
	               	            	// offset. For example, "arn:aws:acm:r:1:certificate/abc-1"
	               	            	// becomes "abc-1".
	               	            	if((cert_Name==null || cert_Name.length()==0) && cert_Arn!=null && cert_Arn.indexOf("certificate/")>=0){
	               	            		cert_Name = cert_Arn.substring(cert_Arn.indexOf("certificate/")+12);
	               	            	}
	               	            	if(dres!=null){
		               	            	CertificateDetail cDetail = dres.getCertificate();
		               	             	if(cDetail!=null){
		               	             		Hashtable ht_cert_detail = new Hashtable();
		               	             		if(cDetail!=null){
		               	              			 String certificate_Type = cDetail.getType();
		               	              			 Date card_Created_Date = cDetail.getCreatedAt();
		               	              			 java.util.List<String> certificate_UsedBy_List = cDetail.getInUseBy();
		               	              			 String certificate_Issuer = cDetail.getIssuer();
		               	              			 Date certificate_NotAfter_Date = cDetail.getNotAfter();
		               	              			 String certificate_Status = cDetail.getStatus();
		               	 	             			  // The subject alternative names are stored under
		               	 	             			  // "Domain_Count" as the whole list, not as a number.
		               	 	             			  // computeMeasures joins that list into a string.
		               	 	             			  List<String> domainList = cDetail.getSubjectAlternativeNames();
		               	     					      
	                	             		  // Each field is stored only when it is non-null.
	                	             		  // Readers must therefore check containsKey before
	                	             		  // using any of these keys.
	                	             		  if(certificate_UsedBy_List!=null){
	                	             			ht_cert_detail.put("Cert_UsedBy", certificate_UsedBy_List);
	                	             		  }
		               	             		  if(certificate_Issuer!=null){
		               	             			ht_cert_detail.put("Cert_Issuer", certificate_Issuer);
		               	             		  }
		               	             		  if(certificate_Type!=null){
		               	             			ht_cert_detail.put("Cert_Type", certificate_Type);
		               	             		  }
		               	             		  if(certificate_Status!=null){
		               	             			ht_cert_detail.put("Cert_Status", certificate_Status);
		               	             		  }
		               	             		  if(card_Created_Date!=null){
		               	             			ht_cert_detail.put("Cert_Create", card_Created_Date);
		               	             		  }
		               	             		  if(certificate_NotAfter_Date!=null){
		               	             			ht_cert_detail.put("Expire_Date", certificate_NotAfter_Date);
		               	             		  }
		               	             		  if(domainList!=null){
		               	             			ht_cert_detail.put("Domain_Count", domainList);
		               	             		  }
		               	              		}
		               	              		 // Certificates that resolve to the same name
		               	              		 // overwrite one another, so only the last one listed
		               	              		 // is kept.
		               	              		 if(cert_Name!=null&&ht_cert_detail!=null && ht_cert_detail.size() > 0){
		               	              			ht_certManagerClientData.put(cert_Name, ht_cert_detail);
		               	              		 }
		               	             	}
	               	            	}
	               	        	  }catch (AWSCertificateManagerException e) {
		            					String msg = e.getMessage().toLowerCase();
		            					// an expired request is retried for the whole region
		            					if(msg!=null && (msg.indexOf("request has expired")>=0 || msg.indexOf("request is expired")>=0)){
		            						cInfo.setErrorMsg(true);
		            						// The recursive call starts a fresh table, so
		            						// certificates gathered before the error are fetched
		            						// again instead of being merged.
		            						return getRegionCertManager(region);
		            					}
		            				}catch(Exception e){
	               	        	  }
	            			}
	                    }
	              	}
               }
           }
		cldConn.disconnectWebClient(certMgrClient);
       } catch (AWSCertificateManagerException e) {
			// Catches errors from the listing call and from the tag lookup, which sits outside the
			// inner try. An expiry message restarts the region in the same way as above. Other
			// exceptions return whatever was gathered so far.
			String msg = e.getMessage().toLowerCase();
			if(msg!=null && (msg.indexOf("request has expired")>=0 || msg.indexOf("request is expired")>=0)){
				cInfo.setErrorMsg(true);
				return getRegionCertManager(region);
			}
		}catch(Exception e){
	  	  }
    return ht_certManagerClientData;
}

/**
 * Builds one measure per certificate from getCertManagerData. Each measure holds a status code,
 * the days left and, when measureCount is at least 3, an in-use flag. Unknown values default to
 * -5.
 */
public void computeMeasures(Hashtable paramHashtable)
 {
	 Hashtable ht_certManagerData = getCertManagerData();
	 if(ht_certManagerData==null || ht_certManagerData.size()==0){
		 System.out.println(reportingName+" [AWSSSLTLSCertTest] value : "+ht_certManagerData);
		 return;
	 }
	 // Rebuilt on each run, so certificates that have disappeared drop out of the detail table.
	 ht_DDCert_status = new Hashtable ();

     double certif_status =-5;
     double days_left =-5;
     double is_In_Use =-5;


     if (ht_certManagerData != null && ht_certManagerData.size() > 0)
     {
         for (Enumeration rgn = ht_certManagerData.keys() ; rgn.hasMoreElements();)
   		{
        	 String region = (String)rgn.nextElement();
        	 Hashtable ht_certDetails = (Hashtable) ht_certManagerData.get(region);
        	 if(ht_certDetails==null){continue;}

             for (Enumeration certName = ht_certDetails.keys(); certName.hasMoreElements();)
   		{
                 String cert_arn = (String)certName.nextElement();

                 String cert_key ="";

                 // The key is "region:name", for example "us-east-1:web". A certificate whose Name
                 // tag value is empty gets the key "".
                 if(region!=null && !cert_arn.equalsIgnoreCase("")){
                 	cert_key = region+":"+cert_arn;
                 }
                 cert_key=cert_key.trim();

                 // Reset for each certificate so that values from the previous certificate cannot
                 // leak in. A value of -5 means unknown.
                 certif_status =-5;
                 days_left =-5;
                 is_In_Use =-5;

                 Hashtable certifDetail = (Hashtable) ht_certDetails.get(cert_arn);
                 String cert_expiredDate = "";
                 String cert_issuer = "";
                 String cert_Create_Date = "";
	             String certificate_Type = "";
	             String certificate_UsedBy = "";
	             String certificate_Domains = "";
         		
                 if(certifDetail==null || certifDetail.size()==0){continue;}
                 
                 if(certifDetail!=null && certifDetail.size()>0){
	                 if(certifDetail.containsKey("Cert_Status")){
	                	 String s_val = (String) certifDetail.get("Cert_Status");
	                	 if(s_val!=null){
		                	 // Status codes are FAILED 0, EXPIRED 1, VALIDATION_TIMED_OUT 2,
		                	 // INACTIVE 3, PENDING_VALIDATION 4, REVOKED 5 and ISSUED 6. Any other
		                	 // status leaves -5.
		                	 if(s_val.equalsIgnoreCase("FAILED")){
		                		 certif_status = 0;
		                	 }else if(s_val.equalsIgnoreCase("EXPIRED")){
		                		 certif_status = 1;
		                	 	}else if(s_val.equalsIgnoreCase("VALIDATION_TIMED_OUT")){
		                	 		certif_status = 2;
		                	 	}else if(s_val.equalsIgnoreCase("INACTIVE")){
		                	 		certif_status = 3;
		                	 	}else if(s_val.equalsIgnoreCase("PENDING_VALIDATION")){
		                	 		certif_status = 4;
		                	 	}else if(s_val.equalsIgnoreCase("REVOKED")){
		                	 		certif_status = 5;
		                	 	}else if(s_val.equalsIgnoreCase("ISSUED")){
		                	 		certif_status = 6;
		                	 	}
	                	   }
	                	 }

	                 if(certifDetail.containsKey("Cert_Type")){
	  	  	        	certificate_Type =(String) certifDetail.get("Cert_Type"); 
	                 }
	  	  	         if(certifDetail.containsKey("Cert_Create")){
	  	  	  	    	Date d1 = (Date) certifDetail.get("Cert_Create");
	  	  	  	    	if(d1!=null){
	  	  	  	    		cert_Create_Date = d1.toString();
	  	  	  	    	}
	  	  	         }
	  	        	 if(certifDetail.containsKey("Cert_Issuer")){
	  	        		 cert_issuer = (String)certifDetail.get("Cert_Issuer");
	  	        	 }
	  	        	 // is_In_Use stays -5 when there is no Cert_UsedBy key, becomes 1 for a
	  	        	 // non-empty list and becomes 0 for an empty one.
	  	        	 if(certifDetail.containsKey("Cert_UsedBy")){
	  	        		 ArrayList alst_usedBy = (ArrayList)certifDetail.get("Cert_UsedBy");
	  	        		 if(alst_usedBy!=null && alst_usedBy.size()>0){
			  	        		 for(int l=0;l<alst_usedBy.size();l++){
			  	        			 String arn_name = (String)alst_usedBy.get(l);
			  	        			 if(arn_name!=null){
			  	        				certificate_UsedBy +=arn_name+",";
			  	        			 }
			  	        		 }
			  	        		// Drops the trailing comma, for example "arnA,arnB," becomes
			  	        		// "arnA,arnB".
			  	        		if(certificate_UsedBy!=null && certificate_UsedBy.endsWith(",")){
			  	        				  certificate_UsedBy = certificate_UsedBy.substring(0, certificate_UsedBy.lastIndexOf(","));
			  	        		 }
			  	        		is_In_Use = 1;
	  	        		 	}else{
	  	        		 		is_In_Use = 0;
	  	        		 	}
	  	        		 }
	  	        	 
	  	        	if(certifDetail.containsKey("Domain_Count")){
	  	        		 ArrayList alst_domains = (ArrayList)certifDetail.get("Domain_Count");
	  	        		 if(alst_domains!=null && alst_domains.size()>0){
		  	        		 for(int l=0;l<alst_domains.size();l++){
		  	        			 String domain_name = (String)alst_domains.get(l);
		  	        			 if(domain_name!=null){
		  	        				certificate_Domains +=domain_name+",";
		  	        			 }
		  	        		 }
		  	        		if(certificate_Domains!=null && certificate_Domains.endsWith(",")){
		  	        				certificate_Domains = certificate_Domains.substring(0, certificate_Domains.lastIndexOf(","));
		  	        		 }
		  	        		}
	  	        		}

	  	        	 if(certifDetail.containsKey("Expire_Date")){
	  	        		Date d1 = (Date)certifDetail.get("Expire_Date");
	  	        		if(d1!=null){
	  	        			days_left = 0;
	  	        			// The result is whole days, rounded down by long division. An expiry
	  	        			// 36 hours away gives 129600000 / 86400000 = 1, and a date already
	  	        			// past gives 0.
	  	        			long left_time = d1.getTime()-System.currentTimeMillis();
	  	        			if(left_time >=0){
	  	        				days_left = left_time/(24 *60 *60 *1000);
	  	        			}
	  	        			if(days_left < 0){
	  	        				days_left = 0;
	  	        			}

	  	        			cert_expiredDate = d1.toString();
	  	        			// Certificates known to be unused report -5 days even though they have
	  	        			// an expiry date.
	  	        			if(is_In_Use == 0){days_left = -5;}
	  	        		}
	  	        	}

	             // Missing fields become "-", so the joined string always has six "~!~"-separated
	             // positions.
	             if (cert_expiredDate == null || cert_expiredDate.length() == 0){
	            	 cert_expiredDate = "-";
	            	}
	             if (cert_issuer == null || cert_issuer.length() == 0) {
	            	 cert_issuer = "-";
	            	}
	             if (cert_Create_Date == null || cert_Create_Date.length() == 0) {
	            	 cert_Create_Date = "-";
	            	}
	             if (certificate_Type == null || certificate_Type.length() == 0) {
	            	 certificate_Type = "-";
	            	}
	             if (certificate_UsedBy == null || certificate_UsedBy.length() == 0) {
	            	 certificate_UsedBy = "-";
	            	}
	             if (certificate_Domains == null || certificate_Domains.length() == 0) {
	            	 certificate_Domains = "-";
	            	}

		             // The order is issuer, type, created date, expiry date, domains and users,
		             // for example "-~!~IMPORTED~!~...~!~a.com,b.com~!~-".
		             String cert_status_details = cert_issuer+"~!~"+certificate_Type+"~!~"+cert_Create_Date+"~!~"+cert_expiredDate+"~!~"+certificate_Domains+
	                 							"~!~"+certificate_UsedBy;
	                 if(cert_status_details!=null){
	                	 ht_DDCert_status.put(cert_key, cert_status_details);
	                 }
                 }
                 // In in-use-only mode, certificates with is_In_Use 0 or -5 produce no measure.
                 if(check && is_In_Use==1){
	                 ArrayList alst_dd = new ArrayList();
	                 alst_dd.add(new Double(certif_status));
	           	     alst_dd.add(new Double(days_left));
	           	     if(measureCount >=3){
	           	    	 alst_dd.add(new Double(is_In_Use));
	           	     }
			         addNewMeasure(cert_key,alst_dd);
                 }
 
			// Without that mode, every certificate gets a measure, including unused ones that
			// carry days_left -5.
			if (!check) {
				ArrayList alst_dd = new ArrayList();
				alst_dd.add(new Double(certif_status));
				alst_dd.add(new Double(days_left));
				if (measureCount >= 3) {
					alst_dd.add(new Double(is_In_Use));
				}
				addNewMeasure(cert_key, alst_dd);
			}
             }
    		}
	     }
 }

 public static void main(String[] args){
	 	new AWSSSLTLSCertTest(args).computeMeasures(new Hashtable());

 }
}
