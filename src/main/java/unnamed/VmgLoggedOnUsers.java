/*
 * Parses command output that lists users logged on to a guest VM. For each VM name, it keeps the
 * list of user names in htUsers and the accepted raw lines in htUserInfo. Guests for which
 * getQVDVm is true use the second whitespace token of "nxagent" lines and store no raw lines.
 * Windows guests read "#*#"-separated key=value fields. Linux guests take every whitespace token
 * of lines not flagged as errors or unknown. A Windows line reading "timedout" keeps the VM's
 * previous entries instead of storing the new ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgLoggedOnUsers implements OutputParser {
  /**
   * Each successful parse replaces a VM's lists entirely, so users no longer reported disappear.
   */
  Hashtable htUsers = new Hashtable();
  Hashtable htUserInfo = new Hashtable();

  public boolean parse(ArrayList testLines, Hashtable params) {
    VmGuest vmg = (VmGuest) params.get("vmg");
    String vmName = vmg.getVmName();
    // Null or empty output returns false and leaves the stored entries unchanged.
    if (testLines == null) {
      return false;
    }
    int size = testLines.size();
    if (size <= 0) {
      return false;
    }
    boolean timedout = false;
    ArrayList users = new ArrayList();
    ArrayList userInfoArr = new ArrayList();

    if (vmg.getQVDVm()) {
      for (int i = 0; i < size; i++) {
        String strLine = (String) testLines.get(i);
        if (strLine != null) {
          strLine = strLine.trim();
          String lowerStr = strLine.toLowerCase();
          if (lowerStr.equalsIgnoreCase("done") || (lowerStr.indexOf("error:") >= 0)
              || !lowerStr.startsWith("nxagent")) {
            // only nxagent session lines are handled
            continue;
          }

          StringTokenizer st = new StringTokenizer(strLine);
          int cTokens = st.countTokens();
          String userName = "";

          if (cTokens > 0) {
            // the first token is skipped, the second one is the user
            st.nextToken().trim();
            userName = st.nextToken().trim();

            if (EgMainAgent.isShowUsernameInLowercase) {
              userName = userName.toLowerCase();
            }
            // Duplicates are skipped here, so two nxagent lines for the same user give one entry.
            // The Windows and Linux branches add every occurrence.
            if (!users.contains(userName)) {
              users.add(userName);
            }
          }

        }
      }

    } else if (vmg.isOperatingSystem(0)) {
      for (int i = 0; i < size; i++) {
        String strLine = (String) testLines.get(i);
        if ((strLine != null) && (strLine.length() != 0)) {
          // The flag does not stop the loop; it only decides at the end whether anything is
          // stored.
          if (strLine.trim().equalsIgnoreCase("timedout")) {
            timedout = true;
          }
          if (VmConstants.isDebugEnabled()) {
            System.out.println("[" + getClass().getName() + "][" + vmg + "]strLine=" + strLine);
          }
          // Field 1 holds the domain, field 2 the user, field 3 the session type, and the optional
          // field 4 a name. For "P=ica#*#D=CORP#*#U=bob#*#T=rdp", the session type is rdp and the
          // result is "CORP\bob".
          ArrayList tokens = myTokenizer(strLine, "#*#");
          if ((tokens == null) || (tokens.size() < 4)) {
            if (VmConstants.isDebugEnabled()) {
              System.out.println("[" + getClass().getName() + "][" + vmg + "]Invalid number of tokens in " + tokens);
            }
            continue;
          }
          String userName = "";
          String domainName = "";
          String sessionName = "";
          String logonId = "";
          String sessionType = "";

          String tmp = (String) tokens.get(3);
          int eqPos = tmp.indexOf("=");
          if (eqPos > 0) {
            sessionType = tmp.substring(eqPos + 1).trim();
          }
          if ((sessionType.length() == 0) || sessionType.equalsIgnoreCase("-")) {
            continue;
          }
          // The line is kept before the user name is checked, so a line with an empty user name
          // still appears in htUserInfo but not in htUsers.
          userInfoArr.add(strLine);
          int logIdInt = -1;

          tmp = (String) tokens.get(1);
          eqPos = tmp.indexOf("=");
          if (eqPos > 0) {
            domainName = tmp.substring(eqPos + 1).trim();
          }

          tmp = (String) tokens.get(2);
          eqPos = tmp.indexOf("=");
          if (eqPos > 0) {
            userName = tmp.substring(eqPos + 1).trim();
          }

          if (userName.length() == 0) {
            continue;
          }

          String user;
          if (domainName.length() == 0) {
            user = userName;
          } else {
            user = domainName + "\\" + userName;
          }
          // When a fifth field is present and not blank or "-", it replaces the user name but
          // keeps the domain prefix. For example, domain CORP with "Bob Smith" gives "CORP\Bob
          // Smith"; an empty domain gives a leading backslash.
          if (EgMainAgent.isShowFullName) {
            if ((tokens.size() >= 5)) {
              String machineNameFromWindows = (String) tokens.get(4);
              if ((machineNameFromWindows != null) && (machineNameFromWindows.trim().length() > 0)
                  && !machineNameFromWindows.trim().equalsIgnoreCase("-")) {
                user = domainName + "\\" + machineNameFromWindows.trim();
              }
            }
          }
          if (EgMainAgent.isShowUsernameInLowercase) {
            user = user.toLowerCase();
          }
          // There is no duplicate check, so one user in two sessions appears twice.
          users.add(user);
        }
      }
    } else if (vmg.isOperatingSystem(1)) {
      for (int i = 0; i < size; i++) {
        String strLine = (String) testLines.get(i);
        if (strLine != null) {
          strLine = strLine.trim();
          String lowerStr = strLine.toLowerCase();
          if (lowerStr.equalsIgnoreCase("done") || (lowerStr.indexOf("error:") >= 0)) {
            continue;
          }
          // Since lowerStr is already lowercase, any line containing "unknown", "[error]" or "use
          // service" anywhere is skipped, whatever its case.
          if (lowerStr.equalsIgnoreCase("(unknown)") || lowerStr.equalsIgnoreCase("unknown")
              || (lowerStr.toLowerCase().indexOf("unknown") >= 0) || (lowerStr.toLowerCase().indexOf("[error]") >= 0)
              || (lowerStr.toLowerCase().indexOf("use service") >= 0)) {
            continue;
          }
          // Every whitespace token counts as a user. For example, "root alice root" adds three
          // entries, including the duplicate root.
          StringTokenizer st = new StringTokenizer(strLine);
          int cTokens = st.countTokens();
          if (cTokens > 0) {
            while (st.hasMoreTokens()) {
              if (EgMainAgent.isShowUsernameInLowercase) {
                String tmp = st.nextToken().toLowerCase();
                users.add(tmp);
              } else {
                users.add(st.nextToken());
              }
            }
            userInfoArr.add(strLine);
          }
        }
      }
    }

    if (timedout) {
      // store the previous entries done by the guest, since reading is time out
    } else {
      htUsers.put(vmName, users);
      htUserInfo.put(vmName, userInfoArr);

      if (VmConstants.isDebugEnabled()) {
        System.out.println("the htUsers =============>" + htUsers + " for vmname ->" + vmName);
        System.out.println("the htUserInfo =============>" + htUserInfo + " for vmname ->" + vmName);
      }

    }

    return true;
  }

  /**
   * Returns the internal table itself, keyed by VM name, so later parse calls change what callers
   * see.
   */
  public Hashtable getLoggedOnUsers() {
    return htUsers;
  }

  public Hashtable getUserInfos() {
    return htUserInfo;
  }

  /**
   * Splits on the literal delimiter string and keeps empty fields, giving one more token than
   * there are delimiter occurrences. For example, "a#*##*#b" gives ["a", "", "b"], and a trailing
   * delimiter adds a final "". Null or empty input returns null.
   */
  public ArrayList myTokenizer(String line, String delim) {
    if ((line == null) || (line.length() == 0)) {
      return null;
    }
    ArrayList tokens = new ArrayList();
    String newDelim = delim;
    String strLine = line;
    String tmpToken = null;
    int pos = 0;
    int delimPos = strLine.indexOf(newDelim);
    int delimLen = newDelim.length();
    while (delimPos >= 0) {
      tokens.add(strLine.substring(pos, delimPos));
      pos = delimPos + delimLen;
      delimPos = strLine.indexOf(newDelim, pos);
    }
    tokens.add(strLine.substring(pos));
    return tokens;
  }

  /**
   * Ignores its input and always reports success.
   */
  public boolean putErr(ArrayList input, Hashtable params) {
    return true;
  }

  public static void main(String args[]) {
  }
}
