/*
 * Runs reporting commands either as a local process or over SSH, captures their standard output
 * and standard error as lists of lines, and parses those lines into record objects. Each report
 * class holds an osName and a command and runs it in run(), filling its own record list or
 * TreeMap. Callers read the results back through getters afterwards. When osName equals "windows"
 * (ignoring case), the command runs through Runtime.exec and both streams are drained by a pair of
 * StreamReaderThreads, either inline or through ProcessExec. Any other non-null value goes through
 * EgJavaSSH. Every nested class is non-static, so each needs an enclosing NetBackupBase instance.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class NetBackupBase extends GenericTest {

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Message codes for stream read and close failures. StreamReaderThread appends them directly
	 * to its thread name, with no separator between the two.
	 */
	public static final String NBE01_UNEXPECTED_ERROR_WHILE_READING_STREAM = "NBE01-Unexpected error while reading stream";
	public static final String NBE02_UNEXPECTED_ERROR_WHILE_CLOSING_STREAM = "NBE02-Unexpected error while closing stream";
	
	/**
	 * These are declared as Object rather than String, so they reach Logger through its Object
	 * overloads, which print them with toString().
	 */
	public static final Object NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC = "NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC";
	public static final Object NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC = "NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC";
	public static final Object NBE05_BPERROR_OBSERVED = "NBE05_BPERROR_OBSERVED";
	
	public NetBackupBase(String[] args) {
		super(args);
	}

	public class NbUtilities{

		/**
		 * Every character in token is a delimiter, and a run of delimiters counts as one, so no
		 * empty tokens appear. For example, tokenize("a  b", " ") gives [a, b], and an empty or
		 * all-space line gives an empty list. The parsers below rely on this when they count
		 * columns.
		 */
		public List<String> tokenize(String line, String token) {
			StringTokenizer tokens = new StringTokenizer(line, token);
			List<String> recordData = new ArrayList<String>();
			while(tokens.hasMoreTokens()) {
				recordData.add(tokens.nextToken());
			}
			return recordData;
		}

	}

	/**
	 * Writes one line per call to standard output: the current Date's toString, the severity, the
	 * stored class name and the message. className stays null unless it is set, so a bare new
	 * Logger() prints "null" in that column.
	 */
	public class  Logger {

		String className;

		/**
		 * Returns a fresh Logger carrying the class's fully qualified name and leaves the receiver
		 * unchanged. The receiver only acts as a factory, which is why the fields below call new
		 * Logger().getLogger(...).
		 */
		public Logger getLogger(Class<?> clazz) {
			Logger l = new Logger();
			l.setClassName(clazz.getName());
			return l;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		private void log(String severity, String message) {
			System.out.println(new Date() +" " + severity + " " +  className + " " + message );
		}
		public void debug(String message) {
			log("DEBUG", message);	
		}
		public void debug(Object message) {
			log("DEBUG", message.toString());
		}

		/**
		 * The message line goes to standard output, while printStackTrace writes the trace to
		 * standard error.
		 */
		public void error(Object message, Exception e) {
			log("ERROR", message.toString());
			e.printStackTrace();
		}
		public void error(Object message) {
			log("ERROR", message.toString());
		}
		

	}
	/**
	 * Runs one command and keeps its output and error lines for getOutput and getError. The two
	 * reader threads are created along with the instance, and a Thread can be started only once.
	 * So processExec should be called at most once per ProcessExec.
	 */
	public class ProcessExec {
		Logger logger = new Logger().getLogger(ProcessExec.class);

		/**
		 * Both lists start empty. If targetOSType is null, or exec fails before the threads start,
		 * the getters return empty lists.
		 */
		ArrayList<String> resultList = new ArrayList<String>();
		ArrayList<String> errorList = new ArrayList<String>();

		StreamReaderThread processLogThread = new StreamReaderThread();
		StreamReaderThread errorLogThread = new StreamReaderThread();

		public void processExec(String command, String targetOSType) {

			// A null OS type skips execution entirely and leaves both lists empty.
			if (targetOSType != null) {

				if (targetOSType.equalsIgnoreCase("windows")) {

					try {
						logger.debug("invoke process");
						// Runtime.exec(String) splits the command on whitespace, so an argument
						// containing spaces is broken into several arguments.
						Process process = Runtime.getRuntime().exec(command);
						logger.debug("init process log readers");
						processLogThread.setReader(new BufferedReader(new InputStreamReader(process.getInputStream())));
						logger.debug("init error log readers");
						errorLogThread.setReader(new BufferedReader(new InputStreamReader(process.getErrorStream())));

						// Each stream is read on its own thread while the process runs. This keeps
						// either pipe from filling up and stalling the process while the other
						// pipe is being read.
						logger.debug("start process log readers");
						processLogThread.setName("NetBackup Process Thread - " + command);
						processLogThread.start();
						
						logger.debug("start error log readers");
						errorLogThread.setName("NetBackup error Thread - " + command);
						errorLogThread.start();
						
						
						

						// waitFor returns at process exit, but the readers may still be collecting
						// buffered lines. The joins make sure both lists are complete before they
						// are taken below.
						logger.debug("wait for process completion");
						process.waitFor();

						logger.debug("wait for process log collection");
						processLogThread.join();
						logger.debug("wait for error log collection");
						errorLogThread.join();

						


					} catch (IOException e) {
						logger.error(NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e);
					} catch (InterruptedException e) {
						logger.error(NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e);
					}

					// This runs after the try even when an exception was caught. The casts hold
					// because the thread's list starts as an ArrayList and setResult is not
					// called. After an IOException from exec, the threads never started and these
					// are their initial empty lists. After an interrupt, the lists may be partial.
					resultList = (ArrayList<String>) processLogThread.getResult();
					errorList = (ArrayList<String>) errorLogThread.getResult();

					logger.debug("Process log output:" + processLogThread.getResult());
					logger.debug("Error log output:" + errorLogThread.getResult());



				} else {



					// Any non-null OS type other than windows runs the command over SSH using
					// connection settings inherited from the superclass. Index 0 of the returned
					// list is taken as the output lines and index 1 as the error lines.
					EgJavaSSH javaSSH = new EgJavaSSH(targetHost, sshPort,
							aluser, alpassword, timeout);
					ArrayList<ArrayList> result = javaSSH.executeCommandWithHighSecure(command);

					resultList = result.get(0);
					errorList = result.get(1);

					logger.debug("Process log output:" + resultList);
					logger.debug("Error log output:" + errorList);

				}


			}
		}


		public List<String> getOutput() {
			return resultList;
		}

		public List<String> getError() {
			return errorList;
		}

	}

	/**
	 * Collects every line from reader into result until end of stream, then closes the reader.
	 * setReader must be called before start, because run uses reader without a null check.
	 * getResult shows the full list only after join.
	 */
	public class StreamReaderThread extends Thread {

		Logger logger = new Logger().getLogger(StreamReaderThread.class);
		BufferedReader reader = null;
		List<String> result = new ArrayList<String>();

		public void run() {

			String line = null;

			try {
				while ((line = reader.readLine()) != null) {
					result.add(line);

				}
			} catch (IOException e) {
				// A read failure stops collection. Lines read so far stay in result, and the
				// finally block still closes the reader.
				logger.error(this.getName() + NBE01_UNEXPECTED_ERROR_WHILE_READING_STREAM , e);
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(this.getName() + NBE02_UNEXPECTED_ERROR_WHILE_CLOSING_STREAM , e);
					e.printStackTrace();
				}
			}


		}

		public BufferedReader getReader() {
			return reader;
		}

		public void setReader(BufferedReader reader) {
			this.reader = reader;
		}

		public List<String> getResult() {
			return result;
		}

		public void setResult(List<String> result) {
			this.result = result;
		}

	}


	/**
	 * Parses command output into BPErrorRecord objects and then groups them by status code.
	 * recordList and groupByStatusMap are fields that run never clears, so a second run appends to
	 * the same list and groups.
	 */
	public class BPErrorReader {

		Logger logger = new Logger().getLogger(BPErrorReader.class);

		List<BPErrorRecord> recordList = new ArrayList<BPErrorRecord>();

		/**
		 * A TreeMap with String keys orders statuses as text, not as numbers, so "150" sorts
		 * before "96".
		 */
		Map<String, List<BPErrorRecord>>  groupByStatusMap = new TreeMap<String, List<BPErrorRecord>>();

		public String osName;

		public void run() {

			String command = getCommand();
			logger.debug("command:" + command);

			ArrayList<String> processLines = new ArrayList<String>();
			ArrayList<String> processErrors = new ArrayList<String>();

			StreamReaderThread processLogThread = new StreamReaderThread();
			StreamReaderThread errorLogThread = new StreamReaderThread();


			// With no osName nothing is executed. processLines stays empty and run only logs the
			// OS-not-found and empty-output messages.
			if (osName != null) {

				if (osName.equalsIgnoreCase("windows")) {

					try {
						logger.debug("invoke process");
						// This calls getCommand() again rather than using the local copy; both
						// hold the same value here.
						Process process = Runtime.getRuntime().exec( getCommand());
						logger.debug("init process log readers");
						processLogThread.setReader(new BufferedReader(new InputStreamReader(process.getInputStream())));
						logger.debug("init error log readers");
						errorLogThread.setReader(new BufferedReader(new InputStreamReader(process.getErrorStream())));

						logger.debug("start process log readers");
						processLogThread.start();
						logger.debug("start error log readers");
						errorLogThread.start();
						
						
						

						logger.debug("wait for process completion");
						process.waitFor();

						logger.debug("wait for process log collection");
						processLogThread.join();
						logger.debug("wait for error log collection");
						errorLogThread.join();

						


					} catch (IOException e) {
						logger.error(NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e);
					} catch (InterruptedException e) {
						logger.error(NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e);
					}

					processLines = (ArrayList<String>) processLogThread.getResult();
					ArrayList<String> errorResult = (ArrayList<String>) errorLogThread.getResult();

					logger.debug("Process log output:" + processLogThread.getResult());
					logger.debug("Error log output:" + errorLogThread.getResult());

					// Standard error output does not stop parsing. It is only reported through
					// NBE05, and the output lines are still parsed below.
					if (!errorLogThread.getResult().isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}






				} else {

					EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
							aluser, alpassword, timeout);
					ArrayList<ArrayList> result = ssh.executeCommandWithHighSecure(command);

					processLines = result.get(0);
					ArrayList<String> sshErrors = result.get(1);

					logger.debug("Process log output:" + processLines);
					logger.debug("Error log output:" + sshErrors);

					if (!sshErrors.isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}


				}

			} else {
				logger.debug(entity + " OS type not found");
			}

			if (processLines != null && processLines.size() != 0) {


				for (String record: processLines) {

					// Lines starting with STATUS after trimming are column headers and are
					// skipped.
					if (!record.trim().startsWith("STATUS")) {
						Integer duration = -1;

						// A data line must have exactly seven space-separated tokens with an
						// integer first token. For example, "96 c1 p1 s1 m1 X Y" becomes status
						// 96, client c1, policy p1, schedule s1, server m1 and timeCompleted "X
						// Y".
						List<String> recordData = new NbUtilities().tokenize(record, " ");
						
						
						
						int numberOfTokens = recordData.size();

						boolean isValidRecord = (numberOfTokens == 7);


						// parseInt fails on a non-numeric first token, and get(0) fails on a blank
						// line. The broad catch handles both, which makes the line a continuation.
						try {
							Integer.parseInt(recordData.get(0));
						} catch (Exception e) {
							isValidRecord = false;
						
						}

						// A continuation replaces the previous record's reason rather than
						// appending to it, so when several follow only the last is kept.
						// Continuations require a valid record earlier in the output.
						if (isValidRecord ) {
							BPErrorRecord r = new BPErrorRecord();
							r.setStatus(recordData.get(0));
							r.setClient(recordData.get(1));
							r.setPolicy(recordData.get(2));
							r.setSchedule(recordData.get(3));
							r.setServer(recordData.get(4));
							r.setTimeCompleted(recordData.get(5) + " " + recordData.get(6));
							// NA stays as the reason for a record that no continuation line
							// follows.
							r.setReason("NA");
							
							recordList.add(r);
						} else {
							// continuation line: reason for the previous record
							recordList.get(recordList.size() -1).setReason(record);

						}
					}
				}

				logger.debug("recordList:" + recordList.size());
				// Builds one list per status, kept in output order. Each new list gets an entry
				// right after it is stored, so a stored list is never empty.
				for (BPErrorRecord r : recordList) {
					String key = r.getStatus();
					List<BPErrorRecord> group = (List<BPErrorRecord>) groupByStatusMap.get(key);
					if (group == null || group.isEmpty()) {
						group = new ArrayList<BPErrorRecord>();
						groupByStatusMap.put(key, group);
					}
					group.add(r);
				}

				for (String key : groupByStatusMap.keySet()) {
					logger.debug("-->" + key + "\t" + groupByStatusMap.get(key).size());

				}

			}	else {
				logger.debug("Process log output is null");

			}

		}

		/**
		 * Default command, used when setCommand is not called.
		 */
		private String command = "type bperror_24Hrs";;

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public  List<BPErrorRecord> getRecordList() {
			return recordList;
		}

		public  Map<String, List<BPErrorRecord>> getGroupByStatusMap() {
			return groupByStatusMap;
		}

	}


	/**
	 * Parses each output line into a ClientBackupRecord and groups the records by schedule type.
	 * command has no default, so setCommand must be called before run. As in the other readers,
	 * the list and map accumulate across runs.
	 */
	public class ClientBackupReport {

		Logger logger = new Logger().getLogger(ClientBackupReport.class);


		List<ClientBackupRecord> recordList = new ArrayList<ClientBackupRecord>();

		Map<String, List<ClientBackupRecord>>  groupBySchedTypeMap = new TreeMap<String, List<ClientBackupRecord>>();

		public String osName;

		public void run() {

			String command = getCommand();
			logger.debug("command:" + command);

			ArrayList<String> processLines = new ArrayList<String>();
			ArrayList<String> processErrors = new ArrayList<String>();

			StreamReaderThread processLogThread = new StreamReaderThread();
			StreamReaderThread errorLogThread = new StreamReaderThread();


			if (osName != null) {

				if (osName.equalsIgnoreCase("windows")) {

					try {
						logger.debug("invoke process");
						// Same local sequence as the other readers: start both drains, wait for
						// the process to exit, then join so the lists are complete.
						Process process = Runtime.getRuntime().exec( getCommand());
						logger.debug("init process log readers");
						processLogThread.setReader(new BufferedReader(new InputStreamReader(process.getInputStream())));
						logger.debug("init error log readers");
						errorLogThread.setReader(new BufferedReader(new InputStreamReader(process.getErrorStream())));

						logger.debug("start process log readers");
						processLogThread.start();
						logger.debug("start error log readers");
						errorLogThread.start();
						
						
						

						logger.debug("wait for process completion");
						process.waitFor();

						logger.debug("wait for process log collection");
						processLogThread.join();
						logger.debug("wait for error log collection");
						errorLogThread.join();

						


					} catch (IOException e) {
						logger.error(NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e);
					} catch (InterruptedException e) {
						logger.error(NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e);
					}

					processLines = (ArrayList<String>) processLogThread.getResult();
					ArrayList<String> errorResult = (ArrayList<String>) errorLogThread.getResult();

					logger.debug("Process log output:" + processLogThread.getResult());
					logger.debug("Error log output:" + errorLogThread.getResult());

					if (!errorLogThread.getResult().isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}






				} else {

					EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
							aluser, alpassword, timeout);
					ArrayList<ArrayList> result = ssh.executeCommandWithHighSecure(command);

					processLines = result.get(0);
					ArrayList<String> sshErrors = result.get(1);

					logger.debug("Process log output:" + processLines);
					logger.debug("Error log output:" + sshErrors);

					if (!sshErrors.isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}


				}

			} else {
				logger.debug(entity + " OS type not found");
			}

			// There is no emptiness guard here; an empty processLines simply skips the loop.
			for (String record: processLines) {

				// Header lines starting with Backed and separator lines starting with -- are
				// skipped. Any other line must split into exactly ten tokens, or it is logged as
				// unexpected and dropped.
				if (!record.trim().startsWith("Backed") && !record.trim().startsWith("--")) {
					Integer duration = -1;



					List<String> recordData = new NbUtilities().tokenize(record, " ");
					int numberOfTokens = recordData.size();

					boolean isValidRecord = (numberOfTokens == 10) ;

					// Tokens 0 and 1 form backedUp, tokens 6 and 7 form schedType, and tokens 3, 4
					// and 8 are parsed as Long. A non-numeric value in one of those columns throws
					// NumberFormatException out of run, since nothing here catches it.
					if (isValidRecord ) {

						ClientBackupRecord r = new ClientBackupRecord();
						r.setBackedUp(recordData.get(0) + " " + recordData.get(1));
						r.setExpires(recordData.get(2));
						r.setFiles(Long.parseLong(recordData.get(3)));
						r.setKb(Long.parseLong(recordData.get(4)));
						r.setC(recordData.get(5));
						r.setSchedType(recordData.get(6) + " " + recordData.get(7));
						r.setOnHold(Long.parseLong(recordData.get(8)));
						r.setPolicy(recordData.get(9));
						recordList.add(r);
					} else {
						logger.error("Unexpected Record with" + numberOfTokens + " tokens: "  + record);
					}
				}
			}

			logger.debug("recordList:" + recordList.size());
			// Groups records in output order. The TreeMap sorts the schedule-type keys as text.
			for (ClientBackupRecord r : recordList) {
				String key = r.getSchedType();
				List<ClientBackupRecord> group = (List<ClientBackupRecord>) groupBySchedTypeMap.get(key);
				if (group == null || group.isEmpty()) {
					group = new ArrayList<ClientBackupRecord>();
					groupBySchedTypeMap.put(key, group);
				}
				group.add(r);
			}

			for (String key : groupBySchedTypeMap.keySet()) {
				logger.debug("-->" + key + "\t" + groupBySchedTypeMap.get(key).size());

			}


		}

		private String command;;

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public  Map<String, List<ClientBackupRecord>> getGroupBySchedTypeMap() {
			return groupBySchedTypeMap;
		}


	}

	
	/**
	 * Builds one MediaSummaryRecord per server header. Its eight counters are filled from an
	 * all-numeric line, and its media lines are sorted into active and non-active lists. Execution
	 * is delegated to ProcessExec. Records are then indexed by server name in groupByServerMap.
	 */
	public class MediaSummaryReport {

		Logger logger = new Logger().getLogger(MediaSummaryReport.class);

		private String command = "type bperror_24Hrs";;
		public String osName;
		List<MediaSummaryRecord> recordList = new ArrayList<MediaSummaryRecord>();;

		Map<String, MediaSummaryRecord>  groupByServerMap = new TreeMap<String, MediaSummaryRecord>();

		public void run() {
			

			String command = getCommand();
			logger.debug("command:" + command);


			ProcessExec p = new ProcessExec();
			p.processExec(getCommand(), osName);

			// Error lines are only logged; parsing continues on the output.
			List<String> lines = p.getError();

			for (String line: lines) {
				logger.error(line);
			}

			// section starts at 0, so media lines seen before any marker line count as non-active.
			// It is not reset when a new server header begins.
			int section = 0;
			MediaSummaryRecord r = null;
			lines = p.getOutput();

			for (String line: lines) {
				if (line == null) {
					continue;
				}
			
				String cleanLine = line.trim();
				// Skips banner lines starting with ***, blank lines, and the column header that
				// names ACTIVE, FULL and SUSPENDED.
				if (cleanLine.startsWith("***") || cleanLine.equals("") || (cleanLine.indexOf("ACTIVE") > -1 && cleanLine.indexOf("FULL") > -1 && cleanLine.indexOf("SUSPENDED") > -1)) {
					continue;
				}
				// e.g. MEDIA SUMMARY FOR SERVER GROUP <group> ON <server>
				if (cleanLine.startsWith("MEDIA SUMMARY FOR SERVER GROUP" )) {
					// This test must come before the plain server test, because a group header
					// also starts with MEDIA SUMMARY FOR SERVER.
					r = new MediaSummaryRecord();

					String key = "SERVER GROUP";
					int index = cleanLine.indexOf(key);
					int lastIndex = cleanLine.lastIndexOf(" ON");
					// Takes the text between the end of SERVER GROUP and the last " ON", without
					// trimming. For "MEDIA SUMMARY FOR SERVER GROUP g1 ON h2", index is 18 and the
					// substring runs from 30 to 33, so the stored server is " g1" with a leading
					// space. The line must contain " ON" after the name; otherwise lastIndex is -1
					// and substring throws.
					r.setServer(cleanLine.substring(index + key.length(), lastIndex));
					recordList.add(r);

				} else if (cleanLine.startsWith("MEDIA SUMMARY FOR SERVER" )) {
					r = new MediaSummaryRecord();

					String key = "SERVER";
					int index = cleanLine.indexOf(key);
					int lastIndex = cleanLine.lastIndexOf(" ON");
					// Same extraction after SERVER, but trimmed. "MEDIA SUMMARY FOR SERVER s1 ON
					// h2" yields substring(24, 27) = " s1", which is stored as "s1".
					r.setServer(cleanLine.substring(index + key.length(), lastIndex).trim());

					recordList.add(r);

				}

				// Header lines also fall through to here. A group header has eight tokens, but
				// parseInt("MEDIA") throws and the exception is ignored, so no counter changes.
				List<String> tokens = new NbUtilities().tokenize(cleanLine, " ");	

				// An eight-token line of integers sets the current record's counters in column
				// order. A server header must come first, since r starts null. If a later token is
				// not numeric, the fields set before it keep their new values.
				if (tokens.size() == 8 ) {
					try {
						r.setActive(Integer.parseInt(tokens.get(0)));
						r.setFull(Integer.parseInt(tokens.get(1)));
						r.setSuspended(Integer.parseInt(tokens.get(2)));
						r.setFrozen(Integer.parseInt(tokens.get(3)));
						r.setImported(Integer.parseInt(tokens.get(4)));
						r.setWorm(Integer.parseInt(tokens.get(5)));
						r.setBeMedia(Integer.parseInt(tokens.get(6)));
						r.setEncrypted(Integer.parseInt(tokens.get(7)));

					} catch (NumberFormatException nfex) {
						//ignore and continue

					}
				}

				// NON-ACTIVE = 0 ACTIVE = 1
				if (cleanLine.indexOf("Number of NON-ACTIVE media that") > -1) {
					section = 0;
				} else if (cleanLine.indexOf("Number of ACTIVE media that, as of now") > -1) {
					section = 1;
				} 


				// A media line is recognised by " expires ", " (FROZEN)" or " expired " anywhere
				// in it. It is stored whole and trimmed in the current record's list for the
				// current section.
				if (cleanLine.indexOf(" expires ") > -1 || cleanLine.indexOf(" (FROZEN)") > -1 || cleanLine.indexOf(" expired ") > -1) {
					if (section == 0) {

						r.addInActiveMedia(cleanLine);
					} else {

						r.addActiveMedia(cleanLine);
					}

				}




			}


			logger.debug(recordList);
			logger.debug(recordList.size());

			for (MediaSummaryRecord record: recordList) {
				logger.debug("*********" + record.getServer() + "*********");
				logger.debug(Integer.valueOf(record.getActive()));
				logger.debug(Integer.valueOf(record.getFull()));
				logger.debug(Integer.valueOf(record.getSuspended()));
				logger.debug(Integer.valueOf(record.getFrozen()));
				logger.debug(Integer.valueOf(record.getImported()));
				logger.debug(Integer.valueOf(record.getWorm()));
				logger.debug(Integer.valueOf(record.getBeMedia()));
				logger.debug(Integer.valueOf(record.getEncrypted()));
				logger.debug("NON-ACTIVE: " + record.getNonActiveMediaList().size());
				logger.debug("ACTIVE: " + record.getActiveMediaList().size());
				
				// put replaces any earlier record with the same server name, so only the last one
				// is kept.
				groupByServerMap.put(record.getServer(), record);
			}
			



		}

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public  Map<String, MediaSummaryRecord> getGroupByServerMap() {
			return groupByServerMap;
		}





	}
	
	/**
	 * Parses output into ProblemsRecord entries. An unindented line starts a record, and each
	 * indented line extends the previous record's text. recordList is never cleared, so repeated
	 * runs append.
	 */
	public class ProblemsReport {

		Logger logger = new Logger().getLogger(ProblemsReport.class);


		List<ProblemsRecord> recordList = new ArrayList<ProblemsRecord>();;

		public String osName;

		public void run() {

			String command = getCommand();
			logger.debug("command:" + command);

			ArrayList<String> processLines = new ArrayList<String>();
			ArrayList<String> processErrors = new ArrayList<String>();

			StreamReaderThread processLogThread = new StreamReaderThread();
			StreamReaderThread errorLogThread = new StreamReaderThread();


			if (osName != null) {

				if (osName.equalsIgnoreCase("windows")) {

					try {
						logger.debug("invoke process");
						Process process = Runtime.getRuntime().exec( getCommand());
						logger.debug("init process log readers");
						processLogThread.setReader(new BufferedReader(new InputStreamReader(process.getInputStream())));
						logger.debug("init error log readers");
						errorLogThread.setReader(new BufferedReader(new InputStreamReader(process.getErrorStream())));

						logger.debug("start process log readers");
						processLogThread.start();
						logger.debug("start error log readers");
						errorLogThread.start();
						
						
						

						logger.debug("wait for process completion");
						process.waitFor();

						logger.debug("wait for process log collection");
						processLogThread.join();
						logger.debug("wait for error log collection");
						errorLogThread.join();

						


					} catch (IOException e) {
						logger.error(NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e);
					} catch (InterruptedException e) {
						logger.error(NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e);
					}

					processLines = (ArrayList<String>) processLogThread.getResult();
			
					logger.debug("Process log output:" + processLogThread.getResult());
					logger.debug("Error log output:" + errorLogThread.getResult());

					if (!errorLogThread.getResult().isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}






				} else {

					EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
							aluser, alpassword, timeout);
					ArrayList<ArrayList> result = ssh.executeCommandWithHighSecure(command);

					processLines = result.get(0);
					ArrayList<String> sshErrors = result.get(1);

					logger.debug("Process log output:" + processLines);
					logger.debug("Error log output:" + sshErrors);

					if (!sshErrors.isEmpty()) {
						logger.error(NBE05_BPERROR_OBSERVED);
					}


				}

			} else {
				logger.debug(entity + " OS type not found");
			}

			
			for (String line: processLines) {

				// Lines starting with TIME after trimming are headers and are skipped.
				if (!line.trim().startsWith("TIME")) {
					logger.debug("record:" + line);
					ProblemsRecord r = null;
					
					int numberOfTokens = 0;
					
					// The check is on the untrimmed line. Only a leading space marks a
					// continuation, so a tab-indented line is parsed as a new record.
					if (!line.startsWith(" ")) {
						List<String> recordData = new NbUtilities().tokenize(line, " ");
					    numberOfTokens = recordData.size();


					    r = new ProblemsRecord();
						// Tokens 0 and 1 form time and tokens 2 and 3 form serverClient. text is
						// the rest of the line after the first occurrence of token 3 plus one
						// separator character. For "t1 t2 srv cli disk full", indexOf gives 10, so
						// text starts at 14 and is "disk full". Such a line needs at least four
						// tokens and at least one character after the fourth.
						r.setTime(recordData.get(0) + " " + recordData.get(1));
						r.setServerClient(recordData.get(2) + " " + recordData.get(3));
						r.setText(line.substring(line.indexOf(recordData.get(3)) + recordData.get(3).length() + 1));
						recordList.add(r);
					} else {
						// indented line continues the text of the previous record
						r = recordList.get(recordList.size() - 1);
						// The indented line is appended as is, leading spaces included, with no
						// separator added. This requires a record to have been read earlier.
						r.setText(r.getText() + line);
					}
					
				}
			}

			logger.debug("recordList:" + recordList.size());

			for (ProblemsRecord r : recordList) {
				logger.debug("-->" + r.getTime() + "\t" + r.getServerClient() + "\t" + r.getText());
			}


		}

		private String command = "type bperror_24Hrs";;

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public  List<ProblemsRecord> getRecordList() {
			return recordList;
		}





	}
	/**
	 * Holds one parsed problem entry. time and serverClient are each two tokens joined by a space,
	 * and text grows as continuation lines are appended.
	 */
	public class ProblemsRecord {
		String time;
		String serverClient;
		String text;
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getServerClient() {
			return serverClient;
		}
		public void setServerClient(String serverClient) {
			this.serverClient = serverClient;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		
		
	}
	/**
	 * The counters stay 0 until a numeric count line sets them. The two media lists hold whole
	 * trimmed lines as added by the report parser.
	 */
	public class MediaSummaryRecord {
		String server;
		int active;
		int full;
		int suspended;
		int frozen;
		int imported;
		int worm;
		int beMedia;
		int encrypted;
		List<String> nonActiveMediaList = new ArrayList<String>();
		List<String> activeMediaList = new ArrayList<String>();
		public String getServer() {
			return server;
		}
		public void setServer(String server) {
			this.server = server;
		}
		public int getActive() {
			return active;
		}
		public void setActive(int active) {
			this.active = active;
		}
		public int getFull() {
			return full;
		}
		public void setFull(int full) {
			this.full = full;
		}
		public int getSuspended() {
			return suspended;
		}
		public void setSuspended(int suspended) {
			this.suspended = suspended;
		}
		public int getFrozen() {
			return frozen;
		}
		public void setFrozen(int frozen) {
			this.frozen = frozen;
		}
		public int getImported() {
			return imported;
		}
		public void setImported(int imported) {
			this.imported = imported;
		}
		public int getWorm() {
			return worm;
		}
		public void setWorm(int worm) {
			this.worm = worm;
		}
		public int getBeMedia() {
			return beMedia;
		}
		public void setBeMedia(int beMedia) {
			this.beMedia = beMedia;
		}
		public int getEncrypted() {
			return encrypted;
		}
		public void setEncrypted(int encrypted) {
			this.encrypted = encrypted;
		}

		public void addActiveMedia(String values) {
			this.activeMediaList.add(values);
		}
		
		public void addInActiveMedia(String values) {
			this.nonActiveMediaList.add(values);
		}
		
		public List<String> getNonActiveMediaList() {
			return nonActiveMediaList;
		}
		public List<String> getActiveMediaList() {
			return activeMediaList;
		}
		
		@Override
		public String toString() {
			// Shows only the server, which is what the report's debug dump of recordList prints.
			return "MediaSummaryRecord [server=" + server + "]";
		}
		
		
	}
	public class BPErrorRecord {
		String status;
		String client;
		String policy;
		String schedule;
		String server;
		String timeCompleted;
		String reason;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getClient() {
			return client;
		}
		public void setClient(String client) {
			this.client = client;
		}
		public String getPolicy() {
			return policy;
		}
		public void setPolicy(String policy) {
			this.policy = policy;
		}
		public String getSchedule() {
			return schedule;
		}
		public void setSchedule(String schedule) {
			this.schedule = schedule;
		}
		public String getServer() {
			return server;
		}
		public void setServer(String server) {
			this.server = server;
		}
		public String getTimeCompleted() {
			return timeCompleted;
		}
		public void setTimeCompleted(String timeCompleted) {
			this.timeCompleted = timeCompleted;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		/**
		 * Leaves out reason, so a record's debug output does not show its continuation text.
		 */
		@Override
		public String toString() {
			return "BPErrorRecord [status=" + status + ", client=" + client + ", policy=" + policy + ", schedule="
					+ schedule + ", server=" + server + ", timeCompleted=" + timeCompleted + "]";
		}
		


	}

	/**
	 * The numeric columns are boxed Long and stay null until set. The parser fills all eight
	 * fields from a single ten-token line.
	 */
	public class ClientBackupRecord {
		String backedUp;
		String expires;
		Long files;
		Long kb;
		String c;
		String schedType;
		Long onHold;
		String policy;
		public String getBackedUp() {
			return backedUp;
		}
		public void setBackedUp(String backedUp) {
			this.backedUp = backedUp;
		}
		public String getExpires() {
			return expires;
		}
		public void setExpires(String expires) {
			this.expires = expires;
		}
		public String getSchedType() {
			return schedType;
		}
		public void setSchedType(String schedType) {
			this.schedType = schedType;
		}
		public String getPolicy() {
			return policy;
		}
		public void setPolicy(String policy) {
			this.policy = policy;
		}
		public Long getFiles() {
			return files;
		}
		public void setFiles(Long files) {
			this.files = files;
		}
		public Long getKb() {
			return kb;
		}
		public void setKb(Long kb) {
			this.kb = kb;
		}
		public Long getOnHold() {
			return onHold;
		}
		public void setOnHold(Long onHold) {
			this.onHold = onHold;
		}
		public String getC() {
			return c;
		}
		public void setC(String c) {
			this.c = c;
		}


	}

}
