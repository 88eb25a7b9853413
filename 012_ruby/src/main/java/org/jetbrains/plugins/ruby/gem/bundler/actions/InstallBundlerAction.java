/*
 * Offers to install bundler into the current Ruby SDK when that SDK has no valid bundler gem.
 * `update` resolves the SDK from the module, or else from the project, and shows the action only
 * when an SDK is found and bundler is missing or invalid. `actionPerformed` needs a module,
 * resolves the SDK again and starts the install in a console with no follow-up callback.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class InstallBundlerAction extends DumbAwareAction {
  private static final Logger LOG = Logger.getInstance(InstallBundlerAction.class);

  public InstallBundlerAction() {
    getTemplatePresentation().setIcon(RubyIcons.Ruby.RubyScript);
  }

  @Override
  public void update(final @NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(isAvailable(e));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Availability searches the SDK's gems, so `update` runs on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    // Availability can rest on the project SDK alone, so the action may be visible yet stop here
    // when no module is in context.
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());
    if (module == null) {
      LOG.warn("Failed to execute install bundler action: module is null.");
      return;
    }

    Sdk sdk = getEffectiveRubySdk(e);
    if (sdk == null) {
      LOG.warn("Failed to execute install bundler action: SDK is null.");
      return;
    }

    BundlerUtil.installBundlerInConsole(module, sdk, null);
  }

  /**
   * Prefers the module's SDK and uses the project SDK only when there is no module, so a module
   * without an SDK yields null.
   */
  private static @Nullable Sdk getEffectiveRubySdk(@NotNull AnActionEvent event) {
    DataContext dataContext = event.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);
    if (module != null) {
      return RModuleUtil.getInstance().findRubySdkForModule(module);
    }

    Project project = dataContext.getData(CommonDataKeys.PROJECT);
    if (project != null) {
      return RubySdkUtil.findRubySdk(project);
    }

    return null;
  }

  private static boolean isAvailable(@NotNull final AnActionEvent e) {
    Sdk sdkToSearch = getEffectiveRubySdk(e);
    if (sdkToSearch == null) {
      return false;
    }

    // Only the first search result is checked; e.g. an empty result or an invalid first gem makes
    // the action available.
    GemInfo bundlerGem = ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(sdkToSearch, "bundler"));

    return bundlerGem == null || !bundlerGem.isValid();
  }
}
