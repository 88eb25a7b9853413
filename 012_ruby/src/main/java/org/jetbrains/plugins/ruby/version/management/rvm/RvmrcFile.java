/*
 * Reads an RVM project file and pulls out a Ruby version and an optional gemset, which the nested
 * factory turns into a `RubySdkConfig` for a root directory. `create` loads and trims the file
 * text and returns null for a missing or blank file. The constructor first looks for an `rvm ...
 * use` command, then a bare `rvm` command, and otherwise falls back to an `environment_id=`
 * assignment. The token it finds is split on "@" into version and gemset, and the factory
 * normalizes the version before use.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

final class RvmrcFile {
  @NonNls public static final String RVMRC_FILE_NAME = ".rvmrc";
  /**
   * Group 1 takes "system" or the first token after `use` and any dash options. The token can keep
   * a trailing ";" when `$` ends the match, so "rvm use 2.7.1@app;" captures "2.7.1@app;".
   */
  private static final Pattern FULL_RVM_USE_CMD_FORM_PATTERN =
    Pattern.compile("(?:^|.*\\n)\\s*rvm\\s(?:.+[\\t ])?use\\s+(?:--?\\w+\\s+)*(system|\\S*)?(\\s|;|$)");
  /**
   * Bare form such as "rvm 2.7.1@app". It would also match "rvm use 2.7", taking "use" as the
   * version, so it is only tried after the full form fails.
   */
  private static final Pattern SHORT_RVM_USE_CMD_FORM_PATTERN =
    Pattern.compile("(?:^|.*\\n)\\s*rvm\\s+(?:--?\\w+\\s+)*(system|\\S*)?(\\s|;|$)");

  private @Nullable String myRubyVersion;
  private @Nullable String myGemset;

  private RvmrcFile(@NotNull String content) {
    Matcher matcher = getVersionMatcher(content);
    String rubySdkAndGemset;

    if (matcher != null) {
      // Single quotes become double quotes so that `unquoteString` strips either kind, and ";" is
      // dropped from the capture. For example, "'ruby-2.7@x';" becomes "ruby-2.7@x".
      rubySdkAndGemset = StringUtil.unquoteString(matcher.group(1).replace('\'', '"').replace(";", ""));
      // A token starting with "$" is a shell variable reference and is replaced by its assigned
      // value. If no assignment is found, the value becomes null and no version is set.
      if (rubySdkAndGemset.startsWith("$")) {
        rubySdkAndGemset = findVariable(content, rubySdkAndGemset);
      }
    }
    else {
      rubySdkAndGemset = findVariable(content, "$environment_id");
    }

    if (rubySdkAndGemset != null) {
      // "ruby-3.1@rails" gives version "ruby-3.1" and gemset "rails". Parts after a second "@" are
      // ignored, and "@rails" gives an empty version.
      String[] versionAndGemset = rubySdkAndGemset.split("@");
      myRubyVersion = versionAndGemset[0];
      if (versionAndGemset.length > 1) {
        myGemset = versionAndGemset[1];
      }
    }
  }

  public @Nullable String getRubyVersion() {
    return myRubyVersion;
  }

  public @Nullable String getGemset() {
    return myGemset;
  }

  private static @Nullable Matcher getVersionMatcher(@NotNull String content) {
    Matcher matcher = FULL_RVM_USE_CMD_FORM_PATTERN.matcher(content);
    if (matcher.find()) {
      return matcher;
    }
    matcher = SHORT_RVM_USE_CMD_FORM_PATTERN.matcher(content);
    if (matcher.find()) {
      return matcher;
    }
    return null;
  }

  /**
   * Drops the leading "$" and accepts only lines that start exactly with `name=`, so indented or
   * `export` lines are not found. The trailing ";" and quotes are then stripped:
   * `environment_id="ruby-2.7@app"` yields "ruby-2.7@app".
   */
  private static @Nullable String findVariable(@NotNull String configContent, @NotNull String variable) {
    String[] lines = StringUtil.splitByLines(configContent);
    String assignmentPrefix = variable.substring(1) + '=';
    for (String line : lines) {
      if (line.startsWith(assignmentPrefix)) {
        return StringUtil.unquoteString(StringUtil.trimEnd(StringUtil.trimStart(line, assignmentPrefix), ';'));
      }
    }
    return null;
  }

  @Contract("null -> null")
  public static @Nullable RvmrcFile create(@Nullable VirtualFile file) {
    if (file == null) {
      return null;
    }

    // Stripping makes a whitespace-only file count as empty, so it yields null rather than an
    // object with no data.
    String configContent = LoadTextUtil.loadText(file).toString().strip();
    if (configContent.isEmpty()) {
      return null;
    }

    return new RvmrcFile(configContent);
  }

  static final class SdkConfigFactory implements RubySdkConfig.Factory {
    private static final List<String> SOURCE_FILENAMES = Collections.singletonList(RVMRC_FILE_NAME);

    @Override
    public @NotNull Collection<String> getSourceFilenames() {
      return SOURCE_FILENAMES;
    }

    @Override
    public @Nullable RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler) {
      // `findChild` may return null, which `create` turns into a null result.
      RvmrcFile file = create(root.findChild(RVMRC_FILE_NAME));
      // A gemset is optional, but without a version there is nothing to configure.
      if (file == null || file.getRubyVersion() == null) {
        return null;
      }

      String version = RubyVersionUtil.normalizeVersionForVms(file.getRubyVersion());
      return new RubySdkConfig(version, file.getGemset(), RVMRC_FILE_NAME, vmHandler);
    }
  }
}
