package com.vmware.vim25;

/**
 * Stand-in for the data object TaskReasonSystem of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class TaskReasonSystem extends TaskReason
{
}
