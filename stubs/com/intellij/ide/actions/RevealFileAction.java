// Stand-in for the host platform: RevealFileAction (shows a file or folder in the desktop's file manager when there is one).
package com.intellij.ide.actions;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.io.File;

public final class RevealFileAction {
  private static final Logger LOG = Logger.getInstance(RevealFileAction.class);

  private RevealFileAction() {
  }

  public static void openDirectory(File directory) {
    open(directory);
  }

  public static void openFile(File file) {
    open(file);
  }

  private static void open(File file) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
        Desktop.getDesktop().open(file);
        return;
      }
    }
    catch (Exception e) {
      LOG.warn("Cannot open " + file, e);
      return;
    }
    LOG.info("No file manager to show " + file);
  }
}
