/*
 * Flags semicolons in Ruby compound statements that add nothing. These are a semicolon after
 * another separator, a semicolon directly followed by a line break, and a trailing semicolon in a
 * multi-line statement list. The visitor walks the direct children of each compound statement
 * once, tracking whether the previous child was a separator and which lone semicolon is still
 * pending. Each hit offers a quick fix that deletes the flagged semicolon.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;

public final class RUnnecessarySemicolonInspection extends LocalInspectionTool {
  /**
   * Separators are semicolons plus hard whitespace tokens. The visitor also counts plain
   * whitespace elements that contain a newline.
   */
  private static final TokenSet SEMICOLON_EOL = TokenSet.orSet(TokenSet.create(RubyTokenTypes.tSEMICOLON),
                                                               RubySpaceUtil.HARD_WHITESPACES);

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRCompoundStatement(@NotNull RCompoundStatement rCompoundStatement) {
        ASTNode[] children = rCompoundStatement.getNode().getChildren(null);
        ASTNode lastSemicolon = null;
        // wasPrevSemicOrEndl tells whether the previous child was a separator. lastSemicolon holds
        // a semicolon seen right after a statement, which is reported only if a line break follows
        // it.
        boolean wasPrevSemicOrEndl = false;
        for (final ASTNode child : children) {
          IElementType type = child.getElementType();
          if (SEMICOLON_EOL.contains(type) || child.getPsi() instanceof PsiWhiteSpace && child.getText().contains("\n")) {
            if (type == RubyTokenTypes.tSEMICOLON) {
              // A semicolon right after another separator is redundant at once, so "a;;" flags the
              // second semicolon.
              if (wasPrevSemicOrEndl) {
                registerProblem(
                  child.getPsi(),
                  RBundle.message("inspection.unnecessary.semicolon.message"),
                  new RemoveUnnecessarySemicolonQuickFix()
                );
              } else {
                lastSemicolon = child;
              }
            } else if (lastSemicolon != null) {
              registerProblem(
                lastSemicolon.getPsi(),
                RBundle.message("inspection.unnecessary.semicolon.message"),
                new RemoveUnnecessarySemicolonQuickFix()
              );
              lastSemicolon = null;
            }
            wasPrevSemicOrEndl = true;
          } else {
            // Any statement clears the pending semicolon, so "a; b" reports nothing.
            wasPrevSemicOrEndl = false;
            lastSemicolon = null;
          }
        }

        // A semicolon that ends the statement list is flagged only when its parent's text spans
        // several lines. Single-line code such as "a;" stays unreported.
        if (wasPrevSemicOrEndl && lastSemicolon != null) {
          boolean isMultiLiner = ((LeafPsiElement)lastSemicolon).getParent().getText().contains("\n");
          if (isMultiLiner) {
            registerProblem(
              lastSemicolon.getPsi(),
              RBundle.message("inspection.unnecessary.semicolon.message"),
              new RemoveUnnecessarySemicolonQuickFix()
            );
          }
        }
      }
    };
  }

  private static class RemoveUnnecessarySemicolonQuickFix implements LocalQuickFix {
    @Override
    public @NotNull String getFamilyName() {
      return RBundle.message("inspection.unnecessary.semicolon.quickfix.message");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement psi = descriptor.getPsiElement();
      // Deletes only the flagged semicolon and leaves the surrounding whitespace in place.
      psi.delete();
    }
  }
}
