// Stand-in for the host platform: a frame's status bar.
package com.intellij.openapi.wm;

public interface StatusBar {
}
