/*
 * Sorts a Ruby PSI element's usage into one concrete Access object, and decides whether a
 * declaration is the first of its name along its chain of scopes. createUsageAccess tests the
 * element against a fixed sequence of shapes and returns at the first match: parameter and
 * declaration identifiers, assignment left parts, self-assignments, pattern-matching assignments,
 * reference values, class-object contexts, and enclosing class or module name matches, with
 * AccessImpl as the fallback. Assignment cases go through createAssignAccess, which for
 * multi-assignments pairs the usage's left-hand position with a right-hand value.
 * isFirstDeclaration walks scope holders outward and asks each one whether an earlier same-named
 * local exists. No state is kept; every member is static.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.BlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.CallAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.ConstantAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.FieldWriteAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.ForBlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.MethodParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.NumberedBlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.ObjectClassAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.PredefinedParameterAssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.RClassAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.RModuleAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.RescueBlockParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.SelfAssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.SingletonMethodAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl.BlockCallLocalVariableAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl.LambdaParameterAccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby27.impl.PatternMatchingAssignAccessImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RRescueBlockNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassObjectNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentListNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class UsageAnalyzer {

  /**
   * The private constructor keeps the class from being instantiated, so the static methods are its
   * only entry points.
   */
  private UsageAnalyzer() {
  }

  /**
   * Returns true only for a named declaration that no scope holder, from the nearest outward, sees
   * as preceded by an earlier local of the same name. If no scope holder encloses the element at
   * all, the result is false.
   */
  public static boolean isFirstDeclaration(@NotNull RPsiElement element) {
    if (!RubyPsiUtilCore.isDeclaration(element) || element.getName() == null) {
      return false;
    }

    // Local variable: first occurrence before
    ScopeHolder scopeHolder = ScopeUtilCore.findScopeHolder(element);
    // The loop checks every holder that still has a parent holder. The outermost holder ends the
    // loop and is checked once more in the return, so each level is tested exactly once.
    while (scopeHolder != null && ScopeUtilCore.hasParentScopeHolder(scopeHolder)) {
      if (!isFirstDeclarationInCurrentScope(element, scopeHolder)) {
        return false;
      }
      // Passing the current holder back into findScopeHolder yields the next holder out, which
      // moves the walk one level up.
      scopeHolder = ScopeUtilCore.findScopeHolder(scopeHolder);
    }
    return scopeHolder != null && isFirstDeclarationInCurrentScope(element, scopeHolder);
  }

  /**
   * Branch order decides the result because the first match returns. For example, an identifier
   * that is an optional method parameter becomes a parameter access here. It never reaches the
   * assignment checks below, even though `def m(a = 1)` looks like an assignment.
   */
  public static @NotNull Access createUsageAccess(@NotNull RPsiElement usage) {
    // Numbered block parameters are checked before every other identifier kind, so they never fall
    // into the block-parameter branch.
    if (usage instanceof RIdentifier identifier) {
      if (identifier.isNumberedParameter()) {
        return new NumberedBlockParameterAccessImpl(usage);
      }

      if (identifier.isRescueParameterDeclaration()) {
        RRescueBlock rescueBlock = RRescueBlockNavigator.getByRPsiElement(identifier);
        return new RescueBlockParameterAccessImpl(usage, rescueBlock);
      }

      if (identifier.isBlockParameterDeclaration()) {
        // If the navigator finds no argument list, requireNonNull throws a NullPointerException
        // carrying this message instead of building an access with a null list.
        RArgumentList argumentList = Objects.requireNonNull(RArgumentListNavigator.getByArgumentContents(identifier),
                                                            "Guaranteed by UsageAnalyzer.isBlockParameter");
        return new BlockParameterAccessImpl(identifier, argumentList);
      }

      if (identifier.isForLoopVariable()) {
        // The cast assumes a for-loop variable's direct parent is the RForStatement. Any other
        // parent type makes it throw ClassCastException.
        RForStatement forStatement = Objects.requireNonNull((RForStatement)identifier.getParent());
        return new ForBlockParameterAccessImpl(identifier, forStatement);
      }

      if (identifier.isMethodParameterDeclaration()) {
        RArgument argument = RArgumentNavigator.getByParameter(identifier);
        RMethod method = PsiTreeUtil.getParentOfType(identifier, RMethod.class);
        // The assertion runs only when assertions are enabled. With them disabled, a null method
        // reaches the constructor unchecked.
        assert method != null : "Method cannot be null here";

        // Only the identifier that belongs to an optional argument counts as a default-value
        // assignment. Required parameters, and any case where no argument was found, take the
        // plain parameter branch.
        if (argument != null && argument.getType().isOptional() && argument.getIdentifier() == usage) {
          return new PredefinedParameterAssignAccessImpl(usage, argument, method);
        }
        return new MethodParameterAccessImpl(identifier, argument, method);
      }

      if (identifier.isLambdaParameterDeclaration()) {
        RArgument argument = RArgumentNavigator.getByParameter(identifier);
        RLambda lambda = PsiTreeUtil.getParentOfType(identifier, RLambda.class);
        assert lambda != null : "Lambda cannot be null here";
        return new LambdaParameterAccessImpl(identifier, argument, lambda);
      }

      if (identifier.isBlockCallLocalDeclaration()) {
        RCodeBlock codeBlock = PsiTreeUtil.getParentOfType(identifier, RCodeBlock.class);
        assert codeBlock != null : "Code block cannot be null here";
        return new BlockCallLocalVariableAccessImpl(identifier, codeBlock);
      }
    }

    // Assignment expression: local variable or constant assignment
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(usage);
    if (assignment != null) {
      return createAssignAccess(usage, assignment);
    }

    RSelfAssignmentExpression selfAssignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(usage);
    if (selfAssignment != null) {
      return new SelfAssignAccessImpl(usage, selfAssignment);
    }

    if (RubyUsageAnalyzerCore.isPatternMatchingAssignment(usage)) {
      return new PatternMatchingAssignAccessImpl(usage);
    }

    // Reference expression: field write, constant access or call
    RReference reference = RReferenceNavigator.getReferenceByLeftPart(usage);
    if (reference != null) {
      // assignment from reference
      RPsiElement value = reference.getValue();
      // This is a field write when the value is an identifier, or a constant not reached through a
      // colon reference, and the whole reference is itself an assignment target, as in `obj.name =
      // 1`. `A::B = 1` is a colon reference, so it skips this check and becomes a constant access
      // below.
      if ((value instanceof RConstant && !(reference instanceof RColonReference)) ||
          value instanceof RIdentifier) {
        RAssignmentExpression refAssign = RAssignmentExpressionNavigator.getAssignmentByLeftPart(reference);
        if (refAssign != null) {
          return new FieldWriteAccessImpl(usage, value, reference);
        }
      }

      if (value instanceof RConstant) {
        return new ConstantAccessImpl(usage, value, reference);
      }

      // Identifier and fid values become call accesses, together with whatever call has this
      // reference as its command.
      if (value instanceof RIdentifier || value instanceof RFid) {
        return new CallAccessImpl(usage, reference, value, RCallNavigator.getByCommand(reference));
      }
    }

    // This applies only to usages inside a class-object construct. `class << X` gives an
    // object-class access; otherwise the nearest singleton method, as in `def X.foo`, is used. If
    // neither is found, checking falls through to the class and module tests.
    RClassObject classObject = RClassObjectNavigator.getByElement(usage);
    if (classObject != null) {
      // Inside class << SelfClass
      PsiElement parent = classObject.getParent();
      if (parent instanceof RObjectClass) {
        return new ObjectClassAccessImpl(usage, (RObjectClass)parent);
      }

      RSingletonMethod singletonMethod = PsiTreeUtil.getParentOfType(usage, RSingletonMethod.class);
      if (singletonMethod != null) {
        return new SingletonMethodAccessImpl(usage, singletonMethod);
      }
    }

    // Only the nearest enclosing class is compared, by exact name. A usage whose name is null, or
    // one that matches an outer class, is not treated as a class access.
    RClass clazz =  PsiTreeUtil.getParentOfType(usage, RClass.class);
    if (clazz != null) {
      String usageName = usage.getName();
      if (usageName != null && Objects.equals(usageName, clazz.getName())) {
        return new RClassAccessImpl(usage, clazz);
      }
    }

    // The module check runs after the class check. When both a class and a module enclose the
    // usage and both names match, the class access wins.
    RModule module = PsiTreeUtil.getParentOfType(usage, RModule.class);
    if (module != null) {
      String usageName = usage.getName();
      if (usageName != null && Objects.equals(usageName, module.getName())) {
        return new RModuleAccessImpl(usage, module);
      }
    }

    // ordinal ruby entity access
    return new AccessImpl(usage);
  }

  /**
   * A single assignment always pairs the usage with the whole right-hand value at index 0.
   * Multi-assignments are delegated so that the value can be chosen by position.
   */
  public static @NotNull Access createAssignAccess(@NotNull RPsiElement usage,
                                                   RAssignmentExpression assignment) {
    if (assignment instanceof RMultiAssignmentExpression) {
      return createMultiAssignmentAccess(usage, (RMultiAssignmentExpression)assignment);
    }
    return new AssignAccessImpl(usage, assignment, assignment.getValue(), 0);
  }

  private static @NotNull Access createMultiAssignmentAccess(@NotNull RPsiElement usage,
                                                             RMultiAssignmentExpression assignment) {
    // When neither side lists several elements, the whole right-hand value is used at index 0.
    if (!assignment.isMultiLhs() && !assignment.isMultiRhs()) {
      // x, y = *[]
      return new AssignAccessImpl(usage, assignment, assignment.getValue(), 0);
    }
    // When one target gets a list, as in `x = 1, 2`, only the first right-hand element is taken.
    // getFirstItem returns null if that list is empty.
    if (!assignment.isMultiLhs()) {
      assert assignment.isMultiRhs();
      // x = 1, 2
      return new AssignAccessImpl(usage, assignment, ContainerUtil.getFirstItem(assignment.getRhsElements()), 0);
    }

    // x, *y = [1, 2, 3]
    // Even if x and y are in rhs both, considering only lhs.
    int lhsIndex =
      (int)StreamEx.of(assignment.getLhsElements()).indexOf(it -> PsiTreeUtil.isAncestor(it, usage, false)).orElse(-1);

    // x, y = 1, 2
    // x without last _ has not specific right value
    // Consider _ is a part of multi-left part
    if (assignment.isMultiRhs()) {
      // Values are paired with targets by position. In `a, b, c = 1, 2`, usage c has index 2,
      // which is not below size 2, so it gets a null value but keeps index 2. An index of -1 also
      // gives a null value.
      List<? extends RPsiElement> rhsElements = assignment.getRhsElements();
      if (lhsIndex >= 0 && lhsIndex < rhsElements.size()) {
        return new AssignAccessImpl(usage, assignment, rhsElements.get(lhsIndex), lhsIndex);
      }
      return new AssignAccessImpl(usage, assignment, null, lhsIndex);
    }
    // When the right side is a single value, each target gets that whole value plus its own index.
    // For `x, *y = [1, 2, 3]`, y gets the array with index 1.
    return new AssignAccessImpl(usage, assignment, assignment.getValue(), lhsIndex);
  }

  /**
   * Returns true when this scope records no local of the element's name, records the element
   * itself, or records a declaration that does not come before the element. A missing scope or a
   * null name gives false.
   */
  private static boolean isFirstDeclarationInCurrentScope(@NotNull RPsiElement element,
                                                          @NotNull ScopeHolder scopeHolder) {
    Scope scope = ObjectUtils.doIfNotNull(scopeHolder, ScopeHolder::getScope);
    if (scope == null || element.getName() == null) {
      return false;
    }
    // The scope's recorded declaration for this name is compared by identity and by position
    // against the element under test.
    var currentDeclaration = scope.getLocalVariable(element, element.getName());
    return currentDeclaration == null ||
           currentDeclaration == element ||
           !RubyPsiUtilCore.isBefore(currentDeclaration, element);
  }
}
