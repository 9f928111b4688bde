package com.eg;

/**
 * Whether the agent prints its debug output: [AGENT_SETTINGS] AgentDebug=true in eg_tests.ini.
 */
public class EgDebugInfo {

  public static boolean getAgentdebug() {
    String v = new EgTesterInfo("agent").getValueFor(EgTesterInfo.SETTINGS, "AgentDebug");
    return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("yes"));
  }
}
