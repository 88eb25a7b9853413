/*
 * A leaf node in the project view for one database field of a model. It shows the field name with
 * a column icon. When the field's first declaration resolves to a file, it also shows a location
 * string: an up arrow followed by that file's path relative to the project. Navigation uses the
 * first declaration, while the cacheable file is taken from the field itself.
 */
package org.jetbrains.plugins.ruby.rails.projectView.nodes;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.AbstractPsiBasedNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;

public final class RailsModelAttributeNode extends AbstractPsiBasedNode<MigrationField> {
  public RailsModelAttributeNode(@NotNull final Project project,
                                 @NotNull final MigrationField field,
                                 @NotNull final ViewSettings settings) {
    super(project, field, settings);
  }

  @Nullable
  @Override
  public VirtualFile getVirtualFile() {
    // The file is found through the first declaration's PSI, so it can differ from
    // getCacheableFile, which asks the field directly. It is null when the field has no
    // declarations.
    return PsiUtilCore.getVirtualFile(extractPsiFromValue());
  }

  @Nullable
  @Override
  protected VirtualFile getCacheableFile() {
    final MigrationField field = getValue();
    return field != null ? field.getVirtualFile() : null;
  }

  @Nullable
  @Override
  protected PsiElement extractPsiFromValue() {
    final MigrationField field = getValue();
    // Only the first declaration is used, and an empty declaration list yields null.
    return field != null ? ContainerUtil.getFirstItem(field.getDeclarations()) : null;
  }

  @NotNull
  @Override
  protected Collection<AbstractTreeNode<?>> getChildrenImpl() {
    // A field always has no children.
    return Collections.emptyList();
  }

  @Override
  protected void updateImpl(@NotNull final PresentationData data) {
    final MigrationField field = getValue();
    // A node whose value is gone keeps its presentation as it was.
    if (field == null) return;

    data.setIcon(AllIcons.Nodes.DataColumn);
    data.setPresentableText(field.getName());

    final VirtualFile file = getVirtualFile();
    // If the project, the file or the relative path is missing, the node shows only the field name
    // with no location string.
    String path = myProject != null && file != null
                  ? TargetPresentationUtil.getRelativePath(myProject, file)
                  : null;

    if (path != null) {
      data.setLocationString(UIUtil.upArrow("^") + path);
    }
  }
}
