package unnamed;

/**
 * Holds connection settings for one reporting name; values not set stay null, apart from the
 * defaults below.
 */
public class DockerInfo
{
	public String reportingName="";
	
	public DockerInfo(String reportingName)
	{
		this.reportingName=reportingName;
	}
	
	//docker server ip
	private String dockerIp;
	
	public void setDockerIp(String dockerIp)
	{
		this.dockerIp=dockerIp;
	}
	
	public String getDockerIp()
	{
		return dockerIp;
	}
	
	private int dockerWebPort;

	public void setDockerWebPort(int dockerWebPort)
	{
		this.dockerWebPort=dockerWebPort;
	}
	
	public int getDockerWebPort()
	{
		return this.dockerWebPort;
	}
    
    //agentless component flag
    private boolean isItAgentLess = false;

    public void setItAgentLessComp( boolean isItAgentLess )
    {
        this.isItAgentLess = isItAgentLess;
    }
    
    public boolean isItAgentLessComp( )
    {
        return isItAgentLess;
    }
	
	//ssh port of docker server
	private int sshPort = 22;
	
	//ssh user name for remote machine
	private String sshUser;
	
	//ssh password for the user.
	private String sshPass;
	
	//encryption type
	private String encryptionType;
	
	//key file name
	private String keyFileName;
	
	public void setSshPort(int sshPort)
	{
		this.sshPort=sshPort;
	}
	
	public int getSshPort()
	{
		return this.sshPort;
	}
	
	public void setSshUser(String sshUser)
	{
		this.sshUser=sshUser;
	}
	
	public String getSshUser()
	{
		return this.sshUser;
	}
	
	public void setSshPass(String sshPass)
	{
		this.sshPass=sshPass;
	}
	
	public String getSshPass()
	{
		return this.sshPass;
	}
	
	public void setEncryptionType(String encryptionType)
	{
		this.encryptionType=encryptionType;
	}
	
	public String getEncryptionType()
	{
		return this.encryptionType;
	}
	
	public void setKeyFile(String keyFileName)
	{
		this.keyFileName=keyFileName;
	}
	
	public String getKeyFile()
	{
		return this.keyFileName;
	}
	
	//The timeout value used while executing commands
	private long timeOut=60000;
	
	public void setTimeout(long timeOut)
	{
		this.timeOut=timeOut;
	}
	
	public long getTimeout()
	{
		return this.timeOut;
	}
	
	//If we have to execute the commands using sudo then this value will be true
	private boolean useSudo=false;
	
	public void setSudo(boolean isSudo)
	{
		this.useSudo=isSudo;
	}
	
	public boolean isSudo()
	{
		return this.useSudo;
	}
	
	//Docker_user and Docker_pass values
	private String dockerUser;
	
	/**
	 * Holds the password after decryption by DockerBase.
	 */
	private String dockerPass;
	
	public void setDockerUser(String dockerUser)
	{
		this.dockerUser=dockerUser;
	}
	
	public String getDockerUser()
	{
		return this.dockerUser;
	}
	
	public void setDockerPass(String dockerPass)
	{
		this.dockerPass=dockerPass;
	}
	
	public String getDockerPass()
	{
		return this.dockerPass;
	}
	
	private boolean podman = false;
	public void setPodMan( boolean isPodman )
	{
		this.podman = isPodman;
	}
	
	public boolean isItPodMan()
	{
		return podman;
	}
	
	public static void main(String args[])
	{
		
	}
}
