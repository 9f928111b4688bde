package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Sends the detailed diagnosis images (screenshots) that tests leave in agent/data/ddimages to
 * the manager's DDImageUploadServlet, each as one Base64 line after "Ip=" and "File=<name>".
 */
public class DDImageUploader extends DDDataUploader {
    public DDImageUploader(EgMainAgent parent, MainAgentHelper helper) {
        super(parent, helper);
        setName("DDImageUploader");
        folder = "ddimages";
        servlet = "com.eg.DDImageUploadServlet";
    }

    protected void addContent(File f, ArrayList lines) throws Exception {
        lines.add(Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
    }
}
