/*
 * Recognizes database migration files: any file under the module's db/migrate folders becomes a
 * RailsMigration, with no check of its contents.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public class RailsMigration extends RailsFileItem {

  protected RailsMigration(@NotNull VirtualFile migration, Module module) {
    super(migration, module);
  }

  @Nullable
  public static RailsMigration fromFile(@NotNull final PsiFile file) {
    final VirtualFile virtualFile = file.getVirtualFile();
    // A PSI file without a virtual file yields null.
    return virtualFile != null ? fromFile(virtualFile, ModuleUtilCore.findModuleForPsiElement(file)) : null;
  }

  @Nullable
  public static RailsMigration fromFile(@NotNull final VirtualFile virtualFile, final Module module) {
    // A null module yields null before any paths are looked up.
    return module != null && VfsUtilCore
      .isUnderFiles(virtualFile, RailsPaths.getInstance(module).findFiles("db/migrate"))
           ? new RailsMigration(virtualFile, module) : null;
  }
}
