/*
 * Enables Rails model extras in the Ruby structure view. The extras are inherited members,
 * database attributes, validations and callbacks, supplied by four node providers. isApplicable
 * turns them on only for Ruby files under one of the module's configured app/models URLs.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyInheritedMembersNodeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewCustomizer;

/**
 * A structure customizer for Rails models.
 */
public final class RailsModelStructureViewCustomizer implements RubyStructureViewCustomizer {

  @Override
  @NotNull
  public List<NodeProvider<?>> getNodeProviders() {
    // The list order fixes the order in which the four providers are offered.
    return List.of(RubyInheritedMembersNodeProvider.INSTANCE,
                   RailsDatabaseAttributesNodeProvider.INSTANCE,
                   RailsModelValidationsNodeProvider.INSTANCE,
                   RailsModelCallbacksNodeProvider.INSTANCE);
  }


  @Override
  public boolean isApplicable(@NotNull PsiFile file, @Nullable Module module) {
    // Files are rejected while the IDE is in dumb mode (indexing), when they are not RFile
    // instances, or when there is no module to resolve Rails paths from.
    if (!DumbService.isDumb(file.getProject()) && file instanceof RFile && module != null) {
      final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);
      final RailsPaths paths = RailsPaths.getInstance(module);
      if (vFile != null &&
          ContainerUtil.exists(paths.getUrls("app/models"), url -> vFile.getUrl().startsWith(url))) {
        return true;
      }
    }
    return false;
  }
}
