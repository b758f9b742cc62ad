// Stand-in for the outside module ln.base_log: logs data messages through the JDK's System.Logger.
package ln.base_log;

import java.lang.System.Logger.Level;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public final class Logger {

    private static final System.Logger LOG = System.getLogger("ln");

    private Logger() {
    }

    public static void fatal(Data message) {
        log(Level.ERROR, message, null);
    }

    public static void warning(Data message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    private static void log(Level level, Data message, Throwable t) {
        String text = DisplayDataFormatContextManager.toDisplayString(message);
        if (t == null || t instanceof LoggingSuppressible) {
            LOG.log(level, t == null ? text : text + ": " + t);
        } else {
            LOG.log(level, text, t);
        }
    }
}
