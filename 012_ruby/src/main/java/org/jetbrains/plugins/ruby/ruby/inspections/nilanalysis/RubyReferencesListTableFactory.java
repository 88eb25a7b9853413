/*
 * Builds the string key that identifies which method an expression resolves to, for matching
 * against the redundant-safe-navigation ignore list. Array indexing has no ordinary reference, so
 * its `[]` method is looked up on the type of the indexed value; other expressions resolve through
 * their poly-variant reference. Only method symbols with a known owner and name produce a key;
 * every other case returns null. Reference wraps the nullable key with value-based equals and
 * hashCode, so List.contains works on it.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public final class RubyReferencesListTableFactory {

  private RubyReferencesListTableFactory() {
  }

  @Nullable
  public static Reference getReference(@NotNull final RExpression expression) {
    final SymbolResolveResult psiReferenceResult;

    // For `a[i]`, the `[]` method is looked up on the birth type of `a`'s inferred type.
    if (expression instanceof RArrayIndexing) {
      final Symbol birthContext =
        RTypeUtilCore.getBirthTypeSymbol(RTypeUtil.getType(((RArrayIndexing)expression).getReceiver()));
      if (birthContext == null) return null;

      final Symbol symbol = SymbolUtil.findMethod(birthContext, "[]", Types.METHODS_LIKE, expression);

      // The symbol may be null when no `[]` is found; tryCast below then returns null and so does
      // this method.
      psiReferenceResult = new SymbolResolveResult(symbol, true);
    }
    else {
      // This gives null when the reference is absent or is not a poly-variant reference, which
      // ends the method at the next check.
      psiReferenceResult = ObjectUtils.doIfCast(expression.getReference(), RPsiPolyVariantReference.class,
                                                reference -> reference.resolveToSymbol());
    }

    if (psiReferenceResult == null) return null;

    final RMethodSymbol symbol = ObjectUtils.tryCast(psiReferenceResult.getSymbol(), RMethodSymbol.class);
    if (symbol == null) return null;

    final Symbol birthContext = symbol.getParentSymbol();
    final String id = symbol.getName();

    if (birthContext == null || id == null) return null;

    final FQN receiverFqn = birthContext.getFQNWithNesting();

    // A singleton owner is first turned into its plain class path, and the separator records the
    // difference. For example, `[]` on Hash becomes "Hash#[]", and `new` on Foo's singleton class
    // becomes "Foo::new".
    return new Reference(RObjectClass.makeNonSingletonClassFqn(receiverFqn).getFullPath() +
                         (RObjectClass.isSingletonFQN(receiverFqn) ? "::" : "#") +
                         id);
  }

  public static class Reference {
    @Nullable
    public String myValue;

    public Reference() {}

    public Reference(@Nullable @NlsSafe String value) {
      myValue = value;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      // The getClass comparison means an instance of a subclass is never equal to a plain
      // Reference. A null myValue equals another null myValue, and hashCode maps null to 0 to
      // match.
      if (o == null || getClass() != o.getClass()) return false;
      final Reference reference = (Reference)o;
      return Objects.equals(myValue, reference.myValue);
    }

    @Nullable
    public String get() {
      return myValue;
    }

    @Override
    public int hashCode() {
      return myValue != null ? myValue.hashCode() : 0;
    }

    public void set(@Nullable String value) {
      myValue = value;
    }
  }
}
