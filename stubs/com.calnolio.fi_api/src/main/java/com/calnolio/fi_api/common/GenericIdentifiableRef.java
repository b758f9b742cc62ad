// Stand-in for the outside module com.calnolio.fi_api: a reference to an identifiable by its OID.
package com.calnolio.fi_api.common;

public final class GenericIdentifiableRef extends Ref {

  private GenericIdentifiableRef(long oid) {
    super(oid);
  }

  public static GenericIdentifiableRef of(long oid) {
    return new GenericIdentifiableRef(oid);
  }
}
