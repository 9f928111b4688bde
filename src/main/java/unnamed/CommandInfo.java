package unnamed;

/**
 * One command to run in a guest: the command line a test builds, or the request name the guest's
 * agent answers to.
 */
public class CommandInfo
{
	private String command = "";

	public CommandInfo()
	{
	}

	public CommandInfo(String command)
	{
		this.command = command;
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}
}
