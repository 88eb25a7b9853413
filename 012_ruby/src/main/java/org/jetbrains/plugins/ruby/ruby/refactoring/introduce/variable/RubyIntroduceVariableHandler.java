/*
 * Implements the Ruby introduce-variable refactoring on top of RubyIntroduceHandlerBase: it
 * supplies the help and feature ids, the search scope, a name validator and the place where the
 * new declaration goes. insertDeclaration asks getPlaceForDeclaration for a compound statement and
 * an anchor statement inside it. It tries template-aware insertion first and falls back to a plain
 * addBefore. With replace-all, getPlaceForDeclaration folds processOccurrence over the
 * occurrences, carrying a (body, anchor) pair that widens to a body covering them and moves to the
 * earliest statement. MyValidator rejects names already visible in the scopes of the occurrences.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.ObjectUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RefactoringPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.IntroduceValidator;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.RubyIntroduceSettings;
import org.jetbrains.plugins.ruby.ruby.refactoring.replacement.RubyReplacementBase;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;

public class RubyIntroduceVariableHandler extends RubyIntroduceHandlerBase {
  /**
   * Serves both as the help topic and, through getFeatureID, as the feature id.
   */
  @NotNull public static final String HELP_ID = "refactoring.introduceVariable";

  /**
   * Merges two bodies by taking their nearest common PSI ancestor. If that ancestor is itself a
   * compound statement it is used directly; otherwise the compound statement enclosing it is used.
   * For occurrences in two branches of one conditional, the common ancestor is the conditional,
   * and the result is the body that holds that conditional.
   */
  public static final BiFunction<RCompoundStatement, RCompoundStatement, RCompoundStatement> STANDARD_BODY_PRODUCER =
    (newBody, currentBody) -> {
      PsiElement commonParent = PsiTreeUtil.findCommonParent(newBody, currentBody);
      return commonParent instanceof RCompoundStatement
             ? (RCompoundStatement)commonParent
             : RubyPsiUtilCore.getCompoundStatement(commonParent);
    };

  protected String getHelpId() {
    return HELP_ID;
  }

  protected String getTitle() {
    return RefactoringBundle.message("introduce.variable.title");
  }

  protected String getFeatureID() {
    return HELP_ID;
  }

  protected IntroduceValidator createValidator(final PsiElement anchor, final List<PsiElement> occurrences) {
    return new MyValidator(anchor, occurrences);
  }

  /**
   * Cast relies on every ScopeHolder found here being an RPsiElement; the result is null when the
   * expression has no enclosing ScopeHolder.
   */
  protected RPsiElement getSearchScope(final PsiElement expression) {
    return (RPsiElement)PsiTreeUtil.getParentOfType(expression, ScopeHolder.class);
  }

  @Override
  protected PsiElement insertDeclaration(String varName,
                                         PsiElement declaration,
                                         PsiElement expression,
                                         List<PsiElement> occurrences,
                                         boolean replaceAll) {
    // The declaration is already built by the caller, so only its placement is decided here, using
    // the standard body merge.
    return insertDeclaration(declaration, expression, occurrences, replaceAll, STANDARD_BODY_PRODUCER);
  }

  /**
   * Public and static so other handlers can reuse this placement with their own bodyProducer.
   */
  public static PsiElement insertDeclaration(PsiElement declaration,
                                             PsiElement expression,
                                             List<? extends PsiElement> occurrences,
                                             boolean replaceAll,
                                             @NotNull BiFunction<? super RCompoundStatement, ? super RCompoundStatement, ? extends RCompoundStatement> bodyProducer) {
    Pair<RCompoundStatement, RPsiElement> placeToInsert = getPlaceForDeclaration(expression, occurrences, replaceAll, bodyProducer);
    RCompoundStatement parent = placeToInsert.first;
    RPsiElement anchor = placeToInsert.second;
    // getPlaceForDeclaration yields a null body for an empty occurrence list, or when the last
    // processed occurrence has no covering statement.
    assert parent != null;
    FileViewProvider viewProvider = expression.getContainingFile().getViewProvider();
    // A null result means the template integration did not add the statement, so the plain PSI
    // insertion below is used instead.
    PsiElement addedElement = TemplateIntegrationUtils.getInstance().addRubyStatement(viewProvider, parent, declaration, anchor, true);

    if (addedElement != null) return addedElement;

    return parent.addBefore(declaration, anchor);
  }

  @NotNull
  public static Pair<RCompoundStatement, RPsiElement> getPlaceForDeclaration(PsiElement expression,
                                                                             List<? extends PsiElement> occurrences,
                                                                             boolean replaceAll,
                                                                             @NotNull BiFunction<? super RCompoundStatement, ? super RCompoundStatement, ? extends RCompoundStatement> bodyProducer) {
    if (replaceAll) {
      // Starting from a pair of nulls makes the first occurrence's body and statement the initial
      // place.
      Pair<RCompoundStatement, RPsiElement> currentPlace = Pair.create(null, null);
      for (PsiElement occurrence : occurrences) {
        // processOccurrence takes the anchor first and the body second, the reverse of the pair's
        // order.
        currentPlace = processOccurrence(currentPlace.second, currentPlace.first, occurrence, bodyProducer);
      }
      return currentPlace;
    }

    // For a single replacement, the declaration goes into the expression's own compound statement,
    // before the statement that contains it.
    return Pair.create(RubyPsiUtilCore.getCompoundStatement(expression), RubyPsiUtilCore.getStatement(expression));
  }

  @NotNull
  private static Pair<RCompoundStatement, RPsiElement> processOccurrence(@Nullable RPsiElement anchorStatement,
                                                                         @Nullable RCompoundStatement anchorCoveringBody,
                                                                         @NotNull PsiElement occurrence,
                                                                         @NotNull BiFunction<? super RCompoundStatement, ? super RCompoundStatement, ? extends RCompoundStatement> bodyProducer) {
    // Finds the compound statement around the occurrence and the statement of that body that
    // contains it.
    RCompoundStatement occurrenceCoveringBody = RubyPsiUtilCore.getCompoundStatement(occurrence);
    RPsiElement occurrenceCoveringStatement =
      ObjectUtils.doIfNotNull(occurrenceCoveringBody, (body) -> RubyPsiUtilCore.getStatement(body, occurrence));

    // An occurrence outside any statement resets the place to empty. The next occurrence then sees
    // a null body and starts over as if it were the first.
    if (occurrenceCoveringStatement == null) {
      return Pair.empty();
    }

    // First usable occurrence: its own body and statement become the place.
    if (anchorCoveringBody == null) {
      return Pair.create(occurrenceCoveringBody, occurrenceCoveringStatement);
    }

    // Same body: keep the earlier statement. With the anchor at the 3rd statement and the
    // occurrence at the 1st, isBefore is true and the occurrence's statement becomes the anchor. A
    // null anchor stays null.
    if (anchorCoveringBody == occurrenceCoveringBody) {
      return Pair.create(anchorCoveringBody,
                         anchorStatement == null || !RubyPsiUtilCore.isBefore(occurrenceCoveringStatement, anchorStatement) ?
                         anchorStatement : occurrenceCoveringStatement);
    }

    // anchorCoveringBody != null && occurrenceCoveringBody != null && anchorCoveringBody != occurrenceCoveringBody

    RCompoundStatement newCoveringBody = bodyProducer.apply(anchorCoveringBody, occurrenceCoveringBody);
    // Bodies differ, so they are merged by bodyProducer. Both statements are then lifted to their
    // containing statements in the merged body; either lookup may come back null.
    RPsiElement anchorBasedNewStatement = anchorStatement != null ?
                                          RubyPsiUtilCore.getStatement(newCoveringBody, anchorStatement) :
                                          null;
    RPsiElement occurrenceBasedNewStatement = RubyPsiUtilCore.getStatement(newCoveringBody, occurrenceCoveringStatement);
    RPsiElement newAnchor;
    // Neither statement lies in the merged body, so no anchor is kept.
    if (anchorBasedNewStatement == null && occurrenceBasedNewStatement == null) {
      newAnchor = null;
    }
    else if (anchorBasedNewStatement != null && occurrenceBasedNewStatement != null) {
      // Both are present: the one that comes first wins, so the declaration precedes every
      // occurrence seen so far.
      newAnchor = RubyPsiUtilCore.isBefore(anchorBasedNewStatement, occurrenceBasedNewStatement)
                  ? anchorBasedNewStatement
                  : occurrenceBasedNewStatement;
    }
    else {
      // Exactly one is non-null here.
      newAnchor = ObjectUtils.chooseNotNull(anchorBasedNewStatement, occurrenceBasedNewStatement);
    }
    return Pair.create(newCoveringBody, newAnchor);
  }

  @Override
  protected PsiElement performReplace(@NotNull Project project,
                                      @Nullable PsiElement declaration,
                                      @NotNull RubyReplacementBase elementToReplace,
                                      @NotNull String varName,
                                      boolean replaceAll) {
    RPsiElement expression = elementToReplace.getExpression();
    // When the selection is a whole statement, the expression is replaced in place by the
    // declaration instead of using the base replacement.
    if (elementToReplace.isStatement() && expression != null) {
      return RefactoringPsiHelper.replaceExpression(project, expression, declaration);
    }
    return super.performReplace(project, declaration, elementToReplace, varName, replaceAll);
  }

  public static class MyValidator extends IntroduceValidator {
    /**
     * Lazily built caches of names already in scope, one for each replace-all mode. Each is filled
     * on the first check in its mode and reused for every later call.
     */
    private Set<String> myProhibitedNamesAllOccurrences;
    private Set<String> myProhibitedNamesOneOccurrence;

    private final RPsiElement myExpression;

    public MyValidator(final PsiElement element, final List<PsiElement> occurrences) {
      super(element, occurrences);
      // The single-occurrence check collects scope names around the control-flow node element for
      // the anchor, not around the anchor itself.
      myExpression = RControlFlowBuilder.getControlFlowNodeElement(element);
    }

    @NlsContexts.Label
    @Override
    public String check(final RubyIntroduceSettings dialog) {
      final String name = dialog.getName();
      if (dialog.doReplaceAllOccurrences()) {
        // The union over all occurrences' scopes, so a name clashing with any one of them is
        // refused.
        if (myProhibitedNamesAllOccurrences == null) {

          myProhibitedNamesAllOccurrences = new HashSet<>();

          for (PsiElement occurrence : myOccurrences) {
            myProhibitedNamesAllOccurrences.addAll(ScopeUtil.collectScopeVariableNames(occurrence));
          }
        }

        // Null accepts the name; otherwise the scope-conflict message is shown.
        return myProhibitedNamesAllOccurrences.contains(name) ? RBundle.message("refactoring.introduce.variable.scope.error") : null;
      }

      if (myProhibitedNamesOneOccurrence == null) {
        myProhibitedNamesOneOccurrence = new HashSet<>();
        myProhibitedNamesOneOccurrence.addAll(ScopeUtil.collectScopeVariableNames(myExpression));
      }

      return myProhibitedNamesOneOccurrence.contains(name) ? RBundle.message("refactoring.introduce.variable.scope.error") : null;
    }

    @Override
    public boolean isNameValid(final String name) {
      // Rejects null, any name in RubyRefactoringUtil.KEYWORDS, and anything TextUtil does not
      // accept as an identifier.
      return name != null && !RubyRefactoringUtil.KEYWORDS.contains(name) && TextUtil.isIdentifier(name);
    }

    @Nullable
    @Override
    public String checkPossibleName(final String possibleName) {
      // Not cached: it rescans every occurrence's scope on each call and stops at the first
      // matching variable name.
      for (PsiElement occurrence : myOccurrences) {
        for (String variableName : ScopeUtil.collectScopeVariableNames(occurrence)) {
          if (StringUtil.equals(variableName, possibleName)) {
            return RBundle.message("refactoring.introduce.variable.scope.error");
          }
        }
      }

      // No occurrence's scope declares the name.
      return null;
    }
  }
}
