/*
 * Checks whether one PSI element declares symbols that match the name requested by a
 * SymbolPsiProcessor. A name match is required only when the processor gives a name; with no name,
 * every declaration visited matches. Each visit wraps a matching method, constant, field, alias,
 * class or module in a symbol whose parent is mySymbol, and hands it to the processor. Call and
 * identifier checks are left to the element's RubyCallType. The processor's boolean answer is kept
 * in a shared flag, and process() returns it. Classes, modules and block calls offer their
 * documentation symbols to the processor first.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyAliasMethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FieldSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * Процесс-визитор, проверяет содержит ли PsiElement символы, совпадающие с запросом.
 *
 */
public class SymbolContainerVisitor extends RubyElementVisitor {
  private final SymbolPsiProcessor myProcessor;
  private final Symbol mySymbol;
  private final PsiElement myInvocationPoint;
  /**
   * Created holding null and set to true by reset(), so getResult() must follow process() or
   * reset(). Element kinds with no override here leave the flag at true.
   */
  private Ref<Boolean> myResult;

  public SymbolContainerVisitor(SymbolPsiProcessor processor, Symbol symbol, PsiElement invocationPoint) {
    myInvocationPoint = invocationPoint;
    myResult = new Ref<>();
    myProcessor = processor;
    mySymbol = symbol;
  }

  public boolean process(@NotNull final PsiElement element) {
    // The flag must be set to true before the visit: visits that match nothing, such as
    // visitRObjectClass, never write it.
    reset();
    element.accept(this);
    return myResult.get();
  }

  public void reset() {
    myResult = Ref.create(true);
  }

  public boolean getResult() {
    return myResult.get();
  }

  /**
   * Проверяет, можно ли пропустить имя, заданное как argument, при текущем запросе.
   *
   * @param symbolName - имя для проверки
   * @return true, если запрос не null и имя ему не соответствует
   */
  private boolean checkName(final String symbolName) {
    final String name2search = myProcessor.getName();
    // With a request of "foo", an element named "bar" gives true, so callers skip it and report
    // true without calling the processor. With no requested name this is always false, so every
    // element is processed.
    return name2search != null && !name2search.equals(symbolName);
  }

  @Override
  public void visitRAliasStatement(@NotNull final RAliasStatement rAliasStatement) {
    ProgressIndicatorProvider.checkCanceled();

    final String newName = rAliasStatement.getNewName();
    // An alias is offered only when no symbol declaration is already attached to the statement.
    // Otherwise it is reported as not matching.
    if (newName != null && !checkName(newName) && ((ExtensionsKt.getSymbolDeclaration(rAliasStatement)) == null)) {
      // The fake element stands in as the PSI target of the new alias name.
      RubyAliasMethodNameFakePsiElement elementProxy = new RubyAliasMethodNameFakePsiElement(rAliasStatement);
      myResult.set(myProcessor.process(new AliasSymbol(elementProxy, newName, rAliasStatement.getOldName(), Type.ALIAS, mySymbol)));
    } else
      myResult.set(true);
  }

  @Override
  public void visitRCall(@NotNull final RCall rCall) {
    ProgressIndicatorProvider.checkCanceled();

    final RubyCallType<?> callType = rCall.getCallType();
    //noinspection unchecked
    myResult.set(callType.process((Processor)myProcessor, mySymbol, rCall, myInvocationPoint));
  }

  @Override
  public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
    ProgressIndicatorProvider.checkCanceled();

    final RubyCallType<?> callType = rIdentifier.getCallType();
    //noinspection unchecked
    myResult.set(callType.processRIdentifier((Processor)myProcessor, mySymbol, rIdentifier, myInvocationPoint));
  }

  @Override
  public void visitRBlockCall(@NotNull final RBlockCall blockCall) {
    processDocumentationSymbolsHolder(blockCall);

    // The visit of the inner call sets the flag that the block call finally returns.
    blockCall.getCall().accept(this);
  }

  @Override
  public void visitRClass(@NotNull final RClass rClass) {
    ProgressIndicatorProvider.checkCanceled();
    processDocumentationSymbolsHolder(rClass);
    // When the processor rejected a documentation symbol, the class itself is not offered.
    if (!myResult.get()) return;

    // getSymbolByContainer may give null. In that case processIfNotNull returns true, so the
    // search goes on.
    myResult.set(checkName(rClass.getName()) || processIfNotNull(SymbolUtil.getSymbolByContainer(rClass, mySymbol)));
  }

  @Override
  public void visitRModule(@NotNull final RModule rModule) {
    ProgressIndicatorProvider.checkCanceled();
    processDocumentationSymbolsHolder(rModule);
    if (!myResult.get()) return;

    myResult.set(checkName(rModule.getName()) || processIfNotNull(SymbolUtil.getSymbolByContainer(rModule, mySymbol)));
  }

  @Override
  public void visitRObjectClass(@NotNull RObjectClass rObjectClass) {
    // Child symbols of an Object class are not offered here, so the flag stays at the true set by
    // reset().
    ProgressIndicatorProvider.checkCanceled();
    // Do not accept child Symbols defined in Object class: wait for patern like this
    // root.SingletonData2.singleton_method2
    // def Object.test1; end
    // class Foo; end
    // Foo.test1
  }

  @Override
  public void visitRMethod(@NotNull final RMethod rMethod) {
    ProgressIndicatorProvider.checkCanceled();
    // The method symbol's parent is mySymbol, the container being searched.
    myResult.set(checkName(rMethod.getName()) || myProcessor.process(new RMethodSymbolImpl(rMethod, mySymbol)));
  }

  @Override
  public void visitRSingletonMethod(@NotNull final RSingletonMethod rsMethod) {
    ProgressIndicatorProvider.checkCanceled();
    myResult.set(checkName(rsMethod.getName()) || myProcessor.process(new RMethodSymbolImpl(rsMethod, mySymbol)));
  }

  @Override
  public void visitRConstant(@NotNull final RConstant rConstant) {
    ProgressIndicatorProvider.checkCanceled();
    myResult.set(checkName(rConstant.getName()) || myProcessor.process(new PsiElementSymbol(rConstant, rConstant.getName(), Type.CONSTANT, mySymbol)));
  }

  @Override
  public void visitRInstanceVariable(@NotNull final RInstanceVariable rInstanceVariable) {
    ProgressIndicatorProvider.checkCanceled();
    myResult.set(checkName(rInstanceVariable.getName()) || myProcessor.process(new FieldSymbol(rInstanceVariable, rInstanceVariable.getName(), mySymbol)));
  }

  @Override
  public void visitRClassVariable(@NotNull final RClassVariable rClassVariable) {
    ProgressIndicatorProvider.checkCanceled();
    myResult.set(checkName(rClassVariable.getName()) || myProcessor.process(new PsiElementSymbol(rClassVariable, rClassVariable.getName(), Type.CLASS_FIELD, mySymbol)));
  }

  /**
   * With a requested name, at most one documentation symbol is looked up by that name. Without
   * one, all of them are processed in map order, stopping at the first false. The holder is cast
   * to RPsiElement, so every holder passed in must also be one.
   */
  private void processDocumentationSymbolsHolder(@NotNull final RDocumentationSymbolsHolder holder) {
    if (myProcessor.getName() != null) {
      final DocumentationSymbol processedSymbol = holder.getDocumentationSymbols().get(myProcessor.getName());
      if (processedSymbol != null) {
        myResult.set(myProcessor.process(processedSymbol.getSyntheticSymbol(mySymbol, (RPsiElement)holder, myInvocationPoint)));
      }
    } else {
      for (DocumentationSymbol symbol : holder.getDocumentationSymbols().values()) {
        myResult.set(myProcessor.process(symbol.getSyntheticSymbol(mySymbol, (RPsiElement)holder, myInvocationPoint)));
        if (!myResult.get()) {
          return;
        }
      }
    }
  }

  /**
   * A null symbol counts as a match that does not stop the search.
   */
  private boolean processIfNotNull(@Nullable final Symbol symbol) {
    if (symbol != null) {
      return myProcessor.process(symbol);
    }
    return true;
  }
}
