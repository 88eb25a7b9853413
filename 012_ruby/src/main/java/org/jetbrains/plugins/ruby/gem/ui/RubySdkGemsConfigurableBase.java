package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.util.containers.MultiMap;

import java.util.Objects;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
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
 * A settings page showing the Ruby SDKs as a tree, each with its gems; the SDK the page owner uses is the checked one,
 * and the gemsets chosen per SDK home path are edited in {@link #mySdkGemsetsMap} until applied.
 */
public abstract class RubySdkGemsConfigurableBase implements Configurable {
  protected MultiMap<String, String> mySdkGemsetsMap = new MultiMap<>();
  protected boolean myIsDisposed;
  private @Nullable Sdk myCheckedSdk;
  private @Nullable JTree myTree;

  protected void init() {
    mySdkGemsetsMap = getSettingsMap();
    myCheckedSdk = getPreferableRVMSdk(getSdk());
  }

  protected abstract @NotNull Project getProject();

  protected abstract MultiMap<String, String> getSettingsMap();

  abstract void saveSettingsMap(@NotNull MultiMap<String, String> map);

  protected abstract @Nullable Sdk getSdk();

  protected abstract @NotNull String getErrorMessage();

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

  @Override
  public JComponent createComponent() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
      if (!(sdk.getSdkType() instanceof RubySdkType)) continue;
      SdkNode sdkNode = new SdkNode(sdk);
      GemManager.getInstance().getAllGems(sdk).stream().sorted(new GemComparator()).forEach(gem -> sdkNode.add(new DefaultMutableTreeNode(new GemNode(gem))));
      root.add(sdkNode);
    }
    myTree = new JTree(root);
    myTree.setRootVisible(false);
    myTree.addTreeSelectionListener(e -> {
      Object last = e.getPath().getLastPathComponent();
      if (last instanceof SdkNode sdkNode) myCheckedSdk = sdkNode.getSdk();
    });
    return new JScrollPane(myTree);
  }

  @Override
  public boolean isModified() {
    return !Objects.equals(myCheckedSdk, getSdk());
  }

  @Override
  public void apply() throws ConfigurationException {
    doApply();
  }

  protected void doApply() throws ConfigurationException {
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
    return path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode node &&
           node.getUserObject() instanceof GemNode gemNode ? gemNode.getGemInfo() : null;
  }

  public static final class SdkNode extends DefaultMutableTreeNode {
    public SdkNode(@NotNull Sdk sdk) {
      super(sdk);
    }

    public @NotNull Sdk getSdk() {
      return (Sdk)getUserObject();
    }

    @Override
    public String toString() {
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
      return getGemName() + " " + getGemInfo().getVersion();
    }
  }
}
