// Stand-in for the outside module ln.base_log: logging of data messages through the JDK's System.Logger.
module ln.base_log {
    requires transitive ln.base_data;
    exports ln.base_log;
}
