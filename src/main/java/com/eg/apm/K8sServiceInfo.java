/*
 * Holds one Kubernetes service's name together with its labels, selector labels and ports as
 * untyped lists, for use in discovery. Only the name is set by the constructor; the lists stay
 * null until their setters are called, and the setters keep the list references they are given.
 * toString renders all four fields for logging.
 */
package com.eg.apm;

import java.util.ArrayList;

public class K8sServiceInfo {
    
    private String       serviceName;
    private ArrayList    labelList;
    private ArrayList    selectorLabelList;
    private ArrayList    ports;

    public K8sServiceInfo(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ArrayList getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList labelList) {
        this.labelList = labelList;
    }

    public ArrayList getSelectorLabelList() {
        return selectorLabelList;
    }

    public void setSelectorLabelList(ArrayList selectorLabelList) {
        this.selectorLabelList = selectorLabelList;
    }

    public ArrayList getPorts() {
        return ports;
    }

    public void setPorts(ArrayList ports) {
        this.ports = ports;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ K8sServiceInfo= [");
        builder.append("serviceName=").append(getServiceName());
        builder.append(",selectorLabelList=").append(getSelectorLabelList());
        builder.append(",labelList=").append(getLabelList());
        builder.append(",ports=").append(getPorts());
        builder.append("]}");
        return builder.toString();
    }

}
