import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Returns the String "true" when the port cannot be bound on the wildcard address, otherwise
 * "false".
 */
public class isPortInUse implements OiilQuery {

    private String portText;
    private int portNumber;
    /**
     * Instance fields carry state between calls; success is reset at the start of each query, so
     * each call answers for its own port.
     */
    private boolean success = false;
    ServerSocket ss;

    public Object performQuery(Vector param) throws OiilQueryException {

        success = false;
        portText = (String) retItem(param, "portNumber");
        // A missing or non-numeric port throws NumberFormatException; it is not turned into an
        // OiilQueryException.
        portNumber = (new Integer(portText)).intValue();

        try {
            // The socket is closed only after a successful bind, because ss holds no new socket
            // when the constructor fails.
            try {
                ss = new ServerSocket(portNumber);  // Create Server Socket
                success = true;
            } finally {
                if (success) {
                    ss.close();
                }
            }
        } catch(IOException e) {
        // Port is in use
        }

        if (success)
            return(new String("false"));
        else
            return (new String("true"));
    }

    String retItem(Vector vIn, String name) {
        int index = OiixVectorOps.vectIndexOf(vIn, name);
        if (index == -1)
            return null;

        return (String)(((OiilActionInputElement) vIn.elementAt(index)).getObject());
    }

    public static void main(String args[]) {
        isPortInUse oqPortInUse = new isPortInUse();
        Vector param = new Vector();
        String result = "richtig";
        String number = args[0];
        param.addElement(new OiilActionInputElement("portNumber",number));
        try {
            // A query exception leaves result at its initial value, which is not "false", so the
            // port is then reported as not free.
            result = (String) oqPortInUse.performQuery(param);
        } catch(OiilQueryException o) {
        }
        if (result.equalsIgnoreCase("false"))
            System.out.println("Port "+number+" is free.");
        else
            System.out.println("Port "+number+" is not free.");
    }

}
