/*
 * Uploads detail lines gathered by an MsSqlMemoryTest. Each method casts the given test object,
 * reads one of its line lists, adds every line through addLine, then calls uploadResults with the
 * given descriptors. A null or empty list returns without uploading. Any exception, a failed cast
 * included, is printed rather than thrown.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlMemoryTest_DD extends EgTest_DD{

	boolean uploadStatus =false;
	private MsSqlMemoryTest obj=null;
	public MsSqlMemoryTest_DD(String directory_name) {
		super(directory_name);
		
	}
	
	public void Memory_grants_pending_dd
	(String DD_Name,String description, String category, String unit, String dpy_format, String ds1, String ds2,
		String ds_key1, String ds_key2, String uniq_id, EgTest obj){
			
		try{
	
				this.obj = (MsSqlMemoryTest)obj;
				// Lines come from the test's ddArrayList and are added in list order.
				ArrayList ddArrayList = this.obj.ddArrayList;
				if(ddArrayList==null || ddArrayList.size()<1)
					return;
					
					for(int i=0;i<ddArrayList.size();i++){
						String line = (String)ddArrayList.get(i);
						addLine(line);
					}
					// uploadStatus keeps the result of the most recent upload made by either
					// method.
					uploadStatus = uploadResults(DD_Name,description, unit, dpy_format,ds1, ds2, ds_key1, ds_key2, uniq_id);
					if(!uploadStatus){
					}
						
					
			}catch(Exception ex){
				System.out.println("Exception in MsSqlMemoryTest_DD:"+ex.toString());
				ex.printStackTrace();
			}
	}
	
	public void Total_serv_memory_dd
	(String DD_Name,String description, String category, String unit, String dpy_format, String ds1, String ds2,
		String ds_key1, String ds_key2, String uniq_id, EgTest obj){
			
			try{
	
			this.obj = (MsSqlMemoryTest)obj;
			
			// Reads usedMemoryDDList instead of ddArrayList; otherwise the steps match
			// Memory_grants_pending_dd.
			ArrayList ddArrayList = this.obj.usedMemoryDDList;
			System.out.println("MsSqlMemoryTest_DD ddArrayList  :"+ddArrayList);
			if(ddArrayList==null || ddArrayList.size()<1)
				return;
			
			for(int i=0;i<ddArrayList.size();i++)
			{
				String s1=(String)ddArrayList.get(i);
				addLine(s1);
				System.out.println("MsSqlMemoryTest_DD DDLINE added  :"+s1);
			}
			uploadStatus = uploadResults(DD_Name,description, unit, dpy_format,ds1, ds2, ds_key1, ds_key2, uniq_id);
			if(!uploadStatus){}
				
			
		}catch(Exception ex){
			System.out.println("Exception in MsSqlMemoryTest_DD:"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	

}
