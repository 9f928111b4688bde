/*
 * Collects per-row details from an SNMP table and reports one measure row for each value found in
 * the name column. Each of the fifteen column OIDs is walked separately by getMeasure, which turns
 * the walked left and right sides into a map from row key to value. computeMeasures then goes
 * through the keys of the name column and looks up the same key in every other column map, so the
 * columns are joined by that shared row key. Coded values are translated into words, a MAC column
 * is reformatted by convertMACAddress, and each finished row is added under its name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class APDetailsTest_cf extends EgSnmpGenericTest{
 
    /**
     * Every OID shares the same table prefix and differs only in its last column number, and the
     * code relies on each column being keyed by the same row index so that lookups across the maps
     * line up.
     */
    private String nameOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.5";
    private String mriSlotOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.3";
    private String macAddOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.2";
    private String mESlotsOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.9";
    private String isEncryOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.18";
    private String isTelnetOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.21";
    private String isSSHOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.22";
    private String dNameOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.29";
    private String adminOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.38";
    private String iTPortOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.39";
    private String ledStateOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.46";
    private String tVIDOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.47";
    private String locOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.49";
    private String sModOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.50";
    private String isMAPOid = ".1.3.6.1.4.1.9.9.513.1.1.1.1.84";
    
 
    public APDetailsTest_cf(String args[]){
        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(15);
        
    }   

    /*
     * Walks the access point table OIDs and reports the details of each access point,
     * keyed by the access point name. Missing or empty values are reported as "-".
     */
    public void computeMeasures( Hashtable prop_hash ){
        
        // All fifteen maps are built before any row is processed, so a column that cannot be read
        // stops the whole run rather than one row.
        Hashtable namehash = getMeasure(nameOid);
        Hashtable mriSlothash = getMeasure(mriSlotOid);
        Hashtable macAddressHash = getMeasure(macAddOid);
        Hashtable mESlotshash = getMeasure(mESlotsOid);
        Hashtable isEncryhash = getMeasure(isEncryOid);
        Hashtable isTelnethash = getMeasure(isTelnetOid);
        Hashtable isSSHhash = getMeasure(isSSHOid);
        Hashtable dNamehash = getMeasure(dNameOid);
        Hashtable adminhash = getMeasure(adminOid);
        Hashtable iTPorthash = getMeasure(iTPortOid);
        Hashtable ledStatehash = getMeasure(ledStateOid);
        Hashtable tVIDhash = getMeasure(tVIDOid);
        Hashtable lochash = getMeasure(locOid);
        Hashtable sModhash = getMeasure(sModOid);
        Hashtable isMAPhash = getMeasure(isMAPOid);
        
        // A column that is null or has no entries marks the test as a configuration error, and no
        // measures are added at all. getMeasure returns an empty map when its SNMP command fails,
        // and the size check catches that case.
        if(namehash == null || macAddressHash == null || mriSlothash == null || mESlotshash == null||isEncryhash == null || isTelnethash == null || isSSHhash == null || dNamehash == null || adminhash == null || iTPorthash == null || ledStatehash == null || tVIDhash == null || lochash == null || sModhash == null || isMAPhash == null){
            configError = true;
            return;
        }else if(namehash.size()==0  || macAddressHash.size()==0 || mriSlothash.size()==0 || mESlotshash.size()==0||isEncryhash.size()==0 || isTelnethash.size()==0 || isSSHhash.size()==0 || dNamehash.size()==0 || adminhash.size()==0 || iTPorthash.size()==0 || ledStatehash.size()==0||tVIDhash.size()==0 || lochash.size()==0 || sModhash.size()==0 || isMAPhash.size()==0){
            configError = true;
            return;
        }
        
        // Only the keys of the name column drive the rows. Each pass takes the next key and looks
        // it up in every other map, so a key present only in another column is never reported, and
        // a lookup that finds nothing yields null, which is later reported as "-".
        Enumeration macAddrEnum=namehash.keys();
        for(int i = 0 ; i < namehash.size() ;i++ ){
            String name = null;
            String mriSlot = null;
            String macAdd = null;
            String mESlot = null;
            String isEncry = null;
            String isTelnet = null;
            String isSSH = null;
            String dName = null;
            String admin = null;
            String iTPort = null;
            String ledState = null;
            String tVID = null;
            String loc = null;
            String sMod = null;
            String isMAP = null;
            
            name = "";
            mriSlot = "";
            macAdd = "";
            mESlot = "";
            isEncry = "";
            isTelnet = "";
            isSSH = "";
            dName = "";
            admin = "";
            iTPort = "";
            ledState = "";
            tVID = "";
            loc = "";
            sMod = "";
            isMAP = "";
            
            // Values are appended in a fixed order: mriSlot, macAdd, mESlot, isEncry, isTelnet,
            // isSSH, dName, admin, iTPort, ledState, tVID, loc, sMod, isMAP. A value's position in
            // the list is what ties it to its measure, so adding or reordering a branch shifts
            // every later measure.
            ArrayList measureList = new ArrayList();

            // An exception while building one row, such as a non-numeric MAC token, is caught at
            // the bottom of the loop. That row is skipped while the remaining keys are still
            // processed.
            try{
                String mac_address = (String)macAddrEnum.nextElement();
                name = (String)namehash.get(mac_address);
                mriSlot = (String)mriSlothash.get(mac_address);
                // An empty raw value produces no tokens, so the conversion returns null, which the
                // blank check below turns into "-".
                macAdd = convertMACAddress((String)macAddressHash.get(mac_address));
                mESlot = (String)mESlotshash.get(mac_address);
                isEncry = (String)isEncryhash.get(mac_address);
                isTelnet = (String)isTelnethash.get(mac_address);
                isSSH = (String)isSSHhash.get(mac_address);
                dName = (String)dNamehash.get(mac_address);
                admin = (String)adminhash.get(mac_address);
                iTPort = (String)iTPorthash.get(mac_address);
                ledState = (String)ledStatehash.get(mac_address);
                tVID = (String)tVIDhash.get(mac_address);
                loc = (String)lochash.get(mac_address);
                sMod = (String)sModhash.get(mac_address);
                isMAP = (String)isMAPhash.get(mac_address);
                
                // Lookup for the sMod column: a value n maps to firewallMode[n-1], so "1" gives
                // "none" and "4" gives "pppoeWips".
                String[] firewallMode = {"none","wips","pppoe","pppoeWips"};
                
                // The name is not placed in the measure list; it becomes the descriptor the row is
                // added under, with "-" standing in for a blank one.
                if(name == null || name.equals("")){
                    name = "-";
                }
                if(mriSlot == null || mriSlot.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(mriSlot);
                }
                if(macAdd == null || macAdd.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(macAdd);
                }
                if(mESlot == null || mESlot.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(mESlot);
                }
                // Coded columns follow one pattern: 1 and 2 map to fixed words, and any other
                // integer is reported as its raw text. Text that is not an integer is logged and
                // also reported raw; for example "1" gives "enabled" and "3" gives "3".
                if(isEncry == null || isEncry.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iEncry =Integer.parseInt(isEncry);
                        if(iEncry == 1){
                            measureList.add("enabled");
                        }else if(iEncry == 2){
                            measureList.add("disabled");
                        }else{
                            measureList.add(isEncry);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(isEncry);
                    }
                }
                if(isTelnet == null || isTelnet.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iTelnet =Integer.parseInt(isTelnet);
                        if(iTelnet == 1){
                            measureList.add("yes");
                        }else if(iTelnet == 2){
                            measureList.add("no");
                        }else{
                            measureList.add(isTelnet);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(isTelnet);
                    }
                }
                if(isSSH == null || isSSH.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iSSH =Integer.parseInt(isSSH);
                        if(iSSH == 1){
                            measureList.add("yes");
                        }else if(iSSH == 2){
                            measureList.add("no");
                        }else{
                            measureList.add(isSSH);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(isSSH);
                    }
                    
                }
                if(dName == null || dName.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(dName);
                }
                if(admin == null || admin.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iStatus =Integer.parseInt(admin);
                        if(iStatus == 1){
                            measureList.add("up");
                        }else if(iStatus == 2){
                            measureList.add("down");
                        }else{
                            measureList.add(admin);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(admin);
                    }
                }
                if(iTPort == null || iTPort.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(iTPort);
                }
                if(ledState == null || ledState.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iLedState =Integer.parseInt(ledState);
                        if(iLedState == 1){
                            measureList.add("enabled");
                        }else if(iLedState == 2){
                            measureList.add("disabled");
                        }else{
                            measureList.add(ledState);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(ledState);
                    }
                }
                if(tVID == null || tVID.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(tVID);
                }
                if(loc == null || loc.equals("")){
                    measureList.add("-");
                }else{
                    measureList.add(loc);
                }
                if(sMod == null || sMod.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        // Values outside 1 to 4, for example "0" or "5", throw an index exception
                        // and fall back to the raw value, just as non-numeric text does.
                        measureList.add(firewallMode[Integer.parseInt(sMod)-1]);
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(sMod);
                    }
                }
                if(isMAP == null || isMAP.equals("")){
                    measureList.add("-");
                }else{
                    try{
                        int iMAP = Integer.parseInt(isMAP);
                        if(iMAP == 1){
                            measureList.add("yes");
                        }else if(iMAP == 2){
                            measureList.add("no");
                        }else{
                            measureList.add(isMAP);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        measureList.add(isMAP);
                    }
                }
                System.out.println(entity+" Measure list:"+measureList);
                // The descriptor is trimmed here; the values themselves were already trimmed in
                // getMeasure.
                addNewMeasure(name.trim(),measureList);
            }catch(Exception e){
                e.printStackTrace();
            }
            
        }
    }
    
    
    
    /**
     * Runs one SNMP request for the given OID, then reads the inherited lhs and rhs arrays,
     * pairing entries at the same index. Each trimmed left-hand value becomes a key and its
     * trimmed right-hand value the value; when the command reports failure the map comes back
     * empty.
     */
    private Hashtable getMeasure(String oidFlag){
        
        Hashtable response = new Hashtable();
        boolean flag = runSnmpCmdForOid(oidFlag);
        
        if(flag){
            for (int k = 0; k < lhs.length; k++) {
                // Left-hand entries beginning with a dot are skipped, so only entries without a
                // leading dot become row keys. A repeated key overwrites the earlier value.
                if(!lhs[k].startsWith(".")){
                    String macaddress = lhs[k];
                    String upordown = rhs[k];    
                    response.put(macaddress.trim(), upordown.trim());   
                }
            }
        }
        return response;
    }
    
    /**
     * Splits the input on whitespace and decodes each token with Integer.decode, which accepts
     * decimal, 0x-prefixed hex and 0-prefixed octal. The hex forms are joined with colons without
     * zero padding, so "0 26 203 10" becomes "0:1a:cb:a". Input with no tokens returns null, and a
     * non-numeric token throws NumberFormatException to the caller.
     */
    private String convertMACAddress(String ipMACAddress) {
        String outMACAddress = null;
        StringTokenizer st = new StringTokenizer(ipMACAddress);
        
        int k = 0;
        int intText = 0;
        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            intText = Integer.decode(str).intValue();
            if (k == 0) {
                outMACAddress = "" + Integer.toHexString(intText);
            } else {
                outMACAddress = outMACAddress + ":" + Integer.toHexString(intText);
            }
            k++;
        }
    return outMACAddress;
    }
}
