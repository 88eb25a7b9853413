// Stand-in for the host platform: a piece of an inspection's options pane.
package com.intellij.codeInspection.options;

public interface OptComponent {
}
