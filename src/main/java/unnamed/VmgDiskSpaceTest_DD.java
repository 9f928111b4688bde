/*
 * Builds the detailed-diagnosis line for a drive C entry from the automation output that
 * VmgDiskSpaceTestHelper stores in test.outResult_DD and test.previousResult_DD. Automation_dd
 * looks up both tables by the identifier minus its first character. It pulls out the final status
 * line, the freed-space line, and the deleted and undeletable file lists, then joins them with
 * fieldSep into one line for addLine before uploadResults. getPreviousRemovedFiles parses the
 * earlier output's file section the same way and returns only its two lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgDiskSpaceTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public VmgDiskSpaceTest_DD(String className) {
		super(className);
	}

	//per vm per drive
	public void Automation_dd(String enIP, String enUser, String enPassword, String domain, String machineName, String testName, String identifier, String fromTime, String toTime, String testclass, EgTest testObject) {
		// Dropping the leading character lets the identifier match keys of the form vmTbl:drive,
		// which the helper stores.
		String descriptor = identifier.substring(1);
		VmgDiskSpaceTest test = (VmgDiskSpaceTest) testObject;
		Hashtable outHash = test.outResult_DD;
		Hashtable preOutHash = test.previousResult_DD;

		String deletedFiles = "";
		String unableToDeleteFiles = "";
		String finalDescriptor = "";
		String preDeletedFiles = "";
		String preUnableToDeleteFiles = "";
		String diskSpaceFreed = "";
		String prvDate1 = "";
		String prvDate2 = "";

		// parse previous details from outhash
		if (preOutHash != null) {
			ArrayList prevRes = (ArrayList) preOutHash.get(descriptor);
			// prvDate1 and prvDate2 receive the earlier run's deleted-file and undeletable-file
			// lists.
			ArrayList prev_Res = getPreviousRemovedFiles(prevRes);
			if (prev_Res != null && prev_Res.size() >= 2) {
				prvDate1 = (String) prev_Res.get(0);
				prvDate2 = (String) prev_Res.get(1);
			}
		}

		// parse current details from out hash
		if (outHash != null) {
			ArrayList outResult = (ArrayList) outHash.get(descriptor);
			// Without current output for this drive, the method returns before uploading anything.
			if (outResult == null || outResult.size() == 0)
				return;
			String split[] = descriptor.split(":");
			// Only a two-part descriptor whose drive part is C gets a line; other drives go
			// straight to the upload with no line added.
			if (split.length == 2 && split[1].equalsIgnoreCase("C")) {

			StringBuilder unabletoDeleteFiles = new StringBuilder();
			StringBuilder sbBuilder = new StringBuilder();
			if (outResult != null) {
				boolean isFileSection = false;
				for (int ind = 0; ind < outResult.size(); ind++) {
					String value = (String) outResult.get(ind);
					if (value != null) {
						String lowerValue = value.toLowerCase();
						// The completion or "Automation triggered" message becomes the final
						// descriptor, and the "disk space freed =" line is kept whole. Lines
						// between the file deletion start and end markers are files. A later match
						// overwrites an earlier one.
						if (lowerValue.indexOf("disk space automation completed") >= 0 || lowerValue.startsWith("automation triggered")) {
							finalDescriptor = value;
						} else if (lowerValue.indexOf("disk space freed =") >= 0) {
							diskSpaceFreed = value;
						} else if (lowerValue.indexOf("file deletion starts") >= 0) {
							isFileSection = true;
						} else if (lowerValue.indexOf("file deletion end") >= 0) {
							isFileSection = false;
						} else {
							if (isFileSection) {
								if (lowerValue.indexOf("unable to delete:") < 0)// deleted files
									sbBuilder.append(value + "#~#");
								else {
									// Cuts the prefix length plus one more character, so "Unable
									// to delete: C:\x.tmp" yields "C:\x.tmp".
									value = value.substring(new String("unable to delete:").length() + 1);
									unabletoDeleteFiles.append(value + "#~#");
								}
							}
						}
					}
				}

				// Entries are joined with "#~#" and the trailing separator is cut, so "a#~#b#~#"
				// becomes "a#~#b".
				deletedFiles = sbBuilder.toString();
				if (deletedFiles.endsWith("#~#"))
					deletedFiles = deletedFiles.substring(0, deletedFiles.length() - 3);

				unableToDeleteFiles = unabletoDeleteFiles.toString();
				if (unableToDeleteFiles.endsWith("#~#"))
					unableToDeleteFiles = unableToDeleteFiles.substring(0, unableToDeleteFiles.length() - 3);

				// set default value
				if (finalDescriptor == null || finalDescriptor.length() == 0)
					finalDescriptor = "-";

				// Every empty field becomes "-", so none of the six joined fields is blank.
				if (deletedFiles == null || deletedFiles.length() == 0)
					deletedFiles = "-";

				if (unableToDeleteFiles == null || unableToDeleteFiles.length() == 0)
					unableToDeleteFiles = "-";

				if (diskSpaceFreed == null || diskSpaceFreed.length() == 0)
					diskSpaceFreed = "-";

				if (prvDate1 == null || prvDate1.length() == 0)
					prvDate1 = "-";

				if (prvDate2 == null || prvDate2.length() == 0)
					prvDate2 = "-";

				// Field order: final status, deleted files, undeletable files, freed-space line,
				// earlier deleted files, earlier undeletable files.
				String rem = finalDescriptor + fieldSep + deletedFiles + fieldSep + unableToDeleteFiles + fieldSep + diskSpaceFreed + fieldSep + prvDate1 + fieldSep + prvDate2;

				addLine(rem);
			}
			}
		}

		try {
			// The upload runs whenever current output exists, whether or not a line was added; an
			// exception is printed and logged as an error.
			uploadStatus = uploadResults(enIP, enUser, domain, machineName, testName, identifier, fromTime, toTime, testclass);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Returns null for null or empty input. Otherwise returns a two-element list of deleted and
	 * undeletable files in the same "#~#" form; either string may be empty.
	 */
	public ArrayList getPreviousRemovedFiles(ArrayList vec) {
		if (vec == null || vec.size() == 0)
			return null;

		boolean isFileSection = false;
		String ret1 = "";
		String ret2 = "";
		ArrayList removedFiles = new ArrayList();
		StringBuilder sbBuilder = new StringBuilder();

		StringBuilder unableToDelete = new StringBuilder();
		for (int ind = 0; ind < vec.size(); ind++) {
			String value = (String) vec.get(ind);
			if (value != null) {
				String lowerValue = value.toLowerCase();
				// Status and freed-space lines are matched only so they are not treated as file
				// entries.
				if (lowerValue.indexOf("disk space automation completed") >= 0 || lowerValue.startsWith("automation triggered")) {
				} else if (lowerValue.indexOf("disk space freed =") >= 0) {
				} else if (lowerValue.indexOf("file deletion starts") >= 0) {
					isFileSection = true;
				} else if (lowerValue.indexOf("file deletion end") >= 0) {
					isFileSection = false;
				} else {
					if (isFileSection) {
						if (lowerValue.indexOf("unable to delete:") < 0)
							sbBuilder.append(value + "#~#");
						else {
							value = value.substring(new String("unable to delete:").length() + 1);
							unableToDelete.append(value + "#~#");
						}
					}
				}
			}
		}

		ret1 = sbBuilder.toString();
		if (ret1.endsWith("#~#"))
			ret1 = ret1.substring(0, ret1.length() - 3);
		ret2 = unableToDelete.toString();
		if (ret2.endsWith("#~#"))
			ret2 = ret2.substring(0, ret2.length() - 3);

		removedFiles.add(ret1);
		removedFiles.add(ret2);
		return removedFiles;
	}

}
