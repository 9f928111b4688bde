/*
 * Read-only accessors for one buffered exception record, kept by APMExceptionDataRepository.
 */
package com.eg.apm;

import java.util.ArrayList;

public interface APMExceptionObject {

    String getReqGUID();

    String getReqType();

    ArrayList getExceptionList();
    String getPatternString();
}
