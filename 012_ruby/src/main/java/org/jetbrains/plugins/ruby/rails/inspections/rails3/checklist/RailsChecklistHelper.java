/*
 * Static tests used by the Rails checklist inspections. They check whether a dot call's receiver
 * is typed as an ActiveRecord model, whether the called name is a find-style method, and whether
 * an element sits in a view, partial view or helper file. isModelFindMethod combines the name test
 * with the receiver test.
 */
package org.jetbrains.plugins.ruby.rails.inspections.rails3.checklist;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsPartialView;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public final class RailsChecklistHelper {
  public static final String FIND_METHOD_PREFIX = "find";
  /**
   * Names with this prefix also start with "find", so isFind has to exclude them explicitly.
   */
  private static final String FIND_OR_CREATE_METHOD_PREFIX = "find_or_create";

  private RailsChecklistHelper() {
    // make utility class
  }

  /**
   * Resolves the receiver and derives its type by element kind. An instance variable takes the
   * type of the assignment where it is the left part, a class takes the type built from that
   * class, and an RIdentifierImpl takes its own type. Any other resolved element, or a missing
   * receiver, reference or resolve target, returns false.
   */
  public static boolean isCallModelMethod(@NotNull RDotReference dotReference) {
    RPsiElement receiver = dotReference.getReceiver();
    if (receiver == null) {
      return false;
    }

    PsiReference reference = receiver.getReference();
    if (reference == null) {
      return false;
    }
    RType type = null;
    PsiElement element = reference.resolve();

    if (element != null) {
      if (element instanceof RInstanceVariable) {
        RInstanceVariable var = (RInstanceVariable) element;
        // Only an assignment whose left part is this very variable supplies a type. Otherwise the
        // type stays null and the method returns false.
        RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(var);
        if (assignment != null) {
            type = assignment.getType();
        }
      } else if (element instanceof RClass) {
        RClass rClass = (RClass) element;
        type = RTypeUtil.getTypeByClass(rClass);
      } else if (element instanceof RIdentifierImpl) {
        RIdentifierImpl identifier = (RIdentifierImpl) element;
        type = identifier.getType();
      }

      // A null type fails instanceof, so every case that found no type ends in false.
      if (type instanceof ActiveRecordType) {
        return true;
      }
    }

    return false;
  }

  private static boolean isFindMethod(@NotNull RDotReference dotReference) {
    String method = dotReference.getCommand();
    return method != null && isFind(method);
  }

  /**
   * This is a plain prefix test. "find_by_name" and "find_or_initialize_by_name" pass, "finder"
   * also passes, and "find_or_create_by_name" fails.
   */
  private static boolean isFind(String name) {
    return name != null &&
        name.startsWith(FIND_METHOD_PREFIX) &&
        !name.startsWith(FIND_OR_CREATE_METHOD_PREFIX);
  }

  public static boolean isModelFindMethod(@NotNull RDotReference dotReference) {
    // The name test runs first, and && skips the reference resolution in isCallModelMethod when
    // the name isn't find-style.
    return isFindMethod(dotReference) && isCallModelMethod(dotReference);
  }

  /**
   * True when the containing file parses as either a full view or a partial view, that is, when
   * either factory returns non-null.
   */
  public static boolean isViewElement(@NotNull final RPsiElement rPsiElement) {
    final PsiFile rFile = rPsiElement.getContainingFile();

    final RailsView rView = RailsView.fromFile(rFile);
    final RailsPartialView partialView = RailsPartialView.fromFile(rFile);
    return rView != null || partialView != null;
  }

    public static boolean isHelperElement(@NotNull RPsiElement rPsiElement) {
        final PsiFile file = rPsiElement.getContainingFile();

        final RailsHelper helper = RailsHelper.fromFile(file);
        return helper != null;
    }
}
