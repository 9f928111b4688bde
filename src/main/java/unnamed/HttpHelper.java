/*
 * Runs one HTTP or HTTPS request on its own thread and leaves timings, status code, body length
 * and a content-check verdict in public fields. Every constructor stores its arguments and then
 * starts the thread. run() may first send argsList as a body joined with "&", then connects and
 * follows redirects by reopening GET connections, up to five times. It then reads the body line by
 * line, counting characters and testing each line against content in include or exclude mode, and
 * writes any Set-cookie header to cookieFile. When connect fails, the exception text decides which
 * result fields are filled. debugLog and printLog append to two log files under the install
 * directory and rotate them by size.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each instance is its own worker thread. The public result fields are only complete once done is
 * true.
 */
public class HttpHelper extends Thread
{
    /**
     * Each constructor sets exactly one of uc and ucs. privateKeyURL says which one every step of
     * run uses, and the redirect loop replaces that connection with a new one.
     */
    private HttpURLConnection uc;
    private HttpsURLConnection ucs;
    private String urlString = "";
    private boolean privateKeyURL = false;

    /**
     * Both paths are fixed at class load. debugLog and printLog rename each file to a ".1" file
     * once it reaches 10,000,000 bytes.
     */
    private static String execDebugLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/http_exec.log";
    private static String execPrintLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/http_output.log";

    public long getTime = 0;            // time when getResponseCode was issued
    public long firstRespTime = 0;      // time when response received
    public long lastRespTime = 0;       // time when all the content received
    public long startTime = 0;          // time when connection was started
    /**
     * Stays 0 until connect succeeds, then becomes 100. It becomes -5 after an unknown-host
     * failure.
     */
    public int  tcpConnectionAvailability=0;
    /**
     * -1 while undecided, 100 when the content rule passes or no rule was given, 0 when it fails.
     */
    public int  contentValidity=-1;
    public int  responseCode=-1;
    /**
     * Reset to -5 when run starts. It then holds the Content-Length header, or the counted body
     * characters when that header is absent, or 0 on the success-by-exception paths.
     */
    public int  contentLength=-5;
    /**
     * Drops to 0 only when connect fails with an unknown host.
     */
    public int  dnsavail=100;
    private String cookieFile;

    /**
     * run sets done to true at each of its returns and in its catch blocks. status is false after
     * a failed argsList write, an invalid redirect Location, or an exception after connecting. A
     * failed connect still leaves status true, with the classified fields set.
     */
    public boolean done = false;
    public boolean status = false;
    /**
     * Static, so turning it on echoes body lines to stdout for every instance.
     */
    public static boolean justPrint = false;

    boolean debug=false;

    /**
     * content is the text or "*" pattern searched in each body line. The first letter of
     * contentMode picks include (i/I) or exclude (e/E), and a null or "none" mode turns the check
     * off.
     */
    private String content="none";
    private String contentMode="none";
    /**
     * Form parameters written as the request body, joined by "&", before connecting.
     */
    private String[]    argsList=null;

    /**
     * Enables step-by-step debug log entries and echoing of body lines to stdout.
     */
    private boolean deb=false;
    private boolean followRedirects=true;
    /**
     * Charset for decoding the body. run turns null or "none" into ISO-8859-1.
     */
    private String encoding=null; 
    /**
     * When true, each body line is also appended to the output log through printLog.
     */
    private boolean isprintRes = false;

    /**
     * Each constructor assigns fields and then calls start(), so the request begins as soon as the
     * object exists. start() has to stay last: run reads these fields on the new thread, and only
     * writes made before Thread.start are guaranteed visible there.
     */
    public HttpHelper(HttpURLConnection uc,String cookieFile,String urlString,boolean deb)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.urlString = urlString;
        start();
    }
    /**
     * The HTTPS variants set privateKeyURL, so run uses ucs for writing, connecting, reading
     * headers and disconnecting.
     */
    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String urlString,boolean deb)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.privateKeyURL = true;
        this.urlString = urlString;
        start();
    }
    
    public HttpHelper(HttpURLConnection uc,String cookieFile,String encoding,String urlString,boolean deb, boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        this.urlString = urlString;
        this.isprintRes = isprintRes;
        start();
    }

    public HttpHelper(HttpURLConnection uc,String cookieFile,String encoding,String urlString,boolean deb)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        this.urlString = urlString;
        start();
    }
    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String encoding,String urlString,boolean deb, boolean isprintRes)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        this.privateKeyURL = true;
        this.urlString = urlString;
        this.isprintRes = isprintRes;
        start();
    }

    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String encoding,String urlString,boolean deb)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        this.privateKeyURL = true;
        this.urlString = urlString;
        start();
    }

    /**
     * Variants with argsList make run write those parameters to the connection's output before
     * connecting.
     */
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,String urlString,boolean deb)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.urlString = urlString;
        this.argsList=argsList;
        start();
    }

    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,String encoding,String urlString,boolean deb)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.encoding=encoding;
        this.urlString = urlString;
        start();
    }

    /**
     * Passing false for followRedirects skips the redirect loop, so a 3xx code is kept as the
     * final responseCode.
     */
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,boolean deb,boolean followRedirects,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.deb=deb;
        this.urlString = urlString;
        this.followRedirects=followRedirects;
        start();
    }

    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,boolean deb,boolean followRedirects,String encoding,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        this.urlString = urlString;
        this.encoding=encoding;
        start();
    }

    /**
     * Variants with contentMode and content turn on the per-line include or exclude check in run.
     */
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.urlString = urlString;
        this.content=content;
        start();
    }

    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String contentMode,String content,String urlString,boolean isprintRes)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.privateKeyURL = true;
        this.urlString = urlString;
        start();
    }

    /**
     * With two trailing flags, the second one is stored in isprintRes and the first is not used.
     */
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String encoding,String urlString,boolean isprintRes, boolean isprintRes1)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        this.urlString = urlString;
        this.isprintRes = isprintRes1;
        start();
    }

    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String encoding,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        this.urlString = urlString;
        start();
    }

    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String contentMode,String content,String encoding,String urlString,boolean isprintRes, boolean isprintRes1)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        this.privateKeyURL = true;
        this.urlString = urlString;
        this.isprintRes = isprintRes1;
        start();
    }

    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String contentMode,String content,String encoding,String urlString,boolean isprintRes)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        this.privateKeyURL = true;
        this.urlString = urlString;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.urlString = urlString;
        this.argsList=argsList;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,String encoding,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.urlString = urlString;
        this.encoding=encoding;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,boolean deb,boolean followRedirects,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.deb=deb;
        this.urlString = urlString;
        this.followRedirects=followRedirects;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,boolean deb,boolean followRedirects,String encoding,String urlString,boolean isprintRes)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        this.urlString = urlString;
        this.encoding=encoding;
        start();
    }

    // The same constructors without the trailing urlString and flag arguments
    
    public HttpHelper(HttpURLConnection uc,String cookieFile)
    {
        // urlString keeps its empty default here, so log lines from this instance carry an empty
        // URL field.
        this.uc=uc;
        this.cookieFile=cookieFile;
        start();
    }

    public HttpHelper(HttpsURLConnection ucs,String cookieFile)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.privateKeyURL = true;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        start();
    }
    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String encoding)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.encoding=encoding;
        this.privateKeyURL = true;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.encoding=encoding;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,boolean deb,boolean followRedirects)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String [] argsList,boolean deb,boolean followRedirects,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        this.encoding=encoding;
        start();
    }

    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        start();
    }
    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String contentMode,String content)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.privateKeyURL = true;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        start();
    }
    public HttpHelper(HttpsURLConnection ucs,String cookieFile,String contentMode,String content,String encoding)
    {
        this.ucs=ucs;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.encoding=encoding;
        this.privateKeyURL = true;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.encoding=encoding;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,boolean deb,boolean followRedirects)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        start();
    }
    public HttpHelper(HttpURLConnection uc,String cookieFile,String contentMode,String content,String [] argsList,boolean deb,boolean followRedirects,String encoding)
    {
        this.uc=uc;
        this.cookieFile=cookieFile;
        this.contentMode=contentMode;
        this.content=content;
        this.argsList=argsList;
        this.deb=deb;
        this.followRedirects=followRedirects;
        this.encoding=encoding;
        start();
    }
        
    /**
     * Matches one body line against a pattern where "*" stands for any run of characters. Example:
     * pattern "a*c" on "abc" gives tokens ["a","c"]. The line starts with "a" and ends with "c".
     * "a" is found and leaves "bc", then "c" is found, so the result is true.
     */
    private boolean patternMatch(String temp, String pat)
    {
        if(pat.equals("*"))
            return true;

        // Without a star the match is whole-line and case-insensitive. The star path below
        // compares case-sensitively.
        if(pat.indexOf("*") < 0)
        {
            return temp.equalsIgnoreCase(pat);
        }

        boolean match = false;
        int startCheck=0;
        int endCheck=0;

        // A pattern that doesn't begin or end with "*" anchors its first or last token to the
        // start or end of the line.
        if(!pat.startsWith("*"))
            startCheck=1;
        if(!pat.endsWith("*"))
            endCheck=1;

        StringTokenizer pa = new StringTokenizer(pat,"*");
        int tokens = pa.countTokens();
        int idx=0;
        int match_idx=0;

        String temp_ = new String(temp);
        String [] strings= new String[tokens];

            // A pattern made only of stars other than "*", such as "**", yields no tokens and
            // never matches.
            if (tokens<=0)
            return false;

        for (idx=0;idx < tokens;idx++)
        {
            strings[idx]=pa.nextToken();
        }

        if( startCheck != 0)
        {
            idx = 0;
            if(temp_.startsWith(strings[idx]) == false)
                return false;
        }

        if( endCheck != 0)
        {
            idx = tokens - 1;
            if(temp_.endsWith(strings[idx]) == false)
                return false;
        }

        pa = null;
        // Each token must appear after the previous token's match, so order counts. Example: "a*a"
        // on "a" passes both anchor checks, but the second "a" has nothing left to search, so the
        // result is false.
        for (int i=0;i < tokens;i++)
        {
            String s = strings[i];
            if ((idx = temp_.indexOf(s)) != -1)
            {
                match=true;
                match_idx = idx+s.length();
                temp_ = new String(temp_.substring(match_idx));
                continue;
            }
            else
            {
                match=false;
                break;
            }
        }

        return match;
    }

    public void run()
    {
        if( deb == true)
        {
            debugLog("DEBUG",urlString,"**** start thread at: " + new Date());
        }
        // startTime is taken before any body write or connect, so it covers the whole request.
        startTime = System.currentTimeMillis();
        responseCode = -1;
        contentLength = -5;

        // getOutputStream opens the connection itself, so the body goes out before the explicit
        // connect below. The caller must have enabled output on the connection, or this call
        // throws and run ends with status false.
        if(argsList != null)
        {
            PrintWriter writer=null;

            try
            {
                if(privateKeyURL)
                    writer = new PrintWriter(ucs.getOutputStream());
                else
                    writer = new PrintWriter(uc.getOutputStream());

                // Example: ["a=1","b=2"] is written as "a=1&b=2". Values are sent exactly as
                // given, without URL-encoding.
                for (int i = 0; i < argsList.length; i++)
                {
                    if(i > 0)
                        writer.print("&");
                    writer.print(argsList[i]);
                }

                writer.close();
            }
            catch(Exception e)
            {
                debugLog("ERROR",urlString,"Exception in HttpHelper - " + e.toString());
                if (writer != null)
                    try { writer.close();} catch (Exception se) {}
                done = true;
                status = false;
                return;
            }
        }

        try
        {
            if (privateKeyURL)
                ucs.connect();
            else
                uc.connect();

            if(deb)
            {
                debugLog("DEBUG",urlString,"**** Connection is Success ");
            }
        }
        catch (Exception e)
        {
			// The failure is classified by the text of the exception. SSL errors count as a
			// reachable server, unknown hosts as a DNS failure, and anything else goes to
			// checkForUnsupportedKeyword, which may also mark success.
			String temp = e.toString();
            debugLog("DEBUG",urlString,"Exception in HttpHelper, checking for valid response - " + e.toString());
			if (temp.indexOf("javax.net.ssl.SSLException") >= 0)
			{
				// The SSL-exception path fills the same values as a good response with an empty
				// body. All three times are equal, so measured durations are zero.
				tcpConnectionAvailability = 100;
				responseCode = 200;
				firstRespTime = System.currentTimeMillis();
				getTime = firstRespTime;
				lastRespTime = firstRespTime;
				contentValidity = 100;
				contentLength = 0;
			}
			else if (temp.indexOf("java.net.UnknownHostException") >= 0)
			{
				// The host name did not resolve, so dnsavail and tcpConnectionAvailability record
				// the failure and responseCode stays -1.
				debugLog("ERROR",urlString,"Exception in HttpHelper - " + e.toString());
				if(deb)
					e.printStackTrace();
				dnsavail=0;
				tcpConnectionAvailability = -5;
			}
			else
				checkForUnsupportedKeyword(e);

			// status is true even though connect failed. Callers tell the cases apart through
			// responseCode, dnsavail and tcpConnectionAvailability.
			done = true;
			status = true;
			try
			{
				if (privateKeyURL)
				{
					if (ucs != null)
						ucs.disconnect();
				}
				else
				{
					if (uc != null)
						uc.disconnect();
				}
			}
			catch (Exception cse) {}
			return;
        }
        try
        {
            // getTime is taken right after connect and before getResponseCode, so firstRespTime
            // minus getTime measures the wait for the server's answer.
            getTime = System.currentTimeMillis();
            tcpConnectionAvailability = 100 ;

            String url = null;
            if (privateKeyURL)
                responseCode = ucs.getResponseCode();
            else
                responseCode = uc.getResponseCode();

            if(deb)
                debugLog("DEBUG",urlString,"Response code " + responseCode);

            // A code of 0 is treated as 200, here and after each redirect.
            if(responseCode == 0)
                responseCode=200;

            int redirectCount =0;
            // Codes 301 through 400 are followed. Example: a 302 reads Location, drops the old
            // connection and issues a GET to the new URL. After five reopens the loop stops and
            // keeps whatever code the fifth one returned, even if it is still a redirect.
            while((followRedirects == true) && (responseCode > 300) && (responseCode <= 400) )
            {
                String loc = "";

                if (privateKeyURL)
                    url = ucs.getHeaderField("Location");
                else
                    url = uc.getHeaderField("Location");

                if(deb)
                    debugLog("DEBUG",urlString,"New URL " + url);

                if (privateKeyURL)
                    ucs.disconnect();
                else
                    uc.disconnect();

                URL values = null;
                try
                {
                    values = new URL(url);
                }
                catch (MalformedURLException mfe)
                {
                    debugLog("DEBUG",urlString,"HttpHelper - Invalid URL " + url);
                    status = false;
                    done = true;
                    return;
                }
                // Redirects always use GET and don't resend argsList. setFollowRedirects is
                // static, so it sets the default for every HttpURLConnection created later in the
                // JVM.
                if (privateKeyURL)
                {
                    ucs = (HttpsURLConnection) values.openConnection();
                    ucs.setRequestMethod("GET");
                    ucs.setFollowRedirects(true);
                    responseCode = ucs.getResponseCode();
                }
                else
                {
                    uc = (HttpURLConnection) values.openConnection();
                    uc.setRequestMethod("GET");
                    uc.setFollowRedirects(true);
                    responseCode = uc.getResponseCode();
                    
                }
				if (responseCode == 0)
				   responseCode = 200;

                redirectCount++;
                if( redirectCount >= 5)
                    break;
            }

            // firstRespTime is taken after any redirects, so it includes the time spent on them.
            firstRespTime = System.currentTimeMillis();
            // getContentLength gives -1 when the header is absent or unparsable, which turns on
            // character counting in the read loop.
            if (privateKeyURL)
                contentLength = ucs.getContentLength();
            else
                contentLength = uc.getContentLength();

            if(deb)
                debugLog("DEBUG",urlString,"CONTENT " + contentLength);

            InputStream inputStream = null;

            String temp_line;

            if (privateKeyURL)
                inputStream = ucs.getInputStream ();
            else
                inputStream = uc.getInputStream ();

            BufferedReader bufferedReader = null;

            if( encoding == null)
                encoding="ISO-8859-1";
            if(encoding.equalsIgnoreCase("none"))
                encoding="ISO-8859-1";

            // An unknown charset name makes InputStreamReader throw here, which ends in the outer
            // catch with status false.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream,encoding));

            boolean contentCheck =true;
            if ((contentMode == null) || contentMode.equals("none"))
                contentCheck = false;

            if(contentCheck)
            {
                contentValidity=-1;
            }
            else
            {
                // No content given..
                contentValidity=100;
            }

            int count=0;
            boolean star=false;
            // content must be non-null even when no check is asked for, because it is read here
            // unconditionally. A star switches matching from substring search to patternMatch.
            if(content.indexOf('*') >= 0)
                star=true;
            
            boolean include=false;
            boolean exclude=false;

            if ( contentCheck && (contentMode.startsWith("i") || contentMode.startsWith("I")))
                include=true;
            if ( contentCheck && (contentMode.startsWith("e")|| contentMode.startsWith("E")))
                exclude=true;

            try
            {
                while ((temp_line = bufferedReader.readLine()) != null)
                {
                	if(isprintRes)
                		printLog("DEBUG",  urlString,  temp_line);
                	
                    if(deb || justPrint)
                        System.out.println(temp_line);

                    // Counts characters, not bytes, and leaves out line terminators. Example:
                    // lines "ab" and "cde" count 5.
                    if ( contentLength < 0)
                    {
                        count = count+temp_line.length();
                    }

                    // Once a line decides the verdict, later lines are still read and counted but
                    // no longer tested.
                    if( contentValidity < 0)
                    {
                        if( include )
                        {
                            boolean yes =false;
                            if(star)
                            {
                                if(patternMatch(temp_line,content))
                                    yes=true;
                            }
                            else
                            {
                                // A plain substring test, case-sensitive. Example: content "OK"
                                // matches the line "Status: OK".
                                if(temp_line.indexOf(content)>= 0)
                                    yes=true;
                            }
                            if( yes )
                            {
                                contentValidity=100;
                            }
                        }
                        else if( exclude )
                        {
                            boolean yes=false;
                            if(star)
                            {
								if (patternMatch(temp_line,content))
									yes =true;
                            }
                            else
                            {
                                if(temp_line.indexOf(content)>= 0)
                                    yes =true;
                            }

						    if(yes)
                            {
							    // Finding the excluded text fails the check at once.
							    contentValidity=0;
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                String error = e.toString();
                // A "Premature EOF" is not logged. Either way, the lines read so far still count
                // toward the results below.
                if( error.contains("Premature EOF") == false)
                {
                    debugLog("DEBUG",urlString,"HttpHelper **** exception occured in line 700 (inputStream while loop) " + e.toString());
                }
            }
            bufferedReader.close();

            if ( contentLength < 0)
            {
                contentLength = count;
            }
            // An undecided verdict means the text never appeared. That passes in exclude mode
            // (100) and fails in include mode (0).
            if ( contentCheck && (contentMode.startsWith("e")|| contentMode.startsWith("E")))
            {
                if(contentValidity == -1)
                {
                    contentValidity =100;
                }
            }
            else if ( contentCheck && (contentMode.startsWith("i") || contentMode.startsWith("I")))
            {
                if( contentValidity == -1)
					contentValidity = 0;
            }

            // lastRespTime marks the end of body reading, before cookie handling.
            lastRespTime = System.currentTimeMillis();

            // The cookie file is only written when a Set-cookie header exists, and it is then
            // replaced with that single value. When the header repeats, getHeaderField returns the
            // last one.
            if( cookieFile != null)
            {
                String cookie="";
                if (privateKeyURL)
                    cookie = ucs.getHeaderField("Set-cookie");
                else
                    cookie = uc.getHeaderField("Set-cookie");

                if( cookie != null)
                {
                    File file = new File(cookieFile);
                    PrintWriter pw = new PrintWriter(new FileWriter(file));
                    pw.println(cookie);
                    pw.close();
                }
            }
            if (privateKeyURL)
                ucs.disconnect();
            else
                uc.disconnect();
            done = true;
            status=true;
        }
        catch (Exception sce)
        {
            // Any exception after connecting, including in redirects, reading setup or cookie
            // writing, lands here and leaves status false.
            String temp=sce.toString();
            debugLog("DEBUG",urlString,"HttpHelper **** Error at line 555 is " + temp);
            if(debug)
                sce.printStackTrace();
            status = false;
            done = true;
        }
    }

	/**
	 * Null-safe helper. Delete failures are ignored.
	 */
	private void deleteFile(String filename)
	{
		if(filename == null)
			return;
		File tempFile = new File(filename);
		if(tempFile != null)
			tempFile.delete();
		return;
	}

	/**
	 * Decides whether a connect exception counts as success. It writes the stack trace to a
	 * temporary file and reads it back, and only changes results when line one mentions
	 * "unsupported keyword" and line two mentions the AVA class. The temporary file is deleted on
	 * every exit after it is created.
	 */
	private void checkForUnsupportedKeyword(Exception e)
	{
		PrintWriter pw = null;
		BufferedReader br = null;

		String errorFile   = null;

		try
		{
			// The file is created in the configured temp directory. If creation fails, errorFile
			// stays null and the method returns without changing any result.
			errorFile = File.createTempFile("eghttp",".txt",new File(EgConfigInfo.tmpDir)).getAbsolutePath();
		}
		catch (Exception ee)
		{
		}

		if(errorFile == null)
		{
			debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [errorFile == null] return statement");
			return;
		}

		try
		{
			debugLog("DEBUG",urlString,"check for unsupported keyword...");
			pw = new PrintWriter(new FileOutputStream(errorFile));
			// The trace is only written when debug is true. Otherwise the file is empty, the first
			// read returns null, and the method returns early.
			if(debug)
				e.printStackTrace(pw);
			pw.close();
			br = new BufferedReader(new FileReader(errorFile));
			if(br == null)
			{
				debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [br == null] return statement");
				deleteFile(errorFile);
				return;
			}
			String line = br.readLine();
			if(debug)
				debugLog("DEBUG",urlString,"LINE1 " + line);
			if((line == null) || (line.length() == 0))
			{
				debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [LINE1] [line == null || line.length() == 0] return statement");
				try { br.close(); }catch(Exception ee){}
				deleteFile(errorFile);
				return;
			}
			if(line.indexOf("unsupported keyword") < 0)
			{
				debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [unsupported keyword] return statement");
				try { br.close(); }catch(Exception ee){}
				deleteFile(errorFile);
				return;
			}
			line = br.readLine();
			if(debug)
				debugLog("DEBUG",urlString,"LINE2 " + line);
			if((line == null) || (line.length() == 0))
			{
				debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [LINE2] [line == null || line.length() == 0] return statement");
				try { br.close(); }catch(Exception ee){}
				deleteFile(errorFile);
				return;
			}
			if(line.indexOf("com.sun.net.ssl.internal.ssl.AVA") < 0)
			{
				debugLog("DEBUG",urlString,"[checkForUnsupportedKeyword()] [com.sun.net.ssl.internal.ssl.AVA] return statement");
				try { br.close(); }catch(Exception ee){}
				deleteFile(errorFile);
				return;
			}
			// Same values as the SSL-exception path in run: reachable, code 200, empty body,
			// content passed.
			tcpConnectionAvailability = 100 ;
			responseCode = 200;
			firstRespTime = System.currentTimeMillis();
			getTime = firstRespTime;
			lastRespTime = firstRespTime;
			contentValidity = 100;
			contentLength = 0;
			br.close();
			deleteFile(errorFile);
		}
		catch (Exception ee)
		{
			// Any I/O failure removes the temporary file and closes whatever streams were opened,
			// leaving the result fields unchanged.
			deleteFile(errorFile);
			try
			{
				if(pw != null)
					pw.close();
				if(br != null)
					br.close();
			}
			catch (Exception eee)
			{
			}
		}
	}

	/**
	 * Static and synchronized, so every instance's threads write to the debug log one at a time.
	 * The file is reopened in append mode for each message.
	 */
	public static synchronized void debugLog(String severity,String url,String message)
	{
		PrintWriter printwriter = null;
		String timestamp = new EgDateInfo().egetDate(false);
		File tempFile = new File(execDebugLogFile);
		// Once the file reaches 10,000,000 bytes it is renamed to ".1" before writing, so the new
		// message starts a fresh file.
		if(tempFile.exists() && (tempFile.length() >= 10000000))
		{
			EgInstallInfo.fileRename (execDebugLogFile,execDebugLogFile + ".1");
		}
		try
		{
			printwriter = new PrintWriter(new FileWriter (execDebugLogFile,true));
		}
		catch (Exception e)
		{
			// If the log cannot be opened, the message is dropped after a note on stderr.
			System.err.println("Cannot open log file ");
		    return;
        }
		printwriter.println(new String(timestamp + " " + severity + " " + url + " " + message));
		printwriter.flush();
		printwriter.close();
	}

	/**
	 * Same rotation and append scheme as debugLog, but for the output log that receives body lines
	 * when isprintRes is set.
	 */
	public static synchronized void printLog(String severity,String url,String message)
	{
		PrintWriter printwriter = null;
		String timestamp = new EgDateInfo().egetDate(false);
		File tempFile = new File(execPrintLogFile);
		if(tempFile.exists() && (tempFile.length() >= 10000000))
		{
			EgInstallInfo.fileRename (execPrintLogFile,execPrintLogFile + ".1");
		}
		try
		{
			printwriter = new PrintWriter(new FileWriter (execPrintLogFile,true));
		}
		catch (Exception e)
		{
			System.err.println("Cannot open log file ");
		    return;
        }
		printwriter.println(new String(timestamp + " " + severity + " " + url + " " +  message));
		printwriter.flush();
		printwriter.close();
	}
}
