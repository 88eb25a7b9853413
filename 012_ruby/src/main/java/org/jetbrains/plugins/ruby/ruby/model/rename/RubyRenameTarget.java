package org.jetbrains.plugins.ruby.ruby.model.rename;

import com.intellij.model.Pointer;
import com.intellij.model.search.SearchRequest;
import com.intellij.refactoring.rename.api.RenameTarget;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

/**
 * Rename target for Ruby symbols that exposes reference searches and the wrapped symbol.
 */
interface RubyRenameTarget extends RenameTarget {
  @Override
  @NotNull Pointer<? extends RubyRenameTarget> createPointer();

  /**
   * @return list of requests to search
   */
  @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests();

  /**
   * @return list of ReplaceReferenceTarget objects corresponding to the target
   */
  @NotNull List<ReplaceReferenceTarget> getReferenceTargets();

  /**
   * @return RubySymbol wrapped by this rename target
   */
  @NotNull RubySymbol getTarget();
}
