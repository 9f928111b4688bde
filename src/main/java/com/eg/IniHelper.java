package com.eg;

/**
 * One entry of an .ini file to add or delete: subject, variable and value.
 */
public class IniHelper {

  private String subject;
  private String variable;
  private String value;

  public IniHelper(String subject, String variable, String value) {
    this.subject = subject;
    this.variable = variable;
    this.value = value;
  }

  public String getSubject() {
    return subject;
  }

  public String getVariable() {
    return variable;
  }

  public String getValue() {
    return value;
  }
}
