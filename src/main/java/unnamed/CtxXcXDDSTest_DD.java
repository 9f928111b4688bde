/*
 * Builds the detailed-diagnosis row for one data-store status measure produced by CtxXcXDDSTest,
 * then uploads it. Status_dd reads the token list that the test stored in ddHash under the
 * measure's key. It joins the site, database, version and certificate fields with fieldSep into
 * one line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDDSTest_DD extends EgTest_DD{
    /**
     * Holds the result of the most recent uploadResults call; it is left unchanged when no upload
     * is attempted.
     */
    boolean uploadStatus=false;
    public CtxXcXDDSTest_DD(String fs){
        super(fs);
    }
    
    /**
     * The test passed in as et must be a CtxXcXDDSTest; the cast happens outside the try blocks,
     * so any other type throws to the caller.
     */
    public void Status_dd(String email, String from, String to, String eguid,String testClass, String metaGroup, String secChkType, String val,String result,String ddf,EgTest et){
        
       
      CtxXcXDDSTest eget=(CtxXcXDDSTest)et;
      try{
          
          
          // secChkType is the measure key "key:name" written by CtxXcXDDSTest, sometimes with a
          // leading "+" that is removed before the lookup.
          String key=secChkType;
          if(key.startsWith("+")){
                key=key.substring(1, key.length());
            }
          
          Hashtable ddHash=eget.ddHash;
          
          // The returns here and below leave the method entirely, so an empty table or an unknown
          // key means neither addLine nor uploadResults runs.
          if(ddHash == null || ddHash.size() == 0)
              return;
         
          // Each entry is the trimmed '#' field list of one script output line.
          ArrayList tokens=(ArrayList)ddHash.get(key);
          
          if(tokens == null || tokens.size() < 6)
              return;
          
          // Blank fields are shown as "-", so the row always has five columns.
          String siteIdStr=(String)tokens.get(1);
          if(siteIdStr == null || siteIdStr.trim().length()==0)
              siteIdStr="-";
         
          String dbStr=(String)tokens.get(3);
          if(dbStr == null || dbStr.trim().length()==0)
              dbStr="-";
          
          
          
          String supVerStr=(String)tokens.get(4);
          if(supVerStr == null || supVerStr.trim().length()==0)
              supVerStr="-";
          
          
          String certTypeStr=(String)tokens.get(5);
          if(certTypeStr == null || certTypeStr.trim().length()==0)
              certTypeStr="-";
          
          String certTextStr=(String)tokens.get(6);
          if(certTextStr == null || certTextStr.trim().length()==0)
              certTextStr="-";
          
          // Example: tokens [k, A, OK, B, C, D, E] give "A" fieldSep "B" fieldSep "C" fieldSep "D"
          // fieldSep "E"; field 2, the status, is not shown here.
          String dispStr= siteIdStr + fieldSep +
                          dbStr +fieldSep +
                          supVerStr +fieldSep +
                          certTypeStr +fieldSep +
                          certTextStr;
         
          // The row must be added before uploadResults so that the upload includes it.
          addLine(dispStr);
          
      }catch(Exception e){
          logToErrorFile("ERROR", "CtxXcXDDSTest_DD", EgInstallInfo.getStackTraceAsString(e));
           e.printStackTrace();
      }
      
      // The upload is in its own try, so an exception while building the row still allows the
      // upload, with no row added.
      try{
          uploadStatus=uploadResults(email, from, eguid, testClass, metaGroup, secChkType, val,result,ddf);
      }catch(Exception e){
          e.printStackTrace();
          logToErrorFile("Error","Exception while uploading");
      }
      
      
      
        
    }
}
