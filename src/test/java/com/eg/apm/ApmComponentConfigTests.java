/*
 * Checks, without any sockets, two parts of the APM side. First, how a NodeAPMComponent keeps
 * handing a test's properties to workers until each acknowledges them. Second, how
 * NodeBTMDataParser turns a NodeBTM into a MethodInfo, flagged as slow, stalled or error by the
 * thresholds and status the transaction carries.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.eg.jtm.MethodInfo;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApmComponentConfigTests {

    @TempDir
    static Path installDir;

    @BeforeAll
    static void installFolder() {
        // the APM loggers write under <install>/agent/logs
        EgInstallInfo.setInstallDir(installDir.toString());
    }

    @Test
    void configGoesToEachWorkerUntilItAcknowledges() {
        NodeAPMComponent component = new NodeAPMComponent("NODE-1");
        HashMap props = new HashMap();
        props.put("Entity", "NodeTransTest");
        component.setPropsDetails("NodeTransTest", props);

        // Worker 1 acknowledges, so it no longer gets the properties, while worker 2 still does.
        // The third argument is 2 in every call here.
        component.clearPropsDetails("NodeTransTest", 1L);
        assertNull(component.getPropsDetails("NodeTransTest", 1L, 2L));
        assertEquals(props, component.getPropsDetails("NodeTransTest", 2L, 2L));

        // a new config request from worker 1 sends it again
        component.addEntity("NodeTransTest");
        // addEntity followed by prepareConfigs marks the test for preparation again, so worker 1
        // is served the same properties once more.
        component.prepareConfigs(1L, 2L);
        assertEquals(props, component.getPropsDetails("NodeTransTest", 1L, 2L));
        assertTrue(component.isPrepareBtmTestConfigs("NodeTransTest"));

        // the standalone worker's acknowledgement drops it
        component.clearPropsDetails("NodeTransTest", Component.DEFAULT_WORKER_ID);
        assertNull(component.getPropsDetails("NodeTransTest", 2L, 2L));
    }

    @Test
    void nodeTransactionIsErrorStalledOrSlowByItsThresholds() throws Exception {
        NodeBTMDataParser parser = new NodeBTMDataParser();
        // With a slow threshold of 500 ms and a stall threshold of 5000 ms, 800 ms is slow but not
        // stalled. The component id passed in is recorded as JvmGUID.
        Map slow = parser.toMethodInfo("NODE-1", btm(800, 200, false)).getProperties();
        assertEquals(Boolean.TRUE, slow.get("isSlowURL"));
        assertEquals(Boolean.FALSE, slow.get("isStalled"));
        assertEquals("NODE-1", slow.get("JvmGUID"));

        // 6000 ms is past the stall threshold, and the result is stalled only, not slow as well.
        MethodInfo stalled = parser.toMethodInfo("NODE-1", btm(6000, 200, false));
        assertTrue(stalled.isStalled());
        assertFalse(stalled.isSlowURL());
        assertEquals(6000, stalled.getExecutionTime());

        // Either a 503 status or the transaction's error flag makes the URL an error. A 200 status
        // without the flag does not.
        assertTrue(parser.toMethodInfo("NODE-1", btm(10, 503, false)).isErrorURL());
        assertTrue(parser.toMethodInfo("NODE-1", btm(10, 200, true)).isErrorURL());
        assertFalse(parser.toMethodInfo("NODE-1", btm(10, 200, false)).isErrorURL());
    }

    /**
     * Every transaction uses the same URI and thresholds, and only its time, status and error flag
     * vary.
     */
    private static NodeBTM btm(int resTime, int status, boolean error) {
        NodeBTM btm = new NodeBTM();
        btm.setUri("/shop/cart");
        btm.setResTime(resTime);
        btm.setStatusCode(status);
        btm.setTransactionError(error);
        btm.setSlowUrlThreshold("500");
        btm.setStallUrlThreshold("5000");
        return btm;
    }
}
