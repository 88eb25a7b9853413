/*
 * Base for Rails items backed by a single file, with a lookup for the matching test class. The
 * lookup mirrors the item's folder from a source root into a tests root. Subclasses supply the
 * file and its PSI.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;

public abstract class RailsFileBasedItem extends RailsItem {

  protected RailsFileBasedItem(@NotNull Module module) {
    super(module);
  }

  public abstract VirtualFile getFile();
  public abstract PsiFile getPsiFile();

  @Nullable
  protected RClass getTestClass(@Nullable VirtualFile testsRoot, @NotNull List<VirtualFile> roots, @NotNull String testName, @NotNull String className) {
    Project project = myModule.getProject();
    if (testsRoot != null) {
      VirtualFile parent = getFile().getParent();
      for (VirtualFile root : roots) {
        // The item's folder must lie under one of the roots, and roots that do not contain it are
        // skipped. A parent equal to the root gives an empty path, which maps to the tests root
        // itself.
        String relativePath = VfsUtilCore.getRelativePath(parent, root, '/');
        if (relativePath == null) {
          continue;
        }

        VirtualFile dir = relativePath.isEmpty() ? testsRoot : testsRoot.findFileByRelativePath(relativePath);
        if (dir != null) {
          // For example, an item in app/helpers/admin with testName users_helper and root
          // app/helpers is looked up as admin/users_helper_test.rb below the tests root.
          String fileName = testName + "_test.rb";
          VirtualFile testFile = dir.findChild(fileName);
          if (testFile != null) {
            final RFile file = (RFile)PsiManager.getInstance(project).findFile(testFile);
            if (file != null) {
              // A file-level class named className plus Test is preferred. Failing that, the class
              // is sought only inside a sole top-level module. The search ends here even when
              // nothing is found, without trying further roots.
              RClass clazz = RContainerUtil.getClassByName(file, className + "Test");
              if (clazz != null) {
                return clazz;
              }

              List<RModule> modules = RContainerUtil.getTopLevelModules(file);
              return modules.size() == 1 ? RContainerUtil.getClassByName(modules.get(0), className + "Test") : null;
            }
          }
        }
      }
    }
    return null;
  }
}
