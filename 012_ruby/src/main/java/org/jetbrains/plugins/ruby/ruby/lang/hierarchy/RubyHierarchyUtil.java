/*
 * Chooses how Ruby hierarchy tree nodes are ordered: alphabetically when the project's hierarchy
 * browser settings ask for it, otherwise by each node descriptor's index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy;

import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class RubyHierarchyUtil {
  private static final Comparator<NodeDescriptor<?>> NODE_DESCRIPTOR_COMPARATOR =
    Comparator.comparingInt(e -> e.getIndex());

  private RubyHierarchyUtil() {
  }

  public static @NotNull Comparator<NodeDescriptor<?>> getDefaultNodeDescriptorComparator(@NotNull Project project) {
    HierarchyBrowserManager.State state = HierarchyBrowserManager.getInstance(project).getState();

    // A null settings state counts as unsorted, so the tree falls back to index order.
    if (state != null && state.SORT_ALPHABETICALLY) {
      return AlphaComparator.getInstance();
    }
    return NODE_DESCRIPTOR_COMPARATOR;
  }
}
