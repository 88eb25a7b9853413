package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * A named thing of a Ruby program (class, module, method, constant, variable, ...), as resolution sees it.
 */
public interface Symbol {
  String getName();

  Type getType();

  Project getProject();

  Module getModule();

  /** The element that declares the symbol, or null for a synthetic one. */
  PsiElement getPsiElement();

  Symbol getParentSymbol();

  FQN getFQNWithNesting();

  Collection<? extends PsiElement> getAllDeclarations(PsiElement invocationPoint);

  /** True for a symbol no element declares; one is by default when it has no element. */
  default boolean isSynthetic() {
    return getPsiElement() == null;
  }

  /** True when references may resolve to the symbol; they may by default. */
  default boolean isResolvable() {
    return true;
  }

  /** True when a list of symbols keeps this one even beside an equal one; none is by default. */
  default boolean shouldForceAdd() {
    return false;
  }

  /** The symbol of this one's singleton class; most symbols have none. */
  default Symbol getSingletonClassSymbol() {
    return null;
  }

  Icon getExplicitIcon();

  /** Hands the processor the symbol's own children (not inherited ones); false once the processor stops. */
  boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint);

  /** What the symbol inherits from and mixes in; a symbol that is no class or module has nothing. */
  @NotNull
  default SymbolInheritanceInfo getInheritanceInfo(@Nullable PsiElement invocationPoint) {
    return SymbolInheritanceInfo.EMPTY;
  }

  /** The members of the symbol, its own and inherited, that the filter accepts. */
  @NotNull
  static List<Symbol> getSymbolsByFilter(@NotNull Symbol symbol, @NotNull Predicate<? super Symbol> filter,
                                         @Nullable PsiElement invocationPoint) {
    // Collects every accepted member in lookup order, own members before inherited ones; nothing
    // stops the walk early.
    List<Symbol> result = new ArrayList<>();
    processSymbolsByFilter(symbol, filter, invocationPoint, member -> {
      result.add(member);
      return true;
    });
    return result;
  }

  /** The first member the filter accepts, or null. */
  @Nullable
  static Symbol getSymbolByFilter(@NotNull Symbol symbol, @NotNull Predicate<? super Symbol> filter,
                                  @Nullable PsiElement invocationPoint) {
    // A one-slot array, because the lambda can capture only effectively final variables. Returning
    // false stops the walk at the first accepted member.
    Symbol[] found = new Symbol[1];
    processSymbolsByFilter(symbol, filter, invocationPoint, member -> {
      found[0] = member;
      return false;
    });
    return found[0];
  }

  /** Hands the consumer every member the filter accepts. */
  static void processSymbolsByFilter(@NotNull Symbol symbol, @NotNull Predicate<? super Symbol> filter,
                                     @Nullable PsiElement invocationPoint, @NotNull java.util.function.Consumer<? super Symbol> consumer) {
    // The consumer never stops the walk, so the boolean result is dropped; the cast picks the
    // Processor overload.
    processSymbolsByFilter(symbol, filter, invocationPoint, (Processor<Symbol>)member -> {
      consumer.accept(member);
      return true;
    });
  }

  /** Hands the processor the members the filter accepts; false once the processor stops. */
  static boolean processSymbolsByFilter(@NotNull Symbol symbol, @NotNull Predicate<? super Symbol> filter,
                                        @Nullable PsiElement invocationPoint, @NotNull Processor<? super Symbol> processor) {
    return SymbolHierarchy.processSymbolChildren(symbol, new SymbolProcessor() {
      @Override
      public boolean process(Symbol member) {
        // Members the filter rejects return true, so only the caller's processor can stop the
        // walk.
        return !filter.test(member) || processor.process(member);
      }

      @Nullable
      @Override
      public Filter getFilter() {
        // Only a Filter tells the walk the name and kinds it wants. Any other predicate is still
        // applied, but it lets nothing be passed over.
        return filter instanceof Filter f ? f : null;
      }

      @Nullable
      @Override
      public String getName() {
        return filter instanceof Filter f ? f.getName() : null;
      }

      @Nullable
      @Override
      public PsiElement getInvocationPoint() {
        return invocationPoint;
      }
    });
  }

  /**
   * Accepts symbols by name and kind; filters joined with {@link #and} stay filters, so lookups can still read
   * the name and kinds they ask for.
   */
  final class Filter implements Predicate<Symbol> {
    /**
     * All three parts are null, so every symbol passes.
     */
    public static final Filter ACCEPT_ALL = new Filter(null, null, null);

    @Nullable private final String myName;
    @Nullable private final TypeSet myTypes;
    @Nullable private final Predicate<? super Symbol> myCondition;

    private Filter(@Nullable String name, @Nullable TypeSet types, @Nullable Predicate<? super Symbol> condition) {
      myName = name;
      myTypes = types;
      myCondition = condition;
    }

    @NotNull
    public static Filter byName(@Nullable String name) {
      return new Filter(name, null, null);
    }

    @NotNull
    public static Filter byType(@NotNull Type type) {
      return byTypes(type.asSet());
    }

    @NotNull
    public static Filter byTypes(@NotNull TypeSet types) {
      return new Filter(null, types, null);
    }

    /** The only name accepted, or null for any. */
    @Nullable
    public String getName() {
      return myName;
    }

    /** The kinds accepted, or null for any. */
    @Nullable
    public TypeSet getTypes() {
      return myTypes;
    }

    /** Whether a symbol of one of the kinds can pass. */
    public boolean accepts(@NotNull TypeSet types) {
      // Checks kinds alone, before any symbol exists; a null kind set accepts every kind.
      return myTypes == null || !myTypes.intersect(types).isEmpty();
    }

    @Override
    public boolean test(Symbol symbol) {
      // A null part accepts anything; every part that is set must hold.
      return (myName == null || myName.equals(symbol.getName())) &&
             (myTypes == null || myTypes.contains(symbol.getType())) &&
             (myCondition == null || myCondition.test(symbol));
    }

    @NotNull
    @Override
    public Filter and(@NotNull Predicate<? super Symbol> other) {
      // Two filters merge when at most one sets a name, or both set the same name. Kinds
      // intersect: byTypes({A, B}).and(byTypes({B, C})) accepts only B. Otherwise the other
      // predicate joins as a condition. Two filters with different names then accept nothing,
      // since a symbol has one name.
      if (other instanceof Filter filter && (myName == null || filter.myName == null || myName.equals(filter.myName))) {
        TypeSet types = myTypes == null ? filter.myTypes : filter.myTypes == null ? myTypes : myTypes.intersect(filter.myTypes);
        return new Filter(myName != null ? myName : filter.myName, types, both(myCondition, filter.myCondition));
      }
      return new Filter(myName, myTypes, both(myCondition, other));
    }

    @Nullable
    private static Predicate<? super Symbol> both(@Nullable Predicate<? super Symbol> first, @Nullable Predicate<? super Symbol> second) {
      // Null means no condition, so joining with null keeps the other one as it is.
      if (first == null) return second;
      if (second == null) return first;
      return symbol -> first.test(symbol) && second.test(symbol);
    }
  }
}
