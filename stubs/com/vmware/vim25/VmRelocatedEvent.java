/*
 * Empty and extends Object, unlike the binding's event class hierarchy.
 */
package com.vmware.vim25;

public class VmRelocatedEvent
{
}
