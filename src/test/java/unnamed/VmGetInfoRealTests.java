package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The VMware inventory (VmGetInfoReal) as the ESX and vCenter tests read it, against a local HTTP
 * server that answers as a failed vCenter does (503 to every SOAP call).
 */
class VmGetInfoRealTests {

    // The client posts its first call to the vCenter's /sdk; the failure leaves no inventory
    // and releases the vCenter for the next caller.
    @Test
    void failedVCenterGivesNoInventoryAndIsReleased() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            calls.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("SOAPAction"));
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.start();
        try {
            String port = String.valueOf(server.getAddress().getPort());
            VmGetInfoReal info = new VmGetInfoReal("", "administrator", "secret", false, "127.0.0.1", port);
            Hashtable details = info.getHostAndVmDetails();
            assertTrue(details == null || details.isEmpty(), "inventory from a failed vCenter: " + details);
            assertTrue(calls.contains("POST /sdk urn:vim25/retrieveServiceContent"), calls.toString());
            assertFalse(VmGetInfoReal.processingVCs.contains("127.0.0.1"));
        } finally {
            server.stop(0);
        }
    }
}
