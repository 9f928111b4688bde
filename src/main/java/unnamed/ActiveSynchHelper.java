/*
 * Tails a log file across repeated calls and copies its newly added lines into ActiveSynchLog.log
 * under the agent install directory, preceded by the '#' header lines captured on a first-time
 * call. performTestFor drives each call, and readAlertFile compares the file's size and time stamp
 * with the values kept for that path in static tables and fills al_alertFileLines with the new
 * lines. writeToFiles then rewrites the output file. Until a first-time call has filled the header
 * list, nothing is written. When the file rolls, a call naming the previous file must be followed
 * by a call passing "none" so the two sets of lines are joined, and all instances share the static
 * tables, headers and rolled lines.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ActiveSynchHelper {

	/**
	 * Last seen time stamp for each file path, shared by every instance; readAlertFile reads and
	 * replaces it on each call and drops a rolled file's entry.
	 */
	private static Hashtable holdTimeStamp = new Hashtable();
	/**
	 * Last seen length for each file path; it is the starting position for the next read of the
	 * same path, or of its rolled predecessor.
	 */
	private static Hashtable holdFileSize = new Hashtable();
	/**
	 * Lines gathered by the most recent readAlertFile call; performTestFor resets it to an empty
	 * list after each call.
	 */
	ArrayList al_alertFileLines = null;
	/**
	 * Header lines captured on a first-time call; writeToFiles puts them ahead of every batch, and
	 * no batch is written while the list is empty.
	 */
	private static ArrayList basicEntries = new ArrayList();
	/**
	 * Gates the diagnostic prints; it starts false and nothing in this class sets it.
	 */
	private boolean isDebugOn = false;
	/**
	 * Tail of a rolled file, read on the call that names it and held until the following "none"
	 * call joins it with the current file.
	 */
	private static ArrayList prevList = new ArrayList();

	/**
	 * Runs one polling step for perfPath; it returns true after a batch is written and false when
	 * the file is missing, readAlertFile reports no change, no lines were read or no header lines
	 * exist.
	 */
	public boolean performTestFor(String perfPath, String prevPerfPath, String encode, boolean isFTime) {

		try {
			if (isDebugOn) {

				System.out.println("[ActiveSynchHelper] - PerformTestFor called with path = " + perfPath
						+ " encode:" + encode + " isFirstTime: " + isFTime);
			}
			File f = new File(perfPath);
			if (!f.exists()) {

				System.out.println("[ActiveSunchHelper] File not exists " + perfPath);
				return false;
			}
			long s_timeStamp = 0, s_fileSize = 0;
			int nFileType = 0;
			
			// These current values go to readAlertFile, which compares them with the values stored
			// for this path.
			long newTimeStamp = f.lastModified();
			long newFileSize = f.length();
			if (isDebugOn) {

				System.out.println("[ActiveSynchHelper] - performTestFor newTimeStamp :" + newTimeStamp
						+ " newFileSize :" + newFileSize);
			}
			boolean isChanged = readAlertFile(newTimeStamp, newFileSize, perfPath,
					prevPerfPath, encode, isFTime);
			if (!isChanged) {
				//for any reason if changed flag is not true then dont update
				al_alertFileLines = new ArrayList();
				
				return false;
			}
			// A read that succeeded but found no added lines ends here without touching the output
			// file.
			if (al_alertFileLines == null || al_alertFileLines.size() <= 0) {
				al_alertFileLines = new ArrayList();
				return false;
			}

			// Without header lines from an earlier first-time call the batch is dropped rather
			// than written.
			if (basicEntries == null || basicEntries.size() <= 0) {
				al_alertFileLines = new ArrayList();
				return false;
			}

			ArrayList al_alertLines = new ArrayList();
			al_alertLines = al_alertFileLines;
			if (isDebugOn) {

				System.out.println("[ActiveSynchHelper] - performTestFor list of values before write to files -->" + al_alertLines);
			}
			writeToFiles(al_alertLines, basicEntries);
			// Clearing both references keeps the next call from seeing this batch again.
			al_alertLines = new ArrayList();
			al_alertFileLines = new ArrayList();
			return true;
		} catch (Exception e) {
			

			e.printStackTrace();
		}
		return true;
	}

	/**
		Remembers the current time stamp and size of the file and reads the lines added
		since the previous call into al_alertFileLines. On the first call only the header
		lines are collected. When a previous (rolled) file is given, its remaining lines are
		kept until the call with "none", which joins them with the lines of the current file.
		Returns true only when al_alertFileLines was filled.
		*/
	private boolean readAlertFile(long newTimeStamp,
			long newFileSize, String perfPath, String prevFilePath, String encode, boolean fTime) {
		
		

		if (isDebugOn) {

			System.out.println("[ActiveSynchHelper] - readAlertFile newTimeStamp:" + newTimeStamp + " newFileSize:" + newFileSize
					+ " path:" + perfPath + " prevPath:" + prevFilePath + " encode:" + encode + " fTime:" + fTime);
		}
		// Cleared first so that an early return leaves no lines from an earlier call.
		al_alertFileLines = new ArrayList();

		long oldTimeStamp = 0;
		long oldFileSize = 0;
		Long l = (Long) holdTimeStamp.get(perfPath);
		Long l2 = (Long) holdFileSize.get(perfPath);

		if (isDebugOn) {

			System.out.println("[ActiveSynchHelper] - readAlertFile l->" + l + ":l2->" + l2);
		}

		// A path seen for the first time takes its current values as the old ones, so the plain
		// read below starts from the current end rather than from 0; a 4000-byte file first seen
		// gives old size 4000.
		if (l != null && l2 != null) {
			oldTimeStamp = l.longValue();
			oldFileSize = l2.longValue();
		} else {
			oldTimeStamp = newTimeStamp;
			oldFileSize = newFileSize;
			holdTimeStamp.put(perfPath, new Long(oldTimeStamp));
			holdFileSize.put(perfPath, new Long(oldFileSize));
		}

		// The new values are stored before the checks below, so even a call that returns false
		// moves the recorded position forward.
		holdTimeStamp.put(perfPath, new Long(newTimeStamp));
		holdFileSize.put(perfPath, new Long(newFileSize));

		// True here means the file could not be opened or read.
		boolean fileExceedAccessLimit = checkFileAccess(perfPath);

		if (isDebugOn) {

			System.out.println("[ActiveSynchHelper] readAlertFile Last newTimeStamp:" + newTimeStamp + " newFileSize:" + newFileSize
					+ " oldTimeStamp:" + oldTimeStamp + " oldFileSize:" + oldFileSize);
		}

		if (fileExceedAccessLimit) {

			if (isDebugOn) {

				System.out.println("[ActiveSynchHelper] - readAlertFile l->" + l + " l2->" + l2);
			}
			return false;
		}

		//      chk for old time stamp 
		if (newTimeStamp < oldTimeStamp) {

			System.out.println("[ActiveSynchHelper] readAlertFile new time stamp is less then the old time stamp");
			return false;
		}

		LogFileReader lfr = null;
		LogFileReader lfr1 = null;
		try {
			// First-time call: headers are collected from the start of the file, the lines read
			// from the current size are discarded, and false is returned so nothing is written.
			if (fTime) {
				lfr = null;
				ArrayList al_lines = new ArrayList();
				// Starts at position 0 with 1024 as the extra argument; only this read feeds
				// getBasicEntries.
				lfr = new LogFileReader(perfPath, 0, 1 * 1024, encode);
				al_lines = lfr.readAllLines();
				if (al_lines != null && al_lines.size() > 0) {
					getBasicEntries(al_lines);
				}
				lfr = null;
				lfr1 = new LogFileReader(perfPath, newFileSize, encode);
				ArrayList todayAlerts = lfr1.readAllLines();
				lfr1 = null;
				return false;
			} else if (prevFilePath != null && prevFilePath.length() > 0) {
				//file is Rolling
				if (isDebugOn) {

					System.out.println("[ActiveSynchHelper] - readAlertFile when previous path :" + holdTimeStamp + ":"
							+ holdFileSize);
				}

				lfr = null;
				// The call naming the rolled file reads it from the size last recorded for
				// perfPath, keeps those lines in prevList and returns false; the following "none"
				// call writes them.
				if (!prevFilePath.equalsIgnoreCase("none")) {

					prevList = new ArrayList();
					lfr = new LogFileReader(prevFilePath, oldFileSize, encode);
					prevList = lfr.readAllLines();

					if (isDebugOn) {

						System.out.println("[ActiveSynchHelper] - readAlertFile for prevList:" + prevList);
					}

					//it has to be removed from the hashtables
					if (holdTimeStamp != null && holdTimeStamp.containsKey(prevFilePath)) {

						System.out.println("[ActiveSynchHelper] - holdTimeStamp removed -:" + prevFilePath);
						holdTimeStamp.remove(prevFilePath);
					}
					if (holdFileSize != null && holdFileSize.containsKey(prevFilePath)) {

						System.out.println("[ActiveSynchHelper] - holdFileSize prevPath -:" + prevFilePath);
						holdFileSize.remove(prevFilePath);
					}
					return false;
				} else {
					// On the "none" call the current file is read from position 0, and its lines
					// are appended after prevList's.
					lfr1 = new LogFileReader(perfPath, 0, encode);
					ArrayList curAlerts = lfr1.readAllLines();
					if (isDebugOn) {

						System.out.println("[ActiveSynchHelper] - readAlertFile curList:" + curAlerts + " prevList :" + prevList);
					}

					getNewAndPrevFileEntries(prevList, curAlerts);
					// prevList is cleared so the rolled lines are written only once.
					prevList = null;
					lfr1 = null;
				}

			} else {

				// Normal call: reading starts at the size recorded last time, so an old size of
				// 1200 and a new size of 1500 start the reader at 1200 and only the lines after
				// that point come back.
				lfr = new LogFileReader(perfPath, oldFileSize, encode);
				al_alertFileLines = lfr.readAllLines();
				if (isDebugOn) {

					System.out.println("[ActiveSynchHelper] - readAlertFile al_alertFileLines ->" + al_alertFileLines);
				}
			}

			lfr = null;
			return true;
		} catch (Exception e) {
			

			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Appends prevList2's lines and then currList's to al_alertFileLines, trimming each line and
	 * skipping null or empty ones; either list may be null. For example [" a ", ""] and ["b"] give
	 * [a, b], while a line of only spaces passes the length check and is added as an empty string.
	 */
	private void getNewAndPrevFileEntries(ArrayList prevList2, ArrayList currList) {
		
		try {

			if (prevList2 != null && prevList2.size() > 0) {
				int size = prevList2.size();
				for (int a = 0; a < size; a++) {
					String s_line = (String) prevList2.get(a);
					if (s_line != null && s_line.length() > 0) {
						s_line = s_line.trim();
						al_alertFileLines.add(s_line);
					}
				}
			}
			if (currList != null && currList.size() > 0) {
				int size = currList.size();
				for (int a = 0; a < size; a++) {
					String s_line = (String) currList.get(a);
					if (s_line != null && s_line.length() > 0) {
						s_line = s_line.trim();
						al_alertFileLines.add(s_line);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Replaces the shared header list with the trimmed lines among the first 15 that start with
	 * "#"; for 20 lines whose first three and whose 18th begin with "#", only the first three are
	 * kept.
	 */
	private void getBasicEntries(ArrayList al_lines) {
		//the method assumes that line starting with # will be considered as 
		//basics or header lines
		basicEntries = new ArrayList();
		try {
			int size = al_lines.size();
			if (size >= 15) size = 15;
			for (int a = 0; a < size; a++) {
				String s_line = (String) al_lines.get(a);
				if (isDebugOn) {

					System.out.println("[ActiveSynchHelper] - getBasicEntries s_line ->" + s_line);
				}

				if (s_line != null && s_line.length() > 0) {
					s_line = s_line.trim();
					if (s_line.startsWith("#")) {
						basicEntries.add(s_line);
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Overwrites ActiveSynchLog.log, since FileWriter is opened without append, with the trimmed
	 * header lines followed by the trimmed alert lines, skipping null or empty entries; if either
	 * list is empty the file is left as it is.
	 */
	private void writeToFiles(ArrayList al_alertLines, ArrayList basicEntries) {
		BufferedWriter ow = null;
		String ActiveSynchFile = EgInstallInfo.getInstallDir() + "/agent/logs/ActiveSynchLog.log";
		try {
			if (al_alertLines != null && al_alertLines.size() > 0) {
				if (basicEntries != null && basicEntries.size() > 0) {
					File f_log = new File(ActiveSynchFile);
					if (!f_log.exists()) {
						f_log.createNewFile();
					}
					ow = new BufferedWriter(new FileWriter(f_log));
					int size = basicEntries.size();
					for (int a = 0; a < size; a++) {
						String s_line = (String) basicEntries.get(a);
						if (s_line == null || s_line.length() == 0) continue;
						ow.write(s_line.trim());
						ow.newLine();
					}
					size = al_alertLines.size();
					for (int a = 0; a < size; a++) {
						String s_line = (String) al_alertLines.get(a);
						if (s_line == null || s_line.length() == 0) continue;
						ow.write(s_line.trim());
						ow.newLine();
					}
					// Closed here on success; the finally block closes the writer when a write
					// throws.
					if (ow != null) {
						ow.close();
						ow = null;
					}
				}
			}
		} catch (Exception e) {
			

			e.printStackTrace();
		} finally {
			try {
				if (ow != null) {
					ow.close();
					ow = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 *  Checks whether the file can be opened and read.
	 *
	 * @param  path  path of the file
	 * @return       true if the file could not be read
	 */
	private boolean checkFileAccess(String path) {

		BufferedReader br = null;
		String s_line = "";
		try {
			br = new BufferedReader(new FileReader(path));
			// One line is enough to prove access; an empty file gives null at once and still
			// counts as readable.
			while ((s_line = br.readLine()) != null) {
				break;
			}

			br.close();
			br = null;

		} catch (IOException ioe) {
			ioe.printStackTrace();

			return true;
		} catch (Exception e) {
			e.printStackTrace();

			return true;
		} finally {
			try {
				if (br != null) {
					br.close();
					br = null;
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return false;
	}

}
