/*
 * Wraps a JavaProcess as a container runtime process when the container service reports Docker or
 * CRI-O and both the container ID and the filesystem path can be resolved from the process PID.
 * Docker is tried before CRI-O, and null means neither matched.
 */
package com.eg.apm;

public final class ContainerProcessUtils {
	
	/**
	 * Check whether the JavaProcess is running in a container. If it is, a
	 * ContainerRunTimeProcess is returned, otherwise null.
	 */
	public static ContainerRunTimeProcess getContainerRtProcess(JavaProcess process) {
		// Each helper returns null at its first failed check, so the CRI-O attempt runs only when
		// the Docker attempt gave nothing.
		ContainerRunTimeProcess cProcess;
		cProcess = getDockerRtProcess(process);
		if (cProcess != null) {
			return cProcess;
		}
		
		cProcess = getCrioRtProcess(process);
		if (cProcess != null) {
			return cProcess;
		}
		

		return null;
	}
	
	private static ContainerRunTimeProcess getCrioRtProcess(JavaProcess process) {
		if (!ContainersService.getInstance().isCrio()) {
			return null;
		}

		// CRI-O processes use the same PID-based ContainerUtils lookups as Docker ones, and both
		// results must be non-null.
		String containerId = ContainerUtils.getDockerContainerId(process.getPid());
		if (containerId == null) {
			return null;
		}

		String containerFileSystemPath = ContainerUtils.getDockerFileSystemPath(process.getPid());
		if (containerFileSystemPath == null) {
			return null;
		}
		
		return new CrioRunTimeProcess(process.getUser(), process.getPid(), process.getExecutable(),
				process.getCommand(), process.getUptimeAsDate(), process.getSystemPropertiesAsString(),
				process.getUptime(), containerId, containerFileSystemPath);
		
	}

	private static DockerContainerRunTimeProcess getDockerRtProcess(JavaProcess process) {
		// if container service is not docker then return null
		if (!ContainersService.getInstance().isDocker()) {
			return null;
		}

		String containerId = ContainerUtils.getDockerContainerId(process.getPid());
		if (containerId == null) {
			return null;
		}

		String containerFileSystemPath = ContainerUtils.getDockerFileSystemPath(process.getPid());
		if (containerFileSystemPath == null) {
			return null;
		}
		// Passes the JavaProcess's user, PID, executable, command, uptime and system properties
		// through, together with the resolved container ID and path.
		return new DockerContainerRunTimeProcess(process.getUser(), process.getPid(), process.getExecutable(),
				process.getCommand(), process.getUptimeAsDate(), process.getSystemPropertiesAsString(),
				process.getUptime(), containerId, containerFileSystemPath);
	}
		
}
