/*
 * Supplies RSpec dynamic matcher symbols when names are resolved inside example groups. When a
 * lookup asks for a name starting with "be_" or "have_", it finds the enclosing should or expect
 * call and infers the type of the value under test. For each predicate method of that type (a name
 * ending in "?"), it offers be_, be_an_ and have_ matcher symbols that point at the predicate,
 * plus have_X for has_X?. If the receiver type is untyped, it offers a synthetic symbol of the
 * requested name instead, and a second one typed by the example group's private method_missing
 * when one exists. Processing stops as soon as the processor returns false.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols;

import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecTypeProvider;

// todo: replace this with static implicit includes?
@SuppressWarnings("UnstableApiUsage")
public class RSpecExpectationsContextSymbol extends RSpecContextSymbol {
  /**
   * Keeps method-like symbols whose name ends with "?", is not a static matcher and has a
   * declaration, so every kept member can back a generated matcher.
   */
  public static final Predicate<Symbol> BOOLEAN_SYMBOLS_FILTER = Symbol.Filter
      .byTypes(Types.METHODS_LIKE)
      .and(symbol -> {
        final String name = symbol.getName();
        final PsiElement declaration = symbol.getPsiElement();

        return name != null
            && name.endsWith("?")
            && !RSpecExampleGroupUtil.STATIC_MATCHERS.contains(name)
            && declaration != null;
      });

  /**
   * These constants turn a predicate "has_X?" into the matcher "have_X"; SUFFIX_HAS is the
   * trailing question mark that gets stripped.
   */
  private static final String PREFIX_HAS = "has_";
  private static final String PREFIX_HAVE = "have_";
  private static final String SUFFIX_HAS = "?";

  public RSpecExpectationsContextSymbol(@NotNull RContainer originalContainer,
                                        @Nullable RContainer container,
                                        @NotNull List<Symbol> implicitIncludes) {
    // Passes empty lists for the parent's two remaining list parameters, so only the given
    // implicit includes are added.
    super(originalContainer, container, implicitIncludes, Collections.emptyList(),
          Collections.emptyList());
  }


  @Override
  public boolean processChildren(@NotNull SymbolPsiProcessor processor,
                                 @NotNull PsiElement invocationPoint) {
    // This context offers dynamic matchers as its only children.
    return processDynamicMatchers(processor, invocationPoint);
  }

  private boolean processDynamicMatchers(@NotNull SymbolPsiProcessor processor,
                                         @NotNull PsiElement point) {

    final String name = processor.getName();
    // A specific name that is a static matcher, or starts with neither "be_" nor "have_", cannot
    // be a dynamic matcher, so it returns true and lets the search go on; a null name falls
    // through and gets every matcher.
    if (name != null &&
        (RSpecExampleGroupUtil.STATIC_MATCHERS.contains(name) ||
         (!name.startsWith("be_") && !name.startsWith(PREFIX_HAVE)))) return true;

    // Find expect() call covering matchers (be, have, ...)
    RCall call = RubyPsiUtil.getCoveringRCall(point);

    // check case: declaration == call
    if (call != null && call.getPsiCommand() == point)
      call = RubyPsiUtil.getCoveringRCall(call.getParent());
    // The call type decides which receiver lookup applies: should-style calls read the receiver
    // from the call's command, and all other calls search the call chain for an expect subject.
    final RubyCallType<?> type = call != null ? call.getCallType() : null;

    final RType receiverType;
    if (type != null && RSpecUtil.isShouldCall(type)) {
      receiverType = getShouldReceiverType(call);
    } else {
      receiverType = call != null ? getExpectReceiverType(call) : null;
    }

    if (receiverType != null) {
      // declare 'be_' and 'have_' matchers and other members
      if (receiverType.isTyped()) {
        // Example: a typed receiver with the predicate "empty?" yields be_empty, be_an_empty and
        // have_empty; "has_key?" also yields have_key.
        for (final Symbol member : receiverType.getMembers(BOOLEAN_SYMBOLS_FILTER, point)) {
          final String symbolName = member.getName();
          // The filter has already rejected members with null names, so this assertion holds for
          // every member.
          assert symbolName != null;

          final PsiElement element = member.getPsiElement();
          if (element == null) continue;

          // declare 'have_' matcher
          if (!processMatcherHas(processor, symbolName, element)) return false;

          // Drops the trailing "?", e.g. "empty?" becomes "empty".
          final String suffix = symbolName.substring(0, symbolName.length() - 1);
          for (final String matcherName : new String[]{"be_" + suffix, "be_an_" + suffix, PREFIX_HAVE + suffix}) {
            final PsiElementSymbol<?> symbol =
                new PsiElementSymbol<>(element, matcherName, Type.INSTANCE_METHOD, this);
            if (!processor.process(symbol)) return false;
          }
        }
      }
      else if (name != null) {
        // With an unknown receiver type, the requested name is still declared, with an empty type,
        // so that it is found.
        if (!processor.process(new RTypedSyntheticSymbol(
            getProject(), name, Type.INSTANCE_METHOD, this, REmptyType.INSTANCE, null)))
          return false;

        // The cast assumes this context's element is a class; if there is no element, only the
        // synthetic symbol above is offered.
        final RClass exampleGroupClass = (RClass)this.getPsiElement();
        if (exampleGroupClass == null) return true;

        // Takes the first method_missing of the example group class that passes the
        // private-instance filter; its result will type the matcher.
        final Optional<RMethodSymbolImpl> missingMethod = exampleGroupClass
            .getMethods().stream()
            .filter(m -> m.getName().equals("method_missing"))
            .map(m -> new RMethodSymbolImpl(m, this))
            .filter(m -> ContextImpl.INSTANCE_PRIVATE.accept(m))
            .findFirst();
        if (!missingMethod.isPresent()) return true;

        final RMethodSymbolImpl methodSymbol = missingMethod.get();
        final RType dynamicType = new RDynamicType(methodSymbol);
        // Declares a second symbol with the same name, typed dynamically by method_missing and
        // pointing at that method's declaration.
        final RTypedSyntheticSymbol symbol = new RTypedSyntheticSymbol(getProject(), name, Type.INSTANCE_METHOD, this, dynamicType, null,
                                                                       methodSymbol.getPsiElement());
        if (!processor.process(symbol)) return false;

    }
    }

    return true;
  }

  /**
   * Only names of the form has_X? produce a symbol: "has_key?" gives substring(4, 7) = "key" and
   * so "have_key". Returns true when no symbol is produced; otherwise it returns the processor's
   * verdict.
   */
  private boolean processMatcherHas(@NotNull SymbolPsiProcessor processor,
                                           @NotNull String symbolName,
                                           @NotNull PsiElement element) {
    if (symbolName.startsWith(PREFIX_HAS) &&
        symbolName.endsWith(SUFFIX_HAS)) {
      final String matcherName = PREFIX_HAVE + symbolName.substring(PREFIX_HAS.length(), symbolName.length() - 1);
      final PsiElementSymbol<?> symbol = new PsiElementSymbol<>(element, matcherName, Type.INSTANCE_METHOD, this);
      if (!processor .process(symbol)) return false;
    }

    return true;
  }


  /**
   * For "target.should ..." the command is a reference, and the type of its receiver is used; a
   * bare "should" uses the type of the subject found for the call; any other shape gives the empty
   * type.
   */
  private static @NotNull RType getShouldReceiverType(@NotNull RCall call) {
    PsiElement command = call.getPsiCommand();
    RType result = REmptyType.INSTANCE;

    if (command instanceof RReference) {
      final RPsiElement receiver = ((RReference)command).getReceiver();
      result = RTypeUtil.getType(receiver);
    } else if (command instanceof RIdentifier) {
      final RPsiElement subjectCall = RSpecExampleGroupUtil.findSubjectCall(call);
      if (subjectCall != null)
        result = RSpecTypeProvider.getLetSubjectType(subjectCall);
    }

    return result;
  }

  private static @NotNull RType getExpectReceiverType(@NotNull RCall call) {
    PsiElement receiver = call.getPsiCommand();
    PsiElement subject = null;

    // Walks inward through dot references and nested calls and records the sole argument of each
    // call that has exactly one. For "expect(user).to be_admin" the command "expect(user).to"
    // leads to "expect(user)", which records user and ends at "expect".
    while (receiver instanceof RDotReference || receiver instanceof RCall) {
      if (receiver instanceof RCall) {
        final List<RPsiElement> arguments = ((RCall)receiver).getArguments();
        if (arguments.size() == 1)
          subject = arguments.get(0);
        receiver = ((RCall)receiver).getPsiCommand();
      } else {
        receiver = ((RDotReference)receiver).getReceiver();
      }
    }

    // Yields a type only when the chain ends at "expect" and a single-argument subject was found;
    // otherwise the empty type is returned.
    if (receiver != null && receiver.getText().equals("expect") &&
        subject instanceof RExpression)
      return RTypeUtil.getType((RExpression) subject);
    return REmptyType.INSTANCE;
  }
}
