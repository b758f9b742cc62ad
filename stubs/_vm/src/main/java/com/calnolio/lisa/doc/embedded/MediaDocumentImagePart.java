// Stand-in for the outside module _vm: an image embedded in a media document, by name with its bytes.
package com.calnolio.lisa.doc.embedded;

public record MediaDocumentImagePart(String name, byte[] data) {
}
