// Stand-in for the outside module com.calnolio.base: a readable source of bytes, here the bytes of a model file.
package com.calnolio.base.io.bytes;

public final class RByteTunnel {

  private final byte[] bytes;

  public RByteTunnel(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public byte[] readAllBytes() {
    return bytes.clone();
  }
}
