/*
 * Checks GetDirectives.getPorts against an httpd.conf written to a temporary folder.
 */
import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetDirectivesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsPortsOfNamedDirectives() throws Exception {
        File conf = tmp.newFile("httpd.conf");
        try (FileWriter w = new FileWriter(conf)) {
            // The commented "# Port 9999" and the unnamed ServerName and MaxClients lines give
            // nothing, lowercase "port" still matches, and "localhost:7779" yields 7779, the text
            // after its last colon.
            w.write("# Port 9999\nServerName web\nMaxClients 150\nport 7777\n"
                    + "Listen 7778\nListen localhost:7779\nApJServDefaultPort 7780\n");
        }
        String[] names = {"Port", "Listen", "ApJServDefaultPort"};
        assertArrayEquals(new String[] {"7777", "7778", "7779", "7780"},
                new GetDirectives().getPorts(conf.getPath(), names));
    }
}
