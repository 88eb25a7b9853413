package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * Gives the structure view of the Ruby files it knows (RSpec files, Sinatra apps, routes, ...). A provider that
 * does not know a file answers null and the next one is asked; the plain Ruby view comes last.
 */
public interface RubyFileStructureViewProvider {
  /**
   * The name must match the extension point declared in the plugin descriptor, or no provider is
   * found.
   */
  ExtensionPointName<RubyFileStructureViewProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyFileStructureViewProvider");

  /**
   * Return null for a file the provider does not know. A non-null builder ends the search, so
   * later providers are not asked.
   */
  @Nullable StructureViewBuilder createStructureViewBuilder(@NotNull RFile file);
}
