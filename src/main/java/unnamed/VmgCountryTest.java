/*
 * Turns the per-row details recorded for each country of the reporting node into one list of
 * averaged and summed measures per country. That list is passed to addNewMeasure under the country
 * name. computeMeasures resets ddHash and calls collectMetrics. It then reads the country table
 * and the data-delivery table for reportingName from countryDetailsHash and countryDetailsDDHash.
 * Each row holds Double values at fixed positions, and a negative value puts -5 into the running
 * total. The 12 extended measures are read and reported only when measureCount exceeds 24.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CountryTest implements test logic for the CountryTest category of tests.
 */
public class VmgCountryTest extends VmgGeoTestBase
{

    // Details for data-delivery of the reporting node.
    public Hashtable ddHash = new Hashtable();

    /**
     * Passes the argument array to the base class, registers the inherited measureCount as the
     * number of measures and sets isNewDynamicInfoTest.
     */
    public VmgCountryTest(String[] ct)
    {
        super(ct);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Clears the data-delivery details by pointing ddHash at a new empty table.
     */
    @Override
    public void freeTest()
    {
        ddHash = new Hashtable();
    }

    /**
     * Summarizes the per-row details of every country of the reporting node into one measure list per country.
     * A value of -5 marks a measure that is not available.
     */
    @Override
    public void computeMeasures(Hashtable p)
    {
        try
        {
            // ddHash is first set to an empty table, so each early return below leaves it with no
            // details from an earlier run.
            Hashtable ddHashTemp = new Hashtable();
            this.ddHash = ddHashTemp;
            // collectMetrics runs before either table is read for reportingName.
            collectMetrics();

            // get details for data-delivery
            Hashtable countryInDetails = (Hashtable) countryDetailsHash.get(reportingName);
            // A missing or empty country table for reportingName ends the run with no measures
            // added and with ddHash left empty.
            if (countryInDetails == null)
                return;

            if (countryInDetails.size() == 0)
                return;
            
            // ddHash now refers to the data-delivery entry stored for reportingName; when there is
            // no such entry, ddHash becomes null.
            ddHash = (Hashtable) countryDetailsDDHash.get(reportingName);
            Enumeration countries = countryInDetails.keys();

            // Hashtable key enumeration has no defined order, so countries are summarized and
            // added in no fixed sequence.
            while (countries.hasMoreElements())
            {
                String currentCountry = (String) countries.nextElement();
                ArrayList currentCountryDetails = (ArrayList) countryInDetails.get(currentCountry);

                // Countries with no rows are skipped, so measure below is at least 1 and every
                // division by it is defined.
                if (currentCountryDetails == null)
                    continue;
                if (currentCountryDetails.size() == 0)
                    continue;

                // Every total restarts at zero for each country, so no value carries over from the
                // previous country.
                double totalHits = 0.0;
                double totalUniqueIPs = 0.0;
                double totalActiveUsers = 0.0;
                double totalMaxActiveUsers = 0.0;
                double totalHitPeriod = 0.0;
                double totalHitPeriodMax = 0.0;
                double totalCacheUnitBits = 0.0;
                double totalCacheUnitBitsMax = 0.0;
                double totalDownloadedVolume = 0.0;
                double totalDownloadedVolumeMax = 0.0;
                double totalCacheDataTransferredEntry = 0.0;
                double totalCacheRate = 0.0;
                double totalCacheHitRate = 0.0;
                double totalCacheDownloaded = 0.0;
                double totalCacheUnit = 0.0;
                double totalDownloadRateAsPerHits = 0.0;
                double totalRateSummation = 0.0;
                double totalUploadRate = 0.0;
                double totalTPS = 0.0;
                double totalSPS = 0.0;
                double totalTxPackageSent = 0.0;
                double totalTxPackageDrop = 0.0;
                // Counts only rows whose hit period is non-negative; that average excludes
                // unavailable rows, unlike the averages that divide by measure.
                int hitPeriodCount = 0;
                int cacheUnitBitsCount = 0;
                double totalRxPackageReceived = 0.0;
                double totalRxPackageDrop = 0.0;
                double totalTxBytesSent = 0.0;
                double totalTxBytesDrop = 0.0;
                double totalRxBytesReceived = 0.0;
                double totalRxBytesDrop = 0.0;
                double totalTDBL = 0.0;
                double totalTDBV = 0.0;
                double totalTDRS = 0.0;
                double totalTDRU = 0.0;
                double totalTNBL = 0.0;
                double totalTNBV = 0.0;

                // The row count of the country serves as the divisor for most averages and as the
                // first reported measure. It is held as a double so the divisions below are not
                // truncated.
                double measure = currentCountryDetails.size();

                for (int i = 0; i < measure; i++)
                {
                    // Each row is an ArrayList with the name at index 0 and Double values from
                    // index 7 on. A value of another type throws ClassCastException, which ends
                    // the whole run in the outer catch.
                    ArrayList currentCountryRowContent = (ArrayList) currentCountryDetails.get(i);
                    String currentCountryRCName = (String) currentCountryRowContent.get(0);
                    double currentCountryRCCount = ((Double) currentCountryRowContent.get(7)).doubleValue();
                    double currentCountryRCHitCount = ((Double) currentCountryRowContent.get(8)).doubleValue();
                    double currentCountryRCUniqueIPs = ((Double) currentCountryRowContent.get(9)).doubleValue();
                    double currentCountryRCActiveUsers = ((Double) currentCountryRowContent.get(10)).doubleValue();
                    double currentCountryRCMaxActiveUsers = ((Double) currentCountryRowContent.get(11)).doubleValue();
                    double currentCountryRCTotalHitPeriod = ((Double) currentCountryRowContent.get(12)).doubleValue();
                    double currentCountryRCAttDownloadedVolume = ((Double) currentCountryRowContent.get(13)).doubleValue();
                    double currentCountryRCAttDownloadedVolumeMax = ((Double) currentCountryRowContent.get(14)).doubleValue();
                    double currentCountryRCDownloadedRateSummationAsPerHits = ((Double) currentCountryRowContent.get(15)).doubleValue();
                    double currentCountryRCDownloadedRateMaxAsPerHits = ((Double) currentCountryRowContent.get(16)).doubleValue();
                    double currentCountryRCUploadedRateSummationAsPerHits = ((Double) currentCountryRowContent.get(17)).doubleValue();

                    double currentCountryRCUploadedRateMaxAsPerHits = ((Double) currentCountryRowContent.get(18)).doubleValue();
                    double currentCountryRCDownloadedRateSummation = ((Double) currentCountryRowContent.get(19)).doubleValue();
                    double currentCountryRCDownloadedRateMax = ((Double) currentCountryRowContent.get(20)).doubleValue();
                    double currentCountryRCUploadedRateSummation = ((Double) currentCountryRowContent.get(21)).doubleValue();

                    double currentCountryRCUploadedRateMax = ((Double) currentCountryRowContent.get(22)).doubleValue();

                    double currentCountryRCCacheRate = ((Double) currentCountryRowContent.get(23)).doubleValue();
                    double currentCountryRCCacheHitRate = ((Double) currentCountryRowContent.get(24)).doubleValue();

                    double currentCountryRCCacheDownloadedVolume = ((Double) currentCountryRowContent.get(25)).doubleValue();
                    double currentCountryRcCacheDownloadUnitByte = ((Double) currentCountryRowContent.get(26)).doubleValue();
                    double currentCountryRcCacheDownloadUnitBit = ((Double) currentCountryRowContent.get(27)).doubleValue();
                    double currentCountryRcCacheDataTransferredEntry = ((Double) currentCountryRowContent.get(28)).doubleValue();
                    double currentCountryRCTPS = ((Double) currentCountryRowContent.get(29)).doubleValue();
                    double currentCountryRCSPS = ((Double) currentCountryRowContent.get(30)).doubleValue();
                    double currentCountryRCTxPackageSent = ((Double) currentCountryRowContent.get(31)).doubleValue();
                    double currentCountryRCTxPackageDrop = ((Double) currentCountryRowContent.get(32)).doubleValue();

                    // extended measures
                    if (currentCountryRowContent.size() > 32 && measureCount > 24)
                    {
                        // This block reads indexes 33 to 45, the last being a Boolean. It runs
                        // only when the row has more than 32 items and more than 24 measures are
                        // configured.
                        double currentCountryRCRxPackageReceived = ((Double) currentCountryRowContent.get(33)).doubleValue();
                        double currentCountryRCRxPackageDrop = ((Double) currentCountryRowContent.get(34)).doubleValue();
                        double currentCountryRCTxBytesSent = ((Double) currentCountryRowContent.get(35)).doubleValue();
                        double currentCountryRCTxBytesDrop = ((Double) currentCountryRowContent.get(36)).doubleValue();
                        double currentCountryRCRxBytesReceived = ((Double) currentCountryRowContent.get(37)).doubleValue();
                        double currentCountryRCRxBytesDrop = ((Double) currentCountryRowContent.get(38)).doubleValue();

                        double currentCountryRCTDBL = ((Double) currentCountryRowContent.get(39)).doubleValue();
                        double currentCountryRCTDBV = ((Double) currentCountryRowContent.get(40)).doubleValue();
                        double currentCountryRCTDRS = ((Double) currentCountryRowContent.get(41)).doubleValue();
                        double currentCountryRCTDRU = ((Double) currentCountryRowContent.get(42)).doubleValue();
                        double currentCountryRCTNBL = ((Double) currentCountryRowContent.get(43)).doubleValue();
                        double currentCountryRCTNBV = ((Double) currentCountryRowContent.get(44)).doubleValue();
                        boolean currentCountryRCValidity = ((Boolean) currentCountryRowContent.get(45)).booleanValue();

                        // Every extended total follows the same rule. A non-negative row value is
                        // added, and a negative one sets the total to -5. Later rows keep adding
                        // onto whatever value the total then holds.
                        if (currentCountryRCRxPackageReceived >= 0.0)
                            totalRxPackageReceived += currentCountryRCRxPackageReceived;
                        else
                            totalRxPackageReceived = -5.0;
                        if (currentCountryRCRxPackageDrop >= 0.0)
                            totalRxPackageDrop += currentCountryRCRxPackageDrop;
                        else
                            totalRxPackageDrop = -5.0;
                        if (currentCountryRCTxBytesSent >= 0.0)
                            totalTxBytesSent += currentCountryRCTxBytesSent;
                        else
                            totalTxBytesSent = -5.0;
                        if (currentCountryRCTxBytesDrop >= 0.0)
                            totalTxBytesDrop += currentCountryRCTxBytesDrop;
                        else
                            totalTxBytesDrop = -5.0;
                        if (currentCountryRCRxBytesReceived >= 0.0)
                            totalRxBytesReceived += currentCountryRCRxBytesReceived;
                        else
                            totalRxBytesReceived = -5.0;
                        if (currentCountryRCRxBytesDrop >= 0.0)
                            totalRxBytesDrop += currentCountryRCRxBytesDrop;
                        else
                            totalRxBytesDrop = -5.0;
                        if (currentCountryRCTDBL >= 0.0)
                            totalTDBL += currentCountryRCTDBL;
                        else
                            totalTDBL = -5.0;
                        if (currentCountryRCTDBV >= 0.0)
                            totalTDBV += currentCountryRCTDBV;
                        else
                            totalTDBV = -5.0;
                        if (currentCountryRCTDRS >= 0.0)
                            totalTDRS += currentCountryRCTDRS;
                        else
                            totalTDRS = -5.0;
                        if (currentCountryRCTDRU >= 0.0)
                            totalTDRU += currentCountryRCTDRU;
                        else
                            totalTDRU = -5.0;
                        if (currentCountryRCTNBL >= 0.0)
                            totalTNBL += currentCountryRCTNBL;
                        else
                            totalTNBL = -5.0;
                        if (currentCountryRCTNBV >= 0.0)
                            totalTNBV += currentCountryRCTNBV;
                        else
                            totalTNBV = -5.0;
                    }

                    // Hits, unique IPs and both user counts add only positive values and never
                    // take the -5 marker. Rows with zero or negative values still count in the
                    // divisor measure.
                    if (currentCountryRCHitCount > 0.0)
                        totalHits += currentCountryRCHitCount;

                    if (currentCountryRCUniqueIPs > 0.0)
                        totalUniqueIPs += currentCountryRCUniqueIPs;

                    if (currentCountryRCActiveUsers > 0.0)
                        totalActiveUsers += currentCountryRCActiveUsers;

                    if (currentCountryRCMaxActiveUsers > 0.0)
                        totalMaxActiveUsers += currentCountryRCMaxActiveUsers;

                    // A non-negative hit period counts toward hitPeriodCount and may raise the
                    // maximum. A negative one sets both the total and the maximum to -5, and later
                    // rows add to that total or compare against that maximum.
                    if (currentCountryRCTotalHitPeriod >= 0.0)
                    {
                        hitPeriodCount++;
                        totalHitPeriod += currentCountryRCTotalHitPeriod;
                        if (currentCountryRCTotalHitPeriod > totalHitPeriodMax)
                            totalHitPeriodMax = currentCountryRCTotalHitPeriod;
                    } else
                    {
                        totalHitPeriod = -5.0;
                        totalHitPeriodMax = -5.0;
                    }

                    // Applies the same rule as the hit period, with cacheUnitBitsCount as the
                    // later divisor.
                    if (currentCountryRcCacheDownloadUnitBit >= 0.0)
                    {
                        cacheUnitBitsCount++;
                        totalCacheUnitBits += currentCountryRcCacheDownloadUnitBit;
                        if (currentCountryRcCacheDownloadUnitBit > totalCacheUnitBitsMax)
                            totalCacheUnitBitsMax = currentCountryRcCacheDownloadUnitBit;
                    } else
                    {
                        totalCacheUnitBits = -5.0;
                        totalCacheUnitBitsMax = -5.0;
                    }

                    // Downloaded volume and its maximum are summed separately here and averaged
                    // over measure after the loop.
                    if (currentCountryRCAttDownloadedVolume >= 0.0)
                        totalDownloadedVolume += currentCountryRCAttDownloadedVolume;
                    else
                        totalDownloadedVolume = -5.0;

                    if (currentCountryRCAttDownloadedVolumeMax >= 0.0)
                        totalDownloadedVolumeMax += currentCountryRCAttDownloadedVolumeMax;
                    else
                        totalDownloadedVolumeMax = -5.0;

                    // This running sum is replaced after the loop whenever both downloaded volume
                    // totals end up non-negative.
                    if (currentCountryRcCacheDataTransferredEntry >= 0.0)
                        totalCacheDataTransferredEntry += currentCountryRcCacheDataTransferredEntry;
                    else
                        totalCacheDataTransferredEntry = -5.0;

                    if (currentCountryRCCacheRate >= 0.0)
                        totalCacheRate += currentCountryRCCacheRate;
                    else
                        totalCacheRate = -5.0;

                    if (currentCountryRCCacheHitRate >= 0.0)
                        totalCacheHitRate += currentCountryRCCacheHitRate;
                    else
                        totalCacheHitRate = -5.0;

                    if (currentCountryRCCacheDownloadedVolume >= 0.0)
                        totalCacheDownloaded += currentCountryRCCacheDownloadedVolume;
                    else
                        totalCacheDownloaded = -5.0;

                    if (currentCountryRcCacheDownloadUnitByte >= 0.0)
                        totalCacheUnit += currentCountryRcCacheDownloadUnitByte;
                    else
                        totalCacheUnit = -5.0;

                    // download rate as per hits: summation and max are added together
                    double downloadRateAsPerHitsTemp;
                    // The per-hits summation and the per-hits maximum of a row both go into one
                    // total; for row values 10 and 4 the total grows by 14. A negative summation
                    // makes the temporary -5 before the maximum is added. A negative maximum sets
                    // the total to -5 outright.
                    if (currentCountryRCDownloadedRateSummationAsPerHits >= 0.0)
                        downloadRateAsPerHitsTemp = totalDownloadRateAsPerHits + currentCountryRCDownloadedRateSummationAsPerHits;
                    else
                        downloadRateAsPerHitsTemp = -5.0;
                    if (currentCountryRCDownloadedRateMaxAsPerHits >= 0.0)
                        totalDownloadRateAsPerHits = downloadRateAsPerHitsTemp + currentCountryRCDownloadedRateMaxAsPerHits;
                    else
                        totalDownloadRateAsPerHits = -5.0;

                    // upload rates as per hits and download rates are added together
                    double rateSummationTemp;
                    // Four row values are chained into totalRateSummation: the per-hits upload
                    // summation and maximum, then the download summation and maximum. Any negative
                    // link puts -5 at that point, and the remaining values are added onto it.
                    if (currentCountryRCUploadedRateSummationAsPerHits >= 0.0)
                        rateSummationTemp = totalRateSummation + currentCountryRCUploadedRateSummationAsPerHits;
                    else
                        rateSummationTemp = -5.0;
                    double rateSummationTemp2;
                    if (currentCountryRCUploadedRateMaxAsPerHits >= 0.0)
                        rateSummationTemp2 = rateSummationTemp + currentCountryRCUploadedRateMaxAsPerHits;
                    else
                        rateSummationTemp2 = -5.0;
                    double rateSummationTemp3;
                    if (currentCountryRCDownloadedRateSummation >= 0.0)
                        rateSummationTemp3 = rateSummationTemp2 + currentCountryRCDownloadedRateSummation;
                    else
                        rateSummationTemp3 = -5.0;
                    if (currentCountryRCDownloadedRateMax >= 0.0)
                        totalRateSummation = rateSummationTemp3 + currentCountryRCDownloadedRateMax;
                    else
                        totalRateSummation = -5.0;

                    // upload rate: summation and max are added together
                    double uploadRateTemp;
                    // The upload summation and upload maximum of each row combine the same way as
                    // the per-hits download rate.
                    if (currentCountryRCUploadedRateSummation >= 0.0)
                        uploadRateTemp = totalUploadRate + currentCountryRCUploadedRateSummation;
                    else
                        uploadRateTemp = -5.0;
                    if (currentCountryRCUploadedRateMax >= 0.0)
                        totalUploadRate = uploadRateTemp + currentCountryRCUploadedRateMax;
                    else
                        totalUploadRate = -5.0;

                    // TPS and SPS follow the -5 rule; the SPS total is later divided by the TPS
                    // total rather than by the row count.
                    if (currentCountryRCTPS >= 0.0)
                        totalTPS += currentCountryRCTPS;
                    else
                        totalTPS = -5.0;

                    if (currentCountryRCSPS >= 0.0)
                        totalSPS += currentCountryRCSPS;
                    else
                        totalSPS = -5.0;

                    if (currentCountryRCTxPackageSent >= 0.0)
                        totalTxPackageSent += currentCountryRCTxPackageSent;
                    else
                        totalTxPackageSent = -5.0;

                    if (currentCountryRCTxPackageDrop >= 0.0)
                        totalTxPackageDrop += currentCountryRCTxPackageDrop;
                    else
                        totalTxPackageDrop = -5.0;
                } // for all country details

                // These four averages divide by every row of the country, so hit counts 40, 0 and
                // 20 give 60 / 3 = 20.
                double hitCountAverage = totalHits / measure;
                double uniqueIPsAverage = totalUniqueIPs / measure;
                double activeUsersAverage = totalActiveUsers / measure;
                double maxActiveUsersAverage = totalMaxActiveUsers / measure;
                // The reported total for active users is the sum of the two averages, not an
                // average itself.
                double activeUsersTotalAverage = activeUsersAverage + maxActiveUsersAverage;

                // The divisor counts only rows with non-negative values, so hit periods 6 and 9
                // give 15 / 2 = 7.5 with a maximum of 9. The maximum itself is never divided.
                if (hitPeriodCount > 0)
                    totalHitPeriod /= (double) hitPeriodCount;
                if (cacheUnitBitsCount > 0)
                    totalCacheUnitBits /= (double) cacheUnitBitsCount;

                // Each of these totals is divided by the row count only while positive, so a -5
                // marker or a zero passes through unchanged.
                if (totalDownloadedVolume > 0.0)
                    totalDownloadedVolume /= measure;
                if (totalDownloadedVolumeMax > 0.0)
                    totalDownloadedVolumeMax /= measure;
                // When both volume averages are non-negative, their sum replaces the cache data
                // transferred sum built in the loop; otherwise that loop sum is reported.
                if (totalDownloadedVolume >= 0.0 && totalDownloadedVolumeMax >= 0.0)
                    totalCacheDataTransferredEntry = totalDownloadedVolume + totalDownloadedVolumeMax;

                if (totalCacheRate > 0.0)
                    totalCacheRate /= measure;
                if (totalCacheHitRate > 0.0)
                    totalCacheHitRate /= measure;
                if (totalCacheDownloaded > 0.0)
                    totalCacheDownloaded /= measure;
                if (totalCacheUnit > 0.0)
                    totalCacheUnit /= measure;
                if (totalDownloadRateAsPerHits > 0.0)
                    totalDownloadRateAsPerHits /= measure;
                if (totalRateSummation > 0.0)
                    totalRateSummation /= measure;
                if (totalUploadRate > 0.0)
                    totalUploadRate /= measure;
                // SPS is taken relative to the TPS summation before TPS is averaged
                if (totalSPS > 0.0)
                    totalSPS /= totalTPS;
                // With SPS summing to 30 and TPS to 60 over 3 rows, SPS becomes 30 / 60 = 0.5 and
                // TPS then becomes 60 / 3 = 20.
                if (totalTPS > 0.0)
                    totalTPS /= measure;
                // Dropped transmit packets are averaged here, while totalTxPackageSent is reported
                // as the plain sum across rows.
                if (totalTxPackageDrop > 0.0)
                    totalTxPackageDrop /= measure;

                // Hit count, unique IP and cache rate values are capped at 100 after averaging.
                if (hitCountAverage > 100.0)
                    hitCountAverage = 100.0;
                if (uniqueIPsAverage > 100.0)
                    uniqueIPsAverage = 100.0;
                if (totalCacheRate > 100.0)
                    totalCacheRate = 100.0;

                // These divisions also run when the extended block was skipped; the totals then
                // stay 0.
                if (totalRxPackageReceived > 0.0)
                    totalRxPackageReceived /= measure;
                if (totalRxPackageDrop > 0.0)
                    totalRxPackageDrop /= measure;
                if (totalTxBytesSent > 0.0)
                    totalTxBytesSent /= measure;
                if (totalTxBytesDrop > 0.0)
                    totalTxBytesDrop /= measure;
                if (totalRxBytesReceived > 0.0)
                    totalRxBytesReceived /= measure;
                if (totalRxBytesDrop > 0.0)
                    totalRxBytesDrop /= measure;
                if (totalTDBL > 0.0)
                    totalTDBL /= measure;
                if (totalTDBV > 0.0)
                    totalTDBV /= measure;
                if (totalTDRS > 0.0)
                    totalTDRS /= measure;
                if (totalTDRU > 0.0)
                    totalTDRU /= measure;
                if (totalTNBL > 0.0)
                    totalTNBL /= measure;
                if (totalTNBV > 0.0)
                    totalTNBV /= measure;

                // Add To Main Hash for Country Details
                ArrayList countryMeasures = new ArrayList();
                // The list order is the measure order: the row count comes first, then 23 derived
                // values, for 24 entries in all.
                countryMeasures.add(new Double(measure));
                countryMeasures.add(new Double(hitCountAverage));
                countryMeasures.add(new Double(uniqueIPsAverage));
                countryMeasures.add(new Double(activeUsersAverage));
                countryMeasures.add(new Double(maxActiveUsersAverage));
                countryMeasures.add(new Double(activeUsersTotalAverage));
                countryMeasures.add(new Double(totalHitPeriod));
                countryMeasures.add(new Double(totalHitPeriodMax));
                countryMeasures.add(new Double(totalCacheUnitBits));
                countryMeasures.add(new Double(totalCacheUnitBitsMax));
                countryMeasures.add(new Double(totalDownloadedVolume));
                countryMeasures.add(new Double(totalDownloadedVolumeMax));
                countryMeasures.add(new Double(totalCacheDataTransferredEntry));
                countryMeasures.add(new Double(totalCacheRate));
                countryMeasures.add(new Double(totalCacheHitRate));
                countryMeasures.add(new Double(totalCacheDownloaded));
                countryMeasures.add(new Double(totalCacheUnit));
                countryMeasures.add(new Double(totalDownloadRateAsPerHits));
                countryMeasures.add(new Double(totalRateSummation));
                countryMeasures.add(new Double(totalUploadRate));
                countryMeasures.add(new Double(totalTPS));
                countryMeasures.add(new Double(totalSPS));
                countryMeasures.add(new Double(totalTxPackageSent));
                countryMeasures.add(new Double(totalTxPackageDrop));

                // The 12 extended values are appended only when more than 24 measures are
                // configured. If every row had 32 items or fewer, they are reported as 0.
                if (measureCount > 24)
                {
                    countryMeasures.add(new Double(totalRxPackageReceived));
                    countryMeasures.add(new Double(totalRxPackageDrop));
                    countryMeasures.add(new Double(totalTxBytesSent));
                    countryMeasures.add(new Double(totalTxBytesDrop));
                    countryMeasures.add(new Double(totalRxBytesReceived));
                    countryMeasures.add(new Double(totalRxBytesDrop));
                    countryMeasures.add(new Double(totalTDBL));
                    countryMeasures.add(new Double(totalTDBV));
                    countryMeasures.add(new Double(totalTDRS));
                    countryMeasures.add(new Double(totalTDRU));
                    countryMeasures.add(new Double(totalTNBL));
                    countryMeasures.add(new Double(totalTNBV));
                }

                // Registers the list under the country name, once for each country that has at
                // least one row.
                addNewMeasure(currentCountry, countryMeasures);

            }

        } // end try
        catch (Exception e)
        {
            // Any exception ends the loop. Countries already passed to addNewMeasure keep their
            // measures, and the remaining ones get none. The stack trace is both logged and
            // printed.
            logToErrorFile("ERROR", "VmgCountryTest", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
}
