/*
 * Builds the structure view for a Ruby file. Each time a model is requested, a new
 * RubyStructureViewModel is created for the file and the given editor, which may be null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class DefaultRubyStructureViewProvider implements RubyFileStructureViewProvider {

  @Override
  public StructureViewBuilder createStructureViewBuilder(@NotNull final RFile file) {
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      @Override
      public StructureViewModel createStructureViewModel(@Nullable final Editor editor) {
        return new RubyStructureViewModel(file, editor);
      }

      @Override
      public boolean isRootNodeShown() {
        // The file node is hidden, so the file's top-level entries appear as the roots of the
        // tree.
        return false;
      }
    };
  }
}
