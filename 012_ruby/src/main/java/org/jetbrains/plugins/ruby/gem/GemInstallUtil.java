/*
 * Narrows the requested gem dependencies to those that still need installing, installs them one by
 * one under a progress task, and then refreshes the SDK's gem data. installGemsInBackground builds
 * the work as one runnable, which is shared by a backgroundable or a modal task or run directly in
 * unit-test mode. installGemsImpl performs the per-gem installs and writes failures into the
 * caller's error map, which showErrors then presents on the UI thread. findBundledGemsToInstall
 * and findBundledDebugGem find gem files under rb/gems by name pattern.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;

/**
 * Shortcuts for common operations with gems installation
 *
 */
public final class GemInstallUtil {
  private static final Logger LOG = Logger.getInstance(GemInstallUtil.class);

  private GemInstallUtil() {
    // Utility class
  }

  public static void installGemsInBackground(final @NotNull Sdk sdk,
                                             final @Nullable Module module,
                                             final @NotNull Collection<GemDependency> gemsToInstall,
                                             final @NotNull GemInstallCommandOptions commandOptions,
                                             final @NotNull GemInstallProcessOptions processOptions) {
    // With updating requested, nothing is skipped; otherwise every gem known for the SDK and
    // module can satisfy a requirement.
    final Collection<GemInfo> gemsToSkip;
    if (processOptions.shouldUpdateInstalledGems()) {
      gemsToSkip = Collections.emptyList();
    }
    else {
      gemsToSkip = GemManager.getInstance().getAllGems(sdk, module);
    }

    // The LinkedHashSet keeps the request order and drops duplicate requirements. Path-based
    // dependencies are never installed here, and a requirement is dropped when any known gem
    // satisfies it.
    final Set<GemDependency> dependencies = new LinkedHashSet<>();
    for (final GemDependency gemRequirement : gemsToInstall) {
      if (!gemRequirement.isFromPath() && !ContainerUtil.exists(gemsToSkip, gemRequirement::isSatisfied)) {
        dependencies.add(gemRequirement);
      }
    }

    // Returning here means no task starts, no errors are shown and the callback never runs.
    if (dependencies.isEmpty()) {
      return;
    }

    final Project project = RModuleUtil.getInstance().getProject(module);
    final Map<GemDependency, String> errorHolder = processOptions.getErrorHolder();
    final boolean showErrors = processOptions.shouldShowErrors();
    final Runnable installRunnable = () -> {
      if (dependencies.isEmpty()) {
        // everything was installed and dependencies are up to date. Nothing to install. Go back.
        showErrors(showErrors, project, errorHolder);
        return;
      }
      // Errors are shown and the callback is queued only after the installs return. invokeLater
      // moves the callback onto the UI thread, outside the task.
      installGemsImpl(module, sdk, dependencies, commandOptions, errorHolder, processOptions.shouldPerformAsynchronousGemsSync());
      showErrors(showErrors, project, errorHolder);
      final Runnable callback = processOptions.getCallback();
      if (callback != null) {
        ApplicationManager.getApplication().invokeLater(callback);
      }
    };

    final String title = RBundle.message("gems.gem.installing");
    Task task;
    // Both task kinds wrap the same runnable, and the modal task is created as cancellable.
    if (processOptions.isBackgroundable()) {
      task = new Task.Backgroundable(project, title) {
        @Override
        public void run(final @NotNull ProgressIndicator indicator) {
          installRunnable.run();
        }
      };
    }
    else {
      task = new Task.Modal(project, title, true) {
        @Override
        public void run(final @NotNull ProgressIndicator indicator) {
          installRunnable.run();
        }
      };
    }

    // In unit-test mode no task is used; the runnable runs at once on the calling thread under an
    // EmptyProgressIndicator.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      ProgressManager.getInstance().executeProcessUnderProgress(installRunnable, new EmptyProgressIndicator());
    } else {
      ProgressManager.getInstance().run(task);
    }
  }

  /**
   * Shows the dialog through invokeLater on the UI thread, with whatever the shared map holds at
   * that time.
   */
  private static void showErrors(final boolean showErrors, final Project project, final Map<GemDependency, String> errorHolder) {
    if (showErrors) {
      ApplicationManager.getApplication().invokeLater(() -> GemUiUtil.showInstallErrors(project, errorHolder));
    }
  }

  /**
   * Returns one dependency per pattern, in pattern order, each built with GemDependency.any on the
   * matched path. If the rb/gems path is unknown, or any pattern matches no file, it throws an
   * ExecutionException with the given message; for example, two patterns where the second finds
   * nothing throw instead of returning one dependency.
   */
  public static List<GemDependency> findBundledGemsToInstall(final @NlsContexts.DialogMessage String message,
                                                             final Pattern... patterns) throws ExecutionException {
    final String gemsPath = RubyUtil.getScriptFullPath("rb/gems");
    if (gemsPath == null) {
      LOG.warn("No gems path found at rb/gems");
      throw new ExecutionException(RBundle.message("gems.gem.installing.failed.with.reason", message));
    }
    final File gemsDir = new File(gemsPath);
    final List<String> paths = ContainerUtil.map(patterns, pattern -> findBundledDebugGem(gemsDir, pattern));
    final ArrayList<GemDependency> result = new ArrayList<>();
    for (final String path : paths) {
      if (path == null) {
        LOG.warn("Failed to install gems by " + List.of(patterns));
        throw new ExecutionException(RBundle.message("gems.gem.installing.failed.with.reason", message));
      }
      result.add(GemDependency.any(path));
    }
    return result;
  }

  /**
   * Returns the first entry whose whole name matches, in listFiles order, which is not sorted.
   * Returns null when the directory cannot be listed or nothing matches.
   */
  public static @Nullable String findBundledDebugGem(File gemsDir, Pattern pattern) {
    final File[] files = gemsDir.listFiles();
    if (files == null) {
      return null;
    }
    for (final File file : files) {
      final Matcher matcher = pattern.matcher(file.getName());
      if (matcher.matches()) {
        return file.getPath();
      }
    }
    return null;
  }

  private static void installGemsImpl(final @Nullable Module module,
                                      final @NotNull Sdk sdk,
                                      final @NotNull Collection<GemDependency> gemsToInstall,
                                      final @NotNull GemInstallCommandOptions options,
                                      final @NotNull Map<GemDependency, String> errorHolder,
                                      final boolean asynchronousGemsSync) {
    // Taken from the calling thread; both callers in installGemsInBackground run this under a
    // progress indicator.
    final ProgressIndicator progressIndicator = ProgressManager.getInstance().getProgressIndicator();
    boolean cancelled = false;
    LOG.debug("We need to install: ", gemsToInstall, " to the ", sdk);
    for (final GemDependency dep : gemsToInstall) {

      LOG.debug("Installing: ", dep);
      // After cancellation, each remaining dependency is recorded with the error "Cancelled" and
      // is not installed.
      if (cancelled) {
        LOG.debug("Cancelled");
        errorHolder.put(dep, "Cancelled");
        continue;
      }

      // A gem that can already be found is not installed again.
      final GemInfo gem = RubyGemSearchUtil.findGem(module, sdk, dep);
      if (gem == null) {
        final Pair<Boolean,String> pair = GemRunner.install(module, sdk, dep, options);
        if (!pair.first) {
          LOG.warn("Error installing gem: " + dep.getDescription() + "; " + pair.second);
          errorHolder.put(dep, pair.second);
          // A failure whose message is exactly "Cancelled" stops the remaining installs, just as
          // user cancellation does.
          cancelled = "Cancelled".equals(pair.second);
        }
        else {
          LOG.info("Installed gem: " + dep.getDescription());
        }
      }
      else {
        LOG.debug("Gem already found: ", gem);
      }

      // Cancellation is checked after each gem, so the current gem finishes before the rest are
      // skipped.
      cancelled |= progressIndicator.isCanceled();
    }

    // These refreshes run even when every install failed or was cancelled.
    RubyRemoteInterpreterManager.getInstance().updateGemsCopy(sdk, module, asynchronousGemsSync);
    // Root refreshes run asynchronously only outside unit-test mode, while updateGemsCopy above
    // receives the flag unchanged.
    boolean async = asynchronousGemsSync && !ApplicationManager.getApplication().isUnitTestMode();
    RubySdkGemLibraryManager.getInstance().refreshRoots(sdk, async);
    RubySdkGemLibraryManager.getInstance().refresh(async);
  }
}
