// Stand-in for the outside module com.calnolio.actor: why a promise failed, with an HTTP-like status.
package com.calnolio.actor.async;

public record Failure(int status, String message) {

  public static Failure badRequest(String message) {
    return new Failure(400, message);
  }
}
