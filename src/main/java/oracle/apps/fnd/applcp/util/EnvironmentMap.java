package oracle.apps.fnd.applcp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose get never returns null for a key that is absent. It returns the variable reference
 * instead, so an unknown variable is left unexpanded.
 */
public class EnvironmentMap<K,V> extends HashMap<K,V> 
{
    private static final long serialVersionUID = 1198023017L; 

    private boolean escaped = false;

    private Map envExpandMap;

    public EnvironmentMap()
    {
        super();
    }

    @Override
    public V get(Object key)
    {
        V value = null;
        
        // Checks containsKey, so a key that is present but mapped to null still returns null.
        if(containsKey(key))
        {
            value = super.get(key);
        }
        else
        {
            // Not in the map: pass the variable reference through unexpanded,
            // as $var on Unix and %var% on Windows.
            value = getUnexpanded(key);
        }
        return value;
    }


    public final boolean isEscaped()
    {
        return escaped;
    }



    public final void setEscaped(boolean newEscaped)
    {
        escaped = newEscaped;
    }

    private V getUnexpanded(Object key)
    {
        String value = null;
        
        // Is this Windows or Unix?
        if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1)
        {
            // No easy way to escape % on windows.
            value = "%" + key.toString() + "%";
        }
        else
        {
            if(isEscaped())
            {
                // The Java literal is a backslash followed by $, so HOME becomes \$HOME.
                value = "\\$" + key.toString();
            }
            else
            {
                value = "$" +key.toString();
            }
        }
        
        // Unchecked cast; callers only get a usable value when V is String.
        return (V)value;
    }
}
