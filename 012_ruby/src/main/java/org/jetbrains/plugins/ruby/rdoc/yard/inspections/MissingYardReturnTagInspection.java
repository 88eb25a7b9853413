/*
 * Flags Ruby method definitions whose YARD docs have no return tag, and offers a fix that writes
 * one directly above the method. RBI files get no checks at all, and singleton methods go through
 * the same check as ordinary ones, with the warning placed on the method name. The fix first tries
 * the type already stated in the docs and falls back to inferring it from the method body. It
 * turns that type into a YARD type string and inserts a "# @return [...]" line, either as a live
 * template in an open editor or as plain text reformatted in place.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.inspections;

import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.model.util.AssertionsKt;

public final class MissingYardReturnTagInspection extends LocalInspectionTool {
    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // RBI files get the empty visitor, so no method in them is ever reported.
        return !RubyPsiUtil.isRbiFile(holder.getFile()) ? new Visitor(holder) : PsiElementVisitor.EMPTY_VISITOR;
    }

    private static final class Visitor extends RubyInspectionVisitor {
        private Visitor(@NotNull ProblemsHolder holder) {
            super(holder);
        }

        @Override
        public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
            // Singleton methods such as def self.foo are checked exactly like instance methods.
            visitRMethod(method);
        }

        @Override
        public void visitRMethod(@NotNull RMethod method) {
            // Any return tag already present is enough, whatever type it names.
            if (ContainerUtil.exists(method.getYARDTags(), tag -> tag instanceof YARDReturnTag)) return;
            RName methodName = method.getMethodName();
            // The problem is anchored on the name element, so a method with a missing or empty
            // name has nothing to highlight and is skipped.
            if (methodName == null || methodName.getTextLength() == 0) return;
            myHolder.registerProblem(
                    methodName,
                    RBundle.message("inspection.missing.yard.return.tag.method.not.annotated"),
                    new AddYardReturnTagAnnotationQuickFix()
            );
        }
    }

    private static class AddYardReturnTagAnnotationQuickFix implements LocalQuickFix {
        @Nls(capitalization = Nls.Capitalization.Sentence)
        @Override
        public @NotNull String getFamilyName() {
            return RBundle.message("inspection.missing.yard.return.tag.quickfix.name");
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            final var startElement = descriptor.getPsiElement();
            // The descriptor element is the method name, so walking up to its containing method
            // recovers the definition the tag belongs to.
            final var method = RubyPsiUtil.getContainingRMethod(startElement);
            if (method == null) return;

            final var document = startElement.getContainingFile().getViewProvider().getDocument();
            if (document == null) return;

            // The doc-based type is tried first, and the method body is inferred only when that
            // yields nothing; the body inference runs with the background-thread assertion
            // disabled.
            var returnType = RTypeUtil.inferMethodTypeAndNilabilityByDoc(method, ThreeState.UNSURE);
            if (returnType.isEmpty()) {
                returnType =
                        AssertionsKt.withBackgroundThreadAssertionDisabled(() -> RTypeUtil.inferMethodTypeAndNilabilityByMethodBody(method));
            }
            final String methodReturnType = YARDUtil.transformRTypeWithNilabilityToYardPresentableString(returnType);

            // The template reads "# @return [" plus one editable variable preset to the inferred
            // type plus "]\n". An inferred String, for example, yields "# @return [String]" with
            // String as the field the user can overwrite.
            final var template = TemplateManager.getInstance(project).createTemplate("", "");
            template.addTextSegment("# @return [");
            template.addVariable(new ConstantNode(methodReturnType), true);
            template.addTextSegment("]\n");
            // Inserting at the offset of the method's first child puts the new line directly above
            // the definition.
            final var startOffset = method.getFirstChild().getTextOffset();

            // Only the first editor found for this document is used.
            final var editor = EditorFactory.getInstance().editors(document, project).findFirst();
            if (editor.isPresent()) {
                final var e = editor.get();
                // The caret is moved to the insertion point before the template starts, and both
                // steps run inside one write action.
                ApplicationManager.getApplication().runWriteAction(() -> {
                    e.getCaretModel().moveToOffset(startOffset);
                    TemplateManager.getInstance(project).startTemplate(e, template);
                });
            } else {
                // With no open editor, the template's plain text is inserted instead. The document
                // is committed so the PSI matches it before only the inserted span is reformatted.
                final var text = template.getTemplateText();
                document.insertString(startOffset, text);
                PsiDocumentManager.getInstance(project).commitDocument(document);
                CodeStyleManager.getInstance(project).reformatRange(method.getContainingFile(), startOffset, startOffset + text.length());
            }
        }
    }
}
