/*
 * Flags every hash pair whose key is a symbol and whose value is present, and offers to rewrite it
 * in the `key: value` form. The visitor registers these pairs from two places: when it visits a
 * whole association list and when it visits a single pair. The fix works by building a one-pair
 * hash literal as text, parsing it at the pair's language level, and swapping the parsed pair in
 * for the original. Files at the Ruby 1.8 level are skipped by both visitor methods.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyConvertAllHashesInFileInspections extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyConvertHashesVisitor(holder);
  }

  private static class RubyConvertHashesVisitor extends RubyInspectionVisitor {
    RubyConvertHashesVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRAssocList(@NotNull RAssocList rAssocList) {
      // A Ruby 1.8 list is left alone, because the rewritten form is not accepted at that level.
      if (rAssocList.getLanguageLevel() == LanguageLevel.RUBY18) return;
      // Every symbol-keyed pair with a value gets its own problem and fix, so a list of three such
      // pairs gives three registrations.
      for (RAssoc assoc : rAssocList.getAssocElements()) {
        if (assoc.getKey() instanceof RSymbol && assoc.getValue() != null) {
          registerProblem(assoc, RBundle.message("inspection.hash.convert.in.file"), new ConvertHashToNewStyleFix());
        }
      }
    }

    @Override
    public void visitRAssoc(@NotNull RAssoc rAssoc) {
      if (rAssoc.getLanguageLevel() == LanguageLevel.RUBY18) return;

      if (rAssoc.getKey() instanceof RSymbol && rAssoc.getValue() != null) {
        // Uses the same test and the same fix as the list visitor, applied here to a single pair.
        registerProblem(rAssoc, RBundle.message("inspection.hash.convert.in.file"), new ConvertHashToNewStyleFix());
      }
    }
  }

  private static class ConvertHashToNewStyleFix extends RubyFix {
    @Override
    public @NotNull String getFamilyName() {
      return RBundle.message("inspection.hash.convert.in.file.fix");
    }

    @Override
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      // The cast holds because every problem carrying this fix is registered on an `RAssoc`.
      RAssoc assoc = (RAssoc)descriptor.getPsiElement();
      RPsiElement value = assoc.getValue();
      if (value == null) return;

      // For key `foo` and value `bar(1)`, the text becomes `{ foo: bar(1) }`, with the value's
      // source copied unchanged.
      final String text = "{ " + assoc.getKeyText() + ": " + value.getText() + " }";
      final LanguageLevel languageLevel = assoc.getLanguageLevel();
      // Parsing needs a level; the pair's own level is used so the result matches the file.
      assert languageLevel != null;
      final RPsiElement element =
        ContainerUtil.getFirstItem(RubyElementFactoryCore.getNotEmptyTopLevelElements(project, text, languageLevel));
      // If the first top-level element of the parsed text is not a hash, the fix stops and the
      // original is left in place.
      if (!(element instanceof RAssocList)) return;

      final List<RAssoc> assocElements = ((RAssocList)element).getAssocElements();
      if (assocElements.isEmpty()) return;

      // Only the first parsed pair replaces the original, because the built text holds exactly one
      // pair.
      assoc.replace(assocElements.get(0));
    }
  }
}
