/*
 * Supplies panel data as a non-null map from string keys.
 */
package com.calnolio.identifiable.server.model;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface PanelDataProvider {

    @NotNull Map<String, Object> getPanelData();
}
