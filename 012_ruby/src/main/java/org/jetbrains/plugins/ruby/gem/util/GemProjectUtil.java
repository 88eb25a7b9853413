/*
 * Runs the interactive install of the bundler gem for a module's SDK. It first queries the
 * available bundler versions under a cancellable modal progress dialog. Then it lets the user pick
 * a version and install options in a dialog, and starts a background install of that version.
 * Install errors are collected in a map that is shared with the install process options and then
 * passed to the error display.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.gem.actions.QuickInstallGemDialog;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class GemProjectUtil {
  public static final String LIB = "lib";

  private GemProjectUtil() {
  }

  public static void installBundler(@Nullable com.intellij.openapi.module.Module module, @NotNull final Sdk sdk) {
    Project project = RModuleUtil.getInstance().getProject(module);

    final Map<GemDependency, String> errors = new HashMap<>();
    // A reversed GemComparator puts the newest version first, so the first item becomes the
    // dialog's default.
    final Set<GemInfo> bundlerGems = new TreeSet<>(Collections.reverseOrder(new GemComparator()));
    final Runnable queryGemVersions = () -> {
      final List<GemInfo> queriedGemInfos = GemRunner.query(module, sdk, null, () -> {
        // The progress indicator is read on each check, so the query can stop when the user
        // cancels the progress dialog.
        final ProgressIndicator indicator = ProgressManager.getInstance().getProgressIndicator();
        return indicator != null && indicator.isCanceled();
      }, "bundler");

      bundlerGems.addAll(queriedGemInfos);
    };

    final boolean isSuccessful = ProgressManager.getInstance()
      .runProcessWithProgressSynchronously(
        queryGemVersions,
        RBundle.message("gem.download.bundler.gem"),
        true, project
      );

    // A cancelled or failed query ends the method with no message.
    if (!isSuccessful) {
      return;
    }

    // The query succeeded but found no versions, which is reported as an install failure.
    if (bundlerGems.isEmpty()) {
      Messages.showErrorDialog(project,
                               RBundle.message("gem.download.bundler.error"),
                               RBundle.message("gems.gem.installing.failed"));
      return;
    }

    List<String> versions = ContainerUtil.map(bundlerGems, GemInfo::getVersion);
    GemInfo bundler = ContainerUtil.getFirstItem(bundlerGems);

    QuickInstallGemDialog dialog = new QuickInstallGemDialog(project, bundler, versions);
    if (dialog.showAndGet()) {
      GemDependency dependency = GemDependency.create("bundler", dialog.getVersion());
      // If no dependency can be built from the chosen version, nothing is installed, but
      // showInstallErrors still runs.
      if (dependency != null) {
        // The dialog's checkboxes are inverted into the command's ignore-dependencies and
        // no-document flags.
        GemInstallCommandOptions options = new GemInstallCommandOptions()
          .withIgnoreDependencies(!dialog.installDependencies())
          .withNoDocument(!dialog.generateDocs());

        final GemInstallProcessOptions processOptions = new GemInstallProcessOptions(errors).withUpdatingInstalledGems();
        GemInstallUtil.installGemsInBackground(sdk, module, Collections.singleton(dependency), options, processOptions);
      }

      GemUiUtil.showInstallErrors(project, errors);
    }
  }
}
