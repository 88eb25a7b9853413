/*
 * Base visitor for the mismatched-type inspections: subclasses find an expected and an actual type
 * for an element and call these helpers, which register problems on the shared ProblemsHolder
 * passed to the constructor. Type checks compare via RTypeUtil.isSubtype, nilability checks
 * compare ThreeState flags, and the coercion variant consults RubyCoercibleExpressionTypeProvider
 * extensions before reporting. Only a definite NO answer produces a warning; UNSURE results stay
 * silent. Message text comes from the overridable create*ProblemMessage methods.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlStringUtil;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RDuckType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;

abstract class RubyMismatchedTypeVisitor extends RubyInspectionVisitor {

  RubyMismatchedTypeVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  /**
   * Reports only when the expected type definitely excludes nil (NO) and the actual value
   * definitely may be nil (YES); any UNSURE on either side is ignored.
   */
  void checkExpectedNilability(@NotNull RTypeWithNilability expectedTypeWithNilability,
                               @NotNull RTypeWithNilability actualTypeWithNilability,
                               @NotNull PsiElement element,
                               @NotNull LocalQuickFix @NotNull [] quickFixes) {
    Project project = element.getProject();

    ThreeState expectedNilability = expectedTypeWithNilability.getCanBeNil();
    ThreeState actualNilability = actualTypeWithNilability.getCanBeNil();

    if (expectedNilability == ThreeState.NO && actualNilability == ThreeState.YES) {
      // When the actual type is null or empty, the value is known only as possibly nil. If every
      // part of the flattened expected type is a duck type and NilClass is not definitely rejected
      // by it, nil is accepted and nothing is reported.
      if (RTypeUtilCore.isNullOrEmpty(actualTypeWithNilability.getType())) {
        RType expectedType = expectedTypeWithNilability.getType();
        boolean isDuckType = ContainerUtil.all(RTypeUtil.flattenUnionAndIntersectionType(expectedType), type -> type instanceof RDuckType);
        if (isDuckType && RTypeUtil.isSubtype(RTypeFactory.createTypeByFQN(project, "NilClass"), expectedType) != ThreeState.NO) {
          return;
        }
      }
      myHolder.registerProblem(element, createExpectedNilabilityProblemMessage(), quickFixes);
    }
  }

  /**
   * Overload without quick fixes; a null expected nilability is not NO, so it never reports.
   */
  void checkExpectedNilability(@Nullable ThreeState expectedNilability,
                               @NotNull ThreeState actualNilability,
                               @NotNull PsiElement element) {
    if (expectedNilability == ThreeState.NO && actualNilability == ThreeState.YES) {
      myHolder.registerProblem(element, createExpectedNilabilityProblemMessage());
    }
  }

  void checkExpectedType(@NotNull RType expectedType,
                         @NotNull RType actualType,
                         @NotNull PsiElement element,
                         @NotNull LocalQuickFix @NotNull [] quickFixes) {
    // Frozen status is cleared so the message shows plain type names, and the names are
    // XML-escaped for the problem text. If either name comes out null, the mismatch goes
    // unreported.
    if (RTypeUtil.isSubtype(actualType, expectedType) == ThreeState.NO) {
      String expected = XmlStringUtil.escapeString(
        RFrozenType.clearFrozenStatus(expectedType).getPresentableName()
      );
      String actual = XmlStringUtil.escapeString(
        RFrozenType.clearFrozenStatus(actualType).getPresentableName()
      );
      if (expected != null && actual != null) {
        myHolder.registerProblem(element, createExpectedTypeProblemMessage(expected, actual), quickFixes);
      }
    }
  }

  void checkExpectedTypeWithCoercion(@NotNull RType expectedType,
                                     @NotNull RType actualType,
                                     @NotNull RType receiverType,
                                     @NotNull PsiElement element,
                                     @NotNull LocalQuickFix @NotNull [] quickFixes) {
    if (RTypeUtil.isSubtype(actualType, expectedType) == ThreeState.NO) {
      // Every coercible-type provider may return a type for the element; null answers are dropped,
      // and each remaining type is tested against the receiver type.
      List<ThreeState> isCoercible = RubyCoercibleExpressionTypeProvider.EP_NAME.getExtensionList().stream()
        .flatMap(extension -> Stream.ofNullable(extension.getCoercibleType(element)))
        .map(coercibleType -> RTypeUtil.isSubtype(receiverType, coercibleType))
        .toList();
      String expected = XmlStringUtil.escapeString(
        RFrozenType.clearFrozenStatus(expectedType).getPresentableName()
      );
      String actual = XmlStringUtil.escapeString(
        RFrozenType.clearFrozenStatus(actualType).getPresentableName()
      );
      String receiver = receiverType.getPresentableName();
      // If any provider answered, its results decide alone. mostPositive gives YES if any entry is
      // YES, else UNSURE if any is UNSURE, else NO. So [NO, UNSURE] yields UNSURE and nothing is
      // reported, while [NO, NO] reports "cannot coerce".
      if (!isCoercible.isEmpty()) {
        if (ThreeState.mostPositive(isCoercible) == ThreeState.NO) {
          if (receiver != null && actual != null) {
            myHolder.registerProblem(element, createCannotCoerceTypeProblemMessage(receiver, actual), quickFixes);
          }
        }
      }
      else {
        // With no provider answer, an actual type that has any member named coerce is assumed to
        // handle the conversion; only types without one get the plain mismatch warning.
        if (actualType.getMemberForName("coerce", Symbol.Filter.ACCEPT_ALL, element) == null) {
          if (expected != null && actual != null) {
            myHolder.registerProblem(element, createExpectedTypeProblemMessage(expected, actual), quickFixes);
          }
        }
      }
    }
  }

  /**
   * The message builders are non-final instance methods, so a subclass can override them to change
   * the wording while keeping the checking logic.
   */
  @InspectionMessage
  @NotNull
  String createCannotCoerceTypeProblemMessage(@NotNull String receiver, @NotNull String actual) {
    return RBundle.message("inspection.mismatched.type.incoercible.warning", receiver, actual);
  }

  @InspectionMessage
  @NotNull
  String createExpectedNilabilityProblemMessage() {
    return RBundle.message("inspection.mismatched.type.nilability.warning");
  }

  @InspectionMessage
  @NotNull
  String createExpectedTypeProblemMessage(@NotNull String expected, @NotNull String actual) {
    return RBundle.message("inspection.mismatched.type.warning", expected, actual);
  }
}
