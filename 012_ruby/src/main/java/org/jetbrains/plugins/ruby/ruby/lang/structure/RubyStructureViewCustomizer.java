package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds node providers (inherited members, model attributes, ...) to the structure view of the files it applies to. */
public interface RubyStructureViewCustomizer {
  ExtensionPointName<RubyStructureViewCustomizer> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyStructureViewCustomizer");

  /** The filters the customizer adds to the structure view (none unless it says so). */
  default @NotNull List<Filter> getFilters() {
    // A customizer that adds only node providers need not override this.
    return Collections.emptyList();
  }

  @NotNull List<NodeProvider<?>> getNodeProviders();

  /**
   * The module may be null. The customizer must then decide from the file alone.
   */
  boolean isApplicable(@NotNull PsiFile file, @Nullable Module module);
}
