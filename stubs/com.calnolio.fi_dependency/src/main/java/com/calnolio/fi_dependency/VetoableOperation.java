// Stand-in for the outside module com.calnolio.fi_dependency: a dependent's veto of one operation on a sovereign.
package com.calnolio.fi_dependency;

import com.calnolio.fi_api.common.Ref;

import java.util.Objects;

public final class VetoableOperation {

  private final DefaultVetoableOperationType type;
  final Ref sovereign;
  final Ref dependent;

  VetoableOperation(DefaultVetoableOperationType type, Ref sovereign, Ref dependent) {
    this.type = type;
    this.sovereign = sovereign;
    this.dependent = dependent;
  }

  public DefaultVetoableOperationType getType() {
    return type;
  }

  public Object getDependentBeamable() {
    return dependent;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VetoableOperation && ((VetoableOperation) o).type == type
        && ((VetoableOperation) o).sovereign.equals(sovereign) && ((VetoableOperation) o).dependent.equals(dependent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, sovereign, dependent);
  }
}
