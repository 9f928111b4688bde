/*
 * Holds one memory sample: resident set size, used, maximum and free heap, external memory and
 * array buffers as long values, plus an optional NodeHeapSpaceDetails breakdown. Each numeric
 * field starts at -5 until its setter runs. toString embeds the breakdown's own text, or null when
 * none was set.
 */
package com.eg.apm;

public class NodeMemory {

    /**
     * Declared before the fields it seeds, since Java only lets an instance initializer read a
     * field by simple name after that field's declaration; because of this, a setter that passes 0
     * stays distinguishable from a field left at -5.
     */
    private long defaultValue = -5L;  // this value will use while Unmarshalling the input json data.

    private long rss = defaultValue;
    private long heapUsed = defaultValue;
    private long maxHeap = defaultValue;
    private long freeHeap = defaultValue;
    private long external = defaultValue;
    private long arrayBuffers = defaultValue;
    /**
     * No default object is built, so callers must handle null here.
     */
    private NodeHeapSpaceDetails heapSpaceDetails;

    public long getRss() {
        return rss;
    }

    public long getHeapUsed() {
        return heapUsed;
    }

    public long getMaxHeap() {
        return maxHeap;
    }

    public long getFreeHeap() {
        return freeHeap;
    }

    public long getExternal() {
        return external;
    }

    public long getArrayBuffers() {
        return arrayBuffers;
    }

    public void setRss(long rss) {
        this.rss = rss;
    }

    public void setHeapUsed(long heapUsed) {
        this.heapUsed = heapUsed;
    }

    public void setMaxHeap(long maxHeap) {
        this.maxHeap = maxHeap;
    }

    public void setFreeHeap(long freeHeap) {
        this.freeHeap = freeHeap;
    }

    public void setExternal(long external) {
        this.external = external;
    }

    public void setArrayBuffers(long arrayBuffers) {
        this.arrayBuffers = arrayBuffers;
    }

    public NodeHeapSpaceDetails getHeapSpaceDetails() {
        return heapSpaceDetails;
    }

    public void setHeapSpaceDetails(NodeHeapSpaceDetails heapSpaceDetails) {
        this.heapSpaceDetails = heapSpaceDetails;
    }

    @Override
    public String toString() {
        StringBuilder toStr = new StringBuilder();
        toStr.append("NodeMemory [rss=").append(rss).append(", heapUsed=").append(heapUsed).append(", maxHeap=")
                .append(maxHeap).append(", freeHeap=").append(freeHeap).append(", external=").append(external)
                .append(", arrayBuffers=").append(arrayBuffers).append(", heapSpaceDetails=").append(heapSpaceDetails)
                .append("]");

        return toStr.toString();
    }

}
