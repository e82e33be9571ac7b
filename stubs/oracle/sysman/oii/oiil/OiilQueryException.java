// Stand-in for the installer host's OiilQueryException, with only what the queries use.
package oracle.sysman.oii.oiil;

/**
 * Raised by a query that cannot answer; getMessage() gives the message.
 */
public class OiilQueryException extends Exception {

    public OiilQueryException(String name, String message, int code) {
        super(message);
    }
}
