/*
 * Resolves the absolute path of the test/unit.rb script that a Ruby test run should load, given an
 * SDK and an optional module. The public entry point passes to a private resolver. The resolver
 * looks up a test-unit gem and decides whether that gem is required. It then reads the script from
 * the gem's lib folder, falls back to a copy bundled with JRuby, or, on Ruby 1.8 with no gem
 * required, searches the SDK roots. Depending on the Ruby version and a caller flag, a missing
 * script gives either null or an ExecutionException.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public final class TC_RubySdkUtil {
  private static final Logger LOG = Logger.getInstance(TC_RubySdkUtil.class);
  /**
   * Relative path, resolved against the gem lib folder, the JRuby library directory or an SDK
   * root.
   */
  public static final String TEST_UNIT_SCRIPT_PATH = "test/unit.rb";


  private TC_RubySdkUtil() { }

  @Nullable
  public static String getSdkTestUnitScriptPath(@NotNull final Sdk rubySdk, @Nullable final Module module) throws ExecutionException {
    // Passing true means that on a non-1.8 SDK with no test-unit gem, the result is null (or a
    // JRuby bundled copy) rather than an exception.
    return getSdkTestUnitScript(rubySdk, module, TEST_UNIT_SCRIPT_PATH, true);
  }

  /**
   * @param scriptPath                    relative to the SDK load path
   * @param doNotThrowWhenFrameworkIgnore if minitest is not installed and test-unit is ignored return null value instead of
   *                                      {@code ExecutionException}.
   * @return full-path to test unit script
   */
  @Nullable
  private  static String getSdkTestUnitScript(final Sdk rubySdk,
                                             @Nullable final Module module,
                                             final String scriptPath, final boolean doNotThrowWhenFrameworkIgnore)
    throws ExecutionException {
    final boolean ruby18 = RubySdkUtil.isRuby18(rubySdk);
    boolean gemRequires;
    GemInfo testUnitGem;
    if (module == null) {
      testUnitGem = rubySdk != null ? ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(rubySdk, "test-unit")) : null;
      // With no module, the gem counts as required on any non-1.8 SDK, and on 1.8 only if the SDK
      // actually has a test-unit gem.
      gemRequires = testUnitGem != null || !ruby18;
    }
    else {
      testUnitGem = RubyProjectGemSearchService.Companion.findGem(module, "test-unit");

      // Project-level gem lookup comes first; the module plus SDK search is only the fallback.
      if (testUnitGem == null)
        testUnitGem = RubyGemSearchUtil.findGem(module, rubySdk, "test-unit");

      // On 1.8 the gem is needed only if the Gemfile mentions test-unit, or, with no Gemfile, if a
      // test-unit gem was found.
      if (ruby18) {
        final RFile bundlerFile = BundlerUtil.getGemfilePsiFile(module);
        if (bundlerFile == null) {
          gemRequires = testUnitGem != null;
        }
        else {
          gemRequires = isTestUnitGemRequired(bundlerFile, rubySdk);
        }
      }
      else {
        gemRequires = true;
      }
    }

    if (gemRequires) {
      if (testUnitGem == null) {
        // Look for test/unit bundled with the JRuby library
        if (JRubySdkUtil.isJRubySDK(rubySdk)) {
          // For example, JRuby 1.9 or later gives <lib>/ruby/stdlib/test/unit.rb, and older JRuby
          // gives <lib>/ruby/1.8/test/unit.rb.
          final String path = FileUtil.join(JRubySdkUtil.getLibPath(rubySdk),
                                      JRubySdkUtil.isJRubyGreaterEqual19(rubySdk) ? "ruby/stdlib" : "ruby/1.8",
                                      scriptPath);
          if (FileUtil.exists(path)) {
            return path;
          }
        }
        // On 1.8, or when the caller passed false, a missing gem is fatal; otherwise the caller
        // receives null.
        if (ruby18 || !doNotThrowWhenFrameworkIgnore) {
          // Raise error in case ruby 1.8 or falling back to minitest is not allowed
          throw new ExecutionException(
            RBundle.message("ruby.test.runner.sdk.test-unit.gem.not.attached", ModuleGemInfrastructure.getInstance(module).getMissingGemMessage()));
        }
        // Silent return null.
        return null;
      }

      VirtualFile gemLibFolder = testUnitGem.getLibFolder();

      // A gem was found but has no lib folder, so this is reported as an error instead of a null
      // result.
      if (gemLibFolder == null) {
        LOG.warn("Unable to find gem lib folder: " + testUnitGem + "; " + testUnitGem.getUrl());
        throw new ExecutionException(RBundle.message("ruby.test.runner.sdk.gem.lib.not.found", rubySdk.getHomePath()));
      }

      final VirtualFile file = gemLibFolder.findFileByRelativePath(scriptPath);

      // If the gem lacks the script, only a warning is logged and null is returned; no exception
      // is thrown.
      if (file != null) {
        return file.getPath();
      }
      else {
        LOG.warn(String.format("File '%s' not found in '%s' gem of Ruby SDK with interpreter: '%s'(%s)",
                               scriptPath, "test-unit", rubySdk.getHomePath(), RubySdkUtil.getRubySdkAdditionalData(rubySdk).getLanguageLevel()));
        return null;
      }
    }
    else {
      // Only reachable on Ruby 1.8: on other versions gemRequires is forced true.
      assert ruby18;
      // suppressError is false here, so if no SDK root holds the script, an exception is thrown.
      return findScriptInRubySdkRoots(rubySdk, scriptPath, false);
    }
  }

  @Nullable
  private static String findScriptInRubySdkRoots(@NotNull final Sdk rubySdk,
                                                 @NotNull final String scriptRelativePath,
                                                 final boolean suppressError)
    throws ExecutionException {
    // Roots are checked in the order getSdkRoots returns them, and the first match wins.
    for (final VirtualFile vFile : RubySdkUtil.getSdkRoots(rubySdk)) {
      final VirtualFile scriptVFile = vFile.findFileByRelativePath(scriptRelativePath);
      if (scriptVFile != null) {
        return scriptVFile.getPath();
      }
    }
    if (suppressError) {
      return null;
    }
    // Reached only when no root contains the script and errors are not suppressed.
    throw new ExecutionException(RBundle.message("ruby.test.runner.sdk.script.not.found", scriptRelativePath, rubySdk.getHomePath()));
  }

  /**
   * True when the given Gemfile PSI mentions the test-unit gem for this SDK.
   */
  private static boolean isTestUnitGemRequired(@NotNull final RFile environmentConfigFile, @NotNull final Sdk sdk) {
    return BundlerUtil.isGemMentioned(environmentConfigFile, sdk, "test-unit");
  }

}
