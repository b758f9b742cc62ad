/*
 * Contract for an object that uses other model objects. UsageFactory keeps a candidate only when
 * its getUsedObjects contains the owner being shown, and builds a table row from its name, object
 * ID, symbol, type, parent path and navigation point. UsageUpdater walks getUsedObjects of each
 * changed user to notify the owners it uses.
 */
package com.calnolio.identifiable.database.model.util.usage;

import com.calnolio.identifiable.server.model.PanelDataProvider;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.resources.SymbolOwner;

import java.util.List;
import java.util.Set;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public interface ElementUser extends PanelDataProvider, SymbolOwner {

    long getObjectID();

    @NotNull
    NameData getNameData();

    @Deprecated
    String getNameAsString();

    /**
     * UsageFactory tests membership with contains on this set, so owners must support equality
     * lookup in it. UsageUpdater skips null entries found here.
     */
    Set<? extends UsageOwner> getUsedObjects();

    /**
     * UsageFactory joins these names in list order with " -> ".
     */
    List<NameData> getPathToParent();

    IdentifiableView createIdentifiableView();

    /**
     * UsageFactory catches this exception and leaves the link empty.
     */
    InternalNavigationPoint createNavigationPoint() throws NavigationException;

    @NotNull
    NameData getType();

}
