package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.ui.Splitter;
import com.intellij.ui.CheckboxTreeBase;
import com.intellij.ui.CheckboxTreeCellRendererBase;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.util.containers.MultiMap;

import java.awt.BorderLayout;
import java.util.Objects;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.util.GemComparator;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

/**
 * A settings page showing the Ruby SDKs as a tree of check boxes and the selected SDK's gems beside it; the SDK the
 * page owner uses is the checked one, and the gemsets chosen per SDK home path are edited in {@link #mySdkGemsetsMap}
 * until applied.
 */
public abstract class RubySdkGemsConfigurableBase implements Configurable {
  /**
   * Replaced as a whole by init. Keys are SDK home paths; values are the gemsets chosen for that
   * SDK.
   */
  protected MultiMap<String, String> mySdkGemsetsMap = new MultiMap<>();
  /**
   * Set in disposeUIResources.
   */
  protected boolean myIsDisposed;
  private @Nullable Sdk myCheckedSdk;
  /**
   * Dropped in disposeUIResources.
   */
  private @Nullable JTree myTree;

  protected void init() {
    mySdkGemsetsMap = getSettingsMap();
    // Must run before createComponent, which checks the node of this SDK. Subclasses may pick
    // another SDK through getPreferableRVMSdk.
    myCheckedSdk = getPreferableRVMSdk(getSdk());
  }

  protected abstract @NotNull Project getProject();

  protected abstract MultiMap<String, String> getSettingsMap();

  abstract void saveSettingsMap(@NotNull MultiMap<String, String> map);

  protected abstract @Nullable Sdk getSdk();

  protected abstract @NotNull String getErrorMessage();

  /**
   * The default keeps the selected SDK.
   */
  protected @Nullable Sdk getPreferableRVMSdk(@Nullable Sdk selectedSdk) {
    return selectedSdk;
  }

  protected @Nullable Sdk getCheckedSdk() {
    return myCheckedSdk;
  }

  @Override
  public String getDisplayName() {
    return RBundle.message("ruby.ide.sdk.configurable.name");
  }

  /**
   * The page: the Ruby SDKs on the left, each with a check box (the checked one is the SDK the owner gets on apply),
   * the gems of the selected SDK on the right, and above them the toolbar of the gem actions (synchronize a remote
   * SDK's gems, show a gem's folder, open its homepage).
   */
  @Override
  public JComponent createComponent() {
    final SimpleTree gemsTree = new SimpleTree();
    // Empty until an SDK is selected.
    gemsTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
    // The root is hidden, so the gems show as top-level rows.
    gemsTree.setRootVisible(false);
    GemsTreeSpeedSearch.installOn(gemsTree);

    final CheckedTreeNode sdksRoot = new CheckedTreeNode();
    for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
      if (!(sdk.getSdkType() instanceof RubySdkType)) continue;
      final SdkNode sdkNode = new SdkNode(sdk);
      // No node is checked while myCheckedSdk is null.
      sdkNode.setChecked(sdk.equals(myCheckedSdk));
      sdksRoot.add(sdkNode);
    }
    final CheckboxTreeBase sdkTree = new CheckboxTreeBase(new CheckboxTreeCellRendererBase(), sdksRoot) {
      @Override
      protected void onNodeStateChanged(CheckedTreeNode node) {
        // Only SDK nodes count; a change on the root is ignored.
        if (!(node instanceof SdkNode sdkNode)) return;
        // one SDK is the owner's: checking one unchecks the others
        if (sdkNode.isChecked()) {
          // Set before unchecking the others. Each one unchecked calls back here with an SDK that
          // is not myCheckedSdk, so this value stays.
          myCheckedSdk = sdkNode.getSdk();
          for (int i = 0; i < sdksRoot.getChildCount(); i++) {
            if (sdksRoot.getChildAt(i) instanceof SdkNode other && other != sdkNode) setNodeState(other, false);
          }
        }
        else if (sdkNode.getSdk().equals(myCheckedSdk)) {
          // Unchecking the checked SDK leaves none, and apply then fails with the error message.
          myCheckedSdk = null;
        }
      }
    };
    myTree = sdkTree;

    // Reloading acts on the SDK tree; showing the folder and the description act on the selected
    // gem.
    final DefaultActionGroup actions = new DefaultActionGroup(ReloadGemsAction.actionButton(sdkTree),
                                                              ShowGemPathAction.actionButton(gemsTree),
                                                              ShowDescriptionAction.actionButton(gemsTree, null));
    final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("RubySdkGems", actions, true);
    // The actions take their context from the gems tree.
    toolbar.setTargetComponent(gemsTree);

    sdkTree.addTreeSelectionListener(e -> {
      // A cleared selection has no lead path, and the gems tree is then emptied.
      final Object last = e.getNewLeadSelectionPath() == null ? null : e.getNewLeadSelectionPath().getLastPathComponent();
      showGems(gemsTree, last instanceof SdkNode sdkNode ? sdkNode.getSdk() : null);
      // The actions depend on what is selected, so they are updated after each change.
      toolbar.updateActionsAsync();
    });
    gemsTree.addTreeSelectionListener(e -> toolbar.updateActionsAsync());
    // The selection listener is added first, so selecting the checked SDK here fills the gems tree
    // when the page opens.
    for (int i = 0; i < sdksRoot.getChildCount(); i++) {
      if (sdksRoot.getChildAt(i) instanceof SdkNode sdkNode && sdkNode.isChecked()) {
        sdkTree.setSelectionPath(new TreePath(new Object[]{sdksRoot, sdkNode}));
      }
    }
    toolbar.updateActionsAsync();

    // The SDK tree gets 30% of the width.
    final Splitter splitter = new Splitter(false, 0.3f);
    splitter.setFirstComponent(new JScrollPane(sdkTree));
    splitter.setSecondComponent(new JScrollPane(gemsTree));
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar.getComponent(), BorderLayout.NORTH);
    panel.add(splitter, BorderLayout.CENTER);
    // the actions' shortcuts work in either tree
    for (AnAction action : toolbar.getActions()) {
      // Registered on both trees so each action's shortcut works whichever tree has focus.
      action.registerCustomShortcutSet(action.getShortcutSet(), sdkTree);
      action.registerCustomShortcutSet(action.getShortcutSet(), gemsTree);
    }
    return panel;
  }

  /** Fills the gems tree with the SDK's gems, by name and version; empties it when there is no SDK. */
  private static void showGems(@NotNull SimpleTree gemsTree, @Nullable Sdk sdk) {
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    if (sdk != null) {
      // Sorted with GemComparator before being added.
      GemManager.getInstance().getAllGems(sdk).stream().sorted(new GemComparator())
        .forEach(gem -> root.add(new DefaultMutableTreeNode(new GemNode(gem))));
    }
    gemsTree.setModel(new DefaultTreeModel(root));
  }

  @Override
  public boolean isModified() {
    // Only the checked SDK counts; edits to the gemsets map do not make the page modified.
    return !Objects.equals(myCheckedSdk, getSdk());
  }

  @Override
  public void apply() throws ConfigurationException {
    doApply();
  }

  protected void doApply() throws ConfigurationException {
    // Without a checked SDK nothing is saved, the gemsets map included.
    if (myCheckedSdk == null) throw new ConfigurationException(getErrorMessage());
    saveSettingsMap(mySdkGemsetsMap);
  }

  @Override
  public void disposeUIResources() {
    myIsDisposed = true;
    myTree = null;
  }

  public static SdkType @NotNull [] getAllRubySdkTypes() {
    return new SdkType[]{RubySdkType.getInstance(), JRubySdkType.getInstance()};
  }

  /**
   * The gem of the tree's selected node, or null when no gem is selected.
   */
  public static @Nullable GemInfo getSelectedNodeGemInfo(@NotNull JTree tree) {
    TreePath path = tree.getSelectionPath();
    // SDK nodes are DefaultMutableTreeNodes too, but their user object is an Sdk, so they give
    // null.
    return path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode node &&
           node.getUserObject() instanceof GemNode gemNode ? gemNode.getGemInfo() : null;
  }

  public static final class SdkNode extends CheckedTreeNode {
    public SdkNode(@NotNull Sdk sdk) {
      super(sdk);
    }

    public @NotNull Sdk getSdk() {
      // The user object is the SDK passed to the constructor.
      return (Sdk)getUserObject();
    }

    @Override
    public String toString() {
      // The node's text in the SDK tree.
      return getSdk().getName();
    }
  }

  /** The user object of a gem's tree node. */
  public static final class GemNode {
    private final GemInfo myGem;

    public GemNode(@NotNull GemInfo gem) {
      myGem = gem;
    }

    public @NotNull GemInfo getGemInfo() {
      return myGem;
    }

    public @NotNull String getGemName() {
      return getGemInfo().getName();
    }

    @Override
    public String toString() {
      // DefaultMutableTreeNode.toString returns this, so a gem's node reads "name version".
      return getGemName() + " " + getGemInfo().getVersion();
    }
  }
}
