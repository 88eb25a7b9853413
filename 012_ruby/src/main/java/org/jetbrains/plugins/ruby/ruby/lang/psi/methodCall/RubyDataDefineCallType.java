/*
 * Models Ruby's Data.define. getCallData rewrites the first FQN from the superclass data so that
 * it carries Data as superclass, then appends one FQN per plain string or symbol argument. process
 * turns that list into synthetic symbols. On the singleton class it yields a "[]" method typed as
 * the defined class. Elsewhere it yields one instance-method symbol per member name, each backed
 * by a fake element at the call argument.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;

public final class RubyDataDefineCallType extends ClassModuleCallType implements RubyCallTypeWithScopeContext {
  /**
   * Fake element standing for a member-name argument, presented as a method so navigation and
   * rename treat the member like a method.
   */
  private static final class MyPsiElement extends ArgumentFakePsiElement {
    private MyPsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    public @NotNull Icon getIcon() {
      return AllIcons.Nodes.Method;
    }

    @Override
    public @Nullable @Nls String getTypeName() {
      return RBundle.message("method");
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      // Rename works only when the name identifier is a named element: it is renamed in place and
      // a fresh fake element is built around the call that now holds it. requireNonNull throws if
      // no call encloses the new identifier. Otherwise the method returns null.
      if (getNameIdentifier() instanceof PsiNamedElement identifier) {
        final PsiElement newIdentifier = identifier.setName(name);
        return new MyPsiElement(Objects.requireNonNull(RCallNavigator.getByRArgument(newIdentifier)), name);
      }
      return null;
    }
  }

  public RubyDataDefineCallType() {
    super("define", "anonymous Data");
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    // The data is copied so that its first entry can be replaced and member names appended.
    List<FQN> data = new ArrayList<>(super.getCallData(call));
    // When the superclass data is empty, nothing is rewritten and the list holds only member
    // names.
    if (!data.isEmpty()) {
      data.set(0, AnonymousClassModuleSymbol.createFQNWithSuperclass(data.get(0), FQN.of("Data")));
    }
    // Example: Data.define(:x, "y", z) adds x and y; z is skipped as it is not a simple string or
    // symbol, giving [classFQN, x, y].
    for (PsiElement element : call.getArguments()) {
      if (!RubyPsiUtil.isSimpleStringOrSymbol(element)) continue;

      String name = RubyPsiUtilCore.getElementText(element);
      if (name != null) {
        data.add(FQN.of(name));
      }
    }
    // Callers get a read-only view of the assembled list.
    return Collections.unmodifiableList(data);
  }

  @Override
  public @NotNull String getUniqueName() {
    return "Data.define";
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Only calls whose receiver is named Data match, so a bare define call is not treated as
    // Data.define.
    return RubyCallTypeRegistry.hasReceiverWithName(call, "Data");
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor,
                         @Nullable Symbol parent,
                         @NotNull RCall call,
                         @Nullable PsiElement invocationPoint) {
    Project project = call.getProject();
    // A missing parent gives nothing to report, and true lets the caller continue.
    if (parent == null) return true;

    List<FQN> data = call.getData(this);
    // For Point = Data.define(:x), Point[1] resolves through this "[]" symbol to the class found
    // by data.get(0); the processor's answer is returned directly.
    if (parent instanceof SingletonClassSymbol) {
      // on the singleton, expose a "[]" method typed as the defined class
      final RType classSymbolType =
        RTypeFactory.createTypeBySymbol(SymbolUtil.findConstantByFQN(project, Type.CLASS, data.get(0), invocationPoint));
      final Symbol symbol = new RTypedSyntheticSymbol(project, "[]", Type.INSTANCE_METHOD, parent, classSymbolType, null);
      return processor.process(symbol);
    }

    // Index 0 is the class FQN, so only entries from index 1 on are members. mapNotNull drops any
    // whose short name is null, so [Point, x, y] yields x and y.
    for (String name : ContainerUtil.mapNotNull(data.subList(1, data.size()), FQN::getShortName)) {
      ProgressManager.checkCanceled();
      final Symbol symbol =
        new RTypedSyntheticSymbol(project, name, Type.INSTANCE_METHOD, parent, REmptyType.INSTANCE, Collections.emptyList(),
                                  new MyPsiElement(call, name));
      // Stops as soon as the processor refuses a symbol, propagating false.
      if (!processor.process(symbol)) return false;
    }
    return true;
  }
}
