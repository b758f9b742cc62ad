// Stand-in for the outside module _vm: writes a media document to bytes and reads it back.
package com.calnolio.lisa.doc.html;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class MediaPartExternalizer {

  private MediaPartExternalizer() {
  }

  public static byte[] toByteArray(MediaDocument document) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      document.write(out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  public static MediaDocument toMediaDocument(byte[] bytes) {
    try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
      final MediaNode node = MediaNode.read(in);
      if (!(node instanceof MediaDocument))
        throw new IllegalArgumentException("no media document");
      return (MediaDocument) node;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
