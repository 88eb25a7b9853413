// Stand-in for the host platform: a remote (or version-manager) interpreter could not be set up.
package com.intellij.remote;

import com.intellij.execution.ExecutionException;

public class RemoteSdkException extends ExecutionException {
  public RemoteSdkException(String message) {
    super(message);
  }
}
