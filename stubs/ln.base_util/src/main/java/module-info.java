// Stand-in for the outside module ln.base_util: small utilities (equality, iterators, trees, strings, locale compare).
module ln.base_util {
    exports ln.base_util;
    exports ln.base_locale;
}
