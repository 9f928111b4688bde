/*
 * Reports a set of measures for each authentication provider. debugComputeMeasures calls setData,
 * then walks the table returned by getAuthenticationProviderData, passing each key with its
 * measure list to addNewMeasure; main instead decrypts the password argument and runs the same
 * method in debug mode.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidAuthProvTest extends QpidBase{

	public QpidAuthProvTest(String[] args) {
		super(args);
	}

	public void computeMeasures(Hashtable hash) {
		String method = methodNameTemplate("computeMeasures");
		try {
			debugComputeMeasures(params, false);
		}catch (Exception e) {
			e.printStackTrace();
			// Exceptions that escape debugComputeMeasures, such as a ClassCastException from its
			// loop, are printed and logged here with the method prefix.
			printOutStackTrace(method, e);
		}	
	}
	
	 public void debugComputeMeasures(Hashtable testParams, boolean isDebug) {
	     String method = methodNameTemplate("debugComputeMeasures"); 
	     ArrayList measureList = new ArrayList();
	      Hashtable childList = new Hashtable();
	      try {
	          setData();
	      }catch (Exception e) {
	          e.printStackTrace();
	          printOutStackTrace(method+" Exception occured in setData()", e);
	      }
	      Hashtable authenticationProviderHashtable = getAuthenticationProviderData();
	      printOut(method+"authenticationProviderHashtable :" + authenticationProviderHashtable);
	      if (!isHashtableNull(authenticationProviderHashtable)) {
	          Enumeration e = authenticationProviderHashtable.keys();
	          if (e != null && e.hasMoreElements()) {
	              // Hashtable keys come in no defined order, so providers are added in no fixed
	              // sequence.
	              while (e != null && e.hasMoreElements()) {	
	                  String key =(String) e.nextElement();
	                  // Each value must be an ArrayList; another type throws ClassCastException,
	                  // caught in computeMeasures.
	                  measureList = (ArrayList) authenticationProviderHashtable.get(key);
	                  if (!isDebug) {
	                      addNewMeasure(key, measureList);
	                  }
	                  printOut(method+" info :" + key + " : MeasureArrayList :" + measureList);
	              }
	          }
	      } else {
	          printOut(method+" Measures for the QpidAuthenticationProvider test is null or not available");
	      }
	  }
	
	public static void main(String[] args) {
		int pcount = 0;
        while (pcount < args.length) {
            if (args[pcount].equalsIgnoreCase("-password")) {
              String decryptedPwd;
                // Only the argument right after the first -password is decrypted.
                decryptedPwd = EgCrypt.decrypt(args[pcount+1]);
                if(decryptedPwd.indexOf("~EG~")!= -1){	
                    decryptedPwd = decryptedPwd.substring(0, decryptedPwd.indexOf("~EG~"));
                }
                // The decrypted text overwrites the encrypted argument in place, so the
                // constructor below receives the plain password.
                args[pcount+1]=decryptedPwd;
                break;
            }
            pcount++;
        }
        QpidAuthProvTest authenticationProvider = new QpidAuthProvTest(args);
        authenticationProvider.debugComputeMeasures(new Hashtable(), true);
	}

}
