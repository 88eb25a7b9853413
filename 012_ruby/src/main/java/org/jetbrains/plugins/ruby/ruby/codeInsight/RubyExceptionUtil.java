/*
 * Decides whether a Ruby class or constant denotes an exception class by walking its superclass
 * chain. The walk stops at the name `Exception` or at a name for which the per-invocation-point
 * lookup cache already holds an answer. Classes try a walk over resolved FQNs first and fall back
 * to a walk over symbol inheritance when that stays undecided. Constants use only the inheritance
 * walk on the class their inferred type points to. When an invocation point is given, results are
 * written back into RubySymbolsLookupCache for each visited name, and visited sets end the walks
 * on cycles.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubySymbolsLookupCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class RubyExceptionUtil {

  private RubyExceptionUtil() {
  }

  public static boolean isExceptionClass(RClass rubyClass) {
    // The class element also serves as invocation point, so both walks may read and fill the cache
    // for it; a symbol that is not a ClassModuleSymbol gives false.
    Symbol classSymbol = SymbolUtil.getSymbolByContainer(rubyClass);
    if (classSymbol instanceof ClassModuleSymbol) {
      Boolean isExceptionFQN = isExceptionFQN((ClassModuleSymbol)classSymbol, rubyClass);
      return isExceptionFQN != null ? isExceptionFQN : isExceptionSymbol((ClassModuleSymbol)classSymbol, rubyClass);
    }
    return false;
  }

  public static boolean isExceptionConstant(@NotNull RConstantImpl constant, @Nullable PsiElement invocationPoint) {
    RType type = TypeInferenceInstance.getTypeOfRVariable((RVariableBase)constant, invocationPoint);
    // A module type wraps the constant's real type, so it is unwrapped before checking for a
    // symbol type.
    if (type instanceof RModuleType) type = ((RModuleType)type).getOriginalType();

    Symbol resolvedSymbol = null;
    if (type instanceof RSymbolType) {
      final Symbol symbol = ((RSymbolType)type).getSymbol();
      // Only a singleton class symbol, meaning the constant holds the class object itself, leads
      // to a class to test; any other inferred type gives false.
      if (symbol instanceof SingletonClassSymbol) {
        resolvedSymbol = ((SingletonClassSymbol)symbol).getOriginSymbol();
      }
    }

    return resolvedSymbol instanceof ClassModuleSymbol && isExceptionSymbol((ClassModuleSymbol)resolvedSymbol, invocationPoint);
  }

  public static boolean isExceptionSymbol(@NotNull ClassModuleSymbol candidate, @Nullable PsiElement invocationPoint) {
    Project project = candidate.getProject();
    Set<Symbol> visitedSymbols = new HashSet<>();
    Boolean foundException = null;
    // Stops on an answer, on a superclass that is null or not a ClassModuleSymbol, or on a symbol
    // already visited. For MyError < StandardError < Exception with an empty cache, MyError and
    // StandardError give null and Exception gives true.
    for (Symbol symbol = candidate; symbol instanceof ClassModuleSymbol && visitedSymbols.add(symbol);
         symbol = SymbolContainerUtil.getSymbolInheritanceInfo(symbol, invocationPoint).getSuperClass()) {
      foundException = isExceptionFQN(symbol.getFQNWithNesting(), project, invocationPoint);
      if (foundException != null) break;
    }
    // Reaching the chain's end undecided counts as not an exception.
    boolean isException = Boolean.TRUE.equals(foundException);
    // Unlike the FQN walk, this caches negative results as well, so each visited name is answered
    // directly at this invocation point next time.
    if (invocationPoint != null) {
      for (Symbol s : visitedSymbols) {
        RubySymbolsLookupCache.getInstance(project).registerExceptionFQN(invocationPoint, s.getFQNWithNesting(), isException);
      }
    }
    return isException;
  }

  @Nullable
  private static Boolean isExceptionFQN(@NotNull ClassModuleSymbol candidate, @Nullable PsiElement invocationPoint) {
    Project project = candidate.getProject();
    GlobalSearchScope scope = ObjectUtils.coalesce(ObjectUtils.doIfNotNull(candidate.getPsiElement(), PsiElement::getResolveScope), GlobalSearchScope.allScope(project));

    FQN superclass = candidate.getFQNWithNesting();
    Set<FQN> visitedFQNs = new HashSet<>();
    Boolean foundException = null;
    // Each step resolves the current name in the candidate's nesting and continues with that
    // symbol's FQN; an unresolvable name or a repeated FQN ends the walk with null.
    while (superclass != null && visitedFQNs.add(superclass)) {
      foundException = isExceptionFQN(superclass, project, invocationPoint);
      if (foundException != null) break;
      Symbol symbol = SymbolUtil.findInNesting(candidate, superclass, candidate.getPsiElement(), Types.MODULE_OR_CLASS_OR_CONSTANT, invocationPoint);
      superclass = ObjectUtils.doIfNotNull(symbol, Symbol::getFQNWithNesting);
    }
    // Only a decided result is cached, so an undecided class stays uncached and the symbol walk in
    // isExceptionClass can still decide it.
    if (foundException != null && invocationPoint != null) {
      for (FQN fqn : visitedFQNs) {
        RubySymbolsLookupCache.getInstance(candidate.getProject()).registerExceptionFQN(invocationPoint, fqn, foundException);
      }
    }
    return foundException;
  }

  @Nullable
  private static Boolean isExceptionFQN(@NotNull FQN fqn, @NotNull Project project, @Nullable PsiElement invocationPoint) {
    // The exact full path `Exception` is the only fixed answer; other names are answered from the
    // cache for this invocation point, and with no invocation point the result is null, meaning
    // unknown.
    if (fqn.getFullPath().equals("Exception")) return true;
    return invocationPoint != null ? RubySymbolsLookupCache.getInstance(project).isExceptionFQN(invocationPoint, fqn) : null;
  }
}
