/*
 * Plugs Ruby into the duplicate-code finder. It supplies the Ruby hasher that visits fragments,
 * the settings editor, and a DuplocatorState view over the application-wide
 * RubyDuplocatorSettings. The hasher and the state both read from the same settings service
 * instance.
 */
package org.jetbrains.plugins.ruby.duplocator;

import com.intellij.dupLocator.DuplicatesProfileAndPresentation;
import com.intellij.dupLocator.DuplocateVisitor;
import com.intellij.dupLocator.DuplocatorSettingsEditor;
import com.intellij.dupLocator.DuplocatorState;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.lang.Language;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyDuplicatesProfile extends DuplicatesProfileAndPresentation {
  @ApiStatus.Internal
  public RubyDuplicatesProfile() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  public @NotNull
  DuplocateVisitor createVisitor(@NotNull FragmentsCollector collector) {
    // Delegates with forIndexing set to false, so this visitor is built for a non-indexing pass.
    return createVisitor(collector, false);
  }

  @Override
  public @NotNull
  DuplocateVisitor createVisitor(@NotNull FragmentsCollector collector, boolean forIndexing) {
    // The hasher gets the shared settings instance, so its options follow whatever that service
    // currently holds.
    return new RubySpecificHasher(RubyDuplocatorSettings.getInstance(), collector, forIndexing);
  }

  @Override
  public @NotNull
  DuplocatorSettingsEditor createEditor(@NotNull DuplocatorState duplocatorState) {
    return new RubyDuplocatorSettingsEditor();
  }

  @Override
  public @NotNull
  DuplocatorState getDuplocatorState(@NotNull Language language) {
    // Settings are fetched once and captured. The anonymous state reads the fields on every call,
    // so later changes to that instance are still seen.
    final RubyDuplocatorSettings settings = RubyDuplocatorSettings.getInstance();
    return new DuplocatorState() {
      @Override
      public int getLowerBound() {
        return settings.LOWER_BOUND;
      }

      @Override
      public int getDiscardCost() {
        return settings.DISCARD_COST;
      }
    };
  }
}
