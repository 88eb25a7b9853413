/*
 * Implements Ruby's introduce-constant refactoring by filling in the hooks of the shared introduce
 * handler: help and feature ids, title, default name, validator, name suggestions and where the
 * declaration goes. The search scope and the validator's context are both the class, module or
 * file enclosing the selected expression. Placement starts from the spot the introduce-variable
 * handler would pick, then climbs out of enclosing methods and conditionals. Suggested names are
 * upper-cased and kept only if the validator accepts them.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.constant;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.IntroduceValidator;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.NamesSuggestor;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceSettings;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;

public class RubyIntroduceConstantHandler extends RubyIntroduceHandlerBase {
  /**
   * Returned both as the help id and as the feature id.
   */
  public static final @NotNull String HELP_ID = "refactoring.introduceConstant";

  @Override
  protected String getHelpId() {
    return HELP_ID;
  }

  @Override
  protected String getTitle() {
    return RefactoringBundle.message("introduce.constant.title");
  }

  @Override
  protected String getFeatureID() {
    return HELP_ID;
  }

  @Override
  protected @NotNull String getDefaultName() {
    return "CONST";
  }

  @Override
  protected IntroduceValidator createValidator(PsiElement expression, List<PsiElement> occurrences) {
    return new MyValidator(expression, occurrences);
  }

  @Override
  protected @Nullable RPsiElement getSearchScope(PsiElement expression) {
    return RefactoringPsiHelper.getClassOrModuleOrFile(expression);
  }

  @Override
  protected List<String> getSuggestedNames(PsiElement expression, IntroduceValidator validator) {
    List<String> result = new ArrayList<>();
    // Each suggestion is upper-cased before checking, so "count" is offered as "COUNT", and only
    // if no visible class, module or constant is already named COUNT; the list may end up empty.
    for (String name : NamesSuggestor.getSuggestedNames(expression)) {
      String upcase = StringUtil.toUpperCase(name);
      if (validator.checkPossibleName(upcase) == null) {
        result.add(upcase);
      }
    }
    return result;
  }

  @Override
  protected PsiElement insertDeclaration(String name, PsiElement declaration, PsiElement expression, List<PsiElement> occurrences, boolean replaceAll) {
    // The first element is the compound statement that receives the declaration; the second is the
    // statement to insert before.
    Pair<RCompoundStatement, RPsiElement> place = RubyIntroduceVariableHandler.getPlaceForDeclaration(expression, occurrences, replaceAll, RubyIntroduceVariableHandler.STANDARD_BODY_PRODUCER);
    PsiElement body = place.getFirst();
    PsiElement anchor = place.getSecond();

    // Constants can't be declared inside methods or conditionals, so move the declaration out of them
    PsiElement next = PsiTreeUtil.getParentOfType(body, RMethod.class, RConditionalStatement.class);
    while (next != null) {
      anchor = next;
      body = anchor.getParent();
      next = PsiTreeUtil.getParentOfType(anchor, RMethod.class, RConditionalStatement.class, RCall.class);
    }

    // After the loop, body is either the original place or the parent of the final anchor.
    assert body != null;
    // Returns the inserted declaration element.
    return body.addBefore(declaration, anchor);
  }

  private static class MyValidator extends IntroduceValidator {
    /**
     * Built on the first name check and reused after that, so it is not final.
     */
    private Set<String> myProhibitedNames;
    private final @Nullable Symbol mySymbol;
    private final @Nullable RContainer myContainer;

    protected MyValidator(PsiElement expression, List<PsiElement> occurrences) {
      super(expression, occurrences);
      // The symbol comes from this container; if either is null, no names are prohibited.
      myContainer = RefactoringPsiHelper.getClassOrModuleOrFile(expression);
      mySymbol = SymbolUtil.getSymbolByContainer(myContainer);
    }

    @Override
    public String check(RubyIntroduceSettings settings) {
      return checkPossibleName(settings.getName());
    }

    @Override
    public @NlsContexts.Label @Nullable String checkPossibleName(String name) {
      if (myProhibitedNames == null) {
        myProhibitedNames = new HashSet<>();
        if (mySymbol != null && myContainer != null) {
          Symbol next = mySymbol;
          Predicate<Symbol> filter = Symbol.Filter.byTypes(Types.MODULE_OR_CLASS_OR_CONSTANT);
          // Collects every class, module or constant name reachable from the container, including
          // nested lookup. Returning true keeps the traversal going.
          SymbolUtil.processMembersWithNesting(mySymbol, myContainer, filter, myElement, member -> {
            myProhibitedNames.add(member.getName());
            return true;
          });

          // Also forbids the container's own name and the name of each enclosing symbol, so the
          // constant cannot reuse an outer class or module name.
          while (next != null) {
            myProhibitedNames.add(next.getName());
            next = next.getParentSymbol();
          }
        }
      }

      // Match is exact and case-sensitive; null means the name is acceptable.
      return myProhibitedNames.contains(name) ? RBundle.message("refactoring.introduce.constant.scope.error") : null;
    }

    @Override
    public boolean isNameValid(String name) {
      // Checked separately from clashes: the name must be non-null, not a Ruby keyword, and shaped
      // like a constant identifier.
      return name != null && !RubyRefactoringUtil.KEYWORDS.contains(name) && TextUtil.isConstId(name);
    }
  }
}
