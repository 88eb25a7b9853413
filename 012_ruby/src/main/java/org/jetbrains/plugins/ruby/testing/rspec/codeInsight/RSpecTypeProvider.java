/*
 * Infers types for RSpec-specific expressions inside specs: the `let`/`subject` symbols, and the
 * bare identifiers `helper`, the subject call names and `described_class`. Each entry point
 * dispatches to a private resolver that walks outwards through the enclosing example-group block
 * calls and resolves constants by fully qualified name. A null result means this provider gives no
 * type for the expression, while `REmptyType.INSTANCE` is returned when the construct is
 * recognised but its target cannot be found.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbolWithMixins;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecExampleGroupContextSymbol;

public final class RSpecTypeProvider implements RubyTypeProvider {
  /**
   * Helper object class looked up when RSpec 2.x support is not loaded.
   */
  private static final String RSPEC_1x_HELPER_OBJECT = "Spec::Rails::Example::HelperExampleGroup::HelperObject";
  /**
   * Helper object class used with RSpec 2.x support; the helper's type is this class plus the
   * tested helper module.
   */
  private static final String RSPEC_2x_HELPER_OBJECT = "ActionView::Base";

  @Override
  public RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    if (symbol instanceof RSpecSymbolDefiningCallType.RSpecLetSubjectSymbol) {
      PsiElement subjectLetPsiElement = symbol.getPsiElement();
      if (subjectLetPsiElement instanceof ArgumentFakePsiElement) {
        // The `let`/`subject` symbol points at a fake argument element, so the type comes from the
        // block attached to its owning call.
        return getLetSubjectType(((ArgumentFakePsiElement)subjectLetPsiElement).getCall());
      }
    }
    return null;
  }

  public RType createTypeByRExpression(@NotNull RExpression context) {
    if (!(context instanceof RIdentifier)) return null;
    Project project = context.getProject();

    // A local variable that happens to be named `helper` or `subject` is user code, not an RSpec
    // call, so it gets no special type.
    if (((RIdentifier)context).isLocalVariable()) return null;

    String expressionName = context.getName();

    if("helper".equals(expressionName)) {
      return processHelperCall(context, project);
    } else if(RSpecUtil.SUBJECT_CALL_NAMES.contains(expressionName)) {
      return processSubjectCall(context, project);
    } else if("described_class".equals(expressionName)) {
      return processDescribedClassCall(context);
    } else {
      return null;
    }
  }

  private static @Nullable RType processDescribedClassCall(@NotNull RExpression context) {
    // Climbs from the nearest example group outwards until a group's first argument has a module
    // type. For `describe Foo do; describe "#bar" do; it { described_class } end end`, the inner
    // group's string argument is not an `RModuleType`, so the loop moves up and returns the type
    // of `Foo`.
    RBlockCall scope = RSpecUtil.getCoveringExampleGroupScope(context);
    while (scope != null) {
      List<RPsiElement> arguments = scope.getArguments();
      RExpression expressionArgument = !arguments.isEmpty() ? RubyPsiUtil.getCoveringExpression(arguments.get(0)) : null;

      // A group with no arguments stops the search with null rather than continuing to outer
      // groups.
      if (expressionArgument == null) return null;
      RType type = expressionArgument.getType();

      if (type instanceof RModuleType) {
        return type;
      }
      scope = RSpecUtil.getCoveringExampleGroupScope(scope);
    }
    return null;
  }

  private static @Nullable RType processHelperCall(@NotNull RExpression expression, @NotNull Project project) {
    // `helper` is only typed when RSpec support applies to this expression and the enclosing scope
    // symbol is a helper example group for the loaded RSpec version.
    if (!RSpecSymbolProvider.shouldUseRSpecSupportFor(expression)) return null;
    Symbol symbol = SymbolUtil.getScopeContextWithCaching(expression);
    if (symbol == null) return null;

    boolean isRSpec2xSupportLoaded = RSpecUtil.isRSpec20SupportLoaded(project);
    if (!isHelperRSpecGroupScope(symbol, isRSpec2xSupportLoaded)) return null;

    // The RSpec version decides both the group test above and which helper object class is
    // resolved.
    String helperFQN = isRSpec2xSupportLoaded ? RSPEC_2x_HELPER_OBJECT : RSPEC_1x_HELPER_OBJECT;

    Symbol helperObject = SymbolUtil.findConstantByFQN(project, Type.CLASS, helperFQN, null);
    PsiElement helperObjectClass = helperObject != null ? helperObject.getPsiElement() : null;
    // Unlike the earlier null returns, a recognised `helper` call whose helper class cannot be
    // found gets the empty type.
    if (helperObjectClass == null) return REmptyType.INSTANCE;

    List<Symbol> modulesToInclude = new ArrayList<>();
    RPossibleCall example = RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(expression);
    // Starts from the enclosing example or `before`/`after` block when there is one, otherwise
    // from the expression itself, to find the nearest example group.
    RBlockCall exampleGroup = example != null ? RSpecUtil.getSimpleCoveringExampleGroupScope(example) : RSpecUtil.getSimpleCoveringExampleGroupScope(expression);
    if (exampleGroup == null) return REmptyType.INSTANCE;

    // An explicit `helper_name`-style call in the group takes priority. Only without it is the
    // group's own module-like name used as the helper module.
    String helperFqnSpecifiedByHelperNameCall = RSpecSymbolProvider.getHelperSpecifiedByHelperNameCall(exampleGroup);
    if (helperFqnSpecifiedByHelperNameCall != null) {
      FQN fqn = FQN.Builder.fromString(helperFqnSpecifiedByHelperNameCall);
      Symbol helper = SymbolUtil.findConstantByFQN(project, Type.MODULE, fqn, null);
      if (helper != null) modulesToInclude.add(helper);
    } else {
      String groupNameFQN = RSpecSymbolProvider.findGroupWithExplicitlyModuleLikeName(exampleGroup);
      if (groupNameFQN != null) {
        Symbol helper = SymbolUtil.findConstantByFQN(project, Type.MODULE, groupNameFQN, null);
        if (helper != null) modulesToInclude.add(helper);
      }
    }

    // The resulting type is the helper object class with the chosen helper module, if any, mixed
    // in. The cast assumes the class lookup above returned a class element.
    Symbol typeSymbol = new ClassModuleSymbolWithMixins((RClass)helperObjectClass, helperObject.getParentSymbol(), modulesToInclude, Collections.emptyList(), Collections.emptyList());
    return new RSymbolTypeImpl(typeSymbol);
  }

  /**
   * Получить подходящий тип по вызову subject
   *
   * @param expression контекст вызова
   * @param project    текущий проект
   * @return подходящий тип
   */
  private static @Nullable RType processSubjectCall(@NotNull RExpression expression,
                                                    @NotNull Project project) {
    // `subject` is only resolved inside an example or `before`/`after` block; elsewhere this
    // returns null.
    RPossibleCall example = RSpecUtil.getSimpleCoveringExampleOrBeforeAfterScope(expression);
    if (example != null) {
      RBlockCall closestOuterExampleGroup = RSpecUtil.getSimpleCoveringExampleGroupScope(example);
      RBlockCall outermostExampleGroup =
        closestOuterExampleGroup == null ? null : RSpecUtil.getSimpleCoveringExampleGroupScope(closestOuterExampleGroup);

      // Walks to the outermost example group. For `describe User do; context "x" do; it { subject
      // } end end`, the loop ends on `describe User`.
      while (outermostExampleGroup != null) {
        closestOuterExampleGroup = outermostExampleGroup;
        outermostExampleGroup = RSpecUtil.getSimpleCoveringExampleGroupScope(closestOuterExampleGroup);
      }

      if (closestOuterExampleGroup != null) {
        RPossibleCall call = closestOuterExampleGroup.getCall();

        if (call instanceof RCall) {
          List<RPsiElement> list = call.getArguments();
          RPsiElement e = ContainerUtil.getFirstItem(list);

          // Only a constant-like first argument (`User`, `A::B`, `::User`) is resolved. A string
          // description on the outermost group gives null even if inner groups name a class.
          if (e instanceof RConstant || e instanceof RColonReference || e instanceof RTopConstReference) {
            Symbol subject = SymbolUtil.findConstantByFQN(project, Type.CLASS, RNameUtilCore.getPath(e), expression);
            if (subject != null) return new RSymbolTypeImpl(subject);
          }
        }
      }
    }
    return null;
  }

  /**
   * RSpec 2.x helper groups are context symbols named `ExampleGroup` flagged as helper groups.
   * Without 2.x support, the symbol name `HelperExampleGroup` alone decides.
   */
  private static boolean isHelperRSpecGroupScope(Symbol symbol, boolean isRSpec2xApiLoaded) {
    String name = symbol.getName();
    if (isRSpec2xApiLoaded) {
      return "ExampleGroup".equals(name) && symbol instanceof RSpecExampleGroupContextSymbol && ((RSpecExampleGroupContextSymbol)symbol).isHelperGroup();
    }

    return "HelperExampleGroup".equals(name);
  }

  public static RType getLetSubjectType(RPsiElement call) {
    RBlockCall blockCall = RBlockCallNavigator.getByCall(call);
    // The type is that of the block's statements, so `let(:x) { 1 }` gets the type of `1`. A call
    // without a block gets the empty type.
    return blockCall != null ? blockCall.getBlock().getCompoundStatement().getType() : REmptyType.INSTANCE;
  }
}
