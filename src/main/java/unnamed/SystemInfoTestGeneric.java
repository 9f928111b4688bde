/*
 * Finds the manufacturer and model of a Linux machine by running a fallback chain of shell
 * commands through the inherited execCommand. "-" means a value is not found yet, and each later
 * attempt runs only while its value is still "-". Single-line sysfs reads are tried first, while
 * the sudo dmidecode commands take a caller-supplied prefix and are parsed by looking for a
 * section header. The shared static timoutFactor goes to the parent constructor, and the
 * high-security constructor also passes its flag through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoTestGeneric extends TestGeneric{
	
	/**
	 * When true, each lookup prints its command, raw output and result to standard output.
	 */
	boolean debug = false;
	
	
	private final String CONST_CMD_1_TO_GET_MANUFACTURER = "cat /sys/class/dmi/id/board_vendor";
	private final String CONST_CMD_2_SUDO_TO_GET_MANUFACTURER_MODEL = "sudo dmidecode --type baseboard";
	private final String CONST_CMD_3_TO_GET_MANUFACTURER = "cat /sys/class/dmi/id/sys_vendor";
	private final String CONST_CMD_1_TO_GET_MODEL = "cat /sys/class/dmi/id/board_name";
	private final String CONST_CMD_2_TO_GET_MODEL = "cat /sys/class/dmi/id/product_name";
	private final String CONST_CMD_3_SUDO_TO_GET_MANUFACTURER_MODEL = "sudo dmidecode --type system";
	
	/**  Timout Factor Logic **/
	public static int timoutFactor = 5;
		
	public SystemInfoTestGeneric(String BULIQName, String dispName, int BULIQPort, String BULIQUName, String BULIQPass)
	{
		super(BULIQName, dispName, BULIQPort, BULIQUName, BULIQPass, timoutFactor);
	}
	
	public SystemInfoTestGeneric(String BULIQName, String dispName, int BULIQPort, String BULIQUName, String BULIQPass, boolean highSecure)
	{
		super(BULIQName, dispName, BULIQPort, BULIQUName, BULIQPass, timoutFactor, highSecure);
	}
	
	/**
	 * Returns [manufacturer, model] by position, or an empty list if any command throws. The
	 * prefix is used only by the two dmidecode attempts.
	 */
	public ArrayList getActualResultsOnLinux(String prefixCommandWithOutput)
	{
		ArrayList resultList = new ArrayList();
		
		try
		{
			String strManufacturer = "-";
			String strModel = "-";	
	
			/**   1st attempt **/
			strManufacturer = getManufacturer(CONST_CMD_1_TO_GET_MANUFACTURER);
			
			// Example: board_vendor prints nothing, so it stays "-". The baseboard dmidecode run
			// then finds "Manufacturer: ABC" and "Product Name: X1", and both values are set at
			// once, so all model steps below are skipped.
			if("-".equals(strManufacturer))
			{			
				/**  2nd attempt **/
				HashMap manufacturerModelHM = (HashMap)getManufacturerModel(CONST_CMD_2_SUDO_TO_GET_MANUFACTURER_MODEL, "Base Board Information", prefixCommandWithOutput);
				strManufacturer  = (String)manufacturerModelHM.get("manufacturer");
				strModel = (String)manufacturerModelHM.get("model");
			}	
			// The third manufacturer attempt reads sys_vendor and runs only if both earlier
			// attempts failed.
			if("-".equals(strManufacturer))
			{
				/**  3rd attempt **/
				strManufacturer  = getManufacturer(CONST_CMD_3_TO_GET_MANUFACTURER);
			}	
			
			// Model attempts go board_name, then product_name, then dmidecode system, each only
			// while the model is still "-".
			if("-".equals(strModel))
			{
				/**  Step 1 attempt **/
				strModel = getModel(CONST_CMD_1_TO_GET_MODEL);
			}
			if("-".equals(strModel))
			{
				/**  Step 2 attempt	 **/
				strModel = getModel(CONST_CMD_2_TO_GET_MODEL);
			}
			if("-".equals(strModel))
			{
				/**  Step 3 attempt	 **/
				HashMap manufacturerModelHM = (HashMap)getManufacturerModel(CONST_CMD_3_SUDO_TO_GET_MANUFACTURER_MODEL, "System Information", prefixCommandWithOutput);	
				// A manufacturer found earlier is kept, and only the model is taken from the
				// system section.
				if("-".equals(strManufacturer))
					strManufacturer  = (String)manufacturerModelHM.get("manufacturer");
					
				strModel = (String)manufacturerModelHM.get("model");
			}	
			
			if(debug)
			{
				System.out.println("strManufacturer: "+strManufacturer);		
				System.out.println("strModel: "+strModel);	
			}
			
			resultList.add(strManufacturer);resultList.add(strModel);
						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return resultList;
	}
	
	private String getManufacturer(String command) throws Exception
	{
		String strManufacturer = "-";
				
		if(debug)
		{
			System.out.println("SystemInfoTestGeneric: Enterered the method getManufacturer");
			System.out.println("SystemInfoTestGeneric: Command executed to get Manufacturer: "+command);
		}
		
		List ll = execCommand(command);
				
		if(debug)	System.out.println("SystemInfoTestGeneric: Command output: "+ll);				
		
		// Output is accepted only when it is exactly one line, and it is used untrimmed; zero or
		// several lines leave "-".
		if(ll != null  &&  ll.size()  ==  1)
			strManufacturer = (String)ll.get(0);	
		
		if(debug)
		{
			System.out.println("SystemInfoTestGeneric: manufacturer: "+strManufacturer);		
			System.out.println("SystemInfoTestGeneric: Exited the method getManufacturer");
		}
		
		return strManufacturer;
	}
	
	private String getModel(String command) throws Exception
	{
		String strModel = "-";
				
		if(debug)
		{
			System.out.println("SystemInfoTestGeneric: Enterered the method getModel");
			System.out.println("SystemInfoTestGeneric: Command executed to get Model: "+command);
		}
		
		List ll = execCommand(command);
				
		if(debug)	System.out.println("SystemInfoTestGeneric: Command output: "+ll);				
		
		if(ll != null  &&  ll.size()  ==  1)
			strModel = (String)ll.get(0);	
		
		if(debug)
		{
			System.out.println("SystemInfoTestGeneric: model: "+strModel);		
			System.out.println("SystemInfoTestGeneric: Exiting the method getModel");
		}
		
		return strModel;
	}
	
	
	private Map getManufacturerModel(String command, String pattern, String prefixCommandWithOutput) throws Exception
	{
		Map manufacturer_model_HM = new HashMap();
		
		manufacturer_model_HM.put("manufacturer", "-");
		manufacturer_model_HM.put("model", "-");
		
		// The prefix is joined with no separator, so it must carry any trailing space itself.
		if("".equals(prefixCommandWithOutput) == false)
			command = prefixCommandWithOutput + command ;
			
		if(debug)
		{
			System.out.println("SystemInfoTestGeneric: Entering the method getManufacturerModel");
			System.out.println("Command executed to get Manufacturer and Model: "+command);
		}
		
		List ll = execCommand(command);
				
		if(debug)	System.out.println("Command output: "+ll);				
		
		if(ll != null  &&  ll.size()  >=  0)
		{
			int index = 0;
			
			// Looks for the first line whose trimmed text equals the header, ignoring case, and
			// expects Manufacturer on the next line and Product Name on the one after.
			while(index < ll.size())
			{
				String line = (String)ll.get(index);
				
				if(line != null  &&  pattern.equalsIgnoreCase(line.trim()))
				{
					index++;
					// A header on the last line leaves both defaults in place.
					if(index > ll.size()-1 )							
						break;
					
					line = (String)ll.get(index);
					if(line != null  &&  line.trim().toLowerCase().startsWith("manufacturer:"))
					{							
						// For example, "  Manufacturer:   ABC  " is trimmed, cut after the
						// 13-character key, and trimmed again, giving "ABC".
						String manufacturer = line.trim().substring("manufacturer:".length());								
						manufacturer_model_HM.put("manufacturer", (manufacturer != null)? manufacturer.trim(): "");
					}	
					
					// The product name is read two lines below the header whether or not the
					// manufacturer line matched.
					index++;
					line = (String)ll.get(index);
					if(line != null  &&  line.trim().toLowerCase().startsWith("product name:"))
					{				
						String model = line.trim().substring("product name:".length());								
						manufacturer_model_HM.put("model", (model != null)? model.trim(): "");
					}
					
					// Only the first matching section is used, even if the output repeats the
					// header.
					break;										
				}						
				
				index++;
			}				
		}	
		
		if(debug)
		{	
			System.out.println("manufacturer_model: "+manufacturer_model_HM);
			System.out.println("SystemInfoTestGeneric: Exiting the method getManufacturerModel");
		}
		
		return manufacturer_model_HM;
	}
}
