package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyLanguageLevelServiceBase {
  private static final Key<LanguageLevel> FILE_LANGUAGE_LEVEL = Key.create("ruby.file.language.level");

  /** Sets the level code in [file] is read at, for files of no module (a console's input). */
  public static void registerFileLanguageLevel(@NotNull VirtualFile file, @Nullable LanguageLevel level) {
    file.putUserData(FILE_LANGUAGE_LEVEL, level);
  }
}
