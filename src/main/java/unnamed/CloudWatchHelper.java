/*
 * Fetches one CloudWatch metric's Average statistic over a time window and returns it as a table
 * from shifted timestamp (epoch millis) to value. getAWSEC2MeasureName supplies a lazily built
 * list of seven EC2 metric names, shared by every instance through a static field. Callers loop
 * over that list and call getOutput once per name. getOutput returns an empty table when the
 * service sends no datapoints and null when the call fails, except that an expired-request error
 * is rethrown to the caller.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.AmazonCloudWatchException;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

public class CloudWatchHelper { 
	
	/**
	 * Built on the first getAWSEC2MeasureName call and returned as the same list object
	 * afterwards, so a caller that changes it changes it for every other caller.
	 */
	public static ArrayList al_EC2MeasureNames = null;
	public CloudWatchHelper() { 
	} 
	public ArrayList getAWSEC2MeasureName(){
		if(al_EC2MeasureNames == null){
			al_EC2MeasureNames = new ArrayList();
			
			al_EC2MeasureNames.add("CPUUtilization");
			al_EC2MeasureNames.add("NetworkIn");
			al_EC2MeasureNames.add("NetworkOut");
			al_EC2MeasureNames.add("DiskReadBytes");
			al_EC2MeasureNames.add("DiskWriteBytes");
			al_EC2MeasureNames.add("DiskReadOps");
			al_EC2MeasureNames.add("DiskWriteOps");
		}
		return al_EC2MeasureNames;
	} 
	
 
	/**
	 * Namespace, start, end and metric name are set on the request only when non-null. Dimension
	 * pairs with a null key or value are dropped, and no dimensions are set when none remain.
	 * offsetHours shifts every returned timestamp.
	 */
	public java.util.Hashtable getOutput(AmazonCloudWatchClient cw,  
			String namespace, int period, java.util.Hashtable dimensionsHt, 
			java.util.Date startDate, java.util.Date endDate, String metricName, int offsetHours) { 
		 
		try{
		 
		Hashtable htData = new Hashtable();
		// Set the inputs 
		GetMetricStatisticsRequest gmsr = new GetMetricStatisticsRequest(); 
		if (namespace != null){
			gmsr.setNamespace(namespace); 
		}
		gmsr.setPeriod(new Integer(period)); 
		// Only the average statistic is requested
		java.util.ArrayList al = new java.util.ArrayList(); 
		al.add("Average"); 
		gmsr.setStatistics(al); 
		 
		java.util.ArrayList dimArrayList = new java.util.ArrayList(); 
		 
		if(dimensionsHt != null && dimensionsHt.size() >0){
			java.util.Enumeration keysEnum = dimensionsHt.keys();
			while(keysEnum.hasMoreElements()){
				String key = (String)keysEnum.nextElement();
				String value = (String)dimensionsHt.get(key);
				if(key == null || value == null){
					continue;
				}
				
				// Set the dimension to filter on 
				Dimension di = new Dimension(); 
				di.setName(key);
				di.setValue(value);
				dimArrayList.add(di); 
				
			}
		}
		
		if(dimArrayList.size() >0){
			gmsr.setDimensions(dimArrayList); 
		}

		 
		if(startDate != null){
			gmsr.setStartTime(startDate);
	       
		}
		if(endDate != null){
			gmsr.setEndTime(endDate); 
	    	   
		}
		if(metricName != null){
			// Set the name of the metric 
			gmsr.setMetricName(metricName);
		}
		
		// Retrieve the metric data for this instance 
		GetMetricStatisticsResult result = cw.getMetricStatistics(gmsr);
	    if(result == null){
	    	return null;
	    }
		List datapoints = result.getDatapoints();
		if(datapoints == null || datapoints.size() <=0){
			return htData;
		}
		int datapLen = datapoints.size();
		for(int d=0; d <datapLen; d++){
			Datapoint dp = (Datapoint)datapoints.get(d);
			if(dp == null){
				continue;
			}
			Date timeValue = dp.getTimestamp();
			Calendar cal = new GregorianCalendar();
			cal.setTime(timeValue);
			//Need to do time adjustment to show AWS data time to given system time by its time zone.
			cal.add(Calendar.HOUR, offsetHours);
			long tVal = cal.getTimeInMillis();
			Long tKey = new Long(tVal);
			Double averageVal = dp.getAverage();		
			// -5.0 stands for a datapoint with no Average value, matching the -5 placeholder the
			// monitor uses for missing measures.
			double value = -5.0;
			if(averageVal != null){
				value = averageVal.doubleValue();
			}
			
			String unitVal = dp.getUnit();
			// Datapoints that map to the same key overwrite each other, so the one listed later
			// wins.
			htData.put(tKey, new Double(value));
			
		}
		return htData;
		}  catch (AmazonCloudWatchException cloudExp){
			System.out.println(" [CloudWatchHelper] Exception occured in getOutput ");
			cloudExp.printStackTrace();
			String errString = cloudExp.getMessage().toLowerCase();
			// Only expired-request messages, matched case-insensitively by substring, propagate;
			// any other CloudWatch or general exception ends in the null return below.
			if(errString.indexOf("request has expired") >= 0 ||
			   errString.indexOf("request is expired") >= 0){
				throw cloudExp;
			}
		} catch (Exception exp){
		}
		 return null;
		
	} 
	 
	
	public static void main(String[] args) { 
	} 
}
