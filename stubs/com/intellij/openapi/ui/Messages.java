// Stand-in for the host platform: message dialogs. There is no screen here: the message is logged.
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;

public class Messages {
  private static final Logger LOG = Logger.getInstance(Messages.class);

  public static void showErrorDialog(String message, String title) {
    LOG.warn(title + ": " + message);
  }
}
