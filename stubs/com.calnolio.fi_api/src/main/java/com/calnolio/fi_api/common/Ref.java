// Stand-in for the outside module com.calnolio.fi_api: a reference to an object by its OID; equal by kind and OID.
package com.calnolio.fi_api.common;

public abstract class Ref {

  public final long oid;

  protected Ref(long oid) {
    this.oid = oid;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((Ref) o).oid == oid;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(oid);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + oid + ")";
  }
}
