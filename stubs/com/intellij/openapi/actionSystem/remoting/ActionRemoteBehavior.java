// Stand-in for the host platform: where an action runs when a client's user starts it.
package com.intellij.openapi.actionSystem.remoting;

public enum ActionRemoteBehavior {
  FrontendOnly, BackendOnly, FrontendThenBackend
}
