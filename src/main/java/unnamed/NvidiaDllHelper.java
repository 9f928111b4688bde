/*
 * Decides where the nvml.dll source lives and places the copy in "<installDir>/lib/nvml.dll". The
 * source is the configured NVIDIA home, or, when that is blank, "none" or "default", the HKLM
 * registry value NVSMIPATH. All state is static, so every constructor call overwrites the
 * directories for all instances. The static flag isCopied, checked before and inside a lock on
 * whoami, lets only the first successful copy in the JVM happen.
 */
package unnamed;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;

/**
 Copies nvml.dll from the NVIDIA installation into the lib folder of the install directory.
 */
public class NvidiaDllHelper
{
  private static String whoami = "NvidiaDllHelper";
  private static String nvidiaHome = "";
 
  private static String eGInstallDir = "";
  private static String nvidiaSmi = "/NVIDIA Corporation/NVSMI/";
  private static String nvmlDll = "nvml.dll";
  
  /**
   * Set to true only after a successful copy. From then on, every execute call returns at once.
   */
  private static boolean isCopied = false;
  
  public NvidiaDllHelper(String eGInstDir, String nvidiaHomePath)
  {
	  eGInstallDir = eGInstDir;
 	  nvidiaHome = nvidiaHomePath;
  }
  
  public void execute()
  {
	  // This first check runs without the lock and is repeated inside it, so two threads cannot
	  // both copy.
	  if(isCopied)
	  {
		  return;
	  }
	  synchronized(whoami)
	  {
		  if(isCopied)
		  {
			  return;
		  }
		  
		  String sourcePath = "";
		  String targetPath = eGInstallDir+"/lib/"+nvmlDll;
		  if(nvidiaHome == null || nvidiaHome.trim().length()==0 || nvidiaHome.equalsIgnoreCase("none") || 
				  nvidiaHome.equalsIgnoreCase("default"))
		  {
			  String regPath = getRegStringValue("SOFTWARE\\NVIDIA Corporation\\Global\\NVSMI", "NVSMIPATH");
			  System.out.println("[NvidiaDllHelper] discovered path "+regPath);
			  if(regPath != null && regPath.trim().length() > 0)
			  {
				  // If the registry value is missing or blank, sourcePath stays empty and the
				  // method returns below.
				  sourcePath = regPath+"/"+nvmlDll;
			  }
		  }
		  else  
		  {
			  int idx = -1;
			  // Strips one trailing separator so the joined path has no double separator. For
			  // example, "D:\NVIDIA\" becomes "D:\NVIDIA" and then "D:\NVIDIA/NVIDIA
			  // Corporation/NVSMI/nvml.dll".
			  if(nvidiaHome.endsWith("\\"))
			  {
				  nvidiaHome = nvidiaHome.substring(0,nvidiaHome.length() - 1);
			  }
			  else if(nvidiaHome.endsWith("/"))
			  {
				  nvidiaHome = nvidiaHome.substring(0,nvidiaHome.length() - 1);
			  }
			  sourcePath = nvidiaHome+nvidiaSmi+nvmlDll;
		  }
		  if(sourcePath == null || sourcePath.trim().length()==0)
		  {
			  System.out.println("[NvidiaDllHelper] Could not find the NVIDIA Home from registry. NVIDIA is not installed OR installed in different location. "
						+ "So please configure the NVIDIA Home in test config page.");
			  // Leaving isCopied false lets a later execute call try again.
			  isCopied = false;
			  return;
		  }
		  System.out.println("[NvidiaDllHelper] sourcePath "+sourcePath+" targetPath "+targetPath);
		  
		  Path source = Paths.get(sourcePath);
		  Path target = Paths.get(targetPath);
		  try
		  {
			  // Overwrites any existing target. A failure leaves isCopied false so that the copy
			  // is retried on the next call.
			  Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			  isCopied  = true;
			  System.out.println("[NvidiaDllHelper] nvml.dll copied at "+new Date());
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
			  isCopied = false;
		  }
	  }
  }
  
  /**
   * Returns "" rather than null when the key or value is missing, blank, or raises an exception.
   */
  private String getRegStringValue(String regPath,String name)
  {
		String value = "";
		try { 
	    	value = Advapi32Util.registryGetStringValue(
	            WinReg.HKEY_LOCAL_MACHINE, regPath, name);
		 } catch(Exception e) {
			 value = "";
		 }
		 if(value == null || value.trim().length()==0)
			 value = "";
		 return value;
	}
  
  public static void main(String args[])
  {
	  // Expects the install directory and the NVIDIA home as the first two arguments.
	  if(args.length < 2)
	  {
		  System.out.println("java NvidiaDllHelper <eG_Install_Dir> <NVIDIA_Home>");
		  return;
	  }
	  
	  String eG_InstDir = args[0];
	  String nvidiaHome = args[1];
	  NvidiaDllHelper helper = new NvidiaDllHelper(eG_InstDir, nvidiaHome);
	  helper.execute();
  }
}
