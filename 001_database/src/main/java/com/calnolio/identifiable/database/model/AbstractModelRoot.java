package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.database.model.folder.FolderChangeEventDelegate;
import com.calnolio.identifiable.database.model.listener.KillingVetoerMessageManager;
import com.calnolio.identifiable.database.model.util.AttributableDelegate;
import com.calnolio.identifiable.database.model.util.FullTextSearchDelegate;
import com.calnolio.identifiable.database.model.util.NotificationHandlerDelegate;
import com.calnolio.identifiable.database.model.util.UploadManagerDelegate;
import com.calnolio.identifiable.database.model.util.modelfile.ModelFileHandler;

import java.util.Optional;
import java.util.concurrent.Callable;

import ln.imdb.DirectWriteAccess;
import ln.imdb.WriteAccess;
import ln.imdb.txn.Transaction;
import ln.imdb.txn.WriteTransaction;

import calnolio.api.rest.imdb.SkinManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root of the object graph.<br>
 * 
 * Derived classes implement the abstract methods.
 */
public abstract class AbstractModelRoot extends DefaultIdentifiable implements ln.imdb.IMDBRoot, ln.imdb.snapshot.api.DefaultObjectGraphMember {
	
	/**
	 * These are snapshot slots 3 and 4; slots 0 to 2 belong to the superclass, see
	 * _ln_getFieldValue.
	 */
	private IdentifiableManager identifiableManager;
	private IdentifiableIndexManager identifiableIndexManager;
	
	
	/**
	 * Create a new instance.
	 * @param objectID the ID of the new object
	 * @param name name for the object
	 */
	@SuppressWarnings("WeakerAccess")
	protected AbstractModelRoot (long objectID, @NotNull ln.base_data.text.NameData name) {
		super(objectID, name);
		// Only this constructor creates the managers. The LogConstructorElement and
		// InstanceConstructorElement constructors leave both null until _ln_setFieldValue fills
		// slots 3 and 4.
		identifiableManager = new IdentifiableManager();
		identifiableIndexManager = new IdentifiableIndexManager();
	}

	
	/**
	 * Get the root object of the IMDB in the current transaction.<br>
	 * This method returns {@code null} while the IMDB is not yet populated.
	 * 
	 * @return the root object in this IMDB
	 */
	public static AbstractModelRoot current () {
		// The cast of a null root yields null, which is why callers such as isModelInitialized
		// must check for null first.
		return (AbstractModelRoot) ln.imdb.DatabaseAccess.current().getRoot();
	}
	
	/**
	 * Returns whether there is a model available that is completely initialized.
	 */
	public static boolean isModelInitialized () {
		AbstractModelRoot model = current();
		// False both when no root exists yet and when the root exists but is not fully
		// initialized.
		return model != null && model.isInitialized();
	}
	

	/**
	 * Get the object manager for all {@link Identifiable} instances.
	 */
	public @NotNull IdentifiableManager getIdentifiableManager () {
		return identifiableManager;
	}
	
	/**
	 * Get the object manager for {@link Identifiable} instances indexed by a byte ID.
	 */
	public final IdentifiableIndexManager getIdentifiableIndexManager () {
		return identifiableIndexManager;
	}
	
	
	// SERVER -->
	
	/**
	 * Get the helper for managing the dependency manager for this model.
	 */
	@Nullable public abstract DependencyManagementHelper getDependencyManagementHelper();
	
	public abstract KillingVetoerMessageManager getKillingVetoerMessageManager();
	
	/**
	 * Get the helper for logging restore information, or an empty optional if this class is not to be used in restore.
	 */
	public abstract @NotNull Optional<RestoreMetaInformation> getRestoreMetaInformation();
	
	
	public abstract SkinManager getSkinManager();
	
	public abstract ModelFileHandler getModelFileHandler();
	
	public abstract Optional<UploadManagerDelegate> getUploadManagerDelegate();
	
	public abstract long getNextObjectID ();
	
	public abstract long getLastObjectID ();
	
	public abstract @Nullable Integer getLastDomainID(@NotNull String domainIDFieldName);
	protected abstract void setLastDomainID(@NotNull String domainIDFieldName, int value);
	protected abstract void adjustLastDomainIDIfNecessary(String domainIDFieldName, int value);
	
	/**
	 * Returns whether this Model is fully initialized after creation.
	 */
	public abstract boolean isInitialized();
	
	
	// DELEGATES -->
	
	public abstract @NotNull AttributableDelegate getAttributableDelegate();
	
	public abstract @NotNull FullTextSearchDelegate getFullTextSearchDelegate();
	
	public abstract @NotNull NotificationHandlerDelegate getNotificationHandlerDelegate();

	public abstract @NotNull FolderChangeEventDelegate getFolderChangeEventDelegate();
	
	
	// <-- DELEGATES
	
	/**
	 * Check if a list of permissions are allowed for the current user.
	 * @param permissions the permissions to check
	 * @return boolean value: true if all permissions are allowed
	 */
	public abstract boolean checkPermissions (@NotNull java.util.Collection<ln.base_data.permission.Permission> permissions);
	
	// <-- SERVER

	
	// IMDB
	
	/**
	 * Create a {@link ln.imdb.DirectWriteAccess} running the given executable.
	 * 
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param executable the executable for the database access to execute
	 * @return the created instance
	 */
	public ln.imdb.DirectWriteAccess createDirectWriteAccess (String category, String name, ln.imdb.DatabaseAccess.Executable executable) {
		return new DirectWriteAccess(name) {
			@Override protected void execute () throws Exception {
				executable.execute();
			}
		};
	}
	
	/**
	 * Create a {@link DirectWriteAccess} running the given callable.
	 * 
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param callable the Java callable to execute
	 * @return the created instance
	 */
	public <E> DirectWriteAccess createDirectWriteAccess (String category, String name, Callable<E> callable) {
		//noinspection RedundantTypeArguments
		return DirectWriteAccess.<E>createDirectWriteAccess(name, callable);
	}
	
	/**
	 * Create a {@link WriteAccess} running the given executable.
	 * The transaction is executed with the specified priority.
	 * 
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param executable the executable for the database access to execute
	 * @return the created instance
	 */
	public WriteAccess createWriteAccess (String category, String name, WriteTransaction.ExecutionPriority priority, ln.imdb.DatabaseAccess.Executable executable) {
		return WriteAccess.createWriteAccess(name, priority, executable);
	}
	
	/**
	 * Create a {@link WriteAccess} running the given executable.
	 * The transaction is executed with the normal priority.
	 * 
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param executable the executable for the database access to execute
	 * @return the created instance
	 */
	public final WriteAccess createWriteAccess (String category, String name, ln.imdb.DatabaseAccess.Executable executable) {
		// Final and routed through the overridable priority overload, so a subclass overriding
		// that overload also changes this one.
		return createWriteAccess(category, name, ln.imdb.txn.WriteTransaction.ExecutionPriority.NORMAL, executable);
	}
	
	/**
	 * Create a {@link ln.imdb.WriteAccess} running the given callable.
	 * 
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param callable the Java callable to execute
	 * @return the created instance
	 */
	public <E> WriteAccess createWriteAccess (String category, String name, Callable<E> callable) {
		//noinspection RedundantTypeArguments
		return WriteAccess.<E>createWriteAccess(name, callable);
	}

	/**
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param callable the Java callable to execute
	 * @return the created instance
	 */
	@SuppressWarnings("unused")
	public <E> ln.imdb.ReadAccess createReadAccess (String category, String name, java.util.concurrent.Callable<E> callable) {
		//noinspection RedundantTypeArguments
		return ln.imdb.ReadAccess.<E>createReadAccess(name, callable);
	}
	
	public <E> ln.imdb.ReadAccess createUnblockedReadAccess (String category, String name, java.util.concurrent.Callable<E> callable) {
		//noinspection RedundantTypeArguments
		return ln.imdb.UnblockedReadAccess.<E>createUnblockedReadAccess(name, callable);
	}
	
	/**
	 * Read from another IMDB.
	 *
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param imdbID the other IMDB
	 * @param callable the Java callable to execute
	 */
	public <E> E readFromImdb (String category, String name, ln.base_data.num.Int32 imdbID, java.util.concurrent.Callable<E> callable) {
		ln.imdb.ReadAccess access = createReadAccess(category, name, callable);
		// The nested access runs unblocked whenever the calling access is itself unblocked or this
		// model is not yet initialized. Otherwise it runs as a normal blocking access.
		if (!isInitialized() || ln.imdb.DatabaseAccess.current().isUnblockedAccess()) {
			access.enableUnblockedAccess();
		}
		return executeOnOtherImdb(imdbID, access);
	}

	/**
	 * Write to another IMDB.
	 *
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param imdbID the other IMDB
	 * @param executable the executable for the database access to execute
	 */
	public void writeToImdb (String category, String name, ln.base_data.num.Int32 imdbID, final ln.imdb.DatabaseAccess.Executable executable) {
		// Adapts the executable to a callable returning null, so both write variants share one
		// path; the caller gets no result.
		writeToImdb(category, name, imdbID, () -> {
			executable.execute();
			return null;
		});
	}
	
	/**
	 * Write to another IMDB.
	 *
	 * @param category the category of the task
	 * @param name the name of the task
	 * @param imdbID the other IMDB
	 * @param callable the Java callable to execute
	 */
	public <E> E writeToImdb (String category, String name, ln.base_data.num.Int32 imdbID, java.util.concurrent.Callable<E> callable) {
		WriteAccess access = createWriteAccess(category, name, callable);
		// Same rule as in readFromImdb: unblocked mode is carried over from the caller, or used
		// while this model is still initializing.
		if (!isInitialized() || ln.imdb.DatabaseAccess.current().isUnblockedAccess()) {
			access.enableUnblockedAccess();
		}
		return executeOnOtherImdb(imdbID, access);
	}
	
	/**
	 * Execute on another IMDB.
	 *
	 * @param imdbID the other IMDB
	 * @param access the database access to execute
	 */
	private <E> E executeOnOtherImdb (ln.base_data.num.Int32 imdbID, ln.imdb.DatabaseAccess access) {
		
		// Checked only when assertions are enabled. Without them, a call targeting the current
		// IMDB is not rejected here.
		assert !Transaction.current().getIMDB().getID().equals(imdbID) : "only call to execute transaction on other IMDB than the current transaction is running on";
		
		// Runs the access on the target IMDB and blocks the calling thread until it returns. The
		// result is cast unchecked to E, so a wrong E surfaces as a ClassCastException where the
		// caller uses it.
		ln.imdb.ParallelRequest request = new ln.imdb.ParallelRequest(imdbID, access);
		try {
			//noinspection unchecked
			return (E)Transaction.current().getIMDB().getDatabase().executeParallelAndWait(request);
		} catch (ln.imdb.DatabaseException | ln.imdb.TimeoutException | ln.imdb.DatabaseAccessException ex) {
			// A runtime cause found by ThrowableUtil.getCause is rethrown unchanged, so callers
			// see the original exception type. Any other cause is wrapped in IllegalStateException
			// with the full chain kept.
			Throwable cause = ln.base_util.ThrowableUtil.getCause(ex);
			if (cause instanceof RuntimeException) throw (RuntimeException)cause;
			throw new IllegalStateException(ex);
		}
	}
	
	
	
	
	// ================================================================
    // ln.imdb.snapshot.api.DefaultObjectGraphMember
    // ================================================================

	@Override
	public Object _ln_getFieldValue (int index) {
		// Indices below 3 go to the superclass; index - 3 maps this class's fields to 0 and 1. For
		// example, index 4 gives case 1, the index manager.
		if (index < 3) return super._ln_getFieldValue(index);
		switch (index - 3) {
			case 0:
				return identifiableManager;
			case 1:
				return identifiableIndexManager;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public void _ln_setFieldValue (final int index, Object value) {
		if (index < 3) { super._ln_setFieldValue(index, value); return; }
		switch (index - 3) {
			case 0:
				identifiableManager = (IdentifiableManager) value;
				break;
			case 1:
				identifiableIndexManager = (IdentifiableIndexManager) value;
				break;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public int _ln_getFieldCount () {
		// 3 superclass fields plus 2 here. Change this together with every hard-coded 3 in the
		// methods of this section.
		return 5;
	}
	
	@Override
	public String _ln_getFieldName (int index) {
		if (index < 3) return super._ln_getFieldName(index);
		switch (index - 3) {
			case 0:
				return "identifiableManager";
			case 1:
				return "identifiableIndexManager";
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public boolean _ln_isSwappedField (int index) {
		if (index < 3) return super._ln_isSwappedField(index);
		switch (index - 3) {
			case 0:
				return false;
			case 1:
				return false;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	private Object readField (int index, ln.imdb.txn.Transaction transaction) {
		// Same offset of 3 as the switches; local index 1 maps to slot 4.
		int startIndex = 3;
		return _ln_getChangeManager(transaction).getFieldValue(this, index + startIndex, transaction);
	}
	
	private void writeField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = 3;
		_ln_getChangeManager(transaction).setFieldValue(this, index + startIndex, value, transaction);
	}

	private Object readSwapField (int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		return transaction.readSwapData(this, index + startIndex);
	}
	
	private void writeSwapField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		transaction.writeSwapData(this, index + startIndex, (ln.base_data.Data) value);
	}
	
	@SuppressWarnings("WeakerAccess")
	public AbstractModelRoot (ln.imdb.persistent.LogConstructorElement e) {
		super(e);
	}
	
	@SuppressWarnings("WeakerAccess")
	public AbstractModelRoot (ln.imdb.snapshot.api.InstanceConstructorElement e) {
		super(e);
	}
	private static int index0 = 0;
	private static int index1 = 1;
	private static int index2 = 2;
}
