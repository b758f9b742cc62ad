// Stand-in for the outside module ln.base_log: marks exceptions that the Logger logs without stack trace.
package ln.base_log;

public interface LoggingSuppressible {
}
