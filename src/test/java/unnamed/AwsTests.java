/*
 * Runs AWSAmazonWAFTest against a local HTTP server that plays CloudWatch, reached through the
 * eg.aws.endpoint system property. Each test checks the row written under agent/data as well as
 * the decoded request bodies the server recorded. The server picks its reply by the Action and
 * NextToken found in each body, and returns 403 unless the request is signed with the test's
 * access key. Each test sets its own install directory and endpoint, and the property is cleared
 * after every test. A third test checks the region list, the CloudWatch host name for a region,
 * and the wildcard matching used to exclude regions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A CloudWatch endpoint on 127.0.0.1 answering the SDK's Query API in XML: one WAF web ACL with
// its AllowedRequests sum, in two pages of ListMetrics.
class AwsTests {

    static HttpServer cloudWatch;
    static final List<String> requests = new ArrayList<>();

    static final String NS = "xmlns=\"http://monitoring.amazonaws.com/doc/2010-08-01/\"";

    /**
     * A ListMetrics body without NextToken gets page one, which lists AllowedRequests for acl1 in
     * us-east-1 and returns NextToken page2. A ListMetrics body with NextToken gets page two,
     * which lists PassedRequests. Any other body gets statistics with two datapoints whose Sums
     * are 40.0 and 42.0.
     */
    static String answer(String body) {
        if (body.contains("Action=ListMetrics") && !body.contains("NextToken=")) {
            return "<ListMetricsResponse " + NS + "><ListMetricsResult><Metrics><member><Namespace>AWS/WAFV2</Namespace>"
                    + "<MetricName>AllowedRequests</MetricName><Dimensions><member><Name>WebACL</Name><Value>acl1</Value></member>"
                    + "<member><Name>Region</Name><Value>us-east-1</Value></member></Dimensions></member></Metrics>"
                    + "<NextToken>page2</NextToken></ListMetricsResult><ResponseMetadata><RequestId>1</RequestId></ResponseMetadata></ListMetricsResponse>";
        }
        // This check must come after the first one, since a first-page body also contains
        // Action=ListMetrics.
        if (body.contains("Action=ListMetrics")) {
            return "<ListMetricsResponse " + NS + "><ListMetricsResult><Metrics><member><Namespace>AWS/WAFV2</Namespace>"
                    + "<MetricName>PassedRequests</MetricName><Dimensions><member><Name>WebACL</Name><Value>acl1</Value></member></Dimensions>"
                    + "</member></Metrics></ListMetricsResult><ResponseMetadata><RequestId>2</RequestId></ResponseMetadata></ListMetricsResponse>";
        }
        return "<GetMetricStatisticsResponse " + NS + "><GetMetricStatisticsResult><Label>AllowedRequests</Label><Datapoints>"
                + "<member><Timestamp>2024-01-01T00:00:00Z</Timestamp><Sum>40.0</Sum><Unit>Count</Unit></member>"
                + "<member><Timestamp>2024-01-01T00:05:00Z</Timestamp><Sum>42.0</Sum><Unit>Count</Unit></member>"
                + "</Datapoints></GetMetricStatisticsResult><ResponseMetadata><RequestId>3</RequestId></ResponseMetadata></GetMetricStatisticsResponse>";
    }

    @BeforeAll
    static void startCloudWatch() throws Exception {
        cloudWatch = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloudWatch.createContext("/", exchange -> {
            // The form body is URL-decoded so the recorded text can be matched as plain pairs such
            // as NextToken=page2.
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The handler runs on the server's thread while the test reads the list, so both sides
            // lock on it.
            synchronized (requests) {
                requests.add(body);
            }
            byte[] bytes = answer(body).getBytes(StandardCharsets.UTF_8);
            // Only a request whose signed Authorization header names the access key AKTEST gets
            // 200; any other request still gets the XML body, but with status 403.
            int code = auth != null && auth.contains("Credential=AKTEST/") ? 200 : 403;
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cloudWatch.start();
    }

    @AfterAll
    static void stopCloudWatch() {
        cloudWatch.stop(0);
    }

    @AfterEach
    void clearEndpoint() {
        // Cleared after each test so that one test's endpoint never carries into the next.
        System.clearProperty("eg.aws.endpoint");
    }

    private static String[] args(String rptName) {
        // AKTEST is the access key that the server's signature check looks for; three measures
        // make up columns 6 to 8 of a row.
        return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName, "-mCount", "3", "-aws_access_key_id", "AKTEST",
                "-aws_secret_access_key", "secret", "-aws_region", "us-east-1", "-WAF_filter_Name", "WebACL"};
    }

    /**
     * Returns an empty list when the test wrote no data file, so a run that reports nothing can
     * still be checked.
     */
    private static List<String> dataLines(Path dir, String test) throws Exception {
        File data = new File(dir.toFile(), "agent/data/" + test);
        return data.exists() ? Files.readAllLines(data.toPath()) : List.of();
    }

    // The WAF test reads its namespace through AWSEc2CloudBase, AWSCloudWatchThread and the SDK's
    // CloudWatch client: both ListMetrics pages, the Sum of the newest datapoint of the metrics it
    // measures, a row for the region's web ACL (allowed 42, blocked and counted not reported).
    @Test
    void wafTestReadsItsMetricsThroughCloudWatch(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        System.setProperty("eg.aws.endpoint", "http://127.0.0.1:" + cloudWatch.getAddress().getPort());
        new AWSAmazonWAFTest(args("aws1")).executeTest();

        List<String> lines = dataLines(dir, "AWSAmazonWAFTest");
        // Exactly one row: one web ACL in the one region listed.
        assertEquals(1, lines.size(), lines.toString());
        String[] row = lines.get(0).split("\t");
        assertEquals("AWSAmazonWAFTest=aws1", row[0]);
        // Column 3 holds the descriptor, which ends with the region and the web ACL name.
        assertTrue(row[3].endsWith("us-east-1:acl1"), row[3]);
        // 42.0 is the Sum of the later datapoint, not the earlier 40.0 and not their total of
        // 82.0.
        assertEquals(List.of("42.0", "-5.0", "-5.0"), List.of(row).subList(6, 9));
        synchronized (requests) {
            // Shows that the second ListMetrics page was requested.
            assertTrue(requests.stream().anyMatch(r -> r.contains("NextToken=page2")), requests.toString());
            // A statistics query asked for the Sum statistic with acl1 as its first dimension
            // value.
            assertTrue(requests.stream().anyMatch(r -> r.contains("Action=GetMetricStatistics") && r.contains("Statistics.member.1=Sum")
                    && r.contains("Dimensions.member.1.Value=acl1")), requests.toString());
            // PassedRequests appears only on page two and is never queried, so only the metrics
            // the test measures are fetched.
            assertTrue(requests.stream().noneMatch(r -> r.contains("MetricName=PassedRequests") && r.contains("GetMetricStatistics")));
        }
    }

    // An endpoint that refuses the connection: the region gives nothing and the test reports no row.
    @Test
    void aRefusedEndpointReportsNoRow(@TempDir Path dir) throws Exception {
        EgInstallInfo.setInstallDir(dir.toString());
        // Binds an ephemeral port and closes it at once, leaving a port number with no listener
        // for the client to try.
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        System.setProperty("eg.aws.endpoint", "http://127.0.0.1:" + closed);
        new AWSAmazonWAFTest(args("aws2")).executeTest();
        // noneMatch also holds when no data file was written at all.
        assertTrue(dataLines(dir, "AWSAmazonWAFTest").stream().noneMatch(l -> l.split("\t")[3].endsWith("acl1")));
    }

    // Regions come from the SDK's public partition; an excluded pattern drops matching ones.
    @Test
    void regionsAndExclusionPatterns() {
        List regions = CloudConstants.getAWSRegions();
        assertTrue(regions.contains("us-east-1") && regions.contains("eu-west-1"), regions.toString());
        // No region with the cn- prefix or with gov in its name appears.
        assertTrue(regions.stream().noneMatch(r -> ((String) r).startsWith("cn-") || ((String) r).contains("gov")), regions.toString());
        // A region's endpoint maps to the CloudWatch host monitoring.<region>.amazonaws.com.
        assertEquals("monitoring.eu-west-1.amazonaws.com", CloudConstants.getAWSCloudWatchURL(CloudConstants.getAWSEC2RegionEndPoint("eu-west-1")));
        AWSAmazonWAFTest test = new AWSAmazonWAFTest(args("aws3"));
        // A * may stand at the end or at the start of a pattern; a prefix pattern for another area
        // does not match.
        assertTrue(test.isPaternMatch("us-east-1", "us-*"));
        assertTrue(test.isPaternMatch("us-east-1", "*east-1"));
        assertTrue(!test.isPaternMatch("eu-west-1", "us-*"));
    }
}
