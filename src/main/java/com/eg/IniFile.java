package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Vector;

/**
 * An .ini file of the agent: "[SUBJECT]" lines, each followed by its lines, mostly "name=value".
 * The file is read when the object is made; changes are written by saveFile.
 * A missing subject or name reads as "" (getValue); getVariables and the other lists give null
 * for a missing subject.
 */
public class IniFile {

  public String fileName;
  private Vector header = new Vector();          // lines before the first subject
  private ArrayList subjects = new ArrayList();  // subject names, in file order
  private ArrayList bodies = new ArrayList();    // Vector of lines, one per subject
  private boolean changed = false;

  public IniFile(String fileName) {
    this(fileName, false);
  }

  /** create: a missing file is created, empty, at once. */
  public IniFile(String fileName, boolean create) {
    this.fileName = fileName;
    File f = new File(fileName);
    if (!f.exists()) {
      if (create) {
        changed = true;
        saveFile();
      }
      return;
    }
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
      String line;
      Vector body = header;
      while ((line = br.readLine()) != null) {
        String t = line.trim();
        if (t.startsWith("[") && t.endsWith("]") && t.length() > 1) {
          body = new Vector();
          subjects.add(t.substring(1, t.length() - 1));
          bodies.add(body);
        } else if (t.length() > 0) {
          body.add(line);
        }
      }
    } catch (Exception e) {
      System.out.println("IniFile: cannot read " + fileName + ": " + e);
    }
  }

  public static long getLastModified(String fileName) {
    return new File(fileName).lastModified();
  }

  public static long getLastSize(String fileName) {
    return new File(fileName).length();
  }

  private Vector body(String subject) {
    int i = subjects.indexOf(subject);
    return i < 0 ? null : (Vector) bodies.get(i);
  }

  private static String nameOf(String line) {
    int pos = line.indexOf('=');
    return (pos < 0 ? line : line.substring(0, pos)).trim();
  }

  private static String valueOf(String line) {
    int pos = line.indexOf('=');
    return pos < 0 ? "" : line.substring(pos + 1);
  }

  public synchronized String[] getSubjects() {
    return (String[]) subjects.toArray(new String[0]);
  }

  public synchronized String getValue(String subject, String name) {
    Vector body = body(subject);
    if (body == null) {
      return "";
    }
    for (int i = 0; i < body.size(); i++) {
      String line = (String) body.get(i);
      if (nameOf(line).equals(name)) {
        return valueOf(line);
      }
    }
    return "";
  }

  /** The names under subject, or null when there is no such subject. */
  public synchronized String[] getVariables(String subject) {
    Vector names = getVariables(subject, true);
    return names == null ? null : (String[]) names.toArray(new String[0]);
  }

  public synchronized Vector getVariables(String subject, boolean asVector) {
    Vector body = body(subject);
    if (body == null) {
      return null;
    }
    Vector names = new Vector();
    for (int i = 0; i < body.size(); i++) {
      names.add(nameOf((String) body.get(i)));
    }
    return names;
  }

  /** The values under subject, in the order of getVariables. */
  public synchronized Vector getAllValues(String subject) {
    Vector body = body(subject);
    if (body == null) {
      return null;
    }
    Vector values = new Vector();
    for (int i = 0; i < body.size(); i++) {
      values.add(valueOf((String) body.get(i)));
    }
    return values;
  }

  /** The lines under subject as they stand in the file, or null when there is no such subject. */
  public synchronized String[] getLinesUnderSubject(String subject) {
    Vector body = body(subject);
    return body == null ? null : (String[]) body.toArray(new String[0]);
  }

  /** Every line of the file, subject lines included. */
  public synchronized Vector getLines() {
    Vector lines = new Vector(header);
    for (int i = 0; i < subjects.size(); i++) {
      lines.add("[" + subjects.get(i) + "]");
      lines.addAll((Vector) bodies.get(i));
    }
    return lines;
  }

  public synchronized void setValue(String subject, String name, String value) {
    Vector body = body(subject);
    if (body == null) {
      body = new Vector();
      subjects.add(subject);
      bodies.add(body);
    }
    changed = true;
    for (int i = 0; i < body.size(); i++) {
      if (nameOf((String) body.get(i)).equals(name)) {
        body.set(i, name + "=" + value);
        return;
      }
    }
    body.add(name + "=" + value);
  }

  /** Sets names[i]=values[i] under subject; clear drops the subject's other lines first. */
  public synchronized void setValues(String subject, Vector names, Vector values, boolean clear) {
    if (clear) {
      deleteSubject(subject);
    }
    for (int i = 0; i < names.size(); i++) {
      setValue(subject, (String) names.get(i), (String) values.get(i));
    }
  }

  /** Adds subject with names[i]=values[i]; an existing subject of that name keeps its lines. */
  public synchronized void addSubject(String subject, Vector names, Vector values) {
    setValues(subject, names, values, false);
    if (body(subject) == null) {
      subjects.add(subject);
      bodies.add(new Vector());
      changed = true;
    }
  }

  public synchronized void deleteValue(String subject, String name) {
    Vector body = body(subject);
    if (body == null) {
      return;
    }
    for (int i = body.size() - 1; i >= 0; i--) {
      if (nameOf((String) body.get(i)).equals(name)) {
        body.remove(i);
        changed = true;
      }
    }
  }

  public synchronized void deleteValues(String subject, Vector names) {
    for (int i = 0; i < names.size(); i++) {
      deleteValue(subject, (String) names.get(i));
    }
  }

  public synchronized void deleteSubject(String subject) {
    int i = subjects.indexOf(subject);
    if (i >= 0) {
      subjects.remove(i);
      bodies.remove(i);
      changed = true;
    }
  }

  /** Writes the file when something was changed since it was read or saved. */
  public synchronized void saveFile() {
    if (changed) {
      saveFile(true);
    }
  }

  /** force: written even when nothing changed. */
  public synchronized void saveFile(boolean force) {
    if (!force && !changed) {
      return;
    }
    File f = new File(fileName);
    if (f.getParentFile() != null) {
      f.getParentFile().mkdirs();
    }
    try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))) {
      Vector lines = getLines();
      for (int i = 0; i < lines.size(); i++) {
        pw.println((String) lines.get(i));
      }
      changed = false;
    } catch (Exception e) {
      System.out.println("IniFile: cannot write " + fileName + ": " + e);
    }
  }
}
