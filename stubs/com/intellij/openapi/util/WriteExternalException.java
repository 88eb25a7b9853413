// Stand-in for the host platform: settings that cannot be written.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
  public WriteExternalException() {
  }

  public WriteExternalException(String message) {
    super(message);
  }

  public WriteExternalException(Throwable cause) {
    super(cause);
  }
}
