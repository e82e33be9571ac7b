/*
 * Tests the getFreeApachePort query end to end: each test builds the Vector of named input
 * elements it reads, writes httpd.conf files under temporary home folders, holds ports open with
 * ServerSockets, and checks the answer or the OiilQueryException message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQueryException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class getFreeApachePortTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clearPicks() {
        // Starts every test with this system property unset, so no test sees a value from before
        // it ran.
        System.clearProperty("getFreePort_portlist");
    }

    /**
     * The element names must match the names the query looks up; homes goes in as a String array,
     * the other three as strings.
     */
    private static Vector input(String lower, String upper, String[] homes, String current) {
        Vector iel = new Vector();
        iel.addElement(new OiilActionInputElement("lowerPortNumber", lower));
        iel.addElement(new OiilActionInputElement("upperPortNumber", upper));
        iel.addElement(new OiilActionInputElement("oracleHomes", homes));
        iel.addElement(new OiilActionInputElement("currentOracleHome", current));
        return iel;
    }

    private static Object ask(String lower, String upper, String[] homes, String current)
            throws OiilQueryException {
        return new getFreeApachePort().performQuery(input(lower, upper, homes, current));
    }

    private String home(String name, String conf) throws Exception {
        // Builds home/Apache/Apache/conf but returns the home folder itself, so the query is
        // expected to find httpd.conf at that depth.
        File dir = tmp.newFolder(name, "Apache", "Apache", "conf");
        try (FileWriter w = new FileWriter(new File(dir, "httpd.conf"))) {
            w.write(conf);
        }
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void skipsOtherHomesPortsAndListeners() throws Exception {
        // In the range 7777 to 7781, the other home names 7777 and 7778 (from localhost:7778) and
        // 7779 is held open, so 7780, named only by the current home, is the expected answer.
        String other = home("other", "Port 7777\nListen localhost:7778\n");
        String current = home("current", "Port 7780\n");
        try (ServerSocket held = new ServerSocket(7779)) {
            assertEquals("7780", ask("7777", "7781", new String[] {other, current}, current));
        }
    }

    @Test
    public void queriesInOneJvmGetDifferentPorts() throws Exception {
        String[] none = new String[0];
        getFreeApachePort reused = new getFreeApachePort();
        // Two fresh instances, and then two calls on one instance with the very same input, must
        // each get different ports.
        Object first = ask("7782", "7784", none, "");
        assertNotEquals(first, ask("7782", "7784", none, ""));
        Vector iel = input("7785", "7786", none, "");
        assertNotEquals(reused.performQuery(iel), reused.performQuery(iel));
    }

    @Test
    public void lowerAboveUpperIsRefused() {
        try {
            ask("7790", "7780", new String[0], "");
            fail();
        } catch (OiilQueryException e) {
            assertEquals("Begin port must be less than end port.", e.getMessage());
        }
    }

    @Test
    public void unreadableConfGivesLibResText() throws Exception {
        // Making httpd.conf a folder leaves a path that exists but cannot be read as a file.
        tmp.newFolder("bad", "Apache", "Apache", "conf", "httpd.conf");
        String bad = new File(tmp.getRoot(), "bad").getPath();
        try {
            ask("7777", "7781", new String[] {bad}, "");
            fail();
        } catch (OiilQueryException e) {
            assertEquals("Error finding file ", e.getMessage());
        }
    }
}
