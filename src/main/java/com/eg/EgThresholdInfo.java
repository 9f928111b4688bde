package com.eg;

/**
 * The tests and measures the manager has thresholds for, from the agent's eg_thresholds.ini:
 * one subject a test, under it one line a measure, in the order of the test's values.
 */
public class EgThresholdInfo {

  private IniFile ini;

  public EgThresholdInfo(String who) {
    ini = new IniFile(new EgConfigInfo(who).getThresholdsFile("agent"));
  }

  public String[] getAllTests() {
    return ini.getSubjects();
  }

  /** The measure names of test, or null when the file names no such test. */
  public String[] getMeasurementsForTest(String test) {
    return ini.getVariables(test);
  }
}
