// Stand-in for the host platform: names of the platform's own icons.
package com.intellij.ui;

public enum PlatformIcons {
  Function, Public, Protected, Private, StaticMark, PropertyRead, PropertyWrite, PropertyReadWrite, Field, Constant
}
