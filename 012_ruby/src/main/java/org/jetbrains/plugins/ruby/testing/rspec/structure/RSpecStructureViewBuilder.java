/*
 * Builds the RSpec structure view for one file. It creates the RSpec-specific model, then lets the
 * base class build the view. It passes that view back to the model so the model can reach the
 * view's tree actions.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.newStructureView.TreeActionsOwner;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public class RSpecStructureViewBuilder extends TreeBasedStructureViewBuilder {
  /**
   * The file each model created by this builder is built over.
   */
  private final RFile myFile;

  public RSpecStructureViewBuilder(@NotNull final RFile psiFile) {
    myFile = psiFile;
  }

  @Override
  public @NotNull StructureViewModel createStructureViewModel(@Nullable Editor editor) {
    return new RSpecStructureViewModel(myFile, editor);
  }

  @Override
  public @NotNull StructureView createStructureView(FileEditor fileEditor, @NotNull Project project) {
    // The base class must build the view first; only then does it exist to hand back to the model.
    StructureView structureView = super.createStructureView(fileEditor, project);

    // The link is made only when the view owns tree actions and its model is the RSpec model;
    // otherwise the view is returned unchanged.
    if (structureView instanceof TreeActionsOwner) {
      StructureViewModel structureViewModel = structureView.getTreeModel();
      if (structureViewModel instanceof RSpecStructureViewModel) {
        RSpecStructureViewModel rSpecStructureViewModel = (RSpecStructureViewModel)structureViewModel;
        rSpecStructureViewModel.setTreeActionsOwner((TreeActionsOwner)structureView);
      }
    }
    return structureView;
  }

  @Override
  public boolean isRootNodeShown() {
    // The file itself is not shown as a node, so the top-level groups appear as the first level.
    return false;
  }
}
