package unnamed;

/**
 * Refreshes the container tables of one DockerHelper (getContainerDetails) on a thread of its own;
 * the constructor waits for it, as DockerHelper.getAllContainers reads the tables right after.
 */
public class DockerHelperThread extends Thread
{
	private DockerHelper helper = null;

	public DockerHelperThread(DockerHelper helper) {
		this.helper = helper;
		this.setDaemon(true);
		this.setName("DockerHelperThread");
		this.start();
		try {
			this.join();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		try {
			helper.getContainerDetails();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
