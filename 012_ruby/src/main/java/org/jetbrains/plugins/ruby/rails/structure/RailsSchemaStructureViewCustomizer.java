/*
 * Applies the Ruby structure view customization to schema.rb files, adding no filters and no node
 * providers.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewCustomizer;

public final class RailsSchemaStructureViewCustomizer implements RubyStructureViewCustomizer {

  @Override
  @NotNull
  public List<Filter> getFilters() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public List<NodeProvider<?>> getNodeProviders() {
    return Collections.emptyList();
  }

  @Override
  public boolean isApplicable(@NotNull PsiFile file, @Nullable Module module) {
    // Matches by file name only, in any directory. A file with no virtual file yields a null name
    // and does not match.
    return "schema.rb".equals(ObjectUtils.doIfNotNull(file.getVirtualFile(), VirtualFile::getName));
  }
}
