/**
 * Being open lets every package be reflected on at run time, while only the exported packages
 * below are visible to other modules at compile time.
 */
open module identifiable_database {
  requires jdk.unsupported;
  // Transitive, so any module reading this one also reads ln.imdb, whose types appear in this
  // module's exported classes.
  requires transitive ln.imdb;
  requires ln.base_data;
  requires ln.base_util;
  requires ln.base_reflection;
  requires ln.base_io_old;
  requires ln.base_log;
  requires ln.xml;
  requires ln.ui_svg;
  requires org.eclipse.collections.impl;
  requires identifiable_server;
  requires identifiable_shared;
  requires annotations;
  requires com.calnolio.base;
  requires _vm;
  requires com.calnolio.fi_api;
  requires com.calnolio.fi_dependency;
  requires com.calnolio.actor;

  // Nine packages are exported: the model packages and notification; any other package stays
  // internal.
  exports com.calnolio.identifiable.database.model;
  exports com.calnolio.identifiable.database.model.folder;
  exports com.calnolio.identifiable.database.model.listener;
  exports com.calnolio.identifiable.database.model.search;
  exports com.calnolio.identifiable.database.model.util;
  exports com.calnolio.identifiable.database.model.util.empty;
  exports com.calnolio.identifiable.database.model.util.modelfile;
  exports com.calnolio.identifiable.database.model.util.usage;
  exports com.calnolio.identifiable.database.notification;
}
