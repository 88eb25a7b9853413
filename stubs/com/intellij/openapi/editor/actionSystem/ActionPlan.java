// Stand-in for the host platform: the planned outcome of a typing action, worked out before it runs.
package com.intellij.openapi.editor.actionSystem;

public interface ActionPlan {
}
