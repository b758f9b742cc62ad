/**
 * As an open module, all of its packages allow deep reflection; only the model and modelaccess
 * packages are exported.
 */
open module identifiable_server {
    requires ln.base_data;
    requires ln.base_lang;
    requires identifiable_shared;
    requires annotations;
    requires ln.imdb;
    requires ln.base_log;
    requires _vm;

    exports com.calnolio.identifiable.server.modelaccess;
    exports com.calnolio.identifiable.server.model;

}
