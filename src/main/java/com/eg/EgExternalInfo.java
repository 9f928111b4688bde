package com.eg;

/**
 * Which components the agent monitors from outside (agentless): those whose lines in the agent's
 * eg_agents.ini carry "-agentless y".
 */
public class EgExternalInfo {

  private EgAgentInfo agentInfo;

  public EgExternalInfo(String who) {
    agentInfo = new EgAgentInfo(who);
  }

  public boolean isRemoteBased(String reportingName) {
    return agentInfo.isAgentless(reportingName);
  }
}
