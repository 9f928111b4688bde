/*
 * Serves one accepted profiler connection on its own thread. It reads either length-prefixed
 * serialized Java objects or line-based Node.js text, depending on the language given at
 * construction. Each data record names a component GUID, which is checked against
 * APMComponentIDRepository; the record is then queued to the language's thread pool manager and
 * answered with "OK" or with the component's configuration. Control messages go through readData
 * to MessageHandler instances. doFurtherProcess records one dedicated handler per component and
 * worker ID, using the static configSync lock and the volatile whileRunning flag that other
 * handler instances read.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.MethodInfo;
import com.eg.jtm.NodeThreadPoolManager;
import com.eg.jtm.ThreadPoolManager;
import com.eg.jvmmonitor.JVMMetricData;
import org.apache.commons.lang3.SerializationUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public final class ClientSocketHandler implements Runnable {
	
	private Socket clientSocket;
	private static final String logPrefix = " [ClientSocketHandler] ";
	private String clientSocketAddress;
	private APMLanguage language;
	/**
	 * Loop condition for both handlers; volatile because setRunThis clears it from another thread.
	 */
	private volatile boolean runThis = true;
	/**
	 * True while this handler's loop is processing; other handler instances read it in
	 * doFurtherProcess to judge whether the registered handler is still live, and every exit path
	 * resets it in a finally block.
	 */
	private volatile boolean whileRunning = false;
	/**
	 * Static, so one lock is shared by all handlers; it serializes setHandlerObject together with
	 * the workerID update.
	 */
	private static final Object configSync = new Object();
	/**
	 * Stays null until doFurtherProcess registers this handler as dedicated for a worker ID; the
	 * takeover check treats null and -1 alike.
	 */
	private Long workerID = null;
	/**
	 * Last node ID and GUID seen, kept for log lines and toString; nick is only set from Java
	 * MethodInfo records.
	 */
	private String nick;
	private String guid;
	
	/**
	 * Only stores the socket and language; streams are opened later in run, on the handler's own
	 * thread.
	 */
	public ClientSocketHandler(Socket clientSocket, APMLanguage language) {
		try {

			this.clientSocket = clientSocket;
			this.language = language;
			
		} catch (Exception e) {			
			AgentStartupLogger.logger.error(
					"{} BTM - Unable to initialize ClientSocketHandler object {}", logPrefix, e);
		}	
	}
	
	/**
	 * A null socket returns at once, and a language other than JAVA or NODEJS does nothing.
	 */
	public void run() {
		if(this.clientSocket == null) {
			return;
		}
		
		if (language ==  APMLanguage.JAVA) {
			javaHandler();
		} else if (language == APMLanguage.NODEJS) {
			nodeJsHandler();
		}
	}
	
	
	/**
	 * Line-based protocol: a line is a control message if it contains the separator, equals the
	 * ping text or starts with DISCOVER_ME; any other line must be a JSON array. Control lines go
	 * to readData and, when it returns false, continue to validation. JSON lines supply the GUID
	 * through getComponentId, are queued, and fill WorkerInfo for doFurtherProcess.
	 */
	private void nodeJsHandler() {
		
		clientSocketAddress = clientSocket.getInetAddress() + ":" + clientSocket.getPort();

		BufferedReader bufferedReader = null;
		PrintWriter printWriter = null;
		
		JavaBTMOffloadLogger.btmOffLoadLogger.debug(
				"{} Node JS - Client Socket Handler thread started with  : {}", logPrefix, clientSocketAddress);			
		try {	
			
			bufferedReader = getNodeJSBufferedReader();
			printWriter = getNodeJSPrintWriter();
			
			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{}  runThis : {} inputStream : {} ", logPrefix, runThis, bufferedReader);
			
			while(runThis) {
				
				String inputLine = bufferedReader.readLine();
				
				// null is the end of the stream: the profiler closed the connection
				if(inputLine == null) {
					break;
				}

				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} ClientScoketHandler for Node JS received Data : {}", logPrefix, inputLine);
				
				String componentGUID = null;
				
				boolean nodeJsObject = false;
				
				JSONArray json = null;
					
				whileRunning = true;
				
				if(inputLine.indexOf("!;-;!") > -1 || inputLine.equals("OFFLOAD - PING")  || inputLine.startsWith("DISCOVER_ME")) {
					
					// For a line such as "X!;-;!abc" the split gives ["X","abc"] and the GUID
					// becomes "abc"; a plain ping has no separator, so the GUID stays null.
					String[] splitData = inputLine.split("!;-;!");
					if(splitData.length > 1) {
						componentGUID = splitData[1];
					}
					
					if(inputLine.startsWith("DISCOVER_ME")) {
						
						// For discovery the whole trimmed line replaces any split value as the
						// GUID; getManagedGUID maps it through the ini files, and a mapping that
						// is found is stored as a temporary pair.
						componentGUID = inputLine.trim();
						String managedGUID = getManagedGUID(componentGUID);
						
						if (managedGUID != null) {
							APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
							componentIDRepository.addToTempComponentRepository(componentGUID, managedGUID);
						}															
						
					}
					
					// True means the line was fully handled and the next line is read; false sends
					// the control line on to validation with the GUID taken above.
					boolean continueFlag = readData(printWriter, inputLine);
					
					if (continueFlag) {
						continue;
					}
					
					whileRunning = false;
					
				} else {
					// A line that is not a JSON array throws here, and the outer catch ends the
					// connection.
					JSONParser parser = new JSONParser();				
					json = (JSONArray) parser.parse(inputLine);						
					componentGUID = getComponentId(json);					
					guid = componentGUID;
					nodeJsObject = true;
					JavaBTMOffloadLogger.btmOffLoadLogger.trace(
							"{} NodeJs JSONObject for componentGUID : {}  Nick : {} - {}", logPrefix, componentGUID, clientSocketAddress, json);
				}
				
				
				JavaBTMOffloadLogger.btmOffLoadLogger.trace(
						"{} ClientScoketHandler for Node JS - componentGUID : {}", logPrefix, componentGUID);
				
				// A rejected GUID has already been answered with "UNMONITORED HOST" after a 3
				// second pause, and the connection ends.
				boolean valid = validateComponentGUID(componentGUID, printWriter);
				
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} Validation Result for componentGUID {} {}", logPrefix, componentGUID, valid);

				if (!valid) {
					whileRunning = false;
					break;
				}					
				
				APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
				APMComponent component = componentIDRepository.getAPMComponent(componentGUID);						
				
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{}  APMComponent Object {}  for the componentGUID  : {}", logPrefix, component, componentGUID);
				
				// Only DISCOVER_ME placeholders are registered on the fly; any other unknown GUID
				// ends the connection.
				if(component == null) {
					if(componentGUID.startsWith("DISCOVER_ME")) {
						componentIDRepository.registerComponent(componentGUID, "Discover_Me", true, language);
						component = componentIDRepository.getAPMComponent(componentGUID);
					} else {
						whileRunning = false;
						break;
					}
				}
				
				// Filled only from JSON records; for control lines it goes to doFurtherProcess
				// unfilled.
				WorkerInfo workerInfo = new WorkerInfo();
				
				if(json != null) {
					submitDataToQueue(componentGUID, json, language);
					workerInfo.getNodeDetails(json);
				}
				
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{}  nodeJsHandler - nodeJsObject - {} for the componentGUID  : {}", logPrefix, nodeJsObject, componentGUID);
				
				doFurtherProcess(component, workerInfo, printWriter, nodeJsObject);
			}
			
		}catch(Exception e) {
			AgentStartupLogger.logger.error(
					"{} Unable to collect Data clientSocket Connection for Node JS :- {} , {} ", logPrefix, clientSocketAddress, e);
		} finally {
			// Resetting the flag here lets another handler take over the component after this one
			// exits for any reason.
			whileRunning = false;
			try {
				if(bufferedReader != null) {
					bufferedReader.close();
				}
				if(printWriter != null) {
					printWriter.close();
				}
				closeServerSocket();
			}catch (Exception e) {
				AgentStartupLogger.logger.error(
						"{} Unable to close clientSocket Connection Node JS :- {} , {} ",logPrefix, clientSocketAddress, e);
			}
		}
	}
	
	
	/**
	 * Each record is a 4-byte length followed by that many bytes of one serialized object. Strings
	 * are control messages; MethodInfo, JVMMetricData and HashMap records carry the GUID under
	 * "JvmGUID". No WorkerInfo is passed on, so Java handlers always use the default worker ID.
	 */
	private void javaHandler() {		

		clientSocketAddress = clientSocket.getInetAddress() + ":" + clientSocket.getPort();

		ObjectInputStream inputStream = null;
		ObjectOutputStream outputStream = null;
		
		JavaBTMOffloadLogger.btmOffLoadLogger.debug(
				"{} Java BTM - Client Socket Handler thread started with  : {}", logPrefix, clientSocketAddress);
		try {
			// The ObjectInputStream constructor blocks until the client's stream header arrives,
			// so the input stream must be opened before the output stream here.
			inputStream = getDataInputStream();
			outputStream = getDataOutputStream();

			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{}  runThis : {} - {} ", logPrefix, runThis, clientSocketAddress);

			// perform send/recv operation using streams
			while (runThis && inputStream != null) {
				whileRunning = true;
				// Any failed read leaves datasize at 0, so a timeout, a socket error or end of
				// stream each reach the break below; a length of 0 or less also closes the
				// connection.
				int datasize = 0;
				try {
					try {
						if (inputStream.available() < 0) {
							continue;
						}
						datasize = inputStream.readInt();
					} catch (EOFException e) {
						// end of stream: datasize stays 0 and the connection is closed below
					} catch (SocketTimeoutException e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.debug(
								"{} Read Timed out while reading data from BTM clients. {} [{}-{}]", logPrefix,
								clientSocketAddress, nick, guid);
					} catch (SocketException e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Connection closed by client:{} [{}-{}] : {}",
								logPrefix, clientSocketAddress, nick, guid, e.getMessage());
					} catch (Exception e) {
						JavaBTMOffloadLogger.btmOffLoadLogger
								.warn("{} Exception occurred while reading BTM data [{}-{}] {} ", logPrefix, nick, guid, e);
					}

					if (datasize <= 0) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn(
								"{}  [{}-{}] DataSize is {}, Going to close the connection - {} ", logPrefix, nick, guid,
								datasize, clientSocketAddress);
						break;
					}

					JavaBTMOffloadLogger.btmOffLoadLogger
							.debug("{}  Data received from [{}-{}] btm client : {} ", logPrefix, nick, guid, clientSocketAddress);

					// The buffer is exactly the announced size; readFully blocks until every byte
					// has arrived or throws EOFException, which the outer catch handles.
					byte[] buf = new byte[datasize];
					inputStream.readFully(buf);
					JavaBTMOffloadLogger.btmOffLoadLogger
							.debug("{} Received Byte[] from btm client {} [{}-{}] : {}", logPrefix, clientSocketAddress,
									nick, guid, buf.length);

					Object obj = SerializationUtils.deserialize(buf);
					
					if (obj == null) {
						continue;
					} 
					else if (obj instanceof String) {

						// Unlike the Node path, a String for which readData returns false ends the
						// connection; on JAVA a ping gets its pong and then the loop breaks.
						boolean continueFlag = readData(outputStream, obj);

						if (continueFlag) {
							continue;
						}

						whileRunning = false;
						break;
					}
					
					String componentGUID = null;
					boolean methodInfoObj = false;
					
					// The GUID and node ID come from the record's properties map; a record of
					// another type leaves the GUID null.
					if (obj instanceof MethodInfo) {
						MethodInfo info = (MethodInfo) obj;
						componentGUID = (String) info.getProperties().get("JvmGUID");					
						String nickWithPort = (String) info.getProperties().get("NodeID");
						nick = nickWithPort;
						guid = componentGUID;
						methodInfoObj = true;					
						JavaBTMOffloadLogger.btmOffLoadLogger.trace(
								"{} Methodinfo from componentGUID : {} Nick : {} - {} ", logPrefix, componentGUID,
								nickWithPort, clientSocketAddress);
					} else if (obj instanceof JVMMetricData) {
						JVMMetricData info = (JVMMetricData) obj;
						componentGUID = (String) info.getProperties().get("JvmGUID");					
						guid = componentGUID;
					} else if (obj instanceof HashMap) {
						HashMap info = (HashMap) obj;
						componentGUID = (String) info.get("JvmGUID");
						guid = componentGUID;					
						JavaBTMOffloadLogger.btmOffLoadLogger.trace(
								"{} DiscoveryInfo from componentGUID : {} = {} - {} ", logPrefix, componentGUID, info,
								clientSocketAddress);
					}
					
					// An empty GUID skips the record without any reply.
					if(componentGUID.equalsIgnoreCase("")) {
						continue;
					}
					
					boolean valid = validateComponentGUID(componentGUID, outputStream);

					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{} Validation Result for the componentGUID {} {}  ", logPrefix, componentGUID, valid);

					if (!valid) {
						whileRunning = false;
						break;
					}
					
					APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
					APMComponent component = componentIDRepository.getAPMComponent(componentGUID);

					JavaBTMOffloadLogger.btmOffLoadLogger
							.debug("{}  APMComponent Object {}  for the componentGUID  : {}", logPrefix, component, componentGUID);
									
					if (component == null) {
						if (componentGUID.startsWith("DISCOVER_ME")) {
							componentIDRepository.registerComponent(componentGUID, "Discover_Me", true, language);
							component = componentIDRepository.getAPMComponent(componentGUID);
						} else {
							whileRunning = false;
							// The finally block below still closes both streams and the socket.
							return;
						}
					}
					
					// The record is queued before the reply is sent, so the profiler is
					// acknowledged only after queueing.
					submitDataToQueue(componentGUID, obj, language);
					
					doFurtherProcess(component, null, outputStream, methodInfoObj);
				} catch (EOFException e) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{} EOFException while reading data from BTM clients. [{}-{}]:{} ", logPrefix, nick, guid,
							clientSocketAddress);
				} catch (SocketTimeoutException e) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{}  Read Timed out while reading data from BTM clients. [{}-{}] {} ", logPrefix, nick, guid,
							clientSocketAddress);
				} catch (IOException e) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{}   IO error while reading data from BTM clients. [{}-{}] {} ", logPrefix, nick, guid,
							clientSocketAddress);
					try {
						closeServerSocket();
					} catch (Exception ee) {
						JavaBTMOffloadLogger.btmOffLoadLogger.debug(
								"{}   Unable to close clientSocket Connection [{}-{}]: {} {} ", logPrefix, nick, guid,
								clientSocketAddress, ee);
					}
					break;
				} catch (Exception e) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{} Error while reading data from BTM clients [{}-{}]: {} {} ", logPrefix, nick, guid,
							clientSocketAddress, e);
					break;
				}
			}
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{} Unble to read BTM data [{}-{}] {} {} ", logPrefix, nick, guid, clientSocketAddress, e);
		} finally {
			whileRunning = false;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				closeServerSocket();
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error(
						"{} Unable to close clientSocket Connection  {} {} ", logPrefix, nick, guid, clientSocketAddress, e);
			}
		}
	}

	/**
	 * JAVA records go to ThreadPoolManager and all other languages to NodeThreadPoolManager. A
	 * failed submit is logged and the record is dropped while the connection stays open; nodeID is
	 * used only in log lines.
	 */
	private void submitDataToQueue(String nodeID, Object obj, APMLanguage language) {
		
		if(language == APMLanguage.JAVA) {
			
			ThreadPoolManager poolManager = ThreadPoolManager.getInstance();

			try {
				poolManager.submitTask(obj);
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} Java eG BTM Object [{}] added into Queue for {} Queue Size is {}",
						logPrefix, obj, nodeID, poolManager.getQueueSize());
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn(
						"{}  Unable to add Java eG BTM  Object to the Queue for {} {} ", logPrefix, nodeID, e);
			}
			
		} else {
			
			NodeThreadPoolManager poolManager = NodeThreadPoolManager.getInstance();

			try {
				poolManager.submitTask(obj);
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} NodeJS Object [{}] added into Queue for {} Queue Size is {}",
						logPrefix, obj, nodeID, poolManager.getQueueSize());
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.warn(
						"{}  Unable to add NodeJS Object to the Queue for {} {} ", logPrefix, nodeID, e);
			}
			
		}
	}
	
	/**
	 * Null until one of the handler loops has started.
	 */
	String getClientSocketAddress() {
		return this.clientSocketAddress;
	}
	
	/**
	 * Scans the array in order, and the first element with discoveryDetails.JvmGUID or a top-level
	 * componentId wins. An element with discoveryDetails but no JvmGUID is skipped without
	 * checking componentId. A non-object element throws, which is logged, and null is returned.
	 * Example: [{"componentId":"c1"}] gives "c1".
	 */
	private String getComponentId(JSONArray nodeJsArray) {
		
		try {
			
			for (int i = 0; i < nodeJsArray.size(); i++) {
				JSONObject jsonObject = (JSONObject) nodeJsArray.get(i);
				if (jsonObject != null && jsonObject.containsKey("discoveryDetails")) {
					JSONObject jsonObject1 = (JSONObject) jsonObject.get("discoveryDetails");
					if (jsonObject1 != null && jsonObject1.containsKey("JvmGUID")) {
						return (String) jsonObject1.get("JvmGUID");
					}
				} else if (jsonObject != null && jsonObject.containsKey("componentId")) {
					return (String) jsonObject.get("componentId");
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error(
					"{} got an error while retriving componentId from NodeJs Object :- {} , {} ", logPrefix, clientSocketAddress, e);
		}
		return null;
	}
	
	
	/**
	 * Chooses the dedicated handler for the component and worker ID, then replies. If the
	 * registered handler is live and is this one, configuration is sent. If it is live and is
	 * another handler, and Node worker info is present, this handler may take over. With no live
	 * registered handler, this one registers. Every path except the null-worker return ends with a
	 * reply.
	 */
	private void doFurtherProcess(APMComponent component, WorkerInfo workerInfo, Object streamObject, boolean nodeJsObject) {

		boolean ackSend = false;
		// Both values keep the default unless Node worker info reports cluster mode.
		Long workerId = Component.DEFAULT_WORKER_ID;
		Long workerCount = Component.DEFAULT_WORKER_ID;
		
		boolean isNullId = false;

		if (workerInfo != null) {

			isNullId = workerInfo.isNullWorkerId();
			
			// A null worker ID returns without sending any reply.
			if(isNullId) {
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} -doFurtherProcess - NullWorker ID {}, this-{}", logPrefix, workerInfo, this);
				return;
			}
			
			if (workerInfo.isClusterMode()) {
				workerId = workerInfo.getWorkerId();
				workerCount = workerInfo.getWorkerCount();
			}
		}

		ClientSocketHandler handlerObject = component.getHandlerObject(workerId);

		if (handlerObject != null && handlerObject.whileRunning) {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug(
					"{} -doFurtherProcess 2- nodeJsObject {} - isAppServerRestarted ? {}  MATCH ? {} <==> {} , WorkerInfo - {} , clientSocket {} <<==>> {}",
					logPrefix, nodeJsObject, component.isAppServerRestarted(), handlerObject, this, workerInfo, 
					handlerObject.clientSocket, this.clientSocket);

			// this handler is already the dedicated one
			if (handlerObject == this) {
	
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} -doFurtherProcess 3- nodeJsObject {} - isAppServerRestarted ? {} MATCH ? {} <==> {} , WorkerInfo - {}",
						logPrefix, nodeJsObject, component.isAppServerRestarted(), handlerObject, this, workerInfo);
				if (nodeJsObject) {
					ackSend = isAnyDataAvailableToSend(component, workerId, workerCount, streamObject, true);
				} else {
					ackSend = isAnyDataAvailableToSend(component, workerId, workerCount, streamObject);
				}
				// Clears the restart mark once the dedicated handler has sent its configuration.
				component.setAppServerRestarted(false);
				
			} else if (workerInfo != null) {

				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} -doFurtherProcess 4 else Block- nodeJsObject {} - isAppServerRestarted ? {} MATCH ? {} <==> {} , WorkerInfo - {}",
						logPrefix, nodeJsObject, component.isAppServerRestarted(), handlerObject, this, workerInfo);
				
				// same server restarted so dedicate the new socket for the
				// incoming worker ID
				Long handlerWorkerID = handlerObject.workerID;
				Long thisWorkerID = this.workerID;
				
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} -doFurtherProcess 4.1 else Block- handlerWorkerID {}, thisWorkerID :{}, workerId :{}",
						logPrefix, handlerWorkerID, thisWorkerID, workerId);

				// Takeover happens only when the old handler owns the incoming worker ID and this
				// handler owns none. Example: old workerID 2, incoming workerId 2, this.workerID
				// null, so the old socket is closed and this handler registers. If this handler
				// already holds 3, nothing changes.
				if (handlerWorkerID != null && handlerWorkerID.equals(workerId) 
						&& (thisWorkerID == null || thisWorkerID.longValue() == -1L)
						) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug(
							"{} -doFurtherProcess 4.2 else Block- nodeJsObject {} - isAppServerRestarted ? {} MATCH ? {} <==> {} , WorkerInfo - {}",
							logPrefix, nodeJsObject, component.isAppServerRestarted(), handlerObject, this, workerInfo);
					
					try {
						// Clearing the old handler's flag first makes it look idle to other
						// threads; closing its socket makes its blocking read fail, which ends its
						// loop.
						handlerObject.whileRunning = false;
						handlerObject.closeSocketConnection(handlerObject.clientSocket);
						handlerObject = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					synchronized (configSync) {
						component.setHandlerObject(workerId, this);
						this.workerID = workerId;
					}
				}
			} else {

				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{} - This Handler Object - {} -  is other than the dedicated - {} !!! ",
						logPrefix, this, handlerObject);

			}
		} else {
			
			synchronized(configSync) {
				// Checks the handler read earlier again under the lock before registering this one
				// and recording its worker ID.
				if(handlerObject == null || handlerObject.whileRunning != true) {
					component.setHandlerObject(workerId, this);
					this.workerID = workerId;
				}
			}
		}

		// Only the dedicated-handler path sets ackSend, so a takeover, a first registration and a
		// non-dedicated handler each get a plain "OK".
		if (!ackSend) {
			sendResponseToProfiler("OK", streamObject, component.getID());
		}

	}
	
	
	/**
	 * Returns true when the caller should just read the next message, and false otherwise. An
	 * empty text gives true. A ping gets "OFFLOAD - PONG" and a 1 second pause, then false on JAVA
	 * and true otherwise. A text with the separator returns its MessageHandler's result.
	 * DISCOVER_ME runs its handler and gives false. Any other text gives true.
	 */
	private boolean readData(Object outStream, Object obj){
		
		String messageString = obj.toString();
		
		if(messageString.length() == 0) {
			return true;
		}
		
		if(outStream instanceof ObjectOutputStream) {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug(
					"{}  Data received from btm client, Data : {} {} ",
					logPrefix, messageString, clientSocketAddress);
		} else {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug(
					"{}  Data received from node js client, Data : {} {} ",
					logPrefix, messageString, clientSocketAddress);
		}		
		
		if(messageString.equalsIgnoreCase("OFFLOAD - PING")) {
			sendResponseToProfiler("OFFLOAD - PONG", outStream, "");
			sleep(1000L);
			if(language.equals(APMLanguage.JAVA)) {
				return false;
			}
			return true;
		}
		
		int indx = messageString.indexOf("!;-;!");
		if(indx > -1) {
			
			// The text before the first separator selects the handler; for "ABC!;-;!guid" the key
			// is "ABC" and the handler receives the whole message.
			String responseMessage = messageString.substring(0, indx);
			MessageHandler messageHandler = MessageHandlerFactory.getInstance().getMessageHandler(responseMessage);
			return messageHandler.handleMessage(messageString, outStream, this);
			
		} else if(messageString.startsWith("DISCOVER_ME")) {
			
			MessageHandler messageHandler = MessageHandlerFactory.getInstance().getMessageHandler("DISCOVER_ME");
			messageHandler.handleMessage(messageString, outStream, this);
			return false;
			
		} else {
			return true;
		}
		
	}
	
	/**
	 * Auto-flush is on, but replies are written with print, so the explicit flush in
	 * sendResponseToProfiler is what sends them.
	 */
	private PrintWriter getNodeJSPrintWriter() {
		
		PrintWriter outWriter = null;
		
		try {
			outWriter = new PrintWriter(clientSocket.getOutputStream(), true);
		}catch (Exception e) {
			AgentStartupLogger.logger.error(
					"{} Unable to get PrintWriter for Node JS {}", logPrefix, e);
		}
		
		return outWriter;
	}
	
	/**
	 * Returns null after logging if the socket's input stream cannot be obtained.
	 */
	private BufferedReader getNodeJSBufferedReader() {
		
		BufferedReader bufferedReader = null;
		
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
			AgentStartupLogger.logger.info(
					"{} Got the BufferedReader for Node JS {}", logPrefix, bufferedReader);
		} catch (Exception e) {
			AgentStartupLogger.logger.error(
					"{} Unable to get BufferedReader for Node JS {}", logPrefix, e);
		}
		
		return bufferedReader;
	}
	
	private ObjectInputStream getDataInputStream() {
		
		ObjectInputStream inputstream = null;
		
		try {
			inputstream = new ObjectInputStream(clientSocket.getInputStream());
		}catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{} Unable to get ObjectInputStream {} ", logPrefix, e);
		}
		
		return inputstream;
	}
	
	/**
	 * The constructor writes the stream header at once, so the client's ObjectInputStream can
	 * finish opening.
	 */
	private ObjectOutputStream getDataOutputStream() {
		
		ObjectOutputStream outputstream = null;
		try {
			outputstream = new ObjectOutputStream(clientSocket.getOutputStream());
		}catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{} Unable to get ObjectOutputStream {} ", logPrefix, e);
		}
		
		return outputstream;
	}
	
	/**
	 * Sends [infra config, "OK"] when the infra config map has entries, otherwise just "OK". It
	 * returns true in every case, telling doFurtherProcess that a reply was sent.
	 */
	boolean isAnyDataAvailableToSend(APMComponent component, Long workerId, Long workerCount, Object outputStream) {
		
		HashMap infraConfig = component.getInfraTestConfig(workerId, workerCount);
		if(infraConfig != null && infraConfig.size() > 0) {			
			ArrayList dataToSend = new ArrayList();
			dataToSend.add(infraConfig);
			dataToSend.add("OK");
			sendResponseToProfiler(dataToSend, outputStream, component.getID());
		} else {
			sendResponseToProfiler("OK", outputStream, component.getID());
		}	
		return true;
	}
	
	/**
	 * Builds the reply in a fixed order: business and key business thresholds, then properties,
	 * infra config, CPC patterns and common GUID configuration. Threshold maps are added whenever
	 * they are non-null, even if empty, and the rest only when they have entries. "OK" ends the
	 * list. Example: only properties and CPC data found gives [props, cpc, "OK"]. The boolean only
	 * selects this overload.
	 */
	private boolean isAnyDataAvailableToSend(APMComponent component, Long workerId, Long workerCount, Object outputStream, boolean overLoadedMethod) {
		
		ArrayList dataToSend = new ArrayList();
		APMLanguage language = component.getAPMLanguage();
		
		HashMap thresholdDetails = component.getThresholdDetails(language.getBusinessTransTestName(), workerId, workerCount);
		if(thresholdDetails != null) {
			dataToSend.add(thresholdDetails);
		}
		
		HashMap keyThresholdDetails = component.getThresholdDetails(language.getKeyBusinessTransTestName(), workerId, workerCount);
		if(keyThresholdDetails != null) {
			dataToSend.add(keyThresholdDetails);
		}
		
		HashMap propsMap = component.getPropsDetails(language.getBusinessTransTestName(), workerId, workerCount);
		if(propsMap != null && propsMap.size() > 0) {
			dataToSend.add(propsMap);
		}
		
		HashMap keyPropsMap = component.getPropsDetails(language.getKeyBusinessTransTestName(), workerId, workerCount);
		if(keyPropsMap != null && keyPropsMap.size() > 0) {
			dataToSend.add(keyPropsMap);
		}
		
		
		HashMap jvmConfig = component.getInfraTestConfig(workerId, workerCount);
		if(jvmConfig != null && jvmConfig.size() > 0) {
			dataToSend.add(jvmConfig);
		}
		
		HashMap cpcData = component.getCPCPatternMap(workerId, workerCount);
		if(cpcData != null && cpcData.size() > 0) {
			dataToSend.add(cpcData);
		}
		
		HashMap commonGuidConfig = null;
		
		// The casts expect the component's subclass to match its reported language.
		if(language == APMLanguage.JAVA) {
			commonGuidConfig = ((JavaAPMComponent)component).getCommonGUIDConfiguration();
		} else if (language == APMLanguage.NODEJS) {
			commonGuidConfig = ((NodeAPMComponent)component).getCommonGUIDConfiguration();
		}
		
		if(commonGuidConfig != null && commonGuidConfig.size() > 0) {
			dataToSend.add(commonGuidConfig);
		}
		
		String nodeID = component.getID();
		
		if(dataToSend.size() > 0) {
			
			JavaBTMOffloadLogger.btmOffLoadLogger.trace(
					"{} Sending config details for the Node : {} : {} ", logPrefix, nodeID, dataToSend);
			
			dataToSend.add("OK");
			sendResponseToProfiler(dataToSend, outputStream, nodeID);
			
		} else {
			sendResponseToProfiler("OK", outputStream, nodeID);
		}
		
		return true;
	}
	
	/**
	 * Object streams get the message as is, through writeObject and flush. Any other stream is
	 * treated as a PrintWriter: lists become a JSON text ended by the separator, and discovery
	 * notices become a ":-:" triple. Other messages are sent as their toString text without a
	 * newline. Failures are logged, not thrown.
	 */
	void sendResponseToProfiler(Object message, Object outputStream, String nodeID) {
		
		if(outputStream instanceof ObjectOutputStream) {			
			try {
				ObjectOutputStream outStream = (ObjectOutputStream) outputStream;
				outStream.writeObject(message);
				outStream.flush();
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{}  Agent sent message {}  to  {} - {} : {} ",
						logPrefix, message.toString(), nodeID, clientSocket.getInetAddress(), clientSocket.getPort());
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error(
						"{}  Exception in sendResponseToProfiler() while sending response to client socket  : ", logPrefix);
			}
		} else {
			
			try {
				
				String jsonString = message.toString();
				if(message instanceof ArrayList) {
					
					// Maps holding "Entity" are kept as they are; others are wrapped under
					// ThresholdConfig, CommonGuidConfig or TestConfig, and non-map items such as
					// the trailing "OK" are dropped. Example: [{Threshold:...}, "OK"] becomes
					// [{"ThresholdConfig":{...}}].
					ArrayList finalList = new ArrayList();
					ArrayList incomingList = (ArrayList)message;
					
					for(int i=0; i<incomingList.size(); i++) {
						if(incomingList.get(i) instanceof HashMap) {
							HashMap incomingMap = (HashMap)incomingList.get(i);
							if(incomingMap.containsKey("Entity")) {
								finalList.add(incomingMap);
							} else {
								HashMap finalMap = new HashMap();
								if(incomingMap.containsKey("Threshold")) {
									finalMap.put("ThresholdConfig", incomingMap);
								} else if(incomingMap.containsKey("common_GUID_props")) {
									finalMap.put("CommonGuidConfig", incomingMap);
								} else {
									finalMap.put("TestConfig", incomingMap);
								}									
								finalList.add(finalMap);
							}
						}
					}
					jsonString = parseNodeJsResponseData(finalList);
				} else if (message != null && message.toString().startsWith("COMPONENT_DISCOVERD_")) {
					jsonString = transmitDiscoveryDetails(message);
				}	
								
				PrintWriter outWriter = (PrintWriter) outputStream;
				// Uses print rather than println, so the separator, or the raw text itself, is the
				// only framing the Node client gets.
				outWriter.print(jsonString);
				outWriter.flush();
				JavaBTMOffloadLogger.btmOffLoadLogger.debug(
						"{}  Agent sent message {}  to  {} - {} : {} ",
						logPrefix, jsonString, nodeID, clientSocket.getInetAddress(), clientSocket.getPort());
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error(
						"{}  Exception in sendResponseToProfiler() while sending response to client socket  : ", logPrefix);
			}
		}
	}
	
	/**
	 * Splits at the last underscore. Example: "COMPONENT_DISCOVERD_g1" yields
	 * "COMPONENT_DISCOVERD:-:g1:-:" followed by the component's nick and port. Any failure, such
	 * as an unknown GUID, is logged and returns null.
	 */
	private String transmitDiscoveryDetails(Object message) {
		
		try {
			
			APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
			
			String discoveryWithGuid = message.toString();
			
			String discoveryConstant = discoveryWithGuid.substring(0, discoveryWithGuid.lastIndexOf("_"));
			String managedGuid = discoveryWithGuid.substring(discoveryWithGuid.lastIndexOf("_")+1);
			
			APMComponent component = componentIDRepository.getAPMComponent(managedGuid);
			
			return discoveryConstant + ":-:" + managedGuid + ":-:" + component.getNickWithPort();
			
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{}  Exception in transmitDiscoveryDetails() while sending response to client socket for newly discovered component : ", logPrefix);
			return null;
		}
	}
	
	/**
	 * Serializes with Gson and appends the separator as the frame end; returns null when
	 * serialization fails.
	 */
	private String parseNodeJsResponseData(Object message) {
		
		String parsedObject = null;
		
		try {
			
			Gson gson = new Gson();
			parsedObject = gson.toJson(message);
			
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error(
					"{}  Exception in parseNodeJsResponseData while parsing response to client socket  : ", logPrefix, e);
		}
		
		if(parsedObject != null) {
			parsedObject = parsedObject + "!;-;!";
		}
		
		return parsedObject;
	}
	
	
	/**
	 * DISCOVER_ME placeholders pass without a lookup. A GUID with a known site ID passes and is
	 * marked as managed offload the first time it is seen. Any other GUID is answered with
	 * "UNMONITORED HOST", followed by a 3 second pause, and fails.
	 */
	boolean validateComponentGUID(String nodeID, Object outputStream) {

		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Validating message {}", logPrefix, nodeID);
		
		if (nodeID.startsWith("DISCOVER_ME")) {
			return true;
		}
		APMComponentIDRepository componentIDRepository = APMComponentIDRepository.getRepository();
		if (componentIDRepository.isSiteIdAvailable(nodeID)) {
			if(!componentIDRepository.isOffloadComponentID(nodeID)) {
				componentIDRepository.registerStatusAsManagedOffload(nodeID);
			}
			return true;
		} else {
			sendResponseToProfiler("UNMONITORED HOST", outputStream, nodeID);
			JavaBTMOffloadLogger.btmOffLoadLogger.warn(
					"{}  Either NodeID: {} is not managed (or) BTM Test(s) are not configured in the eG Manager console !!!",
					logPrefix, nodeID);
			sleep(3000L);
			return false;
		}
	}
	
	/**
	 * An interruption ends the pause early and is ignored.
	 */
	void sleep(Long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {}
	}
	
	/**
	 * Clears the field after closing, so later calls from setRunThis or the handler's finally
	 * block do nothing.
	 */
	private void closeServerSocket() {
		try {
			if (clientSocket != null) {
				clientSocket.close();
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Connection closed {} ", logPrefix,
						clientSocketAddress);
				clientSocket = null;
			}
		} catch (IOException e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Unable to close connection {} ", logPrefix,
					clientSocketAddress);
		}
	}
	
	/**
	 * Closes another handler's socket during a takeover; the log line shows this handler's
	 * address.
	 */
	void closeSocketConnection(Socket clientSocket) {
		try {
			if (clientSocket != null) {
				clientSocket.close();
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Connection closed {} ", logPrefix,
						clientSocketAddress);
				clientSocket = null;
			}
		} catch (IOException e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Unable to close connection {} ", logPrefix,
					clientSocketAddress);
		}
	}
	
	/**
	 * Closing the socket as well makes a blocked read fail, so the loop notices the cleared flag
	 * instead of waiting for the next message.
	 */
	public void setRunThis(boolean runThis) {
		this.runThis = runThis;
		
		if(!this.runThis) {
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} closing {} ", logPrefix, this.clientSocketAddress);
			closeServerSocket();
		}
		
	}
	
	/**
	 * Reads both ini files on every call. Lines under JAVA_UNIQUE_GUID_MAPPING look like
	 * "a:b:c=tempGuid", and lines under APM_GUID_MAPPING_WITH_NICK look like
	 * "n0^n1^n2^n3=managed". A match needs a==n2, b==n3 and c==n0. Example: "h:8080:n=T1" with
	 * "n^x^h^8080=G" maps T1 to G. The first match wins, and null means none.
	 */
	public static String getManagedGUID(String temGUID) {
		
		String offload_apmdiscovery_path = EgInstallInfo.getInstallDir() + "/agent/config/eg_apmdiscovery.ini";
		String guidmap_path = EgInstallInfo.getInstallDir() + "/agent/config/eg_apmGuid.ini";
		
		IniFile inifile = new IniFile(offload_apmdiscovery_path);
    	String[] uniqueGuidMapping = inifile.getLinesUnderSubject("JAVA_UNIQUE_GUID_MAPPING");
    	
    	IniFile guidmapIni = new IniFile(guidmap_path);
    	String[] guidNickMappings = guidmapIni.getLinesUnderSubject("APM_GUID_MAPPING_WITH_NICK");
    	for (String contId_TempGuid : uniqueGuidMapping) {
    		  String tempGuid = contId_TempGuid.split("=")[1];
    		  if (tempGuid.equals(temGUID)) {
    			  String[] arr = contId_TempGuid.split("=")[0].split(":");
    			  for (String guidNickLine : guidNickMappings) {
    				  String[] guidNickParts  = guidNickLine.split("=");
    				  String[] nickParts = guidNickParts[0].split("\\^");
    				  if (arr[0].equals(nickParts[2]) && arr[1].equals(nickParts[3]) && arr[2].equals(nickParts[0])) {
    					  return guidNickParts[1].toString();
    				  }
    			  }
    		  }
          }
		return null;
	}
	
	   @Override
	    public String toString() {
	        // Gives the identity plus the connection state; doFurtherProcess logs it when
	        // comparing handlers.
	        StringBuilder builder = new StringBuilder();
	        builder.append(super.toString());
	        builder.append("[ClientSocketHandler = {clientSocketAddress=").append(clientSocketAddress);
	        builder.append(", guid=").append(guid);
	        builder.append(", nick=").append(nick);	       
	        builder.append(", language=").append(language);
	        builder.append(", runThis=").append(runThis);
	        builder.append(", whileRunning=").append(whileRunning);
	        builder.append(", workerID=").append(workerID);	        
	        builder.append("}]");
	        return builder.toString();
	    }	
	
}
