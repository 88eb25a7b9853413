/*
 * Reports calls whose receiver nil analysis finds definitely nil. A reference first passes filters
 * on the receiver's shape and name, the called method, the presence of control flow and the
 * ignored-receiver list. Only then is NilAnalysisUtil asked whether the receiver can be nil, and
 * the warning is placed on the reference's value.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceContext;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis.RubyReferencesListTableFactory.Reference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class RubyNilAnalysisVisitor extends RubyInspectionVisitor {
    private final List<Reference> myIgnoredReceivers;

    public RubyNilAnalysisVisitor(@NotNull ProblemsHolder holder, @NotNull List<@NotNull Reference> ignoredReceivers) {
        super(holder);
        // List.copyOf takes a snapshot, so later edits to the inspection's list don't reach this
        // visitor. A null element would throw here.
        myIgnoredReceivers = List.copyOf(ignoredReceivers);
    }

    @Override
    public void visitRDotReference(@NotNull RDotReference rDotReference) {
        // In Ruby a safe-navigation call such as a&.b doesn't raise on a nil receiver, so only
        // ordinary dot calls are passed on.
        if (!rDotReference.isSafeNavigation()) {
            visitRReference(rDotReference);
        }
    }

    @Override
    public void visitRReference(@NotNull RReference reference) {
        if (!(reference.getReceiver() instanceof RExpression receiver)) {
            return;
        }

        String name = receiver.getName();
        // Receivers with no name, and names starting with "@" (instance and class variables), are
        // not analysed.
        if (name == null || name.startsWith("@")) {
            return;
        }

        Project project = reference.getProject();
        String command = reference.getCommand();
        // When NilAnalysisUtil.isClassMethod reports the command as a NilClass method, the call is
        // valid on nil and is not reported.
        if (command == null || NilAnalysisUtil.isClassMethod(project, "NilClass", command)) {
            return;
        }

        ControlFlowHolder holder = TypeInferenceContext.getControlFlowHolder(receiver);
        if (holder == null) {
            return;
        }

        Reference receiverFqn = RubyReferencesListTableFactory.getReference(receiver);
        if (receiverFqn != null && myIgnoredReceivers.contains(receiverFqn)) {
            return;
        }

        // Only ThreeState.YES is reported. NO and UNSURE produce no warning.
        if (NilAnalysisUtil.getCanBeNil(receiver, holder) == ThreeState.YES) {
            PsiElement value = Objects.requireNonNull(reference.getValue());
            registerProblem(value, RBundle.message("inspection.nil.analysis.warning", value.getText()));
        }
    }
}
