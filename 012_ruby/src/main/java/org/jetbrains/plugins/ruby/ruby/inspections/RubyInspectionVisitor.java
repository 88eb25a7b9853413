/*
 * Visitor base that turns flagged Ruby PSI elements into problems in a ProblemsHolder. The
 * register...Error helpers ask the owning inspection for the message (buildErrorString) and one
 * optional fix (buildFix, via createFixes), then report on the element or on its name element.
 * They need setInspection and a holder first, as RubyBaseInspection.buildVisitor does. The
 * registerProblem overloads report a given message directly. All except the first-to-last form
 * skip zero-length elements unless the element is a whole RFile.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubySystemCallVisitor;

public class RubyInspectionVisitor extends RubySystemCallVisitor {
  /**
   * Null after the no-argument constructor until setProblemsHolder is called; every register
   * method reports through it.
   */
  protected ProblemsHolder myHolder;
  /**
   * False means a batch run, which lets createFixes drop fixes when the inspection asks for fixes
   * only in on-the-fly mode.
   */
  protected boolean myOnTheFly = false;

  /**
   * Set by setInspection; the register...Error helpers and createFixes dereference it, so it must
   * be set before they run.
   */
  private RubyBaseInspection inspection = null;

  public RubyInspectionVisitor(@NotNull ProblemsHolder holder) {
    myHolder = holder;
  }

  public RubyInspectionVisitor(@NotNull ProblemsHolder holder, boolean onTheFly) {
    myHolder = holder;
    myOnTheFly = onTheFly;
  }

  public RubyInspectionVisitor() {
  }

  public void setInspection(RubyBaseInspection insp) {
    inspection = insp;
  }

  public void setOnTheFly(boolean onTheFly) {
    myOnTheFly = onTheFly;
  }

  protected void registerVariableError(@Nullable final RIdentifier variable, final Object... args) {
    // A null identifier is ignored without reporting, so callers may pass a lookup result
    // unchecked.
    if (variable == null) return;
    final LocalQuickFix[] fix = createFixes(variable);
    final String description = inspection.buildErrorString(args);
    registerError(variable, description, fix);
  }

  protected void registerGlobalVariableError(@NotNull final RGlobalVariable variable, @NotNull final String name) {
    final LocalQuickFix[] fix = createFixes(variable);
    final String description = inspection.buildErrorString(name);
    // The highlight starts one character into the element and is as long as name: for a name of
    // length 3 it covers offsets 1 to 4 of the element, leaving out its first character.
    myHolder.registerProblem(variable, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                             TextRange.from(1, name.length()), fix);
  }

  protected void registerConstantError(@Nullable final RConstant constant, final Object... args) {
    if (constant == null) return;
    final LocalQuickFix[] fix = createFixes(constant);
    final String description = inspection.buildErrorString(args);
    registerError(constant, description, fix);
  }

  protected void registerFieldError(@Nullable final RField variable, final Object... args) {
    if (variable == null) return;

    final LocalQuickFix[] fix = createFixes(variable);
    final String description = inspection.buildErrorString(args);
    registerError(variable, description, fix);
  }

  protected void registerMethodError(@Nullable final RMethod method, final Object... args) {
    if (method == null) return;

    final LocalQuickFix[] fix = createFixes(method);
    final String description = inspection.buildErrorString(args);

    // The problem is placed on the method's name rather than the whole method; if there is no name
    // or its range is empty, nothing is reported, though the fix and message were already built.
    final RName nameElement = method.getMethodName();
    if (nameElement != null && !nameElement.getTextRange().isEmpty()) {
      registerError(nameElement, description, fix);
    }
  }

  protected void registerContainerError(@Nullable final RContainer container, final Object... args) {
    if (container == null) return;
    final LocalQuickFix[] fix = createFixes(container);
    final String description = inspection.buildErrorString(args);
    PsiElement nameElement;
    // Classes and modules are reported on their name element, and any other container is reported
    // as a whole; a class or module without a name gets no problem.
    if (container instanceof RClass) {
      nameElement = ((RClass)container).getClassName();
    } else if (container instanceof RModule) {
      nameElement = ((RModule)container).getModuleName();
    } else {
      nameElement = container;
    }
    if (nameElement == null) return;
    registerError(nameElement, description, fix);
  }

  private void registerError(@NotNull PsiElement location,
                             @InspectionMessage String description,
                             LocalQuickFix[] fix) {
    myHolder.registerProblem(location, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fix);
  }

  /**
   * Returns null rather than an empty array when there is no fix; it is also null in a batch run
   * if the inspection restricts fixes to on-the-fly mode.
   */
  private @NotNull LocalQuickFix @Nullable [] createFixes(PsiElement location) {
    if (!myOnTheFly && inspection.buildQuickFixesOnlyForOnTheFlyErrors()) {
      return null;
    }
    final LocalQuickFix fix = inspection.buildFix(location);
    return fix == null ? null : new LocalQuickFix[] { fix };
  }

  protected void registerProblem(@Nullable final PsiElement element, @InspectionMessage String message) {
    if (element == null) {
      return;
    }
    // Zero-length elements are skipped; an RFile is exempt, so even an empty file can still be
    // reported.
    if (element.getTextLength() == 0 && !(element instanceof RFile)) {
      return;
    }
    // Passes an explicit empty fix array, so this overload never offers fixes.
    final LocalQuickFix[] fixes = {};
    myHolder.registerProblem(element, message, fixes);
  }

  protected void registerProblem(@Nullable final PsiElement element,
                                 @Nullable final TextRange rangeInParent,
                                 @NotNull @InspectionMessage final String message,
                                 final LocalQuickFix @NotNull ... fixes) {
    if (element == null) return;
    if (element.getTextLength() == 0 && !(element instanceof RFile)) return;
    myHolder.registerProblem(element, rangeInParent, message, fixes);
  }

  protected final void registerProblem(@Nullable final PsiElement firstElement,
                                       @Nullable final PsiElement lastElement,
                                       @NotNull @InspectionMessage final String message,
                                       @NotNull final ProblemHighlightType type,
                                       final LocalQuickFix @NotNull ... fixes) {
    // Both ends are required; if either is null, nothing is reported. The descriptor spans from
    // firstElement to lastElement and takes its on-the-fly flag from the holder, not from
    // myOnTheFly.
    if (firstElement != null && lastElement != null) {
      Project project = firstElement.getProject();
      ProblemDescriptor d = InspectionManager.getInstance(project).createProblemDescriptor(
        firstElement,
        lastElement,
        message,
        type,
        myHolder.isOnTheFly(),
        fixes
      );
      myHolder.registerProblem(d);
    }
  }

  public final void registerProblem(@Nullable final PsiElement element,
                                    @NotNull @InspectionMessage final String message,
                                    final LocalQuickFix @NotNull ... quickFixes) {
    if (element == null) return;
    if (element.getTextLength() == 0 && !(element instanceof RFile)) return;
    myHolder.registerProblem(element, message, quickFixes);
  }

  protected final void registerProblem(final PsiElement element,
                                       @InspectionMessage final String message,
                                       final ProblemHighlightType type,
                                       @Nullable final HintAction action) {
    if (element == null) return;
    if (element.getTextLength() == 0 && !(element instanceof RFile)) return;
    // The HintAction form of createProblemDescriptor is reached through InspectionManagerEx, hence
    // the cast; no quick fixes are attached.
    myHolder.registerProblem(((InspectionManagerEx)myHolder.getManager()).createProblemDescriptor(element, message, type, action, myHolder.isOnTheFly(), new LocalQuickFix[0]));
  }

  public final void registerProblem(final PsiElement element,
                                    @InspectionMessage final String message,
                                    final ProblemHighlightType type,
                                    final LocalQuickFix @NotNull ... quickFixes) {
    if (element == null) return;
    if (element.getTextLength() == 0 && !(element instanceof RFile)) return;
    myHolder.registerProblem(element, message, type, quickFixes);
  }

  /**
   * Called by RubyBaseInspection.buildVisitor after the no-argument constructor; replaces any
   * holder given to a constructor.
   */
  public void setProblemsHolder(ProblemsHolder problemsHolder) {
    myHolder = problemsHolder;
  }
}
