package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

// The Kafka family (KafkaBase) reads the broker's MBeans over JMX; with no broker listening (a
// refused connection on 127.0.0.1) the server test gets no data and adds no measure row.
class KafkaTests {

    @Test
    void serverTestGetsNoDataFromARefusedBroker() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        KafkaServerTest test = new KafkaServerTest(("-host 127.0.0.1 -port " + port + " -rptName localhost -mCount 13"
                + " -Jmx_Remote_Port " + port + " -Jmx_user none -Jmx_password none -bootstrap_Servers 127.0.0.1:" + port).split(" "));
        Hashtable data = test.getServerMeasures();
        assertTrue(data == null || data.isEmpty(), String.valueOf(data));
        assertTrue(test.collectMBeanData(data).isEmpty());
    }
}
