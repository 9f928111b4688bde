/*
 * Writes a test file of 1024 lines of 1024 'x' characters to agent/logs/write_log.txt under the
 * install folder, prints how many milliseconds the write took, deletes the file and waits five
 * seconds, in an endless loop.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class DiskWrites {

	public static void main(String[] args) {
		// The writer opens the file in append mode, so a file left from an earlier run is removed
		// first to keep every write the same size.
		deleteFile();
		while(true){
			long t1 = System.currentTimeMillis();
			writeFile();
			long t2 = System.currentTimeMillis();			
			System.out.println("Took " + (t2-t1) + " to write");
			deleteFile();
			
			try{
				Thread.sleep(5000);
			}catch(Exception e){}
		}		
	}
	
	public static void deleteFile(){
		File f = new File(EgInstallInfo.getInstallDir()+"/agent/logs/write_log.txt");
		 try{
			 f.delete();
		 }catch(Exception e){}
	} 
	
	public static void writeFile(){
		
		String fName = EgInstallInfo.getInstallDir()+"/agent/logs/write_log.txt";
		try {
			PrintWriter print = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(fName, true), "UTF-8"));

			for (int i = 0; i < 1024; i++) {
				String lines = "";
				for (int j = 0; j < 1024; j++) {
					lines = lines + "x";
				}
				print.println(lines);
			}
			print.flush();
			print.close();
		} catch (Exception e) {
		}
	}

}
