/*
 * Tags each indexed file with a flavor built from its language level and from whether it matches
 * the Rails routes file pattern. The platform hashes that flavor, so a change in either value
 * gives the file a different hash for its index data.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.util.indexing.IndexedFile;
import com.intellij.util.indexing.flavor.FileIndexingFlavorProvider;
import com.intellij.util.indexing.flavor.HashBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFrameworkDetector;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyIndexingFlavorProvider implements FileIndexingFlavorProvider<RubyIndexingFlavorProvider.MyFlavor> {

  @Override
  public @Nullable MyFlavor getFlavor(@NotNull IndexedFile file) {
    boolean isRoutesRailsFile = BaseRailsFrameworkDetector.ROUTES_FILE_PATTERN.accepts(file);

    LanguageLevel level = RubyLanguageLevelServiceBase.getLanguageLevelForFile(file.getFile());

    return new MyFlavor(level, isRoutesRailsFile);
  }

  @Override
  public void buildHash(@NotNull MyFlavor flavor, @NotNull HashBuilder hashBuilder) {
    // A null level is written as -1, otherwise its ordinal, so reordering the LanguageLevel
    // constants changes the hashes.
    hashBuilder.putInt(flavor.level == null ? -1 : flavor.level.ordinal())
               .putBoolean(flavor.isRoutesRailsFile);
  }

  @Override
  public int getVersion() {
    return 0;
  }

  public @NotNull String getId() {
    return "RubyIndexingFlavor";
  }

  /**
   * Carries the two values that buildHash writes into the hash.
   */
  protected static final class MyFlavor {
    private final LanguageLevel level;
    private final boolean isRoutesRailsFile;

    public MyFlavor(@Nullable LanguageLevel level, boolean isRoutesRailsFile) {
      this.level = level;
      this.isRoutesRailsFile = isRoutesRailsFile;
    }
  }
}
