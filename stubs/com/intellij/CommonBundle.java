// Stand-in for the host platform: the platform's common message bundle. Its texts are not here: a message is its key.
package com.intellij;

public final class CommonBundle {
  private CommonBundle() {
  }

  public static String getCancelButtonText() {
    return message("button.cancel");
  }

  /**
   * Ignores params, which the platform formats in.
   */
  public static String message(String key, Object... params) {
    return key;
  }

  public static String getErrorTitle() {
    return message("title.error");
  }

  public static String getYesButtonText() {
    return message("button.yes");
  }

  public static String getNoButtonText() {
    return message("button.no");
  }

  public static String getOkButtonText() {
    return message("button.ok");
  }

  /** Where the settings are found in the menus. */
  public static String settingsActionPath() {
    return message("action.settings.path");
  }
}
