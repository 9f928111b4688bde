/*
 * Holds one sample of per-space heap sizes as eight long values, each exposed through a getter and
 * setter whose underscore names give the property names a bean-based mapper reads and writes.
 * Every space starts at -5 until its setter overwrites it, so a space that is never set keeps -5
 * rather than 0. toString prints all eight values in declaration order.
 */
package com.eg.apm;

public class NodeHeapSpaceDetails {

  /**
   * Must stay declared above the space fields, because each of them reads it by simple name in its
   * initializer, and Java only allows that after this declaration; this is how the -5 marker
   * reaches every field before any setter runs.
   */
  private long defaultValue = -5L;  // this value will use while Unmarshalling the input json data.

  private long read_only_space = defaultValue;
  private long new_space = defaultValue;
  private long old_space = defaultValue;
  private long code_space = defaultValue;
  private long map_space = defaultValue;
  private long large_object_space = defaultValue;
  private long code_large_object_space = defaultValue;
  private long new_large_object_space = defaultValue;

  public long getRead_only_space() {
    return read_only_space;
  }

  public long getNew_space() {
    return new_space;
  }

  public long getOld_space() {
    return old_space;
  }

  public long getCode_space() {
    return code_space;
  }

  public long getMap_space() {
    return map_space;
  }

  public long getLarge_object_space() {
    return large_object_space;
  }

  public long getCode_large_object_space() {
    return code_large_object_space;
  }

  public long getNew_large_object_space() {
    return new_large_object_space;
  }

  public void setRead_only_space(long read_only_space) {
    this.read_only_space = read_only_space;
  }

  public void setNew_space(long new_space) {
    this.new_space = new_space;
  }

  public void setOld_space(long old_space) {
    this.old_space = old_space;
  }

  public void setCode_space(long code_space) {
    this.code_space = code_space;
  }

  public void setMap_space(long map_space) {
    this.map_space = map_space;
  }

  public void setLarge_object_space(long large_object_space) {
    this.large_object_space = large_object_space;
  }

  public void setCode_large_object_space(long code_large_object_space) {
    this.code_large_object_space = code_large_object_space;
  }

  public void setNew_large_object_space(long new_large_object_space) {
    this.new_large_object_space = new_large_object_space;
  }

  @Override
  public String toString() {
    StringBuilder toStr = new StringBuilder();
    // Labels the output HeapSpaceDetails, so a -5 in the text shows a space that no setter filled.
    toStr.append("HeapSpaceDetails [read_only_space=").append(read_only_space).append(", new_space=").append(new_space)
        .append(", old_space=").append(old_space).append(", code_space=").append(code_space).append(", map_space=")
        .append(map_space).append(", large_object_space=").append(large_object_space)
        .append(", code_large_object_space=").append(code_large_object_space).append(", new_large_object_space=")
        .append(new_large_object_space).append("]");
    return toStr.toString();
  }


}
