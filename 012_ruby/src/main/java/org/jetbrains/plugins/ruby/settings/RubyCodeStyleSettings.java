package org.jetbrains.plugins.ruby.settings;

import com.intellij.application.options.CodeStyle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * The Ruby code style options of a project's code style settings.
 */
public class RubyCodeStyleSettings extends CustomCodeStyleSettings {
  /** Generated method definitions put their parameters in parentheses ({@code def foo(a, b)}). */
  public boolean PARENTHESES_AROUND_METHOD_ARGUMENTS = true;
  /** How empty class, module and method bodies are written: 1 puts them on one line with a semicolon. */
  public int EMPTY_DECLARATIONS_STYLE = 0;
  public boolean SPACE_WITHIN_ARRAY_LITERALS = false;
  /** The file is formatted by an external formatter (its name in {@link #SELECTED_EXTERNAL_FORMATTER}). */
  public boolean USE_EXTERNAL_FORMATTER = false;
  public String SELECTED_EXTERNAL_FORMATTER = "";

  public RubyCodeStyleSettings(CodeStyleSettings container) {
    // The name is the tag these fields are stored under in the code style settings. Renaming it
    // leaves saved values unread.
    super("RubyCodeStyleSettings", container);
  }

  @NotNull
  public static RubyCodeStyleSettings getInstance(@NotNull PsiElement element) {
    // Read through the element's containing file, so the settings in effect for that file apply.
    return CodeStyle.getCustomSettings(element.getContainingFile(), RubyCodeStyleSettings.class);
  }
}
