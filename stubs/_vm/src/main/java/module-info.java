// Stand-in for the outside module _vm: media documents, report tables, navigation URLs, locale managers (no
// translations), skins, resources registered by path and search helpers, as the project uses them.
module _vm {
  requires transitive ln.base_data;
  requires transitive ln.xml;

  exports calnolio.api.rest;
  exports calnolio.api.rest.exceptions;
  exports calnolio.api.rest.imdb;
  exports calnolio.plaf.jre.service.res;
  exports com.calnolio.lisa.applicationframe.navigation;
  exports com.calnolio.lisa.doc;
  exports com.calnolio.lisa.doc.embedded;
  exports com.calnolio.lisa.doc.html;
  exports com.calnolio.lisa.help;
  exports com.calnolio.lisa.locale;
  exports com.calnolio.lisa.report;
  exports com.calnolio.lisa.resources;
  exports com.calnolio.lisa.util;
  exports com.calnolio.lisa.util.search;
  exports com.calnolio.lisa.widgets.selectionsearch;
}
