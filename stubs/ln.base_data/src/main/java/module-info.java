// Stand-in for the outside module ln.base_data: the typed data values (names, texts, numbers, URIs) and LN exceptions.
module ln.base_data {
    requires ln.base_util;
    exports ln.base_data;
    exports ln.base_data.exception;
    exports ln.base_data.i18n;
    exports ln.base_data.identifier;
    exports ln.base_data.locale;
    exports ln.base_data.num;
    exports ln.base_data.other;
    exports ln.base_data.permission;
    exports ln.base_data.text;
    exports ln.base_data.uri;
}
