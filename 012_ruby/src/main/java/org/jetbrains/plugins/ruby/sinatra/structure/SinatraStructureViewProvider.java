/*
 * Plugs a Sinatra-specific structure view into the Ruby file structure view. For a file that is
 * not a Sinatra app it returns null. Otherwise it returns a tree builder whose model is a
 * SinatraStructureViewModel for the file and editor.
 */
package org.jetbrains.plugins.ruby.sinatra.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;
import org.jetbrains.plugins.ruby.sinatra.SinatraUtil;

public class SinatraStructureViewProvider implements RubyFileStructureViewProvider {

  @Nullable
  @Override
  public StructureViewBuilder createStructureViewBuilder(@NotNull final RFile file) {
    // Returning null means this provider builds no view for the file.
    if (!SinatraUtil.isSinatraAppFile(file)) {
      return null;
    }

    // A fresh builder is made on each call, and each builder creates its own model for the editor
    // it is given.
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      @Override
      public StructureViewModel createStructureViewModel(@Nullable final Editor editor) {
        return new SinatraStructureViewModel(file, editor);
      }

      @Override
      public boolean isRootNodeShown() {
        // The root node, which is the file itself, is hidden, so the file's top-level calls show
        // as the first level.
        return false;
      }

    };
  }
}
