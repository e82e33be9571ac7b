import java.util.ResourceBundle;

/**
 * Looks up the library's display strings in the libRes resource bundle.
 */
public class OiPortQueryRes {

    public static String getString(String key) {
        // The bundle is looked up on every call. A key that libRes lacks throws
        // MissingResourceException.
        return ResourceBundle.getBundle("libRes").getString(key);
    }
}
