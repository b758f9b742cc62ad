/*
 * Serves as the root of one IMDB's model. It hands out object IDs by counting up from its own,
 * keeps the last value per domain ID field name, and answers permission checks from a set it is
 * given. It also supplies the delegates and helpers the base class asks for, most of them empty
 * implementations. The setup order used by Example.openModel is: construct, set as the IMDB's
 * root, grant permissions, then setInitialized. A kill check of the root itself is given a fixed
 * reason on every call.
 */
package com.calnolio.identifiable.example;

import com.calnolio.fi_dependency.DependencyManagementActorImpl;
import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DependencyManagementHelper;
import com.calnolio.identifiable.database.model.DependencyManagementHelperImpl;
import com.calnolio.identifiable.database.model.RestoreMetaInformation;
import com.calnolio.identifiable.database.model.folder.FolderChangeEventDelegate;
import com.calnolio.identifiable.database.model.listener.KillingVetoerMessageManager;
import com.calnolio.identifiable.database.model.util.AttributableDelegate;
import com.calnolio.identifiable.database.model.util.FullTextSearchDelegate;
import com.calnolio.identifiable.database.model.util.NotificationHandlerDelegate;
import com.calnolio.identifiable.database.model.util.UploadManagerDelegate;
import com.calnolio.identifiable.database.model.util.empty.DefaultNotificationHandlerDelegate;
import com.calnolio.identifiable.database.model.util.empty.EmptyAttributableDelegate;
import com.calnolio.identifiable.database.model.util.empty.EmptyFolderChangeEventDelegate;
import com.calnolio.identifiable.database.model.util.empty.EmptyFullTextSearchDelegate;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFileHandler;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.permission.Permission;
import ln.base_data.text.NameData;

import calnolio.api.rest.imdb.SkinManager;

import org.jetbrains.annotations.NotNull;

/**
 * The model root of the example application: it counts OIDs on from its own, keeps the last domain
 * ID per identification name and grants the current user a set of permissions.
 */
public class ExampleModelRoot extends AbstractModelRoot {

    /**
     * Starts at the root's own OID; getNextObjectID increments before returning, so root 1,000,000
     * hands out 1,000,001 first.
     */
    private long lastObjectID;
    /**
     * Maps each domain ID field name to its last value; for a name never set, getLastDomainID
     * returns null.
     */
    private final Map<String, Integer> lastDomainIDs = new HashMap<>();
    /**
     * Empty at first, so checkPermissions fails for any non-empty request until grantPermission
     * adds to it.
     */
    private final Set<Permission> grantedPermissions = new HashSet<>();
    private final DependencyManagementActorImpl dependencyActor = new DependencyManagementActorImpl();
    /**
     * The helper wraps the same actor that getDependencyActor returns, so vetoes registered on the
     * actor are seen and removed through the helper, as KillRejectingReasonsTest does.
     */
    private final DependencyManagementHelper dependencyManagementHelper = DependencyManagementHelperImpl.of(dependencyActor);
    private final ModelFileHandler modelFileHandler = new ExampleModelFileHandler();
    private final SkinManager skinManager = new SkinManager();
    private final AttributableDelegate attributableDelegate = new EmptyAttributableDelegate();
    private final FullTextSearchDelegate fullTextSearchDelegate = new EmptyFullTextSearchDelegate();
    private final FolderChangeEventDelegate folderChangeEventDelegate = new EmptyFolderChangeEventDelegate();
    /**
     * Builds the message for a vetoer, with %1 replaced by the vetoer's toString, which the
     * kill-reason test expects to be its identifier.
     */
    private final KillingVetoerMessageManager killingVetoerMessageManager = (vetoable, vetoer) -> new TextContent(
            UIText.textDE("Das Element wird noch von '%1' verwendet.").param("%1", vetoer.toString()).build());
    /**
     * Null until setRestoreMetaInformation is called; getRestoreMetaInformation turns that into an
     * empty Optional.
     */
    private RestoreMetaInformation restoreMetaInformation;
    /**
     * False until setInitialized; AccessTest shows that accesses to other IMDBs run unblocked
     * while it is false.
     */
    private boolean initialized;

    public ExampleModelRoot(long objectID, @NotNull NameData name) {
        super(objectID, name);
        lastObjectID = objectID;
    }

    /** Ends the set-up: from now on the model counts as initialized. */
    public void setInitialized() {
        initialized = true;
    }

    public void grantPermission(Permission permission) {
        grantedPermissions.add(permission);
    }

    /** The dependency actor the host registers its vetoes with. */
    public DependencyManagementActorImpl getDependencyActor() {
        return dependencyActor;
    }

    /** Tells which software version the model data being restored was written by. */
    public void setRestoreMetaInformation(RestoreMetaInformation restoreMetaInformation) {
        this.restoreMetaInformation = restoreMetaInformation;
    }

    @Override
    public DependencyManagementHelper getDependencyManagementHelper() {
        return dependencyManagementHelper;
    }

    @Override
    public KillingVetoerMessageManager getKillingVetoerMessageManager() {
        return killingVetoerMessageManager;
    }

    @Override
    public @NotNull Optional<RestoreMetaInformation> getRestoreMetaInformation() {
        return Optional.ofNullable(restoreMetaInformation);
    }

    @Override
    public SkinManager getSkinManager() {
        return skinManager;
    }

    @Override
    public ModelFileHandler getModelFileHandler() {
        return modelFileHandler;
    }

    @Override
    public Optional<UploadManagerDelegate> getUploadManagerDelegate() {
        return Optional.empty();
    }

    @Override
    public long getNextObjectID() {
        // Pre-increment, so the returned ID and getLastObjectID agree right after the call.
        return ++lastObjectID;
    }

    @Override
    public long getLastObjectID() {
        return lastObjectID;
    }

    @Override
    public Integer getLastDomainID(@NotNull String domainIDFieldName) {
        return lastDomainIDs.get(domainIDFieldName);
    }

    @Override
    protected void setLastDomainID(@NotNull String domainIDFieldName, int value) {
        // Overwrites unconditionally, even with a smaller value, unlike
        // adjustLastDomainIDIfNecessary.
        lastDomainIDs.put(domainIDFieldName, value);
    }

    @Override
    protected void adjustLastDomainIDIfNecessary(String domainIDFieldName, int value) {
        // Keeps the larger of the stored and new values: stored 5 with 3 stays 5, and with 8
        // becomes 8; an absent name takes the value as given.
        lastDomainIDs.merge(domainIDFieldName, value, Math::max);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public @NotNull AttributableDelegate getAttributableDelegate() {
        return attributableDelegate;
    }

    @Override
    public @NotNull FullTextSearchDelegate getFullTextSearchDelegate() {
        return fullTextSearchDelegate;
    }

    @Override
    public @NotNull NotificationHandlerDelegate getNotificationHandlerDelegate() {
        return DefaultNotificationHandlerDelegate.getInstance();
    }

    @Override
    public @NotNull FolderChangeEventDelegate getFolderChangeEventDelegate() {
        return folderChangeEventDelegate;
    }

    @Override
    public boolean checkPermissions(@NotNull Collection<Permission> permissions) {
        // An empty collection of permissions passes, because containsAll of nothing is true.
        return grantedPermissions.containsAll(permissions);
    }

    @Override
    public Set<Permission> getWriteAccessPermissions() {
        return null;
    }

    @Override
    protected void fillWithKillRejectingReasons(@NotNull List<MediaBlock> reasons) {
        // Added on every call, so a kill check of the root itself finds at least this reason.
        reasons.add(new com.calnolio.lisa.doc.html.ParagraphBlock(new TextContent(UIText.DE("Das Modell kann nicht gelöscht werden."))));
    }
}
