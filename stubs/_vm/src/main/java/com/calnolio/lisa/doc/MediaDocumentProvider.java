// Stand-in for the outside module _vm: an object that offers a media document.
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.html.MediaDocument;

public interface MediaDocumentProvider {

  MediaDocument getMediaDocument();
}
