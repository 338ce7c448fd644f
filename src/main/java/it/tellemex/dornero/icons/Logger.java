/*
 * Static debug, info, warning and error hooks that take a tag and a message; every body is empty,
 * so calls produce no output.
 */
package it.tellemex.dornero.icons;

public class Logger
{
    public static final void logDebug(String tag, String log) {}

    public static final void logInfo(String tag, String log) {}

    public static final void logWarning(String tag, String log) {}

    public static final void logError(String tag, String log) {}
}
