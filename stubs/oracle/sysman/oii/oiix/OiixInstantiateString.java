// Stand-in for the installer host's OiixInstantiateString, with only what the queries use.
package oracle.sysman.oii.oiix;

public class OiixInstantiateString {

    /**
     * The text with each from[i] replaced by to[i].
     */
    public static String processString(String text, String[] from, String[] to) {
        for (int i = 0; i < from.length; i++) {
            text = text.replace(from[i], to[i]);
        }
        return text;
    }
}
