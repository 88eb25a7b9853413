/*
 * Supplies the structure view for Rails routes files. A Ruby file gets a custom builder only when
 * it belongs to a module and is either a config/routes.rb file found through the module's Rails
 * paths or lies under a config/routes directory. The builder's model roots the tree at a
 * RailsRoutesStructureViewElement for the file and hides that root node.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewModel;

public final class RailsRoutesStructureViewProvider implements RubyFileStructureViewProvider {
  @Override
  @Nullable
  public StructureViewBuilder createStructureViewBuilder(@NotNull RFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file);
    // Files outside any module, or with no backing virtual file, get no builder from this
    // provider.
    if (module == null) return null;

    VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
    if (vFile == null) return null;

    RailsPaths paths = RailsPaths.getInstance(module);

    // Several routes files may be found, so each one is compared with this file.
    boolean isRoutesFile = ContainerUtil.exists(paths.findFiles("config/routes.rb"), routesFile -> routesFile.equals(vFile));
    boolean isInRoutesDirectory = VfsUtilCore.isUnderFiles(vFile, paths.findFiles("config/routes"));

    if (!isRoutesFile && !isInRoutesDirectory) return null;

    return new TreeBasedStructureViewBuilder() {
      @Override
      @NotNull
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        return new RubyStructureViewModel(file, editor) {
          @Override
          @NotNull
          public StructureViewTreeElement getRoot() {
            return new RailsRoutesStructureViewElement(getPsiFile());
          }
        };
      }

      @Override
      public boolean isRootNodeShown() {
        // Hiding the file node puts the top-level routes at the top of the tree.
        return false;
      }
    };
  }
}
