/*
 * Turns per-view detail data held by a KuberNodeTest into output lines and uploads them, with one
 * public method per measure. Each method strips one leading '+' from ViewName to form a lookup key
 * and reads that key from one hashtable field of the test object. It passes the resulting text to
 * the inherited addLine, then calls uploadResults with the build and view arguments. Stored values
 * take three shapes: a single string, a list of strings copied as they are, or a list parsed into
 * numeric rows that are sorted and cut to the first 10 or 25. The only state shared across calls
 * is uploadStatus, which each upload overwrites, and exceptions are caught inside every method
 * rather than passed to the caller.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Depends on addLine, uploadResults, logToErrorFile and fieldSep from EgTest_DD, and keeps no
 * state of its own beyond uploadStatus.
 */
public class KuberNodeTest_DD extends EgTest_DD {
	/**
	 * Holds only the result of the most recent uploadResults call made by any method here. It is
	 * left unchanged when a method returns early, or when the upload throws before assigning it.
	 */
	public boolean uploadStatus = false;

	public KuberNodeTest_DD(String testName) {
		super(testName);

	}

	/**
	 * Reads a list of strings from status_DDHash and adds each non-blank entry, trimmed, in list
	 * order. If the table is empty or has no list for the key, it returns without uploading. The
	 * single-note methods below differ here: they upload even when no note is found.
	 */
	public void Nodes_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable noteHash = null;

		ArrayList noteList = null;
		String eleFile = null;
		try {

			// The key is ViewName with one leading '+' removed, so "+node1" and "node1" read the
			// same entry, while "++node1" becomes "+node1". A null ViewName throws here and ends
			// in the outer catch.
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			// The cast requires test to be a KuberNodeTest. Any other EgTest throws
			// ClassCastException, which the outer catch prints, and nothing is uploaded.
			noteHash = ((KuberNodeTest) test).status_DDHash;

			// Returning here skips uploadResults entirely, so uploadStatus keeps whatever an
			// earlier call left in it.
			if (noteHash == null || noteHash.size() == 0)
				return;

			String line = null;
			// The stored value must be an ArrayList of Strings. Any other type makes a cast throw,
			// which ends in the outer catch before the upload.
			noteList = (ArrayList) noteHash.get(eleFile);

			if (noteList == null || noteList.size() == 0)
				return;

			for (int i = 0, n = noteList.size(); i < n; i++) {
				line = (String) noteList.get(i);

				// Null, empty and whitespace-only entries are skipped, so a list of five entries
				// with two blanks produces three lines.
				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}
			// The inner try keeps upload failures apart from gathering failures. Upload failures
			// are logged through logToErrorFile, while gathering failures reach the outer catch
			// and are only printed.
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				// Both branches return the same way, so the upload outcome survives only in
				// uploadStatus.
				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			// Failures while gathering lines are printed to standard error rather than logged, and
			// the caller sees a normal return.
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Reads a single String per key from network_State_DDHash instead of a list. A missing or
	 * blank note adds no line, but the upload still runs; only a null or empty table prevents it.
	 */
	public void Network_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).network_State_DDHash;
			if (noteHash == null || noteHash.size() == 0)
				return;
			// The value must be a String. Anything else makes the cast throw, which ends in the
			// outer catch with no upload.
			note = (String) noteHash.get(eleFile);
			// Surrounding whitespace is trimmed before output, so "  abc " is added as "abc".
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Uses the same single-note flow keyed into outOfDisk_State_DDHash, adding at most one line
	 * before uploading.
	 */
	public void OutOfDisk_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).outOfDisk_State_DDHash;
			// A table that exists but is empty is treated like a missing one: the method returns
			// without calling uploadResults.
			if (noteHash == null || noteHash.size() == 0)
				return;
			note = (String) noteHash.get(eleFile);
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Adds at most one trimmed note from memory_State_DDHash, then uploads whether or not a note
	 * was present for the key.
	 */
	public void MemoryPressure_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).memory_State_DDHash;
			if (noteHash == null || noteHash.size() == 0)
				return;
			// A key that is absent from a non-empty table yields null here, adds no line, and
			// still leads to an upload.
			note = (String) noteHash.get(eleFile);
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Adds the note stored for the key in disk_State_DDHash, if it is non-blank, then uploads.
	 */
	public void Disk_pressure_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			// Only the first character is tested, so a '+' anywhere else in ViewName stays part of
			// the key.
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).disk_State_DDHash;
			if (noteHash == null || noteHash.size() == 0)
				return;
			note = (String) noteHash.get(eleFile);
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Adds the non-blank note for the key in pid_State_DDHash, then uploads; the upload is skipped
	 * only when the table is null or empty.
	 */
	public void PID_pressure_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).pid_State_DDHash;
			if (noteHash == null || noteHash.size() == 0)
				return;
			note = (String) noteHash.get(eleFile);
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Adds the non-blank note for the key in ready_State_DDHash, then uploads.
	 */
	public void Ready_state_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {
		Hashtable noteHash = null;
		String note = null;
		String eleFile = null;
		try {
			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}
			noteHash = ((KuberNodeTest) test).ready_State_DDHash;
			if (noteHash == null || noteHash.size() == 0)
				return;
			// Keys are compared exactly as Hashtable does, so a difference in case or stray
			// whitespace in ViewName finds no note.
			note = (String) noteHash.get(eleFile);
			if (note != null && note.trim().length() > 0)
				addLine(note.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Copies every non-blank entry of the list stored in container_DDHash, trimmed and in stored
	 * order, with no cap on the count. An absent or empty list returns before the upload.
	 */
	public void Total_container_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable ActiveHash = null;
		ArrayList Actives = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			ActiveHash = ((KuberNodeTest) test).container_DDHash;

			if (ActiveHash == null || ActiveHash.size() == 0)
				return;

			String line = null;
			// The stored value must be an ArrayList of Strings; a different type throws into the
			// outer catch.
			Actives = (ArrayList) ActiveHash.get(eleFile);

			if (Actives == null || Actives.size() == 0)
				return;

			for (int i = 0, n = Actives.size(); i < n; i++) {
				line = (String) Actives.get(i);

				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			// This catch has no return statement, but the method ends right after it, so control
			// flow is the same as in the methods above.
			e.printStackTrace();
		}

	}

	/**
	 * Same list-copy flow as Total_container_dd, reading total_Images_DDHash. Every non-blank
	 * entry is output, however many there are.
	 */
	public void Total_image_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable ActiveHash = null;

		ArrayList Actives = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			ActiveHash = ((KuberNodeTest) test).total_Images_DDHash;

			if (ActiveHash == null || ActiveHash.size() == 0)
				return;

			String line = null;
			// No upload happens unless the key maps to a non-empty list.
			Actives = (ArrayList) ActiveHash.get(eleFile);

			if (Actives == null || Actives.size() == 0)
				return;

			for (int i = 0, n = Actives.size(); i < n; i++) {
				line = (String) Actives.get(i);

				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the non-blank entries stored for the key in images_DDHash, trimmed, then uploads.
	 */
	public void Used_image_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable ActiveHash = null;

		ArrayList Actives = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			ActiveHash = ((KuberNodeTest) test).images_DDHash;

			if (ActiveHash == null || ActiveHash.size() == 0)
				return;

			String line = null;
			Actives = (ArrayList) ActiveHash.get(eleFile);

			if (Actives == null || Actives.size() == 0)
				return;

			for (int i = 0, n = Actives.size(); i < n; i++) {
				line = (String) Actives.get(i);

				// Entries are skipped only when blank; duplicate entries are each added, so a
				// value listed twice produces two lines.
				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the non-blank entries stored for the key in notUsed_Images_DDHash, then uploads.
	 */
	public void NotUsed_Image_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable ActiveHash = null;

		ArrayList Actives = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			ActiveHash = ((KuberNodeTest) test).notUsed_Images_DDHash;

			if (ActiveHash == null || ActiveHash.size() == 0)
				return;

			String line = null;
			Actives = (ArrayList) ActiveHash.get(eleFile);

			if (Actives == null || Actives.size() == 0)
				return;

			for (int i = 0, n = Actives.size(); i < n; i++) {
				line = (String) Actives.get(i);

				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses each string in the list from percentage_CPU_DDHash into three tokens and pairs the
	 * rebuilt text with its third token as a Double. It then hands the rows to EgSorter and adds
	 * the text of at most the first 10 rows returned.
	 */
	public void Percent_CPU_request_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable CPURequestHash = null;

		ArrayList CPURequest = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			CPURequestHash = ((KuberNodeTest) test).percentage_CPU_DDHash;

			if (CPURequestHash == null || CPURequestHash.size() == 0)
				return;

			String line = null;
			CPURequest = (ArrayList) CPURequestHash.get(eleFile);

			if (CPURequest == null || CPURequest.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = CPURequest.size(); i < n; i++) {
				line = (String) CPURequest.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				// StringTokenizer treats "~!~" as a set of delimiter characters, '~' and '!', not
				// as one separator, and it skips empty tokens. "n1~!~Ready~!~42.5" gives n1,
				// Ready, 42.5. However, "n!1~!~Ready~!~42.5" gives n, 1, Ready, 42.5, so "Ready"
				// is taken as the number and parsing throws.
				StringTokenizer st = new StringTokenizer(line, "~!~");

				// Lines with fewer than three tokens are skipped. Tokens after the third are
				// dropped from the rebuilt note, so "a~!~b~!~7~!~x" is output as "a~!~b~!~7".
				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + "~!~" + status + "~!~" + percentage;
				// Each row is a two-element list: index 0 holds the text to output and index 1
				// holds the number that decides its place.
				ArrayList plist = new ArrayList();
				plist.add(note);
				// A third token that is not a number makes parseDouble throw. No line has been
				// added at that point, so the method ends in the outer catch with no lines and no
				// upload.
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			// The sorter is asked for column 2 as type "Double" in "desc" order, and its result
			// replaces pList. The order it returns alone decides which rows fall within the cut
			// below.
			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				// m is the smaller of the row count and 10: 14 rows give 10 lines, and 4 rows give
				// 4.
				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					// Only the text at index 0 is output; the Double is used only for ordering.
					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			// The upload runs even when every line was skipped and nothing was added.
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same parse, sort and top-10 flow to the list stored in percentage_Memory_DDHash.
	 */
	public void Percent_Memory_request_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable MemoryRequestHash = null;

		ArrayList MemoryRequest = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			MemoryRequestHash = ((KuberNodeTest) test).percentage_Memory_DDHash;

			if (MemoryRequestHash == null || MemoryRequestHash.size() == 0)
				return;

			String line = null;
			MemoryRequest = (ArrayList) MemoryRequestHash.get(eleFile);

			if (MemoryRequest == null || MemoryRequest.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = MemoryRequest.size(); i < n; i++) {
				line = (String) MemoryRequest.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				// The line is trimmed only at its ends, so spaces inside a field survive. "a ~!~
				// b~!~3" yields the tokens "a " and " b", and the note keeps them.
				StringTokenizer st = new StringTokenizer(line, "~!~");

				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + "~!~" + status + "~!~" + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			// If the sorter returns null or an empty list, no lines are added but the upload still
			// runs.
			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same parse, sort and top-10 flow to the list stored in
	 * percent_CPU_Limits_DDHash.
	 */
	public void Percent_CPU_limits_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable CPULimitsHash = null;

		ArrayList CPULimits = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			CPULimitsHash = ((KuberNodeTest) test).percent_CPU_Limits_DDHash;

			if (CPULimitsHash == null || CPULimitsHash.size() == 0)
				return;

			String line = null;
			CPULimits = (ArrayList) CPULimitsHash.get(eleFile);

			if (CPULimits == null || CPULimits.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = CPULimits.size(); i < n; i++) {
				line = (String) CPULimits.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				StringTokenizer st = new StringTokenizer(line, "~!~");

				// The cap counts rows left after skipping. With 12 input lines, of which 3 are
				// blank and 1 has only two tokens, 8 rows are sorted and all 8 are output.
				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + "~!~" + status + "~!~" + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same parse, sort and top-10 flow to the list stored in
	 * percent_Memory_Limits_DDHash.
	 */
	public void Percent_Memory_limits_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable MemLimitsHash = null;

		ArrayList MemLimits = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			MemLimitsHash = ((KuberNodeTest) test).percent_Memory_Limits_DDHash;

			if (MemLimitsHash == null || MemLimitsHash.size() == 0)
				return;

			String line = null;
			MemLimits = (ArrayList) MemLimitsHash.get(eleFile);

			if (MemLimits == null || MemLimits.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = MemLimits.size(); i < n; i++) {
				line = (String) MemLimits.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				StringTokenizer st = new StringTokenizer(line, "~!~");

				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();

				String percentage = st.nextToken();

				// Rows are not merged by node, so the same node listed twice yields two rows and
				// may fill two of the ten output slots.
				note = nodeName + "~!~" + status + "~!~" + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every non-blank entry of the list stored in running_PodDDHash, trimmed, with no
	 * sorting and no cap, then uploads.
	 */
	public void Running_pods_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable PodsHash = null;

		ArrayList Pods = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			PodsHash = ((KuberNodeTest) test).running_PodDDHash;

			if (PodsHash == null || PodsHash.size() == 0)
				return;

			String line = null;
			Pods = (ArrayList) PodsHash.get(eleFile);

			if (Pods == null || Pods.size() == 0)
				return;

			for (int i = 0, n = Pods.size(); i < n; i++) {
				line = (String) Pods.get(i);

				// Trimming happens only for output; the check uses trim so that a whitespace-only
				// entry counts as blank.
				if (line == null || line.trim().length() <= 0)
					continue;

				addLine(line.trim());

			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads one String from node_Status_DDHash for the key and adds it trimmed when non-blank; the
	 * upload runs either way.
	 */
	public void Node_age_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable AgeHash = null;
		String Status = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			AgeHash = ((KuberNodeTest) test).node_Status_DDHash;

			if (AgeHash == null || AgeHash.size() == 0)
				return;

			Status = (String) AgeHash.get(eleFile);

			// Unlike the list methods, a missing entry here does not stop the upload.
			if (Status != null && Status.trim().length() > 0)
				addLine(Status.trim());

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses five-token lines from cpu_overcommit_DDHash and orders them by the fifth token. It
	 * keeps at most 10 and outputs all five fields rejoined with "~!~".
	 */
	public void CPU_over_commit_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable CPUCommitHash = null;

		ArrayList CPUOvercommit = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			CPUCommitHash = ((KuberNodeTest) test).cpu_overcommit_DDHash;

			if (CPUCommitHash == null || CPUCommitHash.size() == 0)
				return;

			String line = null;
			CPUOvercommit = (ArrayList) CPUCommitHash.get(eleFile);

			if (CPUOvercommit == null || CPUOvercommit.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = CPUOvercommit.size(); i < n; i++) {
				line = (String) CPUOvercommit.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				StringTokenizer st = new StringTokenizer(line, "~!~");

				// Lines with fewer than five tokens are skipped, so a three-token line of the kind
				// the percent methods accept is ignored here.
				if (st.countTokens() < 5)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();
				String namespace = st.nextToken();
				String name_pod = st.nextToken();

				// The number is the fifth token. "n1~!~Ready~!~ns1~!~p1~!~130" sorts by 130 and is
				// output unchanged.
				String percentage = st.nextToken();

				note = nodeName + "~!~" + status + "~!~" + namespace + "~!~"
						+ name_pod + "~!~" + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				// As in the percent methods, 3 rows give 3 lines and 40 rows give 10.
				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the same five-token parse, sort and top-10 flow to mem_overcommit_DDHash.
	 */
	public void Memory_over_commit_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable MemCommitHash = null;

		ArrayList MemOvercommit = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			MemCommitHash = ((KuberNodeTest) test).mem_overcommit_DDHash;

			if (MemCommitHash == null || MemCommitHash.size() == 0)
				return;

			String line = null;
			MemOvercommit = (ArrayList) MemCommitHash.get(eleFile);

			if (MemOvercommit == null || MemOvercommit.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = MemOvercommit.size(); i < n; i++) {
				line = (String) MemOvercommit.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				line = line.trim();

				StringTokenizer st = new StringTokenizer(line, "~!~");
				// Any token beyond the fifth is dropped, and a line whose fifth token is not
				// numeric aborts the whole method before any line is added.
				if (st.countTokens() < 5)
					continue;

				String nodeName = st.nextToken();
				String status = st.nextToken();
				String namespace = st.nextToken();
				String name_pod = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + "~!~" + status + "~!~" + namespace + "~!~"
						+ name_pod + "~!~" + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Here the stored list holds lists rather than strings. Each inner list supplies three fields
	 * by position, and its third field is parsed as the number for the top-10 sort.
	 */
	public void Cpu_usage_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable CPUUsageHash = null;

		ArrayList CPUUsage = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			CPUUsageHash = ((KuberNodeTest) test).cpuUsageDDHash;

			if (CPUUsageHash == null || CPUUsageHash.size() == 0)
				return;

			CPUUsage = (ArrayList) CPUUsageHash.get(eleFile);

			if (CPUUsage == null || CPUUsage.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = CPUUsage.size(); i < n; i++) {
				// Each element must itself be an ArrayList; a String element makes this cast throw
				// into the outer catch.
				ArrayList cpu_list = (ArrayList) CPUUsage.get(i);
				// Only an empty inner list is skipped. A list with one or two elements throws
				// IndexOutOfBoundsException below, which ends the method with nothing output or
				// uploaded.
				if (cpu_list == null || cpu_list.size() == 0)
					continue;

				String nodeName = (String) cpu_list.get(0);
				String namespace = (String) cpu_list.get(1);

				String percentage = (String) cpu_list.get(2);

				// Fields are joined with the inherited fieldSep rather than the literal "~!~" used
				// by the tokenizing methods, so the output format follows that field.
				note = nodeName + fieldSep + namespace + fieldSep + percentage;

				ArrayList plist = new ArrayList();
				plist.add(note);
				// A null third element throws at trim, with the same result as a non-numeric one:
				// no lines and no upload.
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}

			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the same list-of-lists flow as Cpu_usage_dd to memoryUsageDDHash, keeping at most 10
	 * rows.
	 */
	public void Memory_utilization_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable MemUtilHash = null;

		ArrayList MemUtil = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			MemUtilHash = ((KuberNodeTest) test).memoryUsageDDHash;

			if (MemUtilHash == null || MemUtilHash.size() == 0)
				return;

			MemUtil = (ArrayList) MemUtilHash.get(eleFile);

			if (MemUtil == null || MemUtil.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = MemUtil.size(); i < n; i++) {
				// Positions 0, 1 and 2 of each inner list are read as Strings; other element types
				// make the casts throw.
				ArrayList memUsage_list = (ArrayList) MemUtil.get(i);
				if (memUsage_list == null || memUsage_list.size() == 0)
					continue;

				String nodeName = (String) memUsage_list.get(0);
				String namespace = (String) memUsage_list.get(1);

				String percentage = (String) memUsage_list.get(2);

				note = nodeName + fieldSep + namespace + fieldSep + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 10;
				if (pList.size() >= 10) {
					m = 10;
				} else {

					m = pList.size();
				}
				for (int k = 0; k < m; k++) {

					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);

				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses three-token lines from networkRecev_DDHash, joins them with fieldSep, and keeps up to
	 * 25 rows instead of 10.
	 */
	public void Network_received_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable NetReceHash = null;

		ArrayList NetRece = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			NetReceHash = ((KuberNodeTest) test).networkRecev_DDHash;

			if (NetReceHash == null || NetReceHash.size() == 0)
				return;

			String line = null;
			NetRece = (ArrayList) NetReceHash.get(eleFile);

			if (NetRece == null || NetRece.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = NetRece.size(); i < n; i++) {
				line = (String) NetRece.get(i);
				// The line is not trimmed before tokenizing here, so leading spaces stay in the
				// first field: "  n1~!~ns~!~5" gives the node name "  n1".
				if (line == null || line.trim().length() == 0)
					continue;

				StringTokenizer st = new StringTokenizer(line, "~!~");

				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String namespace = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + fieldSep + namespace + fieldSep + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				// m is the smaller of the row count and 25: 30 rows give 25 lines, and 7 give 7.
				int m = 25;
				if (pList.size() >= 25) {
					m = 25;
				} else {
					m = pList.size();
				}
				for (int k = 0; k < m; k++) {
					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);
				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the same three-token, top-25 flow as Network_received_dd to networkTrans_DDHash.
	 */
	public void Network_transmit_dd(String Build, String BuildState,
			String BuildServer, String BuildLabel, String BuildStartTime,
			String BuildEndTime, String ViewName, String UCMViewSource,
			String gsmMode, String BuildStartDate, EgTest test) {

		Hashtable NetTransHash = null;

		ArrayList NetTrans = null;
		String eleFile = null;
		try {

			if (ViewName.startsWith("+")) {
				eleFile = ViewName.substring(1);
			} else {
				eleFile = ViewName;
			}

			NetTransHash = ((KuberNodeTest) test).networkTrans_DDHash;

			if (NetTransHash == null || NetTransHash.size() == 0)
				return;

			String line = null;
			NetTrans = (ArrayList) NetTransHash.get(eleFile);

			if (NetTrans == null || NetTrans.size() == 0)
				return;

			String note = null;

			ArrayList pList = new ArrayList();

			for (int i = 0, n = NetTrans.size(); i < n; i++) {
				line = (String) NetTrans.get(i);
				if (line == null || line.trim().length() == 0)
					continue;

				StringTokenizer st = new StringTokenizer(line, "~!~");

				// Fewer than three tokens skips the line. Because '~' and '!' split individually,
				// a field containing either character shifts the later fields.
				if (st.countTokens() < 3)
					continue;

				String nodeName = st.nextToken();
				String namespace = st.nextToken();

				String percentage = st.nextToken();

				note = nodeName + fieldSep + namespace + fieldSep + percentage;
				ArrayList plist = new ArrayList();
				plist.add(note);
				double dpercent = Double.parseDouble(percentage.trim());
				Double dpercentage = new Double(dpercent);
				plist.add(dpercentage);
				pList.add(plist);

			}

			EgSorter polSort = new EgSorter(pList, 2);
			pList = (ArrayList) polSort.sort(2, "Double", "desc");

			if (pList != null && pList.size() > 0) {

				int m = 25;
				if (pList.size() >= 25) {
					m = 25;
				} else {
					m = pList.size();
				}
				// Only the first m rows in the order returned by the sorter are added; the
				// remaining rows are discarded.
				for (int k = 0; k < m; k++) {
					String retStr = (String) ((ArrayList) pList.get(k)).get(0);
					addLine(retStr);
				}
			}
			try {
				this.uploadStatus = uploadResults(Build, BuildState,
						BuildLabel, BuildStartTime, BuildEndTime,
						ViewName, UCMViewSource, gsmMode, BuildStartDate);

				if (uploadStatus) {
					return;
				} else {
					return;
				}
			} catch (Exception ex) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

}
