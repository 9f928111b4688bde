/*
 * Collects four SNMP values, named RDP and SSL receive and transmit traffic in the code, for the
 * row at index "1" and reports them as one measure set. computeMeasures runs four walks through
 * getMeasure, each of which copies the inherited lhs/rhs arrays left by runSnmpCmdForOid into an
 * index-to-value table. Only the first table decides whether anything is reported; values are then
 * read from all four tables by the same index and parsed by getDoubleValue, which substitutes -5.0
 * for anything it cannot parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class ACSRDStatTest extends EgSnmpGenericTest {

       public ACSRDStatTest(String[] args){
               super(args);
               // Four measures, matching the four values added in computeMeasures in the order
               // rdpRx, rdpTx, sslRx, sslTx.
               setMeasureCount(4);
               isNewDynamicInfoTest = true;
       }

      public void computeMeasures(Hashtable dynamicConParams){
              Hashtable rdpRxMeasureSet = null;
              Hashtable rdpTxMeasureSet = null;
              Hashtable sslRxMeasureSet = null;
              Hashtable sslTxMeasureSet = null;
              try{
                      // getRdpRxTraffic
                      final String  rdpRxDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.17.1.3";
                      rdpRxMeasureSet = getMeasure(rdpRxDescriptor);
                      // getRdpTxTraffic
                      final String  rdpTxDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.18.1.3";
                      rdpTxMeasureSet = getMeasure(rdpTxDescriptor);
                      // sslRx
                      final String sslRxDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.19.1.3";
                      sslRxMeasureSet = getMeasure(sslRxDescriptor);
                      // sslTx
                      final String sslTxDescriptor = ".1.3.6.1.4.1.5003.10.8.2.52.20.1.3";
                      sslTxMeasureSet = getMeasure(sslTxDescriptor);
      
                      ArrayList rdpRxList = Collections.list(rdpRxMeasureSet.keys());
      
                      // Only the rdpRx table is checked for index "1"; if another table lacks it,
                      // get returns null and getDoubleValue turns that into -5.0, so rdpRx "40"
                      // with sslTx missing gives [40.0, ..., -5.0].
                      if(rdpRxList.contains("1")){
                              String serverIndex = "1";
                              String rdpRxValue = (String)rdpRxMeasureSet.get(serverIndex);
                              String rdpTxValue = (String)rdpTxMeasureSet.get(serverIndex);
                              String sslRxValue = (String)sslRxMeasureSet.get(serverIndex);
                              String sslTxValue = (String)sslTxMeasureSet.get(serverIndex);
      				
      			double rdpRx = getDoubleValue(rdpRxValue);
      			double rdpTx = getDoubleValue(rdpTxValue);
      			double sslRx = getDoubleValue(sslRxValue);
      			double sslTx = getDoubleValue(sslTxValue);

                              // The list always has four entries in this fixed order, so each
                              // position carries the same value on every run.
                              ArrayList tmpList = new ArrayList();
                              tmpList.add(new Double(rdpRx));
                              tmpList.add(new Double(rdpTx));
                              tmpList.add(new Double(sslRx));
                              tmpList.add(new Double(sslTx));

                              addNewMeasure(tmpList);
                      }else{
                              // No measure is added when index "1" is absent from the rdpRx walk.
                              System.out.println(entity+" error occured in addNewMeasure");
                      }
              }catch(Exception e){
                      System.out.println(entity+": Error in computeMeasure"+e);
              }
      
      }
      
	// runs an SNMP walk for the given descriptor and returns a table of index to value,
	// skipping rows whose index still starts with "."
	public Hashtable getMeasure(String descrString){
		boolean success = runSnmpCmdForOid(descrString);
        Hashtable infoTable = new Hashtable();

		String exceptionText = "";
		String errorMsg = "";
		try{
			if(success){
				// Rows whose index starts with "." are skipped; a null in lhs or rhs throws inside
				// the loop and ends the copy, leaving earlier rows in the table.
				for(int i=0;i<lhs.length;i++){
					if(!lhs[i].startsWith("."))
					infoTable.put(lhs[i],rhs[i]);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :",entity+" error occured in getMeasure",e.toString());
			e.printStackTrace();
		}

		return infoTable;
	}

      /**
       *
       *This methods returns double values for measure. In case it encounters exception it returns -5
       */
      private double getDoubleValue(String measureValue){
              double measureDoubleValue = -5.0;
              try{
                      // Null input throws NullPointerException and text such as "abc" throws
                      // NumberFormatException; both end in the -5.0 return.
                      measureDoubleValue = Double.parseDouble(measureValue);
              }catch(Exception e){
                      measureDoubleValue = -5.0;
                      System.out.println(entity+" Exception in getDoubleValueMethod:"+e);
                      e.printStackTrace();
              }
      
              return measureDoubleValue;
      }

}
