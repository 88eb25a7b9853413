// Stand-in for the host platform: RemoteSdkException (a remote interpreter could not be reached or used).
package com.intellij.remote;

public class RemoteSdkException extends Exception {
  public RemoteSdkException(String message) {
    super(message);
  }
}
