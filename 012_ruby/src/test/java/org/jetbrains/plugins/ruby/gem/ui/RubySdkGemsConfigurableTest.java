/*
 * Builds the Ruby SDK and gems settings page as its registered provider makes it, for an opened
 * project that also has a second SDK from the same interpreter, and drives it through the Swing
 * components found inside it. The module's SDK is expected to be checked and selected with its
 * gems listed, and a gem selection sets which toolbar buttons are enabled. Checking the other SDK
 * and applying is expected to make that SDK the module's. Every page and tree call runs on the
 * event thread through onEdt, and the extra SDK is removed in finally.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.ui.CheckboxTreeBase;
import com.intellij.ui.treeStructure.SimpleTree;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The project's Ruby SDK and gems page: the SDKs with the module's checked, the selected SDK's gems, the gem actions, apply. */
class RubySdkGemsConfigurableTest {
  /**
   * This is both the message key of the page's display name and the "key" attribute used to find
   * the page's registration.
   */
  private static final String PAGE_KEY = "ruby.ide.sdk.configurable.name";

  @Test
  void pageListsTheSdkGemsAndAppliesTheCheckedSdk(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n"))) {
      // A second SDK from the same interpreter, so the page lists two SDKs and only one of them is
      // the module's.
      Sdk other = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RubyTestProject.RUBY),
                                                                 RubySystemVersionManagerHandler.getInstance().createAdditionalData());
      try {
        Configurable page = registeredPage(ruby);
        assertEquals(RBundle.message(PAGE_KEY), page.getDisplayName());
        // Component creation runs on the event thread, like every other page call here.
        JComponent component = onEdt(page::createComponent);
        // find returns the first match in depth-first order, or null. A missing tree therefore
        // shows up later as a NullPointerException.
        CheckboxTreeBase sdkTree = find(component, CheckboxTreeBase.class);
        SimpleTree gemsTree = find(component, SimpleTree.class);
        ActionToolbar toolbar = find(component, ActionToolbar.class);

        // the module's SDK is checked and selected, and its gems are listed
        RubySdkGemsConfigurableBase.SdkNode moduleSdk = sdkNode(sdkTree, ruby.sdk);
        RubySdkGemsConfigurableBase.SdkNode otherSdk = sdkNode(sdkTree, other);
        assertTrue(moduleSdk.isChecked());
        assertFalse(otherSdk.isChecked());
        // The selection is compared by identity with the node that sdkNode found.
        assertSame(moduleSdk, sdkTree.getSelectionPath().getLastPathComponent());
        List<String> gems = gemNames(gemsTree);
        assertTrue(gems.contains("minitest"), gems.toString());
        // Nothing has changed yet, so the page must report no modification.
        assertFalse(page.isModified());

        // with a gem selected its folder can be shown; gems are synchronized for remote SDKs only
        selectGem(gemsTree, "minitest");
        List<JButton> buttons = buttons(toolbar);
        // buttons keeps only the toolbar's direct JButton children in layout order, so the indices
        // below depend on the order of the actions.
        assertEquals(3, buttons.size());
        assertFalse(buttons.get(0).isEnabled());
        assertTrue(buttons.get(1).isEnabled());

        // checking the other SDK unchecks the module's; applying makes it the module's SDK
        onEdt(() -> {
          // One call changes the checked SDK, and it is expected to uncheck the module's node as
          // well.
          sdkTree.setNodeState(otherSdk, true);
          return null;
        });
        assertFalse(moduleSdk.isChecked());
        assertTrue(page.isModified());
        onEdt(() -> {
          page.apply();
          return null;
        });
        // apply is expected to store the very SDK object in the module.
        assertSame(other, ModuleRootManager.getInstance(ruby.module).getSdk());
        assertFalse(page.isModified());
        // Releases the component built by createComponent.
        page.disposeUIResources();
      }
      finally {
        // Runs even when an assertion failed. The removal is done inside a write action, so the
        // application's SDK table loses the extra entry.
        WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(other));
      }
    }
  }

  /** The project page registered under the page's name, made by its provider as the settings dialog makes it. */
  private static Configurable registeredPage(RubyTestProject ruby) {
    // Looks through every project settings page registration for the one whose key matches.
    for (ExtensionDescriptor descriptor : PluginDescriptors.extensions("com.intellij.projectConfigurable")) {
      if (!PAGE_KEY.equals(descriptor.attributes.get("key"))) continue;
      // Instantiating through the project's component manager gives the provider the project, as
      // the settings dialog would.
      ConfigurableProvider provider = (ConfigurableProvider)((ComponentManagerImpl)ruby.project)
        .instantiate(ComponentManagerImpl.loadClass(descriptor.getImplementationClassName()));
      assertTrue(provider.canCreateConfigurable());
      return provider.createConfigurable();
    }
    // fail always throws; its generic return type lets it stand as the method's return value.
    return fail("no project settings page " + PAGE_KEY);
  }

  /**
   * Looks only at the root's direct children and matches the SDK by identity. Fails the test if no
   * child matches.
   */
  private static RubySdkGemsConfigurableBase.SdkNode sdkNode(CheckboxTreeBase tree, Sdk sdk) {
    TreeNode root = (TreeNode)tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      if (root.getChildAt(i) instanceof RubySdkGemsConfigurableBase.SdkNode node && node.getSdk() == sdk) return node;
    }
    return fail("the SDK " + sdk.getName() + " is not listed");
  }

  private static List<String> gemNames(SimpleTree tree) {
    List<String> names = new ArrayList<>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      // Each top-level node's user object is expected to be a GemNode; any other kind throws
      // ClassCastException.
      names.add(((RubySdkGemsConfigurableBase.GemNode)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()).getGemName());
    }
    return names;
  }

  /**
   * Selects a gem by name. With no match the selection stays as it was; with several matches the
   * last one wins.
   */
  private static void selectGem(SimpleTree tree, String name) throws Exception {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
      if (((RubySdkGemsConfigurableBase.GemNode)node.getUserObject()).getGemName().equals(name)) {
        onEdt(() -> {
          tree.setSelectionPath(new TreePath(new Object[]{root, node}));
          return null;
        });
      }
    }
  }

  private static List<JButton> buttons(ActionToolbar toolbar) {
    List<JButton> buttons = new ArrayList<>();
    for (Component child : toolbar.getComponent().getComponents()) {
      if (child instanceof JButton button) buttons.add(button);
    }
    return buttons;
  }

  /**
   * Returns the component itself when it has the type; otherwise it searches the children
   * recursively.
   */
  private static <T> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  private interface Step<T> {
    /**
     * Unlike Runnable or Supplier, a step may throw a checked exception, so page calls such as
     * apply fit in a lambda.
     */
    T run() throws Exception;
  }

  /** Runs the step on the event thread, as the settings dialog runs its pages. */
  private static <T> T onEdt(Step<T> step) throws Exception {
    // One-element arrays carry the result and the failure out of the lambda, which cannot assign
    // local variables.
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    ApplicationManager.getApplication().invokeAndWait(() -> {
      try {
        result[0] = step.run();
      }
      catch (Exception e) {
        failure[0] = e;
      }
    });
    // The step's own exception is rethrown on the calling thread, so the test fails with it
    // instead of losing it on the event thread.
    if (failure[0] != null) throw failure[0];
    @SuppressWarnings("unchecked") T value = (T)result[0];
    return value;
  }
}
