package com.eg.apm;

public enum JavaInfo {

	JAVA_5 {
		@Override
		public boolean isJava9Higher() {
			return false;
		}
	},
	JAVA_6 {
		@Override
		public boolean isJava9Higher() {
			return false;
		}
	},
	JAVA_7 {
		@Override
		public boolean isJava9Higher() {
			return false;
		}
	},
	JAVA_8 {
		@Override
		public boolean isJava9Higher() {
			return false;
		}
	},
	JAVA_9 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	JAVA_10 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	JAVA_11 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	JAVA_12 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	JAVA_13 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	JAVA_14 {
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	},
	BELOW_5 {
		@Override
		public boolean isJava9Higher() {
			return false;
		}
	},
	ABOVE_14{
		@Override
		public boolean isJava9Higher() {
			return true;
		}
	};
	//End of Enums
	
	/**
	 * Get the Java version of the current runtime
	 * @return Java version of the current runtime
	 */
	public static JavaInfo getJavaVersion() {
		// The result depends on java.version of the running JVM, not on any monitored process.
		String version = System.getProperty("java.version");
		return getJavaVersion(version);
	}
	
	/**
	 * Get the Java version for a given version string
	 * @param fullVersion version string, e.g. value of java.version
	 * @return Java version for the given version string
	 */
	public static JavaInfo getJavaVersion(String fullVersion) {
		// Major-version strings from Java 9 on ("9", "10.0.2", "11.0.1") are matched by prefix
		// before any float parsing. "1.8.0_201" falls through to the "1.x" branch because it
		// starts with "1".
		if (fullVersion.startsWith("9")) 
			return JAVA_9;
		else if (fullVersion.startsWith("10"))
			return JAVA_10;
		else if (fullVersion.startsWith("11"))
			return JAVA_11;
		else if (fullVersion.startsWith("12"))
			return JAVA_12;
		else if (fullVersion.startsWith("13"))
			return JAVA_13;
		else if (fullVersion.startsWith("14"))
			return JAVA_14;
		else if (fullVersion.length() >= 3) // keep only the "1.x" part
			fullVersion = fullVersion.substring(0, 3);
		
		// For "1.8.0_201" this parses "1.8". Strings shorter than three characters are parsed
		// whole. A null or non-numeric string makes this throw.
		Float version = Float.valueOf(fullVersion);
		if (version <= 1.4F) {
			return BELOW_5;
		} else if (version <= 1.5F) {
			return JAVA_5;
		} else if (version <= 1.6F) {
			return JAVA_6;
		} else if (version <= 1.7F) {
			return JAVA_7;
		} else if (version <= 1.8F) {
			return JAVA_8;
		} else {
			return ABOVE_14;
		}	
	}
	
	/**
	 * Get current Java vendor string
	 * @return value of java.vendor
	 */
	public static String getJavaVendor() {
		return System.getProperty("java.vendor");
	}

	/**
	 * Get current Java version string
	 * @return value of java.version
	 */
	public static String getJavaVersionString() {
		return System.getProperty("java.version");
	}
	
	/**
	 * Return True if current Java version is Java 9 or higher
	 */
	public abstract boolean isJava9Higher();
}
