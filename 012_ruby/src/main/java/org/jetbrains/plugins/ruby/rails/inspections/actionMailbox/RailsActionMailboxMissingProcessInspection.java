/*
 * Reports Action Mailbox classes that declare no process method and offers a fix that inserts an
 * empty one. The visitor checks each Ruby class with RailsMailbox.isMailbox and looks up a method
 * named process in that class. A miss is registered on the class name, or on the class itself when
 * it has no name. The fix runs either as a quick fix, taking the flagged element from the problem
 * descriptor, or as an intention, taking the name under the caret. Both paths build the method and
 * insert it into the class; the editor path also puts the caret on the empty body line and
 * re-indents it.
 */
package org.jetbrains.plugins.ruby.rails.inspections.actionMailbox;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsMailbox;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.VisibilityUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;

public final class RailsActionMailboxMissingProcessInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RubyElementVisitor {

    private final @NotNull ProblemsHolder myHolder;

    private MyVisitor(@NotNull ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitRClass(@NotNull RClass rClass) {
      if (RailsMailbox.isMailbox(rClass) && !hasProcessMethod(rClass)) {
        // The highlight falls on the name when one exists; applyFix accepts exactly these two
        // element kinds.
        final PsiElement element = ObjectUtils.coalesce(rClass.getClassName(), rClass);
        myHolder.registerProblem(element, RBundle.message("inspection.rails.actionMailbox.missing.process.message"),
                                 new MyQuickFix());
      }
    }

    private static boolean hasProcessMethod(@NotNull RClass rClass) {
      // The lookup is limited to the class's own container, so a process method defined elsewhere
      // does not count here.
      return RContainerUtil.getMethodByName(rClass, "process") != null;
    }
  }

  private static final class MyQuickFix implements IntentionAction, LocalQuickFix {

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The descriptor's element is the one registered in visitRClass: an RName or the RClass
      // itself.
      applyFix(project, descriptor.getPsiElement());
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return RBundle.message("inspection.rails.actionMailbox.missing.process.fix.name");
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
      return getFamilyName();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
      final CaretModel caretModel = editor.getCaretModel();
      // As an intention there is no descriptor, so the class is found from the name under the
      // caret. If the caret is not inside a name, nothing happens.
      final RName rName = PsiTreeUtil.getParentOfType(file.findElementAt(caretModel.getOffset()), RName.class);
      if (rName == null) {
        return;
      }

      final RMethod method = applyFix(project, rName);

      final TextRange methodRange = method.getTextRange();
      final CharSequence documentText = editor.getDocument().getCharsSequence();
      // The first newline inside the inserted method ends the "def process" line. For a method
      // starting at offset 100, that newline is at 111, and the caret moves to 112, the blank body
      // line.
      final int newCaretOffset = StringUtil.indexOf(documentText, '\n', methodRange.getStartOffset(), methodRange.getEndOffset());
      if (newCaretOffset >= 0) {
        caretModel.moveToOffset(newCaretOffset + 1);

        // Clearing the selection keeps a leftover selection from covering the new caret position.
        editor.getSelectionModel().removeSelection();

        Document document = editor.getDocument();
        // The PSI insertion leaves postponed formatting that blocks the document. The document
        // must be unblocked before the indent is adjusted through it, and then committed so the
        // PSI matches the text again.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        CodeStyleManager.getInstance(project).adjustLineIndent(document, caretModel.getOffset());
        PsiDocumentManager.getInstance(project).commitDocument(document);
      }
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      // Always available, because the only way to reach this fix is through the problem registered
      // by the visitor.
      return true;
    }

    @Override
    public boolean startInWriteAction() {
      // Running in a write action is required because invoke and applyFix modify the PSI.
      return true;
    }

    private static RMethod applyFix(@NotNull Project project, @NotNull PsiElement element) {
      // An RName is resolved to its class; any other element must already be the class.
      assert element instanceof RName || element instanceof RClass;
      final RContainer container = element instanceof RName ?
                                   RClassNavigator.getByName((RName)element) : (RContainer)element;
      assert container != null;

      // The blank line between def and end is the line the caret is later moved to. Using the
      // container's language level makes the parse match the surrounding file.
      final RMethod method = (RMethod)RubyElementFactoryCore.createElementFromText(project, "def process\n\nend",
                                                                                   RubyPsiUtilCore.getLanguageLevel(container));

      // When the class has methods, nested classes or visibility calls, the helper inserts the new
      // method relative to the first of them. Otherwise the method is added straight into the
      // class body.
      final PsiElement anchor = findAnchor(container);
      if (anchor != null) {
        return (RMethod)ContainerUtil.getOnlyItem(RefactoringPsiHelper.insertElements(anchor, Collections.singletonList(method)));
      }
      else {
        return (RMethod)container.getCompoundStatement().addBefore(method, null);
      }
    }

    /**
     * Returns the first statement that is a visibility change call, a method definition or a nested class definition.
     */
    private static @Nullable PsiElement findAnchor(@NotNull RContainer container) {
      return container.getStatements().stream()
        .filter(statement -> {
          return statement instanceof RMethod ||
                 statement instanceof RClass ||
                 VisibilityUtilCore.isVisibilityChangeCall(statement.getNode());
        })
        .findFirst()
        .orElse(null);
    }
  }
}
