/*
 * Decides which stack frames are kept. Include and exclude patterns are compiled into one static
 * map from key to true or false. filter drops frames until it meets the base method, then defers
 * to matchPackages. matchPackages looks for the most specific matching key and keeps the frame
 * when none matches.
 */
package com.eg.jtm.sampling;

import java.util.HashMap;

public class SamplingFilter {

	private String[] includeMethods;
 	private String[] excludeMethods;
 	private boolean baseMethodVisited = false;
	/**
	 * Static, so every instance reads and writes the same map: a new filter adds to the keys left
	 * by earlier ones and never removes them.
	 */
	private static HashMap<String,Boolean> packageConfig = new HashMap<String,Boolean>();
   
    public SamplingFilter(String[] includeMethods,String[] excludeMethods) {
    	this.includeMethods = includeMethods;
    	this.excludeMethods = excludeMethods;
        // Excludes are compiled second, so a pattern listed in both lists ends up mapped to false.
        compileConfig(this.includeMethods,true);
        compileConfig(this.excludeMethods,false);
    }
    
    /**
     * Collects all packages.
     */
    public static void compileConfig(String [] pConfig,boolean inc){
        if (pConfig == null) {
            return;
        }
        for(String pg:pConfig){
            if (pg.equals("") == false) {
              if(pg.endsWith(".*")){
                 //package example: co.in.* which represents all packages starting from co.in 
                 String newPg = pg.substring(0,pg.length()-1);
                 // "co.in.*" is stored as "co.in.", the same form the prefix loop in matchPackages
                 // builds.
                 packageConfig.put(newPg, inc);
                }else if(pg.startsWith("*.")){
                    //package example: *.Service which matches by the trailing part of the class name
                    String newPg = pg.substring(1,pg.length());
                    // "*.Service" becomes ".Service", which is the first suffix matchPackages
                    // tries.
                    packageConfig.put(newPg, inc);
                }else if(pg.startsWith("*:")){
                    //package example: *:getName which represents the method getName in any class
                    String newPg = pg.substring(1,pg.length());
                    // "*:getName" becomes ":getName", which is looked up for any class by method
                    // name alone.
                    packageConfig.put(newPg, inc);
                }
                else {
                    packageConfig.put(pg, inc);
                }
            }
        }
        
    }
    
    
    
    void doneBaseMethodVisited() {
    	baseMethodVisited = false;
    }
    
    boolean filter(String baseMethod,StackTraceElement ste) {
    	// Frames are dropped until one equals baseMethod, compared as trimmed "class.method". That
    	// frame is kept and sets the flag. The flag stays set until doneBaseMethodVisited clears
    	// it, so later calls skip the base-method search unless it is reset.
    	if(!baseMethodVisited) {
    		String curStr = ste.getClassName() + "." + ste.getMethodName();
    		curStr = curStr.trim();baseMethod = baseMethod.trim();
    		if(curStr.equals(baseMethod)) {
    			baseMethodVisited = true;
    			return true;
    		}else {
    			return false;
    		}
    	}else {
    		return matchPackages(ste);
    	}
    }
    
      /**
     * Checks whether given class name is part of the included packages.
     */
    boolean matchPackages(StackTraceElement currentElement){
    	       String className = currentElement.getClassName();
               String methodName = currentElement.getMethodName();
               String curStr = className +":"+ methodName;
               // Lookups go from most to least specific: "class:method", the exact class,
               // ":method", then package prefixes, then suffixes. The first key found decides.
               if(packageConfig.get(curStr)!= null){
                   return packageConfig.get(curStr);
               } else if(packageConfig.get(className) != null){
                   return packageConfig.get(className);
               } else if(packageConfig.get(":"+methodName) != null){
            	   return packageConfig.get(":"+methodName);
               }
               String[] packages = className.split("\\.");
               String preStr = "";
               // For a.b.C, the prefixes tried are "a.", "a.b." and "a.b.C".
               for(int count = 0 ; count < packages.length ; count++){
                   preStr = preStr+packages[count];
                   if(count < packages.length-1)
                    preStr = preStr +".";
                   if(packageConfig.get(preStr)!= null){
                   		return packageConfig.get(preStr);
                   }
               }
               String sufStr = "";
               // For a.b.C, the first key tried is ".C"; later passes append earlier segments,
               // giving ".C.b" and then ".C.b.a".
               for(int count = packages.length-1 ; count>=0 ; count--){
                sufStr = sufStr + ".";
                sufStr = sufStr + packages[count];
                if(packageConfig.get(sufStr) != null){
                	return packageConfig.get(sufStr);
                }
               }
               if(packageConfig.get(sufStr+":"+methodName)!= null){
                	return packageConfig.get(sufStr+":"+methodName);
               }
            // No key matched, so the frame is kept by default.
            return true;

    }
    
    
    /**
     * Exact, case-sensitive match of the method name alone, ignoring the class.
     */
    boolean matchMethodEquals(String[] matchStrings,StackTraceElement ste) {
    	for(String matchStr : matchStrings) {
    		if(ste.getMethodName().equals(matchStr)) 
    			return true;
    	}
    	return false;
    }
}
