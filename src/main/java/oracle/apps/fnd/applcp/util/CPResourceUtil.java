package oracle.apps.fnd.applcp.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.apps.fnd.applcp.resources.CPResourceBundle;

public class CPResourceUtil {
    /**
     * The bundle is loaded once, when the class is initialized, using the default locale at that
     * moment. Later locale changes have no effect. If the bundle cannot be found, loading this
     * class fails.
     */
    private static ResourceBundle s_stringBundle =
        ResourceBundle.getBundle(CPResourceBundle.class.getName(),
                                 Locale.getDefault());


    /*
     * Get the string with the specified key from resource string bundle.
     * If the message can't be retrieved, return the key as the message.
     * @param key as the message key.
     * @return The message.
     */
    public final static String getMessage(String key) {
        String res = null;

        try {
            // A null key throws NullPointerException, which is not caught here.
            res = s_stringBundle.getString(key);
        } catch (MissingResourceException me) {
            // A missing entry gives back the key itself, so callers never get null for a non-null
            // key.
            res = key;
        }

        return res;
    }

    /*
     * Get the string with the specified key from resource string bundle,
     * and translate the message to the real message by replace the message's
     * parameters with arguments.
     * If the message can't be retrieved, return the key as the message.
     * @param key as the message key.
     * @return The message.
     */
    public final static String getMessage(String key, Object[] arguments) {
        String res = null;

        try {
            // MessageFormat treats a single quote in the pattern as a quote character.
            // Placeholders with no matching argument are left as {n}. A malformed pattern throws
            // IllegalArgumentException, which is not caught here.
            res = MessageFormat.format(s_stringBundle.getString(key),
                                       arguments);
        } catch (MissingResourceException me) {
            res = key;
        }

        return res;
    }

    /*
     * Get the string with the specified key from resource string bundle,
     * and translate the message to the real message by replace the message's
     * parameters with the specified argument.
     * If the message can't be retrieved, return the key as the message.
     * @param key as the message key.
     * @param argument as the substitute for the message's parameter.
     * @return The message.
     */
    public final static String getMessage(String key, String argument) {
        String res = null;

        try {
            // The single argument fills {0}.
            Object[] arguments = { argument };
            res = getMessage(key, arguments);
        } catch (MissingResourceException me) {
            res = key;
        }

        return res;
    }   
        
}
