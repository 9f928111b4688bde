package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

/**
 * The agent's nick name(s), kept in agent/config/eg_nick.ini as [NICKNAME] Nick=; several nicks
 * are joined by the install's ip separator.
 */
public class EgNick {
    private String nickFile;

    public EgNick() {
        this(null);
    }

    // nickFile: the ini file to use; null for the install's eg_nick.ini
    public EgNick(String nickFile) {
        if (nickFile == null) {
            nickFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
        }
        this.nickFile = nickFile;
    }

    public String getNick() {
        String nick = new IniFile(nickFile).getValue("NICKNAME", "Nick");
        return nick == null ? "" : nick.trim();
    }

    // replace: true sets the nick even when one is already there
    public void setNick(String nick, boolean replace) {
        IniFile ini = new IniFile(nickFile, true);
        String old = ini.getValue("NICKNAME", "Nick");
        if (!replace && old != null && old.trim().length() > 0) {
            return;
        }
        ini.setValue("NICKNAME", "Nick", nick);
        ini.saveFile();
    }
}
