package unnamed;

/**
 * Sends the profiler dumps that tests leave in agent/data/profilerdumps to the manager's
 * ProfilerDumpUploadServlet, each as one Base64 line after "Ip=" and "File=<name>".
 */
public class DDProfilerDumpUploader extends DDImageUploader {
    public DDProfilerDumpUploader(EgMainAgent parent, MainAgentHelper helper) {
        super(parent, helper);
        setName("DDProfilerDumpUploader");
        folder = "profilerdumps";
        servlet = "com.eg.ProfilerDumpUploadServlet";
    }
}
