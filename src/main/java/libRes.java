/*
 * Holds the English text for the port-check library as a list resource bundle: display names and
 * descriptions keyed by query or parameter name plus a _name or _desc suffix, and error templates
 * whose %1% placeholder is filled in by the caller.
 */
import java.util.ListResourceBundle;

public class libRes extends ListResourceBundle {

    public Object[][] getContents() {
        return(contents);
    }

    /**
     * Each row pairs a key with its text; neither may be null, since ListResourceBundle rejects
     * nulls when it first loads this table.
     */
    static final Object[][] contents = {
        {"Name",       "Port Verification Library" },
        {"Description", "Query for checking port number"},
        {"isPortInUse_desc", "Verify whether a specified port if free for use"},
        {"portNumber_name", "port"},
        {"portNumber_desc", "Integer string for port number above 1024"},
        {"getFreeApachePort_desc", "Get first available port within port range"},
        {"lowerPortNumber_name", "Begin port"},
        {"lowerPortNumber_desc", "Start of port range"},
        {"upperPortNumber_name", "End port"},
        {"upperPortNumber_desc", "End of port range"},
        {"oracleHomes_name", "Oracle Homes"},
        {"oracleHomes_desc", "String list of all Oracle Homes"},
        {"currentOracleHome_name", "Current Oracle Home"},
        {"currentOracleHome_desc", "Current Oracle Home"},
        {"IOException_name", "IOException"},
        {"IOException_desc", "Error reading file %1%"},
        {"FileNotFoundException_name", "FileNotFoundException"},
        {"FileNotFoundException_desc", "Error finding file %1%"}
    };

}
