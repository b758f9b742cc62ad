/*
 * A persistent lookup that returns the message explaining why a given vetoer blocks killing a
 * vetoable, or null.
 */
package com.calnolio.identifiable.database.model.listener;

import com.calnolio.lisa.doc.html.MediaContent;

import ln.base_data.uri.URI;
import ln.imdb.Persistent;
import ln.imdb.veto.KillingVetoable;

import org.jetbrains.annotations.Nullable;

@Persistent
public interface KillingVetoerMessageManager {

    @Nullable
    MediaContent getVetoerMessageOrNull(KillingVetoable vetoable, URI vetoer);
}
