/*
 * Supplies Sprockets directive resolution with the "build" folder of the project's react-source
 * gem. That folder is offered as an extra lookup context, and a completion filter hides its
 * entries other than react.js. Both operations locate the folder through the same gem lookup, and
 * neither keeps any state between calls.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;

public final class ReactSprocketsDirectiveContextProvider implements SprocketsDirectiveContextProvider {
  @Override
  public @NotNull Collection<? extends PsiFileSystemItem> getExtraContexts(@NotNull Module module) {
    VirtualFile buildFile = findReactGemBuildFile(module);
    // Yields a single-element list holding the build folder as a PSI directory, or an empty list
    // when the gem or its build folder cannot be found.
    List<? extends PsiFileSystemItem> result = buildFile != null
                                               ? Collections.singletonList(PsiManager.getInstance(module.getProject()).findDirectory(buildFile))
                                               : Collections.emptyList();

    return result;
  }

  @Override
  public @NotNull Condition<PsiFileSystemItem> getCompletionFilter(@NotNull Module module) {
    // The build folder is looked up again on each filter call. A target passes when the build
    // folder has no child with the target's name, or when that child is react.js. For example, a
    // target named "react-dom.js" is rejected if build contains a file of that name.
    return target -> {
      VirtualFile buildFile = findReactGemBuildFile(module);
      VirtualFile expectedReactFileFromBuild = buildFile != null ? buildFile.findChild(target.getName()) : null;

      return expectedReactFileFromBuild == null ||
             "react.js".equals(expectedReactFileFromBuild.getName());

    };
  }

  private static @Nullable VirtualFile findReactGemBuildFile(@NotNull Module module) {
    // Returns null when the react-source gem is not found, when it has no folder, or when that
    // folder has no "build" child.
    GemInfo reactSourceGem = RubyProjectGemSearchService.Companion.findGem(module, "react-source");
    VirtualFile gemFolder = reactSourceGem != null ? reactSourceGem.getFile() : null;

    return gemFolder != null ? gemFolder.findChild("build") : null;
  }
}
