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

  public String getDDSeparator1() {
    return testerInfo.getDDSeparator1();
  }
}
