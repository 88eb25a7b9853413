// Stand-in for the host platform: an action a client merges with its own action of the same id.
package com.intellij.openapi.actionSystem.remoting;

public interface ActionWithMergeId {
  String getMergeId();
}
