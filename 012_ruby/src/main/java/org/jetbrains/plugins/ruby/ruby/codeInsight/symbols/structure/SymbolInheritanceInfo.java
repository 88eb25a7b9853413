package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

import java.util.List;

/**
 * A class's or module's superclass and the calls that mix modules into it ({@code prepend}, {@code include},
 * {@code extend}, and other indexed calls that change its hierarchy), each list in declaration order.
 */
public final class SymbolInheritanceInfo {
  /**
   * One shared instance for symbols with no superclass and no mixin calls.
   */
  public static final SymbolInheritanceInfo EMPTY = new SymbolInheritanceInfo(null, List.of(), List.of(), List.of(), List.of());

  @Nullable private final Symbol mySuperClassSymbol;
  @NotNull private final List<RCall> myPrepends;
  @NotNull private final List<RCall> myIncludes;
  @NotNull private final List<RCall> myExtends;
  @NotNull private final List<RCall> myDynamicCalls;

  /**
   * The superclass may be null; the lists may be empty but not null.
   */
  public SymbolInheritanceInfo(@Nullable Symbol superClassSymbol, @NotNull List<RCall> prepends, @NotNull List<RCall> includes,
                               @NotNull List<RCall> extendCalls, @NotNull List<RCall> dynamicCalls) {
    mySuperClassSymbol = superClassSymbol;
    // Each list is copied into an unmodifiable list, so later changes to the caller's lists do not
    // show here. A null element throws.
    myPrepends = List.copyOf(prepends);
    myIncludes = List.copyOf(includes);
    myExtends = List.copyOf(extendCalls);
    myDynamicCalls = List.copyOf(dynamicCalls);
  }

  @Nullable
  public Symbol getSuperClass() {
    return mySuperClassSymbol;
  }

  @NotNull
  public List<RCall> getPrepends() {
    return myPrepends;
  }

  @NotNull
  public List<RCall> getIncludes() {
    return myIncludes;
  }

  @NotNull
  public List<RCall> getExtends() {
    return myExtends;
  }

  @NotNull
  public List<RCall> getDynamicCalls() {
    return myDynamicCalls;
  }
}
