/*
 * Reports Ruby method parameters that have no YARD @param tag, and offers quick fixes that write
 * those tags above the method. RBI files are skipped. Each unannotated argument whose identifier
 * is a method parameter declaration gets its own warning with a single-parameter fix. On-the-fly
 * runs also add an information-level hint on the method that fixes all of them at once. The fix
 * rechecks the method, builds a template of "# @param" lines with each type as an editable field,
 * and either runs it in an open editor or inserts the text and reformats it. The name/type order
 * option flows from the inspection through the visitor into every fix.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.inspections;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDVariableRelatedTag;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

public final class MissingYardParamTagInspection extends LocalInspectionTool {
  /**
   * Settings field bound by the name "myOrder" in the options dropdown. It is read when each
   * visitor is built, and the default puts the bracketed type before the name.
   */
  public NameTypeOrder myOrder = NameTypeOrder.TYPE_NAME;

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // RBI files get the empty visitor, so nothing in them is reported.
    return !RubyPsiUtil.isRbiFile(holder.getFile()) ?
           new Visitor(holder, isOnTheFly, myOrder) :
           PsiElementVisitor.EMPTY_VISITOR;
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // The label mapper treats NAME_TYPE specially and gives every other value the type-name label.
    return OptPane.pane(
      OptPane.dropdown("myOrder", RBundle.message("inspection.missing.yard.param.tag.syntax.format"), NameTypeOrder.class,
                       it -> it == NameTypeOrder.NAME_TYPE
                             ? RBundle.message("inspection.missing.yard.param.tag.name.type")
                             : RBundle.message("inspection.missing.yard.param.tag.type.name"))
    );
  }

  private static final class Visitor extends RubyInspectionVisitor {
    private final NameTypeOrder myOrder;

    private Visitor(@NotNull ProblemsHolder holder, boolean onTheFly, NameTypeOrder order) {
      super(holder, onTheFly);

      myOrder = order;
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
      // Singleton methods go through exactly the same check as instance methods.
      visitRMethod(method);
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      final List<RArgument> toAnnotate = getParamsToAnnotate(method);
      if (toAnnotate.isEmpty()) {
        return;
      }

      for (RArgument parameter : toAnnotate) {
        // A null identifier maps to orElse(true) and is skipped, like a non-declaration. Skipped
        // arguments still stay in toAnnotate, so the method-level fix below includes them.
        if (Optional.ofNullable(parameter.getIdentifier())
              .map(it -> !it.isMethodParameterDeclaration()).orElse(true)) {
          continue;  // only method parameter declarations are reported
        }
        registerProblem(parameter,
                        RBundle.message("inspection.missing.yard.param.tag.parameter.not.annotated"),
                        new AddYARDParamTagAnnotationQuickFix(parameter, myOrder, false));
      }

      // Only on-the-fly runs get this INFORMATION-level entry. It is anchored on the method name,
      // or on the whole method when the name is null, and its fix covers the full list.
      if (myOnTheFly) {
        registerProblem(ObjectUtils.coalesce(method.getMethodName(), method),
                        RBundle.message("inspection.missing.yard.param.tag.method.params.not.annotated"),
                        ProblemHighlightType.INFORMATION,
                        new AddYARDParamTagAnnotationQuickFix(toAnnotate, myOrder, true));
      }
    }

    @NotNull
    private static @Unmodifiable List<RArgument> getParamsToAnnotate(@NotNull RMethod method) {
      // Arguments are matched against existing tags by exact name string. For def m(a, b)
      // documented with "@param a", the result is [b].
      final Set<String> alreadyAnnotated = StreamEx.of(method.getYARDTags())
        .select(YARDParamTag.class)
        .map(YARDVariableRelatedTag::getName)
        .toSet();
      final List<RArgument> filtered =
        ContainerUtil.filter(method.getArguments(), it -> !alreadyAnnotated.contains(it.getName()));
      return filtered;
    }
  }

  private static class AddYARDParamTagAnnotationQuickFix implements LocalQuickFix {
    private final List<SmartPsiElementPointer<RArgument>> myParamsToAnnotate;
    private final NameTypeOrder myOrder;
    private final boolean myInvokedOnMethod;

    @SuppressWarnings("UnstableApiUsage")
    AddYARDParamTagAnnotationQuickFix(@NotNull List<RArgument> paramsToAnnotate, NameTypeOrder order, boolean invokedOnMethod) {
      // Smart pointers let the fix outlive PSI edits made between registration and application; a
      // pointer whose element is gone yields null and is skipped when the fix runs.
      myParamsToAnnotate = ContainerUtil.map(paramsToAnnotate, SmartPointerManager::createPointer);
      myOrder = order;
      myInvokedOnMethod = invokedOnMethod;
    }

    AddYARDParamTagAnnotationQuickFix(@NotNull RArgument parameter, NameTypeOrder order, boolean invokedOnMethod) {
      this(Collections.singletonList(parameter), order, invokedOnMethod);
    }

    @Override
    public @Nullable FileModifier getFileModifierForPreview(@NotNull PsiFile target) {
      // The preview runs a fresh fix on the matching elements in the copied file, so the real file
      // is not touched.
      List<RArgument> paramsCopy =
        ContainerUtil.map(myParamsToAnnotate, it -> PsiTreeUtil.findSameElementInCopy(it.getElement(), target));
      return new AddYARDParamTagAnnotationQuickFix(paramsCopy, myOrder, myInvokedOnMethod);
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      // The method-level fix and the per-parameter fix show different names, chosen by how the fix
      // was created.
      return myInvokedOnMethod
             ? RBundle.message("inspection.missing.yard.param.tag.quickfix.name.for.method")
             : RBundle.message("inspection.missing.yard.param.tag.quickfix.name");
    }

    @Override
    @SuppressWarnings("UnstableApiUsage")
    public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
      // The method is found from the flagged element, which is either an argument or the method
      // name. With no enclosing method or no document, the fix does nothing.
      final RMethod method = RubyPsiUtil.getContainingRMethod(descriptor.getPsiElement());
      if (method == null) {
        return;
      }
      final Document document = descriptor.getPsiElement().getContainingFile().getViewProvider().getDocument();
      if (document == null) {
        return;
      }

      // Uses the first editor showing this document; when none is open, null selects the
      // plain-text insertion path.
      final Optional<Editor> editorOptional = EditorFactory.getInstance().editors(document, project).findFirst();
      addParameterDescription(project, method, editorOptional.orElse(null));
    }

    private void addParameterDescription(@NotNull Project project, @NotNull RMethod method, @Nullable Editor editor) {
      // Recomputed at apply time, but used only as a gate: if every parameter has since been
      // tagged, nothing is inserted. The emitted lines come from the stored pointers, not from
      // this list.
      final List<RArgument> toAnnotate = Visitor.getParamsToAnnotate(method);
      if (toAnnotate.isEmpty()) {
        return;
      }

      final Template template = TemplateManager.getInstance(project).createTemplate("", "");

      // Each surviving stored parameter produces exactly one line, in stored order.
      for (int i = 0; i < myParamsToAnnotate.size(); i++) {
        final RArgument psiElement = myParamsToAnnotate.get(i).getElement();
        if (psiElement == null) {
          continue;
        }
        final String paramType = YARDUtil.transformParameterTypeToYardPresentableString(psiElement);

        // For a parameter x whose presentable type is T, NAME_TYPE gives "# @param x [T]" and
        // TYPE_NAME gives "# @param [T] x". The type is kept as the middle part so it can become a
        // template variable.
        final List<String> newCommentParts = (myOrder == NameTypeOrder.NAME_TYPE)
                                             ? Arrays.asList("# @param " + psiElement.getName() + " [", paramType, "]")
                                             : Arrays.asList("# @param [", paramType, "] " + psiElement.getName());
        template.addTextSegment(newCommentParts.get(0));
        // The type becomes an editable variable that the template stops at, so the user can tab
        // through and change each type.
        template.addVariable(new ConstantNode(newCommentParts.get(1)), true);
        template.addTextSegment(newCommentParts.get(2));
        template.addTextSegment("\n");
      }

      // Insertion happens at the method's first token. Each generated line ends in a newline, so
      // that token follows the inserted comment block.
      final int startOffset = method.getFirstChild().getTextOffset();
      if (editor != null) {
        // The caret is moved to the insertion point and the template is started inside a write
        // action.
        ApplicationManager.getApplication().runWriteAction(() -> {
          editor.getCaretModel().moveToOffset(startOffset);
          TemplateManager.getInstance(project).startTemplate(editor, template);
        });
      }
      else {
        PsiFile psiFile = method.getContainingFile();
        Document document = psiFile.getViewProvider().getDocument();
        if (document == null) {
          return;
        }
        final String templateText = template.getTemplateText();
        // Without an editor, the template's text is inserted into the document directly, so no
        // interactive editing takes place.
        document.insertString(startOffset, templateText);

        // The document is committed first so the PSI matches the new text. Only the inserted range
        // is then reformatted, which fixes its indentation.
        PsiDocumentManager.getInstance(project).commitDocument(document);
        CodeStyleManager.getInstance(project).reformatRange(psiFile, startOffset, startOffset + templateText.length());
      }
    }
  }

  /**
   * Chooses whether the parameter name comes before or after the bracketed type in generated tags.
   */
  public enum NameTypeOrder {
    NAME_TYPE,
    TYPE_NAME
  }

}
