// Stand-in for the host platform: whether a line separator goes above or below its line.
package com.intellij.openapi.editor.markup;

public enum SeparatorPlacement {
  TOP, BOTTOM
}
