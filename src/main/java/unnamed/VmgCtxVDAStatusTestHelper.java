/*
 * Turns one guest's two command outputs into eleven numeric measures and a table of failure
 * details. parseWindowsOutput first finds section header lines in the first output, cuts each
 * section with getValueList, and scans it for a verdict line. It reads key=value lines from the
 * second output through getVDAInformation. Each measure is 1 for pass, 0 for fail and -5 when no
 * verdict was found. The list goes to the owning test's addNewMeasure, and the details go to its
 * ddHash under the guest's descriptor.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxVDAStatusTestHelper {
	/**
	 * Owning test: it supplies isRunXdPing, the descriptor, addNewMeasure and the shared ddHash
	 * that this helper writes into.
	 */
	private VmgCtxVDAStatusTest test = null;
	private double bpsToKbps = 1000d;
	public VmgCtxVDAStatusTestHelper(VmgCtxVDAStatusTest t) { test = t; }
	public boolean validateVmGuest(VmGuest g) {
		if(g == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}
	/**
	 * Rejects a null or empty output, and any output where some trimmed line starts with one of
	 * three command-failure phrases; the first such line stops the scan.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		if(null == out) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		}
		if(out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		String lineStr;
		boolean retVal = true;
		for(int i = 0; i < out.size(); i++) {
			lineStr = ((String)(out.get(i))).trim();
			if(lineStr.startsWith("Failed to") || lineStr.startsWith("The system cannot")
					|| lineStr.startsWith("Couldn't connect")) {
				retVal = false;
				break;
			}
		}
		if(!retVal) return retVal;
		
		return retVal;
	}
	/**
	 * aStats is the sectioned first output, which is read only when isRunXdPing is set; result
	 * holds the key=value lines. A null guest or a rejected first output returns with no measure
	 * added.
	 */
	public void parseWindowsOutput(ArrayList aStats, ArrayList result, Hashtable h) {
		VmGuest vmg = (VmGuest)(h.get("vmg"));
		if(!validateVmGuest(vmg)) return;
		String lineStr;
		String vmName = vmg.getVmName();
		String vmDescriptor = test.getDescriptorToReport(vmg);
		
		int outputSize = 0;
		// With isRunXdPing off, outputSize stays 0, so the header scan and all section checks are
		// skipped, and only values 9 and 10 can differ from -5.
		if(test.isRunXdPing) {
			if(!validateOutput(aStats, vmName)) return;

			outputSize = aStats.size();
		
			if(outputSize <= 0) return;
		}
		
		// Each index stays -1 until its header line is seen; a repeated header overwrites it with
		// the later position.
		int localMachineIndex = -1;
		int userIndex = -1;
		int localMachineTimeIndex = -1;
		int domainControllerTimeIndex = -1;
		int networkInterfacesIndex = -1;
		int wcfEndpointsIndex = -1;
		int workstationSerciesIndex = -1;
		int dnsLookupsForLocalMachineIndex = -1;
		int clientDetailsForLocalMachineIndex = -1;
		int eventLogCheckIndex = -1;
		int windowsFirewallSettingsIndex = -1;
		int xenDesktopFarmIndex = -1;
		int registryBasedConfigurationsIndex = -1;
		int summaryIndex = -1;

		Hashtable ddHash = new Hashtable();

		for(int i = 0; i < outputSize; i++) {
			lineStr = (String)(aStats.get(i));
			if(null == lineStr) continue;
			lineStr = lineStr.trim();
			if(lineStr.length() == 0) continue;
			 // This header must sit at position 0, because "DNS Lookups for Local Machine::" also
			 // contains it; every other header may match anywhere in the line.
			 if(lineStr.indexOf("Local Machine::") == 0)
				localMachineIndex = i;
			 else if(lineStr.indexOf("User::") >= 0)
				userIndex = i;
			 else if(lineStr.indexOf("Local Machine Time::") >= 0)
				localMachineTimeIndex = i;
			 else if(lineStr.indexOf("Domain Controller(s) Time::") >= 0)
				domainControllerTimeIndex = i;
			 else if(lineStr.indexOf("Network Interfaces::") >= 0)
				networkInterfacesIndex = i;
			 else if(lineStr.indexOf("WCF Endpoints: BrokerAgent::") >= 0)
				wcfEndpointsIndex = i;
			 else if(lineStr.indexOf("Workstation Services::") >= 0)
				workstationSerciesIndex = i;
			 else if(lineStr.indexOf("DNS Lookups for Local Machine::") >= 0)
				dnsLookupsForLocalMachineIndex = i;
			 else if(lineStr.indexOf("Client Details::") >= 0)
				clientDetailsForLocalMachineIndex = i;
			 else if(lineStr.indexOf("Event Log Check::") >= 0)
				eventLogCheckIndex = i;
			 else if(lineStr.indexOf("Windows Firewall Settings::") >= 0)
				windowsFirewallSettingsIndex = i;
			 else if(lineStr.indexOf("XenDesktop Farm::") >= 0)
				xenDesktopFarmIndex = i;
			 else if(lineStr.indexOf("Registry Based Configurations::") >= 0)
				registryBasedConfigurationsIndex = i;
			 else if(lineStr.indexOf("Summary::") >= 0)
				summaryIndex = i;
		}
		
		/*
		localMachineIndex   ->  userIndex - 1              : Local Machine::
		userIndex           ->  localMachineTimeIndex - 1  : User::
		localMachineTimeIndex -> domainControllerTimeIndex - 1 : Local Machine Time::
		domainControllerTimeIndex -> networkInterfacesIndex - 1 : Domain Controller(s) Time::
		networkInterfacesIndex    -> wcfEndpointsIndex - 1 : Network Interfaces::
		wcfEndpointsIndex         -> workstationSerciesIndex - 1 : WCF Endpoints: BrokerAgent::
		workstationSerciesIndex   -> dnsLookupsForLocalMachineIndex - 1 : Workstation Services::
		dnsLookupsForLocalMachineIndex -> clientDetailsForLocalMachineIndex - 1 : DNS Lookups for Local Machine::
		clientDetailsForLocalMachineIndex -> eventLogCheckIndex - 1 : Client Details::
		eventLogCheckIndex -> windowsFirewallSettingsIndex - 1 : Event Log Check::
		windowsFirewallSettingsIndex -> xenDesktopFarmIndex - 1 : Windows Firewall Settings ::
		xenDesktopFarmIndex -> registryBasedConfigurationsIndex - 1 : XenDesktop Farm::
		registryBasedConfigurationsIndex -> summaryIndex - 1 : Registry Based Configurations::
		summaryIndex -> lastLine : Summary::
		*/
		
		double status_Membership = -5d;
		// -5 marks a check for which no verdict line was found, and it is reported as is.
		double status_Authentication = -5d;
		double status_DateTimeFromDomainControler = -5d;
		double status_WcfEndpoints_BrokerAgent = -5d;
		double status_WorkstationServices = -5d;
		double status_DnsLookupsForLocalMachine = -5d;
		double errors_EventLog = -5d;
		double warnings_EventLog = -5d;
		double status_WindowsFirewallSettings = -5d;
		double registeredState = -5d;
		double productEditionIndex_XenDesktopFarm = -5d;
		
		ArrayList al_00 = getVDAInformation(result);
		if(al_00 != null && al_00.size() > 0) {
			// Index 0 is HasValidLicense, which is kept unconverted, so a "True" value still
			// matches here. An absent value arrives as "-" and gives 0.
			String hasValidLicense = (String)(al_00.get(0));
			if(hasValidLicense != null && hasValidLicense.trim().length() > 0) {
				if (hasValidLicense.equalsIgnoreCase("True"))
					registeredState = 1d;
				else
					registeredState = 0d;
			}
			// The numeric value at index 1 maps 1 or 2 to 2 and 0 to 1; any other number, or text
			// that does not parse, leaves -5. For example, "0" gives 1.
			String productEdition = (String)(al_00.get(1));
			if(productEdition != null && productEdition.trim().length() > 0) {
			try {
				productEdition = productEdition.trim();
				double avInex_XenDesktopFarm = EgLangInfo.getDoubleValue(productEdition);
				if(avInex_XenDesktopFarm == 1d || avInex_XenDesktopFarm == 2d)
					productEditionIndex_XenDesktopFarm = 2d;
				else if(avInex_XenDesktopFarm == 0d)
					productEditionIndex_XenDesktopFarm = 1d;
			} catch (Exception e1) {}
			}
			// The whole VDA list is stored whenever the second output yielded one, even when both
			// values above passed.
			ddHash.put("Registed State", al_00);
		}

		if(test.isRunXdPing) {
			// Each section holds the lines strictly after its header and before the next header.
			// This needs the headers in this order: a missing header (-1) empties both its own
			// section and the one before it, and a reversed pair gives an empty list.
			ArrayList al_0 = getValueList(aStats, localMachineIndex, userIndex);		// Membership
			ArrayList al_1 = getValueList(aStats, userIndex, localMachineTimeIndex);	// Authentication
			ArrayList al_2_1 = getValueList(aStats, localMachineTimeIndex, domainControllerTimeIndex); // Local Machine Time
			ArrayList al_2 = getValueList(aStats, domainControllerTimeIndex, networkInterfacesIndex); // Domain Controller(s) Time
			ArrayList al_3_1 = getValueList(aStats, networkInterfacesIndex, wcfEndpointsIndex);		// Network Interfaces
			ArrayList al_3 = getValueList(aStats, wcfEndpointsIndex, workstationSerciesIndex);		// WCF Endpoints
			ArrayList al_4 = getValueList(aStats, workstationSerciesIndex, dnsLookupsForLocalMachineIndex); // Workstation Series
			ArrayList al_5 = getValueList(aStats, dnsLookupsForLocalMachineIndex, clientDetailsForLocalMachineIndex); // DNS Lookups
			ArrayList al_5_1 = getValueList(aStats, clientDetailsForLocalMachineIndex, eventLogCheckIndex); // Client Details
			ArrayList al_6 = getValueList(aStats, eventLogCheckIndex, windowsFirewallSettingsIndex);		// Event Log
			ArrayList al_7 = getValueList(aStats, windowsFirewallSettingsIndex, xenDesktopFarmIndex);	// Windows Firewall Settings
			ArrayList al_8 = getValueList(aStats, xenDesktopFarmIndex, registryBasedConfigurationsIndex);	// XenDesktop Farm
			ArrayList al_9 = getValueList(aStats, registryBasedConfigurationsIndex, summaryIndex);		// Registry Based Configurations
			// The summary section runs from its header to the last line of the output.
			ArrayList al_10 = getValueList(aStats, summaryIndex, outputSize);							// Summary
			
			int as1 = al_0.size();
			for(int i = 0; i < as1; i++) {
				lineStr = (String)(al_0.get(i));
				// There is no break, so the last Membership line decides the status. The details
				// are kept if any Membership line lacked " [OK]".
				if(lineStr.startsWith("Membership")) {
					if(lineStr.indexOf(" [OK]") > 0)
						status_Membership = 1d;
					else {
						status_Membership = 0d;
						ddHash.put("Local Machine", al_0);
					}
				}
			}
			// the authentication status itself is not reported; only failure details are kept
			int as2 = al_1.size();
			for(int i = 0; i < as2; i++) {
				lineStr = (String)(al_1.get(i));
				// The scan stops at the first passing Authentication line; a failing one seen
				// earlier has already stored the details.
				if(lineStr.startsWith("Authentication") && lineStr.indexOf("=") > 0) {
					if(lineStr.indexOf(" [OK]") > 0)
						break;
					ddHash.put("Users", al_1);
				}
			}
			int as2_1 = al_2.size();
			for(int i = 0; i < as2_1; i++) {
				lineStr = (String)(al_2.get(i));
				if(lineStr.startsWith("Date/Time from")) {
					if(lineStr.indexOf(" [OK]") > 0)
						status_DateTimeFromDomainControler = 1d;
					else {
						status_DateTimeFromDomainControler = 0d;
						ddHash.put("Domain Controller Time", al_2);
					}
				}
			}
			int as3 = al_3.size();
			for(int i = 0; i < as3; i++) {
				lineStr = (String)(al_3.get(i));
				// The first Service line without " [OK]" sets 0 and stops the scan, so a later
				// passing line cannot reset it; passing lines before it set 1 first.
				if(lineStr.startsWith("Service")) {
					if(lineStr.indexOf(" [OK]") > 0)
						status_WcfEndpoints_BrokerAgent = 1d;
					else {
						status_WcfEndpoints_BrokerAgent = 0d;
						ddHash.put("WCF Endpoints", al_3);
						break;
					}
				}
			}
			int as4 = al_4.size();
			for(int i = 0; i < as4; i++) {
				lineStr = (String)(al_4.get(i));
				// Same rule as the WCF scan: the first failing Status line fixes 0 and keeps the
				// section's lines.
				if(lineStr.startsWith("Status")) {
					if(lineStr.indexOf(" [OK]") > 0)
						status_WorkstationServices = 1d;
					else {
						status_WorkstationServices = 0d;
						ddHash.put("Workstation Services", al_4);
						break;
					}
				}
			}
			int as5 = al_5.size();
			for(int i = 0; i < as5; i++) {
				lineStr = (String)(al_5.get(i));
				// Same rule as the WCF scan, applied to Address lines of the DNS section.
				if(lineStr.startsWith("Address")) {
					if(lineStr.indexOf(" [OK]") > 0)
						status_DnsLookupsForLocalMachine = 1d;
					else {
						status_DnsLookupsForLocalMachine = 0d;
						ddHash.put("DNS Lookups", al_5);
						break;
					}
				}
			}
			int as6 = al_6.size();
			for(int i = 0; i < as6; i++) {
				lineStr = (String)(al_6.get(i));
				if(lineStr.startsWith("A number of")) {
					errors_EventLog = 0d;
					warnings_EventLog = 0d;
					String s2 = lineStr;
					// Splits at the first "/" and reads the number in parentheses on each side. "A
					// number of errors (3) / warnings (12)" gives errors 3 and warnings 12. A "("
					// at the very start of a half leaves that count at 0, and unparsable text
					// gives -5.
					int si1 = s2.indexOf("/");
					String s3 = lineStr.substring(0, si1);
					String s6 = s2.substring(si1 + 1);
					int si2 = s3.indexOf("(");
					int si3 = s3.indexOf(")");
					if (si2 > 0 && si3 > 0 && si3 > si2)
						errors_EventLog = parseDoubleValue(
								s3.substring(si2 + 1, si3));
					si2 = s6.indexOf("(");
					si3 = s6.indexOf(")");
					if (si2 > 0 && si3 > 0 && si3 > si2)
						warnings_EventLog = parseDoubleValue(s6.substring(si2 + 1, si3));
				} else if (lineStr.startsWith("No importent")) {
					// A line saying no important events were logged sets both counts to 0.
					errors_EventLog = 0d;
					warnings_EventLog = 0d;
				}
			}
			// Details are kept only for a positive count, so 0 and -5 do not store them.
			if (errors_EventLog > 0 || warnings_EventLog > 0)
				ddHash.put("Event Log", al_6);
			int as7 = al_7.size();
			for(int i = 0; i < as7; i++) {
				lineStr = (String)(al_7.get(i));
				// Firewall status is 1 when " Enabled" appears after the line start, else 0. The
				// last Status line wins.
				if(lineStr.startsWith("Status")) {
					if(lineStr.indexOf(" Enabled") > 0)
						status_WindowsFirewallSettings = 1d;
					else
						status_WindowsFirewallSettings = 0d;
				}
			}
		}

		// Positions 0 to 10 are fixed, as the index comments show; position 1 is always -5 because
		// authentication adds no value.
		ArrayList al = new ArrayList();
		al.add(new Double(status_Membership));                  // 0
		al.add(new Double(status_Authentication));              // 1
		al.add(new Double(status_DateTimeFromDomainControler)); // 2
		al.add(new Double(status_WcfEndpoints_BrokerAgent));    // 3
		al.add(new Double(status_WorkstationServices));         // 4
		al.add(new Double(status_DnsLookupsForLocalMachine));   // 5
		al.add(new Double(errors_EventLog));                    // 6
		al.add(new Double(warnings_EventLog));                  // 7
		al.add(new Double(status_WindowsFirewallSettings));     // 8
		al.add(new Double(productEditionIndex_XenDesktopFarm)); // 9
		al.add(new Double(registeredState));                    // 10
		test.addNewMeasure(vmDescriptor, al);
		
		// Replaces any earlier detail table for the same descriptor.
		test.ddHash.put(vmDescriptor, ddHash);
		
	}
	/**
	 * Reads key=value lines prefixed "DesktopInfo" or "VDA" into a fixed list of 23 strings. A
	 * null or empty input returns an empty list, so the caller skips its license checks.
	 */
	private ArrayList getVDAInformation(ArrayList aStats) {
		ArrayList al = new ArrayList();
		if(aStats == null || aStats.size() == 0) return al;
		String lineStr, tokenStr;
		int size = aStats.size();
		String AssignmentType = "";
		String BrokerSiteName = "";
		String DesktopCatalogName = "";
		String DesktopGroupName = "";
		String IsAssigned = "";
		String IsMasterImage = "";
		String IsProvisioned = "";
		String IsVirtualMachine = "";
		String OSChangesPersist = "";
		String osImageOutOfDate = "";
		String PersistentDataLocation = "";
		String PersonalVDiskDriveLetter = "";
		String ProvisioningType = "";
		String HasValidLicense = "";
		String InHighAvailabilityMode = "";
		String IsRegistered = "";
		String RegisteredDdcFqdn = "";
		String RegisteredTime = "";
		String LicenseServerName = "";
		String LicenseServerPort = "";
		String LicensingModel = "";
		String ProductEdition = "";
		String ProductLicenseName = "";
		
		for(int i = 0; i < size; i++) {
			lineStr = (String)(aStats.get(i));
			if(lineStr == null || lineStr.trim().length() == 0) continue;
			// Lines without "=" are skipped. The value is everything after the first "=", so
			// "VDA.IsRegistered=True" gives "True". Keys are searched from position 1 on, and the
			// first matching branch wins.
			if(lineStr.indexOf("=") < 0) continue;

			lineStr = lineStr.trim();
			tokenStr = lineStr.substring(lineStr.indexOf("=") + 1);
			if(lineStr.startsWith("DesktopInfo")) {
				if(lineStr.indexOf("AssignmentType") > 0)
					AssignmentType = tokenStr;
				else if(lineStr.indexOf("BrokerSiteName") > 0)
					BrokerSiteName = tokenStr;
				else if(lineStr.indexOf("DesktopCatalogName") > 0)
					DesktopCatalogName = tokenStr;
				else if(lineStr.indexOf("DesktopGroupName") > 0)
					DesktopGroupName = tokenStr;
				else if(lineStr.indexOf("IsAssigned") > 0)
					IsAssigned = tokenStr;
				else if(lineStr.indexOf("IsMasterImage") > 0)
					IsMasterImage = tokenStr;
				else if(lineStr.indexOf("IsProvisioned") > 0)
					IsProvisioned = tokenStr;
				else if(lineStr.indexOf("IsVirtualMachine") > 0)
					IsVirtualMachine = tokenStr;
				else if(lineStr.indexOf("OSChangesPersist") > 0)
					OSChangesPersist = tokenStr;
				else if(lineStr.indexOf("osImageOutOfDate") > 0)
					osImageOutOfDate = tokenStr;
				else if(lineStr.indexOf("PersistentDataLocation") > 0)
					PersistentDataLocation = tokenStr;
				else if(lineStr.indexOf("PersonalvDiskDriveLetter") > 0)
					PersonalVDiskDriveLetter = tokenStr;
				else if(lineStr.indexOf("ProvisioningType") > 0)
					ProvisioningType = tokenStr;
			} else if(lineStr.startsWith("VDA")) {
				if(lineStr.indexOf("HasValidLicense") > 0)
					HasValidLicense = tokenStr;
				else if(lineStr.indexOf("InHighAvailabilityMode") > 0)
					InHighAvailabilityMode = tokenStr;
				else if(lineStr.indexOf("IsRegistered") > 0)
					IsRegistered = tokenStr;
				else if(lineStr.indexOf("RegisteredDdcFqdn") > 0)
					RegisteredDdcFqdn = tokenStr;
				else if(lineStr.indexOf("RegisteredTime") > 0)
					RegisteredTime = tokenStr;
				else if(lineStr.indexOf("LicenseServerName") > 0)
					LicenseServerName = tokenStr;
				else if(lineStr.indexOf("LicenseServerport") > 0)
					LicenseServerPort = tokenStr;
				else if(lineStr.indexOf("LicensingModel") > 0)
					LicensingModel = tokenStr;
				else if(lineStr.indexOf("ProductEdition") > 0)
					ProductEdition = tokenStr;
				else if(lineStr.indexOf("ProductLicenseName") > 0)
					ProductLicenseName = tokenStr;
			}
		}
		
		// Empty values become "-". Fields flagged true also turn true or false, in any case, into
		// "Yes" or "No". HasValidLicense and IsRegistered are not flagged.
		HasValidLicense = getValueForString(HasValidLicense);
		IsRegistered = getValueForString(IsRegistered);
		IsMasterImage = getValueForString(IsMasterImage, true);
		IsProvisioned = getValueForString(IsProvisioned, true);
		IsVirtualMachine = getValueForString(IsVirtualMachine, true);
		IsAssigned = getValueForString(IsAssigned, true);
		OSChangesPersist = getValueForString(OSChangesPersist, true);
		osImageOutOfDate = getValueForString(osImageOutOfDate, true);
		InHighAvailabilityMode = getValueForString(InHighAvailabilityMode, true);
		AssignmentType = getValueForString(AssignmentType);
		BrokerSiteName = getValueForString(BrokerSiteName);
		DesktopCatalogName = getValueForString(DesktopCatalogName);
		DesktopGroupName = getValueForString(DesktopGroupName);
		RegisteredDdcFqdn = getValueForString(RegisteredDdcFqdn);
		RegisteredTime = getValueForString(RegisteredTime);
		LicenseServerName = getValueForString(LicenseServerName);
		LicenseServerPort = getValueForString(LicenseServerPort);
		LicensingModel = getValueForString(LicensingModel);
		ProductEdition = getValueForString(ProductEdition);
		ProductLicenseName = getValueForString(ProductLicenseName);
		PersistentDataLocation = getValueForString(PersistentDataLocation);
		PersonalVDiskDriveLetter = getValueForString(PersonalVDiskDriveLetter);
		ProvisioningType = getValueForString(ProvisioningType);
		
		// The order is a contract with parseWindowsOutput: index 0 is HasValidLicense, index 1 is
		// IsRegistered and index 18 is ProductEdition.
		al.add(HasValidLicense);
		al.add(IsRegistered);
		al.add(IsMasterImage);
		al.add(IsProvisioned);
		al.add(IsVirtualMachine);
		al.add(IsAssigned);
		al.add(OSChangesPersist);
		al.add(osImageOutOfDate);
		al.add(InHighAvailabilityMode);
		al.add(AssignmentType);
		al.add(BrokerSiteName);
		al.add(DesktopGroupName);
		al.add(DesktopCatalogName);
		al.add(RegisteredDdcFqdn);
		al.add(RegisteredTime);
		al.add(LicenseServerName);
		al.add(LicenseServerPort);
		al.add(LicensingModel);
		al.add(ProductEdition);
		al.add(ProductLicenseName);
		al.add(ProvisioningType);
		al.add(PersistentDataLocation);
		al.add(PersonalVDiskDriveLetter);
		
		return al;
	}
	
	private ArrayList getValueList(ArrayList aStats, int startIndex, int endIndex) {
		ArrayList al = new ArrayList();
		if(aStats == null || aStats.size() == 0) return al;
		if(startIndex < 0 || endIndex < 0 || endIndex < startIndex
				|| aStats.size() < endIndex) return al;
		String lineStr;
		for(int i = startIndex + 1; i < endIndex; i++) {
			lineStr = (String)(aStats.get(i));
			if(lineStr == null) continue;
			if(lineStr.trim().length() == 0) continue;
			lineStr = lineStr.trim();
			// Separator rows of dashes under headers are dropped, so the section scans see only
			// content lines.
			if(lineStr.startsWith("------")) continue;
			al.add(lineStr);
		}
		return al;
	}
	/**
	 * Splits on every occurrence of the delimiter and trims each piece, so "a, b,,c" with ","
	 * gives "a", "b", "" and "c". A trailing delimiter adds an empty last piece, and a null or
	 * empty line gives an empty list.
	 */
	public ArrayList myTokenizer(String lineStr, String delimeter) {
		if(lineStr == null || lineStr.length() == 0) return new ArrayList();
		ArrayList al = new ArrayList();
		String tokenStr = null;
		int pos, cPos = 0, dPosLen = delimeter.length();
		for(pos = lineStr.indexOf(delimeter);
			pos >= 0;
			pos = lineStr.indexOf(delimeter, cPos)) {
			tokenStr = lineStr.substring(cPos, pos);
			al.add(tokenStr.trim());
			cPos = pos + dPosLen;
		}
		tokenStr = lineStr.substring(cPos);
		al.add(tokenStr.trim());
		return al;
	}
	/**
	 * Returns -5 for null or blank text, or when EgLangInfo.getDoubleValue throws, matching the
	 * "not found" value of the measures.
	 */
	private double parseDoubleValue(String s) {
		double dd = -5d;
		if(s == null || s.trim().length() == 0) return dd;
		try {
			dd = EgLangInfo.getDoubleValue(s.trim());
		} catch (Exception e) {
		}
		return dd;
	}
	private String getValueForString(String s) {
		return getValueForString(s, false);
	}
	/**
	 * Returns "-" for null or blank input, and the trimmed input otherwise. With boolOnlyFlag,
	 * "true" and "false" in any case become "Yes" and "No", so " TRUE " gives "Yes".
	 */
	private String getValueForString(String inpStr, boolean boolOnlyFlag) {
		String outStr = "-";
		if(inpStr == null || inpStr.trim().length() == 0) return outStr;
		inpStr = inpStr.trim();
		outStr = inpStr;
		if(boolOnlyFlag) {
			if(inpStr.equalsIgnoreCase("true")) inpStr = "Yes";
			else if(inpStr.equalsIgnoreCase("false")) inpStr = "No";
			outStr = inpStr;
		}
		return outStr;
	}
}
