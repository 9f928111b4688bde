package com.eg;

import java.util.Hashtable;
import java.util.Optional;

/**
 * The processes running on this machine, by process id.
 */
public class EgAppPid {

  /** pid -> command line (arguments included) of each process of host ("localhost"). */
  public Hashtable execute(String host) {
    return execute(host, false);
  }

  /** pid -> process name (the executable's name) when namesOnly, else pid -> command line. */
  public Hashtable execute(String host, boolean namesOnly) {
    Hashtable table = new Hashtable();
    ProcessHandle.allProcesses().forEach(p -> {
      ProcessHandle.Info info = p.info();
      Optional<String> cmd = info.command();
      String value;
      if (namesOnly) {
        if (!cmd.isPresent()) {
          return;
        }
        String c = cmd.get();
        value = c.substring(Math.max(c.lastIndexOf('/'), c.lastIndexOf('\\')) + 1);
      } else {
        Optional<String> line = info.commandLine();
        if (!line.isPresent() && !cmd.isPresent()) {
          return;
        }
        value = line.orElse(cmd.orElse(""));
      }
      table.put(String.valueOf(p.pid()), value);
    });
    return table;
  }
}
