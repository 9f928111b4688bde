/*
 * Turns a decimal Windows error code string into its system message text through JNA's
 * Kernel32Util.
 */
package unnamed;

import com.sun.jna.platform.win32.Kernel32Util;

/** 
 * Looks up the Windows description text for a numeric error code.
 * 
 */ 

public class ErroCodeDetails{

	public ErroCodeDetails(){
 		
	}

	/**
	 * Returns "" for a non-integer code, a lookup exception or blank text; otherwise it returns
	 * the message with a leading space, e.g. " " plus the text for "31".
	 */
	public static String GetErrorDesc(String errCode){
 		String erroDesc ="";
		try{
			

			String errDesc = Kernel32Util.formatMessageFromLastErrorCode(Integer.parseInt(errCode));
			
			if (errDesc !=null && errDesc.trim().length()>0){
				erroDesc = erroDesc + " "+errDesc;
			}
		}catch (Exception e){

		}
       return  erroDesc;
	}

	


	public static void main(String[] args){
 		new ErroCodeDetails();
		
	
		GetErrorDesc("31");
	}
}
