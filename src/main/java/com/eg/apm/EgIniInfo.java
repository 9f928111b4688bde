/*
 * Remembers the last seen modification time and size of one ini file so checkForUpdate can report
 * a change cheaply. Both values start at zero, so the first call reports a change whenever either
 * read value is nonzero. Every call stores the values it read.
 */
package com.eg.apm;

import com.eg.IniFile;

public class EgIniInfo {

  private long lastModifiedTime;
  private long lastSize;

  private String iniName = null;

  EgIniInfo(String iniName) {
    this.iniName = iniName;
  }

  long getLastSize() {
    return lastSize;
  }

  long getLastModifiedTime() {
    return lastModifiedTime;
  }

  private long lastModified() {
    return IniFile.getLastModified(iniName);
  }

  private long lastSize() {
    return IniFile.getLastSize(iniName);
  }

  private void updateTime(long lastModifiedTime, long lastSize) {
    this.lastModifiedTime = lastModifiedTime;
    this.lastSize = lastSize;
  }

  public boolean checkForUpdate() {
    // Cheap logic to find whether file is modified or not
    long lastModifiedTime1 = lastModified();
    long lastSize1 = lastSize();

    // The first comparison takes no lock; the recheck under the lock means that when several
    // threads race on one change, those entering after the first see the stored values and return
    // false.
    if (lastModifiedTime1 != lastModifiedTime || lastSize1 != lastSize) {
      synchronized (this) {
        // Once again to make sure it's not updated in between
        lastModifiedTime1 = lastModified();
        lastSize1 = lastSize();

        if (lastModifiedTime1 != lastModifiedTime || lastSize1 != lastSize) {
          updateTime(lastModifiedTime1, lastSize1);
          return true;
        } else {
          updateTime(lastModifiedTime1, lastSize1);
          return false;
        }
      }
    }

    updateTime(lastModifiedTime1, lastSize1);
    return false;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{lastModifiedTime=").append(lastModifiedTime).append(" ,lastSize=").append(lastSize)
        .append("}");
    return sb.toString();
  }
}
