package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import java.util.EnumSet;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception.RubyExceptionCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyCompletableExceptionWrapper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyCompletableQualifiedNameWrapper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.presentation.SymbolLookupUtil;

/** Completion items of references: the members of a type, or the symbols visible from a context. */
public class ReferenceCompletionUtil {
  /** Runs the completion of a reference at the element. */
  public static void doWithReferenceCompletion(@NotNull PsiElement element, @NotNull Runnable completion) {
    // The completion runs at once, on the calling thread.
    completion.run();
  }

  /** Items for the members of the type that the filter accepts (those for the prefix, when one is given). */
  public static void addLookupItemsByType(@NotNull RType type, @NotNull Predicate<Symbol> filter, @Nullable String prefix,
                                          boolean showModulesFirst, @Nullable PsiElement invocationPoint,
                                          @NotNull CompletionResultSet result) {
    // Each item carries the receiver's type, so it can show which type the member was found in.
    java.util.function.Consumer<Symbol> addItem = symbol -> addItem(symbol, type, showModulesFirst, result);
    // With a prefix, only members for that prefix are looked up; without one, every member the
    // filter accepts is offered.
    if (prefix != null) {
      type.processMembersForPrefix(prefix, filter, invocationPoint, addItem);
    }
    else {
      type.processMembers(filter, invocationPoint, addItem);
    }
  }

  /** Items for what a name with no receiver may stand for at the context: members of self's type and of the nesting. */
  public static void addLookupItems(@NotNull RPsiElement context, @NotNull Predicate<Symbol> filter,
                                    @NotNull Consumer<LookupElement> consumer) {
    RType selfType = RTypeUtil.getTypeForSelf(context);
    // Members of self's type come first, then the members of the enclosing scopes.
    selfType.processMembers(filter, context, symbol -> addItem(symbol, selfType, false, consumer));
    SymbolUtil.processMembersInNesting(context, symbol -> {
      // Items of the nesting are made with no type, since they are not members of self's type.
      if (filter.test(symbol)) addItem(symbol, null, false, consumer);
      // Returning true keeps the walk going through every enclosing level.
      return true;
    });
  }

  /** Items for the instance and class variables of self's type at the element. */
  public static void collectFieldsCompletion(@NotNull PsiElement element, @NotNull Consumer<LookupElement> consumer) {
    // Only Ruby elements have a self type; any other element gets no items.
    if (!(element instanceof RPsiElement context)) return;
    RType selfType = RTypeUtil.getTypeForSelf(context);
    selfType.processMembers(Symbol.Filter.byTypes(Types.FIELDS), context, symbol -> addItem(symbol, selfType, false, consumer));
  }

  /** Items for the arguments of {@code attr_reader} and the like: self's instance variables, named without the {@code @}. */
  public static void collectCompletionForAttrArgs(@NotNull PsiElement element, @NotNull Consumer<LookupElement> consumer) {
    RPsiElement context = RubyPsiUtilCore.getRealContext(element);
    if (context == null) return;
    // Only instance variables are offered; class variables do not fit these arguments.
    RTypeUtil.getTypeForSelf(context).processMembers(Symbol.Filter.byTypes(new TypeSet(Type.INSTANCE_FIELD)), context, symbol -> {
      String name = symbol.getName();
      // The leading @ is cut off, so "@count" is offered as "count"; a name of one character would
      // leave nothing and is skipped.
      if (name != null && name.length() > 1) consumer.consume(LookupElementBuilder.create(name.substring(1)));
    });
  }

  /**
   * What a constant at the context may name: an exception class in the exception list of a rescue, a module in the
   * arguments of include, extend or prepend; null where nothing narrower than a class or module is needed.
   */
  public static @Nullable CompletionResolveContext getContextType(@NotNull PsiElement context) {
    // The rescue check comes first, so a constant in a rescue list is always asked to be an
    // exception.
    if (RubyExceptionCompletionFilter.isInRescueExceptionsList(context)) return CompletionResolveContext.EXCEPTION_REQUIRED;
    // Only the nearest enclosing call is looked at.
    RCall call = PsiTreeUtil.getParentOfType(context, RCall.class);
    if (call != null && (RubyCallTypesCore.isIncludeOrPrependCall(call) || RubyCallTypesCore.isExtendCall(call)) &&
        PsiTreeUtil.isAncestor(call.getCallArguments(), context, false)) {
      return CompletionResolveContext.MODULE_REQUIRED;
    }
    return null;
  }

  /**
   * The completion of the constant written in the reference: names inside the class or module around it, of the kinds
   * its context allows, for the text typed so far.
   */
  public static @NotNull RubyCompletableQualifiedNameWrapper getContextCompletionWrapper(@NotNull Project project,
                                                                                         @NotNull SearchScope scope,
                                                                                         @NotNull PsiElement reference,
                                                                                         @NotNull PsiElement element) {
    RContainer container = RubyPsiUtil.getContainingClassOrModule(reference);
    // Outside any class or module, FQN.INVALID stands for the container.
    FQN containerFqn = container != null ? container.getFQNWithNesting() : FQN.INVALID;
    // The prefix is the reference text up to the dummy identifier completion inserts: "Foo::Ba"
    // followed by the dummy gives "Foo::Ba".
    String prefix = StringUtil.substringBeforeLast(reference.getText(), CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
    RPsiElement realContext = RubyPsiUtilCore.getRealContext(reference);
    // With no real context, nothing narrower than a class or module is asked for.
    CompletionResolveContext type = realContext != null ? getContextType(realContext) : null;
    if (type == CompletionResolveContext.EXCEPTION_REQUIRED) {
      return new RubyCompletableExceptionWrapper(project, scope, element, containerFqn, prefix);
    }
    // Where a module is needed, constants stay offered since a constant may hold a module; classes
    // are left out.
    EnumSet<RubyQualifiedNameCompletionTarget> targets = type == CompletionResolveContext.MODULE_REQUIRED
      ? EnumSet.of(RubyQualifiedNameCompletionTarget.CONSTANT, RubyQualifiedNameCompletionTarget.MODULE)
      : EnumSet.allOf(RubyQualifiedNameCompletionTarget.class);
    return new RubyCompletableQualifiedNameWrapper(project, scope, element, containerFqn, prefix, targets);
  }

  /**
   * Symbols with no name are skipped, and so is a symbol for which no item is made. A null type
   * means the item has no owner type.
   */
  private static void addItem(@NotNull Symbol symbol, @Nullable RType type, boolean showModulesFirst,
                              @NotNull Consumer<LookupElement> consumer) {
    String name = symbol.getName();
    if (name == null) return;
    LookupElement item = SymbolLookupUtil.createLookupItemBySymbol(symbol, RTypeUtilCore.getBirthTypeSymbol(type), type, name,
                                                                   false, showModulesFirst, true);
    if (item != null) consumer.consume(item);
  }
}
