// Stand-in for the outside module com.calnolio.base: a read-only set and a readable byte source.
module com.calnolio.base {
  exports com.calnolio.base.collection.set;
  exports com.calnolio.base.io.bytes;
}
