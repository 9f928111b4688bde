/*
 * Builds a remote command for a guest through the VmCommands factory matched to the caller's
 * identity string and other arguments, and runs it through the owning VmgTermUsrLogOnTest. The
 * methods share one path: build a CommandInfo, then call test.getVmgTestResult only when the
 * guest's inside view is "wmi" or "tcp" (ignoring case) and isOperatingSystem(0) holds. In every
 * other case the method returns null rather than a list, so null stands for a command that was not
 * run.
 */
package unnamed;

import java.util.ArrayList;

public class VmgTermUserLogVmcommands{
  /**
   * Runs every built command through getVmgTestResult and supplies the lists these methods return.
   */
  private VmgTermUsrLogOnTest test = null;
  public VmgTermUserLogVmcommands(VmgTermUsrLogOnTest tstp){
    test = tstp;
    System.out.println("VmgTermUserLogVmcommands object created...");
  }
  /**
   * Picks the command from string1: "checklogs" must equal the whole string ignoring case, while
   * the other patterns are case-sensitive substring tests. The first match wins, so a string
   * holding both "gpfirsttime" and "GPFirstRecord" gets the policy query.
   */
  ArrayList vmcommands(VmGuest vmg,String string1,String userName){
    String ipAddress = vmg.getIpAddress();
    CommandInfo cmdInfo = null;
    ArrayList outList = null;

    if( string1.equalsIgnoreCase("checklogs") ) {
      cmdInfo = VmCommands.checkLogsEnabledCommand(vmg);
    } else if(string1.indexOf("gpfirsttime")>-1) {
      // The first-time queries pass an empty user name; the next-time queries below pass userName.
      cmdInfo = VmCommands.policyQueryCommand(vmg,string1,"");
    } else if(string1.indexOf("secfirsttime")>-1){
      cmdInfo = VmCommands.policyQueryCommand(vmg,string1,"");
    } else if(string1.indexOf("gpNxttime")>-1){
      cmdInfo = VmCommands.policyQueryCommand(vmg,string1,userName);
    } else if(string1.indexOf("secNxttime")>-1){
      cmdInfo = VmCommands.policyQueryCommand(vmg,string1,userName);
    }
    else if(string1.indexOf("SecFirstRecord")>-1){
        // Only the guest is passed here, whereas the GPFirstRecord branch below also passes
        // userName.
        cmdInfo = VmCommands.callSecurityXMLForTime(vmg);
    }
    else if(string1.indexOf("GPFirstRecord")>-1) {
        cmdInfo = VmCommands.callGPQueryFirstTime(vmg,userName);

    }

    // execute the command through common method and return the result to the List.
    String inView = vmg.getInsideView () ;
    // A guest whose inside view is neither "wmi" nor "tcp", or that fails isOperatingSystem(0),
    // gets no command run and null back.
    boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
    if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
    {
      outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
    }
    return outList;
  }//vmcommands

  /**
   * Handles only "UserProfileSize" and "ExcludeDirectory", each matched against the whole string
   * ignoring case. Both build the policy query with userName and differ only in the identity
   * passed on. Any other string gets null with no command built. Both branches print the built
   * command and its output to standard output.
   */
  ArrayList userProfileSize(VmGuest vmg,String string1,String userName){
    CommandInfo cmdInfo = null;
    ArrayList outList = null;
    System.out.println("[VmgTermUserLogVmcommands] |userProfileSize| identityStr=>"+string1+", user=>"+userName);

    if( string1.equalsIgnoreCase("UserProfileSize") ) {
      cmdInfo = VmCommands.policyQueryCommand(vmg,string1,userName);
      String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
      if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
      {
        outList = test.getVmgTestResult( vmg, cmdInfo ) ;
        String mycmd = cmdInfo.getCommand() ;
        System.out.println("[VmgTermUserLogVmcommands] |userProfileSize| string-->"+string1+" mycmd-->"+mycmd+ "  outList==>"+outList);
    }
    }
    else if( string1.equalsIgnoreCase("ExcludeDirectory") )
    {
        cmdInfo = VmCommands.policyQueryCommand(vmg,string1,userName);
        String inView = vmg.getInsideView () ;
        boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
        if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
        {
          outList = test.getVmgTestResult( vmg, cmdInfo ) ;
          String mycmd = cmdInfo.getCommand() ;
          System.out.println("[VmgTermUserLogVmcommands] |userProfileSize| string-->"+string1+" mycmd-->"+mycmd+ "  outList==>"+outList);
        }
    }

    return outList;
  }//userProfileSize


    /**
     * Builds the command with callUPQuery from string1 and the profile path; null comes back when
     * the view and OS check fails.
     */
    ArrayList UPQueryVmcommands(VmGuest vmg,String string1,String UserProfilePath){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callUPQuery(vmg, string1,UserProfilePath);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }
         /**
          * Same check as the method above, but the command comes from callUPQuery1, which is given
          * a file name in place of a profile path.
          */
         ArrayList UPQueryVmcommands1(VmGuest vmg,String string1,String fileName){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callUPQuery1(vmg, string1,fileName);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         } ArrayList NPQueryVmcommands(VmGuest vmg,String string1,String UserProfilePath){
          // The command comes from callNPQuery with string1 and the profile path.
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callNPQuery(vmg, string1,UserProfilePath);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }
         /**
          * The command comes from callNPQuery1 with the same two arguments as the method above.
          */
         ArrayList NPQueryVmcommands1(VmGuest vmg,String string1,String UserProfilePath){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callNPQuery1(vmg, string1,UserProfilePath);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }
         /**
          * The only method here that takes four arguments: string1, the profile path and the query
          * all go to callCtxQuery.
          */
         ArrayList getCtxStartQueryVmcommands(VmGuest vmg,String string1,String UserProfilePath,String query){
          ArrayList outList = null;
          CommandInfo cmdInfo = null;

cmdInfo = VmCommands.callCtxQuery(vmg, string1,UserProfilePath,query);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }

   /**
    * The command comes from callGPQuery with string1 and a file name.
    */
   ArrayList GPQueryVmcommands(VmGuest vmg,String string1,String FileName){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callGPQuery(vmg, string1,FileName);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }
         /**
          * The command comes from callGPQuery1 with the same arguments as the method above.
          */
         ArrayList GPQueryVmcommands1(VmGuest vmg,String string1,String FileName){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callGPQuery1(vmg, string1,FileName);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;


         }
         /**
          * Takes only the identity string, which is passed to callUserInitQuery.
          */
         ArrayList userInitQueryVmcommands(VmGuest vmg,String string1){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callUserInitQuery(vmg, string1);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;
         }
         /**
          * Adds tcName, which is passed with string1 to callUserInitQuery1.
          */
         ArrayList userInitQueryVmcommands1(VmGuest vmg,String string1,String tcName){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callUserInitQuery1(vmg, string1,tcName);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;
         }
         /**
          * Like userInitQueryVmcommands, but the command comes from callUserInitQuery2.
          */
         ArrayList userInitQueryVmcommands2(VmGuest vmg,String string1){
          String ipAddress = vmg.getIpAddress();
          CommandInfo cmdInfo = null;
          ArrayList outList = null;

cmdInfo = VmCommands.callUserInitQuery2(vmg, string1);
String inView = vmg.getInsideView () ;
      boolean iswmi_tcp = ( inView.equalsIgnoreCase( "wmi") || inView.equalsIgnoreCase("tcp") ) ;
	  if ( iswmi_tcp && vmg.isOperatingSystem( 0) )
	  {
	    outList = test.getVmgTestResult( vmg, cmdInfo ) ;
      String mycmd = cmdInfo.getCommand() ;
      }
      return outList;
         }

}//class
