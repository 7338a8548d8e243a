/*
 * Holds the process-wide logger that other code writes to through the public static fields.
 * Loading the class installs a console logger. setLogger later swaps in a new one, configures it
 * from DebugProperties flags, announces the switch on both the old and the new logger, and points
 * expendable at the same instance.
 */
package com.aldelix.util;

/**
 * A central repository for debugging methods and variables. 
 */
public class Debug {

    public static Logger log;
    /**
     * Always reassigned by setLogger to the same instance as log.
     */
    public static Logger expendable;

    // Initialize the static log member with a console logger.
    static {
        setLogger(new ConsoleLogger());
    }

    /**
     * Specify a new logger for the debug system. Switches all loggers so that
     * they point to the new log.
     */
    public static void setLogger(Logger logger) {
        // These lookups are the first DebugProperties reads, so its configuration is loaded before
        // getProperties is called below.
        logger.setShowTime(DebugProperties.getDebugState("Debug.show_time"));
        logger.setEchoToConsole(!DebugProperties.getDebugState("Debug.bypass_console"));
        String announce = "Starting logger: " + logger + ".";
        if (Debug.log != null) {
            Debug.log.out("Switching to logger: " + logger);
            announce += "\n (switched from " + Debug.log + ")";
        }
        // The old logger gets its notice before this assignment, and the new one gets the combined
        // announcement after it.
        Debug.log = logger;
        Debug.log.out(announce);
        String debug_settings = DebugProperties.getProperties();
        if (debug_settings != null) {
            Debug.log.out(debug_settings);
        }
        Debug.expendable = Debug.log;
    }

    /**
     * Create a thread local logger. Pass true to also echo its
     * output to the default logger.
     */
    public static ThreadLocalLogger createThreadLocalLogger(boolean echo_to_default_logger) {
        return BaseLogger.createThreadLocalLogger(echo_to_default_logger);
    }

}
