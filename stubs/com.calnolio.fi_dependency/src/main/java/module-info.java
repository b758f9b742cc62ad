// Stand-in for the outside module com.calnolio.fi_dependency: an in-memory registry of dependency vetoes.
module com.calnolio.fi_dependency {
  requires transitive com.calnolio.actor;
  requires transitive com.calnolio.base;
  requires transitive com.calnolio.fi_api;

  exports com.calnolio.fi_dependency;
}
