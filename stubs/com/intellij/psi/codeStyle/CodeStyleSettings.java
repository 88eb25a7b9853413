// Stand-in for the host platform: a project's code style. With no languages registered here, every file gets the
// common indent options.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public class CodeStyleSettings {
  private final CommonCodeStyleSettings.IndentOptions indentOptions = new CommonCodeStyleSettings.IndentOptions();
  private final CommonCodeStyleSettings commonSettings = new CommonCodeStyleSettings();
  private final java.util.Map<Class<?>, CustomCodeStyleSettings> customSettings = new java.util.concurrent.ConcurrentHashMap<>();

  /** The custom settings of the given class, made with this container on first use. */
  public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> settingsClass) {
    return settingsClass.cast(customSettings.computeIfAbsent(settingsClass, c -> {
      try {
        return settingsClass.getConstructor(CodeStyleSettings.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  /** The common settings of a language: with no languages registered here, one set for all. */
  public CommonCodeStyleSettings getCommonSettings(com.intellij.lang.Language language) {
    return commonSettings;
  }

  public CommonCodeStyleSettings.IndentOptions getIndentOptions() {
    return indentOptions;
  }

  /** The indent options of a language: with no languages registered here, the common ones. */
  public CommonCodeStyleSettings.IndentOptions getLanguageIndentOptions(com.intellij.lang.Language language) {
    return indentOptions;
  }

  public CommonCodeStyleSettings.IndentOptions getIndentOptionsByFile(Project project, VirtualFile file, TextRange formatRange,
                                                                      boolean ignoreDocOptions, Object processor) {
    // This stub ignores every argument, so all files share this one object and a change to it
    // reaches every file.
    return indentOptions;
  }
}
