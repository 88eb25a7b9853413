/*
 * Links Rails view files and their RSpec view specs in both directions. A spec path is built by
 * appending _spec.rb to the view file name, placed in the same relative folder under the spec
 * views root. getView reverses this by trimming the suffix and searching the app/views roots.
 * fromFile accepts any file lying under the spec views root.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecViewTest extends RailsFileItem {
  protected RailsRSpecViewTest(@NotNull VirtualFile viewFile, Module module) {
    super(viewFile, module);
  }

  @Nullable
  public RailsView getView() {
    final RailsApp app = getApp();
    final VirtualFile specViewsRoot = app.getSpecTestsViewsRoot();
    final List<VirtualFile> viewsRoots = app.getPaths().findFiles("app/views");
    // Both the spec views root and at least one views root must exist, otherwise there is nothing
    // to mirror between.
    if (specViewsRoot != null && !viewsRoots.isEmpty()) {
      VirtualFile file = getFile();
      // For example, spec file users/index.html.erb_spec.rb is trimmed to index.html.erb and
      // looked up as users/index.html.erb in the first views root that has it.
      final VirtualFile viewFile = RailsRSpecUtil.getMirroredFile(List.of(specViewsRoot), viewsRoots, file, StringUtil.trimEnd(file.getName(), RailsRSpecUtil.SPEC_FILE_SUFFIX));
      if (viewFile == null) return null;
      return RailsView.fromFile(viewFile, app.getModule());
    }
    return null;
  }

  @Nullable
  public static RailsRSpecViewTest fromFile(final @NotNull PsiFile file) {
    final RailsApp app = RailsApp.fromPsiElement(file);
    if (app == null) {
      return null;
    }
    final VirtualFile specViewsRoot = app.getSpecTestsViewsRoot();
    final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
    // With strict set to false, the spec views root itself also counts as lying under the root.
    if (specViewsRoot != null && virtualFile != null && VfsUtilCore.isAncestor(specViewsRoot, virtualFile, false)) {
      return new RailsRSpecViewTest(virtualFile, app.getModule());
    }
    return null;
  }

  @Nullable
  public static RailsRSpecViewTest fromView(final @NotNull RailsView view) {
    final RailsApp app = view.getApp();

    final List<VirtualFile> viewsRoots = app.getPaths().findFiles("app/views");

    final VirtualFile specViewsRoot = app.getSpecTestsViewsRoot();
    if (!viewsRoots.isEmpty() && specViewsRoot != null) {
      final VirtualFile file = view.getFile();
      // The full view file name, extension included, gets the suffix, so index.html.erb maps to
      // index.html.erb_spec.rb.
      final VirtualFile testFile = RailsRSpecUtil.getMirroredFile(viewsRoots, List.of(specViewsRoot), file, file.getName() + RailsRSpecUtil.SPEC_FILE_SUFFIX);
      if (testFile == null) return null;
      return new RailsRSpecViewTest(testFile, view.getModule());
    }
    return null;
  }

  /**
   * Uses the same naming rule as fromView, without looking up any file.
   */
  public static String getFileNameBy(final @NotNull String viewFileName) {
    return viewFileName + RailsRSpecUtil.SPEC_FILE_SUFFIX;
  }

}
