/*
 * Adds the inherited-members node provider to the structure view of Ruby files.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class RubyDefaultStructureViewCustomizer implements RubyStructureViewCustomizer {
  @NotNull
  @Override
  public List<NodeProvider<?>> getNodeProviders() {
    // List.of returns an immutable list, so callers cannot add providers to it.
    return List.of(RubyInheritedMembersNodeProvider.INSTANCE);
  }

  @Override
  public boolean isApplicable(@NotNull PsiFile file, @Nullable com.intellij.openapi.module.Module module) {
    // The module is never consulted; any RFile qualifies.
    return file instanceof RFile;
  }


}
