/*
 * Static helpers that check required user input, raising IllegalUserActionException with an error
 * key, and that resolve URI paths to typed resources through ResourceUtil.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.database.model.util.ObjectUtil;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_data.uri.URIPath;

import calnolio.api.rest.Resource;
import calnolio.api.rest.exceptions.ResourceException;
import calnolio.plaf.jre.service.res.ResourceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IdentifiableUtil {

  /**
   * Throws even when reached by reflection, keeping the class purely static.
   */
  private IdentifiableUtil() {
    throw new AssertionError("Not meant to be instantiated!");
  }

  public static void validateNamePresence(NameData name) {
    // A NIL name is rejected with the key "RenameFailed"; a null argument throws
    // NullPointerException instead.
    if (name.isNIL()) {
      throw new IllegalUserActionException(UIText.DE("Bitte geben Sie einen Namen an!"), "RenameFailed");
    }
  }

  public static void validateSymbolPresence(@NotNull Symbol symbol, NameData name) {
    if (symbol.isNIL()) {
      throw new IllegalUserActionException(UIText.textDE("Bitte geben Sie ein Symbol für das Element '%1' an!").param("%1", name).build(), "iconPresenceValidationError");
    }
  }

  public static void validateParentPresence(Object parent, NameData name) {
    // The null check is left to ObjectUtil, with a message naming the element whose parent is
    // missing.
    ObjectUtil.requireNonNull(parent, UIText.textDE("Bitte geben Sie ein Elternelement für das Element '%1' an!").param("%1", name).build(), "parentPresenceValidationError");
  }

  public static URIPath getURIPath(Identifiable identifiable) {
    // Non-resource identifiables yield URIPath.NIL rather than null.
    return identifiable instanceof Resource ? ((Resource) identifiable).getPath() : URIPath.NIL;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends Resource> T getNullableIdentifiable(final Class<T> resourceType, @Nullable final URIPath uriPath) {
    try {
      // Null and NIL both mean no reference and return null without a lookup.
      if (uriPath == null || uriPath.isNIL())
        return null;

      return (T) ResourceUtil.tryLoadResource(resourceType, uriPath);
    }
    catch (final ResourceException e) {
      // A ResourceException is rethrown as IllegalArgumentException naming the path and the
      // expected type.
      throw new IllegalArgumentException("Element " + uriPath.stringValue() + " is not a " + resourceType.getSimpleName(), e);
    }
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public static <T extends Resource> T getIdentifiable(final Class<T> resourceType, @NotNull final URIPath uriPath) {
    try {
      // Checked despite @NotNull; unlike getNullableIdentifiable, a NIL path is passed on to the
      // lookup.
      if (uriPath == null) {
        throw new IllegalArgumentException("You must provide a " + resourceType.getName() + "!");
      }
      final Resource resource = ResourceUtil.tryLoadResource(resourceType, uriPath);
      // A null lookup result becomes an IllegalArgumentException, so this method does not return
      // null.
      if (resource == null) {
        throw new IllegalArgumentException("Cannot find " + resourceType.getName() + " for " + uriPath.stringValue());
      }
      return (T) resource;
    }
    catch (final ResourceException e) {
      throw new IllegalArgumentException("Element " + uriPath.stringValue() + " is not a " + resourceType.getName(), e);
    }
  }

}
