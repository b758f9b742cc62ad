// Stand-in for the outside module ln.imdb: a small in-memory object database (IMDBs, accesses,
// transactions, persistent objects, indices, locks) that lets the project's model run for real.
module ln.imdb {
    requires transitive ln.base_data;
    requires transitive ln.xml;

    exports ln.imdb;
    exports ln.imdb.locking;
    exports ln.imdb.persistent;
    exports ln.imdb.persistent.collections;
    exports ln.imdb.persistent.indices;
    exports ln.imdb.persistent.maps;
    exports ln.imdb.search;
    exports ln.imdb.snapshot.api;
    exports ln.imdb.txn;
    exports ln.imdb.util;
    exports ln.imdb.veto;
}
