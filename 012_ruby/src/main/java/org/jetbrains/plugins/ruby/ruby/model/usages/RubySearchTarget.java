package org.jetbrains.plugins.ruby.ruby.model.usages;

import com.intellij.find.usages.api.SearchTarget;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchRequest;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

/**
 * Find-usages target of a Ruby symbol: the texts its references and its text occurrences are searched by, and the
 * symbols a reference may resolve to in order to count.
 */
public interface RubySearchTarget extends SearchTarget {
  @Override
  @NotNull Pointer<? extends RubySearchTarget> createPointer();

  /**
   * The words a reference is searched by in the index.
   */
  @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests();

  /**
   * The texts of plain occurrences, searched outside references.
   */
  @NotNull Collection<? extends SearchRequest> getTextSearchRequests();

  /**
   * A found reference counts as a usage only if it resolves to one of these.
   */
  @NotNull Collection<? extends Symbol> getReferenceTargets();

  @NotNull RubySymbol getTarget();
}
