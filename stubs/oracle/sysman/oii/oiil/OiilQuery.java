// Stand-in for the installer host's OiilQuery interface, with only what the queries use.
package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * A query that the installer host runs over a Vector of named input elements.
 */
public interface OiilQuery {

    Object performQuery(Vector param) throws OiilQueryException;
}
