/*
 * Turns the TCP counter output gathered from a VM guest into four measures and hands them to the
 * owning VmgTcpTrafficTest under the guest's descriptor. Each parse method takes the guest from
 * the attribute table under "vmg" and drops output holding failure text. Windows lines are taken
 * as the values themselves. Linux and Solaris lines hold cumulative counters, which become rates
 * against earlier counters: those are read from the test's htprev tables, and the new counters are
 * written to its tmp_htprev tables, keyed by guest name. -5 marks a value that could not be worked
 * out.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgTcpTrafficTestHelper {

    /**
     * Shared with the test, which supplies the descriptor, the sent-rate threshold, the interval
     * length and the counter tables, and which receives the finished measures.
     */
    private VmgTcpTrafficTest test = null;

    /**
     * The cast throws ClassCastException for any test that is not a VmgTcpTrafficTest.
     */
    public VmgTcpTrafficTestHelper(VmgTestBase test)
    {
        this.test = (VmgTcpTrafficTest) test;
    }

    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null)
        {
            return false;
        }

        return true;   
    }

    /**
     * Returns false for null or empty output, or at the first line starting with one of the three
     * failure prefixes, where the scan stops; a parse method given false reports nothing for the
     * guest.
     */
    public boolean validateOutput(ArrayList outList, String vmName) {
         if (outList == null)
         {
            return false;
         }

         if (outList.size() == 0)
         {
            return false;
         }

         boolean success = true;
         for (int i = 0; i < outList.size(); i++)
         {
             String s = (String)outList.get(i);
             if (s.startsWith("Failed") || s.startsWith("The system cannot") || s.startsWith("Couldn't connect"))
             {
                 success = false;
                 break;   
             }   
         }

         return success;
    }

    /**
     * Expects lines of the form attr=v1#v2#v3 holding received, sent and retransmitted segments,
     * and reports received, sent, retransmitted and retransmit percentage. Output rejected above,
     * or an ERROR line, returns without reporting anything.
     */
    public void parseWindowsOutput(ArrayList outList, Hashtable attrHashtable) {
        VmGuest vmg = (VmGuest)attrHashtable.get("vmg");
        if (!validateVmGuest(vmg))
        {
            return;   
        }

        String vmName = vmg.getVmName();

        if (!validateOutput(outList, vmName))
        {
            return;   
        }

        // Four measures are reported, and the three values on each line fill an array one shorter
        // than this.
        int dsLength = 4;
        if (VmConstants.isDebugEnabled())
        {
            System.out.println ("Parsing [" + test.entity + "] output for " + vmName + " = " + outList);
        }

        String ds = test.getDescriptorToReport(vmg);

        if (outList.size() <= 0)
        {
             return;   
        }

        String props = "";
        String rVal = "";
        ArrayList measure = new ArrayList();
        ArrayList data = outList;
        StringTokenizer st;

        if (data == null)
        {
            return;
        }

        double[] results = new double[dsLength - 1];
        // -1 marks a total not yet set by any line, which lets the TCPv6 branch choose between
        // adding and replacing.
        double segmentSentPerSec = -1.0,segmentsRecvdPerSec = -1.0,segmentRetransmitted = -1.0;
        //Iterate over the list
        for (int j = 0; j < data.size(); j++)
        {
            rVal = (String)data.get(j);

            // One ERROR line drops the whole run, including totals already gathered from earlier
            // lines.
            if(rVal.startsWith("ERROR"))
            {
              return;
            }

            // A line with no '=' or with '=' as its first character has no attribute name and is
            // skipped.
            int i = rVal.indexOf("=");

            if (i > 0) {
                //The line has the form <attr>=<value>#<value>#<value>
                props = rVal.substring(0, i);
            }
            else
            {
                continue;
            }

            //Now get the values. They will be separated by "#"
            rVal = rVal.substring (i + 1);

            st = new StringTokenizer(rVal, "#");

            // Lines with any count other than three values are skipped, which also keeps the index
            // inside results.
            if (st.countTokens() != 3)
            {
                continue;
            }

            i = 0;
            String strValue = "";
            while (st.hasMoreTokens())
            {
                //Get the values
                strValue = (String) st.nextToken();
                try
                {
                    results [i] = EgLangInfo.getDoubleValue (strValue);
                }
                catch (Exception e)
                {

                  // An unparsable value is stored as -5 and then used like any other value below.
                  results[i] = -5;

                }

                i++;
            }

            // A TCP or TCPv4 line overwrites all three totals, so TCPv6 figures read before it are
            // lost and only TCPv6 figures read after it are added on.
            if(props.equals("TCP") || props.equals("TCPv4"))
            {
                segmentsRecvdPerSec = results[0];  //Segments Recvd Per Sec
                segmentSentPerSec   = results[1];  //Segments Sent Per Sec
                segmentRetransmitted = results[2]; //Segment Retransmitted
            }

              if(props.equals("TCPv6"))
            {
                // Received is added to when it is zero or more, sent and retransmitted only when
                // above zero; replacing a zero total gives the same sum as adding to it.
                if(segmentsRecvdPerSec >= 0.0)
	            {
	                segmentsRecvdPerSec += results[0] ;
	            }
	            else
	            {
	                segmentsRecvdPerSec = results[0] ;
	            }

                if(segmentSentPerSec > 0.0)
	            {
	                segmentSentPerSec += results[1] ;
	            }
	            else
	            {
	                segmentSentPerSec = results[1] ;
	            }

				if(segmentRetransmitted > 0.0)
	            {
	                segmentRetransmitted += results[2] ;
	            }
	            else
	            {
	                segmentRetransmitted = results[2] ;
	            }

            }
        }

        // Totals still negative here, never set or set from a -5 value, are reported as -5.
        if(segmentSentPerSec < 0.0)
        {
            segmentSentPerSec = -5;
        }


        if(segmentsRecvdPerSec < 0.0)
        {
            segmentsRecvdPerSec = -5;
        }


        if(segmentRetransmitted < 0.0)
        {
            segmentRetransmitted = -5;
        }
        double retrPercent = -5;

        // The percentage is worked out only when no threshold is set (negative Segment_sent_rate)
        // or the sent total reaches it, otherwise -5. Example: sent 200 and retransmitted 5 give 5
        // / 200 * 100 = 2.5; any retransmits with sent at or below zero give 100, and the result
        // is capped at 100.
        if(test.Segment_sent_rate < 0 ||  segmentSentPerSec >= test.Segment_sent_rate)
        {
              if(segmentRetransmitted > 0.0)
             {
                  if(segmentSentPerSec <=0)
                   {
                       retrPercent = 100;
                   }
                  else
                  {
                      retrPercent=(segmentRetransmitted / segmentSentPerSec) * 100;
                      if(retrPercent>100)
                      retrPercent=100;
                  }
             }
             else if (segmentRetransmitted == 0.0)
             {
                // Zero retransmits give 0; a -5 retransmitted total matches neither branch and the
                // percentage stays -5.
                retrPercent = 0.0;
             }
            
         }
        else
        {
            retrPercent = -5;
        }

        // The order received, sent, retransmitted, percentage is fixed, and all four are always
        // present when this point is reached.
        measure.add (new Double(segmentsRecvdPerSec));
        measure.add (new Double(segmentSentPerSec));
        measure.add (new Double(segmentRetransmitted));
        measure.add (new Double(retrPercent));
        test.addNewMeasure(ds, measure);    

    }


    /**
     * Reads lines whose first token is a counter and whose text names it. Each rate is (current -
     * previous) / timeSinceLastTest, or -5 when the interval is not positive or the counter went
     * down. Example: previous 1000, current 1600, interval 60 give 10.
     */
    public void parseLinuxOutput(ArrayList outList, Hashtable attrHashtable) {
        VmGuest vmg = (VmGuest)attrHashtable.get("vmg");
        if (!validateVmGuest(vmg))
        {
            return;   
        }

        String vmName = vmg.getVmName();

        if (!validateOutput(outList, vmName))
        {
            return;   
        }

        if (VmConstants.isDebugEnabled())
        {
            System.out.println ("Parsing [" + test.entity + "] output for " + vmName + " = " + outList);
        }

        String ds = test.getDescriptorToReport(vmg);

        // The six tables are held by the test, not by this helper, and are created on first use.
        // Here the htprev tables are only read and the tmp_htprev tables are only written.
        if (test.htprevsegmentsRecvd == null)
        {
            test.htprevsegmentsRecvd = new Hashtable();
        }
        if (test.htprevsegmentsSent == null)
        {
            test.htprevsegmentsSent = new Hashtable();
        }

        if (test.htprevsegmentsRetrmt == null)
        {
            test.htprevsegmentsRetrmt = new Hashtable();
        }

        if (test.tmp_htprevsegmentsRecvd == null)
        {
            test.tmp_htprevsegmentsRecvd = new Hashtable();
        }

        if (test.tmp_htprevsegmentsSent == null)
        {
            test.tmp_htprevsegmentsSent = new Hashtable();
        }

        if (test.tmp_htprevsegmentsRetrmt == null)
        {
            test.tmp_htprevsegmentsRetrmt = new Hashtable();
        }

        if (outList.size() <= 0)
        {
             return;   
        }

        double segmentsRecvdPerSec = 0.0;
        double segmentsSentPerSec =  0.0;
        double segmentsRetransPerSec = 0.0;
        double segmentsRecvd =-1;
        double segmentSent = -1;
        double segmentsRetrmt =-1 ;
        double segmentsRetransRate=-1;
        double segmentsAlmostRetransRate = -1;
        double tmpSegmentsRetransRate=-5;
        double segmentsRetransTemp1 = 0.0;



        ArrayList measure=new ArrayList();


        // A missing entry reads as -1, which the prev >= 0 checks below take as no earlier
        // counter.
        double prevSegmentsRecvd = getValue(test.htprevsegmentsRecvd, vmName);
        double prevSegmentsSent = getValue(test.htprevsegmentsSent, vmName);
        double prevSegmentsRetrmt = getValue(test.htprevsegmentsRetrmt, vmName);


        try
        {
	        for (int i = 0; i < outList.size(); i++)
	        {
	            String elem =(String) outList.get(i);
	            // This key is tested first because it also contains "segments received" and would
	            // otherwise be taken as the received counter.
	            segmentsRecvd = getValueLinux(elem, "bad segments received");
	            if (segmentsRecvd != -1)
	            {
	                continue;
	            }

	            segmentsRecvd=getValueLinux(elem, "segments received");
	            if (segmentsRecvd != -1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        tmpSegmentsRetransRate = -5.0;
                    }
                    else
                    {
                        // The received rate is held in tmpSegmentsRetransRate, which is later
                        // reused for the retransmit rate.
                        tmpSegmentsRetransRate = (segmentsRecvd - prevSegmentsRecvd)
                            /test.timeSinceLastTest;

                        if (tmpSegmentsRetransRate < 0)
                        {
                            tmpSegmentsRetransRate = -5.0;
                        }
                    }

                    // No rate is reported until a previous value exists
                    if (prevSegmentsRecvd >= 0)
                    {
                        measure.add (new Double(tmpSegmentsRetransRate));
                    }

                    // The new counter goes only to the tmp table, so the htprev entry read at the
                    // start stays as it was.
                    prevSegmentsRecvd = segmentsRecvd;
                    setValue (vmName, test.tmp_htprevsegmentsRecvd, prevSegmentsRecvd);

	                continue;
	            }

	            segmentSent=getValueLinux(elem,"segments sent out");
	            if (segmentSent!=-1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        segmentsSentPerSec = -5.0;
                    }
                    else
                    {
                        // This sent rate is kept for the percentage worked out at the
                        // retransmitted line, so the sent line must come first; otherwise the
                        // percentage starts from the initial 0.0.
                        segmentsSentPerSec = (segmentSent - prevSegmentsSent) /
                                                 test.timeSinceLastTest;

                        if (segmentsSentPerSec < 0)
                        {
                            segmentsSentPerSec = -5.0;
                        }
                    }

	                if (prevSegmentsSent >= 0)
	                    measure.add (new Double(segmentsSentPerSec));

	                prevSegmentsSent = segmentSent;
	                setValue (vmName, test.tmp_htprevsegmentsSent, prevSegmentsSent);


	                continue;
	            }

	            segmentsRetrmt=getValueLinux(elem,"segments retransmitted");

	            if (segmentsRetrmt!= -1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        tmpSegmentsRetransRate = -5.0;
                    }
                    else
                    {
                        tmpSegmentsRetransRate = (segmentsRetrmt - prevSegmentsRetrmt) /
                                                 test.timeSinceLastTest;

                        if (tmpSegmentsRetransRate < 0)
                        {
                            tmpSegmentsRetransRate = -5.0;
                        }
                    }

                    if (prevSegmentsRetrmt >= 0)
	                    measure.add (new Double(tmpSegmentsRetransRate));

	                prevSegmentsRetrmt = segmentsRetrmt;
	                setValue (vmName, test.tmp_htprevsegmentsRetrmt, prevSegmentsRetrmt);

	                // After finding the retransmits, we calculate the percentage of retransmits. The percentage of retransmits
	                // is only calculated if the sent rate reaches the configured Segment_sent_rate.


	                if(test.Segment_sent_rate < 0 || segmentsSentPerSec >= test.Segment_sent_rate)
	                {
	                    // Example: retransmit rate 2 and sent rate 50 give 4. A sent rate of 0 or
	                    // -5, or a -5 retransmit rate, gives 0 rather than -5.
	                    if (segmentsSentPerSec > 0  &&  tmpSegmentsRetransRate >= 0)
	                    {
                            segmentsRetransTemp1 = (tmpSegmentsRetransRate / segmentsSentPerSec) * 100;
	                    }
	                    else
	                    {
                            segmentsRetransTemp1  = 0.0;
	                    }
	               }
	               else
	               {
	                     segmentsRetransTemp1 = -5;
	               }
	               // Appended whenever a retransmitted line is read, even when the rates were held
	               // back for lack of earlier counters, so a run with no stored counters reports
	               // only this one value.
	               measure.add(new Double(segmentsRetransTemp1));


	            }

	        }
        }
        catch(Exception ee)
        {
                // An exception while reading lines ends the loop, and the measures appended before
                // it are still reported below.
                segmentsRecvdPerSec=-5;
                segmentsSentPerSec=-5;
                segmentsRetrmt=-5;
                segmentsRetransTemp1=-5;
        }
          test.addNewMeasure (ds, measure);
	}    

	/**
	 * Reads "tcpInSegs", "tcpOutSegs" and "tcpRetransSegs" counters and works out rates as the
	 * Linux parser does, but reports all four measures together or an empty list.
	 */
	public void parseSolarisOutput(ArrayList outList, Hashtable attrHashtable) {
        VmGuest vmg = (VmGuest)attrHashtable.get("vmg");
        if (!validateVmGuest(vmg))
        {
            return;   
        }

        String vmName = vmg.getVmName();

        if (!validateOutput(outList, vmName))
        {
            return;   
        }

        if (VmConstants.isDebugEnabled())
        {
            System.out.println ("Parsing [" + test.entity + "] output for " + vmName + " = " + outList);
        }

        String ds = test.getDescriptorToReport(vmg);

        if (test.htprevsegmentsRecvd == null)
        {
            test.htprevsegmentsRecvd = new Hashtable();
        }
        if (test.htprevsegmentsSent == null)
        {
            test.htprevsegmentsSent = new Hashtable();
        }

        if (test.htprevsegmentsRetrmt == null)
        {
            test.htprevsegmentsRetrmt = new Hashtable();
        }

        if (test.tmp_htprevsegmentsRecvd == null)
        {
            test.tmp_htprevsegmentsRecvd = new Hashtable();
        }

        if (test.tmp_htprevsegmentsSent == null)
        {
            test.tmp_htprevsegmentsSent = new Hashtable();
        }

        if (test.tmp_htprevsegmentsRetrmt == null)
        {
            test.tmp_htprevsegmentsRetrmt = new Hashtable();
        }

        double segmentsRecvdPerSec = 0.0;
        double segmentsSentPerSec =  0.0;
        double segmentsRetransPerSec = 0.0;
        double segmentsRecvd =-1;
        double segmentSent = -1;
        double segmentsRetrmt =-1 ;
        double segmentsRetransRate=-1;
        double segmentsRetransTemp1 = -1;

        ArrayList measure=new ArrayList();
        // The ":Solaris" suffix keeps this guest's Solaris counters apart from entries stored
        // under the bare guest name in the same tables.
        String temp = vmName+":Solaris";

        int numLine = outList.size();

        if (numLine <= 0)
        {
            return;
        }

        double prevSegmentsRecvd = getValue(test.htprevsegmentsRecvd, temp);
        double prevSegmentsSent = getValue(test.htprevsegmentsSent, temp);
        double prevSegmentsRetrmt = getValue(test.htprevsegmentsRetrmt, temp);

        try
        {
  	       	for (int i = 0; i < numLine; i++)
	        {
	            String elem =(String) outList.get(i);
	            // Each line yields at most one counter: once a key is found, the loop moves on to
	            // the next line.
	            segmentsRecvd = getSolarisValue(elem, "tcpInSegs");

	            if (segmentsRecvd != -1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        segmentsRecvdPerSec = -5.0;
                    }
                    else
                    {
                        segmentsRecvdPerSec = (segmentsRecvd - prevSegmentsRecvd)
                            /test.timeSinceLastTest;

                        if (segmentsRecvdPerSec < 0)
                        {
                            segmentsRecvdPerSec = -5.0;
                        }
	            	}

	                // The final check below relies on prev being overwritten with the counter just
	                // read.
	                prevSegmentsRecvd = segmentsRecvd;
	                setValue (temp, test.tmp_htprevsegmentsRecvd, segmentsRecvd);
	                continue;
	            }

	            segmentSent = getSolarisValue(elem, "tcpOutSegs");

	            if (segmentSent != -1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        segmentsSentPerSec = -5.0;
                    }
                    else
                    {
                        segmentsSentPerSec = (segmentSent - prevSegmentsSent) /
                                                 test.timeSinceLastTest;

                        if (segmentsSentPerSec < 0)
                        {
                            segmentsSentPerSec = -5.0;
                        }
                    }

	                prevSegmentsSent = segmentSent;
	                setValue (temp, test.tmp_htprevsegmentsSent, segmentSent);

	                continue;
	            }

	            segmentsRetrmt = getSolarisValue(elem, "tcpRetransSegs");

	            if (segmentsRetrmt != -1)
	            {
                    if (test.timeSinceLastTest <= 0)
                    {
                        segmentsRetransPerSec = -5.0;
                    }
                    else
                    {
                        segmentsRetransPerSec = (segmentsRetrmt - prevSegmentsRetrmt) /
                                                 test.timeSinceLastTest;

                        if (segmentsRetransPerSec < 0)
                        {
                            segmentsRetransPerSec = -5.0;
                        }
                    }

	                prevSegmentsRetrmt = segmentsRetrmt;
	                setValue (temp, test.tmp_htprevsegmentsRetrmt, segmentsRetrmt);

	                // After finding the retransmits, we calculate the percentage of retransmits. The percentage of retransmits
	                // is only calculated if the sent rate reaches the configured Segment_sent_rate.


	                if(test.Segment_sent_rate < 0 || segmentsSentPerSec >= test.Segment_sent_rate)
	                {
					    // Example: retransmit rate 3 and sent rate 60 give 5; as in the Linux
					    // parser, the sent rate must come from an earlier line.
					    if (segmentsSentPerSec > 0  &&  segmentsRetransPerSec >= 0)
					    {
                            segmentsRetransTemp1 = (segmentsRetransPerSec / segmentsSentPerSec) * 100;
					    }
					    else
					    {
                            segmentsRetransTemp1  = 0.0;
					    }
	               }
	               else
	               {
	                     segmentsRetransTemp1 = -5;
	               }
                     
	            }
	        }
        }
        catch(Exception ee)
        {
            // An exception ends the loop; the percentage becomes -5 while the rates keep what
            // earlier lines gave them.
            segmentsRecvd=-5;
            segmentSent=-5;
            segmentsRetrmt=-5;
            segmentsRetransTemp1=-5;
        }

        // By now each prev variable holds the counter read in this run if its line was found, so
        // this passes when every counter was either read now or had a stored value; when one is
        // missing from both, an empty list is reported.
        if (prevSegmentsRecvd >= 0 && prevSegmentsSent >= 0 && prevSegmentsRetrmt >= 0)
        {
            measure.add (new Double(segmentsRecvdPerSec));
            measure.add (new Double(segmentsSentPerSec));
            measure.add (new Double(segmentsRetransPerSec));
            measure.add (new Double(segmentsRetransTemp1));
        }

        test.addNewMeasure (ds, measure);
	}

	/**
	 * Returns the whole number after the key, given as a separate "=" token or joined to "=":
	 * "tcpInSegs = 1200" and "tcpInSegs =1200" both give 1200. The key must be a whole token,
	 * matched ignoring case, so "tcpInSegs=1200" gives -1. A key as the last token, or a value
	 * that is not a number, throws.
	 */
	private long getSolarisValue(String inputString1, String key)
    {
        if(inputString1.indexOf(key) == -1)
        {
            return -1;
        }
        StringTokenizer tokenizer = new StringTokenizer(inputString1);
        while(tokenizer.countTokens() != 0)
        {
            String temp = tokenizer.nextToken();
            if(!temp.equalsIgnoreCase(key))
            {
                continue;
            }
            //The token after the key carries the value
            temp = tokenizer.nextToken();
            if(temp.equals("="))
            {
                //The value is in a separate token after "="
                return Long.parseLong(tokenizer.nextToken().trim());
            }
            if(temp.startsWith("="))
            {
                //The value follows "=" directly, e.g. key =1000
                return Long.parseLong( new String(temp.substring(1)).trim());
            }
        }
        return -1L;
    }


	/**
	 * When the key occurs anywhere in the line, the line's first token is parsed as the value,
	 * e.g. "1520 segments received" gives 1520; otherwise the result is -1.
	 */
	private double getValueLinux(String input, String key)
    {
        if (input.indexOf(key) == -1)
        {
            return -1.0;
        }

        StringTokenizer tokenizer = new StringTokenizer(input);
        if (tokenizer.countTokens()!=0)
        {
            double s = EgLangInfo.getDoubleValue (tokenizer.nextToken().trim());
            return s;
        }

        return -1.0;
    }

    /**
     * Returns the stored value for key, or -1 when there is none; callers read any negative result
     * as no earlier counter.
     */
    private double getValue(Hashtable ht, String key)
    {
        Double d = (Double)ht.get (key);
        if (d == null)
        {
            return -1;
        }
        else
        {
            return d.doubleValue();
        }
    }

    /**
     * Stores value as a Double under the guest key, replacing any earlier entry.
     */
    private void setValue(String VmName,Hashtable ht, double value)
    {
        ht.put(VmName,new Double(value));    
    }
}
