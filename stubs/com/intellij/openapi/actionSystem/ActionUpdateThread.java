// Stand-in for the host platform: the thread an action's update runs on.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread { BGT, EDT }
