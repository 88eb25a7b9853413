// Stand-in for the host platform: a pane component that can stand in a pane's list.
package com.intellij.codeInspection.options;

public interface OptRegularComponent extends OptComponent {
}
