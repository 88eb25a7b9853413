/*
 * Warns about string literal hash keys whose content passes RubyTextUtil.isCID, and offers a fix
 * that turns each one into a symbol. Keys are found in two places. The first is Hash[...]
 * arguments, where RubyHashUtil.checkSyntax picks the shape-specific walk. The second is any
 * association list, which is skipped inside classes that include Mongoid and in files whose first
 * class is unit-test-like.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.mongoid.MongoidUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;

public final class RubyStringKeysInHashInspection extends LocalInspectionTool {

  /**
   * A single shared fix; it reads everything it needs from the descriptor.
   */
  private static final RubyFix STRING_KEYS_IN_HASH_FIX = new RubyFix() {
    @Override
    protected void doFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement string = descriptor.getPsiElement();
      assert string instanceof RBaseString;
      final RBaseString rdString = (RBaseString)string;
      final PsiElement beginning = rdString.getStringBeginning();
      final PsiElement ending = rdString.getStringEnding();
      // Unless both delimiters are present, the literal is left unchanged.
      if (beginning == null || ending == null) {
        return;
      }

      // The content gets a colon prefix, so "name" becomes :name. The new element is built from
      // text in the context of the old literal.
      final String text = ":" + rdString.getContent();
      rdString.replace(RubyElementFactoryCore.createElementFromText(rdString, text));
    }

    @NotNull
    @Nls
    public String getFamilyName() {
      return RBundle.message("inspection.hash.double.quoted.keys.fix");
    }
  };

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyHashKeysVisitor(holder);
  }

  private static class RubyHashKeysVisitor extends RubyInspectionVisitor {
    RubyHashKeysVisitor(ProblemsHolder problemsHolder) {
      super(problemsHolder);
    }

    public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
      // Each accepted shape has its own key finder; every other verdict is ignored here.
      switch (RubyHashUtil.checkSyntax(arrayIndexing)) {
        case ARRAY_TYPE:
          checkArray(arrayIndexing.getIndexes());
          break;
        case ASSOC_TYPE:
          checkAssocList(arrayIndexing.getIndexes());
          break;
        case LIST_TYPE:
          checkList(arrayIndexing.getIndexes());
          break;
        default:
          break;
      }
    }

    private void checkList(List<RPsiElement> indexes) {
      // In a flat key, value list the keys sit at even positions, so Hash["a", 1, "b", 2] checks
      // only "a" and "b".
      for (int i = 0; i < indexes.size(); i += 2) {
        RPsiElement element = indexes.get(i);
        if (element instanceof RBaseString && RubyTextUtil.isCID(((RBaseString)element).getContent())) {
          registerStringHashKeyProblem(element);
        }
      }
    }

    private void checkAssocList(List<RPsiElement> indexes) {
      for (RPsiElement element : indexes) {
        // ASSOC_TYPE already guarantees that every argument is an association; this check keeps
        // the cast below sound.
        if (!(element instanceof RAssoc)) continue;
        RPsiElement key = ((RAssoc)element).getKey();
        if (key instanceof RBaseString && RubyTextUtil.isCID(((RBaseString)key).getContent())) {
          registerStringHashKeyProblem(key);
        }
      }
    }

    private void checkArray(List<RPsiElement> indexes) {
      // Sound only because ARRAY_TYPE means checkArray accepted the shape that
      // collectKeysFromArray casts through.
      List<RPsiElement> keys = RubyHashUtil.collectKeysFromArray(indexes, false);
      for (RPsiElement element : keys) {
        if (element instanceof RBaseString && RubyTextUtil.isCID(((RBaseString)element).getContent())) {
          registerStringHashKeyProblem(element);
        }
      }
    }


    @Override
    public void visitRAssocList(@NotNull RAssocList rAssocList) {
      final RContainer container = rAssocList.getParentContainer();
      if ((container instanceof RClass) && MongoidUtil.isMongoidIncluded((RClass)container)) {
        return;
      }
      for (RAssoc assoc : rAssocList.getAssocElements()) {
        // This test depends only on the file but runs inside the loop, so it ends the whole visit
        // at the first association. An empty list never reaches it.
        RClass firstClass = RContainerUtil.getFirstClassInFile(assoc.getContainingFile());
        if (firstClass != null && RTestUnitUtil.isUnitTestCaseLikeClass(firstClass)) {
          return;
        }
        RPsiElement key = assoc.getKey();
        if (key instanceof RBaseString && RubyTextUtil.isCID(((RBaseString)key).getContent())) {
          registerStringHashKeyProblem(key);
        }
      }
    }

    private void registerStringHashKeyProblem(RPsiElement key) {
      // Every report carries the shared symbol-conversion fix.
      registerProblem(key, RBundle.message("inspection.hash.double.quoted.keys"), STRING_KEYS_IN_HASH_FIX);
    }
  }
}
