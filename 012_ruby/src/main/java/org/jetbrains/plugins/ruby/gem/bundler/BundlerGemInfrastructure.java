/*
 * Provides Bundler-based gem handling for modules that have a Gemfile. It resolves dependencies by
 * laying the Gemfile.lock entries over the requested ones, and installs by running the registered
 * bundle install action. It checks for missing gems by running `bundle check` through the module's
 * Ruby SDK. The result of that check is cached as user data on the Gemfile VirtualFile, and the
 * static accessors read it back. hasMissingGems blocks on synchronous read actions, on the bundler
 * process and, outside inspection mode, on write actions run on the dispatch thread, so a
 * background caller must not hold a read lock.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.ThreadingAssertions;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction;
import org.jetbrains.plugins.ruby.gem.module.GemInfrastructure;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemDependencyResolver;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.configuration.RubySharedProjectSettings;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.security.RubyTrustedProjectService;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

public final class BundlerGemInfrastructure extends GemInfrastructure {
  /**
   * Per-Gemfile cached result of the last bundle check; null means never computed or cleared
   * because bundler or the Gemfile could not be found.
   */
  private static final Key<Boolean> GEMFILE_HAS_MISSING_GEMS = Key.create("GEMFILE_HAS_MISSING_GEMS");
  /**
   * Passed as the execution ID of the bundle check process.
   */
  public static final String GEMFILE_HAS_MISSING_GEMS_ID = "GEMFILE_HAS_MISSING_GEMS";

  private static final Logger LOG = Logger.getInstance(BundlerGemInfrastructure.class);
  @NonNls private static final String BUNDLE_CHECK_COMMAND = "check";
  @NonNls private static final String BUNDLE_DRY_RUN_OPTION = "--dry-run";

  @Override
  public boolean isApplicable(Module module) {
    return BundlerUtil.hasGemfile(module);
  }

  @Override
  public GemDependencyResolver getDependencyResolver(@NotNull Module module,
                                                     Collection<GemInfo> sdkGems,
                                                     Set<@NotNull GemDependency> dependencies) {
    // isLocked makes the reader reload Gemfile.lock if it changed; without a lockfile the generic
    // resolver is used.
    BundlerGitLockReader reader = BundlerGitLockReader.getInstance(module);
    if (!reader.isLocked())
      return super.getDependencyResolver(module, sdkGems, dependencies);
    // Lockfile entries win and requested gems only fill gaps: if the lockfile has rails and rack
    // and the request has rails and puma, the result is the lockfile's rails and rack plus the
    // requested puma.
    final Map<String, @NotNull GemDependency> map = new HashMap<>(reader.getDependencies());
    for (GemDependency gemDependency : dependencies) {
      if (!map.containsKey(gemDependency.getName())) {
        map.put(gemDependency.getName(), gemDependency);
      }
    }
    return new BundlerGemDependencyResolver(module, sdkGems, new HashSet<>(map.values()));
  }


  @Override
  protected void runInstall(@NotNull Module module,
                            @NotNull Sdk sdk,
                            @NotNull Collection<GemDependency> dependencies,
                            Runnable callback, @NotNull AtomicBoolean runCallbackInNewTab) {
    // sdk and dependencies are not used; bundle install works from the module's Gemfile.
    runBundleInstallAction(module, callback, runCallbackInNewTab);
  }

  /**
   * The callback and new-tab flag are set on the action instance that ActionManager returns before
   * it is performed; if that action is not an AbstractBundlerAction, the callback is never
   * attached.
   */
  private static void runBundleInstallAction(@NotNull Module module,
                                             @Nullable Runnable callback,
                                             @NotNull AtomicBoolean runCallbackInNewTab) {
    final AnAction action = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction");
    if (action instanceof AbstractBundlerAction bundlerAction) {
      bundlerAction.setPostFlightAction(callback);
      bundlerAction.setPostFlightActionNewTab(runCallbackInNewTab);
    }

    // The data context carries only the module, so the action has to find everything else from it.
    final AnActionEvent e =
      AnActionEvent.createEvent(action, SimpleDataContext.getSimpleContext(PlatformCoreDataKeys.MODULE, module), null, ActionPlaces.UNKNOWN,
                                ActionUiKind.NONE, null);
    ActionUtil.performAction(action, e);
  }

  @Override
  public Boolean hasMissingGems(@Nullable Sdk sdk, @NotNull Module module, boolean inspectionMode) {
    final Application app = ApplicationManager.getApplication();
    final boolean headlessMode = app.isHeadlessEnvironment();
    // Later steps wait on the dispatch thread for write actions, so a background thread that
    // already holds a read lock would deadlock; headless runs skip the assertion.
    if (!headlessMode && !app.isDispatchThread()) {
      ThreadingAssertions.assertNoOwnReadAccess();
    }

    final VirtualFile gemFile = BundlerUtil.getGemfile(module);
    // The script path is computed in a non-blocking read action that is cancelled if the module is
    // unloaded.
    final String script = ReadAction.nonBlocking( () -> BundlerUtil.getBundlerScriptPath(sdk, module))
      .expireWith(RubyPluginUtil.getUnloadAwareDisposable(module))
      .executeSynchronously();
    // With no Gemfile the cache cannot be stored; with a Gemfile but no script the stale cached
    // flag is dropped before falling back to the superclass.
    if (script == null || gemFile == null) {
      LOG.debug("Bundler script or gemfile not found: script: ", script, "; gemFile: ", gemFile);
      if (gemFile != null) {
        clearHasMissingGems(gemFile);
      }
      return super.hasMissingGems(sdk, module, inspectionMode);
    }

    // Unsaved Gemfile edits are flushed to disk so that `bundle check` sees them; inspection mode
    // skips this and so never waits for a write action.
    if (!inspectionMode) {
      app.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          app.runWriteAction(new Runnable() {
            @Override
            public void run() {
              FileDocumentManager.getInstance().saveAllDocuments();
            }
          });
        }
      });
    }

    // The SDK is looked up again because the module's SDK may have changed since the caller
    // obtained `sdk`; any mismatch or missing interpreter gives null, meaning unknown.
    final Sdk freshModuleSdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (freshModuleSdk == null || !RubySdkUtil.isRubyInterpreterExist(sdk) || !freshModuleSdk.equals(sdk)) {
      LOG.debug("Fresh module sdk is missing or invalid: ", freshModuleSdk);
      return null;
    }

    // An untrusted project never runs the bundler process; the result is reported as unknown.
    if (!RubyTrustedProjectService.getInstance(module).isTrusted()) {
      LOG.debug("Unable to run bundle check on untrusted project");
      return null;
    }

    // The path is null if the module has been disposed or no directory is found.
    final String path = ReadAction.nonBlocking(() -> getBundleCheckPath(module, gemFile))
      .expireWith(RubyPluginUtil.getUnloadAwareDisposable(module))
      .executeSynchronously();

    try {
      final RubyGemExecutionContext executionContext =
        RubyGemExecutionContext.create(sdk, "bundler")
                               .withGemScriptName("bundle")
                               .withModule(module)
                               .withWorkingDirPath(path)
                               .withExecutionMode(new ExecutionModes.SameThreadMode(false, "", 30))
                               .withExecutionID(GEMFILE_HAS_MISSING_GEMS_ID);

      // A project setting chooses between `bundle check --dry-run` and plain `bundle check`.
      if (RubySharedProjectSettings.getInstance(module.getProject()).isUseDryBundleCheck()) {
        executionContext.withArguments(BUNDLE_CHECK_COMMAND, BUNDLE_DRY_RUN_OPTION);
      }
      else {
        executionContext.withArguments(BUNDLE_CHECK_COMMAND);
      }
      BundlerUtil.addBundlerEnvironment(executionContext.getAdditionalEnvs(), sdk, module, gemFile);

      ProcessOutput output = executionContext.executeScript();

      // These anomalies are only logged; the decision below still depends on stdout alone.
      if (output == null) {
        LOG.warn("bundle check output is null for module: " + module);
      }
      else if (output.getExitCode() != 0) {
        LOG.warn("bundle check exited with non-zero status for module " + module + ": " + output);
      }
      else if (!output.getStderrLines().isEmpty()) {
        LOG.warn("bundle check exited with stderr output for module " + module + ": " + output);
      }

      // `bundle check` may write Gemfile.lock, so the lockfile is refreshed in the VFS unless the
      // module was disposed meanwhile.
      if (!inspectionMode) {
        app.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            app.runWriteAction(new Runnable() {
              @Override
              public void run() {
                if (module.isDisposed()) {
                  return;
                }

                final VirtualFile lockFile = BundlerUtil.getGemfileLockWithRefresh(module);
                if (lockFile != null) {
                  lockFile.refresh(false, false);
                }
                else {
                  LOG.warn("Unable to find Gemfile.lock after running bundle check in module " + module);
                }
              }
            });
          }
        });
      }

      // Missing gems are reported when stdout lacks the "dependencies are satisfied" phrase,
      // whatever the exit code; a null output counts as not missing.
      boolean hasMissingGems = output != null && !output.getStdout().contains("dependencies are satisfied");
      if (hasMissingGems && LOG.isDebugEnabled()) {
        LOG.debug("Gems are missing because bundler said so: [exitCode = " + output.getExitCode() + "; stdout = " + output.getStdout() + "; stderr = " + output.getStderr() + "]");
      }


      // The cache is updated later on the dispatch thread, so the static readers can briefly
      // return the previous value after this method returns.
      ApplicationManager.getApplication().invokeLater(() -> {
        setHasMissingGems(gemFile, hasMissingGems);
      });

      return hasMissingGems;
    }
    catch (ExecutionException e) {
      LOG.warn("Error running bundler in module " + module + ": " + e.getMessage());
    }
    return null;
  }

  private static void setHasMissingGems(@NotNull VirtualFile gemFile, boolean hasMissingGems) {
    gemFile.putUserData(GEMFILE_HAS_MISSING_GEMS, hasMissingGems);
  }

  private static void clearHasMissingGems(@NotNull VirtualFile gemFile) {
    gemFile.putUserData(GEMFILE_HAS_MISSING_GEMS, null);
  }

  /**
   * An unknown (null) cached value is reported as false.
   */
  public static boolean hasMissingGems(@NotNull VirtualFile virtualFile) {
    final Boolean result = GEMFILE_HAS_MISSING_GEMS.get(virtualFile);
    return result != null && result;
  }

  /**
   * Unlike the method above, this keeps null so callers can tell "never checked" from "no missing
   * gems".
   */
  public static @Nullable Boolean hasMissingGemsCached(@NotNull VirtualFile virtualFile) {
    return GEMFILE_HAS_MISSING_GEMS.get(virtualFile);
  }


  @Override
  public String getMissingGemMessage(Module module) {
    // The Bundler-specific message is used only when a Gemfile.lock exists.
    final BundlerGitLockReader reader = BundlerGitLockReader.getInstance(module);
    if (!reader.isLocked())
      return super.getMissingGemMessage(module);
    return RBundle.message("gems.not.activated.bundler");
  }

  /**
   * Prefers the Gemfile's directory and falls back to the module's first content root; returns
   * null if the module is disposed or neither exists.
   */
  private static @Nullable String getBundleCheckPath(@NotNull Module module, @NotNull VirtualFile gemFile) {
    if (module.isDisposed()) {
      return null;
    }

    final VirtualFile parent = gemFile.getParent();
    String path = parent != null ? VfsUtilCore.urlToPath(parent.getUrl()) : null;

    final VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
    if (path == null && contentRoots.length > 0) {
      path = contentRoots[0].getPath();
    }

    return path;
  }
}
