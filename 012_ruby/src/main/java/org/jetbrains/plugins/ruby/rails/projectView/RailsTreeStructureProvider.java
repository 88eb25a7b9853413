/*
 * Adds model attributes to the project view for Ruby files whose primary declaration is a class
 * that ActiveRecordModel.fromClass recognises as a model. For such a file, it puts one attribute
 * node per database field ahead of the file's usual children. Every other parent returns its
 * children unchanged, and so does every parent during dumb mode or when the view hides members.
 * When nodes are added, the result is a new list, and the incoming collection is not modified.
 */
package org.jetbrains.plugins.ruby.rails.projectView;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.projectView.nodes.RailsModelAttributeNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.projectView.nodes.RubyFileNode;

public final class RailsTreeStructureProvider implements TreeStructureProvider, DumbAware {
  private final Project myProject;

  public RailsTreeStructureProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  @NotNull
  public Collection<AbstractTreeNode<?>> modify(@NotNull final AbstractTreeNode<?> parent,
                                                @NotNull final Collection<AbstractTreeNode<?>> children,
                                                @NotNull final ViewSettings settings) {
    // Passes everything through while indexes are unavailable (dumb mode) and when the view is set
    // not to show members, since attribute nodes are member-level detail.
    if (DumbService.isDumb(myProject) || !settings.isShowMembers()) return children;

    if (!(parent instanceof RubyFileNode)) return children;
    // Only the file's primary declaration is checked, so other classes in the same file never get
    // attribute nodes.
    final PsiElement element = ((RubyFileNode)parent).getFile().getPrimaryDeclaration();
    if (element instanceof RClass) {
      ActiveRecordModel model = ActiveRecordModel.fromClass((RClass)element);
      // A class that is not recognised as a model keeps its normal children.
      if (model == null) return children;
      return modifyModelChildren(model, children, settings);
    }
    return children;
  }

  @NotNull
  private Collection<AbstractTreeNode<?>> modifyModelChildren(@NotNull final ActiveRecordModel model,
                                                              @NotNull final Collection<AbstractTreeNode<?>> children,
                                                              @NotNull final ViewSettings settings) {
    List<AbstractTreeNode<?>> nodes = new ArrayList<>();
    // A null field list is treated as empty, so a model with no known fields gets only its
    // original children, copied into a new list.
    for (MigrationField field : ObjectUtils.coalesce(model.getDBFields(), Collections.<MigrationField>emptyList())) {
      nodes.add(new RailsModelAttributeNode(myProject, field, settings));
    }
    // Field nodes come first, followed by the original children in order. For example, fields id
    // and name with one class child give the list id, name, class node.
    nodes.addAll(children);
    return nodes;
  }
}
