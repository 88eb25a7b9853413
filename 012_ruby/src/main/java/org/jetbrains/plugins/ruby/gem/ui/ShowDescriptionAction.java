/*
 * A tree toolbar action that opens the selected gem's homepage in a browser, bound to Ctrl+D. Both
 * update and actionPerformed derive the URL from the tree's current selection through getGemURL.
 * The action is enabled only when that lookup yields a link. It uses the browser passed at
 * construction, and that browser's icon when one is given.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.ide.browsers.WebBrowser;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.treeStructure.SimpleTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;

class ShowDescriptionAction extends AnAction implements DumbAware {
  private final SimpleTree myTree;
  private final WebBrowser myFirstActiveBrowser;

  private ShowDescriptionAction(@NotNull final SimpleTree tree, @Nullable final WebBrowser firstActiveBrowser) {
    // Without a browser, a generic platform icon is shown instead.
    super(() -> RBundle.message("ruby.ide.sdk.configurable.show.gem.description.title"),
          firstActiveBrowser != null ? firstActiveBrowser.getIcon() : AllIcons.Actions.ShowImportStatements);
    myTree = tree;
    myFirstActiveBrowser = firstActiveBrowser;

    setShortcutSet(CustomShortcutSet.fromString("ctrl D"));
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final String gemURL = getGemURL();
    if (gemURL == null) return;
    // The browser may be null here; in that case the choice of browser is left to BrowserLauncher.
    BrowserLauncher.getInstance().browse(gemURL, myFirstActiveBrowser);
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(true);
    // Re-reads the selection on every update, so enablement follows the tree as the selection
    // changes.
    presentation.setEnabled(isEnabled());
  }

  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    // Requests that update be called on a background thread rather than the UI thread.
    return ActionUpdateThread.BGT;
  }

  private boolean isEnabled() {
    return getGemURL() != null;
  }

  private @Nullable String getGemURL() {
    final GemInfo gemInfo = RubySdkGemsConfigurableBase.getSelectedNodeGemInfo(myTree);
    final String homepage = gemInfo == null ? null : gemInfo.getAdditionalInfo().homepage();
    return homepage != null && StringUtil.startsWith(homepage, "http") ? homepage : null;
  }

  public static AnAction actionButton(@NotNull final SimpleTree tree, @Nullable final WebBrowser firstActiveBrowser) {
    return new ShowDescriptionAction(tree, firstActiveBrowser);
  }

}
