/*
 * Tells which symbols are visible inside a block nested in a parent symbol named "Context". For
 * such a symbol, the accept check allows only instance-context types. Its superclass, extend and
 * include lookups return fixed instance-level contexts. All other symbols are handled by the base
 * private, instance-access context. The one shared object is created lazily by getInstance and
 * then reused.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public final class ShouldaContext extends ContextImpl {
  /**
   * Lazily created on the first getInstance call and returned by every later call.
   */
  private static ShouldaContext ourInstance;

  /**
   * The extend and include contexts are both instance-private, while the superclass context below
   * is instance-protected.
   */
  private final ContextImpl myShouldaContextExtendContext = ContextImpl.INSTANCE_PRIVATE;
  private final ContextImpl myShouldaContextSuperClassContext = ContextImpl.INSTANCE_PROTECTED;
  private final ContextImpl myShouldaContextIncludeContext = ContextImpl.INSTANCE_PRIVATE;

  private static final String SHOULD_CONTEXT_SHORT_NAME = "Context";

  public static ShouldaContext getInstance() {
    if (ourInstance == null) {
      ourInstance = new ShouldaContext();
    }

    return ourInstance;
  }

  private ShouldaContext() {
    super(Visibility.PRIVATE, Access.INSTANCE);
  }

  @Override
  public boolean accept(@NotNull final Symbol symbol) {
    // Passing null as includeSymbol means the singleton-class exclusion never applies here, so
    // only the parent's name decides.
    if (isSymbolFromShouldaContextClass(symbol, null)) {
      return Types.INSTANCE_CONTEXT_TYPES.contains(symbol.getType());
    }

    return super.accept(symbol);
  }

  @Override
  public ContextImpl superclassContext(@NotNull Symbol symbol) {
    // A superclass member of a "Context"-parented symbol gets protected instance visibility
    // instead of the base rule.
    return isSymbolFromShouldaContextClass(symbol, null) ? myShouldaContextSuperClassContext : super.superclassContext(symbol);
  }

  @Override
  public ContextImpl extendContext(@NotNull Symbol symbol) {
    return isSymbolFromShouldaContextClass(symbol, null) ? myShouldaContextExtendContext : super.extendContext(symbol);
  }

  @Override
  public ContextImpl includeContext(@NotNull final Symbol symbol, @Nullable final Symbol includeSymbol) {
    // When the included symbol is a SingletonClassSymbol, the check fails and the base include
    // context is used even for a "Context"-parented symbol.
    return isSymbolFromShouldaContextClass(symbol, includeSymbol) ? myShouldaContextIncludeContext : super
      .includeContext(symbol, includeSymbol);
  }

  private static boolean isSymbolFromShouldaContextClass(Symbol symbol, @Nullable Symbol includeSymbol) {
    final Symbol parentSymbol = symbol.getParentSymbol();
    // The name comparison is exact and case-sensitive. A symbol with no parent, or whose parent is
    // "MyContext", is not matched. For example, parent "Context" with a SingletonClassSymbol
    // include gives false.
    return !(includeSymbol instanceof SingletonClassSymbol) && parentSymbol != null &&
           SHOULD_CONTEXT_SHORT_NAME.equals(parentSymbol.getName());
  }
}
