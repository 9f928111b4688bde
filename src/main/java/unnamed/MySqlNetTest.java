/*
 * Turns two cumulative MySQL byte counters into rates, dividing each by timeSinceLastTest and by
 * 1024. The counters come from the inherited getMySqlStatusMeasures under the key "SqlNetTest".
 * The last readings are kept in two fields, so each call depends on the one before. A first
 * successful call stores a baseline and emits -5 twice, later calls emit rates, and a failed fetch
 * emits -1 twice and clears the baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlNetTest extends EGMySqlStatTest
{
	/**
	 * Last counter readings; both at -1 means no baseline exists yet.
	 */
	private double d_prevBytesSent = -1;
	private double d_prevBytesRevd = -1;

	public MySqlNetTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable h)
	{
		ArrayList mySqlStatusMeasures = getMySqlStatusMeasures(targetHost, portNo, db, userName, password, "SqlNetTest", measurePeriod, isSSL, isVerifyCA, trustCertificate, trustCertificatePassword, keyCertificate, keyCertificatePassword, isAllowPublicKey);
		ArrayList list = new ArrayList();
		if (mySqlStatusMeasures == null)
		{
			d_prevBytesSent = -1;
			d_prevBytesRevd = -1;
			list.add(new Double(-1));
			list.add(new Double(-1));
			addNewMeasure(list);
			return;
		}
		if (d_prevBytesSent == -1 && d_prevBytesRevd == -1)
		{
			list.add(new Double(-5));
			list.add(new Double(-5));
			d_prevBytesRevd = (Double) mySqlStatusMeasures.get(0);
			d_prevBytesSent = (Double) mySqlStatusMeasures.get(1);
		}
		else
		{
			double dataRateRecNow = -1;
			double dataRateSentNow = -1;
			if (timeSinceLastTest > 0)
			{
				// Index 0 is the received counter and index 1 the sent counter; e.g. received
				// going from 10240 to 30720 with timeSinceLastTest 10 gives 20480 / 10240 = 2.
				dataRateRecNow = (((Double) mySqlStatusMeasures.get(0)).doubleValue() - d_prevBytesRevd) / (timeSinceLastTest * 1024);
				dataRateSentNow = (((Double) mySqlStatusMeasures.get(1)).doubleValue() - d_prevBytesSent) / (timeSinceLastTest * 1024);
			}
			// Sent is added before received, the reverse of the fetched order. A negative delta or
			// a non-positive interval is emitted as -1.
			if (dataRateSentNow >= 0)
			{
				list.add(new Double(dataRateSentNow));
			}
			else
			{
				list.add(new Double(-1));
			}
			if (dataRateRecNow >= 0)
			{
				list.add(new Double(dataRateRecNow));
			}
			else
			{
				list.add(new Double(-1));
			}
			// Baselines advance even when -1 was emitted, so the next call measures only from this
			// reading.
			d_prevBytesRevd = (Double) mySqlStatusMeasures.get(0);
			d_prevBytesSent = (Double) mySqlStatusMeasures.get(1);

		}
		addNewMeasure(list);
		list = null;
		list = null;
	}
}
