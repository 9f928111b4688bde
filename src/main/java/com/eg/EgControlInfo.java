/*
 * Serves reads and edits of a per-entity control file organised in sections, mapping host names to
 * control flags, settings and queued commands. Readers use controlFilePtr, a parsed copy that
 * checkForUpdate replaces when the file's modification time or size changes, and they read it
 * while holding the CurrentControls string object. Writers take a separate IniFile from
 * EgConfigFilesSync, edit and save it, return it with releaseInstance, then reparse the file into
 * controlFilePtr. Host lookups first expand a name into its aliases with getAllNamesOf, try an
 * exact match against those aliases, and fall back to a case-insensitive match.
 */
package com.eg;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgControlInfo {
  /**
   * Parsed copy read by the getters; after construction it is read and reassigned only while
   * holding the CurrentControls monitor, and writers replace it wholesale by reparsing the saved
   * file rather than editing it in place.
   */
  IniFile controlFilePtr = null;
  private String controlFileName;

  private File controlFile;

  /**
   * Built with new String so each instance owns a distinct object; besides naming the section of
   * per-host flags, it is the monitor guarding controlFilePtr, so separate instances never block
   * each other on it.
   */
  private String CurrentControls = new String("CURRENT_CONTROLS");
  /**
   * Section holding defaults such as IdlePeriod, ControlFrequency, TimeOut and
   * AllowRemoteControlWithoutLicense.
   */
  private String ControlDefaults = new String("CONTROL_DEFAULTS");
  /**
   * Section whose keys are host names and whose values getControlSettings returns joined to the
   * key.
   */
  private String ControlSettings = new String("CONTROL_SETTINGS");

  private String entity;

  /**
   * Baseline modification time, and below it the baseline size, that checkForUpdate compares
   * against; a reload happens when either differs.
   */
  private long lastModifiedTime;

  private long lastSize;

  /**
   * Caches informAgent answers per host string exactly as passed; entries are removed only when
   * checkForUpdate reloads the file.
   */
  Hashtable agentControlMap = new Hashtable();

  /**
   * Resolves the control file path for the entity through EgConfigInfo, parses it once, and
   * records its current time and size as the baseline, so the first checkForUpdate reports no
   * change unless the file changed after construction.
   */
  public EgControlInfo(String entity) {
    this.entity = entity;
    EgConfigInfo ptr = new EgConfigInfo(entity);
    controlFileName = ptr.getControlFile(entity);
    controlFilePtr = new IniFile(controlFileName);

    controlFile = new File(controlFileName);
    lastModifiedTime = lastModified();
    lastSize = lastSize();
  }

  public static void main(String argv[]) {
  }

  /**
   * Answers from the cache when possible, so a cached true or false is returned without looking at
   * the file again.
   */
  public boolean informAgent(String host) {
    if (agentControlMap.containsKey(host)) {
      Boolean sendFlag = (Boolean) agentControlMap.get(host);
      if (sendFlag != null) {
        return sendFlag.booleanValue();
      }

    }

    // On a cache miss each alias is checked with getCurrentControl without a freshness check; one
    // alias whose value is true, ignoring case, is enough.
    ArrayList hostNames = getAllNamesOf(host);
    int sz = hostNames.size();
    String val = null;
    for (int i = 0; i < sz; i++) {
      val = getCurrentControl((String) hostNames.get(i));
      if (val != null && val.equalsIgnoreCase("true")) {
        agentControlMap.put(host, new Boolean(true));
        return true;
      }
    }
    // A negative answer is cached too, so later calls skip the alias expansion until a reload
    // clears the map.
    agentControlMap.put(host, new Boolean(false));
    return false;
  }

  /**
   * For the agent entity the file is queried directly through java.io.File, otherwise through
   * IniFile's static helpers; lastSize follows the same split so both baselines come from the same
   * source.
   */
  public long lastModified() {
    if (entity.equalsIgnoreCase("agent")) {
      return controlFile.lastModified();
    } else {
      return IniFile.getLastModified(controlFileName);
    }
  }

  public long lastSize() {
    if (entity.equalsIgnoreCase("agent")) {
      return controlFile.length();
    } else {
      return IniFile.getLastSize(controlFileName);
    }
  }

  /**
   * Returns true only when this call reparsed the file; callers mostly ignore the result and call
   * it just to refresh controlFilePtr before reading.
   */
  public boolean checkForUpdate() {
    long laModTime = lastModified();
    long laSize = lastSize();
    boolean doCheck = false;
    // Cheap unlocked comparison; when nothing changed the call ends without taking the lock.
    if (laModTime == lastModifiedTime && lastSize == laSize) {
      doCheck = false;
    } else {
      doCheck = true;
    }

    if (doCheck) {
      synchronized (CurrentControls) {

        // Values are read again under the lock because another thread may have reloaded between
        // the first comparison and acquiring the monitor; without this the file would be parsed
        // twice and both threads would report the same change.
        laModTime = lastModified();
        laSize = lastSize();
        if (laModTime == lastModifiedTime && lastSize == laSize) {
          return false;
        }
        lastModifiedTime = laModTime;
        lastSize = laSize;

        // Reparses and drops cached informAgent answers, which may depend on the old flags.
        controlFilePtr = new IniFile(controlFileName);
        agentControlMap.clear();
        return true;
      }
    } else {
      return false;
    }
  }

  // Returns all subjects that are specified in the control file
  public String[] getSubjects(String user) {
    synchronized (CurrentControls) {
      return controlFilePtr.getSubjects();
    }
  }

  // Sets the value of the specified subject and name with the specified
  // value.
  public void setValue(String subject, String name, String value) {
    // The edit is saved before the instance is released, and controlFilePtr is rebuilt afterwards
    // from the saved file so the next read on this object sees the new value.
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    ptr.setValue(subject, name, value);
    ptr.saveFile();
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
  }

  public String getValue(String subject, String name) {
    // Refreshing first makes an external edit of the file visible to this read.
    checkForUpdate();
    synchronized (CurrentControls) {
      return controlFilePtr.getValue(subject, name);
    }
  }

  public void deleteValue(String subject, String name) {
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    ptr.deleteValue(subject, name);
    ptr.saveFile();
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
  }

  // Returns all variables that are under the specified subject
  public String[] getVariables(String subject) {
    checkForUpdate();
    synchronized (CurrentControls) {
      return controlFilePtr.getVariables(subject);
    }
  }

  public String getDefaultIdlePeriod() {
    // Refreshes, then returns the IdlePeriod default as the raw stored string.
    checkForUpdate();
    synchronized (CurrentControls) {
      return controlFilePtr.getValue(ControlDefaults, "IdlePeriod");
    }
  }

  public void setDefaultIdlePeriod(String value) {
    // Follows the same save-release-reparse order as setValue, targeting the IdlePeriod default.
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    ptr.setValue(ControlDefaults, "IdlePeriod", value);
    ptr.saveFile();
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
  }

  public String getDefaultControlFrequency() {
    checkForUpdate();
    synchronized (CurrentControls) {
      return controlFilePtr.getValue(ControlDefaults, "ControlFrequency");
    }
  }

  public void setDefaultControlFrequency(String value) {
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    ptr.setValue(ControlDefaults, "ControlFrequency", value);
    ptr.saveFile();
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
  }

  /**
   * Skips the freshness check; callers that need external edits visible use the two-argument form
   * with true.
   */
  public String getCurrentControl(String varName) {
    return getCurrentControl(varName, false);
  }

  public String getCurrentControl(String varName, boolean checkUpdate) {
    if (checkUpdate) {
      checkForUpdate();
    }
    synchronized (CurrentControls) {
      // An exact-key value is returned directly only when it trims to true or false; any other
      // value, or none, falls through to the key scan.
      String val = controlFilePtr.getValue(CurrentControls, varName);
      if (val != null
          && (val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase(
              "false"))) {
        return val;
      }

      // The case-insensitive scan returns the value of the first matching key whatever its
      // content; for example a stored Web01=yes queried as Web01 fails the boolean test above,
      // then matches itself here and yes is returned.
      String variables[] = controlFilePtr.getVariables(CurrentControls);
      if (variables != null && variables.length > 0) {
        for (int i = 0; i < variables.length; i++) {
          String varName1 = variables[i];
          if (varName1.equalsIgnoreCase(varName)) {
            return controlFilePtr.getValue(CurrentControls, varName1);
          }
        }
        return null;
      }

      return null;
    }

  }

  /**
   * Removes CURRENT_CONTROLS keys that name any alias of varName. Keys matching exactly are
   * removed first; the case-insensitive pass runs only when no exact key exists, so with keys
   * web01 and WEB01 and alias web01 only web01 goes. The file is saved only if something was
   * removed, but controlFilePtr is reparsed in every case.
   */
  public void deleteCurrentControl(String varName) {
    ArrayList hostNames = getAllNamesOf(varName);
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);

    String[] allVariables = ptr.getVariables(CurrentControls);
    if (allVariables != null) {
      boolean found = false;
      for (int i = 0; i < allVariables.length; i++) {
        if (hostNames.contains(allVariables[i])) {
          ptr.deleteValue(CurrentControls, allVariables[i]);
          found = true;
        }
      }
      if (found == true) {
        ptr.saveFile();
      } else {
        if (allVariables != null && hostNames != null) {

          for (int i = 0; i < allVariables.length; i++) {
            String varName1 = allVariables[i];
            for (int j = 0; j < hostNames.size(); j++) {
              if (varName1.equalsIgnoreCase((String) hostNames.get(j))) {
                ptr.deleteValue(CurrentControls, allVariables[i]);
                found = true;
              }
            }
          } // for i ends
          if (found) {
            ptr.saveFile();
          }
        }
      }
    }
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }

  }

  /**
   * Overwrites existing CURRENT_CONTROLS keys that match an alias of varName, using the same
   * exact-then-case-insensitive passes as deleteCurrentControl; when no key matches, nothing is
   * added and the file stays unchanged.
   */
  public void setCurrentControl(String varName, String value) {
    ArrayList hostNames = getAllNamesOf(varName);
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);

    String[] allVariables = ptr.getVariables(CurrentControls);
    if (allVariables != null) {
      boolean found = false;
      for (int i = 0; i < allVariables.length; i++) {
        if (hostNames.contains(allVariables[i])) {
          ptr.setValue(CurrentControls, allVariables[i], value);
          found = true;
        }
      }
      if (found == true) {
        ptr.saveFile();
      } else {
        if (allVariables != null && hostNames != null) {
          for (int i = 0; i < allVariables.length; i++) {
            String varName1 = allVariables[i];
            for (int j = 0; j < hostNames.size(); j++) {
              if (varName1.equalsIgnoreCase((String) hostNames.get(j))) {
                ptr.setValue(CurrentControls, allVariables[i], value);
                found = true;
              }
            }
          } // for i ends
          if (found) {
            ptr.saveFile();
          }
        }
      }
    }
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }

  }

  /**
   * Returns the matched key and its value joined by a colon, e.g. key web01 with value 5 gives
   * web01:5; the key keeps its spelling from the file, not the caller's. Null when no alias
   * matches or the section has no variables.
   */
  public String getControlSettings(String host) {
    checkForUpdate();
    ArrayList otherHosts = getAllNamesOf(host);
    synchronized (CurrentControls) {
      String subjs[] = controlFilePtr.getVariables(ControlSettings);

      // Exact name match first, then a case-insensitive match
      if (subjs != null) {
        for (int i = 0; i < subjs.length; i++) {
          if (otherHosts.contains(subjs[i])) {
            String value = controlFilePtr.getValue(ControlSettings, subjs[i]);
            return subjs[i] + ":" + value;
          }
        }

        for (int i = 0; i < subjs.length; i++) {
          String Variable = subjs[i];
          for (int j = 0; j < otherHosts.size(); j++) {
            String name = (String) otherHosts.get(j);
            if (Variable.equalsIgnoreCase(name)) {
              String value = controlFilePtr.getValue(ControlSettings, subjs[i]);
              return subjs[i] + ":" + value;
            }
          }
        }

        return null;
      } else {
        return null;
      }
    }
  }

  /**
   * Applies the update rules of setCurrentControl to CONTROL_SETTINGS: only existing keys matching
   * an alias change, and the file is saved only when one did.
   */
  public void setControlSettings(String hostName, String value) {
    ArrayList hostNames = getAllNamesOf(hostName);
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);

    String[] allVariables = ptr.getVariables(ControlSettings);
    if (allVariables != null) {
      boolean found = false;
      for (int i = 0; i < allVariables.length; i++) {
        if (hostNames.contains(allVariables[i])) {
          ptr.setValue(ControlSettings, allVariables[i], value);
          found = true;
        }
      }
      if (found == true) {
        ptr.saveFile();
      } else {
        if (allVariables != null && hostNames != null) {

          for (int i = 0; i < allVariables.length; i++) {
            String varName1 = allVariables[i];
            for (int j = 0; j < hostNames.size(); j++) {
              if (varName1.equalsIgnoreCase((String) hostNames.get(j))) {
                ptr.setValue(ControlSettings, allVariables[i], value);
                found = true;
              }
            }
          } // for i ends
          if (found) {
            ptr.saveFile();
          }
        }
      }
    }
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }

  }

  /**
   * Picks one subject named by an alias of host and returns a three-element Vector: subject, its
   * first variable and that variable's value. Subject indices are shuffled, so when several
   * subjects match, repeated calls pick among them at random; a matching subject with no variables
   * is skipped. Null when nothing matches.
   */
  public Vector getCommands(String host) {
    checkForUpdate();
    Vector retVector = new Vector(3);
    ArrayList hostNames = getAllNamesOf(host);
    String subjects[] = null;
    synchronized (CurrentControls) {
      subjects = controlFilePtr.getSubjects();
    }
    if (subjects != null) {

      List vec = new ArrayList();
      for (int i = 0; i < subjects.length; i++) {
        vec.add(new Integer(i));
      }
      Collections.shuffle(vec);
      for (int i = 0; i < subjects.length; i++) {
        int val = ((Integer) vec.get(i)).intValue();
        if (hostNames.contains(subjects[val])) {
          synchronized (CurrentControls) {
            String[] variables = controlFilePtr.getVariables(subjects[val]);
            if (variables == null) {
              // This continue resumes the enclosing for loop over subjects, since a synchronized
              // block is not a loop.
              continue;
            }
            retVector.add(subjects[val]);
            retVector.add(variables[0]);
            retVector.add(controlFilePtr.getValue(subjects[val], variables[0]));
          }
          return retVector;
        } // if subject

      } // for i=0 ends

      // The case-insensitive pass runs only when the exact pass returned nothing, and reuses the
      // same shuffled order.
      for (int i = 0; i < subjects.length; i++) {
        int val = ((Integer) vec.get(i)).intValue();
        for (int j = 0; j < hostNames.size(); j++) {
          String name = (String) hostNames.get(j);
          if (subjects[val].equalsIgnoreCase(name)) {
            synchronized (CurrentControls) {
              String[] variables = controlFilePtr.getVariables(subjects[val]);
              if (variables == null) {
                // Here continue advances j, so the same subject is tried against the next alias.
                continue;
              }
              retVector.add(subjects[val]);
              retVector.add(variables[0]);
              retVector.add(controlFilePtr.getValue(subjects[val], variables[0]));
            }
            return retVector;
          }
        } // for j ends

      } // for i ends

    }
    return null;
  }

  /**
   * Like the single-argument getCommands, but returns the subject followed by a Hashtable mapping
   * every variable of that subject to its value instead of just the first one.
   */
  public Vector getCommands(String host, boolean autoELK) {
    checkForUpdate();
    Vector retVector = new Vector(3);
    ArrayList hostNames = getAllNamesOf(host);
    String subjects[] = null;
    synchronized (CurrentControls) {
      subjects = controlFilePtr.getSubjects();
    }
    if (subjects != null) {

      List vec = new ArrayList();
      for (int i = 0; i < subjects.length; i++) {
        vec.add(new Integer(i));
      }
      Collections.shuffle(vec);
      for (int i = 0; i < subjects.length; i++) {
        int val = ((Integer) vec.get(i)).intValue();
        if (hostNames.contains(subjects[val])) {
          synchronized (CurrentControls) {
            String[] variables = controlFilePtr.getVariables(subjects[val]);
            if (variables == null) {
              continue;
            }
            retVector.add(subjects[val]);
            Hashtable ht = new Hashtable();
            for (int j = 0; j < variables.length; j++) {
              ht.put(variables[j], controlFilePtr.getValue(subjects[val], variables[j]));
            }
            retVector.add(ht);
          }
          return retVector;
        } // if subject

      } // for i=0 ends

      for (int i = 0; i < subjects.length; i++) {
        int val = ((Integer) vec.get(i)).intValue();
        for (int j = 0; j < hostNames.size(); j++) {
          String name = (String) hostNames.get(j);
          if (subjects[val].equalsIgnoreCase(name)) {
            synchronized (CurrentControls) {
              String[] variables = controlFilePtr.getVariables(subjects[val]);
              if (variables == null) {
                continue;
              }
              retVector.add(subjects[val]);
              Hashtable ht = new Hashtable();
              for (int k = 0; k < variables.length; k++) {
                ht.put(variables[k], controlFilePtr.getValue(subjects[val], variables[k]));
              }
              retVector.add(ht);
            }
            return retVector;
          }
        } // for j ends

      } // for i ends

    }
    return null;
  }

  /**
   * Removes the variable named exactly cmdId, compared case-sensitively, from the first subject
   * matching an alias of host, and returns that subject's spelling from the file. The instance is
   * released and controlFilePtr reparsed on every return path; null means no matching subject held
   * cmdId.
   */
  public String deleteCommand(String host, String cmdId) {
    checkForUpdate();
    ArrayList hostNames = getAllNamesOf(host);
    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    String[] subjects = ptr.getSubjects();
    if (subjects != null) {
      for (int i = 0; i < subjects.length; i++) {
        if (hostNames.contains(subjects[i])) {
          String[] variables = ptr.getVariables(subjects[i]);
          for (int j = 0; j < variables.length; j++) {
            if (cmdId.equals(variables[j])) {
              ptr.deleteValue(subjects[i], cmdId);
              ptr.saveFile();
              EgConfigFilesSync.releaseInstance(ptr);
              synchronized (CurrentControls) {
                controlFilePtr = new IniFile(controlFileName);
              }
              return subjects[i];
            }
          }
        }
      }

      // The fallback pass matches subject names ignoring case but still compares cmdId exactly.
      for (int i = 0; i < subjects.length; i++) {
        for (int j = 0; j < hostNames.size(); j++) {
          String name = (String) hostNames.get(j);
          if (subjects[i].equalsIgnoreCase(name)) {
            String[] variables = ptr.getVariables(subjects[i]);
            for (int k = 0; k < variables.length; k++) {
              if (cmdId.equals(variables[k])) {
                ptr.deleteValue(subjects[i], cmdId);
                ptr.saveFile();
                EgConfigFilesSync.releaseInstance(ptr);
                synchronized (CurrentControls) {
                  controlFilePtr = new IniFile(controlFileName);
                }
                return subjects[i];
              }
            }
          }
        }

      }
    }
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
    return null;
  }

  // Deletes a subject
  public void deleteSubject(String hostName) {
    // Removes every subject equal to an alias; case-insensitive matches are removed only if no
    // exact one was found, and the file is saved only when something was deleted.
    checkForUpdate();
    ArrayList hostNames = getAllNamesOf(hostName);

    IniFile ptr = EgConfigFilesSync.getInstance(controlFileName);
    String[] subjects = ptr.getSubjects();
    boolean deleted = false;
    if (subjects != null) {
      for (int i = 0; i < subjects.length; i++) {
        if (hostNames.contains(subjects[i])) {
          deleted = true;
          ptr.deleteSubject(subjects[i]);
        }
      } // for i=0 ends
      if (deleted == false) {
        for (int i = 0; i < subjects.length; i++) {
          for (int j = 0; j < hostNames.size(); j++) {
            String name = (String) hostNames.get(j);
            if (subjects[i].equalsIgnoreCase(name)) {
              ptr.deleteSubject(subjects[i]);
              deleted = true;
            }
          }
        }
      }
    }
    if (deleted == true) {
      ptr.saveFile();
    }
    EgConfigFilesSync.releaseInstance(ptr);
    synchronized (CurrentControls) {
      controlFilePtr = new IniFile(controlFileName);
    }
  }

  /**
   * Expands a host string into the list of names it may appear under in the control file. The
   * string is split into tokens, and when automatic IP/name checking is on, each token's entry in
   * the IP-to-nick map contributes its names too. A parent$child name is appended when the last
   * token is listed as a child of a host found in the reflected host map.
   */
  public ArrayList getAllNamesOf(String name) {
    String parentHost = null;
    String parentNICK = null;
    String actualIpIdentifier = ":";
    // A name containing the IPv6 marker loses its first characters, as many as the marker has, and
    // is then split on the IPv6 separator instead of a colon.
    if (name.indexOf(EgInstallInfo.ipV6Identifier) >= 0) {
      name = name.substring(EgInstallInfo.ipV6Identifier.length());
      actualIpIdentifier = EgInstallInfo.ipV6Sep;
    }

    Hashtable wvdHostMap = null;
    // The class is loaded by name through reflection; any failure, including its absence, is
    // printed and leaves wvdHostMap null, so every parent$child step below is skipped.
    try {
      Class paramsNew[] = new Class[] {};
      Object nargNew[] = new Object[] {};
      String moduleName = "com.egurkha.admin.WVDHostnames";
      Class classDefinition = Class.forName(moduleName);
      if (classDefinition != null) {
        Object objectNew = classDefinition.newInstance();
        Method method = classDefinition.getMethod("getWVDHostnames", paramsNew);
        Object ret = method.invoke(objectNew, nargNew);
        if (ret != null && (ret instanceof Hashtable)) {
          wvdHostMap = (Hashtable) ret;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    Hashtable ipNickMap = null;

    ArrayList retVec = new ArrayList();
    if (wvdHostMap != null && !wvdHostMap.isEmpty()) {
      retVec.addAll(wvdHostMap.keySet());

    }

    // When automatic IP/name checking is off, the result is just the tokens of the name plus the
    // optional parent$child entry.
    boolean autoIpNameCheck = (new EgServicesInfo("manager")).autoIpNameCheck();
    if (autoIpNameCheck == false) {
      StringTokenizer stk = new StringTokenizer(name, actualIpIdentifier);
      ArrayList vec = new ArrayList();
      while (stk.hasMoreTokens()) {
        String hName = stk.nextToken();
        vec.add(hName);
        parentNICK = hName;
        if (wvdHostMap != null && wvdHostMap.containsKey(hName)) {
          parentHost = hName;

        }
      }

      if (parentHost != null && parentNICK != null) {
        ArrayList children = (ArrayList) wvdHostMap.get(parentHost);
        if (children != null && children.contains(parentNICK)) {
          vec.add(parentHost + "$" + parentNICK);
        }
      }

      return vec;
    }
    EgDiscInfo ptr = new EgDiscInfo("manager");
    ipNickMap = ptr.getIpNickMap();
    // Without an IP-to-nick map the result is built exactly as on the path above.
    if (ipNickMap == null) {
      StringTokenizer stk = new StringTokenizer(name, actualIpIdentifier);
      ArrayList vec = new ArrayList();
      while (stk.hasMoreTokens()) {
        String hName = stk.nextToken();
        vec.add(hName);
        parentNICK = hName;
        if (wvdHostMap != null && wvdHostMap.containsKey(hName)) {
          parentHost = hName;

        }
      }

      if (parentHost != null && parentNICK != null) {
        ArrayList children = (ArrayList) wvdHostMap.get(parentHost);
        if (children != null && children.contains(parentNICK)) {
          vec.add(parentHost + "$" + parentNICK);
        }
      }

      return vec;
    } else {
      ArrayList vec = new ArrayList();
      StringTokenizer stk = new StringTokenizer(name, actualIpIdentifier);
      while (stk.hasMoreTokens()) {
        String hName = stk.nextToken();
        // Tokens are de-duplicated on this path, and parentNICK and parentHost move only on a
        // token seen for the first time.
        if (vec.indexOf(hName) < 0) {
          vec.add(hName);
          parentNICK = hName;
          if (wvdHostMap != null && wvdHostMap.containsKey(hName)) {
            parentHost = hName;

          }
        }
        // A token's mapped value may hold several names separated by colons; each one not yet
        // present is appended as another alias.
        String nick = getHostName(hName, ipNickMap);
        if (nick == null || nick.length() == 0) {
          continue;
        } else {
          StringTokenizer stk1 = new StringTokenizer(nick, ":");
          int sz = stk1.countTokens();
          for (int i = 0; i < sz; i++) {
            String nh = stk1.nextToken();
            if (vec.indexOf(nh) < 0) {
              vec.add(nh);
            }
          }
        }

      }

      // An empty list means the name had no token under the separator in use; the name is then
      // split again on a plain colon.
      if (vec.size() <= 0) {
        stk = new StringTokenizer(name, ":");
        vec = new ArrayList();
        while (stk.hasMoreTokens()) {
          String hName = stk.nextToken();
          vec.add(hName);
          parentNICK = hName;
          if (wvdHostMap != null && wvdHostMap.containsKey(hName)) {
            parentHost = hName;
          }
        }

        if (parentHost != null && parentNICK != null) {
          ArrayList children = (ArrayList) wvdHostMap.get(parentHost);
          if (children != null && children.contains(parentNICK)) {
            vec.add(parentHost + "$" + parentNICK);
          }
        }
        return vec;
      } else {
        if (parentHost != null && parentNICK != null) {
          ArrayList children = (ArrayList) wvdHostMap.get(parentHost);
          if (children != null && children.contains(parentNICK)) {
            vec.add(parentHost + "$" + parentNICK);
          }
        }
        return vec;
      }

    }

  }

  private boolean isIpAddress(String ip) {
    StringTokenizer stk = new StringTokenizer(ip, ".");
    if (stk.countTokens() != 4) {

      return false;
    }
    int sz = stk.countTokens();
    for (int i = 0; i < sz; i++) {
      try {
        String iptok = stk.nextToken();
        int val = Integer.parseInt(iptok);
        if (val > 255 || val < 0) {

          return false;
        }
      } catch (Exception ne) {
        return false;
      }
    }
    return true;
  }

  /**
   * Looks up a token in the IP-to-nick map. Tokens that are not IPv4 addresses are first replaced
   * by the spelling of a key equal to them ignoring case, so WEB01 finds key web01. Returns null
   * when the key is absent, its value is empty, or any exception is raised during the lookup.
   */
  private String getHostName(String nickName, Hashtable ipNickMap) {
    String hostName = null;
    String id = null;
    try {
      boolean isIpAddr = isIpAddress(nickName);
      if (isIpAddr == false) {
        // Use the key's own spelling when it matches case-insensitively
        Iterator iter = ipNickMap.keySet().iterator();
        while (iter.hasNext()) {
          id = (String) iter.next();
          if (id.equalsIgnoreCase(nickName)) {
            nickName = id;
            break;
          }
        }
      }

      String ipChkFaith = nickName;
      if (ipNickMap.containsKey(ipChkFaith) == false) {
        return hostName;
      } else {
        hostName = (String) ipNickMap.get(ipChkFaith);
      }
    } catch (Exception re) {

    }
    if (hostName == null || hostName.length() == 0) {
      return null;
    } else {
      return hostName;
    }
  }

  public boolean isAllowRemoteControlWithoutLicense() {
    return isAllowRemoteControlWithoutLicense(true);
  }

  /**
   * True only when the AllowRemoteControlWithoutLicense default is true or yes, ignoring case; a
   * missing entry gives false. Passing false skips the freshness check.
   */
  public boolean isAllowRemoteControlWithoutLicense(boolean doCheck) {
    if (doCheck) {
      checkForUpdate();
    }
    String defValue = "false";
    synchronized (CurrentControls) {
      String val =
          controlFilePtr.getValue(ControlDefaults, "AllowRemoteControlWithoutLicense");
      if (val == null) {
        return false;
      }
      if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes")) {
        return true;
      } else {
        return false;
      }
    }
  }

  public String getTimeOut() {
    // Refreshes, then returns the TimeOut default as the raw stored string, null when absent as
    // IniFile reports it.
    checkForUpdate();
    synchronized (CurrentControls) {
      return controlFilePtr.getValue(ControlDefaults, "TimeOut");
    }
  }

}
