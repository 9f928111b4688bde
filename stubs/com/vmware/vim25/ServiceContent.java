/*
 * Gathers references to the service's managers and the root folder, plus AboutInfo, as plain
 * get/set fields. Unlike the vSphere binding's ServiceContent, which extends DynamicData, this
 * stub extends only Object.
 */
package com.vmware.vim25;

/**
 * Stand-in for the data object ServiceContent of the vSphere Web Services (JAX-WS) binding, which Maven
 * Central does not serve: only the members the project calls.
 */
public class ServiceContent
{
	protected ManagedObjectReference perfManager;

	public ManagedObjectReference getPerfManager()
	{
		return perfManager;
	}

	public void setPerfManager(ManagedObjectReference value)
	{
		this.perfManager = value;
	}

	protected ManagedObjectReference rootFolder;

	public ManagedObjectReference getRootFolder()
	{
		return rootFolder;
	}

	public void setRootFolder(ManagedObjectReference value)
	{
		this.rootFolder = value;
	}

	protected ManagedObjectReference propertyCollector;

	public ManagedObjectReference getPropertyCollector()
	{
		return propertyCollector;
	}

	public void setPropertyCollector(ManagedObjectReference value)
	{
		this.propertyCollector = value;
	}

	protected ManagedObjectReference viewManager;

	public ManagedObjectReference getViewManager()
	{
		return viewManager;
	}

	public void setViewManager(ManagedObjectReference value)
	{
		this.viewManager = value;
	}

	protected AboutInfo about;

	public AboutInfo getAbout()
	{
		return about;
	}

	public void setAbout(AboutInfo value)
	{
		this.about = value;
	}

	protected ManagedObjectReference sessionManager;

	public ManagedObjectReference getSessionManager()
	{
		return sessionManager;
	}

	public void setSessionManager(ManagedObjectReference value)
	{
		this.sessionManager = value;
	}

	protected ManagedObjectReference taskManager;

	public ManagedObjectReference getTaskManager()
	{
		return taskManager;
	}

	public void setTaskManager(ManagedObjectReference value)
	{
		this.taskManager = value;
	}

	protected ManagedObjectReference eventManager;

	public ManagedObjectReference getEventManager()
	{
		return eventManager;
	}

	public void setEventManager(ManagedObjectReference value)
	{
		this.eventManager = value;
	}

	protected ManagedObjectReference searchIndex;

	public ManagedObjectReference getSearchIndex()
	{
		return searchIndex;
	}

	public void setSearchIndex(ManagedObjectReference value)
	{
		this.searchIndex = value;
	}

	protected ManagedObjectReference diagnosticManager;

	public ManagedObjectReference getDiagnosticManager()
	{
		return diagnosticManager;
	}

	public void setDiagnosticManager(ManagedObjectReference value)
	{
		this.diagnosticManager = value;
	}
}
