/*
 * Helpers for running and inspecting JRuby SDKs. They list the JRuby SDKs registered in the
 * project JDK table and parse the SDK version string into a JRuby version and a Ruby-compatible
 * version. Those versions decide which language levels are offered and where bundled sources sit
 * inside jruby.jar. Other helpers adjust a GeneralCommandLine by appending language-level switches
 * to JRUBY_OPTS and adding class path arguments, which edit the command line's environment in
 * place.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.jruby;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.ui.SdkComparator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public final class JRubySdkUtil {

  @NonNls
  private final static String JRUBY_20_PARAM = "--2.0";

  @NonNls
  private final static String JRUBY_19_PARAM = "--1.9";
  @NonNls
  private final static String JRUBY_18_PARAM = "--1.8";

  public static final @NonNls String JRUBY_CLASSPATH_ENV  = "CLASSPATH";

  /**
   * Environment variable whose value is read first when building the JRuby class path.
   */
  @NonNls
  private final static String JRUBY_EXTRA_CLASSPATH = "JRUBY_EXTRA_CLASSPATH";

  @NonNls
  public final static String JRUBY_OPTS = "JRUBY_OPTS";

  @NonNls
  public final static String JRUBY_JAVA_HOME = "rubymine.jruby.java.home";

  @NonNls
  private final static String JRUBY_JAR_NAME = "jruby.jar";

  private JRubySdkUtil() {
  }

  /**
   * Group 1 is the text after "ver" and one more character, up to the opening parenthesis; group 2
   * is the text inside the parentheses. "VM" must appear later for a match, so "jruby ver 1.7.4
   * (1.9.3p392) x VM y" gives "1.7.4" and "1.9.3p392".
   */
  private static final Pattern JRUBY_VERSION_PATTERN = Pattern.compile("ver.(.*?)\\s*\\(([^)]*)\\).*(?:VM).*");

  public static Sdk[] getValidSdks() {
    List<Sdk> foundSdks = new ArrayList<>();
    // The null entry is kept so the list offers a default choice next to the real SDKs.
    foundSdks.add(null); // For Default SDK
    for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
      if (isJRubySDK(sdk)) {
        foundSdks.add(sdk);
      }
    }
    foundSdks = SdkComparator.sortSdks(foundSdks);
    return foundSdks.toArray(new Sdk[0]);
  }

  @ApiStatus.Internal
  @Deprecated
  public static boolean isJRubySDK(@Nullable Sdk sdk) {
    return sdk != null && sdk.getSdkType() instanceof JRubySdkType;
  }

  public static void specifyLanguageLevel(@NotNull GeneralCommandLine cmdLine, @Nullable Sdk sdk) {
    assert (isJRubySDK(sdk));
    LanguageLevel languageLevel = RubyLanguageLevelService.getEffectiveLanguageLevel(sdk);
    // Any level other than these three leaves JRUBY_OPTS unchanged.
    switch (languageLevel) {
      case RUBY19 -> appendJrubyOpt(cmdLine, JRUBY_19_PARAM);
      case RUBY20 -> appendJrubyOpt(cmdLine, JRUBY_20_PARAM);
      case RUBY18 -> appendJrubyOpt(cmdLine, JRUBY_18_PARAM);
    }
  }

  private static void appendJrubyOpt(@NotNull GeneralCommandLine commandLine, @NotNull String option) {
    OSUtil.appendToEnvVariable(JRUBY_OPTS, option, commandLine.getEnvironment(), " ");
  }

  public static boolean isJRubyGreaterThan17(@Nullable Sdk sdk) {
    // The comparison is inclusive, so an SDK at exactly 1.7.0.preview1 also passes.
    return isJRubySDK(sdk) &&
           VersionComparatorUtil.compare(getJRubyShortVersion(sdk.getVersionString()), "1.7.0.preview1") >= 0;
  }

  public static boolean isJRubyGreaterEqual19(@Nullable Sdk sdk) {
    return isJRubySDK(sdk) &&
           VersionComparatorUtil.compare(getJRubyShortVersion(sdk.getVersionString()), "9.0.0.0.pre1") >= 0;
  }

  public static LanguageLevel @NotNull [] getSupportedLanguageLevels(@Nullable Sdk sdk) {
    // RUBY20 is offered only from JRuby 1.7.4 on, matching the --2.0 switch used by
    // specifyLanguageLevel.
    if (sdk != null && isJRubySDK(sdk) &&
        VersionComparatorUtil.compare(getJRubyShortVersion(sdk.getVersionString()), "1.7.4") >= 0) {
      return new LanguageLevel[] {LanguageLevel.RUBY18, LanguageLevel.RUBY19, LanguageLevel.RUBY20};
    }
    return new LanguageLevel[] {LanguageLevel.RUBY18, LanguageLevel.RUBY19};
  }

  @Nullable
  public static String getJRubyShortVersion(@Nullable String version) {
    if (version == null) {
      return null;
    }
    Matcher matcher = JRUBY_VERSION_PATTERN.matcher(version);
    // The whole string must match, so a version string without the parenthesised part or "VM"
    // yields null.
    if (matcher.matches()) {
      return matcher.group(1);
    }
    return null;
  }

  @Nullable
  public static String getJRubyMRILikeShortVersion(@Nullable String version) {
    if (version == null) {
      return null;
    }
    Matcher matcher = JRUBY_VERSION_PATTERN.matcher(version);
    if (matcher.matches()) {
      return matcher.group(2);
    }
    return null;
  }

  public static void addJRubyClassPathParams(@NotNull GeneralCommandLine cmdLine, @NotNull String classPath, boolean isForJavaExecutable) {
    // java takes -cp directly, jruby needs the JVM option passed through -J
    cmdLine.addParameter(isForJavaExecutable ? "-cp" : "-J-cp");
    cmdLine.addParameter(classPath);
    // Dropping CLASSPATH from the child environment leaves the explicit -cp value as the class
    // path passed.
    cmdLine.getEnvironment().remove(JRUBY_CLASSPATH_ENV);
  }

  public static void addJRubyClassPath(@NotNull GeneralCommandLine cmdLine, @Nullable String additionalClassPath) {
    StringBuilder classPath = new StringBuilder();
    String cp = EnvironmentUtil.getValue(JRUBY_EXTRA_CLASSPATH);
    if (cp != null) classPath.append(cp);
    // An unset variable becomes an empty string here, so the additional path can still be
    // appended.
    cp = classPath.toString();

    if (additionalClassPath != null) {
      cp = OSUtil.appendToPATHenvVariable(cp, additionalClassPath);
    }

    // When neither source supplies anything, the command line is left untouched.
    if (StringUtil.isEmpty(cp)) return;

    addJRubyClassPathParams(cmdLine, cp, false);
  }

  public static void enableObjectSpaceIfNotOverriddenByUser(@NotNull final AbstractRubyRunConfigurationParams conf) {
    Map<String, String> envs = conf.getEnvs();
    // Only a missing key counts as not overridden; a user entry with any value, even empty, is
    // kept.
    if (!envs.containsKey(JRUBY_OPTS)) {
      envs.put(JRUBY_OPTS, "-X+O");
    }
  }


  public static String getLibPath(@NotNull final Sdk sdk) {
    String sdkPath = sdk.getHomePath();
    if (sdkPath == null) return null;
    // The home path is taken to be an executable two levels below the install root, e.g.
    // "/opt/jruby/bin/jruby" becomes "/opt/jruby" and then "/opt/jruby/lib".
    sdkPath = PathUtil.getParentPath(PathUtil.getParentPath(sdkPath));
    return FileUtil.join(sdkPath, "lib");
  }

  @NotNull
  public static String getJRubyJarPath(@NotNull final Sdk sdk) {
    return FileUtil.join(getLibPath(sdk), JRUBY_JAR_NAME);
  }

  public static String getSourcesPathInJRubyJarFile(@NotNull final Sdk sdk, @Nullable PathMappingSettings pathMappingSettings) {
    String jarPath = getJRubyJarPath(sdk);
    // With path mappings, the jar path is converted to its local counterpart before the URL is
    // built.
    if (pathMappingSettings != null) {
      jarPath = pathMappingSettings.convertToLocal(jarPath);
    }
    final String insidePath = isJRubyGreaterThan17(sdk) ? "jruby" : "builtin/javasupport";
    return "jar://" + jarPath + "!/" + insidePath;
  }
}
