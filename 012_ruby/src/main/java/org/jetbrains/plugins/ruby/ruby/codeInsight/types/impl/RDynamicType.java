/*
 * Extends a symbol-based type so that members the normal lookup cannot find can be synthesized on
 * demand. Name predicates registered through addDynamicMembers decide which missing names count as
 * dynamic members. The settable return-type computable supplies the return type of each
 * synthesized method. Copies made through createThis share the same matcher list and computable
 * rather than copying them.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;

public class RDynamicType extends RSymbolTypeImpl {
  /**
   * The copy-on-write list lets matchers be added while getMemberForName iterates, without
   * ConcurrentModificationException; each iteration sees a snapshot.
   */
  protected List<Condition<String>> myDynamicMemberMatchers = new CopyOnWriteArrayList<>();

  /**
   * Starts as the empty computable from RTypeUtil until it is replaced through
   * setMembersReturnTypeComputable.
   */
  protected RSymbolBasedTypeComputable myMembersReturnTypeComputable = RTypeUtil.createEmptyTypeComputable();

  public RDynamicType(@NotNull Symbol symbol) {
    super(symbol);
  }

  public void setMembersReturnTypeComputable(@NotNull RSymbolBasedTypeComputable membersReturnTypeComputable) {
    myMembersReturnTypeComputable = membersReturnTypeComputable;
  }

  @Override
  public Symbol getMemberForName(@NotNull String name, @NotNull Predicate<? super Symbol> filter, final PsiElement invocationPoint) {
    final Symbol member = super.getMemberForName(name, filter, invocationPoint);
    // Real members always win, and the matchers are only consulted when the regular lookup finds
    // nothing.
    if (member == null) {
      for (Condition<String> eachMatcher : myDynamicMemberMatchers) {
        // The first matcher that accepts the name decides the result. Later matchers are not
        // tried, even if the filter then rejects the synthesized method.
        if (eachMatcher.value(name)) {
          RType type = myMembersReturnTypeComputable.getType(getSymbol());

          // The synthetic method points at the method_missing declaration when the symbol has one;
          // otherwise its declaration is null.
          PsiElement declaration = ObjectUtils.doIfNotNull(SymbolUtil.getMethodMissing(getSymbol()), Symbol::getPsiElement);

          RTypedSyntheticSymbol method =
            new RTypedSyntheticSymbol(getSymbol().getProject(), name, Type.INSTANCE_METHOD, getSymbol(),
                                      (type == null) ? REmptyType.INSTANCE : type,
                                      RTypedSyntheticSymbol.ANY_ARGUMENTS, declaration);

          // A null return here means no member, even though a matcher accepted the name.
          return (filter.test(method)) ? method : null;
        }
      }
    }
    return member;
  }

  public void addDynamicMembers(@NotNull Condition<String> matcher) {
    myDynamicMemberMatchers.add(matcher);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RDynamicType type = (RDynamicType)o;
    return Objects.equals(myDynamicMemberMatchers, type.myDynamicMemberMatchers);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + myDynamicMemberMatchers.hashCode();
  }

  @NotNull
  @Override
  protected <T extends RSymbolTypeImpl> T createThis(@Nullable T initialObject, @NotNull Symbol symbol) {
    RDynamicType result = (RDynamicType)super.createThis((initialObject != null) ? initialObject : new RDynamicType(symbol), symbol);

    // Assigned by reference, so matchers later added to either object are seen by both.
    result.myDynamicMemberMatchers = myDynamicMemberMatchers;
    result.myMembersReturnTypeComputable = myMembersReturnTypeComputable;
    //noinspection unchecked
    return (T)result;
  }
}
