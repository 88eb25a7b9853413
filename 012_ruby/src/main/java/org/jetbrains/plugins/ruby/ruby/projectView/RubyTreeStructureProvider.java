/*
 * Rewrites project-view children so that any file node whose PSI value is an RFile is swapped for
 * a RubyFileNode built with the provider's project and the current view settings. Every other
 * child is passed through unchanged. The original order is kept, so the rewrite can never reorder
 * or drop entries.
 */
package org.jetbrains.plugins.ruby.ruby.projectView;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.projectView.nodes.RubyFileNode;

public final class RubyTreeStructureProvider implements TreeStructureProvider {

    final private Project myProject;

    public RubyTreeStructureProvider(@NotNull Project project) {
        myProject = project;
    }

  public @NotNull Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent, @NotNull Collection<AbstractTreeNode<?>> children, @NotNull ViewSettings settings) {
        List<AbstractTreeNode<?>> result = new ArrayList<>();

        for (AbstractTreeNode<?> child : children) {
            // Lets a long listing be cancelled between children instead of blocking the tree
            // update.
            ProgressManager.checkCanceled();

            if (child instanceof PsiFileNode fileNode) {

                Object value = fileNode.getValue();

                // Only file nodes backed by a Ruby PSI file are replaced. Other PsiFileNode values
                // fall through to the unchanged branch.
                if (value instanceof RFile rFile) {

                    // The replacement node reuses the same RFile and settings, so only the node
                    // class changes for that entry.
                    result.add(new RubyFileNode(myProject, rFile, settings));
                } else {
                    result.add(child);
                }
            } else {
                result.add(child);
            }
        }
        return result;
    }
}
