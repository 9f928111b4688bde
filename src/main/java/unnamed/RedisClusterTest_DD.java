/*
 * Turns Redis cluster state held by a RedisClusterTest into rows of values, each followed by
 * fieldSep, hands each row to addLine and then calls uploadResults. Known nodes come from parsing
 * the raw text returned by getClusterDetails("clusterNodes"). Added and deleted nodes come from
 * per-node hashtables the test object already holds. Each of the three methods attempts its upload
 * after gathering, even when gathering failed or the cluster is disabled. main shows the expected
 * order: computeMeasures on the test first, then the three methods.
 */
package unnamed;

import org.slf4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class RedisClusterTest_DD extends EgTest_DD {
	
	public RedisClusterTest_DD(String args) {
		super(args);
	}
	
	/**
	 * Overwritten by whichever of the three methods ran last with that method's uploadResults
	 * return value.
	 */
	boolean uploadStatus = false;
	/**
	 * Shares RedisBase's logger, so this class logs to the same destination as the test classes.
	 */
	protected static final Logger logger = RedisBase.logger;

	public static String line = "";

	/**
	 * Each line of the cluster text is expected to hold space-separated positional fields: node
	 * id, address, flags, master id, ping-sent time, pong-received time, config epoch, link state
	 * and, optionally, slots. Each line becomes one ten-field row.
	 */
	public void cluster_known_nodes_dd(String methodName, String measureName, String TargetHost, String disName, String instance, String siteName, String token, String reporterHost, String time, String interval, EgTest test) {

		try {
			logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle START", disName, instance);
			RedisClusterTest robj = (RedisClusterTest) test;
			
			int i = 0;

			// With clustering off, no rows are added, but the upload below still runs.
			if (robj.isClusterEnabled) {
				String cluster_known_nodes_info = robj.getClusterDetails("clusterNodes");
				logger.debug("[{}:{}] [RedisClusterTest_DD] [cluster_known_nodes_dd] Cluster nodes result : {}", disName, instance, cluster_known_nodes_info);

				if(cluster_known_nodes_info != null && cluster_known_nodes_info.length() > 0) {

					// StringTokenizer skips empty tokens, so blank lines between nodes produce no
					// rows.
					StringTokenizer stoken = new StringTokenizer(cluster_known_nodes_info, "\n");
					while (stoken.hasMoreTokens()) {
						// The "-" defaults matter for ip and port, which stay "-" when the address
						// matches neither branch below. configEpoch is always assigned before the
						// row is built.
						String nodeId = "-";
						String ip = "-";
						String port = "-";
						String ip_port = "-";
						String flag = "-";
						String masterId = "-";
						String pingSent = "-";
						String pingReceived = "-";
						String configEpoch = "";
						String linkState = "-";
						String slotServed = "-";

						String line = stoken.nextToken().trim();
						try{

							// Fields are read by position. A line with fewer than eight fields
							// throws ArrayIndexOutOfBoundsException, which is caught at the end of
							// this try, so that line is skipped.
							String[] vals = line.split(" ");

							nodeId = vals[0]; 

							ip_port = vals[1];
							if (ip_port.contains(":") && (ip_port).length() > 5 && !ip_port.startsWith(":")) {
								StringTokenizer ip_port_token = new StringTokenizer(ip_port, ":");

								while (ip_port_token.hasMoreTokens()) {
									ip = ip_port_token.nextToken();
									port = ip_port_token.nextToken();
									if (port.contains("@")) {
										port = port.substring(0, port.indexOf("@"));
									}
								}
							} else if (ip_port.length() > 5 && ip_port.startsWith(":")) {
								// An address with no host, such as ":6379@16379", yields ip "-"
								// and port "6379".
								ip = "-";
								String temp_port_ = ip_port.substring(1);

								if (temp_port_.contains("@")) {
									port = temp_port_.substring(0, temp_port_.indexOf("@"));
								} else {
									port = temp_port_;
								}
							} 
							flag = vals[2];
							masterId= vals[3];
							// "0" means no timestamp and is shown as "-". Any other value is
							// formatted as epoch milliseconds. A non-numeric value throws and
							// skips the line.
							if (vals[4].equals("0")) {
								pingSent = "-";
							} else {
								pingSent = getDateTimeFromEpochTime(vals[4]);
							}

							if (vals[5].equals("0")) {
								pingReceived = "-";
							} else {
								pingReceived = getDateTimeFromEpochTime(vals[5]);
							}

							configEpoch = vals[6];
							linkState = vals[7];
							// Only the ninth field is kept as slotServed. Any further slot fields
							// on the line are left out of the row.
							slotServed = vals.length > 8 ? vals[8] : "-";

							String comp = nodeId + fieldSep + ip + fieldSep + port + fieldSep + flag + fieldSep + masterId + fieldSep +
									pingSent + fieldSep + pingReceived + fieldSep + configEpoch + fieldSep + linkState + fieldSep + slotServed + fieldSep;					

							logger.info("[{}:{}][RedisClusterTest_DD] [cluster_known_nodes_dd] comp  : {}", disName, instance, comp);

							addLine(comp);
						} catch(Exception ex){
							logger.warn("[{}:{}][RedisClusterTest_DD] [cluster_known_nodes_dd] Exception while parsing the values : {}", disName, instance, line, ex);
						}
					}
				}
			}else {
				logger.info("[{}:{}][RedisClusterTest_DD] [cluster_known_nodes_dd] No(t) cluster data", disName, instance);
			}

	}catch (Exception ex) {
		logger.warn("[{}:{}][RedisClusterTest_DD] [cluster_known_nodes_dd] Exception while fetching the values", disName, instance, ex);
	}finally {
		logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle END ", disName, instance);
	}
	// Runs after the finally block in every case, so any rows added before an exception are still
	// uploaded.
	try{
		uploadStatus = uploadResults(methodName, measureName, disName, instance, siteName, token, reporterHost, time, interval);
		if(uploadStatus) {
		}
	}catch(Exception ex) {
		logger.warn("Error", "Exception while uploading RedisClusterTest_DD", ex);
	}
	}

	/**
	 * Emits one five-field row per entry of addedClusterNodesDetails, reading the keys nodeId, ip,
	 * port, flag and masterId from each entry's inner Hashtable. Row order follows Hashtable
	 * iteration, which has no defined order.
	 */
	public void cluster_added_nodes_dd(String methodName, String measureName, String TargetHost, String disName, String instance, String siteName, String token, String reporterHost, String time, String interval, EgTest test) {
		try {
			int i = 0;
			logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle START", disName, instance);
			RedisClusterTest robj = (RedisClusterTest) test;

			if (robj.isClusterEnabled) {
				Hashtable clusterAddNodeInfo = robj.addedClusterNodesDetails;

				if(clusterAddNodeInfo.size() > 0) {
					logger.debug("[{}:{}] [RedisClusterTest_DD] [cluster_added_nodes_dd] Added nodes result : {}", disName, instance, clusterAddNodeInfo);

					String comp,nodeIp,ip_port,ip  ="-";
					String port ,flag ,masterId ,nodeId;
					// The chained assignment gives every variable the same five-placeholder
					// string. Each one is overwritten for every entry before it is used.
					comp = nodeIp =  ip_port  = ip  = port = flag = masterId = nodeId = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep;

					Set allAddNode = clusterAddNodeInfo.entrySet();
					Iterator keyKnown = allAddNode.iterator();

					while(keyKnown.hasNext())
					{
						Map.Entry meKnow = (Map.Entry)keyKnown.next();

						meKnow.getKey();
						Hashtable hAddedNodeInfo = (Hashtable) meKnow.getValue();
						// A missing key yields null, which string concatenation writes into the
						// row as "null".
						nodeId = (String)hAddedNodeInfo.get("nodeId");
						ip = (String)hAddedNodeInfo.get("ip");
						port = (String)hAddedNodeInfo.get("port");
						flag = (String)hAddedNodeInfo.get("flag");
						masterId = (String)hAddedNodeInfo.get("masterId");

						comp = nodeId + fieldSep + ip + fieldSep + port + fieldSep + flag + fieldSep + masterId
								+ fieldSep ;

						logger.info("[{}:{}][RedisClusterTest_DD] [cluster_added_nodes_dd] comp : {}", disName, instance, comp);
						addLine(comp);
					}
				}else {
					logger.info("[{}:{}][RedisClusterTest_DD] [cluster_added_nodes_dd] No added cluster-node data", disName, instance);
				}
			}else {
				logger.info("[{}:{}][RedisClusterTest_DD] [cluster_added_nodes_dd] No(t) cluster data", disName, instance);
			}
	}catch (Exception ex) {
		logger.warn("[{}:{}][RedisClusterTest_DD] [cluster_added_nodes_dd] Exception while fetching the values", disName, instance, ex);
	}finally {
		logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle END ", disName, instance);
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, disName, instance, siteName, token, reporterHost, time, interval);
			if(uploadStatus) {
			}
		}catch(Exception ex) {
			logger.warn("Error", "Exception while uploading RedisClusterTest_DD", ex);
		}
	}


	/**
	 * Same row layout and flow as cluster_added_nodes_dd, but reads deletedClusterNodesDetails.
	 */
	public void cluster_deleted_nodes_dd(String methodName, String measureName, String TargetHost, String disName, String instance, String siteName, String token, String reporterHost, String time, String interval, EgTest test) {
		
			try {
				int i = 0;
				logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle START", disName, instance);
				RedisClusterTest robj = (RedisClusterTest) test;

				if (robj.isClusterEnabled) {
					Hashtable clusterDelNodeInfo = robj.deletedClusterNodesDetails;

					if(clusterDelNodeInfo.size() > 0) {
						logger.debug("[{}:{}] [RedisClusterTest_DD] [cluster_deleted_nodes_dd] Deleted nodes result : ", disName, instance, clusterDelNodeInfo);

						String comp,nodeIp,ip_port  ,ip  ="-";
						String port ,flag ,masterId ,nodeId;
						comp = nodeIp =  ip_port  = ip  = port = flag = masterId = nodeId = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep;					

						Set allDelNode = clusterDelNodeInfo.entrySet();
						Iterator keyKnown = allDelNode.iterator();

						while(keyKnown.hasNext())
						{
							Map.Entry meKnow = (Map.Entry)keyKnown.next();

							meKnow.getKey();
							Hashtable hDelNodeInfo = (Hashtable) meKnow.getValue();
							nodeId = (String)hDelNodeInfo.get("nodeId");
							ip = (String)hDelNodeInfo.get("ip");
							port = (String)hDelNodeInfo.get("port");
							flag = (String)hDelNodeInfo.get("flag");
							masterId = (String)hDelNodeInfo.get("masterId");

							comp = nodeId + fieldSep + ip + fieldSep + port + fieldSep + flag + fieldSep + masterId
									+ fieldSep ;
							logger.info("[{}:{}][RedisClusterTest_DD] [cluster_deleted_nodes_dd] comp : {}", disName, instance, comp);
							addLine(comp);
						}
					}else {
						logger.info("[{}:{}][RedisClusterTest_DD] [cluster_deleted_nodes_dd] No deleted cluster-node data", disName, instance);
					}
				}else {
					logger.info("[{}:{}][RedisClusterTest_DD] [cluster_deleted_nodes_dd] No(t) cluster data", disName, instance);
				}
		}catch (Exception ex) {
			logger.warn("[{}:{}][RedisClusterTest_DD] [cluster_deleted_nodes_dd] Exception while fetching the values", disName, instance, ex);
		}finally {
			logger.debug("[{}:{}]  RedisClusterTest_DD - Test cycle END ", disName, instance);
		}
			try{
				uploadStatus = uploadResults(methodName, measureName, disName, instance, siteName, token, reporterHost, time, interval);
				if(uploadStatus) {
				}
			}catch(Exception ex) {
				logger.warn("Error", "Exception while uploading RedisClusterTest_DD", ex);
			}
		}
	
	/**
	 * Parses epoch as milliseconds and formats it in the JVM default time zone and locale. A new
	 * SimpleDateFormat is built on each call rather than shared.
	 */
	String getDateTimeFromEpochTime(String epoch) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
		Date resultDate = new Date(Long.parseLong(epoch));
		return sdf.format(resultDate);
	}

	/**
	 * Constructs the DD object with a null argument string and relies on computeMeasures to fill
	 * the cluster data before the three methods read it.
	 */
	public static void main(String[] args) throws InterruptedException {
		RedisClusterTest robj = new RedisClusterTest(args);
		RedisClusterTest_DD obj = new RedisClusterTest_DD(null);
		robj.computeMeasures(new Hashtable<>());
		obj.cluster_known_nodes_dd("methodName","measureName", "targetHost","reportingName", "portNo", "siteName", "info", "msmtHost", "msmtTime", "state", robj);
		obj.cluster_added_nodes_dd("methodName","measureName", "targetHost","reportingName", "portNo", "siteName", "info", "msmtHost", "msmtTime", "state", robj);
		obj.cluster_deleted_nodes_dd("methodName","measureName", "targetHost","reportingName", "portNo", "siteName", "info", "msmtHost", "msmtTime", "state", robj);
	}
}
