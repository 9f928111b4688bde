package unnamed;

public class QpidConfigBase extends QpidBase
{
	public QpidConfigBase(String[] args)
	{
		super(args);
	}
}
