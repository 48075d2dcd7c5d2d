package com.huawei.dams.util;

import org.apache.log4j.Logger;

/**
 * Logger
 */
public class DamsLogger {
    
    private static Logger messageLogger;

    private static Logger errorLogger;
    
    /**
     * Must run before any instance method; the static loggers stay null until then and every call
     * would throw.
     */
    public static void initLogger() {
        messageLogger = Logger.getLogger("message");
        errorLogger = Logger.getLogger("exception");
    }
    
    /**
     * Debug info
     * @param message info
     */
    public void debug(Object message) {
        // The level check skips the logger call when debug output is off; info does the same
        // below.
        if (messageLogger.isDebugEnabled()) {
            messageLogger.debug(message);
        }
    }
    
    /**
     * Running info
     * @param message info
     */
    public void info(Object message) {
        if (messageLogger.isInfoEnabled()) {
            messageLogger.info(message);
        }
    }
    
    /**
     * Error info
     * @param message info
     * @param t error 
     */
    public void error(Object message, Throwable t) {
        // Errors always go to the separate "exception" logger, with no level check.
        errorLogger.error(message, t);
    }
}
