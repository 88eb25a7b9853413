package org.jetbrains.plugins.ruby.ruby.model.api;

import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An immediate ancestor of a container symbol as a data provider contributes it: the group it belongs to, the element
 * declaring it (an include call, say) and how to resolve it once the ancestors processed before it are known.
 */
public final class RubyContainerSymbolAncestor implements Comparable<RubyContainerSymbolAncestor> {
  /**
   * Groups in the order they are processed: later groups resolve against the ancestors of earlier ones.
   */
  public enum ProcessingGroup { SELF, SUPERCLASS, PREPEND, INCLUDE, EXTEND }

  /**
   * Sorts by group, then by the declaring element's text offset (an ancestor without an element
   * counts as -1), then by index. For example, two INCLUDE ancestors at offsets 10 and 40 go in
   * that order, and index 0 precedes 1 for one element.
   */
  public static final Comparator<RubyContainerSymbolAncestor> PROCESSING_ORDER_COMPARATOR =
    Comparator.<RubyContainerSymbolAncestor, ProcessingGroup>comparing(it -> it.myGroup)
      .thenComparingInt(it -> it.myElement == null ? -1 : it.myElement.getTextOffset())
      .thenComparingInt(it -> it.myIndex);

  private final ProcessingGroup myGroup;
  private final @Nullable PsiElement myElement;
  /**
   * Orders several ancestors that share one declaring element.
   */
  private final int myIndex;
  /**
   * Receives the ancestors processed before this one and may return null when nothing resolves.
   */
  private final Function<Stream<RubyContainerSymbol>, ? extends @Nullable RubyContainerSymbol> myResolver;

  public RubyContainerSymbolAncestor(@NotNull ProcessingGroup group,
                                     @Nullable PsiElement element,
                                     int index,
                                     @NotNull Function<Stream<RubyContainerSymbol>, ? extends @Nullable RubyContainerSymbol> resolver) {
    myGroup = group;
    myElement = element;
    myIndex = index;
    myResolver = resolver;
  }

  public RubyContainerSymbolAncestor(@NotNull ProcessingGroup group,
                                     @NotNull Function<Stream<RubyContainerSymbol>, ? extends @Nullable RubyContainerSymbol> resolver) {
    // Without an element and with index 0, it sorts first within its group.
    this(group, null, 0, resolver);
  }

  public RubyContainerSymbolAncestor(@NotNull ProcessingGroup group, @NotNull RubyContainerSymbol symbol) {
    // A fixed symbol, which ignores the earlier ancestors.
    this(group, ignored -> symbol);
  }

  public @NotNull ProcessingGroup getProcessingGroup() {
    return myGroup;
  }

  public @Nullable PsiElement getElement() {
    return myElement;
  }

  /**
   * @param existingAncestors the ancestors resolved before this one, the context of its resolution
   */
  public @Nullable RubyContainerSymbol resolve(@NotNull Stream<RubyContainerSymbol> existingAncestors) {
    // A stream can be read only once, so the resolver gets a single pass over the earlier
    // ancestors.
    return myResolver.apply(existingAncestors);
  }

  @Override
  public int compareTo(@NotNull RubyContainerSymbolAncestor o) {
    // May return 0 for distinct ancestors, because equals is not overridden.
    return PROCESSING_ORDER_COMPARATOR.compare(this, o);
  }
}
