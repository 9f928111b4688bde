/*
 * Handles acknowledgement messages from a profiler by stripping the "ACK4BTM_!;-;!" prefix,
 * splitting the rest on "!;-;!" and looking up the component named in the first field. Each field
 * that matches a known token runs its removal handler, so the acknowledged configuration is
 * dropped for that component and worker. The profiler is then answered "OK".
 */
package com.eg.apm;

import java.util.HashMap;
import java.util.Map;

public class AckMessageHandler implements MessageHandler {
    /**
     * Keys are upper-case tokens, and each field is upper-cased before lookup, so matching ignores
     * case. The map is filled once in the constructor and only read after that.
     */
    private final Map<String, AcknowledgeHandler> handlerMap = new HashMap<>();

    private static final String loggerDispStr = "[AckMessageHandler]";

    public AckMessageHandler() {
        handlerMap.put("BTM_PROPS_OK", new EntityPropsRemover("BusinessTransTest"));
        handlerMap.put("KBTM_PROPS_OK", new EntityPropsRemover("KBusinessTransTest"));
        handlerMap.put("BTM_THRESH_OK", new ThresholdPropsRemover("BusinessTransTest"));
        handlerMap.put("KBTM_THRESH_OK", new ThresholdPropsRemover("KBusinessTransTest"));

        handlerMap.put("NODEJS_BTM_PROPS_OK", new EntityPropsRemover("NodeTransTest"));
        handlerMap.put("NODEJS_KBTM_PROPS_OK", new EntityPropsRemover("KNodeTransTest"));
        handlerMap.put("NODEJS_BTM_THRESH_OK", new ThresholdPropsRemover("NodeTransTest"));
        handlerMap.put("NODEJS_KBTM_THRESH_OK", new ThresholdPropsRemover("KNodeTransTest"));
        handlerMap.put("NODEJS_OFFLOAD_CONFIG_OK", new OffloadConfigRemover());
        handlerMap.put("OFFLOAD_CONFIG_OK", new OffloadConfigRemover());
        handlerMap.put("OFFLOAD_CPC_CONFIG_OK", new OffloadCPCConfigRemover());
        handlerMap.put("COMMON_GUID_CONFIG_OK", new CommonGUIDConfigRemover());
    }

    @Override
    public boolean handleMessage(final String message, final  Object data,
                                 final ClientSocketHandler handler) {
        // Removal runs before the reply. An unknown component still gets "OK", because removal
        // just returns early.
        removeConfigFromRepository(message);
        handler.sendResponseToProfiler("OK", data, "");

        return true;
    }

    private void removeConfigFromRepository(final String message) {

        // Example: "ACK4BTM_!;-;!c1!;-;!7,x!;-;!BTM_PROPS_OK" becomes the parts ["c1", "7,x",
        // "BTM_PROPS_OK"].
        String ackPayload = message.replace("ACK4BTM_!;-;!","");
        String[] parts = ackPayload.split("!;-;!");
        String componentId = parts[0];
        APMComponentIDRepository repository = APMComponentIDRepository.getRepository();
        APMComponent apmComponent = repository.getAPMComponent(componentId);

        // With no registered component there is nothing to remove from, so every token is ignored.
        if (apmComponent == null)
            return;

        JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} - Trying to removing config from respective " +
                        "repository for {} & data {}", loggerDispStr, componentId, ackPayload);

        int length = parts.length;
        Long workerId = Component.DEFAULT_WORKER_ID;
        // A worker ID is only read when there are at least three fields. In the example, "7,x"
        // gives worker 7.
        if(length > 2) {
            // The worker ID is the text before the first comma of the second part
            try {
                String workerIDStr = parts[1];
                int index = workerIDStr.indexOf(",");
                // If there is no comma, or the comma is at position 0, the default worker ID is
                // kept. If the number fails to parse, the warning below is logged and the default
                // is also kept.
                if (index > 0) {
                    String subStr = workerIDStr.substring(0, index);
                    long workerIDLong = Long.parseLong(subStr);
                    workerId = new Long(workerIDLong);
                }
            } catch (Exception e) {
                JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Unable to get WorkerID from Acknowledge message" +
                        " -{}- from Comp.ID - {}, due to {}",
                        loggerDispStr, ackPayload, componentId, e);
            }
        }

        // Every non-empty field is tried, including the component ID and worker fields. They only
        // trigger a handler if they equal a token.
        for(int i=0;i<length;i++) {
            String part = parts[i];
            if (part.length() > 0) {
                AcknowledgeHandler handler = handlerMap.get(part.toUpperCase());
                if (handler != null)
                    handler.handleAcknowledge(apmComponent, workerId);
                else if (part.equalsIgnoreCase("New_JvmGuid_OK")) {
                    // A temporary discovery ID is unregistered directly. Any other ID is first
                    // mapped to its GUID through the temp mapping, and the component is then
                    // marked as discovered and managed.
                    if(componentId.startsWith("DISCOVER_ME")) {
                        repository.unRegisterComponent(componentId, false, true);
                    }
                    else {
                        repository.unRegisterComponent(repository.getComponentGuidFromTemp(componentId), false, true);
                        apmComponent.setAsDiscoverdManagedComponent(true);
                    }
                }
            }
        }
    }
}
