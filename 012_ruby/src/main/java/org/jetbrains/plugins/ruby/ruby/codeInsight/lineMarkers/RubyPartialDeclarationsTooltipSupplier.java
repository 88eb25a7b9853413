/*
 * Builds the HTML tooltip for a gutter marker that points at a declaration's other parts, each
 * shown with its file path relative to a project root. The static helper turns a list of
 * declarations into a declaration-to-path map, and that map is passed to the constructor. The
 * supplier keeps at most five entries and lays them out only when the tooltip is requested. At
 * that point it drops declarations that have become invalid.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class RubyPartialDeclarationsTooltipSupplier implements Supplier<@NotNull @Nls String> {
  private final Map<PsiElement, String> myDeclarationRelativePaths;

  public RubyPartialDeclarationsTooltipSupplier(@NotNull Map<? extends @NotNull PsiElement, String> declarationRelativePaths) {
    // A map with more than five entries is replaced by an empty one, which later selects the
    // "many" message. Map.copyOf also throws on null keys or values, so every declaration needs a
    // non-null path. Its iteration order is unspecified.
    myDeclarationRelativePaths = declarationRelativePaths.size() <= 5 ? Map.copyOf(declarationRelativePaths) : Collections.emptyMap();
  }

  @Override
  public @NotNull @Nls String get() {
    HtmlBuilder builder = new HtmlBuilder();

    // Declarations can be invalidated between building the marker and showing its tooltip, so
    // validity is checked here on each call. Because of the constructor cap, count is never above
    // five.
    List<PsiElement> presentableDeclarations = ContainerUtil.filter(myDeclarationRelativePaths.keySet(), PsiElement::isValid);
    int count = presentableDeclarations.size();
    if (count == 1) {
      PsiElement declaration = presentableDeclarations.get(0);
      String relativePath = myDeclarationRelativePaths.get(declaration);
      builder.append(
        HtmlChunk.div()
          .style("padding-top: 2px;")
          .addText(RBundle.message("line.marker.partial.declarations.tooltip.one") + " ")
          .child(RubyLineMarkerTooltipUtil.fileSpan(declaration, relativePath))
      );
    }
    else if (0 < count && count <= 5) {
      builder.append(
        HtmlChunk.p()
          .style("padding-top: 2px;")
          .addText(RBundle.message("line.marker.partial.declarations.tooltip.few"))
      );

      for (PsiElement declaration : presentableDeclarations) {
        builder.append(
          RubyLineMarkerTooltipUtil.row()
            .child(RubyLineMarkerTooltipUtil.fileSpan(declaration, myDeclarationRelativePaths.get(declaration)))
        );
      }
    }
    else if (myDeclarationRelativePaths.isEmpty()) {
      // The map is empty either when more than five declarations were given or when none were. For
      // example, seven declarations leave count at 0 and show this text. A non-empty map whose
      // declarations have all become invalid matches no branch, so the body stays empty.
      builder.append(
        HtmlChunk.div()
          .style("padding-top: 2px;")
          .addText(RBundle.message("line.marker.partial.declarations.tooltip.many"))
      );
    }

    return builder.wrapWithHtmlBody().toString();
  }

  public static @NotNull Map<PsiElement, String> getDeclarationRelativePaths(
    @NotNull Project project,
    @NotNull List<? extends PsiElement> declarations
  ) {
    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    Map<PsiElement, String> declarationRelativePaths = new LinkedHashMap<>();

    for (PsiElement declaration : declarations) {
      VirtualFile file = PsiUtilCore.getVirtualFile(declaration);
      if (file == null) continue;

      // The content root is tried first and the class root is the fallback, so files outside
      // content roots, such as library sources, still get a path. Files under neither root are
      // left out of the map.
      VirtualFile contentRoot = ObjectUtils.coalesce(fileIndex.getContentRootForFile(file), fileIndex.getClassRootForFile(file));
      if (contentRoot == null) continue;

      String relativePath = VfsUtilCore.getRelativePath(file, contentRoot, File.separatorChar);
      if (relativePath != null) {
        declarationRelativePaths.put(declaration, relativePath);
      }
    }

    // LinkedHashMap keeps the order of the input list. The returned view cannot be modified by
    // callers.
    return Collections.unmodifiableMap(declarationRelativePaths);
  }
}
