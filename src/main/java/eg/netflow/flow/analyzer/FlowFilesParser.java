/*
 * Reads binary flow record files for one device and one flow type from a per-device data directory
 * and passes every decoded record to each aggregation task. parseFiles() lists the files and
 * orders them by the number in their names, largest first. It then runs each file's parse on the
 * given executor and waits for it to finish before starting the next. parseFile() decodes
 * length-prefixed records in the layout of the chosen type until end of file, then deletes the
 * file. The file parsed last also sends a poison record so the tasks can process their buffered
 * data.
 */
package eg.netflow.flow.analyzer;

import com.eg.EgInstallInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

class FlowFilesParser {

	/**
	 * Root under the install directory; the files for one device and type sit in
	 * DATA_DIR/deviceIP/type/dat.
	 */
	private static final String DATA_DIR = EgInstallInfo.getInstallDir() + "/NetFlow/data";
	private static final String DATA_FILE_EXT = ".dat";

	private String deviceIP;

	Collection<AggregationTask> taskList;
	ExecutorService threadPoolExecutor;

	DataOutputStream dataOut = null;

	File tmpFile;
	File dataDir;
	StringBuilder sb = new StringBuilder();
	String componentTypeStr = "";
	ComponentType componentType;

	public FlowFilesParser(String deviceIP, ComponentType componentType,
			Collection<AggregationTask> taskList, ExecutorService threadPoolExecutor) {

		this.deviceIP = deviceIP;
		this.componentType = componentType;

		// Maps the type to its directory name; any other type leaves componentTypeStr empty, and
		// the path then has an empty segment.
		if (componentType == ComponentType.NETFLOW) {
			componentTypeStr = "netflow";
		} else if (componentType == ComponentType.HDX_APPFLOW) {
			componentTypeStr = "hdxappflow";
		} else if (componentType == ComponentType.WEB_APPFLOW) {
			componentTypeStr = "webappflow";
		}

		// For NETFLOW, for example, the path ends in /<deviceIP>/netflow/dat.
		this.dataDir = new File(DATA_DIR + "/" + deviceIP + "/" + componentTypeStr + "/dat");

		this.taskList = taskList;
		this.threadPoolExecutor = threadPoolExecutor;
	}

	private Long[] getFileTimestamps() {

		Long[] timeStamps = new Long[0];

		try {

			List<Long> tmpTimeStamp = new ArrayList<Long>();

			// try-with-resources closes the directory stream even when parsing a file name throws.
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataDir.toPath())) {
				for (Path entry : stream) {
					String fileName = entry.toFile().getName();

					if (fileName.endsWith(DATA_FILE_EXT)) {
						// The text before the first ".dat" must be a whole number, e.g.
						// "12345.dat" gives 12345. A name such as "abc.dat" throws, and the catch
						// below then returns an empty array, dropping the names already collected.
						String strFileTimestamps = fileName.substring(0, fileName.indexOf(DATA_FILE_EXT));
						tmpTimeStamp.add(new Long(strFileTimestamps));
					}
				}
			}

			timeStamps = new Long[tmpTimeStamp.size()];
			tmpTimeStamp.toArray(timeStamps);
			// Sorted descending, so the largest timestamp comes first and the smallest is
			// processed last.
			Arrays.sort(timeStamps, Collections.reverseOrder());

		} catch (Exception ex){
			// unreadable directory or file names yield no timestamps
		}

		return timeStamps;
	}

	public boolean parseFiles() {
		long startTime = System.currentTimeMillis();
		Long[] timeStamps = getFileTimestamps();
		int len = timeStamps.length;
		// No files, or an unreadable directory, gives false so the caller knows nothing was
		// parsed.
		if(len==0){
			return false;
		}
		
		
		boolean lastFile = false;

		for (int i = 0; i < len; i++) {

			// Final so the anonymous tasks below can capture it.
			final long timeStamp = timeStamps[i];

			long nextTimeStamp = 0;
			// Index i+1 exists for every element except the last. The out-of-bounds case marks
			// that last element, the smallest timestamp, as the one that gets the poison task.
			try {
				nextTimeStamp = timeStamps[i + 1];
			} catch (ArrayIndexOutOfBoundsException e) {
				lastFile = true;
			}

			final Runnable normalTask = new Runnable() {
				public void run() {
					parseFile(timeStamp, false);
				}
			};

			//This is poison pill. We want to process this task at the end.
			//Processing this task will let the aggregation to process the 
			//buffered data.
			final Runnable poisonTask = new Runnable() {
				public void run() {
					parseFile(timeStamp, true);
				}
			};

			// get() blocks until the task ends, so files are parsed one at a time in array order
			// even on a pool with several threads, and the poison record follows every real
			// record. Exceptions thrown inside a task come out here wrapped by get(), are printed,
			// and the loop goes on to the next file.
			try {
				if (lastFile) {
					threadPoolExecutor.submit(poisonTask).get();
				} else {
					threadPoolExecutor.submit(normalTask).get();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// True once every file has been tried, whatever the outcome for each.
		return true;
	}

	private void parseFile(long timeStamp, boolean poison) {
		DataInputStream dataIn = null;
		String fileName = dataDir.getPath() + "/" + timeStamp + DATA_FILE_EXT;

		try {
			// Buffers the file in 16384-byte reads.
			dataIn = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName),2*8192));

			// Exactly one of the three type branches runs, and each one loops until a read hits
			// end of file.
			if (componentType == ComponentType.NETFLOW) {

				// records are read until the end of the file is reached
				while (true) {

					// Each record is a 4-byte big-endian length followed by that many payload
					// bytes, which are decoded from their own in-memory stream.
					int len = dataIn.readInt();

					byte buf[] = new byte[len];

					dataIn.read(buf, 0, len);
					DataInputStream nfDataIn = new DataInputStream(
							new ByteArrayInputStream(buf));

					NetFlowRecord record = new NetFlowRecord();

					// Fields must be read in exactly this order and with these types; readUTF
					// takes a 2-byte length followed by modified UTF-8. Changing one read shifts
					// every field after it.
					record.setRouterIP(nfDataIn.readUTF());
					record.setSrcAddress(nfDataIn.readUTF());
					record.setDstAddress(nfDataIn.readUTF());
					record.setInOctets(nfDataIn.readLong());
					record.setProtocol(nfDataIn.readInt());
					record.setSrcPort(nfDataIn.readInt());
					record.setDstPort(nfDataIn.readInt());
					
					record.setInput(nfDataIn.readInt());
					record.setOutput(nfDataIn.readInt());
					
					record.setInPkts(nfDataIn.readLong());
					record.setOutOctets(nfDataIn.readLong());
					record.setOutPkts(nfDataIn.readLong());
					record.setTotalOctets(nfDataIn.readLong());

					process(record);

				}
			}

			if (componentType == ComponentType.HDX_APPFLOW) {
				while (true) {

					// Same framing as the NETFLOW branch; the payload has a longer fixed layout
					// that ends with the template type string.
					int len = dataIn.readInt();

					byte buf[] = new byte[len];

					dataIn.read(buf, 0, len);
					DataInputStream nfDataIn = new DataInputStream(
							new ByteArrayInputStream(buf));

					HdxAppFlowRecord record = new HdxAppFlowRecord();

					record.setRouterIP(nfDataIn.readUTF());
					record.setSrcAddress(nfDataIn.readUTF());
					record.setDstAddress(nfDataIn.readUTF());

					record.setdOctets(nfDataIn.readLong());
					record.setConnectionId(nfDataIn.readLong());

					record.setNetscalerIcaSessionGuid(nfDataIn.readUTF());
					record.setICAApplicationName(nfDataIn.readUTF());
					record.setNetscalerIcaFlags(nfDataIn.readLong());
					record.setNetscalerIcaSessionSetupTime(nfDataIn.readLong());
					record.setNetscalerIcaClientType(nfDataIn.readInt());
					record.setNetscalerIcaClientVersion(nfDataIn.readUTF());
					record.setNetscalerIcaDomainName(nfDataIn.readUTF());
					record.setNetscalerServerName(nfDataIn.readUTF());
					record.setNetscalerIcaAppProcessID(nfDataIn.readLong());
					record.setNetscalerIcaApplicationTerminationTime(nfDataIn
							.readLong());
					record.setNetscalerIcaApplicationStartupDuration(nfDataIn
							.readLong());
					record.setNetscalerIcaApplicationStartupTime(nfDataIn
							.readLong());
					record.setNetscalerIcaAppModulePath(nfDataIn.readUTF());
					record.setNetscalerIcaRTT(nfDataIn.readLong());
					record.setNetscalerClientsideRXBytes(nfDataIn.readLong());
					record.setNetscalerServersideRXBytes(nfDataIn.readLong());
					record.setNetscalerClientsidePacketsRetransmit(nfDataIn
							.readInt());
					record.setNetscalerServersidePacketsRetransmit(nfDataIn
							.readInt());
					record.setNetscalerClientsideRTT(nfDataIn.readLong());
					record.setNetscalerServersideRTT(nfDataIn.readLong());
					record.setNetscalerClientsideJitter(nfDataIn.readLong());
					record.setNetscalerServersideJitter(nfDataIn.readLong());
					record.setNetscalerClientsideSRTT(nfDataIn.readLong());
					record.setNetscalerServersideSRTT(nfDataIn.readLong());
					record.setNetscalerClientsideDelay(nfDataIn.readLong());
					record.setNetscalerServersideDelay(nfDataIn.readLong());
					record.setNetscalerHostDelay(nfDataIn.readLong());
					record.setNetscalerClientSideZeroWindowCount(nfDataIn
							.readInt());
					record.setNetscalerServerSideZeroWindowCount(nfDataIn
							.readInt());
					record.setNetscalerClientSideRTOCount(nfDataIn.readInt());
					record.setNetscalerServerSideRTOCount(nfDataIn.readInt());
					record.setNetscalerL7ClientLatency(nfDataIn.readLong());
					record.setNetscalerL7ServerLatency(nfDataIn.readLong());
					record.setNetscalerIcaSessionEndTime(nfDataIn.readLong());
					record.setNetscalerIcaChannelId1(nfDataIn.readInt());
					record.setNetscalerIcaChannelId1Bytes(nfDataIn.readLong());
					record.setNetscalerIcaChannelId2(nfDataIn.readInt());
					record.setNetscalerIcaChannelId2Bytes(nfDataIn.readLong());
					record.setNetscalerIcaChannelId3(nfDataIn.readInt());
					record.setNetscalerIcaChannelId3Bytes(nfDataIn.readLong());
					record.setNetscalerIcaChannelId4(nfDataIn.readInt());
					record.setNetscalerIcaChannelId4Bytes(nfDataIn.readLong());
					record.setNetscalerIcaChannelId5(nfDataIn.readInt());
					record.setNetscalerIcaChannelId5Bytes(nfDataIn.readLong());
					record.setNetscalerNsicaSessionStatus(nfDataIn.readInt());
					record.setNetscalerNsicaReconnectCount(nfDataIn.readInt());
					record.setNetscalerNsicaACRCount(nfDataIn.readInt());
					record.setNetscalerICAUserName(nfDataIn.readUTF());
					record.setNetscalerLicenseType(nfDataIn.readLong());
					record.setNetscalerMaxLicenseCount(nfDataIn.readLong());
					record.setNetscalerCurrentLicenseConsumed(nfDataIn
							.readLong());
					record.setNoOfNetworkUpdateRecords(nfDataIn.readInt());
					record.setNetscalerIcaNetworkUpdateStartTime(nfDataIn
							.readLong());
					record.setNetscalerIcaNetworkUpdateEndTime(nfDataIn
							.readLong());
					record.setHDXTemplateType(nfDataIn.readUTF());

					process(record);

				} // End of While
			} // End of If to check if Data is HDX

			if (componentType == ComponentType.WEB_APPFLOW) {
				while (true) {

					int len = dataIn.readInt();

					byte buf[] = new byte[len];

					dataIn.read(buf, 0, len);
					DataInputStream nfDataIn = new DataInputStream(new ByteArrayInputStream(buf));

					// Web records share the first seven NETFLOW fields, followed by HTTP
					// transaction fields and a closing template type string.
					WebAppFlowRecord record = new WebAppFlowRecord();
					record.setRouterIP(nfDataIn.readUTF());
					record.setSrcAddress(nfDataIn.readUTF());
					record.setDstAddress(nfDataIn.readUTF());
					record.setInOctets(nfDataIn.readLong());
					record.setProtocol(nfDataIn.readInt());
					record.setSrcPort(nfDataIn.readInt());
					record.setDstPort(nfDataIn.readInt());
					
					record.setNetscalerTransactionId(nfDataIn.readLong());
					record.setNetscalerHttpReqMethod(nfDataIn.readUTF());
					record.setNetscalerHttpReqUrl(nfDataIn.readUTF());
					record.setNetscalerHttpRspStatus(nfDataIn.readInt());
					record.setNetscalerHttpReqUserAgent(nfDataIn.readUTF());
					record.setNetscalerHttpReqForwFB(nfDataIn.readLong());
					record.setNetscalerHttpResRcvLB(nfDataIn.readLong());
					record.setNetscalerRoundTripTime(nfDataIn.readLong());
					record.setNetscalerAppName(nfDataIn.readUTF());
					record.setNetscalerHttpClientRenderEndTime(nfDataIn.readLong());
					record.setNetscalerHttpClientRenderStartTime(nfDataIn.readLong());
					record.setNetscalerHttpClientInteractionEndTime(nfDataIn.readLong());
					record.setNetscalerHttpClientInteractionStartTime(nfDataIn.readLong());
					record.setWebTemplateType(nfDataIn.readUTF());

					process(record);

				} // End of While
			} // End of If to check if Data is AppFlow
		} catch (EOFException e) {

			// end of file reached; the poison record flushes the aggregation
			if(poison){
				// End of file is the normal way out of the loops. A payload that is too short also
				// throws EOFException and ends the file here. Only the poison run then sends the
				// type's poison record through process().
				try {
					process(new Util().getPoisonRecord(componentType));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any other failure ends the file without a poison record.
			e.printStackTrace();
		} finally {
			try {

				// Runs after success and failure alike: the stream is closed and the file is
				// deleted, so it is not picked up by the next listing even if parsing failed.
				if (dataIn != null) {
					dataIn.close();
				}
				
				Files.deleteIfExists(Paths.get(dataDir.getPath() + "/" + timeStamp + DATA_FILE_EXT));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void process(FlowRecord record) {
		
		// Each record goes to every task in the collection's iteration order, and all tasks
		// receive the same record object.
		for (AggregationTask task : taskList) {
			task.submit(record);
		}
	}


}
