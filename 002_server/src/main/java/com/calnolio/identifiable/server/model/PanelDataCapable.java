/*
 * Lets an object accept panel data as a non-null map.
 */
package com.calnolio.identifiable.server.model;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface PanelDataCapable {

    void setPanelData(@NotNull Map<String, Object> panelData);
}
