package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * The structure view of Ruby files: the first registered provider that knows the file gives it, else the plain
 * Ruby view.
 */
public final class RubyStructureViewFactory implements PsiStructureViewFactory {
  /**
   * Used when no registered provider returns a builder, so every Ruby file still gets a structure
   * view.
   */
  private static final RubyFileStructureViewProvider DEFAULT_PROVIDER = new DefaultRubyStructureViewProvider();

  @Override
  public @Nullable StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
    // Only Ruby files get a view from this factory; any other file gets null.
    if (!(psiFile instanceof RFile file)) return null;
    // Providers are asked in extension order and the first non-null builder wins, so a narrower
    // provider must come before a broader one.
    for (RubyFileStructureViewProvider provider : RubyFileStructureViewProvider.EP_NAME.getExtensionList()) {
      StructureViewBuilder builder = provider.createStructureViewBuilder(file);
      if (builder != null) return builder;
    }
    return DEFAULT_PROVIDER.createStructureViewBuilder(file);
  }
}
