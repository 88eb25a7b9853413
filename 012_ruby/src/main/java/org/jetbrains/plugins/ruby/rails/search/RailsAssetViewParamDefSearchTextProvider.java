/*
 * Builds the strings under which a Rails view or asset file may be referred to by name, for
 * parameter-definition search. getSearchTexts finds the app/views or app/assets root that contains
 * the file. It then strips a leading underscore and everything from the first dot to get the view
 * name. Finally it combines every directory prefix with every extension prefix, each with and
 * without the prefix and extension.
 */
package org.jetbrains.plugins.ruby.rails.search;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyParamDefSearchTextProvider;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class RailsAssetViewParamDefSearchTextProvider implements RubyParamDefSearchTextProvider {
  @Override
  @NotNull
  public Set<String> getSearchTexts(@NotNull PsiElement element, @NotNull String name) {
    if (!(element instanceof PsiFile)) return Collections.emptySet();

    RailsApp app = RailsApp.fromPsiElement(element);
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    if (app == null || file == null) return Collections.emptySet();

    VirtualFile root = getRootFolder(app, file);
    if (root == null) return Collections.emptySet();


    String fileName = StringUtil.trimStart(file.getName(), "_");
    String viewName = ObjectUtils.coalesce(StringUtil.substringBefore(fileName, "."), fileName);

    Set<String> extensions = getExtensions(file);
    Set<String> prefixes = getPrefixes(root, file);

    // The result is a cross product, so an empty prefix set or an empty extension set gives an
    // empty result, even for the bare view name; a file lying directly in the root therefore
    // yields nothing.
    return prefixes.stream().flatMap(prefix -> extensions.stream().flatMap(extension -> Stream.of(
      viewName,
      prefix + "/" + viewName,
      viewName + "." + extension,
      prefix + "/" + viewName + "." + extension
    ))).collect(Collectors.toSet());
  }

  @Nullable
  private static VirtualFile getRootFolder(@NotNull RailsApp app, @NotNull VirtualFile file) {
    // Views roots are checked before asset roots, and the root must be a strict ancestor of the
    // file.
    VirtualFile fromApp = ContainerUtil.find(app.getPaths().findFiles("app/views"), root -> VfsUtilCore.isAncestor(root, file, true));
    if (fromApp != null) return fromApp;
    VirtualFile assets = ContainerUtil.find(app.getPaths().findFiles("app/assets"), root -> VfsUtilCore.isAncestor(root, file, true));
    if (assets != null) return assets;
    return null;
  }

  @NotNull
  private static Set<String> getExtensions(@NotNull VirtualFile file) {
    List<String> parts = ViewsConventions.getViewExtensions(file.getName());
    if (parts.isEmpty()) return Collections.emptySet();
    // Extension parts [a, b] give "a" and "a.b", always growing from the first part.
    return IntStream.rangeClosed(1, parts.size()).mapToObj(i -> String.join(".", parts.subList(0, i))).collect(Collectors.toSet());
  }

  @NotNull
  private static Set<String> getPrefixes(@NotNull VirtualFile root, @NotNull VirtualFile file) {
    List<String> relativePath = file.getParent() != null ? VirtualFileUtil.getRelativePath(file.getParent(), root) : null;
    if (relativePath == null || relativePath.isEmpty()) return Collections.emptySet();
    // Takes the trailing 1..n segments of the parent's relative path; segments [admin, users] give
    // "users" and "admin/users".
    return IntStream.rangeClosed(1, relativePath.size()).mapToObj(i -> String.join("/", relativePath.subList(relativePath.size() - i, relativePath.size()))).collect(Collectors.toSet());
  }
}
