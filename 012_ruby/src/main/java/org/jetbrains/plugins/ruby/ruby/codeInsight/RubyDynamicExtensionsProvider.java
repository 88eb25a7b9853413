/*
 * Supplies types and symbols for methods that the extensions manager registers by short name
 * rather than by declaration. Type requests from a symbol, a reference expression or a block
 * parameter fetch a list of (qualified name, type computable) pairs for the short name. They then
 * take the first pair whose name matches the resolved symbol's nested FQN and whose computable
 * gives a non-null type. Symbol requests on a class or module wrap each registered method of that
 * FQN in a DynamicSymbol and feed it to the processor, which `acceptsSymbol` later recognizes. The
 * manager is fetched lazily through `getExtensionsManager` and cached in the one field.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RPsiBasedTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable.RSymbolBasedTypeComputable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * Provides types and symbols for dynamically defined methods known to the {@link RubyDynamicExtensionsManager}.
 */
public final class RubyDynamicExtensionsProvider implements RubySymbolProvider, RubyTypeProvider {

  /**
   * Set on first use by getExtensionsManager; read it through that method, since it stays null
   * until then.
   */
  private RubyDynamicExtensionsManager myExtensionsManager;

  // Dynamic type resolve

  @Override
  public RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    var shortName = symbol.getName();
    // Lookup is by bare name; a null result means nothing is registered for that name, and the
    // method returns null without trying any pairs.
    final var qualifiedNameAndTypePairs = getExtensionsManager().getIdentifierSymbolTypes(shortName);
    return qualifiedNameAndTypePairs != null ? getTypeFromPairs(qualifiedNameAndTypePairs, symbol) : null;
  }

  /**
   * Accepts a bare reference or a call whose command node is a reference; every other expression,
   * or a call with another kind of command, yields null.
   */
  public RType createTypeByRExpression(@NotNull RExpression expression) {
    if (expression instanceof RReference ref) {
      return createTypeForRef(ref);
    }
    else if (expression instanceof RCall call) {
      var psiCommand = call.getPsiCommand();
      if (psiCommand instanceof RReference ref) {
        return createTypeForRef(ref);
      }
    }
    return null;
  }

  /**
   * Only a reference whose value is a possible call is considered. Its command name selects the
   * PSI-based pairs, the reference is resolved to a symbol, and the first pair whose name equals
   * the symbol's nested FQN and whose computable returns non-null wins. The computable receives
   * the reference too, so the result can depend on the call site.
   */
  @Nullable
  private RType createTypeForRef(@NotNull RReference ref) {
    var value = ref.getValue();
    if (value instanceof RPossibleCall) {
      var shortName = ((RPossibleCall)value).getCommand();
      var qualifiedNameAndTypePairs = getExtensionsManager().getIdentifierPsiTypes(shortName);
      if (qualifiedNameAndTypePairs != null) {
        // Resolution happens only after pairs were found, so names with no registered entries
        // never trigger a resolve.
        var callSymbol = ResolveUtil.resolveToSymbolWithCaching(ref.getReference());
        if (callSymbol != null) {
          var fqn = callSymbol.getFQNWithNesting();
          for (var fqnAndType : qualifiedNameAndTypePairs) {
            if (FQN.same(fqn, fqnAndType.first)) {
              var type = fqnAndType.second.getType(callSymbol, ref);
              if (type != null) return type;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * The type depends only on the enclosing block call: a scope that is not an RBlockCall, a
   * command-less call, an unregistered command or an unresolvable reference each give null.
   */
  @Nullable
  @Override
  public RType getBlockParameterType(RPsiElement parameter, RPsiElement scope) {
    if (scope instanceof RBlockCall) {
      var callElement = ((RBlockCall)scope).getCall();
      var possibleCommand = callElement.getCommand();
      if (possibleCommand == null) return null; // Not dynamic possibleCommand
      var pairs = getExtensionsManager().getBlockVarSymbolTypes(possibleCommand);
      if (pairs != null) {
        // We have a dynamic possibleCommand block which parameters supported at least
        PsiReference ref;
        // For an RCall the reference sits on its command node; any other call element carries the
        // reference itself.
        if (callElement instanceof RCall) {
          var command = callElement.getPsiCommand();
          assert command != null; // TODO: add test if it can happen
          ref = command.getReference();
        }
        else {
          ref = callElement.getReference();
        }
        // TODO Create callSymbol with FQN for metaprogramming AR methods like 'attr_accessor'
        var symbol = ResolveUtil.resolveToSymbolWithCaching(ref);
        if (symbol == null) return null; // Can't handle receiver symbol
        return getTypeFromPairs(pairs, symbol);
      }
    }
    return null;
  }

  /**
   * List order decides between several entries with the same name: with [(A::B, c1), (A::B, c2)],
   * if c1 returns null the loop falls through and c2's type is returned.
   */
  @Nullable
  private static RType getTypeFromPairs(List<Pair<String, RSymbolBasedTypeComputable>> qualifiedNameAndTypePairs, Symbol symbol) {
    var fqn = symbol.getFQNWithNesting();
    for (var fqnAndType : qualifiedNameAndTypePairs) {
      if (FQN.same(fqn, fqnAndType.first)) {
        var type = fqnAndType.second.getType(symbol);
        if (type != null) return type;
      }
    }
    return null;
  }

  // Dynamic symbols resolve

  @Override
  public boolean processDynamicSymbols(@NotNull Symbol symbol, @Nullable RPsiElement element, @NotNull FQN fqn, @NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
    // Only class and module elements produce dynamic symbols; anything else returns true so the
    // caller keeps processing other providers.
    if (element instanceof RClass || element instanceof RModule) {
      var dynamicList = getExtensionsManager().getDynamicMethods(fqn);
      if (dynamicList != null) {
        PsiElement defaultResolveTarget = null;
        var name2methods = dynamicList.getNameMethodMapping(element);
        // A processor without a name receives every method from all name lists; with a name, only
        // that list is used, empty when the name is absent.
        List<DynamicMethod> methods = processor.getName() == null
                                      ? name2methods.values().stream().flatMap(List::stream).toList()
                                      : name2methods.getOrDefault(processor.getName(), Collections.emptyList());
        for (DynamicMethod method : methods) {
          if (processor.getName() != null && !method.getName().equals(processor.getName())) {
            continue;
          }
          // Uses `included` resolve target as default, otherwise element
          PsiElement target = findResolveTarget(symbol, method);
          if (target == null) {
            // The fallback target is computed at most once per call and shared by every method
            // lacking its own target: the container's `included` method if present, otherwise the
            // class or module element.
            if (defaultResolveTarget == null) {
              defaultResolveTarget = RContainerUtil.getMethodByName((RContainer)element, "included");
              if (defaultResolveTarget == null) {
                defaultResolveTarget = element;
              }
            }
            target = defaultResolveTarget;
          }
          var symbol1 = new DynamicSymbol(target, method.getName(), method.getType(), symbol);
          // A false from the processor stops the enumeration and is passed back so callers stop
          // too.
          if (!processor.process(symbol1)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * After the first call the cached manager is returned and getInstance is not called again; the
   * YAML loader's instance is requested only on that first call.
   */
  private RubyDynamicExtensionsManager getExtensionsManager() {
    if (myExtensionsManager == null) {
      myExtensionsManager = RubyDynamicExtensionsManager.getInstance();
      // initialize the YAML extensions loader after the manager
      YamlDynamicExtensionsLoader.getInstance();
    }
    return myExtensionsManager;
  }

  /**
   * Parses the method's declared resolve target as an FQN and looks it up among method containers
   * of the symbol's project; a method without a declared target gives null, which makes the caller
   * use its fallback.
   */
  @Nullable
  public static PsiElement findResolveTarget(Symbol symbol, DynamicMethod method) {
    var resolveTarget = method.getResolveTarget();
    if (resolveTarget != null) {
      return RubyFQNUtil.findContainerByFQN(symbol.getProject(), Types.METHODS, FQN.Builder.fromString(resolveTarget.getQualifiedName()), null);
    }
    return null;
  }

  @Override
  public boolean acceptsSymbol(@NotNull Symbol symbol, @NotNull ContextImpl context) {
    return symbol instanceof DynamicSymbol &&
           symbol.getType() == Type.CLASS_METHOD &&
           // Accepts instance access or an extend inside an include context
           (context.getAccess().acceptInstance() || context instanceof ContextImpl.ExtendInIncludeContext);
  }

  // Inner classes
  private static class DynamicSymbol extends PsiElementSymbol<PsiElement> {

    /**
     * Adds nothing to PsiElementSymbol; its distinct class is what acceptsSymbol tests for, and
     * the parent is the class or module symbol the method was enumerated under.
     */
    DynamicSymbol(PsiElement psiElement, @Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
      super(psiElement, name, type, parent);
    }
  }
}
