/*
 * Flags Ruby rescue clauses whose body holds no statements and, when the comments option is on, no
 * comment either. It offers a fix that inserts a "# Ignored" comment into such a body. The visitor
 * anchors each problem on the rescue block's first child, and the fix depends on that anchor: it
 * climbs to the parent rescue block and looks for its compound-statement child. Both public
 * boolean fields are options read by the visitor and edited through the settings pane.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.emptyrescue;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;

/**
 * Inspection: Empty rescue blocks
 */
public final class RubyEmptyRescueBlockInspection extends LocalInspectionTool {

  /**
   * When true, a comment inside the body makes the block count as non-empty and the
   * comment-inserting fix is offered; when false, comments are ignored and no fix is attached.
   */
  public boolean m_includeComments = true;
  /**
   * When true, a rescue that binds its exception to a variable named exactly "_" is not reported
   * even if its body is empty.
   */
  public boolean m_ignoreIgnoreParameter = true;

  @Override
  @NotNull
  public OptPane getOptionsPane() {
    // Each checkbox identifier must equal the name of the field it toggles.
    return OptPane.pane(
        OptPane.checkbox("m_includeComments", RBundle.message("inspection.empty.rescue.block.with.comments.checkbox.label")),
        OptPane.checkbox("m_ignoreIgnoreParameter", RBundle.message("inspection.empty.rescue.block.param.underscore.checkbox.label")));
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyEmptyRescueBlockVisitor(holder);
  }

  private class RubyEmptyRescueBlockVisitor extends RubyInspectionVisitor {

    RubyEmptyRescueBlockVisitor(final ProblemsHolder holder) {
      super(holder);
    }

    @Override
     protected void registerProblem(PsiElement element, String message){
        super.registerProblem(element, message);
    }

    @Override
    public void visitRRescueBlock(@NotNull RRescueBlock block) {
      if (!isRescueBlockEmpty(block)) {
        return;
      }

      RPsiElement variable = block.getReceiver();
      // With no bound variable an empty block is always reported; the underscore option matters
      // only when a variable exists.
      if (variable == null) {
        if (m_includeComments) {
          registerProblem(block.getFirstChild(), RBundle.message("inspection.empty.rescue.block"), new AddIgnoredCommentToEmptyRescueBlockFix());
        } else {
          registerProblem(block.getFirstChild(), RBundle.message("inspection.empty.rescue.block"));
        }
      } else {
          @NonNls String variableName = variable.getText();
          // Reported unless the option is on and the name is "_": with the option on, "rescue =>
          // _" is skipped while "rescue => e" is still reported.
          if (!m_ignoreIgnoreParameter || !("_".equals(variableName))) {
              // The fix is offered only while comments count, since otherwise the comment it
              // inserts would not make the block non-empty.
              if (m_includeComments) {
                registerProblem(block.getFirstChild(), RBundle.message("inspection.empty.rescue.block"), new AddIgnoredCommentToEmptyRescueBlockFix());
              } else {
                registerProblem(block.getFirstChild(), RBundle.message("inspection.empty.rescue.block"));
              }
          }
      }
    }

    private boolean isRescueBlockEmpty(@NotNull RRescueBlock block) {
      RCompoundStatement compoundStatement = block.getBody();
      // A rescue block with no body at all is treated as empty.
      if (compoundStatement != null) {
        if (!compoundStatement.getStatements().isEmpty()) {
          return false;
        }

        if (m_includeComments) {
          // Searches every descendant of the body, not only its direct children.
          PsiComment comment = PsiTreeUtil.findChildOfType(compoundStatement, PsiComment.class);
          return comment == null;
        }
      }
      return true;
    }
  }

  private static class AddIgnoredCommentToEmptyRescueBlockFix extends RubyFix {

    @Override
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      PsiElement element = descriptor.getPsiElement();

      // The descriptor element is the first child the visitor registered; an element whose parent
      // is not a rescue block is left unchanged.
      if (element.getParent() == null || !(element.getParent() instanceof RRescueBlock)) {
        return;
      }

      RRescueBlock block = (RRescueBlock) element.getParent();

      PsiElement psiComment = RubyElementFactoryCore.createPsiComment(project, "# Ignored");

      PsiElement compoundStatementElement = getCompoundStatementElement(block);
      if (compoundStatementElement != null) {
        compoundStatementElement.add(psiComment);
        // Marks the whole rescue block so the formatter indents the inserted comment.
        CodeEditUtil.markToReformat(block.getNode(), true);
      }
    }

    @Nullable
    private static PsiElement getCompoundStatementElement(PsiElement block) {
      // Only direct AST children are checked; if none is a compound statement, the fix does
      // nothing.
      ASTNode child = block.getNode().getFirstChildNode();
      while (child != null) {
        if (child.getElementType() == RubyElementTypes.COMPOUND_STATEMENT) {
          return child.getPsi();
        }
        child = child.getTreeNext();
      }
      return null;
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return RBundle.message("inspection.empty.rescue.block.msg");
    }
  }
}
