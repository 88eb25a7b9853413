/*
 * Builds the environment variables that a Rake run needs to report test results to the IDE: a mode
 * flag, a RUBYLIB value holding the plugin's patch folders, an optional test-unit script path and
 * the serialized list of attached frameworks. Every patch path is the test runner root plus a
 * folder suffix, and each is mapped with RubySdkUtil.convertToRemote before it goes onto RUBYLIB.
 * mergeWithCurrentOPTs is a separate helper that appends runner options to whatever options the
 * user already set under a key.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TC_RubySdkUtil;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public final class RakeRunConfigurationUtil {
  private static final Logger LOG = Logger.getInstance(RakeRunConfigurationUtil.class);

  /**
   * Script-relative location of the test runner sources; getRootPath resolves it to an absolute
   * path and each patch folder is built on that result.
   */
  @NonNls private static final String TESTS_RUNNER_SRC_PATH = "/rb/testing";
  /**
   * Has a separator on both sides, so appending a name such as "bdd" to a root without a trailing
   * separator gives root/patch/bdd.
   */
  @NonNls private static final String PATCH_FOLDER = File.separatorChar + "patch" + File.separatorChar;
  @NonNls private static final String PATCH_FOLDER_BDD = PATCH_FOLDER + "bdd";
  @NonNls private static final String PATCH_FOLDER_COMMON = PATCH_FOLDER + "common";
  @NonNls private static final String PATCH_FOLDER_TESTUNIT = PATCH_FOLDER + "testunit";
  @NonNls private static final String RAKE_FOR_RAILS = PATCH_FOLDER + "rake";

  @NotNull
  private static String getRootPath() throws ExecutionException {
    String basePath = RubyUtil.getScriptFullPath(TESTS_RUNNER_SRC_PATH);
    if (basePath == null) {
      @NonNls final String msg = "Could not find test runner src path";
      LOG.warn(msg);
      throw new ExecutionException(msg);
    }
    return basePath;
  }

  @NotNull
  private static String getLoadPath_PatchRoot_Bdd() throws ExecutionException {
    return getRootPath() + PATCH_FOLDER_BDD;
  }

  @NotNull
  private static String getLoadPath_PatchRoot_Common() throws ExecutionException {
    return getRootPath() + PATCH_FOLDER_COMMON;
  }

  @NotNull
  private static String getLoadPath_PatchRoot_TestUnit() throws ExecutionException {
    return getRootPath() + PATCH_FOLDER_TESTUNIT;
  }
  @NotNull
  private static String getLoadPath_PatchRoot_RakeForRails4() throws ExecutionException {
    return getRootPath() + RAKE_FOR_RAILS;
  }

  /**
   * Mutates envMap in place, and may throw after some keys are already written, since the mode
   * flag is stored before any path lookup.
   */
  public static void configureTestFrameworksSupport(@NotNull Map<String, String> envMap,
                                                    @NotNull Sdk sdk,
                                                    @Nullable Module module,
                                                    @NotNull List<SupportedTestFramework> attachedFrameworks)
    throws ExecutionException {
    envMap.put("TEAMCITY_RAKE_RUNNER_MODE", "idea");

    final RubySdkSystemAccessor accessor = RubySdkUtil.getRubySdkAdditionalData(sdk).getSdkSystemAccessor();

    final String rubyLibEnvVarName = "RUBYLIB";
    // May be null when the user has not set RUBYLIB; the prepend helper receives it as is.
    String rubyLib = envMap.get(rubyLibEnvVarName);

    // With no attached frameworks, only the common patch folder is added to RUBYLIB.
    if (!attachedFrameworks.isEmpty()) {
      if (SupportedTestFramework.containsTestUnitBasedFramework(attachedFrameworks)) {
        final String loadPath = RubySdkUtil.convertToRemote(sdk, module, getLoadPath_PatchRoot_TestUnit());
        rubyLib = OSUtil.prependToRUBYLIBEnvVariable(accessor, rubyLib, loadPath);
        // Rails applications use a patched rake test task on the load path
        if (RailsApp.fromModule(module) != null) {
          // Rails applications older than 4.0 receive the test-unit patch folder but not the rake
          // patch folder.
          if (RailsUtil.isRails40OrHigher(module)) {
            //Rails 4 and above
            String rakeForRailsPatchLoadPath = getLoadPath_PatchRoot_RakeForRails4();
            rakeForRailsPatchLoadPath = RubySdkUtil.convertToRemote(sdk, module, rakeForRailsPatchLoadPath);
            rubyLib = OSUtil.prependToRUBYLIBEnvVariable(accessor, rubyLib, rakeForRailsPatchLoadPath);
          }
        }

        // The variable is set only when the SDK yields a test-unit script path; otherwise any
        // value already in envMap under that key stays untouched.
        final String testUnitPath = TC_RubySdkUtil.getSdkTestUnitScriptPath(sdk, module);
        if (testUnitPath != null) {
          final String convertedTestUnitPath = RubySdkUtil.convertToRemote(sdk, module, testUnitPath);
          LOG.debug("TEAMCIY_RAKE_TU_PATH", ": ", convertedTestUnitPath);
          envMap.put("TEAMCIY_RAKE_TU_PATH", convertedTestUnitPath);
        }
      }

      if (SupportedTestFramework.containsBddFramework(attachedFrameworks)) {
        rubyLib = OSUtil.prependToRUBYLIBEnvVariable(accessor, rubyLib, RubySdkUtil.convertToRemote(sdk, module, getLoadPath_PatchRoot_Bdd()));
      }
    }

    // The common patch folder is added in every case, and after the framework-specific folders,
    // with each call given the result of the previous one.
    rubyLib = OSUtil.prependToRUBYLIBEnvVariable(accessor, rubyLib, RubySdkUtil.convertToRemote(sdk, module, getLoadPath_PatchRoot_Common()));

    LOG.debug(rubyLibEnvVarName, ": ", rubyLib);
    envMap.put(rubyLibEnvVarName, rubyLib);

    // Stored even when the list is empty, so the runner always receives this variable.
    final String serializedAttachedFrameworks = SupportedTestFramework.serialize(attachedFrameworks);
    LOG.debug("TEAMCITY_RAKE_RUNNER_USED_FRAMEWORKS", ": ", serializedAttachedFrameworks);
    envMap.put("TEAMCITY_RAKE_RUNNER_USED_FRAMEWORKS", serializedAttachedFrameworks);
  }


  /**
   * Appends specRunnerInitString to the user's value with one space, e.g. "--color" and "--format
   * p" give "--color --format p"; with no existing value the init string alone is stored, and an
   * empty user value leaves a leading space.
   */
  public static void mergeWithCurrentOPTs(@NotNull Map<String, String> envMap, @NotNull String specRunnerInitString, @NotNull String envKey) {
    final String userSPEC_OPTS = envMap.get(envKey);

    final String realSPEC_OPTS = userSPEC_OPTS == null ? specRunnerInitString : userSPEC_OPTS + " " + specRunnerInitString;
    envMap.put(envKey, realSPEC_OPTS);
  }
}
