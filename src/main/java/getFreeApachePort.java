import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixInstantiateString;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Installer query that picks the first port in [lowerPortNumber, upperPortNumber] not already
 * claimed by the services files, other homes' httpd.conf, earlier calls in this JVM, or a live
 * listener.
 */
public class getFreeApachePort implements OiilQuery {

    private boolean firstInstall;
    private String propertyID;
    private String storedValues;
    private boolean isUnix = false;

    public getFreeApachePort() {
        propertyID = new String("getFreePort_portlist");
        storedValues = "";
        // The port list lives in a system property, so a missing property means no earlier call in
        // this JVM has stored a pick yet.
        if (System.getProperty(propertyID) == null)
            firstInstall = true;
        else
            firstInstall = false;
        // Any os.name other than exactly "Windows NT" counts as Unix here, so other Windows names
        // take the privileged-port path too.
        if (!System.getProperty("os.name").equals("Windows NT")) {
            isUnix = true;
        }
    }

    /**
     * True only when the port can be bound on every address of this host, on loopback, and on the
     * wildcard address in turn. The first failed bind throws out of the try and leaves the later
     * flags at 0.
     */
    private boolean isPortFree(int port) {
        int _gotSocket = 0; // Wildcard-address bind succeeded
        int _gotInetAddress = 0; // Loopback bind succeeded
        int _gotAllInetAddress = 0; // Bind on the host's interfaces succeeded
        ServerSocket ss = null;
        InetAddress ia = null;
        InetAddress[] iaa = null;

        // Resolve the loopback address and every address of this host
        try {
            ia = InetAddress.getByName("127.0.0.1");
            iaa = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
        } catch(UnknownHostException e) {
            // Host name could not be resolved
            System.err.println("Caught UnknownHostException: " + e.getMessage());
        }

        // If name resolution failed, iaa or ia stays null and its flag stays 0, so the port is
        // reported as taken.
        try {
            // If we caught IP(s) of IF(s) above
            // iterate availability of each for listening
            if( iaa != null ) {
                for( int j=0; j < iaa.length; j++ ) {
                    ss = new ServerSocket(port, 0, iaa[j]); // Throws IOException here
                    _gotAllInetAddress = 1; // Bind on this interface succeeded
                    ss.close();
                    ss = null;
                    // Sockets are closed right away so the next bind on the same port does not
                    // clash with this one.
                    System.gc();
                }
            }
            // If we caught the IP of the LOCALHOST
            // ensure availability for listening
            if( ia != null ) {
                ss = new ServerSocket(port, 0, ia);
                _gotInetAddress = 1;
                ss.close();
                ss = null;
                System.gc();
            }
            // As a final check, ensure that all-hosts listening is free
            ss = new ServerSocket(port);  // Create Server Socket
            _gotSocket = 1;
            ss.close();
            ss = null;
            System.gc();
        } catch (IOException e) {
            // Problem listening on any or all interfaces!
        }
        ss = null;
        if (_gotInetAddress != 0 && _gotAllInetAddress != 0 && _gotSocket != 0)
            return (true);   // Port is free
        else
           return (false);
    }

    /**
     * Ports below 1024 are not bound on Unix, since that normally needs root. Instead the port
     * counts as free when a connect to it fails for any reason. A successful connect means
     * something is listening; that socket is closed again at once.
     */
    private boolean isRootPortFree(int port) {
        boolean portavail = false;
        try {
            InetAddress localReference = InetAddress.getLocalHost();
            Socket s = new Socket(localReference, port);
            s.close();
        } catch (Exception e) {
            portavail = true;
        }
        return portavail;
    }

    /**
     * Adds each trimmed entry once, keeping the vector free of duplicates while preserving
     * first-seen order.
     */
    private void populateVector(String [] portArray, Vector portVec) {
        for (int i = 0; i < portArray.length; i++) {
            if (!portVec.contains(portArray[i].trim())) {
                portVec.addElement(portArray[i].trim());
            }
        }
    }

    /**
     * Returns the chosen port as a String, or null when every port in the range is taken. Ports
     * are kept in portVec as decimal strings, so every lookup must use the same string form.
     */
    public Object performQuery(Vector param) throws OiilQueryException {
        String errMessage = "";
        String apacheport = null;
        String tempVal = null;
        String [] directiveNames = {"Port", "Listen", "ApJServDefaultPort"};
        Vector portVec = new Vector();
        GetDirectives apacheConfFile = new GetDirectives();

        // retrieve input parameters
        String fstring = (String) retItem(param, "lowerPortNumber");
        String fnstring = (String) retItem(param, "upperPortNumber");
        String [] oracleHomes = (String []) retItem(param, "oracleHomes");
        String currentOracleHome = (String) retItem(param, "currentOracleHome");

        // A missing or non-numeric bound throws NumberFormatException here, before the range
        // checks.
        int first = (new Integer(fstring)).intValue();
        int last = (new Integer(fnstring)).intValue();

        try {
            if (first > last) {
                errMessage = "Begin port must be less than end port.";
                throw (new Exception());
            }
            // first <= last here, so checking last against the highest port covers both; 0 still
            // passes. The message carries no %1%, so the substitution leaves it unchanged.
            if ((first < 0) || (last > 65535)) {
                errMessage = "Port numbers must be within range 1-65536";
                throw (new Exception());
            }
        } catch (Exception e) {
            int errCode = 2;
            String sn = "Usage Exception";
            String[] [] subst = new String[2][1];
            subst[0][0] = "%1%";
            subst[1][0] = "";
            String input = OiixInstantiateString.processString(errMessage, subst[0], subst[1]);
            throw (new OiilQueryException(sn, input, errCode));
        }

        try {
            File tmpServicesFile = new File("/etc/services");

            if (tmpServicesFile.exists() && tmpServicesFile.canRead()) {

                // loop through /etc/services to find used ports
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpServicesFile)));
                // Every numeric token is taken as used, so a port number such as 80 in "80/tcp"
                // counts. So do numbers in comments and aliases.
                StreamTokenizer st = new StreamTokenizer(br);
                st.parseNumbers();
                while( (StreamTokenizer.TT_EOF != st.nextToken()) ) {
                    if( StreamTokenizer.TT_NUMBER == st.ttype ) {
                            // Double-to-int keeps only the whole part, so a token like 80.5 would
                            // record 80.
                            int used = (new Double(st.nval)).intValue();
                            if(!portVec.contains(used + ""))
                                    portVec.addElement(used + "");
                    }
                }
                br.close();
            }

            tmpServicesFile = new File("c:\\winnt\\system32\\drivers\\etc\\Services");

            if (tmpServicesFile.exists() && tmpServicesFile.canRead()) {

                // loop through Services to find used ports
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpServicesFile)));
                StreamTokenizer st = new StreamTokenizer(br);
                st.parseNumbers();
                while( (StreamTokenizer.TT_EOF != st.nextToken()) ) {
                    if( StreamTokenizer.TT_NUMBER == st.ttype ) {
                            int used = (new Double(st.nval)).intValue();
                            if(!portVec.contains(used + ""))
                                    portVec.addElement(used + "");
                    }
                }
                br.close();

            }

            // loop through httpd.confs of other Oracle Homes to find used ports
            if (oracleHomes.length != 0) {
                for (int i = 0; i < oracleHomes.length; i++) {
                    // Drops one trailing comma left from a comma-separated list, e.g. "/u01/oh,"
                    // becomes "/u01/oh". This updates the caller's array in place.
                    if (oracleHomes[i].endsWith(",")) {
                        oracleHomes[i] = oracleHomes[i].substring(0, oracleHomes[i].length() - 1);
                    }
                    // The current home is skipped, so its own httpd.conf never blocks a port.
                    if (! currentOracleHome.equals(oracleHomes[i])) {
                        File tempFile = new File(oracleHomes[i] + "/Apache/Apache/conf/httpd.conf");
                        if (tempFile.exists() && tempFile.canRead()) {
                            String [] tempArray = apacheConfFile.getPorts(tempFile.toString(), directiveNames);
                            if (tempArray != null) {
                                populateVector(tempArray, portVec);
                            }
                        }
                    }
                }
            }

            // Ports picked by earlier calls in this JVM are reserved even though nothing listens
            // on them yet. That keeps two components from getting the same port. The property is
            // read on each call, so a reused object also sees the picks made since it was built.
            firstInstall = (System.getProperty(propertyID) == null);
            if (!firstInstall) {
                // get list of ports in the system property getFreePort_portlist
                storedValues = System.getProperty(propertyID);
                StringTokenizer st = new StringTokenizer(storedValues);
                while (st.hasMoreTokens()) {
                    tempVal = st.nextToken();
                    if (!portVec.contains(tempVal)) {
                        portVec.addElement(tempVal);
                    }
                }
            }

            // find first port in range that is not used
            for (int i = first; i <= last; i++) {
                if (!portVec.contains(Integer.toString(i))) {
                    if ((i < 1024) && (isUnix)) {
                        if (isRootPortFree(i)) {
                            portVec.addElement(Integer.toString(i));
                            apacheport = Integer.toString(i);
                            // Each pick is appended to the stored list, newline-separated, and
                            // written back below. A later call then gets the next port: with range
                            // 7777-7780, the first call returns 7777 and the second 7778.
                            storedValues = storedValues + Integer.toString(i) + "\n";
                            break;
                        }
                    }
                    else {
                        if (isPortFree(i)) {
                            portVec.addElement(Integer.toString(i));
                            apacheport = Integer.toString(i);
                            storedValues = storedValues + Integer.toString(i) + "\n";
                            break;
                        }
                        else {
                            // The port is probed a second time. If it is still busy, it is
                            // recorded so it is not tried again.
                            if (!isPortFree(i))
                                portVec.addElement(Integer.toString(i));
                        }
                    }
                }
            }

            // set list of ports in the system property getFreePort_portlist
            System.setProperty(propertyID, storedValues);

            return(apacheport);
        } catch (FileNotFoundException e) {
            int errCode = 2;
            String sn = "FileNotFoundException";
            String [][] subst = new String[2][1];
            subst[0][0] = "%1%";
            subst[1][0] = new String("");
            String input = OiixInstantiateString.processString(OiPortQueryRes.getString(sn+"_desc"), subst[0], subst[1]);
            throw (new OiilQueryException(sn, input, errCode));
        } catch (IOException e) {
            int errCode = 2;
            String sn = "IOException";
            String [][] subst = new String[2][1];
            subst[0][0] = "%1%";
            subst[1][0] = new String("");
            String input = OiixInstantiateString.processString(OiPortQueryRes.getString(sn+"_desc"), subst[0], subst[1]);
            throw (new OiilQueryException(sn, input, errCode));
        }
    }

    /**
     * Returns the value stored under name, or null when the vector holds no such entry.
     */
    Object retItem (Vector vIn, String name) {
        int index = OiixVectorOps.vectIndexOf(vIn, name);
        if (index == -1)
            return null;

        return (((OiilActionInputElement) vIn.elementAt(index)).getObject());
    }

    public static void main(String args[]) {
        getFreeApachePort oqFreePort = new getFreeApachePort();
        Vector iel = new Vector();
        String lower = args[0];
        String upper = args[1];
        String oh = args[2];
        int count = 0;
        String coh = args[3];
        // args[2] is a comma-separated home list. Empty tokens are dropped, so the homes arrive
        // without trailing commas.
        StringTokenizer tokens = new StringTokenizer(oh, ",");
        count = tokens.countTokens();
        String tempoh [] = new String [count];
        for (int i = 0; i < count; i++) {
            tempoh[i] = tokens.nextToken();
        }
        iel.addElement(new OiilActionInputElement("lowerPortNumber",lower));
        iel.addElement(new OiilActionInputElement("upperPortNumber",upper));
        iel.addElement(new OiilActionInputElement("oracleHomes", tempoh));
        iel.addElement(new OiilActionInputElement("currentOracleHome", coh));
        try {
            String result = (String) oqFreePort.performQuery(iel);
            System.out.println("That port is: "+result);
        } catch(OiilQueryException o) {
            System.err.println(o.getMessage());
        }
    }

}
