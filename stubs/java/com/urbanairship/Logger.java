// Stand-in for Urban Airship's Logger: only the log level setting.
package com.urbanairship;

public class Logger {

    public static int logLevel;
}
