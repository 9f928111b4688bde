package unnamed;
import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.util.Hashtable;
import java.util.List;

public class EgMainAgent extends EgAgentCommon
{
    public long sleepPeriod;
    public long totalSleepPeriod = 0;
    public String entity = "EgMainAgent";
    public String hostName = EgInstallInfo.getHostName( true );
    private String nickName = null;
    private static boolean _isDesktopAgent = false;
    private EgDesktopAgent desktopAgent = null;
    private long lastTimeDesktopRequest = 0;

    /**
      * in case of desktop control, this method validates whether the
      * desktop agent existed
      * returns 1 for "true", 2 for "disallowed", 3 for "na", -1 otherwise
      */
    private int validateDesktopAgent()
    {
        int retVal = -1;

        int okTrue = 0;
        int okDisallowed = 0;
        int okNA = 0;

		List requestResponse = sendRequestToDesktopServlet();
        if( requestResponse != null && requestResponse.size() > 0 )
        {
            int size = requestResponse.size();
            int index = -1;
            for( int i=0; i<size; i++ )
            {
                String line = (String)requestResponse.get( i );
                index = line.indexOf( "=" );
                // Lines with no "=" or with "=" first have no key and are skipped.
                if( index > 0 )
                {
                    String key = (line.substring( 0, index )).trim();
                    String val = (line.substring( index+1 )).trim();

                    if( key.equals( "ok" ) )
                    {
                        // The first line with key "ok" ends the scan even when its value is
                        // unknown, and later lines are never read. An unknown value gives -1.
                        if( val.equals( "true" ) )
                        { okTrue = 1; break; }
                        else if( val.equals( "disallowed" ) )
                        { okDisallowed = 1; break; }
                        else if( val.equals( "na" ) )
                        {
                            okNA = 1;
                            break;
                        }

                        break;
                    }
                }
            }

            if( okTrue != 0 )
            { retVal = 1; }
            else if( okDisallowed != 0 )
            { retVal = 2; }
            else if( okNA != 0 )
            { retVal = 3; }

            return retVal;
        }

        // Reached when no request was sent, the send failed, or the reply was empty.
        return -1;
    }

    public List sendRequestToDesktopServlet()
    {
        // The time is recorded before the checks, so it changes even when no request goes out.
        lastTimeDesktopRequest = System.currentTimeMillis();

		List ret = null;

		if( _isDesktopAgent && desktopAgent != null )
		{
			Hashtable param = new Hashtable();

            if( nickName == null || nickName.trim().length() == 0 )
            { param.put( "host-name", hostName ); }
            else
            {
                // Only the part of nickName before the first ":" is sent as host-name. A ":" at
                // position 0 sends the whole nickName.
                int index = nickName.indexOf( ":" );
                if( index > 0 )
                { param.put( "host-name", nickName.substring( 0, index ) ); }
                else
                { param.put( "host-name", nickName ); }
            }

			try
			{
				// An exception is logged and turned into null, so callers treat it like getting no
				// reply.
				ret = desktopAgent.sendRequest( "running", param );
			}
			catch( Exception ex )
			{
				logToErrorFile( "Warn", entity, "Error in sending request from desktop agent to manager............" );
				return null;
			}
		}

		return ret;
	}

    public int sendDesktopInfo()
    {
        int retVal = -1;

        if( _isDesktopAgent && desktopAgent != null )
        {
            Hashtable param = new Hashtable();

            if( nickName == null || nickName.trim().length() == 0 )
			{ param.put( "host-name", hostName ); }
			else
			{
				int index = nickName.indexOf( ":" );
				if( index > 0 )
			 	{ param.put( "host-name", nickName.substring( 0, index ) ); }
				else
				{ param.put( "host-name", nickName ); }
			}

            List ret = null;

            try
            { ret = desktopAgent.sendRequest( "register", param ); }
            catch( Exception ex )
            {
                logToErrorFile( "Warn", entity, "Error in sending request from desktop agent to manager............" );
                return -1;
            }
            // Any non-null reply counts as a successful registration, even an empty list.
            if( ret != null ) return 1;
            else return -1;
        }

        return retVal;
    }

    public int validateSendingDesktopInfo()
    {
        int ok = -1;

        // Loops until sendDesktopInfo gives a value other than -1, which can only be 1 because
        // that method returns nothing else.
        while( true )
        {
            ok = sendDesktopInfo();
            if( ok != -1 ) return ok;

            // With cluster support, a failed registration returns -1 at once instead of waiting
            // and retrying.
            if( EgInstallInfo.isClusterSupported ) return ok;

            logToErrorFile( "WARN", entity, "Manager could not be contacted. Waiting ..." );

            threadSleep( sleepPeriod );

            // back off by half again each retry, capped at one hour
            totalSleepPeriod = totalSleepPeriod + sleepPeriod;
            // Each retry waits 1.5 times the previous wait, so 10000 ms becomes 15000, then 22500,
            // until the wait reaches msecPerHour. The existing comment above covers the cap;
            // totalSleepPeriod keeps the sum of all waits so far.
            sleepPeriod = (long) ( 1.5 * sleepPeriod );
            if( sleepPeriod > EgConfigInfo.msecPerHour )
            {
                sleepPeriod = EgConfigInfo.msecPerHour;
            }
        }
    }

}
