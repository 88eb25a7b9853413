// Stand-in for the host platform: the code style a file is formatted with.
package com.intellij.application.options;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * Each getSettings ignores its argument and returns one shared default. The platform returns the
 * settings in effect for that file, project or editor.
 */
public final class CodeStyle {
  private static final CodeStyleSettings DEFAULT = new CodeStyleSettings();

  private CodeStyle() {
  }

  public static CodeStyleSettings getSettings(PsiFile file) {
    return DEFAULT;
  }

  public static CodeStyleSettings getSettings(com.intellij.openapi.project.Project project) {
    return DEFAULT;
  }

  public static CodeStyleSettings getSettings(com.intellij.openapi.editor.Editor editor) {
    return DEFAULT;
  }

  public static com.intellij.psi.codeStyle.CommonCodeStyleSettings.IndentOptions getIndentOptions(PsiFile file) {
    return getSettings(file).getIndentOptions();
  }

  public static <T extends com.intellij.psi.codeStyle.CustomCodeStyleSettings> T getCustomSettings(PsiFile file, Class<T> settingsClass) {
    return getSettings(file).getCustomSettings(settingsClass);
  }
}
