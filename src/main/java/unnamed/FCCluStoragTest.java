/*
 * Turns cluster shared-volume report rows into per-volume measures: computeMeasures fetches the
 * "SharedVolume" rows for the reporting name, splits each row into fields, maps the state text to
 * a number and flags owner-node changes. ownerNodeHash keeps the last owner seen per volume across
 * runs, while ddHash holds owner and detail text per volume until freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluStoragTest extends FailOverClusterBase {
  private Hashtable ownerNodeHash = new Hashtable();
  public Hashtable ddHash = new Hashtable();

  public static void main(String[] strArgs) {
    FCCluStoragTest test = new FCCluStoragTest(strArgs);
    test.computeMeasures(new Hashtable());
  }

  public FCCluStoragTest(String[] strArgs) {
    super(strArgs);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable hashtable) {
    collectMetrics();
    // Declared outside the loop, so a row with unrecognised state text keeps the previous row's
    // state, or -5 on the first row.
    int state = -5;
    double unusedValue = -5.0;
    double firstMetric = -5.0;
    double secondMetric = -5.0;
    double thirdMetric = -5.0;
    double fourthMetric = -5.0;
    ArrayList clusterVauleForKey = getClusterVauleForKey("SharedVolume", reportingName);
    if (clusterVauleForKey == null || clusterVauleForKey.size() == 0) {
      return;
    }
    int count = clusterVauleForKey.size();
    for (int index = 0; index < count; ++index) {
      String line = (String)clusterVauleForKey.get(index);
      if (line == null || line.length() == 0) continue;
      String trimmed = line.trim();
      // StringTokenizer treats '~' and '!' each as a separate delimiter and skips empty tokens, so
      // "a~!~b" yields two tokens.
      StringTokenizer stringTokenizer = new StringTokenizer(trimmed, "~!~");
      // Eight fields are read: name, state, owner, detail and four metrics; any further tokens are
      // ignored.
      if (stringTokenizer.countTokens() < 8) continue;
      String volumeName = stringTokenizer.nextToken();
      String stateText = stringTokenizer.nextToken();
      // Matching ignores case, so "online" and "ONLINE" both give 100, and "Failed" gives 0.
      if (stateText.equalsIgnoreCase("Online")) {
        state = 100;
      } else if (stateText.equalsIgnoreCase("Offline")) {
        state = 20;
      } else if (stateText.equalsIgnoreCase("Failed")) {
        state = 0;
      } else if (stateText.equalsIgnoreCase("OnlinePending")) {
        state = 90;
      } else if (stateText.equalsIgnoreCase("OfflinePending")) {
        state = 50;
      } else if (stateText.equalsIgnoreCase("Pending")) {
        state = 60;
      } else if (stateText.equalsIgnoreCase("Initializing")) {
        state = 70;
      } else if (stateText.equalsIgnoreCase("Inherited")) {
        state = 80;
      } else if (stateText.equalsIgnoreCase("Unknown")) {
        state = 40;
      }
      String ownerNode = stringTokenizer.nextToken();
      String previousOwner = (String)this.ownerNodeHash.get(volumeName);
      // 1.0 when the owner node differs from the one seen in the previous run
      double ownerChanged = 0.0;
      // The first sighting of a volume stores its owner and reports 0; a later case-insensitive
      // mismatch reports 1 once and stores the new owner.
      if (previousOwner == null) {
        this.ownerNodeHash.put(volumeName, ownerNode);
      } else if (!ownerNode.equalsIgnoreCase(previousOwner)) {
        ownerChanged = 1.0;
        this.ownerNodeHash.put(volumeName, ownerNode);
      }
      String detail = stringTokenizer.nextToken();
      String firstMetricText = stringTokenizer.nextToken();
      String secondMetricText = stringTokenizer.nextToken();
      String thirdMetricText = stringTokenizer.nextToken();
      String fourthMetricText = stringTokenizer.nextToken();
      firstMetric = EgLangInfo.getDoubleValue(firstMetricText);
      secondMetric = EgLangInfo.getDoubleValue(secondMetricText);
      thirdMetric = EgLangInfo.getDoubleValue(thirdMetricText);
      fourthMetric = EgLangInfo.getDoubleValue(fourthMetricText);
      ArrayList arrayList = new ArrayList();
      arrayList.add(new Double(state));
      // Non-positive metrics are reported as -5; the third metric field is added before the
      // second.
      arrayList.add(new Double(firstMetric > 0.0 ? firstMetric : -5.0));
      arrayList.add(new Double(thirdMetric > 0.0 ? thirdMetric : -5.0));
      arrayList.add(new Double(secondMetric > 0.0 ? secondMetric : -5.0));
      arrayList.add(new Double(fourthMetric > 0.0 ? fourthMetric : -5.0));
      // The owner-change flag is a sixth value, added only when more than five measures are
      // configured.
      if (this.measureCount > 5) {
        arrayList.add(new Double(ownerChanged));
      }
      this.addNewMeasure(volumeName, arrayList);
      // Owner and detail are joined with "~!~"; a repeated volume name keeps its last row.
      this.ddHash.put(volumeName, ownerNode + "~!~" + detail);
    }
  }

  /**
   * Only ddHash is reset; ownerNodeHash survives, so owner changes are still detected on the next
   * run.
   */
  public void freeTest() {
    this.ddHash = new Hashtable();
  }
}
