/*
 * Identifiable whose optional name within a namespace is handled by name management.
 */
package com.calnolio.identifiable.database.model;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public interface ManagedNameIdentifiable extends Identifiable {

  @NotNull
  Optional<@NotNull String> getOptionalNameToManage();

  String getNamespace();
}
