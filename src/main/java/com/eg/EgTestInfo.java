package com.eg;

import java.util.ArrayList;

/**
 * What a test needs of the agent's settings besides its own arguments.
 */
public class EgTestInfo {

  private EgTesterInfo testerInfo;

  public EgTestInfo(String who) {
    testerInfo = new EgTesterInfo(who);
  }

  /** text split at each delimiter string, empty tokens kept. */
  public ArrayList egTokenizer(String text, String delimiter) {
    return EgUtils.egTokenizer(text, delimiter, false, false, false);
  }

  /** Whether detailed diagnosis is off for test: [AGENT_SETTINGS] DDDisabledTests of eg_tests.ini lists it. */
  public boolean isDDDisabled(String test) {
    return testerInfo.getDDDisabledTests().contains(test);
  }

  public String getDDSeparator1() {
    return testerInfo.getDDSeparator1();
  }
}
