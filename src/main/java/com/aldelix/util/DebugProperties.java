/*
 * Holds boolean diagnostic switches read from a properties file and answers lookups by name,
 * returning false for unknown names or when no file could be read. Loading is lazy: the first
 * getDebugState runs init. init prefers config/diagnostic.properties under the working directory
 * and falls back to the same path on the classpath, and a failed load sets a flag so the file is
 * never tried again. getProperties renders the loaded switches for the log. activateSettings and
 * deactivateSettings instead flip static boolean fields in named classes by reflection at run
 * time.
 */
package com.aldelix.util;

import com.dalvinia.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DebugProperties {

    public static String FILENAME = "debug.cfg";
    public static String FILENAME2 = "diagnostic.properties";
    /**
     * Null until init succeeds; after that it is a name-to-flag map that is replaced whole and
     * never modified.
     */
    private static Map<String, Boolean> _states;
    /**
     * Set when loading fails and never reset, so every later lookup returns false without touching
     * the disk again.
     */
    private static boolean no_states = false;
    private static String SEPARATOR = "------------------------------------------------------------------\n";

    /**
     * Retrieve the debug state of the given variable. If the state has not been
     * set, then this method returns false. The first call loads the
     * configuration file.
     */
    public static boolean getDebugState(String debug_name) {
        if (no_states) {
            return false;
        }

        // Initialize the list when we first get here.
        if (_states == null) {
            init();
            if (_states == null) {
                // init failed
                return false;
            }
        }

        // Keys are the exact property names, so lookups are case-sensitive.
        Boolean state = _states.get(debug_name);
        if (state == null) {
            // No debug state specified for this name.
            return false;
        }

        return state.booleanValue();
    }

    /**
     * Parse the config file and load up the _states hashtable with the names of
     * the debug variables and their boolean values.
     */
    private static synchronized void init() {
        Properties props = new Properties();

        try {
            // A relative path, resolved against the process's working directory.
            File custom_config_file = new File(new File("config"), FILENAME2);

            InputStream config_file;

            if (custom_config_file.exists()) {
                config_file = new FileInputStream(custom_config_file);
            } else {
                String name = '/' + "config" + '/' + FILENAME2;
                // The leading '/' makes the resource name absolute on the classpath, independent
                // of this class's package.
                config_file = DebugProperties.class.getResourceAsStream(name);
                if (config_file == null) {
                    throw new FileNotFoundException(name);
                }
            }

            try {
                props.load(config_file);
            } finally {
                config_file.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            // IOException includes the FileNotFoundException thrown above; load throws
            // IllegalArgumentException for a malformed unicode escape.
            System.out.println("DebugProperties.init: No file or bad format.");
            // We wont be reading the file again, so mark that no variables
            // have a state.
            no_states = true;
            return;
        }

        Hashtable<String, Boolean> new_states = new Hashtable<String, Boolean>();

        Enumeration<Object> names = props.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Values are trimmed of spaces and then read by Boolean.valueOf, so "true" in any
            // letter case becomes true and every other value, including "yes" or "1", becomes
            // false.
            Boolean new_value = Boolean.valueOf(StringUtils.trimChars(props.getProperty(name), ' '));
            props.remove(name);
            new_states.put(name, new_value);
        }
        
        // The map is published only after it is complete, so getDebugState never sees a partly
        // filled one.
        _states = new_states;
    }

    /**
     * Return a string equivalent of the properties
     */
    static String getProperties() {
        // Assumes init has already run. Debug.setLogger reads debug states before calling this,
        // which ensures it.
        if (no_states) {
            return null;
        }
        StringBuffer buf = new StringBuffer(1024);
        buf.append(SEPARATOR);
        buf.append(TextFactory.getText("console.diagnostic_settings"));
        buf.append("\n");
        Iterator<Map.Entry<String,Boolean>> i = _states.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String,Boolean> me = i.next();
            buf.append(me.getKey());
            buf.append('=');
            buf.append(me.getValue());
            // Entry lines end with the platform separator, while the heading lines use "\n".
            buf.append(System.getProperty("line.separator"));
        }
        buf.append(SEPARATOR);
        return buf.toString();
    }

    /**
     * Activate all of the given settings. The method takes 
     *   settings of the form classname.fieldname. Returns the number of activated settings. 
     *   Messages for success and failure are logged.
     */
    public static int activateSettings( ArrayList<String> settings, ClassLoader loader ) {
        return updateSettings( settings, true, loader );
    }
    
    /**
     * Deactivate all of the given settings. The method takes 
     *   settings of the form classname.fieldname. Returns the number of deactivated settings. 
     *   Messages for success and failure are logged.
     */
    public static int deactivateSettings( ArrayList<String> settings, ClassLoader loader ) {
        return updateSettings( settings, false, loader );
    }
    
    private static int updateSettings( ArrayList<String> settings, boolean on, ClassLoader loader ) {
        int num_activated = 0;
        
        for( String setting_name : settings ) {
            // The split is at the last dot, so "pkg.Foo.trace" names class pkg.Foo and field
            // trace. A nested class must be given in its binary form with '$', and a name with no
            // dot is skipped and not counted.
            int last_dot_index = setting_name.lastIndexOf('.');
            if( last_dot_index == -1 ) {
                Debug.log.out( "DebugProperties.activateSettings() - ignoring setting request: " + setting_name );
                continue;
            }
            
            String classname = setting_name.substring( 0, last_dot_index );
            String fieldname = setting_name.substring( last_dot_index+1 );
            
            // Load the class and set the static boolean field to the requested state.
            try {
                // Loading through the caller's loader reaches classes that this class's own loader
                // may not see.
                Class<?> target_class = loader.loadClass( classname );
                try {
                    Field field = target_class.getDeclaredField( fieldname );
                    // The null target means only a static field works, and setBoolean needs an
                    // accessible boolean field. An instance field, a non-boolean type or an
                    // inaccessible field throws, is logged and is not counted.
                    field.setBoolean( null, on );
                }
                catch ( Exception e ) {
                    Debug.log.out( "DebugProperties.activateSettings() - unable to access the field for setting " + 
                                   setting_name, e );
                    continue;
                }
            }
            catch ( Exception e ) {
                Debug.log.out( "DebugProperties.activateSettings() - unable to activate setting " + setting_name, e );
                continue;
            }
            
            // Reached only after the field was set, so the count excludes malformed names and
            // every failure.
            num_activated++;
            if ( on ) {
                Debug.log.out( "activated diagnostic setting: " + setting_name );
            } else {
                Debug.log.out( "deactivated diagnostic setting: " + setting_name );
            }
        }
        
        return num_activated;
    }
    
    private DebugProperties() {
    }

}
