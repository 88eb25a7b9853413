/*
 * Derives the Rails lazy-lookup scope for a view template. The scope is the template's directory
 * relative to the first app/views root that contains it, dot-separated, followed by the view or
 * layout name without a leading underscore. isAvailable limits this to files under those roots,
 * and getValues expects it to have returned true first.
 */
package org.jetbrains.plugins.ruby.i18n.references;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

final class RailsI18nViewLazyScopeProvider implements RailsI18nLazyScopeProvider {

  @Override
  public @NotNull List<String> getValues(@NotNull PsiElement context) {
    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(context);
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    final List<VirtualFile> viewsRoots = module != null
                                         ? RailsPaths.getInstance(module).findFiles("app/views")
                                         : Collections.emptyList();
    // This precondition is set by isAvailable: the element must belong to a real file.
    assert file != null;

    final StringBuilder sb = new StringBuilder();
    assert ".".length() == 1;
    for (VirtualFile viewsRoot : viewsRoots) {
      // Passing '.' as the separator makes nested directories read as key segments, so users/admin
      // becomes users.admin. A null result means the file's directory is not under this root.
      final String relativePath = VfsUtilCore.getRelativePath(file.getParent(), viewsRoot, ".".charAt(0));
      if (relativePath != null) {
        sb.append(relativePath).append(".");
        // Only the first root that contains the file is used.
        break;
      }
    }
    final String fileName = ViewsConventions.getViewOrLayoutNameByFileName(file.getName());
    // Partials are addressed without their underscore; for example, a name "_form" becomes "form".
    sb.append(StringUtil.trimStart(fileName, "_"));
    return Collections.singletonList(sb.toString());
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(context);
    return module != null && file != null && VfsUtilCore.isUnderFiles(
      file,
      RailsPaths.getInstance(module).findFiles("app/views")
    );
  }
}
