/*
 * Polls an ABAP system log through SOAP operations and counts its entries per category and per
 * measure, keeping the counted lines as detail lists. computeMeasures calls collectDataFromSyslog.
 * That method resets the detail tables through freeTest, finds the syslog file with getLogList,
 * reads the entries of the last measure period with ReadLogFile, and splits the response with
 * parseXMLNew. Each entry's area and sub-ID select a row of the static message table. The row's
 * class letter, severity, alert code and category code drive filtering and the counts that
 * addToMeasureHash records. Constructor parameters add custom substring patterns, an alerts-only
 * switch and a severity cut-off.
 */
package unnamed;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Declares the fields, constants and static lookup tables used for ABAP
 * syslog monitoring.
 */
public class AsAbapSyslgSapControl extends SapControlBase
{

    /**
     * Keys are a two-character area, an underscore and the sub-ID, built the same way
     * collectDataFromSyslog builds them from each log entry, so an entry whose area field is "AB1"
     * looks up "AB_1". Each value is a bracketed, comma-separated string. Collection reads
     * position 0 as the class letter, 2 as a numeric severity, 3 as a key of
     * alertCategoryHashtable and 4 as a key of tSL4TDataHashtable. The table is static, filled
     * once at class load and shared by every instance.
     */
    private static final Hashtable tSL1DDataHashtable = new Hashtable();

    /**
     * Maps a two-letter category code to its description. The descriptions, not the codes, become
     * the keys of the per-cycle result table and of every detail table, so renaming a description
     * renames the reported category. "Database" is also compared by name when the DBCRITICAL value
     * is finalised after counting.
     */
    private static final Hashtable tSL4TDataHashtable = new Hashtable();

    /**
     * Maps the alert code from the fourth field of a message-table entry to the text written into
     * each detail line. A code that is missing here makes the lookup return null, and string
     * concatenation then writes the word null into that column.
     */
    private static final Hashtable alertCategoryHashtable = new Hashtable();
    static {
        // RA and YA, the two codes with alert, are the only ones the alerts-only filter keeps in a
        // line's default category. GR, RE, WH and YE lines are counted there only when
        // showAlertsOnly is off.
        alertCategoryHashtable.put("GR","Green");
        alertCategoryHashtable.put("RA","Red with alert");
        alertCategoryHashtable.put("RE","Red without alert");
        alertCategoryHashtable.put("WH","white (no assessment)");
        alertCategoryHashtable.put("YA","Yellow with alert");
        alertCategoryHashtable.put("YE","Yellow without alert");
    }

    /**
     * Keyed by the upper-cased first character of an entry's process field: for "D12" the key is
     * "D" and the type is "Dialog". A character missing here leaves the type null, and the message
     * then gets no process prefix at all. The type name also decides which prefix form the message
     * gets in collectDataFromSyslog.
     */
    private static final Hashtable workProcessTypeHashtable = new Hashtable();
    static {
        workProcessTypeHashtable.put("D","Dialog");
        workProcessTypeHashtable.put("R","Gateway");
        workProcessTypeHashtable.put("S","Spool");
        workProcessTypeHashtable.put("B","Batch");
        // Enqueue server, Message server and Gateway (R) messages get a prefix without the process
        // number, as does the name Dispatcher. Every other type found here gets its number in the
        // prefix, such as "Spool process 4:".
        workProcessTypeHashtable.put("E","Enqueue server");
        workProcessTypeHashtable.put("M","Message server");
        workProcessTypeHashtable.put("W","Work");
        workProcessTypeHashtable.put("U","Update");
        workProcessTypeHashtable.put("V","Update2");
        workProcessTypeHashtable.put("I","ICM");
    }

    /** Attribute names of an alert. */
    public final static ArrayList fieldNamesList = new ArrayList();
    static {
        // The position of each name matches the int constants AREA through MONKAT declared below,
        // so AREA is index 0 and MONKAT is index 6. Adding or reordering names here shifts those
        // positions, and the constants would then name the wrong entries.
        fieldNamesList.add("AREA");
        fieldNamesList.add("SUBID");
        fieldNamesList.add("CLASID");
        fieldNamesList.add("SUBCLASID");
        fieldNamesList.add("SEVERITY");
        fieldNamesList.add("MONBEW");
        fieldNamesList.add("MONKAT");
    }

    static {
        // Eleven categories. collectDataFromSyslog seeds one zeroed measure list for each
        // description, plus one for "All" and one for each custom pattern name, so with no custom
        // patterns a cycle reports twelve keys.
        tSL4TDataHashtable.put("AW","Application");
        tSL4TDataHashtable.put("BI","Batch Input");
        tSL4TDataHashtable.put("BP","Background processing");
        tSL4TDataHashtable.put("BS","SAP Basis System");
        tSL4TDataHashtable.put("BV","Operation trace");
        tSL4TDataHashtable.put("DB","Database");
        tSL4TDataHashtable.put("KM","Problem notification");
        tSL4TDataHashtable.put("KO","Communications data");
        tSL4TDataHashtable.put("SD","Spool / print");
        tSL4TDataHashtable.put("SH","Security");
        tSL4TDataHashtable.put("TP","Transport");
    }

    static {
        // Example A0_1, "[T, 0, 50, RA, BS]". Class T counts the entry as a transaction, and
        // severity 50 is compared with the cut-off. RA becomes "Red with alert" in the detail line
        // and passes the alerts-only filter. BS files the count under "SAP Basis System". All
        // entries follow this layout, and the values are used exactly as written after spaces are
        // removed.
        tSL1DDataHashtable.put("A0_0","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("A0_1","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_2","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_3","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_4","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("A0_5","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_6","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_7","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A0_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A1_0","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("A1_1","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A1_2","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("A1_3","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("A1_4","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("A1_5","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A1_6","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A1_7","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("A1_8","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A1_9","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("A2_0","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("A2_1","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("A2_2","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("A2_3","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("A2_4","[S, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("A2_5","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("A2_6","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("A2_7","[S, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("A2_8","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("A2_9","[S, 0, 100, YA, BV]");
        tSL1DDataHashtable.put("A3_0","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("A3_1","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("A3_3","[S, 0, 0, RE, BV]");
        tSL1DDataHashtable.put("A3_4","[S, 0, 0, YE, BV]");
        tSL1DDataHashtable.put("A3_5","[, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("A3_6","[, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("AB_0","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AB_2","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AB_3","[X, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_4","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_6","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("AB_8","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("AB_9","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("AB_D","[S, 0, 0, WH, BS]");
        // AC_0, "[T, 0, 2, GR, SD]", is counted as a transaction of "Spool / print". It is kept
        // out of that category and All once severityCutOff is 3 or more, since 2 < 3, and also
        // whenever alerts-only is on, since GR is not RA or YA. A matching custom pattern still
        // counts the line because those filters guard only the default category.
        tSL1DDataHashtable.put("AC_0","[T, 0, 2, GR, SD]");
        tSL1DDataHashtable.put("AC_1","[, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("AD_0","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_1","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_2","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_3","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_4","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_5","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AD_6","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("AL_1","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("AS_0","[S, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("AS_1","[W, 0, 50, YE, KO]");
        tSL1DDataHashtable.put("AS_2","[T, 0, 50, RE, KO]");
        tSL1DDataHashtable.put("AS_3","[S, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("AS_4","[W, 0, 50, YE, KO]");
        tSL1DDataHashtable.put("AS_5","[T, 0, 50, RE, KO]");
        tSL1DDataHashtable.put("AS_6","[S, 0, 50, WH, KO]");
        // Class X matches none of the letters T, W or K. Such an entry is counted only when its
        // message text holds RUN-TIME ERROR, RUNTIME ERROR, MEMORY, ERROR or the SQL reconnect
        // pair; otherwise it adds to numNotAdded and appears in no detail table.
        tSL1DDataHashtable.put("AU_0","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_1","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_2","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_3","[X, 4, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_4","[X, 4, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_5","[X, 16, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_6","[X, 16, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_7","[X, 32, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_8","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_9","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_A","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_B","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_C","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_D","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_E","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_F","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_G","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_H","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_I","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_J","[X, 64, 9, RA, SH]");
        tSL1DDataHashtable.put("AU_K","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_L","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_M","[X, 2, 9, RA, SH]");
        tSL1DDataHashtable.put("AU_N","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_O","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_P","[X, 4, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_Q","[X, 4, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_R","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_S","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_T","[X, 32, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_U","[X, 32, 9, RE, SH]");
        tSL1DDataHashtable.put("AU_V","[X, 1, 9, RE, TP]");
        tSL1DDataHashtable.put("AU_W","[X, 8, 2, GR, SH]");
        tSL1DDataHashtable.put("AU_X","[X, 8, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_Y","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("AU_Z","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("AV_1","[K, 0, 2, WH, SH]");
        tSL1DDataHashtable.put("AV_2","[K, 0, 2, RA, SH]");
        tSL1DDataHashtable.put("AV_3","[K, 0, 2, YA, SH]");
        tSL1DDataHashtable.put("AV_4","[K, 0, 50, RE, SH]");
        tSL1DDataHashtable.put("AV_5","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("AV_6","[K, 0, 50, WH, SH]");
        tSL1DDataHashtable.put("AV_7","[K, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("AV_8","[K, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("AV_9","[K, 0, 40, YA, SH]");
        tSL1DDataHashtable.put("AV_A","[K, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("AV_Z","[W, 0, 0, RE, SH]");
        tSL1DDataHashtable.put("AW_1","[X, 0, 50, RA, AW]");
        // Class K counts this entry under AS problems (index 3) of "Database". Database is one of
        // the two keys that keep their DBCRITICAL count after the loop. A message containing both
        // SQL ERROR and WORK PROCESS IN RECONNECT STATUS therefore raises index 7 there, and the
        // value survives.
        tSL1DDataHashtable.put("B6_3","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_6","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_7","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_8","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_9","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_A","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("B6_B","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("B6_C","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BA_0","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BA_1","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BA_2","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BA_3","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BA_4","[S, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("BB_0","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BB_1","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BB_2","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("BB_3","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BB_4","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BB_5","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BB_6","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BB_7","[K, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BB_8","[S, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("BB_9","[S, 0, 100, YA, BV]");
        tSL1DDataHashtable.put("BB_A","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BB_B","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("BB_C","[K, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BB_D","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BB_E","[S, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("BB_F","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("BB_G","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BB_H","[K, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BD_0","[X, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("BD_1","[X, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("BG_0","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("BG_1","[X, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BG_2","[X, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BG_3","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BG_4","[X, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BG_5","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BG_6","[K, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("BG_7","[X, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("BG_8","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("BI_0","[X, 0, 50, YE, AW]");
        tSL1DDataHashtable.put("BI_1","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("BS_0","[K, 0, 80, YA, BS]");
        tSL1DDataHashtable.put("BS_1","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BS_2","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BS_3","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BS_4","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("BS_5","[K, 0, 80, YA, BS]");
        tSL1DDataHashtable.put("BS_6","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("BU_0","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("BU_1","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("BU_2","[X, 32, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_3","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("BU_4","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_5","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_6","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_7","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_8","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_9","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_A","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_B","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_C","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_D","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_E","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_F","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_G","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("BU_H","[X, 1, 5, YA, SH]");
        tSL1DDataHashtable.put("BU_I","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_J","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_K","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_L","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_M","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_N","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_O","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_P","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_Q","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_R","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("BU_S","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_T","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_U","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_V","[X, 32, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_W","[X, 32, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_X","[X, 4, 5, YE, SH]");
        tSL1DDataHashtable.put("BU_Y","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("BU_Z","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("BV_0","[K, 0, 100, RA, DB]");
        // With severity 250, this entry leaves its default category only when the cut-off is 251
        // or more. The comparison is strict: severityValue < severityCutoff, so a cut-off of
        // exactly 250 keeps it.
        tSL1DDataHashtable.put("BV_1","[K, 0, 250, RA, DB]");
        tSL1DDataHashtable.put("BV_2","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BV_3","[S, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BV_4","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BV_5","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BV_6","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BX_A","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BX_B","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BX_C","[K, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BX_D","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BX_E","[K, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BX_F","[S, 0, 50, GR, BV]");
        tSL1DDataHashtable.put("BX_G","[K, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("BY_0","[X, 0, 50, WH, DB]");
        tSL1DDataHashtable.put("BY_1","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_2","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_3","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_4","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_5","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_6","[K, 0, 50, RA, DB]");
        tSL1DDataHashtable.put("BY_7","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_8","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_9","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_A","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_B","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_C","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_D","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_E","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_F","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_G","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_H","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_I","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_J","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_K","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_L","[K, 0, 250, RA, DB]");
        tSL1DDataHashtable.put("BY_M","[S, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BY_N","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_O","[S, 0, 100, YA, DB]");
        tSL1DDataHashtable.put("BY_P","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_Q","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_R","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_S","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_T","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BY_U","[K, 0, 250, RA, DB]");
        tSL1DDataHashtable.put("BY_V","[K, 0, 250, RA, DB]");
        tSL1DDataHashtable.put("BY_W","[X, 0, 50, WH, DB]");
        tSL1DDataHashtable.put("BY_X","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BY_Y","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("BY_Z","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_0","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_1","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_2","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_3","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_4","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_5","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_6","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_7","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_8","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_9","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_A","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_B","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_C","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_D","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_E","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_F","[W, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_G","[W, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_H","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_I","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_J","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_K","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_L","[K, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("BZ_M","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_N","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_O","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_P","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_Q","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_R","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_S","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_T","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_U","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("BZ_V","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_W","[K, 0, 250, RA, DB]");
        tSL1DDataHashtable.put("BZ_X","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_Y","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("BZ_Z","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("C0_0","[S, 0, 0, , ]");
        tSL1DDataHashtable.put("C0_1","[S, 0, 0, , ]");
        tSL1DDataHashtable.put("C0_2","[S, 0, 0, , ]");
        tSL1DDataHashtable.put("C4_0","[W, 0, 51, YA, BS]");
        tSL1DDataHashtable.put("C4_1","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("CA_1","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("CA_2","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("CC_1","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("CF_1","[X, 0, 0, , ]");
        tSL1DDataHashtable.put("CP_0","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("CP_1","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("CP_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("CP_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("CP_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("CP_5","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("CP_6","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("CP_7","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("CP_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("CP_9","[K, 0, 2, YE, BS]");
        tSL1DDataHashtable.put("CP_A","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("CP_B","[K, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("CP_C","[K, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("CP_D","[K, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("CP_E","[K, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("CP_F","[K, 0, 50, RE, SD]");
        tSL1DDataHashtable.put("CP_G","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_H","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_I","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("CP_J","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("CP_K","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("CP_L","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_M","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_N","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_O","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_P","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_Q","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_R","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_S","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("CP_T","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("CP_U","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_V","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_W","[T, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_X","[T, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CP_Y","[K, 0, 50, YE, TP]");
        tSL1DDataHashtable.put("CQ_0","[W, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("CQ_1","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CQ_2","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CQ_3","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CQ_4","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("CQ_5","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("CQ_6","[T, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_7","[T, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_8","[T, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_9","[T, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_A","[T, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_B","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_C","[K, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("CQ_D","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_E","[K, 0, 0, GR, BS]");
        tSL1DDataHashtable.put("CQ_F","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_H","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_I","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("CQ_J","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_K","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_L","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_M","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_N","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_O","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_P","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_Q","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_R","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CQ_S","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("CR_0","[X, 0, 0, GR, BS]");
        tSL1DDataHashtable.put("CS_1","[X, 0, 50, WH, SH]");
        tSL1DDataHashtable.put("CU_0","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_1","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_2","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_3","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_4","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_5","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_6","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_7","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_8","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("CU_9","[X, 2, 2, GR, SH]");
        tSL1DDataHashtable.put("CU_A","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_B","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_C","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_D","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_E","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_F","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_G","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_H","[X, 2, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_I","[X, 4, 2, GR, SH]");
        tSL1DDataHashtable.put("CU_J","[X, 4, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_K","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_L","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_M","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_N","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_O","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_P","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_Q","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_R","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("CU_S","[X, 1, 5, YE, AW]");
        tSL1DDataHashtable.put("CU_T","[X, 1, 5, YE, AW]");
        tSL1DDataHashtable.put("CU_U","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("CU_V","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("CU_W","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("CU_X","[X, 1, 2, GR, ]");
        tSL1DDataHashtable.put("CU_Y","[X, 1, 2, GR, ]");
        tSL1DDataHashtable.put("CU_Z","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("D0_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("D0_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("D0_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("D0_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("D0_5","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("D0_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("D1_2","[K, 0, 50, RA, BI]");
        tSL1DDataHashtable.put("D1_3","[K, 0, 50, GR, BI]");
        tSL1DDataHashtable.put("D1_4","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D1_5","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D1_7","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D1_9","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_0","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_1","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_2","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_3","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_4","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_5","[K, 0, 50, WH, BI]");
        tSL1DDataHashtable.put("D2_6","[K, 0, 50, RA, BI]");
        tSL1DDataHashtable.put("D2_7","[K, 0, 50, RA, BI]");
        tSL1DDataHashtable.put("D2_8","[K, 0, 50, RA, BI]");
        tSL1DDataHashtable.put("D3_0","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_1","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_2","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_3","[X, 0, 2, RA, TP]");
        tSL1DDataHashtable.put("D3_4","[X, 0, 50, RA, DB]");
        tSL1DDataHashtable.put("D3_5","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_6","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_7","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_8","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_9","[X, 0, 2, RA, DB]");
        tSL1DDataHashtable.put("D3_A","[X, 0, 50, YA, DB]");
        tSL1DDataHashtable.put("D3_B","[X, 0, 50, RA, DB]");
        tSL1DDataHashtable.put("D3_C","[X, 0, 50, YA, DB]");
        tSL1DDataHashtable.put("D3_D","[X, 0, 50, YA, DB]");
        tSL1DDataHashtable.put("D3_E","[X, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("D3_F","[X, 0, 50, YA, DB]");
        tSL1DDataHashtable.put("D3_H","[X, 0, 50, YA, TP]");
        tSL1DDataHashtable.put("D3_I","[X, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("D3_J","[X, 0, 50, YA, ]");
        tSL1DDataHashtable.put("D3_S","[X, 0, 50, GR, DB]");
        tSL1DDataHashtable.put("D4_0","[X, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("D4_1","[W, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("D4_2","[W, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("D4_3","[S, 0, 50, WH, DB]");
        tSL1DDataHashtable.put("D4_4","[K, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("D4_5","[S, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("D4_6","[S, 0, 50, WH, DB]");
        tSL1DDataHashtable.put("D5_1","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("D5_2","[K, 0, 6, YA, BS]");
        tSL1DDataHashtable.put("D6_0","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("D6_1","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("D6_2","[K, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("D6_3","[K, 0, 50, RE, DB]");
        tSL1DDataHashtable.put("DA_1","[S, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("DC_L","[K, 0, 0, RE, SH]");
        tSL1DDataHashtable.put("DD_1","[K, 0, 9, RA, BS]");
        tSL1DDataHashtable.put("DD_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("DD_3","[K, 0, 2, YE, BS]");
        tSL1DDataHashtable.put("DG_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("DU_0","[X, 2, 9, RA, SH]");
        tSL1DDataHashtable.put("DU_1","[X, 128, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_2","[X, 128, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_3","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_4","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_5","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_6","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_7","[X, 128, 9, RA, SH]");
        tSL1DDataHashtable.put("DU_8","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_9","[X, 4, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_A","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_B","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_C","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_D","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("DU_E","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_F","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_G","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_H","[X, 32, 5, YA, SH]");
        tSL1DDataHashtable.put("DU_I","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_J","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_K","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_L","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_M","[X, 1, 5, YA, SH]");
        tSL1DDataHashtable.put("DU_N","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("DU_O","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_P","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_Q","[X, 1, 9, RA, SH]");
        tSL1DDataHashtable.put("DU_R","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_S","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_T","[X, 128, 9, RE, SH]");
        tSL1DDataHashtable.put("DU_U","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_V","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_X","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_Y","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("DU_Z","[X, 1, 2, GR, SH]");
        // Class S entries such as this one are not counted by letter. A line from "Operation
        // trace" with severity 9 therefore reaches the measures only through the keyword tests on
        // its message text or through custom patterns.
        tSL1DDataHashtable.put("E0_0","[S, 0, 9, GR, BV]");
        tSL1DDataHashtable.put("E0_1","[S, 0, 9, GR, BV]");
        tSL1DDataHashtable.put("E0_2","[S, 0, 9, GR, BV]");
        tSL1DDataHashtable.put("E0_3","[K, 0, 9, RA, BV]");
        tSL1DDataHashtable.put("E0_5","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("E0_6","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("E0_7","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("E0_9","[X, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("E0_A","[X, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("E0_B","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("E0_C","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("E0_D","[X, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("E0_E","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("E0_F","[S, 0, 0, GR, BV]");
        tSL1DDataHashtable.put("E0_G","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("E1_0","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("E1_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("E1_2","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("E1_3","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("E1_4","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("E1_5","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("E1_6","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("EA_0","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_1","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_2","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_3","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_4","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_5","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_6","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_7","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_8","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_9","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_A","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_B","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_C","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EA_D","[, 0, 7, RA, BP]");
        tSL1DDataHashtable.put("EA_J","[W, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EA_K","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_L","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_M","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_N","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_O","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_P","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_Q","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_R","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_S","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_T","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_U","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EA_V","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_W","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_X","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_Y","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EA_Z","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EB_0","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_1","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_2","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_3","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_4","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_5","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_6","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_7","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_8","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_9","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_A","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_B","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_C","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_D","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_E","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_F","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EB_G","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_H","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_I","[T, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EB_J","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_K","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_L","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_M","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_N","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_O","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_P","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_Q","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_R","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_S","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_T","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_U","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_V","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_W","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_X","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_Y","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EB_Z","[X, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_0","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_1","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_2","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_3","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_4","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_5","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_6","[X, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_7","[X, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_8","[X, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_9","[X, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_A","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_B","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_C","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_D","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_E","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_F","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EC_G","[X, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_H","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_I","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_J","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_K","[K, 0, 9, YA, BP]");
        tSL1DDataHashtable.put("EC_L","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_M","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_N","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_O","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EC_P","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_Q","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_R","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_S","[S, 0, 9, GR, BP]");
        tSL1DDataHashtable.put("EC_T","[S, 0, 9, GR, BP]");
        tSL1DDataHashtable.put("EC_U","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_V","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_W","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_X","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_Y","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EC_Z","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_0","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("ED_1","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_2","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_3","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_4","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_5","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_6","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_7","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_8","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_9","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_A","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_B","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_C","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("ED_D","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_E","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_F","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_G","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_H","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_I","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_J","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_K","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_L","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_M","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_N","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_O","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_P","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("ED_Q","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_R","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_S","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_T","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_U","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_V","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_W","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_X","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("ED_Y","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("ED_Z","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EE_0","[X, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EE_1","[K, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EE_2","[K, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EE_3","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EE_4","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EE_5","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EE_6","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EE_A","[S, 0, 9, GR, BV]");
        tSL1DDataHashtable.put("EF_0","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_1","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_2","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EF_3","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_4","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_5","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_6","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_7","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_8","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_9","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_A","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_B","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_C","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_D","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_E","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_F","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_G","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_H","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_I","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_J","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_K","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EF_L","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_M","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_N","[S, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EF_O","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_P","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_Q","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_R","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_S","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_T","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_U","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_V","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_W","[K, 0, 50, YE, BP]");
        tSL1DDataHashtable.put("EF_X","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_Y","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EF_Z","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EG_0","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_1","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EG_2","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_3","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_4","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_5","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_6","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_7","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("EG_8","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_9","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_A","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_B","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_C","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EG_D","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_E","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_F","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_G","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_H","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_I","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_J","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EG_K","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_L","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_M","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_N","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_O","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_P","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_Q","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_R","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_S","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_T","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_U","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_V","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_W","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_X","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_Y","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("EG_Z","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("EH_0","[X, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_1","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_2","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_3","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_4","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_5","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_6","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_7","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_8","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_9","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_A","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_B","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_C","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_D","[S, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("EH_E","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_F","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_G","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_H","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_I","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_J","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_K","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_L","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_M","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_N","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_O","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("EH_P","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EH_Q","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EH_R","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EH_S","[S, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EH_T","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EH_U","[K, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EH_V","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EH_W","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EI_0","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_1","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_2","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_3","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_4","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_5","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_6","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_7","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_8","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_9","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_A","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_B","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EI_C","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_D","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_E","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_F","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_G","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_H","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_I","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_J","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_K","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_L","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_M","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_N","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_O","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_P","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_Q","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EI_R","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_S","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_T","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_U","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_V","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_W","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_X","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_Y","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EI_Z","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_0","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_1","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_2","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_3","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_4","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EJ_5","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_6","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_7","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_8","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_9","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_A","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_B","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_C","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_D","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EJ_E","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_F","[K, 0, 2, WH, SD]");
        tSL1DDataHashtable.put("EJ_G","[K, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EJ_H","[K, 0, 50, GR, BP]");
        tSL1DDataHashtable.put("EJ_I","[S, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EJ_K","[T, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_0","[K, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_1","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_2","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_3","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_4","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_5","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_6","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_7","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_8","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_9","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_A","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_B","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_C","[S, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("EK_D","[S, 0, 50, YE, BP]");
        tSL1DDataHashtable.put("EK_F","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_G","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("EK_H","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_I","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_J","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_K","[S, 0, 50, RE, BP]");
        tSL1DDataHashtable.put("EK_L","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("EK_M","[S, 0, 50, YE, BP]");
        tSL1DDataHashtable.put("EK_N","[S, 0, 50, RE, BP]");
        tSL1DDataHashtable.put("EM_0","[K, 0, 0, WH, BP]");
        tSL1DDataHashtable.put("EM_E","[T, 0, 50, RE, BP]");
        tSL1DDataHashtable.put("EM_F","[T, 0, 50, RE, BP]");
        tSL1DDataHashtable.put("EU_0","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_1","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_2","[X, 64, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_3","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_4","[X, 1, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_5","[X, 64, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_A","[X, 4, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_B","[X, 1, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_C","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_D","[X, 2, 9, RE, SH]");
        tSL1DDataHashtable.put("EU_E","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_F","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_G","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("EU_H","[X, 32, 2, GR, SH]");
        tSL1DDataHashtable.put("F0_0","[S, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_1","[S, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_2","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_3","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_4","[S, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_5","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_6","[S, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_7","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F0_8","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F0_9","[S, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F1_0","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F1_1","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F1_2","[K, 0, 50, YE, SD]");
        tSL1DDataHashtable.put("F1_3","[K, 0, 50, YE, SD]");
        tSL1DDataHashtable.put("F1_4","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F1_A","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F1_B","[W, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_0","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F2_1","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F2_2","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F2_3","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_4","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F2_5","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_6","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F2_8","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F2_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F2_A","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_B","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_C","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_D","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_E","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_F","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_G","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_H","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_I","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_J","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_K","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F2_L","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_M","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_N","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F2_P","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_Q","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_R","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_S","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_T","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_U","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_V","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_W","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_X","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_Y","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F2_Z","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F3_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_5","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_8","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_A","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_B","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_C","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_D","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_E","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_F","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_G","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_H","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_I","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_J","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_K","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_L","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_M","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_N","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F3_O","[K, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("F3_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_Q","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_R","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_T","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F3_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_V","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_W","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F3_X","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F3_Y","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F3_Z","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_0","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F4_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_5","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_8","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_A","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_B","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_C","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_D","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_E","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_F","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_G","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_H","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_M","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_N","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_Q","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_T","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_V","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_W","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_X","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_Y","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F4_Z","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_2","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F5_3","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F5_4","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_5","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_6","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F5_7","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_8","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_9","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_A","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F5_B","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F5_C","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F5_D","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_E","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F5_F","[K, 0, 9, WH, SD]");
        tSL1DDataHashtable.put("F5_G","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F5_H","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_M","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F5_N","[S, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_O","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_P","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_Q","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F5_R","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_T","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_U","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F5_V","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_W","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_X","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_Y","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F5_Z","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_2","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_3","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_5","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_6","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_7","[S, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F6_8","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_A","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_B","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F6_C","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_D","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_E","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F6_F","[W, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F6_G","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F6_H","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_K","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F6_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_M","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F6_N","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F6_O","[T, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F6_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_Q","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F6_R","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F6_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_T","[T, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_U","[T, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F6_V","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("F7_0","[K, 0, 9, YA, SD]");
        tSL1DDataHashtable.put("F7_1","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F7_2","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_3","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_4","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_5","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_6","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_7","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F7_8","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_9","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_A","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_B","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_C","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_D","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_E","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_F","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_G","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_H","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_J","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F7_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_M","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_N","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_O","[K, 0, 9, YE, SD]");
        tSL1DDataHashtable.put("F7_P","[K, 0, 9, GR, SD]");
        tSL1DDataHashtable.put("F7_Q","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_R","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F7_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_T","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_V","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F7_W","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F7_X","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F7_Y","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("F7_Z","[K, 0, 9, RE, SD]");
        tSL1DDataHashtable.put("F8_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_5","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("F8_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_8","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_A","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_B","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_C","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_D","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_E","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_F","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_G","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_H","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F8_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_M","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_N","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_Q","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_R","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_T","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("F8_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_V","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_W","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_X","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_Y","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F8_Z","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F9_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F9_1","[T, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F9_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F9_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("F9_4","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FA_0","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FA_1","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FA_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_5","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_8","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("FA_9","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("FA_A","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_B","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_C","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_D","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_E","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_F","[X, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_G","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_H","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_L","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_M","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_N","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_O","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_Q","[K, 0, 50, GR, SD]");
        tSL1DDataHashtable.put("FA_S","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_T","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_V","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FA_W","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_X","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_Y","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FA_Z","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_5","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_8","[K, 0, 9, YA, SD]");
        tSL1DDataHashtable.put("FB_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_A","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_B","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_C","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_D","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_E","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_F","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_G","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_H","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_I","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_J","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_K","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_L","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FB_M","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FB_N","[W, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("FB_O","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_P","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_Q","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_R","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_S","[K, 0, 9, RA, SD]");
        tSL1DDataHashtable.put("FB_T","[W, 0, 50, YA, SD]");
        tSL1DDataHashtable.put("FB_U","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FB_V","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("FC_0","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("FC_1","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_2","[K, 0, 50, YE, DB]");
        tSL1DDataHashtable.put("FC_A","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_B","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("FC_C","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("FC_D","[K, 0, 100, RA, BS]");
        tSL1DDataHashtable.put("FC_E","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_F","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_G","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_H","[K, 0, 100, RA, DB]");
        tSL1DDataHashtable.put("FC_I","[S, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_J","[K, 0, 100, YA, BS]");
        tSL1DDataHashtable.put("FC_K","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("FC_L","[W, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("FD_0","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_1","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_2","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_3","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_4","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_5","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_6","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_7","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_8","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_9","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_A","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FD_B","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FE_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("FE_F","[T, 0, 50, GR, AW]");
        tSL1DDataHashtable.put("FF_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("FF_E","[T, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FF_F","[K, 0, 50, RA, SD]");
        tSL1DDataHashtable.put("FP_0","[X, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("FP_1","[X, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("FU_1","[X, 128, 2, GR, SH]");
        tSL1DDataHashtable.put("FU_2","[X, 1, 5, YE, SH]");
        tSL1DDataHashtable.put("GC_0","[X, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("GC_1","[T, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("GC_2","[S, 0, 9, YA, BV]");
        tSL1DDataHashtable.put("GC_3","[S, 0, 9, YA, BV]");
        tSL1DDataHashtable.put("GC_4","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("GE_0","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("GE_1","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_9","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_C","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_D","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_G","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_H","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_I","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_J","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_K","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_L","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_M","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_N","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_O","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_P","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_Q","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_R","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_S","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_T","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_U","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_V","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_W","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_X","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GE_Y","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("GE_Z","[K, 0, 0, GR, BS]");
        tSL1DDataHashtable.put("GH_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GH_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_3","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_4","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_5","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_6","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GH_A","[K, 0, 2, GR, BS]");
        tSL1DDataHashtable.put("GH_Z","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GI_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_3","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_4","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_5","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GI_6","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GI_7","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GJ_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GJ_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GJ_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("GK_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GK_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("GZ_0","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("GZ_Z","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("H0_1","[T, 0, 50, RE, AW]");
        tSL1DDataHashtable.put("H0_2","[T, 0, 50, RE, AW]");
        tSL1DDataHashtable.put("H1_1","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("H2_1","[K, 0, 7, RA, BS]");
        tSL1DDataHashtable.put("IC_0","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_1","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_2","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_3","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_4","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_5","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_6","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_7","[X, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("IC_8","[X, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("IC_9","[X, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("IC_A","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_B","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_C","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_D","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_F","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_G","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_H","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_I","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_J","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IC_K","[X, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IM_0","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("IM_1","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("IM_2","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("IM_3","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("IM_4","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("IM_5","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("IM_6","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("IM_7","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("IM_8","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("IM_9","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("IM_A","[S, 0, 0, YE, BS]");
        // Severity 1 is filtered by any cut-off of 2 or more, while RA passes the alerts-only
        // test. The two filters are checked independently, and either one keeps the line out of
        // its default category.
        tSL1DDataHashtable.put("IM_B","[S, 0, 1, RA, BS]");
        tSL1DDataHashtable.put("LC_0","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("LC_1","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("LC_2","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("LC_3","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("LC_4","[S, 0, 50, RA, BP]");
        tSL1DDataHashtable.put("LD_0","[S, 0, 50, YE, KO]");
        tSL1DDataHashtable.put("LQ_1","[W, 0, 50, RA, BS]");
        // Severity 0 is never below the default cut-off of 0, so this entry stays in its category
        // unless severityCutOff is set to 1 or more or alerts-only is on, since WH is not an alert
        // code.
        tSL1DDataHashtable.put("NK_1","[X, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("NK_2","[X, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("NK_3","[X, 0, 50, RA, BV]");
        tSL1DDataHashtable.put("NK_4","[X, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("NK_5","[X, 0, 3, RA, BV]");
        tSL1DDataHashtable.put("NK_9","[X, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("O0_1","[T, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("O0_2","[S, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("P0_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_2","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("P0_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_D","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_G","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_R","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_S","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("P0_T","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("PC_1","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("PC_2","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("PM_1","[W, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("PM_2","[W, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("PM_3","[W, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("PM_4","[W, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("Q0_0","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_1","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_2","[S, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("Q0_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_4","[K, 0, 9, RA, BS]");
        tSL1DDataHashtable.put("Q0_5","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_D","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("Q0_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_F","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("Q0_G","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_H","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_I","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_J","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_K","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_L","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_M","[K, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_N","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("Q0_O","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_P","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_Q","[S, 0, 9, WH, BV]");
        tSL1DDataHashtable.put("Q0_R","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_S","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("Q0_T","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_U","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("Q0_V","[W, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q0_W","[T, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_X","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_Y","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q0_Z","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_3","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_4","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_5","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_8","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("Q1_9","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_A","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_B","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("Q1_C","[K, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_D","[K, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q1_E","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q1_F","[, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("Q1_G","[K, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_H","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q1_I","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q1_J","[K, 0, 50, YE, TP]");
        tSL1DDataHashtable.put("Q1_K","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q1_L","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_M","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_N","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_O","[S, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("Q1_P","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q1_Q","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q1_R","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q1_S","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("Q1_T","[K, 0, 0, RE, BV]");
        tSL1DDataHashtable.put("Q1_U","[W, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("Q1_V","[K, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q1_W","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q1_X","[S, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("Q1_Y","[S, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("Q1_Z","[S, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("Q2_0","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_1","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_2","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_3","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_4","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_5","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_6","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_7","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_8","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_9","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_A","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_B","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_C","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_D","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_E","[T, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("Q2_F","[T, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("Q2_G","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_H","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_I","[T, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("Q2_J","[T, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q2_K","[T, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("Q2_L","[T, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q2_X","[T, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("Q3_0","[S, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("Q3_1","[S, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("Q3_2","[S, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("Q4_0","[W, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("Q4_1","[S, 0, 0, YE, BV]");
        tSL1DDataHashtable.put("Q4_2","[K, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("Q4_3","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("Q4_4","[W, 0, 0, GR, BS]");
        tSL1DDataHashtable.put("Q4_5","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q4_6","[S, 0, 0, RE, BV]");
        tSL1DDataHashtable.put("Q4_7","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("Q4_8","[S, 0, 0, YE, BV]");
        tSL1DDataHashtable.put("R0_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_2","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R0_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_4","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R0_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_A","[T, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_C","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_D","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_G","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_H","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_J","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_K","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_L","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_M","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_N","[W, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R0_O","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_P","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_Q","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_R","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_S","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_T","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_U","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_V","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_W","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_X","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_Y","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R0_Z","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_7","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R1_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_B","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R1_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_D","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_G","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_H","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_I","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_J","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_K","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R1_L","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R1_M","[W, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_N","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R1_O","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R1_P","[W, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R1_Q","[S, 0, 9, GR, SH]");
        tSL1DDataHashtable.put("R1_R","[S, 0, 2, WH, BV]");
        tSL1DDataHashtable.put("R1_S","[S, 0, 2, WH, BV]");
        tSL1DDataHashtable.put("R1_T","[W, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("R1_U","[W, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("R1_V","[W, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("R1_W","[S, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("R1_X","[W, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("R1_Y","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R2_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_A","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R2_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_C","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R2_D","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R2_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R2_G","[W, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("R2_H","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("R2_I","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("R3_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_2","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R3_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_4","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R3_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_D","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R3_G","[W, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("R4_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_2","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_4","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R4_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_7","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R4_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_9","[K, 0, 50, YA, BS]");
        tSL1DDataHashtable.put("R4_A","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_D","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R4_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_1","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R5_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_4","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_6","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_7","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_8","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_9","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_A","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R5_B","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_C","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_E","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R5_F","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R6_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R6_3","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_4","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R6_5","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_6","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R6_7","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("R6_8","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_9","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_A","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_B","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_C","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_D","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_E","[S, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("R6_F","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_G","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_H","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_I","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_J","[S, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_L","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("R6_M","[W, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("R6_N","[S, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("R6_Q","[S, 0, 50, WH, TP]");
        tSL1DDataHashtable.put("R6_R","[S, 0, 50, GR, TP]");
        tSL1DDataHashtable.put("R6_S","[W, 0, 50, YE, TP]");
        tSL1DDataHashtable.put("R6_T","[K, 0, 50, RE, TP]");
        tSL1DDataHashtable.put("RD_0","[K, 0, 50, RE, SH]");
        tSL1DDataHashtable.put("RD_1","[K, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("RD_2","[K, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("RD_3","[K, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("RD_4","[K, 0, 50, GR, SH]");
        tSL1DDataHashtable.put("RL_0","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("RL_1","[, 0, 0, WH, BS]");
        tSL1DDataHashtable.put("RL_2","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("RL_3","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("RO_Z","[S, 0, 2, RA, BS]");
        tSL1DDataHashtable.put("S0_0","[S, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("S0_1","[W, 0, 50, YA, KO]");
        tSL1DDataHashtable.put("S0_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_A","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_B","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_C","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_D","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_E","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_F","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_G","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_H","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_I","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S0_J","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_K","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S0_L","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_M","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_N","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_O","[W, 0, 50, YA, KO]");
        tSL1DDataHashtable.put("S0_P","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_Q","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S0_R","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S0_S","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S0_T","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S0_U","[S, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("S0_V","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("S1_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_A","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_B","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_C","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_D","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_E","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_F","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S1_G","[S, 0, 2, RE, SH]");
        tSL1DDataHashtable.put("S1_H","[S, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("S1_I","[S, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("S2_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_3","[K, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("S2_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S2_A","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_0","[S, 0, 9, GR, KO]");
        tSL1DDataHashtable.put("S3_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S3_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S4_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S5_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S6_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_4","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S7_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_A","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_B","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_C","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_D","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_E","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S7_F","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_A","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_B","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_C","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_D","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_E","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S8_F","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_2","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_6","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_7","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_8","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_9","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_A","[T, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_B","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_C","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_D","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_E","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_F","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_G","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_H","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_I","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_J","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_K","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_L","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_M","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_N","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_O","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_P","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_Q","[K, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("S9_R","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_S","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("S9_T","[S, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SA_0","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SA_1","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SA_2","[S, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("SA_3","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SA_4","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SA_5","[K, 0, 50, RA, KO]");
        tSL1DDataHashtable.put("SH_0","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_1","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_2","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_3","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_4","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_5","[S, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("SH_6","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("SH_7","[S, 0, 0, WH, BV]");
        tSL1DDataHashtable.put("SK_0","[T, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SK_1","[T, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SK_2","[T, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SK_3","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_4","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_5","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_6","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_7","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_8","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_9","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_A","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_B","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_C","[X, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SK_D","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_E","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_F","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_G","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_H","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_I","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SK_J","[X, 0, 50, WH, AW]");
        tSL1DDataHashtable.put("SL_0","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("SL_1","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("SL_2","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("SL_3","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("SL_4","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("SL_5","[K, 0, 50, GR, BS]");
        tSL1DDataHashtable.put("SL_6","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("SM_0","[X, 0, 50, YE, SH]");
        tSL1DDataHashtable.put("SM_1","[X, 0, 50, WH, SH]");
        tSL1DDataHashtable.put("SN_0","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_1","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_2","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_3","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_4","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_5","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_6","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_7","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SN_8","[K, 0, 0, YE, SH]");
        tSL1DDataHashtable.put("SO_1","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SO_2","[K, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("SO_3","[W, 0, 50, YA, AW]");
        tSL1DDataHashtable.put("SQ_1","[T, 0, 0, YE, AW]");
        tSL1DDataHashtable.put("SQ_2","[T, 0, 0, RE, AW]");
        tSL1DDataHashtable.put("SR_0","[K, 0, 50, WH, KO]");
        tSL1DDataHashtable.put("SR_1","[K, 0, 50, GR, KO]");
        tSL1DDataHashtable.put("SR_2","[K, 0, 50, YE, KO]");
        tSL1DDataHashtable.put("SR_3","[K, 0, 50, RE, KO]");
        tSL1DDataHashtable.put("ST_0","[K, 0, 50, RA, BS]");
        tSL1DDataHashtable.put("ST_1","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("ST_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("TE_0","[K, 0, 50, RA, DB]");
        tSL1DDataHashtable.put("TE_1","[K, 0, 50, WH, DB]");
        tSL1DDataHashtable.put("TO_0","[W, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("TP_0","[T, 0, 50, RA, TP]");
        tSL1DDataHashtable.put("TP_1","[T, 0, 50, RA, TP]");
        tSL1DDataHashtable.put("TR_1","[K, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("TR_2","[K, 0, 50, RE, KM]");
        tSL1DDataHashtable.put("TR_3","[K, 0, 50, WH, BV]");
        tSL1DDataHashtable.put("TT_0","[S, 0, 50, GR, SH]");
        tSL1DDataHashtable.put("TT_1","[W, 0, 50, RE, SH]");
        tSL1DDataHashtable.put("TT_2","[S, 0, 50, GR, SH]");
        tSL1DDataHashtable.put("TT_3","[W, 0, 50, RE, SH]");
        tSL1DDataHashtable.put("TZ_0","[S, 0, 2, WH, BS]");
        tSL1DDataHashtable.put("TZ_1","[S, 0, 2, WH, BS]");
        tSL1DDataHashtable.put("TZ_2","[, 0, 0, , ]");
        tSL1DDataHashtable.put("UC_1","[X, 0, 50, RA, AW]");
        tSL1DDataHashtable.put("UF_0","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("UF_1","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("UF_2","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("UF_3","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("UF_4","[S, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("UH_0","[S, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("UI_1","[X, 0, 50, RE, AW]");
        tSL1DDataHashtable.put("UR_A","[S, 0, 0, RE, BS]");
        tSL1DDataHashtable.put("UR_D","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("UR_S","[K, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("UR_T","[X, 0, 0, GR, BS]");
        tSL1DDataHashtable.put("US_1","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_2","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_3","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_4","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_5","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_6","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_8","[S, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_9","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_A","[W, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("US_B","[W, 0, 50, WH, SH]");
        tSL1DDataHashtable.put("US_C","[W, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("US_D","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_E","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_F","[X, 0, 50, YA, SH]");
        tSL1DDataHashtable.put("US_G","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_H","[X, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_I","[K, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("US_T","[T, 0, 0, RE, SH]");
        tSL1DDataHashtable.put("W0_0","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_1","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_2","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_3","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_4","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("W0_6","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_7","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_8","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_9","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_A","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_B","[K, 0, 50, WH, BS]");
        tSL1DDataHashtable.put("W0_C","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_D","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_E","[W, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("W0_F","[X, 0, 50, YE, AW]");
        tSL1DDataHashtable.put("W1_0","[X, 0, 50, YE, AW]");
        tSL1DDataHashtable.put("W1_1","[X, 0, 50, YE, AW]");
        tSL1DDataHashtable.put("W1_2","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("W1_3","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("W1_4","[, 0, 0, YE, BS]");
        tSL1DDataHashtable.put("WA_0","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_0","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_1","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_2","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_3","[S, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_4","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_5","[K, 0, 50, YE, BS]");
        tSL1DDataHashtable.put("WS_6","[K, 0, 50, RE, BS]");
        tSL1DDataHashtable.put("WS_7","[S, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("WS_8","[S, 0, 50, YE, BV]");
        tSL1DDataHashtable.put("WS_9","[S, 0, 50, WH, ]");
        tSL1DDataHashtable.put("XI_1","[W, 0, 50, RA, SH]");
        tSL1DDataHashtable.put("XI_2","[W, 0, 50, YA, BP]");
        tSL1DDataHashtable.put("XI_3","[S, 0, 50, WH, BP]");
        tSL1DDataHashtable.put("XI_4","[W, 0, 50, YA, BV]");
        tSL1DDataHashtable.put("XI_5","[W, 0, 50, YA, AW]");
        tSL1DDataHashtable.put("XI_7","[K, 0, 50, RA, BS]");
    }

    /** Database error codes. */
    private static final ArrayList dbErrorList = new ArrayList();

    static {
        dbErrorList.add("1034");
        dbErrorList.add("10709");
        dbErrorList.add("30012");
    }

    public final static ArrayList fieldNamesList1 = new ArrayList();
    static {
        // Positions match the constants RSLGNKKY, RSLGSPRA and RSLGNKVA declared below, which are
        // 0, 1 and 2.
        fieldNamesList1.add("RSLGNKKY");
        fieldNamesList1.add("RSLGSPRA");
        fieldNamesList1.add("RSLGNKVA");
    }


    public final static ArrayList fieldNamesList2 = new ArrayList();
    static {
        // Positions match SPRAS, AREA2, SUBID2 and TXT, which are 0 to 3. The suffix on AREA2 and
        // SUBID2 keeps them apart from AREA and SUBID, which hold positions in fieldNamesList.
        fieldNamesList2.add("SPRAS");
        fieldNamesList2.add("AREA");
        fieldNamesList2.add("SUBID");
        fieldNamesList2.add("TXT");
    }

    /** Names of the available measurements. */
    private static ArrayList measureNameArrayList =  new ArrayList();

    static {
        // This order fixes every measure index: TRANSACTIONS 0, WARNINGS 1, DUMPS 2, ASPROBLEMS 3,
        // MEMORY 4, ERRORS 5, ALL 6 and DBCRITICAL 7. The list's size of 8 sets the measure count,
        // the length of each zeroed list and the size check in addToMeasureHash. Post-processing
        // writes ALL at size-2 and DBCRITICAL at size-1, so a new name must go before ALL, or
        // those two writes land on the wrong measures.
        measureNameArrayList.add("TRANSACTIONS");
        measureNameArrayList.add("WARNINGS");
        measureNameArrayList.add("DUMPS");
        measureNameArrayList.add("ASPROBLEMS");
        measureNameArrayList.add("MEMORY");
        measureNameArrayList.add("ERRORS");
        measureNameArrayList.add("ALL");
        measureNameArrayList.add("DBCRITICAL");
    }

    /** Field separator. */
    private static String fieldSep = new String("");

    /**
     * Lock object for the one-time set-up of fieldSep. It is built with new String, so it is a
     * distinct object and not the pooled literal "x" that unrelated code could also lock on.
     */
    private static String sync0 = new String("x");

    /** Name of the operation that reads a log file. */
    private static String instOperation = "ReadLogFile";

    /** Name of the operation that lists the log files. */
    private static String instLogListOperation = "ListLogFiles";



	private Hashtable tSL1TDataHashtable = new Hashtable();
	private boolean isFirstTime = true;
	/**
	 * Receives every category description each time collectDataFromSyslog runs, and is never
	 * cleared, so the same descriptions are appended again on each cycle.
	 */
	private ArrayList descArrayList = new ArrayList();
	/**
	 * Holds the result of the latest computeMeasures call: each category or custom pattern name
	 * maps to its list of eight Double measures. getMeasureHashtable returns this table. A new
	 * table replaces it at the start of every computeMeasures call, so old keys do not linger.
	 */
	protected Hashtable jCo3MeasureHashtable = new Hashtable();
	/**
	 * The seven public detail tables here map a category description or custom pattern name to the
	 * detail lines counted under one measure. Warnings use index 1, transactions 0, dumps 2, AS
	 * problems 3, memory 4, DB critical 7 and errors 5. freeTest replaces all seven with empty
	 * tables before each collection, so each table holds one cycle's lines.
	 */
	public Hashtable asAbapSyslogWarningDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogTransactionsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDumpsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogASProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDBCriticalDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogErrorsDDHashtable = new Hashtable();
	/**
	 * Maps each custom pattern name to its list of substrings and is filled once by the
	 * constructor from CustomPatterns. A log line is counted under a name only when every
	 * substring of that name's list occurs in the raw text or in the built message. Matching is
	 * case-sensitive.
	 */
	Hashtable newDescHT = new Hashtable();
	String startDate, startTime, sysName;
	private static final double DEFAULT_SEVERITY_CUT_OFF = 0;

	/**
	 * Positions of the attribute names in fieldNamesList.
	 */
	public static final int AREA = 0;
	public static final int SUBID = 1;
	public static final int CLASID = 2;
	public static final int SUBCLASID = 3;
	public static final int SEVERITY = 4;
	public static final int MONBEW = 5;
	public static final int MONKAT = 6;

	/**
	 * Positions of the names in fieldNamesList1.
	 */
	public static final int RSLGNKKY = 0;
	public static final int RSLGSPRA = 1;
	public static final int RSLGNKVA = 2;

	/**
	 * Positions of the names in fieldNamesList2.
	 */
	public static final int SPRAS = 0;
	public static final int AREA2 = 1;
	public static final int SUBID2 = 2;
	public static final int TXT = 3;

	/**
	 * Indexes into each measure list, equal to positions in measureNameArrayList. ALL, at 6, has
	 * no constant here: it is filled after counting from the sum of indexes 0, 1 and 3.
	 * collectDataFromSyslog passes the literal numbers to addToMeasureHash, so changing a constant
	 * does not change the counting.
	 */
	private static final int TRANSACTIONS = 0;
	private static final int WARNINGS = 1;
	private static final int DUMPS = 2;
	private static final int ASPROBLEMS = 3;
	private static final int MEMORY = 4;
	private static final int ERRORS = 5;
	private static final int DBCRITICAL = 7;

	/**
	 * Set by the constructor from showAlertsOnly. When true, lines whose alert code is neither RA
	 * nor YA are kept out of their default category and All. The constructor always assigns this
	 * field, so the initial value here is never what a cycle uses; a missing parameter gives
	 * false.
	 */
	private boolean showAlerts = true;
	/**
	 * Lines whose table severity is strictly below this value are kept out of their default
	 * category and All. With the default 0 nothing in the table is filtered. A cut-off of 50
	 * filters severities such as 0, 2 and 9 but keeps 50 and 100.
	 */
	private double severityCutoff = 0;
	String customPattern = "";
	String strShowAlerts = "yes";
	String strSeverityCutOff = "0";
	private ArrayList instaElementList = new ArrayList();
	/**
	 * Element names read from each ListLogFiles row. getLogList takes the first value as the file
	 * name and the second as its format.
	 */
	private ArrayList instaElementLogList = new ArrayList();

    /**
     * Reads the three monitoring parameters through getValueForParam and prepares the shared field
     * separator. Blank or malformed values fall back to no custom patterns, alerts-only off and a
     * cut-off of 0, so a missing parameter never stops construction at these steps. The base
     * constructor receives the same args and supplies the parameter lookup and logging used here.
     */
    public AsAbapSyslgSapControl(String args[]) {
        super((args));
        // Declares eight measures, one per entry of measureNameArrayList. Every measure list built
        // later has that same length.
        setMeasureCount(measureNameArrayList.size());

        // getLogList reads the first token of each parsed row as the file name and the second as
        // its format, so the two names are listed in that order.
        instaElementLogList.add("filename");
        instaElementLogList.add("format");

        // CustomPatterns is a comma-separated list. Each entry is either name=part1*part2, or a
        // bare part1*part2 that serves both as the name and as its pattern list. For
        // "Disk=FULL*DISK, TIMEOUT" the constructor stores Disk -> [FULL, DISK] and TIMEOUT ->
        // [TIMEOUT].
        customPattern = getValueForParam("CustomPatterns");
        printOut("customPatterns are = " + customPattern);

        // Null, blank and the word none, in any letter case, all mean no custom patterns, and
        // newDescHT then stays empty.
        if (customPattern == null || customPattern.trim().length() == 0 ||
                customPattern.equalsIgnoreCase("none"))
            customPattern = "";
        // Entered only for a non-empty pattern string; otherwise no custom keys are added to later
        // results.
        if (!customPattern.equalsIgnoreCase("") || customPattern.trim().length() > 0) {

            printOut("Custom Patterns are " + customPattern);
            // Entries are split on commas, so a pattern part can never contain a comma.
            StringTokenizer st = new StringTokenizer(customPattern, ",");
            String tempString = null;
            String newDescriptor = null;
            String newDescriptorMsgId = null;
            int propStartsFromIndex = -1;
            ArrayList newDesc = null;
            ArrayList newDescValues = null;
            while (st.hasMoreTokens()) {
                // Each entry is trimmed as a whole, but the parts between stars are not. In "A=x *
                // y" the parts are "x " and " y", spaces included, and later matching uses them
                // exactly as written.
                tempString = st.nextToken().trim();
                propStartsFromIndex = tempString.indexOf("=");
                // Only the first = splits the name from the patterns; any later = signs stay
                // inside the pattern text.
                if (propStartsFromIndex > -1) {
                    newDescriptor = tempString.substring(0, propStartsFromIndex);
                    newDesc = new ArrayList();
                    // Consecutive or edge stars produce no empty parts because StringTokenizer
                    // skips empty tokens: "A=**" gives the name A with an empty list.
                    StringTokenizer newDescStr = new StringTokenizer(tempString.substring(propStartsFromIndex + 1), "*");
                    int stlen = newDescStr.countTokens();
                    for (int j = 0; j < stlen; j++) {
                        newDesc.add(newDescStr.nextToken());
                    }
                } else {
                    // Without =, the whole entry, stars included, becomes the key. "FULL*DISK" is
                    // stored under the name "FULL*DISK" with the parts [FULL, DISK].
                    newDescriptor = tempString;
                    newDesc = new ArrayList();
                    StringTokenizer newDescStr = new StringTokenizer(newDescriptor, "*");
                    int stlen = newDescStr.countTokens();
                    for (int j = 0; j < stlen; j++) {
                        newDesc.add(newDescStr.nextToken());
                    }
                }
                // A repeated name replaces its earlier entry, so the last definition of a name
                // wins.
                newDescHT.put(newDescriptor, newDesc);
            }
        }
        printOut("New descriptors is " + newDescHT.toString());

        strShowAlerts = getValueForParam("showAlertsOnly");
        printOut("strShowAlerts = " + strShowAlerts);
        // Null, blank or no (in any case) switch the filter off; any other value, such as yes,
        // true or even 0, switches it on.
        if (strShowAlerts == null || strShowAlerts.trim().length() == 0 ||
                strShowAlerts.equalsIgnoreCase("no"))
            showAlerts = false;
        else
            showAlerts = true;
        printOut("showAlerts = " + showAlerts);

        strSeverityCutOff = getValueForParam("severityCutOff");
        printOut("strSeverityCutOff = " + strSeverityCutOff);
        // A missing or blank value means no cut-off, which is 0.
        if (strSeverityCutOff == null || strSeverityCutOff.trim().length() == 0) {
            severityCutoff = 0;
        } else {
            try {
                // Integer.parseInt accepts only whole numbers. Values such as "2.5" or "high"
                // throw, and the cut-off falls back to 0, which filters nothing.
                severityCutoff = Integer.parseInt(strSeverityCutOff);
            } catch (Exception e) {
                severityCutoff = 0;
            }
        }
        printOut("severityCutoff = " + severityCutoff);

        // Double-checked set-up. The first instance to get here fetches the separator from
        // EgTesterInfo, and the inner test stops an instance that waited on the lock from fetching
        // it a second time. The value is static, so every instance, and every detail line they
        // build, shares the same separator.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }

    }

    /**
     * Returns a fresh list of eight Double zeros, one per measure name. Each category needs its
     * own list because addToMeasureHash changes lists in place, and sharing one list would merge
     * the counts of several categories.
     */
    private ArrayList createDefaultArrayList() {
        ArrayList resultsArrayList = new ArrayList();

        for (int counter = 0; counter < measureNameArrayList.size(); counter++) {
            resultsArrayList.add(new Double(0));
        }

        return resultsArrayList;
    }

    /**
     * Asks ListLogFiles for the available log files and returns the name of the last listed file
     * whose format contains Syslog. It returns null for an empty reply, a SOAP fault, a reply
     * without the word Syslog, or no matching file. An exception is logged, and the name found up
     * to that point, possibly null, is returned. A null result makes collectDataFromSyslog stop
     * before reading any entries.
     */
    public String getLogList() {
        String fileNameInst = null;

        String soapResponse = null;
        ArrayList listNew = new ArrayList();
        ArrayList fieldvalues = new ArrayList();
        String strListNew = "";

        try {
            String request = null;

            // The request builder and invokeOperation come from the base class, along with wsdlUrl
            // and the OS credentials used for the call.
            request = getSoapRequest(instLogListOperation);
            soapResponse = invokeOperation(request, instLogListOperation, wsdlUrl, os_user, os_pass);
            printOut("soapResponse" + soapResponse);
            // Case: No response
            if (soapResponse == null || soapResponse.trim().length() == 0) {
                printOut("Error AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                logToErrorFile("Error", entity + ":" + this.reportingName, " AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                return null;
            }


            // Case: error response
            else if (soapResponse.indexOf("faultcode") >= 0 || soapResponse.indexOf("faultstring") >= 0) {

                // The fault test runs before the success test, so a reply containing faultcode or
                // faultstring is treated as an error even if it also contains Syslog.
                errMsg = getFaultMessage(soapResponse);
                printOut("Error AsAbapSyslgSapControl : " + errMsg);
                logToErrorFile("ERROR", entity, "AsAbapSyslgSapControl : " + errMsg);

                return null;
            }
            // Case: success response


            else if (soapResponse.indexOf("Syslog") >= 0) {
                printOut("got success response");
                // Each element of listNew is expected to hold one row's filename and format values
                // joined by delimiter, as the loop below splits them.
                listNew = parseXML(instaElementLogList, soapResponse, delimiter);
                printOut("parsed List is " + listNew);
            }

            // An empty list, including the case where the reply lacked Syslog, skips the loop and
            // leaves the result null.
            if (listNew.size() > 0) {


                StringTokenizer filedvalues = null;
                Hashtable contentHT = new Hashtable();
                String logFileName = "";

                int fileNameIndex = 0;
                for (int i = 0; i < listNew.size(); i++) {
                    String fileContent = "";
                    fieldvalues = new ArrayList();
                    filedvalues = new StringTokenizer(listNew.get(i).toString(), delimiter);
                    // A row with the wrong token count is only logged. The two reads below then
                    // take the first two tokens of a longer row. A one-token row throws
                    // NoSuchElementException instead, which ends the scan through the catch and
                    // returns the name found so far.
                    if (filedvalues.countTokens() != instaElementLogList.size()) {
                        printOut("ERROR : No of tokens are less than the elements passed for " +
                                listNew.get(i));
                        logToErrorFile("ERROR ", "No of tokens are less than the elements passed for ", listNew.get(i).toString());
                    }
                    // The first token is the file name and the second is its format; any further
                    // tokens are ignored.
                    String localFileName = (String) filedvalues.nextElement();
                    String sysLogFormat = (String) filedvalues.nextElement();
                    // A later match overwrites an earlier one, so when two Syslog-format files are
                    // listed, the one listed last is read.
                    if (sysLogFormat.contains("Syslog") && sysLogFormat.contains("Syslog")) {
                        fileNameInst = localFileName;
                    }

                }
            }
        } catch (Exception e) {
            // Failures are logged here and not rethrown; the caller sees them only as a null or
            // earlier name.
            printOut("Exception getLogList()," + e.toString());
            logToErrorFile("ERROR ", "Exception getLogList()", e.toString());
            e.printStackTrace();
        }

        return fileNameInst;
    }

    // Collects the text of every <nodeValue> element inside the <fields> element of the response
    private ArrayList parseXMLNew(String nodeValue, String soapResponse, String delimiter) {
        // Returns one string per node element, in document order. It returns an empty list when
        // the fields element is self-closed or has no content. Only the first <fields> block is
        // read. A reply without a fields element makes the substring below throw, and
        // collectDataFromSyslog catches that and returns null.
        ArrayList valueAL = new ArrayList();

        String strListNew="fields";
        printOut("soapResponse:" + soapResponse + ",strListNew:" + strListNew + ",delimiter:" + delimiter);
        // A self-closing <fields/> means no entries, so an empty list is returned before any
        // substring is cut.
        if (soapResponse.contains("<" + strListNew + "/>")) {
            return valueAL;
        }

        int firstIndexOf_ArrayNodeStart = soapResponse.indexOf("<" + strListNew + ">") ;
        int lastIndexOf_ArrayNodeStart = soapResponse.indexOf("</" + strListNew + ">");
        // The offset 8 is the length of "<fields>", so the slice starts just after the opening tag
        // and ends just before the closing one.
        String strListNewVal = soapResponse.substring(firstIndexOf_ArrayNodeStart+8,lastIndexOf_ArrayNodeStart );
        printOut("soapResponse:" + strListNewVal);

        // An empty <fields></fields> likewise yields no entries.
        if (strListNewVal.length() == 0) {
            return valueAL;
        }

        int firstIndexOf_NodeValStart = 0;
        int lastIndexOf_NodeValStart = 0;

            // Each pass cuts out the first node element of the remaining text, then drops
            // everything up to and including its closing tag. The loop ends when nothing is left.
            // Leading text before an element, such as whitespace, is passed over because indexOf
            // searches beyond it.
            do {
                String nodeTmpValNew = "";

                firstIndexOf_NodeValStart = strListNewVal.indexOf("<" + nodeValue + ">") ;
                lastIndexOf_NodeValStart = strListNewVal.indexOf("</" + nodeValue + ">", firstIndexOf_NodeValStart);

                // The offsets 6 and 7 are the lengths of "<item>" and "</item>", the tag name
                // collectDataFromSyslog passes. A tag name of another length would shift both
                // cuts.
                nodeTmpValNew = strListNewVal.substring(firstIndexOf_NodeValStart+6,lastIndexOf_NodeValStart);
                // Pad empty tab-separated fields with a space
                while (nodeTmpValNew.indexOf("\t\t") > 0 || nodeTmpValNew.startsWith("\t")) {
                    // StringTokenizer later drops empty fields, which would shift every following
                    // field to the wrong position, so each empty field gets a space. When the text
                    // starts with a tab, every tab gets a space before it: "\tA\tB" becomes " \tA
                    // \tB". replaceAll does not overlap its matches, so "x\t\t\ty" needs two
                    // passes, first giving "x\t \t\ty" and then "x\t \t \ty". The loop repeats
                    // until no double tab remains.
                    if (nodeTmpValNew.startsWith("\t")) nodeTmpValNew = nodeTmpValNew.replace("\t", " \t");
                    nodeTmpValNew = nodeTmpValNew.replaceAll("\t\t", "\t \t");
                }
                valueAL.add(nodeTmpValNew);
                    // The closing tag's index refers to the current remainder, so the cut past its
                    // seven characters is relative to that remainder as well.
                    strListNewVal = strListNewVal.substring(lastIndexOf_NodeValStart + 7);
            } while (strListNewVal.length() > 0);
        return valueAL;



    }


    /**
     * Runs one collection cycle and returns each category or custom pattern name mapped to eight
     * Double measures, or null on any failure. It resets the detail tables and seeds a zeroed list
     * per key. It then reads the entries of the last measure period and classifies each entry by
     * the message table and its own text. Finally it derives ALL and overwrites DBCRITICAL. Every
     * exception inside, including those from one malformed entry, is logged and turns the whole
     * result into null.
     */
    private Hashtable collectDataFromSyslog() {

        try {
            // This call must come before any counting: the detail tables are rebuilt here, and the
            // lines added below go only into the new ones.
            freeTest();
            Hashtable resultTable = new Hashtable();
            String measureValues = "";

            if (tSL4TDataHashtable == null || tSL4TDataHashtable.size() == 0) {
                printOut("Error : Could not get contents of tSL4T table. Aborting");
                return null;
            }

            // Hashtable enumeration order is unspecified, which does no harm here because each
            // description gets its own list.
            Enumeration en = tSL4TDataHashtable.keys();
            while (en.hasMoreElements()) {

                String mCat = (String) en.nextElement();
                String category = (String) tSL4TDataHashtable.get(mCat);

                descArrayList.add(category);

                resultTable.put(category, createDefaultArrayList());

            }

            // All receives the default-category increments of every line that is not filtered;
            // custom pattern increments never reach it.
            resultTable.put("All", createDefaultArrayList());

            // Custom names share the result table with the descriptions. A custom name equal to a
            // description or to All replaces that key's zeroed list, and both kinds of increment
            // then land in the same list.
            if (newDescHT != null && newDescHT.size() > 0) {
                Enumeration en2 = newDescHT.keys();
                String newCategory = null;
                while (en2.hasMoreElements()) {

                    newCategory = (String) en2.nextElement();
                    resultTable.put(newCategory, createDefaultArrayList());

                }
            }

            ArrayList syslogDataList = new ArrayList();
            ArrayList syslogMessagesList = new ArrayList();

            ArrayList paramList = new ArrayList();
            // The log file is looked up anew on every cycle. Without a Syslog-format file, no read
            // request is sent and the cycle returns null.
            String logList = getLogList();
            if (logList == null) {
                return null;
            }

            // These parameter names, in this order, go to getSoapRequestWithParam under the key
            // paramList, and each value is stored in paramHt under the same name.
            paramList.add("filename");

            paramList.add("filter");
            paramList.add("language");
            paramList.add("maxentries");
            paramList.add("statecookie");
            Hashtable paramHt = new Hashtable();

            long currTime = System.currentTimeMillis();
            // measurePeriod is inherited. When it is 0 it is set to 300000 ms, which is five
            // minutes, and that assignment persists for later cycles.
            if (measurePeriod == 0) {
                measurePeriod = 300000;
            }

            // The window starts one measure period before now. With the five-minute default, a
            // cycle at 12:05:00 asks for entries after 12:00:00.
            long minusTime = currTime - measurePeriod;
            Date minusDate = new Date(minusTime);
            // The pattern puts spaces between year, month and day, and the time is formatted in
            // the JVM's default time zone.
            SimpleDateFormat simpleDateFor = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
            String minusDateString = simpleDateFor.format(minusDate);
            printOut("Current Date " + minusDateString);

            // maxentries is sent as 0. language and statecookie are sent empty on every cycle, so
            // no state is carried from one request to the next.
            String paramMaxEntries = "0";

            paramHt.put("paramList", paramList);
            paramHt.put("filename", logList);
            paramHt.put("language", "");
            paramHt.put("maxentries", paramMaxEntries);
            paramHt.put("statecookie", "");
            // The code below expects each returned item to hold eleven tab-separated values in
            // this order: severity, time stamp, process, client, user, transaction code, area and
            // sub-ID, message number, terminal, program and text.
            paramHt.put("filter", "#Severity#" + "Time>" + minusDateString
                    + "#Type#Client#User#Tcode#MNo#Pid#Terminal#Program##Text");

            // The base class builds the request from paramHt. Fault and empty replies are handled
            // just below, in the same way as in getLogList.
            String soapRequest = getSoapRequestWithParam(instOperation, paramHt);
            String response = invokeOperation(soapRequest, instOperation, wsdlUrl, os_user, os_pass);

            printOut("soapResponse collectDataFromSyslog: " + response);
            // There are three outcomes: no text, a fault, or anything else, which is parsed.
            // Unlike getLogList, no marker word is required before parsing.
            if (response == null || response.trim().length() == 0) {
                printOut("Error AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                logToErrorFile("Error", entity + ":" + reportingName,
                        " AsAbapSyslgSapControl : cannot get soap response from invokeOperation()");
                return null;
            } else if (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0) {
                errMsg = getFaultMessage(response);
                printOut("Error AsAbapSyslgSapControl : " + errMsg);
                logToErrorFile("ERROR", entity, "AsAbapSyslgSapControl : " + errMsg);
                return null;

            } else {
                printOut("got success response");
                // Each element of parsedList is the padded text of one <item>, that is, one log
                // entry.
                ArrayList parsedList = parseXMLNew("item", response, "\t   \t");
                printOut("parsed List is " + parsedList);

                // These holders live outside the loop, so they keep the previous line's values
                // until they are overwritten or reset at the end of a processed line.
                String severity = "";
                String timeStamp = "";
                String procName = "";
                String clientField = "";
                String userField = "";
                String tCodefield = "";
                String areaSubID = "";
                String msgNofield = "";
                String terminalField = "";
                String programNamefield = "";
                String txtMsg = null;
                String categoryVal = "";
                String dateOnly = "";
                String timeOnly = "";
                String ddLine = "";
                String centDataPt2 = null;

                // values of an entry whose details follow in the next line
                String myLastMsg = "";
                // Together with myLastMsg, these hold an entry that waits for a continuation line.
                // They survive into the next iteration only because the continue that stores them
                // skips the reset at the end of the loop body.
                String centDataPt5 = "";
                String centDataPt7 = "";
                String centDataPt8 = "";
                String lastEntryText = "";
                String tmpLastEntryText = "";
                String lastDateOnly = "";
                String lastTimeOnly = "";
                String centDataPt6 = "";
                String noMsgForCategory = "";
                String fTxtMessage = "";
                String fProgrm = null;

                String number = "";
                String namStr = "";

                // These counters feed only the statistics line printed after the loop.
                int numRows = parsedList.size();
                int numParamLines = 0;
                int numFilteredLines = 0;
                int numSubordinate = 0;
                int numDetailLines = 0;
                int numOtherSkipped = 0;
                int numNotAdded = 0;
                int numAdded = 0;

                // True while a stored entry waits for a continuation line whose text starts with
                // >.
                boolean shortRecordPresent = false;

                // Each item goes through these steps in order. It is split into fields and its
                // message-table entry is looked up, then it is filtered. Its message text is
                // built, and it may be held back for a continuation line. Then the detail line is
                // built, custom patterns are matched, and counts are added under the default
                // category and the matched patterns.
                for (int i = 0; i < numRows; i++) {
                    String str = (String) parsedList.get(i);

                    // Only "&gt" is decoded here. A following ";" stays in the text, and other
                    // entities are left encoded.
                    str = str.replaceAll("&gt", ">");

                    // Thanks to the padding in parseXMLNew, empty columns arrive as single spaces,
                    // so the eleven tokens keep their positions.
                    StringTokenizer strTokenizer = new StringTokenizer(str, "\t");

                    // Reads eleven tokens per pass. An item whose token count is not a multiple of
                    // eleven throws NoSuchElementException partway through, and the whole cycle
                    // ends with null. An item of exactly 22 tokens would run twice and keep the
                    // second group.
                    while (strTokenizer.hasMoreTokens()) {

                        severity = strTokenizer.nextToken();
                        timeStamp = strTokenizer.nextToken();
                        procName = strTokenizer.nextToken();
                        clientField = strTokenizer.nextToken();
                        userField = strTokenizer.nextToken();
                        tCodefield = strTokenizer.nextToken();
                        areaSubID = strTokenizer.nextToken();
                        msgNofield = strTokenizer.nextToken();
                        terminalField = strTokenizer.nextToken();
                        programNamefield = strTokenizer.nextToken();
                        txtMsg = strTokenizer.nextToken();


                    }

                    // Fresh for each line; it holds the custom names whose every part occurs in
                    // this line.
                    ArrayList matchedCustomPatterns = new ArrayList();

                    // substring(0, 1) throws on an empty process field. A padded blank field is a
                    // single space, which maps to no process type.
                    String procCode = procName.substring(0, 1).toUpperCase();

                    String processType = (String) workProcessTypeHashtable.get(procCode);

                    // "yyyy-MM-dd HH:mm:ss" -> "MM/dd/yyyy HH:mm:ss"
                    timeStamp = timeStamp.substring(5, 7) + "/" + timeStamp.substring(8, 10) + "/"
                            + timeStamp.substring(0, 4) + " " + timeStamp.substring(11);

                    // Takes the first two characters, trimmed, then an underscore and the rest,
                    // trimmed: "AB1" gives "AB_1" and "A01" gives "A0_1". A field shorter than two
                    // characters throws and ends the cycle.
                    String areaSubIdKey = areaSubID.substring(0, 2).trim() + "_" + areaSubID.substring(2).trim();

                    // Both flags drop to false once a class letter or a message keyword counts the
                    // line; both still true means the line was counted nowhere.
                    boolean noClassMatch = true;
                    boolean noMsgMatch = true;

                    printOut("--------------- Processing line " + (i + 1) + "., Area SubId  :" + areaSubIdKey);

                    int numTimesAdded = 0;
                    if (areaSubIdKey == null || areaSubIdKey.trim().length() == 0) {
                        dateOnly = "";
                        timeOnly = "";
                        terminalField = "";
                        userField = "";
                        programNamefield = "";
                        clientField = "";
                        printOut(" DEBUG  : Area SubID for this line is null. Resetting and continuing.. ");
                        continue;
                    }
                    // The key must exist in tSL1DDataHashtable. An unknown area and sub-ID returns
                    // null here, and the resulting NullPointerException ends the cycle with null.
                    // The brackets are stripped before the value is split on commas.
                    String classIdentifiers = ((String) tSL1DDataHashtable.get(areaSubIdKey)).replace("[", "").replace(
                            "]",
                            "");
                    ArrayList classId = new ArrayList();

                    StringTokenizer strToken = new StringTokenizer(classIdentifiers, ",");

                    while (strToken.hasMoreTokens()) {
                        // Spaces are removed from each field, so " 50" becomes "50" and " RA"
                        // becomes "RA".
                        classId.add(strToken.nextToken().replace(" ", ""));
                    }

                    // Reached only for a value that holds nothing but brackets and commas, such as
                    // "[]" or "[,,]". Such a line is skipped and counted in numOtherSkipped.
                    if (classId == null || classId.isEmpty() || classId.size() == 0) {

                        logToErrorFile("ERROR", entity, "While checking this areaSubID '" + areaSubIdKey
                                + "' we found null or empty arraylist");
                        printOut("ERROR " + entity + "  While checking this area subid '" + areaSubIdKey
                                + "' we found null or empty arraylist");
                        numOtherSkipped++;

                        continue;
                    }

                    // From here on, classIdentifiers holds only the class letter. For "[K, 0, 50,
                    // RA, BS]" the letter is K, the severity 50, the alert code RA and the
                    // category code BS.
                    classIdentifiers = (String) classId.get(0);
                    String severityVal = (String) classId.get(2);
                    String monbewVal = (String) classId.get(3);

                    String monkatVal = (String) classId.get(4);

                    printOut(" Class ID  :" + classIdentifiers + ", severity  :" + severityVal + ",   MONBEW  :"
                            + monbewVal + ",   MONKAT  :" + monkatVal);
                    // A non-numeric severity throws NumberFormatException and ends the cycle with
                    // null.
                    double severityValue = Double.parseDouble(severityVal);

                    // The category code becomes its description, so BS becomes "SAP Basis System",
                    // and that description is the key of the list this line counts under. A code
                    // missing from tSL4TDataHashtable yields null, and trim() then throws.
                    categoryVal = (String) tSL4TDataHashtable.get(monkatVal);
                    categoryVal = categoryVal.trim();
                    // 0 lets the line count in its default category and All; 1 keeps it out of
                    // both.
                    int filterThisLine = 0;

                    // Hashtable.contains tests values, not keys, so this is true whenever the
                    // description was found. Filtering therefore applies to every line that
                    // reaches this point.
                    if (tSL4TDataHashtable.contains(categoryVal)) {
                        if (showAlerts) {
                            // Only the alert codes RA and YA survive the alerts-only filter; lines
                            // with GR, RE, WH or YE are kept out of their default category.
                            if (monbewVal.trim().equalsIgnoreCase("RA") || monbewVal.trim().equalsIgnoreCase("YA")) {
                                printOut(" INFO  :  user selected show alerts only yes option");

                            } else {
                                printOut(" FILTERING line since we are showing only alerts and this line does not generate alerts");
                                filterThisLine = 1;
                                numFilteredLines++;
                            }

                        }
                        // The severity filter and the alerts-only filter are independent, so a
                        // line failing both adds 2 to numFilteredLines.
                        if (severityValue < severityCutoff) {
                            printOut(" FILTERING line since we severity value " + severityValue
                                    + " is less than cutoff " + severityCutoff);
                            filterThisLine = 1;
                            numFilteredLines++;
                        }

                    }
                    // filterThisLine blocks only the default-category and All increments below.
                    // Custom pattern matches are still counted for filtered lines.
                    if (filterThisLine != 0) {
                        printOut("Syslog line has been filtered from inclusion in default categories");
                    }

                    ArrayList tempAl = (ArrayList) resultTable.get(categoryVal);

                    if (tempAl == null) {
                        printOut(" INFO  : measureHashtable  arraylist value is null ");
                    }

                    // Blank columns become "-" and a blank program becomes UNKNOWN, so every
                    // column of the detail line shows a visible value.
                    if (terminalField.trim().length() == 0) {
                        terminalField = "-";
                    }

                    if (userField.trim().length() == 0) {
                        userField = "-";
                    }

                    // A padded blank program field is a single space, which the trim test catches.
                    if (programNamefield == null || programNamefield.equals("")
                            || programNamefield.trim().length() == 0) {
                        programNamefield = "UNKNOWN";
                    }

                    if (clientField.trim().length() == 0) {
                        clientField = "-";
                    }

                    printOut(" DEBUG  : txtMsg = " + txtMsg + ", Category  :" + categoryVal
                            + ",   centDataPt2   :" + centDataPt2 + ",   Time Stamp :" + timeStamp + ",  dateOnly  :"
                            + dateOnly + "  ,timeOnly  : " + timeOnly + ",  Terminal name :" + terminalField
                            + ",  User name :" + userField + ",  Client :" + clientField + ",  Program Name :"
                            + programNamefield);

                    // The message text starts after the first ": ", so "X: disk full" gives "disk
                    // full". Any further ": " stays part of the message.
                    int centPos1 = txtMsg.indexOf(": ");

                    String messageText = txtMsg.substring(centPos1 + 2, txtMsg.length());
                    printOut(" DEBUG : After centDataDetails :" + messageText);

                    StringTokenizer messTokenizer = new StringTokenizer(messageText, " ");

                    // the third word of the message names the dump type
                    String dumpType = "-";
                    // A message with fewer than three words keeps "-". A leading quote is removed
                    // but a closing one stays: for Run-time error "TIME_OUT" occurred the value is
                    // TIME_OUT".
                    if (messTokenizer.countTokens() > 2) {
                        messTokenizer.nextToken();
                        messTokenizer.nextToken();
                        dumpType = messTokenizer.nextToken();
                        if (dumpType.startsWith("\"")) {
                            dumpType = dumpType.substring(1);
                        }
                    }

                    printOut(" DEBUG : dumpType :" + dumpType);


                    // number is the rest of the process field when that rest is all digits. "D12"
                    // gives "12", while "DP" or "D" gives an empty number.
                    namStr = procName;
                    number = "";
                    if (namStr.substring(1).matches("\\d+")) {
                        number = namStr.substring(1);
                    }

                    if (number.startsWith("DP")) {
                        processType = "Dispatcher";
                    }

                    // The prefix depends on the process type found above. Dialog, Spool, Batch and
                    // the other numbered types get the number, so "D12" with "disk full" becomes
                    // "Dialog process 12:disk full". Gateway, Enqueue server and Message server
                    // become "Gateway process:disk full" and so on. For numbered types, text
                    // starting with > is left without a prefix, so a continuation line is still
                    // recognised further down.
                    if (number != null && processType != null) {
                        if (processType == null
                                || (!processType.contains("Gateway")
                                        && !processType.contains("Enqueue server")
                                        && !processType.contains("Message server") &&
                                        !processType.contains("Dispatcher"))) {
                            if (!messageText.startsWith(">")) {
                                messageText = processType + " process " + number + ":" + messageText;
                            }
                        } else {
                            messageText = processType + " process:" + messageText;
                        }

                    } else {
                        // Reached when the process letter is unknown; the message keeps no prefix.
                        printOut(" DEBUG : Process Type New :" + procName);
                    }
                    newDescHT.keys();
                    // Looked up by alert code, so YA gives "Yellow with alert"; the text goes into
                    // the detail line.
                    String alertDesc = ((String) alertCategoryHashtable.get(monbewVal));

                    String nextAreaSubID = "";
                    String nextTxtMsg = "";
                    // a following line whose text starts with ">" holds further data of this entry
                    if (i < numRows - 1) {
                        // The next item is split the same way as the current one, under the same
                        // eleven-token rule, and only its text decides whether the current entry
                        // waits for it.
                        String str2 = (String) parsedList.get(i + 1);
                        str2 = str2.replaceAll("&gt", ">");
                        String seve = "";
                        String tmstp = "";
                        String pid = "";
                        String cli = "";
                        String usr = "";
                        String tcod = "";
                        String aSubID = "";
                        String mnum = "";
                        String termi = "";
                        String prgm = "";
                        String txtMsg2 = "";

                        StringTokenizer strng2Tokenizer = new StringTokenizer(str2, "\t");

                        while (strng2Tokenizer.hasMoreTokens()) {
                            seve = strng2Tokenizer.nextToken();
                            tmstp = strng2Tokenizer.nextToken();
                            pid = strng2Tokenizer.nextToken();
                            cli = strng2Tokenizer.nextToken();
                            usr = strng2Tokenizer.nextToken();
                            tcod = strng2Tokenizer.nextToken();
                            aSubID = strng2Tokenizer.nextToken();
                            mnum = strng2Tokenizer.nextToken();
                            termi = strng2Tokenizer.nextToken();
                            prgm = strng2Tokenizer.nextToken();
                            txtMsg2 = strng2Tokenizer.nextToken();
                        }

                        nextAreaSubID = aSubID.substring(0, 2).trim() + "_" + aSubID.substring(2).trim();

                        // The same ": " rule as for the current line gives the next line's
                        // message.
                        nextTxtMsg = txtMsg2.substring(txtMsg2.indexOf(": ") + 2, txtMsg2.length());
                        // When the next text starts with >, the current entry is stored and not
                        // counted yet. Its client, user, terminal, program, severity, alert text,
                        // category, dump type and class letter are saved. The continue then skips
                        // the field reset at the end of the loop, so these values reach the next
                        // pass.
                        if ((nextTxtMsg.startsWith(">"))) {
                            shortRecordPresent = true;
                            printOut("Found case where additional data is in forthcoming line. Storing data and continuing without adding this line");
                            printOut("nextAreaSubID = " + nextAreaSubID + ", nextTxtMsg = " + nextTxtMsg);
                            String primaryStr = severity;

                            centDataPt5 = clientField;
                            centDataPt7 = userField;
                            centDataPt8 = terminalField;
                            // lastEntryText receives the severity and tmpLastEntryText the alert
                            // text. The merge branch below restores both into the line that
                            // completes this entry.
                            lastEntryText = severityVal;
                            tmpLastEntryText = alertDesc;
                            centDataPt6 = programNamefield;
                            noMsgForCategory = categoryVal;

                            // fTxtMessage keeps the dump type and fProgrm the class letter. The
                            // completed line is therefore classified by the stored entry's class
                            // letter, not by the continuation's own letter.
                            fTxtMessage = dumpType;
                            fProgrm = classIdentifiers;

                            // In a chain of continuation lines the saved message grows. "Dialog
                            // process 3:ABAP error" followed by ">detail1" and ">detail2" becomes
                            // "Dialog process 3:ABAP error ,>detail1 ,>detail2" when the last line
                            // is counted. The saved columns then come from the last line stored.
                            if (shortRecordPresent && messageText.startsWith(">")) {
                                messageText = myLastMsg + " ," + messageText;
                            }
                            myLastMsg = messageText;
                            continue;
                        }
                    }
                    // The deferred entry is completed here. The continuation's text is appended
                    // after " ,", and the stored columns replace this line's own, each with a
                    // space appended. The counted line therefore carries the stored entry's
                    // client, user, severity, category and class letter, but the continuation's
                    // time stamp.
                    if (shortRecordPresent && messageText.startsWith(">")) {
                        printOut("For dump : Adding information from previous line");
                        messageText = myLastMsg + " ," + messageText;
                        clientField = centDataPt5 + " ";
                        userField = centDataPt7 + " ";
                        terminalField = centDataPt8 + " ";
                        severityVal = lastEntryText;
                        alertDesc = tmpLastEntryText;
                        dateOnly = lastDateOnly;
                        timeOnly = lastTimeOnly;
                        programNamefield = centDataPt6 + " ";

                        categoryVal = noMsgForCategory + "";
                        dumpType = fTxtMessage + "";

                        classIdentifiers = fProgrm;

                        if (programNamefield == null || programNamefield.equals("")) {
                            programNamefield = "UNKNOWN";
                        }

                        // This build is only printed for tracing; the same columns are rebuilt
                        // below for every line, merged or not.
                        ddLine = clientField + fieldSep + userField + fieldSep + terminalField + fieldSep
                                + severityVal + fieldSep + alertDesc + fieldSep + timeStamp + fieldSep
                                + "-" + fieldSep + programNamefield + fieldSep + messageText + fieldSep
                                + dumpType;

                        printOut("After dd line " + ddLine);
                        // Counted as a detail line unless it is the last item, which counts as
                        // subordinate. Both counts feed only the statistics line.
                        if (i != numRows - 1) {
                            numDetailLines++;
                        } else {
                            numSubordinate++;
                        }

                        // Cleared so that a later line starting with > is not joined to this entry
                        // again.
                        shortRecordPresent = false;
                    }


                    // The detail line has ten columns joined by fieldSep: client, user, terminal,
                    // severity, alert text, time stamp, "-", program, message and dump type. The
                    // classification below reads the message back from between the last two
                    // separators.
                    ddLine = clientField + fieldSep + userField + fieldSep + terminalField + fieldSep
                            + severityVal + fieldSep + alertDesc + fieldSep + timeStamp + fieldSep
                            + "-" + fieldSep + programNamefield + fieldSep + messageText + fieldSep
                            + dumpType;
                    printOut(" DEBUG : DD Line :" + ddLine);

                    printOut("Checking for presence of custom patterns:");

                    int numPatternsMatched = 0;
                    boolean patternFound = false;
                    // Custom names are checked in Hashtable order. Each name that matches is added
                    // once to matchedCustomPatterns and is later counted under every measure this
                    // line raises.
                    Enumeration custKeys = newDescHT.keys();
                    // a custom category matches only if all of its patterns occur in the message
                    while (custKeys.hasMoreElements()) {
                        String key = (String) custKeys.nextElement();
                        ArrayList patternDescValue = (ArrayList) newDescHT.get(key);
                        for (int n = 0; n < patternDescValue.size(); n++) {
                            String pattern1 = (String) patternDescValue.get(n);

                            // Each part may appear in the raw text, which still includes whatever
                            // came before ": ", or in the built message, with its process prefix
                            // and joined continuation. Matching is case-sensitive, so FULL does
                            // not match "full".
                            if (txtMsg.indexOf(pattern1) > -1 || messageText.indexOf(pattern1) > -1) {
                                patternFound = true;

                            } else {
                                patternFound = false;
                                break;
                            }

                        }
                        if (patternFound) {
                            matchedCustomPatterns.add(key);
                            printOut("DEBUG : Found pattern " + key);
                            numPatternsMatched++;
                        }

                    }
                    printOut("numCustPatternsMatched = " + numPatternsMatched);

                    noClassMatch = true;
                    noMsgMatch = true;
                    boolean gotDumpMatch = false;
                    boolean gotMEMProbMatch = false;
                    boolean gotDBCriticalMatch = false;
                    // A blank message skips every count, and the line then adds to numNotAdded.
                    if (messageText.trim().length() > 0) {

                        // Reads the message column back. Cutting at the last separator drops the
                        // dump type, and the text from the previous separator on is that separator
                        // plus the message. Upper-casing it makes the keyword tests below
                        // case-insensitive, unlike the custom patterns.
                        int lastPipe = ddLine.lastIndexOf(fieldSep);
                        if (lastPipe == -1) {
                            numOtherSkipped++;
                            continue;
                        }
                        String lastLineMsg1 = ddLine.substring(0, lastPipe);
                        String lastLineMsg = lastLineMsg1.substring(lastLineMsg1.lastIndexOf(fieldSep));

                        if ((lastLineMsg == null) || (lastLineMsg.trim().length() == 0)) {
                            numOtherSkipped++;
                            continue;
                        }
                        String tempMessage = lastLineMsg.toUpperCase();
                        printOut("tempMessage = " + tempMessage);

                        // The class letter and the message keywords are tested independently, so
                        // one line can raise several measures. Class K with the text "MEMORY
                        // ERROR" counts AS problems (3), memory (4) and errors (5) in its category
                        // and, unless filtered, in All.
                        if (classIdentifiers.equalsIgnoreCase("T")) {
                            noClassMatch = false;

                            if (filterThisLine == 0) {
                                // Index 0 is TRANSACTIONS, and false keeps the All increment. Each
                                // matched custom name gets the same increment with true, so custom
                                // counts never reach All.
                                addToMeasureHash(categoryVal, 0, asAbapSyslogTransactionsDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 0, asAbapSyslogTransactionsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        // Class W counts warnings, index 1, in the same way.
                        if (classIdentifiers.equalsIgnoreCase("W")) {
                            noClassMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 1, asAbapSyslogWarningDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 1, asAbapSyslogWarningDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        // Both spellings count as a dump, index 2. A dump also suppresses the
                        // generic ERROR count below, even though RUN-TIME ERROR contains ERROR.
                        if ((tempMessage.indexOf("RUN-TIME ERROR") > -1)
                                || (tempMessage.indexOf("RUNTIME ERROR") > -1)) {
                            noMsgMatch = false;
                            gotDumpMatch = true;

                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 2, asAbapSyslogDumpsDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;

                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 2, asAbapSyslogDumpsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                        // Class K counts AS problems, index 3. Classes S and X, or an empty or
                        // unknown letter, count only through the message keywords.
                        if (classIdentifiers.equalsIgnoreCase("K")) {
                            noClassMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 3, asAbapSyslogASProblemDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 3, asAbapSyslogASProblemDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }

                        // Any occurrence of MEMORY counts, as in "MEMORY LOW" or "NO MEMORY". This
                        // test does not stop the ERROR count below.
                        if (tempMessage.indexOf("MEMORY") > -1) {

                            noMsgMatch = false;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 4, asAbapSyslogMemoryProblemDDHashtable, ddLine,
                                        resultTable, false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 4, asAbapSyslogMemoryProblemDDHashtable, ddLine,
                                        resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }

                        // Both phrases must appear in the same message for a DB critical count,
                        // index 7. For categories other than Database and All this count is
                        // overwritten after the loop.
                        if ((tempMessage.indexOf("SQL ERROR") > -1)
                                && (tempMessage.indexOf("WORK PROCESS IN RECONNECT STATUS") > -1)) {
                            noMsgMatch = false;
                            gotDBCriticalMatch = true;
                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 7, asAbapSyslogDBCriticalDDHashtable, ddLine,
                                        resultTable,
                                        false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 7, asAbapSyslogDBCriticalDDHashtable, ddLine,
                                        resultTable,
                                        true);
                                numTimesAdded++;
                            }
                        }
                        // The generic error count, index 5, takes any remaining ERROR text that
                        // was neither a dump nor a DB critical message. "SQL ERROR 1034" counts
                        // here, but a SQL ERROR message that also mentions WORK PROCESS IN
                        // RECONNECT STATUS does not.
                        if (!gotDumpMatch && (tempMessage.indexOf("ERROR") > -1) && !gotMEMProbMatch
                                && !gotDBCriticalMatch) {
                            noMsgMatch = false;


                            if (filterThisLine == 0) {
                                addToMeasureHash(categoryVal, 5, asAbapSyslogErrorsDDHashtable, ddLine, resultTable,
                                        false);
                                numTimesAdded++;
                            }
                            for (int m = 0; m < matchedCustomPatterns.size(); m++) {
                                String descKey = (String) matchedCustomPatterns.get(m);
                                addToMeasureHash(descKey, 5, asAbapSyslogErrorsDDHashtable, ddLine, resultTable,
                                        true);
                                numTimesAdded++;
                            }

                        }
                    }
                    // A line counted nowhere, by class or by keyword, adds to numNotAdded.
                    // numAdded counts lines with at least one increment, including filtered lines
                    // counted only under custom patterns.
                    if (noMsgMatch && noClassMatch) {
                        numNotAdded++;
                    }
                    printOut("noMsgMatch = " + noMsgMatch + ", noClassMatch = " + noClassMatch
                            + ", numTimesAdded = " + numTimesAdded);
                    if (numTimesAdded > 0) {
                        numAdded++;
                    }
                    // Resets the per-line values and any stored entry. Only lines processed to the
                    // end reach this point; every continue above skips it.
                    clientField = "";
                    userField = "";
                    terminalField = "";
                    dateOnly = "";
                    timeOnly = "";
                    programNamefield = "";
                    txtMsg = null;
                    myLastMsg = "";
                    centDataPt5 = "";
                    centDataPt7 = "";
                    centDataPt8 = "";
                    lastEntryText = "";
                    tmpLastEntryText = "";
                    lastDateOnly = "";
                    lastTimeOnly = "";
                    centDataPt6 = "";
                    noMsgForCategory = "";
                    fTxtMessage = "";
                    fProgrm = null;


                }


                // numAdded, numNotAdded and the skip counters are per-cycle diagnostics and do not
                // feed any measure.
                printOut("Stats: numRows = " + numRows + ", numAdded = " + numAdded + ", numDetailLines = "
                        + numDetailLines + ",numParamLines = " + numParamLines + ", numFilt = "
                        + numFilteredLines
                        + " numSubordinate = " + numSubordinate + ", numOtherSkipped = " + numOtherSkipped
                        + ", numNotAdded = " + numNotAdded);

                // Runs over every key, including custom pattern names, after all lines are
                // counted, so the derived values below apply to all of them alike.
                for (String category1 : (Set<String>) resultTable.keySet()) {

                    ArrayList tempList = (ArrayList) resultTable.get(category1);
                    double listVal1 = 0.0;

                    // ALL, at index 6 (size-2), is transactions plus warnings plus AS problems, so
                    // 2 + 1 + 4 gives 7. Dumps, memory and errors are not added to it.
                    listVal1 = ((Double) tempList.get(0)).doubleValue() +
                            ((Double) tempList.get(1)).doubleValue()
                            + ((Double) tempList.get(3)).doubleValue();

                    tempList.set(tempList.size() - 2, new Double(listVal1));

                    // DBCRITICAL, at index 7 (size-1), is set to -5.0 for every key except
                    // Database and All, compared without case; custom names get -5.0 too.
                    if (!(category1.equalsIgnoreCase("database")) && !category1.equalsIgnoreCase("all")) {
                        tempList.set(tempList.size() - 1, new Double(-5.0));
                    }

                    resultTable.put(category1, tempList);

                }

                printOut(" DEBUG  : measureHashtable  values are  :" + resultTable);

                printMeasures(resultTable);



                printOut(" DEBUG  : Number of records in SYSLOG_IN_TABLE table : ");

                printOut(" DEBUG  : asAbapSyslogTransactionsDDHashtable  :" + asAbapSyslogTransactionsDDHashtable);

                printOut(" DEBUG  : asAbapSyslogWarningDDHashtable  :" + asAbapSyslogWarningDDHashtable);

                printOut(" DEBUG  : asAbapSyslogDumpsDDHashtable  :" + asAbapSyslogDumpsDDHashtable);

                printOut(" DEBUG  : asAbapSyslogASProblemDDHashtable  :" + asAbapSyslogASProblemDDHashtable);

                printOut(" DEBUG  : asAbapSyslogMemoryProblemDDHashtable  :" + asAbapSyslogMemoryProblemDDHashtable);

                printOut(" DEBUG  : asAbapSyslogDBCriticalDDHashtable  :" + asAbapSyslogDBCriticalDDHashtable);

                printOut(" DEBUG  : asAbapSyslogErrorsDDHashtable  :" + asAbapSyslogErrorsDDHashtable);

                // Returned even when every count is zero; computeMeasures treats only null as a
                // failed cycle.
                return resultTable;

            }
        } catch (Exception e) {
            // Any runtime failure in parsing or lookup ends here, so callers never see a partial
            // table. Detail lines added before the failure stay in the tables until the next
            // freeTest.
            printOut("Exception collectDataFromSyslog()," + e.toString());
            logToErrorFile("ERROR ", "Exception collectDataFromSyslog()", e.toString());
            return null;
        }

    }


    /**
     * Logs the eight measure names with their values in index order for each key. It reads eight
     * entries from every list, so a shorter list would throw IndexOutOfBoundsException.
     */
    void printMeasures(Hashtable measureHashtable) {
        printOut("Measures are : ");
        ArrayList measureList = null;
        String descr = null;
        Double n = null;
        StringBuffer buf = null;
        String jMeasureName = null;
        for (Enumeration e = measureHashtable.keys();e.hasMoreElements();) {
            descr = (String)e.nextElement();
            measureList = ((ArrayList)measureHashtable.get(descr));
            buf = new StringBuffer();
            printOut("Measures for info " + descr);
            for (int iii = 0; iii < measureNameArrayList.size(); iii++) {
                jMeasureName = (String)(measureNameArrayList.get(iii));
                n = ((Double)(measureList.get(iii)));
                buf.append(jMeasureName).append(" = ").append(n).append(", ");
            }
            printOut(buf.toString());
        }
    }

	   /**
	    * Adds one to index measure of descr's list in measureHashtable and appends ddLine to
	    * descr's list in ddTbl, creating that list on first use. Unless skipAllval is set, it also
	    * adds one to the same index of All. Example: descr "Database", measure 3 and false raise
	    * Database[3] and All[3] by one. The size check only logs, so a missing list still fails at
	    * the get below, which collectDataFromSyslog turns into a null result.
	    */
	   void addToMeasureHash(String descr, int measure, Hashtable ddTbl, String ddLine, Hashtable measureHashtable, boolean skipAllval) {

        printOut("DEBUG : Adding to measure hash for descr "+descr+", measure "+measure+", ddTbl = "+ddTbl+", ddLine = "+ddLine+", measureHashtable = "+measureHashtable);
		ArrayList measureArrayList = null;
		double oldN;

		// increase counter for the individual warning
		// and "All"
		measureArrayList = (ArrayList)measureHashtable.get(descr);

        // Error checking 
        if ( measureArrayList == null || measureArrayList.size() != measureNameArrayList.size() ) {
            printOut("Error : measList found to be null or of unexpected size for descr "+descr+", MEAS "+measure+", ddLine "+ddLine+", measureHashtable "+measureHashtable);
        }

		oldN = ((Double)(measureArrayList.get(measure))).doubleValue();
		// Doubles are immutable, so the slot is replaced with a new value. The change is visible
		// through resultTable because the list object itself is shared.
		measureArrayList.set(measure, new Double(oldN + 1));
		
		// add dd line (syslog line)
		ArrayList DDList = (ArrayList)ddTbl.get(descr);
		if (DDList == null) {
			DDList = new ArrayList();
			ddTbl.put(descr, DDList);
		}
		// Detail lines keep arrival order and duplicates. A line counted under several measures
		// appears in each of those measures' tables.
		DDList.add(ddLine);
		

		// Custom pattern calls pass true, so All sums only default-category counts.
		if (!skipAllval) {
			measureArrayList = (ArrayList)measureHashtable.get("All");

            // Error checking 
            if ( measureArrayList == null || measureArrayList.size() != measureNameArrayList.size() ) {
                printOut("Error : measList found to be null or of unexpected size for descr All, MEAS "+measure+", measureHashtable "+measureHashtable);
            } 

			oldN = ((Double)(measureArrayList.get(measure))).doubleValue();
			measureArrayList.set(measure, new Double(oldN + 1));
			
		}
		
	}

	/**
	 * Replaces the seven detail tables with empty ones. collectDataFromSyslog calls it first, so
	 * lines from earlier cycles are not carried over. A reference taken to an old table before
	 * this call keeps the old lines.
	 */
	@Override
	public void freeTest() {

		// reset all hashtables
		asAbapSyslogTransactionsDDHashtable = new Hashtable();
		asAbapSyslogWarningDDHashtable = new Hashtable();
		asAbapSyslogDumpsDDHashtable = new Hashtable();
		asAbapSyslogASProblemDDHashtable = new Hashtable();
		asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
		asAbapSyslogDBCriticalDDHashtable = new Hashtable();
		asAbapSyslogErrorsDDHashtable = new Hashtable();

       }
    
    /**
     * Override computeMeasures() method 
     * @param params
     */
    @Override
    public void computeMeasures(Hashtable params) {
        
        /**
         * 1. initialize Measuer Hashtable
         * 2. collect Data using collectDataFromSyslog()
         * 3. Create new Measures using addNewMeasure("All", arrayList);
         */
    	 jCo3MeasureHashtable = new Hashtable();
         // After a successful cycle, each key's list is placed in jCo3MeasureHashtable. After a
         // null cycle, only All with eight zeros is published through addNewMeasure. An empty but
         // non-null result publishes nothing, and jCo3MeasureHashtable stays empty.
         Hashtable measListHashtMp = null;

         measListHashtMp = collectDataFromSyslog();
         if (measListHashtMp != null && measListHashtMp.size() > 0 && !measListHashtMp.isEmpty()){
                 Iterator iterator = (Iterator) measListHashtMp.keys();
                 String key = null;
                 ArrayList measure_List_Values = new ArrayList();
                 while (iterator.hasNext()) {
                         key = (String)iterator.next();
                         measure_List_Values = new ArrayList();
                         // The stored list is the very object the cycle's result table held, not a
                         // copy.
                         measure_List_Values = (ArrayList)measListHashtMp.get(key);
						 printOut(" DEBUG  : Key   :"+key+ " ,  ArrayList   :"+ measure_List_Values);

						 jCo3MeasureHashtable.put(key, measure_List_Values);
						 
						 
                 }
         } else {
                 // Only a null result, not an empty one, produces the all-zero All measure.
                 if (measListHashtMp == null) {
                	 
                	      ArrayList defaultList = new ArrayList();
                	      for (int i=0;i< measureNameArrayList.size(); i++) {
                	            defaultList.add(new Double(0));
                	      }
                	       addNewMeasure("All", defaultList);
                 }
         }
    }
        

    /**
     * return Hashtable
     */
    protected Hashtable getMeasureHashtable() {
        // Returns the table built by the latest computeMeasures call; before any call it is an
        // empty table.
        return jCo3MeasureHashtable;
    }
    
    
    
    /**
     * Main method Start here
     * @param args
     */
    public static void main(String args[]) {

        // Decrypts the value that follows the first -password flag, matched without case, using
        // EgCrypt, and writes it back into args, so the constructor receives the plain value. A
        // -password given as the last argument is left alone.
        String paramVal = null;
        int iLength = args.length;
        for (int iCount = 0; iCount < iLength; iCount++) {
            if (args[iCount].equalsIgnoreCase("-password") && iCount + 1 < iLength) {
                paramVal = (String)args[iCount+1];
                paramVal = EgCrypt.decrypt(paramVal);
                args[iCount+1] = paramVal;
                break;
            }
        }
        
        // Runs a single collection cycle directly, without computeMeasures, and prints the result
        // table or null.
        AsAbapSyslgSapControl asAbapSyslgSapControlInstance = new AsAbapSyslgSapControl(args);
        asAbapSyslgSapControlInstance.printOut("Calling collectDataFromSyslog  :"+ asAbapSyslgSapControlInstance.collectDataFromSyslog());
    }

}
