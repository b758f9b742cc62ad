// Stand-in for the outside module com.calnolio.fi_api: references to objects by OID.
module com.calnolio.fi_api {
  exports com.calnolio.fi_api.common;
}
