/*
 * Ctrl+R action on the SDK tree that refreshes gems for the selected SDK node. update enables it
 * only when that node's SDK carries remote additional data. actionPerformed asks the remote
 * interpreter manager to update helpers and then the gem copy. Both paths read the current tree
 * selection through getSelectedSdk.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.ui.CheckboxTreeBase;

import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;

class ReloadGemsAction extends AnAction implements DumbAware {

  private final @NotNull CheckboxTreeBase mySdkTree;

  private ReloadGemsAction(@NotNull CheckboxTreeBase sdkTree) {
    super(
      () -> RBundle.message("ruby.ide.sdk.configurable.synchronize.gems.title"),
      AllIcons.Actions.Download
    );
    mySdkTree = sdkTree;
    setShortcutSet(CustomShortcutSet.fromString("ctrl R"));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Sdk sdk = getSelectedSdk();
    // With no SDK node selected, the action does nothing.
    if (sdk == null) return;

    RubyRemoteInterpreterManager manager = RubyRemoteInterpreterManager.getInstance();
    // Helpers are updated before the gem copy, in this order on every run.
    manager.updateHelpers(sdk);
    // Unlike isEnabled, this path does not check for remote additional data. It relies on update
    // having disabled the action for other SDKs.
    manager.updateGemsCopy(sdk, null, true);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // The enabled state is recomputed on every update from whatever is selected at that moment.
    e.getPresentation().setEnabled(isEnabled());
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Runs update on a background thread, so the tree selection is read off the UI thread.
    return ActionUpdateThread.BGT;
  }

  public boolean isEnabled() {
    Sdk selectedSdk = getSelectedSdk();
    return selectedSdk != null &&
           selectedSdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData;
  }

  private @Nullable Sdk getSelectedSdk() {
    final TreePath selectionPath = mySdkTree.getSelectionPath();
    if (selectionPath == null) return null;

    final Object lastPathComponent = selectionPath.getLastPathComponent();
    // The path's last component must itself be an SdkNode. The user object is not unwrapped,
    // unlike in the speed search.
    if (!(lastPathComponent instanceof RubySdkGemsConfigurableBase.SdkNode)) return null;

    return ((RubySdkGemsConfigurableBase.SdkNode)lastPathComponent).getSdk();
  }

  /**
   * Factory method; the constructor is private, so this is the only way to create the action.
   */
  static @NotNull AnAction actionButton(@NotNull CheckboxTreeBase sdkTree) {
    return new ReloadGemsAction(sdkTree);
  }
}
