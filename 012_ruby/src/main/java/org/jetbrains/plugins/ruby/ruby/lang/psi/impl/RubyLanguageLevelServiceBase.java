package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.util.Key;
import com.intellij.psi.FilePropertyKey;
import com.intellij.psi.FilePropertyKeyImpl;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public abstract class RubyLanguageLevelServiceBase {
  /**
   * Held in the file's user data: kept in memory only, and gone with the VirtualFile instance.
   */
  private static final Key<LanguageLevel> FILE_LANGUAGE_LEVEL = Key.create("ruby.file.language.level");

  /** The key the language level pushed onto directories is kept under, by the level's enum name. */
  public static final FilePropertyKey<String> filePropertyKey = FilePropertyKeyImpl.createPersistentStringKey("ruby.language.level");

  /** The level code in the element is read at, or null when none can be told. */
  public abstract @Nullable LanguageLevel languageLevel(@NotNull PsiElement element);

  /** The level registered for the file, or null. */
  public static @Nullable LanguageLevel getLanguageLevelForFile(@Nullable VirtualFile file) {
    // A null file gives null; there is no fallback level here.
    return file == null ? null : file.getUserData(FILE_LANGUAGE_LEVEL);
  }

  /** Sets the level code in [file] is read at, for files of no module (a console's input). */
  public static void registerFileLanguageLevel(@NotNull VirtualFile file, @Nullable LanguageLevel level) {
    // Passing a null level removes the registration.
    file.putUserData(FILE_LANGUAGE_LEVEL, level);
  }
}
