package com.eg.apm;

/**
 * Constants constains all Container related against which need to be used to pick 
 * values setup in shell scripts
 * 
 *
 */
public class ContainerConstants {
    /**
		  * The environment variable pointing to the Kubernetes Cluster Name
		  */
    public static final String EG_KUBERNETES_CLUSTER_NAME = "EG_KUBERNETES_CLUSTER_NAME";

    /**
		  * The environment variable pointing to the Service Name
		  */
    public static final String EG_SERVICE_NAME = "EG_SERVICE_NAME";

    /**
		  * The environment variable pointing to the Group Name
		  */
    public static final String EG_GROUP_NAME = "EG_GROUP_NAME";

    /**
		  * The environment variable pointing to the Instance Type
		  */
    public static final String EG_INSTANCE_TYPE = "EG_INSTANCE_TYPE";

    /**
		  * The environment variable pointing to the Instance Port
		  */
    public static final String EG_INSTANCE_PORT = "EG_INSTANCE_PORT";

    /**
		  * Unique identifier representing the server and the user
		  */
    public static final String EG_AGENT_IDENTIFIER_ID = "EG_AGENT_IDENTIFIER_ID";

    /**
		  * The key against with value of Service Name picked up from EG_SERVICE_NAME will get set
		  */
    public static final String EG_SERVICE_KEY = "eG-ServiceName";

    /**
		  * The key against with value of Group Name picked up from EG_GROUP_NAME will get set
		  */
    public static final String EG_GROUP_KEY = "eG-GroupName";

    /**
		  * The key against with value of K8s Cluster Name picked up from EG_KUBERNETES_CLUSTER_NAME will get set
		  */
    public static final String EG_K8S_CLUSTER_KEY = "eG-K8sClusterName";

    /**
		  * The key against with value of agent Id picked up from EG_AGENT_IDENTIFIER_ID will get set
		  */
    public static final String EG_AGENT_ACC_KEY = "eG-AccountId";
    
    
    /**
     * Plain keys for Kubernetes namespace, service and deployment details, not environment
     * variable names.
     */
    public static final String NAMESPACE_NAME ="nameSpace";
    
    public static final String SERVICE_NAME = "serviceName";
    
    public static final String DEPLOYMENT_NAME = "deploymentName";
    
}
