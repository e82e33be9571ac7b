/*
 * Checks that the isPortInUse query answers the string "true" for a port held by a ServerSocket
 * and "false" otherwise.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import org.junit.Test;

public class isPortInUseTest {

    private static Object ask(isPortInUse query, int port) throws Exception {
        Vector param = new Vector();
        param.addElement(new OiilActionInputElement("portNumber", Integer.toString(port)));
        return query.performQuery(param);
    }

    @Test
    public void heldPortIsInUse() throws Exception {
        try (ServerSocket held = new ServerSocket(7787)) {
            assertEquals("true", ask(new isPortInUse(), 7787));
        }
    }

    @Test
    public void sameQueryAnswersForEachPort() throws Exception {
        isPortInUse query = new isPortInUse();
        // One instance is reused across ports; 7788 is assumed free on the test machine, and 7789
        // is held only while its query runs.
        assertEquals("false", ask(query, 7788));
        try (ServerSocket held = new ServerSocket(7789)) {
            assertEquals("true", ask(query, 7789));
        }
    }
}
