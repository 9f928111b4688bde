/*
 * Maps each supported language to the names of its business and key business transaction tests.
 * Each constant overrides both abstract methods with fixed strings. JAVA and NODEJS also select
 * the component class that APMComponentIDRepository creates.
 */
package com.eg.apm;

public  enum APMLanguage {
    JAVA {
        public String getBusinessTransTestName() {
            return "BusinessTransTest";
        }
        public String getKeyBusinessTransTestName() {
            return  "KBusinessTransTest";
        }
    },
    NODEJS {
        public String getBusinessTransTestName() {
            return "NodeTransTest";
        }
        public String getKeyBusinessTransTestName() {
            return "KNodeTransTest";
        }
    };

    public abstract String getBusinessTransTestName() ;
    public abstract String getKeyBusinessTransTestName() ;
}
