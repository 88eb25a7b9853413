// Stand-in for the host platform: a project's main window.
package com.intellij.openapi.wm;

public interface IdeFrame {
  StatusBar getStatusBar();
}
