/*
 * Keeps one APMComponent per component ID in the inherited componentRepository map, shared through
 * a single eagerly built instance. The registerComponent overloads create a JavaAPMComponent or
 * NodeAPMComponent by language on first sight of an ID and then attach an entity. Later calls
 * reuse the stored component. The unRegisterComponent overloads either detach one entity or remove
 * the whole component and clean its discovery and auto-delete entries. isThisTestEnabled answers
 * whether a registered component currently carries a given entity.
 */
package com.eg.apm;

public final class APMComponentIDRepository extends BaseComponentIDRepository {

    private static final String loggerDispStr = "[APMComponentIDRepository]";
    /**
     * Built at class load; with the private constructor, getRepository is the only way to reach
     * the repository.
     */
    private static final APMComponentIDRepository repository =
                      new APMComponentIDRepository();

    private APMComponentIDRepository() {
            //No implementation required
    }

    public static APMComponentIDRepository getRepository() {
        return repository;
    }

    /**
     * The first call for an ID creates the component; any language other than JAVA or NODEJS, null
     * included, returns without registering. Every call adds the entity, so repeated calls with
     * one ID gather entities on the same component object.
     */
    public void registerComponent(
            String componentID, String entity, APMLanguage language) {
        APMComponent component =
                (APMComponent) this.componentRepository.get(componentID);
        if (component == null) {
            if (language == APMLanguage.JAVA) {
                component = new JavaAPMComponent(componentID);
            } else if (language == APMLanguage.NODEJS) {
                component = new NodeAPMComponent(componentID);
            } else {
                return;
            }
            component.setAPMLanguage(language);
        }

        component.addEntity(entity);

        componentRepository.put(componentID, component);
    }

    public void registerComponent(
            String componentID, String entity,
            boolean newlyDiscovered, APMLanguage language) {
        // Delegating first ensures the component exists before the flag is set; if the language
        // was unsupported nothing was stored, get returns null and the flag is skipped.
        this.registerComponent(componentID, entity, language);
        APMComponent component = (APMComponent)
                this.componentRepository.get(componentID);
        if (component != null) {
            component.setNewlyDiscoverd(newlyDiscovered);
        }
    }

    public void registerComponent(
            String componentID, String compEntity, String hostIP,
            String hostPort, String componentType, String nickName,
            APMLanguage commandLanguage) {
        // A null or empty ID is ignored, so no map key is ever blank here.
        if ((componentID == null) || (componentID.length() <= 0)) {
            return;
        }
        APMComponent component = (APMComponent)
                this.componentRepository.get(componentID);
        if (component == null) {
            if (commandLanguage == APMLanguage.JAVA) {
                component = new JavaAPMComponent(
                        componentID, hostIP, hostPort,
                        componentType, nickName);
            } else if (commandLanguage == APMLanguage.NODEJS) {
                component = new NodeAPMComponent(
                        componentID, hostIP, hostPort,
                        componentType, nickName);
            } else {
                return;
            }
            component.setAPMLanguage(commandLanguage);
        }
        // Host, port, type and nick name are only used when creating, so an existing component
        // keeps the details it was first built with.
        component.addEntity(compEntity);
        componentRepository.put(componentID, component);
        // Runs on every call, including for an ID that was already registered.
        component.initiateSnapShotTaker();
    }


    @Override
    public void unRegisterComponent(String componentID,
            boolean removeFromDiscoveryIni, boolean addToAutoDelete) {
        // Removed before teardown so other lookups no longer see the component while its entities
        // and handler are cleared.
        APMComponent component = (APMComponent) this.componentRepository.remove(componentID);
        if (component != null) {
            component.removeAllEntities();
            component.setHandlerObject(null, null);
            String hostIP = component.getHostIP();
            String hostPort = component.getHostPort();
            String componentType = component.getComponentType();

            String nickName = hostIP + ":" + hostPort + ":" + componentType;

            APMDiscoveryHelper.removeEntriesFromApmDiscoveryIni(
                    componentID, nickName, removeFromDiscoveryIni, addToAutoDelete);
            if ((removeFromDiscoveryIni) && (addToAutoDelete)) {
                String addEntity = componentType + ":" + hostIP + ":" + hostPort;
                String addComments = componentType + "," + hostIP + "," + hostIP + "," + hostPort;
                super.addEntryIntoAutoDeleteIni("Removed_Servers", addEntity, addComments);
            }
            // Only Java components have a zip file removed.
            if (component.getAPMLanguage() == APMLanguage.JAVA) {
                APMUtils.removeComponentZipFile(component.getNickWithPort());
            }
            JavaBTMOffloadLogger.btmOffLoadLogger.debug(
                    "{} Component ID : {} is completely removed from Component Repository.",
                    loggerDispStr, componentID);
        }
    }

    @Override
    public void unRegisterComponent(String componentID, String entity) {

        APMComponent component = (APMComponent)
                this.componentRepository.get(componentID);
        if (component != null) {
            component.removeEntity(entity);
        }
    }

    /**
     * True only when the ID is registered and that component holds an entity with this name; an
     * unknown ID gives false.
     */
    public boolean isThisTestEnabled(String componentID, String name) {
        if (componentRepository.containsKey(componentID)) {
            APMComponent component = (APMComponent)
                this.componentRepository.get(componentID);
            if (component.isEntityExists(name)) {
                NodeBTMLogger.nodeLogger.debug(" {} {} is enabled for {}.",
                        loggerDispStr, name, componentID);
                return  true;
            }
        }
        return false;
    }

}
