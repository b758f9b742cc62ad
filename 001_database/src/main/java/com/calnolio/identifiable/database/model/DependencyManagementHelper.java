package com.calnolio.identifiable.database.model;

import com.calnolio.fi_dependency.DefaultVetoableOperationType;
import com.calnolio.lisa.doc.html.MediaBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A helper that manages the dependencies of a model (see {@link AbstractModelRoot}).
 */
public interface DependencyManagementHelper {

    /**
     * Deregisters all sovereigns in ramp with the given ramp id, if any.
     *
     * @param rampID ramp id in ramp
     */
    void deregisterAllSovereignsIfPresent(long rampID);

    /**
     * Adds the reasons vetoing the given operation on the given object to the given list.
     */
    void fillWithVetoingReasonsFor(long obid, @NotNull DefaultVetoableOperationType vetoableOperation, @NotNull List<MediaBlock> vetoReason);


}
