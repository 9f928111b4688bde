/*
 * Checks how OracleDatabaseInfo turns a JDBC URL into SERVERTYPE, SERVERNAME, PORTNUMBER and
 * DATABASENAME entries. The URLs cover a thin-driver descriptor list, a host:port:sid URL, a
 * single-address descriptor and a DataDirect URL. Each case goes through info, which builds a new
 * instance with the default server type Oracle_server and returns its table.
 */
package com.eg.jtm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class OracleDatabaseInfoTests {

    private static Hashtable<String, String> info(String url) {
        return new OracleDatabaseInfo(url, "Oracle_server", LoggerFactory.getLogger("OracleDatabaseInfoTests")).getDBInfo();
    }

    @Test
    void connectDescriptorWithTwoAddressesIsAClusterService() {
        // Two ADDRESS entries make the type a cluster service, and the servers are joined as
        // host:port with commas; db2 has no PORT and is expected as 1521.
        Hashtable<String, String> info = info("jdbc:oracle:thin:app/pw@(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST="
                + "(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1580))(ADDRESS=(PROTOCOL=TCP)(HOST=db2)))"
                + "(CONNECT_DATA=(SERVICE_NAME=oltp))))");
        assertEquals("Oracle_cluster_service", info.get("SERVERTYPE"));
        assertEquals("db1:1580,db2:1521", info.get("SERVERNAME"));
        assertEquals("oltp", info.get("DATABASENAME"));
    }

    @Test
    void simpleAndDataDirectUrlsGiveHostPortAndDatabase() {
        // Host and SID are expected lower-cased, so DB1 becomes db1 and ORCL becomes orcl, while
        // the port is kept as written.
        Hashtable<String, String> simple = info("jdbc:oracle:thin:@DB1:1522:ORCL");
        assertEquals("db1", simple.get("SERVERNAME"));
        assertEquals("1522", simple.get("PORTNUMBER"));
        assertEquals("orcl", simple.get("DATABASENAME"));

        Hashtable<String, String> single = info("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=h)(PORT=1600))(CONNECT_DATA=(SID=x)))");
        assertEquals("Oracle_server", single.get("SERVERTYPE"));
        assertEquals("h", single.get("SERVERNAME"));
        assertEquals("1600", single.get("PORTNUMBER"));

        // The DataDirect form gives no port, so 1521 is expected, and ServiceName supplies the
        // database name.
        Hashtable<String, String> dataDirect = info("jdbc:datadirect:oracle://10.0.0.5;ServiceName=sales");
        assertEquals("10.0.0.5", dataDirect.get("SERVERNAME"));
        assertEquals("1521", dataDirect.get("PORTNUMBER"));
        assertEquals("sales", dataDirect.get("DATABASENAME"));
    }
}
