package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
 * Runs one command for TermUserLogOnQueryParser on a thread of its own, so the parser can give up
 * after its timeout. Starts itself; output holds [output lines, error lines] and done is set once
 * the command has returned.
 */
public class UserLogOnThread extends Thread
{
	public volatile boolean done = false;
	public ArrayList output = null;
	private String encodingFormat = null;
	private long timeOut = 0L;
	private String command = null;

	/** timeOut in msec, as the parser keeps it; name names the command in messages. */
	public UserLogOnThread(String encodingFormat, long timeOut, String command, String name)
	{
		super(name);
		this.encodingFormat = encodingFormat;
		this.timeOut = timeOut;
		this.command = command;
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			EgUtilities util = EgUtilities.createInstance();
			if (encodingFormat != null && encodingFormat.trim().length() > 0)
				output = util.getExecOutputLines(command, timeOut / 1000, getName(), encodingFormat);
			else
				output = util.getExecOutputLines(command, timeOut / 1000, getName());
		}
		catch (Exception e)
		{
			System.out.println("[UserLogOnThread] " + getName() + " : " + e);
		}
		done = true;
	}
}
