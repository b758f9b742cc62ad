// Stand-in for the outside module com.calnolio.fi_dependency: the operations a dependent can veto.
package com.calnolio.fi_dependency;

public enum DefaultVetoableOperationType {
  DELETE, MODIFY
}
