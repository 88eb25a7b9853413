/*
 * Kinds of Ruby console, each with a display name, a Ruby config script path and a default
 * launcher path. A path is null where the kind has none: RAILS has no default executable, and
 * NOT_SET has neither path. fromScriptPath maps a script's file name to its kind.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum IrbConsoleType {
  IRB("IRB", "rb/consoles/irb_config.rb", "rb/consoles/exec/irb"),
  RAILS("Rails", "rb/consoles/rails_config.rb", null),
  PRY("Pry", "rb/consoles/pry_config.rb", "rb/consoles/exec/pry"),

  NOT_SET("Not set", null, null);

  @NlsSafe @NotNull
  private final String myName;
  @NonNls @Nullable
  private final String myConfigPath;
  @NonNls @Nullable
  private final String myExecPath;


  IrbConsoleType(@NotNull final @NlsSafe String name, @Nullable final @NonNls String configPath, @Nullable final @NonNls String execPath) {
    myName = name;
    myConfigPath = configPath;
    myExecPath = execPath;
  }

  public @NotNull @NlsSafe String getName() {
    return myName;
  }

  public @Nullable String getConfigPath() {
    return myConfigPath;
  }

  public @Nullable String getDefaultExecutable() {
    return myExecPath;
  }

  /**
   * Only the last path component is matched: "/usr/bin/spring" gives RAILS, "bin/pry" gives PRY,
   * and an unlisted name such as "irb2" gives NOT_SET.
   */
  static @NotNull IrbConsoleType fromScriptPath(@NotNull String scriptPath) {
    String fileName = PathUtil.getFileName(scriptPath);
    return switch (fileName) {
      case "rails", "zeus", "spring" -> RAILS;
      case "pry" -> PRY;
      case "irb", "irb.rb" -> IRB;
      default -> NOT_SET;
    };
  }
}
