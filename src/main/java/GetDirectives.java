import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the ports that an httpd.conf names under the given directives.
 */
public class GetDirectives {

    /**
     * Returns the port of each line whose directive (its first word, in any case) is one of
     * directiveNames: the value after the last ':', so "Listen localhost:7779" gives 7779.
     * Comment lines are skipped.
     */
    public String[] getPorts(String fileName, String[] directiveNames) throws IOException {
        Vector ports = new Vector();
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                // Lines with fewer than two words are skipped, which drops blank lines and lone
                // directives. Comment lines drop out because their first word is "#".
                if (st.countTokens() < 2)
                    continue;
                String directive = st.nextToken();
                String value = st.nextToken();
                for (int i = 0; i < directiveNames.length; i++) {
                    if (directive.equalsIgnoreCase(directiveNames[i])) {
                        // When there is no ':', lastIndexOf gives -1, so the whole value is kept.
                        // The value is not checked to be a number.
                        ports.addElement(value.substring(value.lastIndexOf(':') + 1));
                        break;
                    }
                }
            }
        } finally {
            // Closes the reader even when readLine throws.
            br.close();
        }
        String[] result = new String[ports.size()];
        ports.copyInto(result);
        return result;
    }
}
