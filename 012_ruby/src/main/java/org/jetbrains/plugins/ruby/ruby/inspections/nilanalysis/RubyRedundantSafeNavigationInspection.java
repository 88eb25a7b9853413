/*
 * Flags Ruby `&.` calls whose receiver nil analysis proves can never be nil, and offers a quick
 * fix that rewrites them as plain `.` calls. The visitor gives up early when the receiver is not
 * an expression, there is no command, no control-flow holder is found, or the receiver resolves to
 * a method on the ignore list. That ignore list is a list of Reference objects, which the options
 * pane and controller show and edit as plain strings. The fix rebuilds the call from the receiver
 * and command texts and swaps it in.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ThreeState;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis.RubyReferencesListTableFactory.Reference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

/**
 * This inspection checks for redundant uses of the safe navigation operator.
 */
public final class RubyRedundantSafeNavigationInspection extends LocalInspectionTool {

  /**
   * Entries use the key format built by RubyReferencesListTableFactory.getReference: the owner
   * class path, '#' for an instance method, then the method name. A receiver such as `h[:k]`
   * resolving to Hash's `[]` yields "Hash#[]" and is skipped.
   */
  private static final List<Reference> DEFAULT_IGNORED_RECEIVERS = List.of(
    new Reference("Array#[]"),
    new Reference("Enumerable#group_by"),
    new Reference("Hash#[]")
  );

  /**
   * A mutable copy, because the option controller clears and refills this same list in place,
   * while List.of gives an immutable one. The field name is also the option key used by the pane
   * and the controller.
   */
  public List<Reference> myIgnoredReceivers = new ArrayList<>(DEFAULT_IGNORED_RECEIVERS);

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRDotReference(@NotNull final RDotReference rDotReference) {
        if (!rDotReference.isSafeNavigation()) return;

        final RPsiElement receiver = rDotReference.getReceiver();

        // Both the receiver and the command must be present, which keeps the asserts in
        // deleteSafeNavigation true for any problem registered here.
        if (!(receiver instanceof RExpression) || rDotReference.getPsiCommand() == null) {
          return;
        }

        ControlFlowHolder cfHolder = TypeInferenceContext.getControlFlowHolder(receiver);
        if (cfHolder == null) return;

        final Reference receiverFqn = RubyReferencesListTableFactory.getReference((RExpression) receiver);
        // Matching uses Reference.equals, so it is exact string equality on the key. A receiver
        // that cannot be resolved to a key is never ignored.
        if (receiverFqn != null && myIgnoredReceivers.contains(receiverFqn)) return;

        ThreeState canBeUndefined = NilAnalysisUtil.getCanBeNil(receiver, cfHolder);

        // Only a definite NO warns; YES and UNSURE stay silent, so an uncertain analysis never
        // suggests removing `&.`.
        if (canBeUndefined == ThreeState.NO) {
          final String name = RBundle.message("inspection.redundant.safe.navigation.warning");
          registerProblem(rDotReference, name, new RubyRedundantSafeNavigationFix());
        }
      }
    };
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    return OptPane.pane(
      OptPane.stringList("myIgnoredReceivers", RBundle.message("inspection.references.list.table.title"))
    );
  }

  @Override
  public @NotNull OptionController getOptionController() {
    // The getter maps each Reference to its string for the UI. The setter clears and refills the
    // existing list, so the visitor sees the new entries without the field being reassigned.
    return super.getOptionController().onValue(
      "myIgnoredReceivers",
      () -> StreamEx.of(myIgnoredReceivers).map(Reference::get).toMutableList(),
      newList -> {
        myIgnoredReceivers.clear();
        StreamEx.of(newList).map(Reference::new).into(myIgnoredReceivers);
      }
    );
  }

  public static class RubyRedundantSafeNavigationFix extends RubyFix {

    @Override
    protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      // The problem is registered on the RDotReference itself, so this cast matches what
      // buildVisitor passed.
      final RDotReference element = (RDotReference)descriptor.getPsiElement();

      final RDotReference newDotReference = deleteSafeNavigation(element);
      element.replace(newDotReference);
    }

    @Override
    @NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.redundant.safe.navigation.message");
    }

    @NotNull
    private static RDotReference deleteSafeNavigation(@NotNull final RDotReference element) {
      final RPsiElement receiver = element.getReceiver();
      final RPsiElement command = (RPsiElement)element.getPsiCommand();

      assert receiver != null;
      assert command != null;

      // For example, receiver text `user` and command text `name` give "user.name". Only the
      // operator between them changes.
      final String replacedText = receiver.getText() + '.' + command.getText();

      // The text is parsed in the context of the original element, and the cast assumes the result
      // is again a dot reference.
      return (RDotReference)RubyElementFactoryCore.createElementFromText(element, replacedText);
    }
  }
}
