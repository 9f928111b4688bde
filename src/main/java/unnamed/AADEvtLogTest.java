/*
 * Subclass of CustEvtLogTest that only passes its arguments to the parent constructor.
 */
package unnamed;

public class AADEvtLogTest extends CustEvtLogTest {
    
    
    public AADEvtLogTest( String[] args ) {
        super( args );
        
    }
    
    
}
