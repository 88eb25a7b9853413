package org.jetbrains.plugins.ruby.rails;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Use this EP to provide new languages to Rails view file matcher.
 */
public interface RailsViewFileTypesProvider {
  /**
   * Implementations registered here add languages whose files the Rails view matcher treats as
   * views.
   */
  ExtensionPointName<RailsViewFileTypesProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rails.viewFileTypesProvider");

  /**
   * Must not return null; an empty set contributes no languages.
   */
  @NotNull
  Set<Language> getViewLanguages();
}
