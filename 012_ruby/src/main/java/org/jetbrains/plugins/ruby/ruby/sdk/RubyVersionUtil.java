package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;

/**
 * Reads an SDK's version string, as "ruby -v" prints it ("ruby 3.1.2p20 (2022-04-12 revision
 * 4491bb740a) [aarch64-linux-gnu]", "jruby 9.4.5.0 (3.1.4) ...", "truffleruby 23.1.1, like ruby
 * 3.1.4 ...") or as version managers name distributions ("ruby-3.1.2").
 */
public final class RubyVersionUtil {
  private static final String MRI_PREFIX = "ruby-";
  /**
   * Needs at least two dot-joined numbers, so in "ruby 3.1.2p20 (2022-04-12" only "3.1.2" matches.
   */
  private static final Pattern VERSION = Pattern.compile("\\d+(?:\\.\\d+)+");
  /**
   * Matched against lowercased text; the trailing \w* keeps tags such as "pre".
   */
  private static final Pattern RUBINIUS_VERSION = Pattern.compile("(?:rubinius|rbx)[ -]?(\\d+(?:\\.\\d+)*\\w*)");
  private static final Pattern TRUFFLE_VERSION = Pattern.compile("truffleruby[ -]?(\\d+(?:\\.\\d+)*)");
  /**
   * Only brackets ending the string, after optional spaces, with no brackets inside.
   */
  private static final Pattern PLATFORM = Pattern.compile("\\[([^\\[\\]]+)]\\s*$");

  private RubyVersionUtil() {
  }

  /**
   * The form version managers compare distribution names in: MRI's "ruby-" prefix is dropped, so
   * "ruby-3.2.2" and "3.2.2" agree; other implementations keep theirs ("jruby-9.4.5.0").
   */
  public static @NotNull String normalizeVersionForVms(@NotNull String version) {
    String trimmed = version.strip();
    // Only a leading prefix after stripping: " ruby-3.2.2 " gives "3.2.2".
    return trimmed.startsWith(MRI_PREFIX) ? trimmed.substring(MRI_PREFIX.length()) : trimmed;
  }

  /**
   * The first version number in the string, "3.1.2" for "ruby 3.1.2p20 ..."; the whole string
   * when it has none.
   */
  @Contract(pure = true)
  public static @NotNull String getShortVersion(@NotNull String versionString) {
    Matcher matcher = VERSION.matcher(versionString);
    // With no version the input comes back unchanged, so a caller cannot tell a miss from a match
    // by the result's form.
    return matcher.find() ? matcher.group() : versionString;
  }

  public static @Nullable String getMriShortVersion(@Nullable String versionString) {
    return versionString == null ? null : getShortVersion(versionString);
  }

  /**
   * "2.0.0pre" for "rubinius 2.0.0pre ...".
   */
  public static @Nullable String getRubiniusShortVersion(@Nullable String versionString) {
    // Lowercased so "Rubinius" and "RBX" match too.
    return find(RUBINIUS_VERSION, versionString == null ? null : versionString.toLowerCase(Locale.ROOT));
  }

  /**
   * "23.1.1" for "truffleruby 23.1.1, like ruby 3.1.4 ...".
   */
  public static @Nullable String getTruffleShortVersion(@Nullable String versionString) {
    return find(TRUFFLE_VERSION, versionString == null ? null : versionString.toLowerCase(Locale.ROOT));
  }

  public static boolean isIronRuby(@Nullable String versionString) {
    return mentions(versionString, "ironruby");
  }

  public static boolean isMacRuby(@Nullable String versionString) {
    return mentions(versionString, "macruby");
  }

  public static boolean isRubinius(@Nullable String versionString) {
    // "rbx" counts only at the start of the string.
    return mentions(versionString, "rubinius") || versionString != null && versionString.toLowerCase(Locale.ROOT).startsWith("rbx");
  }

  public static boolean isMaglev(@Nullable String versionString) {
    return mentions(versionString, "maglev");
  }

  /**
   * The platform in the last brackets of "ruby -v", "aarch64-linux-gnu"; null without one.
   */
  public static @Nullable String extractPlatformFromVersion(@Nullable String fullVersion) {
    return find(PLATFORM, fullVersion == null ? null : fullVersion.strip());
  }

  /**
   * The language level of the first version number in the string that names one, so JRuby's
   * "(3.1.4)" counts rather than its own version; the latest level when none does.
   */
  public static @NotNull LanguageLevel extractLanguageLevelFromVersion(@Nullable String versionString) {
    if (versionString != null) {
      Matcher matcher = VERSION.matcher(versionString);
      // Each version number is tried in order until one maps to a known level.
      while (matcher.find()) {
        LanguageLevel level = languageLevelOf(matcher.group());
        if (level != null) return level;
      }
    }
    return LanguageLevel.latest();
  }

  /**
   * The language level of RbConfig's "ruby_version" ("3.1.0"); the latest level when unknown.
   */
  public static @NotNull LanguageLevel extractLanguageLevelFromRbConfigVersion(@Nullable String rubyVersion) {
    LanguageLevel level = rubyVersion == null ? null : languageLevelOf(rubyVersion);
    return level != null ? level : LanguageLevel.latest();
  }

  private static @Nullable LanguageLevel languageLevelOf(@NotNull String version) {
    String[] parts = version.split("\\.");
    // Major and minor are joined without a dot: "3.1.4" looks up "ruby31", "2.10" looks up
    // "ruby210"; a single number gives null.
    return parts.length < 2 ? null : LanguageLevel.fromString("ruby" + parts[0] + parts[1]);
  }

  private static boolean mentions(@Nullable String versionString, @NotNull String implementation) {
    return versionString != null && versionString.toLowerCase(Locale.ROOT).contains(implementation);
  }

  private static @Nullable String find(@NotNull Pattern pattern, @Nullable String text) {
    if (text == null) return null;
    Matcher matcher = pattern.matcher(text);
    // Group 1 of the first match only.
    return matcher.find() ? matcher.group(1) : null;
  }

  /**
   * What {@code ruby -v} prints for the interpreter, e.g. "ruby 3.2.2 (2023-03-30 revision e51014f9c0) [x86_64-linux]";
   * under a progress indicator the user may cancel the call.
   */
  public static @NotNull String getFullVersion(@NotNull RubyRunner runner, @NotNull String interpreterPath, boolean underProgress)
    throws ExecutionException {
    RubyRunnerExecutionContext context = RubyRunnerExecutionContext.create(interpreterPath, "-v");
    // Only under progress does the call get a timeout and become cancelable.
    if (underProgress) context = context.inSameThreadCancelableUnderProgressIndicator(RubyRunner.DEFAULT_EXECUTION_TIMEOUT);
    ProcessOutput output = runner.execute(context);
    // A non-zero exit fails even when stdout has text; stderr goes into the message.
    if (output.getExitCode() != 0) {
      throw new ExecutionException("Cannot get the version of " + interpreterPath + ": " + output.getStderr());
    }
    return output.getStdout().strip();
  }

  /** Whether the SDK's version is at least the given one ("2.3" for Ruby 2.3 and later). */
  public static boolean isVersionGreaterOrEqual(@NotNull Sdk sdk, @NotNull String version) {
    String versionString = sdk.getVersionString();
    // "ruby 3.1.2p20 ..." is cut to "3.1.2" before comparing, so it passes for "2.3"; an SDK
    // without a version string never passes.
    return versionString != null && VersionComparatorUtil.compare(getShortVersion(versionString), version) >= 0;
  }
}
