/*
 * Records consumer lag per info key and keeps a detail string for each key for KafkaConsLagTest_DD
 * to read. debugComputeMeasures gets a hashtable of parent to (info key to list) from
 * getConsumerLagMeasures. It records the first four list values under each info key and stores the
 * fifth in ddConsumerLagHT. main decrypts a -password argument before construction and runs
 * without recording.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * KafkaConsLagTest.java
 * 
 * Measures the lag of the consumers.
 */ 

public class KafkaConsLagTest extends KafkaBase
{
	/**
	 * Maps each info key to a one-element list holding that key's detail string. It is rebuilt on
	 * each run and read by KafkaConsLagTest_DD.
	 */
	public Hashtable ddConsumerLagHT=new Hashtable();
	
	/**
	 * Drops the detail strings so that nothing from the last run remains.
	 */
	@Override
	public void freeTest()
	{
		ddConsumerLagHT = new Hashtable();
	}


	public KafkaConsLagTest(String[] args)
	{
		super(args);
	}
	
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(super.params, false);
	}
	
	public void debugComputeMeasures(Hashtable params, boolean write_to_file)
	{
		String fs = methodNameTemplate("debugComputeMeasures");
		ArrayList MeasureArrayList=new ArrayList();
		Hashtable parentMeasureHT=new Hashtable();
		// Reset before fetching, so a key that no longer appears in the source does not keep an
		// old detail string.
		ddConsumerLagHT=new Hashtable();
		
		

		// A failure while fetching is logged and leaves parentMeasureHT as the empty hashtable,
		// which takes the null branch below.
		try{
			parentMeasureHT=getConsumerLagMeasures();
		}
		catch(Exception e)
		{
			printOutStackTrace(fs+"Error while getting consumer lag measures :",e);
		}
		
		printOut(fs+"ConsumerLagValueHT:"+parentMeasureHT);
		if(!isHashtableNull(parentMeasureHT))
		{
		
			Enumeration parentEnumeration=parentMeasureHT.keys();
			if(parentEnumeration!=null && parentEnumeration.hasMoreElements())
			{
				while(parentEnumeration!=null&&parentEnumeration.hasMoreElements())
				{
					String parent;
					parent=(String)parentEnumeration.nextElement();
					Hashtable measureHT;
					measureHT=(Hashtable)parentMeasureHT.get(parent);
					// Each parent value must be a Hashtable of info key to list, and its info keys
					// are used directly as measure names.
					Enumeration enumerator=measureHT.keys();
					
					if((enumerator!=null)&&enumerator.hasMoreElements())
					{
						while((enumerator!=null)&&enumerator.hasMoreElements())
						{
							String info;
							info=(String)enumerator.nextElement();
							ArrayList value;
							value=(ArrayList)measureHT.get(info);
							
							if(!isArrayListNull(value))
							{
								// Positions 0 to 3 must hold Doubles and position 4 the detail
								// text. A shorter list or another type throws here, and nothing in
								// this method catches it.
								Double consumerLag=(Double)value.get(0);
								Double consumerOffset=(Double)value.get(1);
								Double producerOffset=(Double)value.get(2);
								Double recordsSecond=(Double)value.get(3);
								String ddString=value.get(4)+"";
								
								MeasureArrayList=new ArrayList();
								MeasureArrayList.add(consumerLag);
								MeasureArrayList.add(consumerOffset);
								MeasureArrayList.add(producerOffset);
								MeasureArrayList.add(recordsSecond);
								ArrayList ddArrayList=new ArrayList();
								ddArrayList.add(ddString);
								ddConsumerLagHT.put(info,ddArrayList);
								
								if(!write_to_file)
									addNewMeasure(info,MeasureArrayList);
								
								printOut(fs+" info :"+info+" : MeasureArrayList :"+MeasureArrayList+", ddArrayList :"+ddArrayList);
								
							} 
										
						}
					}
				}
			}
		}
		else
		{
			printOut(fs+" Measures for Kafka COnsumer Lag test is null ");
		}
	}
	
	public static void main(String args[])
	{	
		for(int i=0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				// The value after -password is decrypted, cut at the ~EG~ marker if present, and
				// written back into args so the constructor sees the decrypted value.
				String password =EgCrypt.decrypt(args[i+1]);
				if(password.indexOf("~EG~")!=-1)
				{
					password = password.substring(0, password.indexOf("~EG~"));
				}
				args[i+1] = password;
				break;
			}				
		}
		
		KafkaConsLagTest obj=new KafkaConsLagTest(args);
		try{
		obj.debugComputeMeasures(new Hashtable(),true);
		}
		catch(Exception e)
		{
			obj.printOutStackTrace(" Error while executing debugComputeMeasures methord:",e);
		}
	}
}
