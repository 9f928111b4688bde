/*
 * In the one implementation, from VimService.getVimPort(), every operation here throws
 * javax.xml.ws.WebServiceException. None of the declared faults, such as RuntimeFaultFaultMsg or
 * InvalidLoginFaultMsg, ever reaches a caller, whereas the binding's port throws them when the
 * server sends a fault. The interface also lacks the binding's JAX-WS annotations.
 */
package com.vmware.vim25;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the port type of the vSphere Web Services (JAX-WS) binding, which Maven Central
 * does not serve: only the operations the project calls. VimService.getVimPort() gives the one
 * implementation, which reaches no vSphere server (see VimService).
 */
public interface VimPortType
{
	ServiceContent retrieveServiceContent(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	UserSession login(ManagedObjectReference _this, String userName, String password, String locale)
			throws InvalidLocaleFaultMsg, InvalidLoginFaultMsg, RuntimeFaultFaultMsg;

	void logout(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<ObjectContent> retrieveProperties(ManagedObjectReference _this, List<PropertyFilterSpec> specSet)
			throws InvalidPropertyFaultMsg, RuntimeFaultFaultMsg;

	RetrieveResult retrievePropertiesEx(ManagedObjectReference _this, List<PropertyFilterSpec> specSet, RetrieveOptions options)
			throws InvalidPropertyFaultMsg, RuntimeFaultFaultMsg;

	RetrieveResult continueRetrievePropertiesEx(ManagedObjectReference _this, String token)
			throws InvalidPropertyFaultMsg, RuntimeFaultFaultMsg;

	ManagedObjectReference createContainerView(ManagedObjectReference _this, ManagedObjectReference container, List<String> type,
			boolean recursive) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createListView(ManagedObjectReference _this, List<ManagedObjectReference> obj) throws RuntimeFaultFaultMsg;

	void destroyView(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	XMLGregorianCalendar currentTime(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	ManagedObjectReference createCollectorForEvents(ManagedObjectReference _this, EventFilterSpec filter)
			throws InvalidStateFaultMsg, RuntimeFaultFaultMsg;

	ManagedObjectReference createCollectorForTasks(ManagedObjectReference _this, TaskFilterSpec filter)
			throws InvalidStateFaultMsg, RuntimeFaultFaultMsg;

	void setCollectorPageSize(ManagedObjectReference _this, int maxCount) throws RuntimeFaultFaultMsg;

	DiagnosticManagerLogHeader browseDiagnosticLog(ManagedObjectReference _this, ManagedObjectReference host, String key,
			Integer start, Integer lines) throws CannotAccessFileFaultMsg, RuntimeFaultFaultMsg;

	List<DiagnosticManagerLogDescriptor> queryDescriptions(ManagedObjectReference _this, ManagedObjectReference host)
			throws RuntimeFaultFaultMsg;

	ManagedObjectReference findByIp(ManagedObjectReference _this, ManagedObjectReference datacenter, String ip, boolean vmSearch)
			throws RuntimeFaultFaultMsg;

	ManagedObjectReference findByDnsName(ManagedObjectReference _this, ManagedObjectReference datacenter, String dnsName,
			boolean vmSearch) throws RuntimeFaultFaultMsg;

	XMLGregorianCalendar queryDateTime(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void refreshDateTimeSystem(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	HostConnectInfo queryHostConnectionInfo(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void refreshDatastore(ManagedObjectReference _this) throws NotFoundFaultMsg, RuntimeFaultFaultMsg;

	void refreshHealthStatusSystem(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	void resetSystemHealthInfo(ManagedObjectReference _this) throws RuntimeFaultFaultMsg;

	List<PerfMetricId> queryAvailablePerfMetric(ManagedObjectReference _this, ManagedObjectReference entity, XMLGregorianCalendar beginTime,
			XMLGregorianCalendar endTime, Integer intervalId) throws RuntimeFaultFaultMsg;

	List<PerfEntityMetricBase> queryPerf(ManagedObjectReference _this, List<PerfQuerySpec> querySpec) throws RuntimeFaultFaultMsg;
}
