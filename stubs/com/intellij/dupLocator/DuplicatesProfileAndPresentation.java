// Stand-in for the host platform: a language's part in the duplicates search (hashing, settings, presentation).
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.lang.Language;

public abstract class DuplicatesProfileAndPresentation {
  /** The profile of the language's files. */
  protected DuplicatesProfileAndPresentation(Language language) {
  }

  public abstract DuplocateVisitor createVisitor(FragmentsCollector collector);

  public abstract DuplocateVisitor createVisitor(FragmentsCollector collector, boolean forIndexing);

  public abstract DuplocatorSettingsEditor createEditor(DuplocatorState state);

  public abstract DuplocatorState getDuplocatorState(Language language);
}
