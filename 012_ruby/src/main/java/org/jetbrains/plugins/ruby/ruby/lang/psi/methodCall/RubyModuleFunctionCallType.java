/*
 * Handles `module_function` calls. It computes, as call data, the method names the call covers:
 * its arguments, or, when there are none, the methods defined after it. During symbol processing,
 * each name is looked up in the instance-side hierarchy of a singleton class symbol. Each hit is
 * reported as a copied symbol whose parent is that singleton, so module methods show up as
 * singleton methods.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyModuleFunctionCallType extends RubyCallTypeBase<List<String>> {

  public RubyModuleFunctionCallType() {
    // Registered under the short name of the core `Module#module_function` FQN.
    super(CoreFqns.MODULE_MODULE_FUNCTION.getShortName());
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol symbol, @NotNull RCall call, PsiElement invocationPoint) {
    return processRPossibleCall(processor, symbol, call, invocationPoint);
  }

  @Override
  public boolean processRIdentifier(Processor<? super Symbol> processor, Symbol symbol, RIdentifier identifier, PsiElement invocationPoint) {
    return processRPossibleCall(processor, symbol, identifier, invocationPoint);
  }

  @NotNull
  @Override
  public List<String> getCallData(@NotNull RPossibleCall call) {
    // Each argument evaluates to zero or more names, and these are flattened into one list in
    // argument order.
    List<String> arguments = call
      .getArguments()
      .stream()
      .flatMap(argument -> evaluateArgument(argument).stream())
      .collect(Collectors.toList());

    if (!arguments.isEmpty()) {
      return arguments;
    }

    // Without arguments, the call applies to the methods defined after it
    return StreamEx
      .iterate(call, PsiElement::getNextSibling)
      .takeWhile(Objects::nonNull)
      .select(RMethod.class)
      .map(RMethod::getMethodName)
      .nonNull()
      .map(RName::getFQN)
      .map(FQN::getShortName)
      .toList();
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall rPossibleCall) {
    return true;
  }

  private boolean processRPossibleCall(Processor<? super Symbol> processor, Symbol symbol, RPossibleCall possibleCall, PsiElement invocationPoint) {
    // Reads the names this call type stored as data for the call.
    final List<String> arguments = possibleCall.getData(this);

    for (String argument : arguments) {
      // A false from the processor stops the loop and is passed up, so the caller halts too.
      if (!processArgument(symbol, processor, argument, invocationPoint)) return false;
    }

    return true;
  }

  private static List<String> evaluateArgument(RPsiElement element) {
    // A method definition given as an argument, as in `module_function def foo`, contributes its
    // name text, and a nameless one contributes nothing.
    if (element instanceof RMethod) {
      return Stream
        .of(((RMethod)element).getMethodName())
        .filter(Objects::nonNull)
        .map(PsiElement::getText)
        .collect(Collectors.toList());
    }
    else {
      return RubyCallTypesService.instance().evaluateArgument(element, true).getAllStrings();
    }
  }

  private static boolean processArgument(Symbol symbol,
                                         Processor<? super Symbol> processor,
                                         String argument,
                                         PsiElement invocationPoint) {
    // Only singleton class symbols are handled; for any other symbol, true is returned, so
    // iteration goes on without a lookup.
    final Symbol notSingleton = symbol instanceof SingletonClassSymbol ? ((SingletonClassSymbol)symbol).getOriginSymbol() : null;

    if (notSingleton == null) return true;

    // The name is searched among method-like symbols of the origin (non-singleton) symbol and its
    // hierarchy; a miss simply returns true.
    Symbol methodSymbol = SymbolUtil.findSymbolInHierarchy(
      notSingleton,
      argument,
      Types.METHODS_LIKE,
      invocationPoint
    );

    if (methodSymbol != null) {
      // The found method is wrapped so that its parent is reported as the singleton symbol instead
      // of its own owner.
      return processor.process(new ModuleFunctionCopiedSymbol(methodSymbol, symbol));
    }

    return true;
  }

  /**
   * Every query except the parent goes to the copied method, so name, type, declarations and
   * children all lead to the original definition.
   */
  private static final class ModuleFunctionCopiedSymbol implements Symbol {
    /*
      Copy of a method made by module_function;
      myParent is the owning symbol
     */
    @NotNull
    private final Symbol myCopiedSymbol;
    @NotNull
    private final Symbol myParent;

    private ModuleFunctionCopiedSymbol(@NotNull Symbol symbol, @NotNull Symbol parent) {
      myCopiedSymbol = symbol;
      myParent = parent;
    }

    @Nullable
    @Override
    public String getName() {
      return myCopiedSymbol.getName();
    }

    @NotNull
    @Override
    public FQN getFQNWithNesting() {
      return myCopiedSymbol.getFQNWithNesting();
    }

    @NotNull
    @Override
    public Type getType() {
      return myCopiedSymbol.getType();
    }

    @NotNull
    @Override
    public Symbol getParentSymbol() {
      // This is the singleton class symbol from processArgument, not the symbol where the method
      // was found.
      return myParent;
    }

    @Nullable
    @Override
    public Icon getExplicitIcon() {
      return myCopiedSymbol.getExplicitIcon();
    }

    @Nullable
    @Override
    public PsiElement getPsiElement() {
      return myCopiedSymbol.getPsiElement();
    }

    @NotNull
    @Override
    public Collection<? extends PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
      return myCopiedSymbol.getAllDeclarations(invocationPoint);
    }

    @Override
    public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
      return myCopiedSymbol.processChildren(processor, invocationPoint);
    }

    @Nullable
    @Override
    public com.intellij.openapi.module.Module getModule() {
      return myCopiedSymbol.getModule();
    }

    @NotNull
    @Override
    public Project getProject() {
      return myCopiedSymbol.getProject();
    }
  }
}
