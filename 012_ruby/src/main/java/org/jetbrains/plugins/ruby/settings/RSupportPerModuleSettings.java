package org.jetbrains.plugins.ruby.settings;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Per-module Ruby settings: the directories added to the load path and the folders holding i18n
 * files.
 */
public interface RSupportPerModuleSettings {
  /**
   * Declared never null, so callers need no null check.
   */
  @NotNull
  List<String> getLoadPaths();

  void setLoadPathDirs(@NotNull List<String> loadPathDirs);

  @NotNull
  List<String> getI18nFolders();

  void setI18nFolders(List<String> folders);
}
