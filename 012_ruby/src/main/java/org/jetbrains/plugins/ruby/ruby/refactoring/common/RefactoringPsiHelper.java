/*
 * Supports Ruby refactorings that turn a selected expression into something else.
 * getSelectedElements maps the editor selection, or the caret's whole line when nothing is
 * selected, to a first and last leaf, trimming spaces, semicolons and comments from both ends.
 * getSelectedExpression then finds their common Ruby parent, vets it with checkCanExtract, and
 * returns that parent, a detached expression parsed from a binary-expression fragment, a refusal
 * string, or null. replaceExpression later consults the SELECTION_BREAKS_AST_NODE tag that
 * getSelectedExpression puts on such a fragment, so the two must be used as a pair. insertElements
 * places new statements before the statement that follows a given element.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment.RCodeFragmentBuilder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ContextPsiFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RVariable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RefactoringPsiHelper {
  private RefactoringPsiHelper() { }

  /**
   * Builds a PSI node from newText that fits where the old node sits, then delegates to
   * replaceExpression so fragment-tagged targets still rebuild their parent.
   */
  public static PsiElement replaceExpressionWithText(Project project,
                                                     PsiElement expressionToReplace,
                                                     String newText) {
    PsiElement newExpression;
    final RStringLiteral stringLiteral = PsiTreeUtil.getParentOfType(expressionToReplace, RStringLiteral.class);
    final RExpressionSubstitution substitution = PsiTreeUtil.getParentOfType(expressionToReplace, RExpressionSubstitution.class);
    // Inside a string literal but not already within an interpolation, bare code would become
    // string text, so it is wrapped: newText "x" becomes "#{x}".
    if (stringLiteral != null && substitution == null) {
      newExpression = RubyElementFactory.createExpressionSubstitutionFromText(expressionToReplace, "#{" + newText + "}");
    } else if (expressionToReplace instanceof RListOfExpressions && newText.startsWith("*")) {
      // parse the splat as a call argument and take the resulting argument list
      final RCall call = (RCall)RubyElementFactoryCore.createExpressionFromText(expressionToReplace, "foo(" + newText + ")");
      newExpression = call.getCallArguments();
    } else {
      newExpression = RubyElementFactoryCore.createExpressionFromText(expressionToReplace, newText);
    }
    return replaceExpression(project, expressionToReplace, newExpression);
  }

  /**
   * Returns the class, module or file enclosing the element, climbing out of any methods. A name
   * in a superclass clause resolves to the container two levels above the RSuperClass node, which
   * the casts assume is a class. Otherwise the search starts at the element itself if it is a
   * container.
   */
  @Nullable
  public static RContainer getClassOrModuleOrFile(PsiElement element) {
    final PsiElement parent = element.getParent();
    if (parent instanceof RSuperClass) {
      return (RContainer)parent.getParent().getParent();
    }
    RContainer container;
    if (element instanceof RContainer) {
      container = (RContainer)element;
    } else {
      container = PsiTreeUtil.getParentOfType(element, RContainer.class);
    }
    while (container instanceof RMethod) {
      container = container.getParentContainer();
    }
    return container;
  }

  /**
   * Returns the node that actually entered the tree, which is the rebuilt parent rather than the
   * replaced expression when the fragment tag is present.
   */
  public static PsiElement replaceExpression(final Project project,
                                             final PsiElement expressionToReplace,
                                             final PsiElement newExpression) {
    // the selection covered only part of an AST node: rebuild the whole node from text
    final Pair<RPsiElement, TextRange> data = expressionToReplace.getUserData(RubyPsiUtil.SELECTION_BREAKS_AST_NODE);
    // A fragment has no node of its own, so the parent is reparsed with the text around the range
    // kept. For example, parent "a + b + c" with range (4, 9) covering "b + c" and new text "x"
    // gives "a + x".
    if (data != null) {
      final String parentText = data.getFirst().getText();
      final TextRange textRange = data.getSecond();
      final String prefix = parentText.substring(0, textRange.getStartOffset());
      final String suffix = parentText.substring(textRange.getEndOffset());
      final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(expressionToReplace);
      final RPsiElement newParent =
        RubyElementFactoryCore.createExpressionFromText(project, prefix + newExpression.getText() + suffix, languageLevel);
      return data.getFirst().replace(newParent);
    }

    return expressionToReplace.replace(newExpression);
  }

  /**
   * Returns null when nothing can be extracted. It returns a String when checkCanExtract refuses
   * the selection, including the empty string, which is passed through unchanged. Otherwise it
   * returns the Ruby element to extract.
   */
  @Nullable
  public static Object getSelectedExpression(final Project project,
                                             final PsiFile file,
                                             final PsiElement firstElement,
                                             final PsiElement lastElement,
                                             final boolean checkStateChangeInside, final String helpId) {
    final PsiElement parentCandidate = PsiTreeUtil.findCommonParent(firstElement, lastElement);
    final RPsiElement parent;
    if (parentCandidate instanceof RPsiElement) {
      parent = (RPsiElement)parentCandidate;
    } else {
      parent = PsiTreeUtil.getParentOfType(parentCandidate, RPsiElement.class);
    }
    if (parent == null) {
      return null;
    }

    final String res = checkCanExtract(parent, checkStateChangeInside, helpId);
    if (res != null) {
      return res;
    }

    // The selection spans exactly one whole node, so that node is used directly.
    if (isFirst(parent, firstElement) && isLast(parent, lastElement)) {
      return parent;
    }

    // Only a binary expression may be split. For example, "b + c" inside "a + b + c" is reparsed
    // on its own.
    if (parent instanceof RBinaryExpression) {
      final String selection = file.getText().substring(firstElement.getTextRange().getStartOffset(),
                                                        lastElement.getTextRange().getEndOffset());
      final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(firstElement);
      RPsiElement expression;
      expression = RubyElementFactoryCore.createExpressionFromText(project, selection, languageLevel);
      PsiElement fakeAncestor = PsiTreeUtil.getTopmostParentOfType(expression, PsiElement.class);
      // The selected text must parse without any error element, or the selection is rejected.
      if (!PsiTreeUtil.processElements(fakeAncestor, element -> !(element instanceof PsiErrorElement))) {
        return null;
      }
      final String parentText = parent.getText();
      // Offsets are made relative to the parent so they can index parentText and later
      // replaceExpression's substring calls.
      final int startOffset = firstElement.getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
      final int endOffset = lastElement.getTextRange().getEndOffset() - parent.getTextRange().getStartOffset();
      final TextRange textRange = new TextRange(startOffset, endOffset);
      final String prefix = parentText.substring(0, startOffset);
      final String suffix = parentText.substring(endOffset);
      // the parent must still parse with a placeholder in place of the selection
      final RPsiElement fakeExpr =
        RubyElementFactoryCore.createExpressionFromText(project, prefix + "RubyMineRulezzz" + suffix, languageLevel);
      fakeAncestor = PsiTreeUtil.getTopmostParentOfType(fakeExpr, PsiElement.class);
      if (!PsiTreeUtil.processElements(fakeAncestor, element -> !(element instanceof PsiErrorElement))) {
        return null;
      }

      // The tag tells replaceExpression to rebuild the parent, and the context file gives the
      // detached expression the file it came from.
      expression.putUserData(RubyPsiUtil.SELECTION_BREAKS_AST_NODE, Pair.create(parent, textRange));
      ContextPsiFile.set(expression, file);
      return expression;
    }
    return null;
  }

  /**
   * Returns null when extraction is allowed, a bundle message when it is refused with a reason,
   * and the empty string when it is refused without one. helpId selects the refactoring-specific
   * rules.
   */
  @Nullable
  public static String checkCanExtract(RPsiElement element, boolean checkStateChangeInside, String helpId) {
    // Commands and calls that carry a block are refused with a message.
    if (RCallNavigator.getByCommand(element) != null || RBlockCallNavigator.getByCall(element) != null) {
      return RBundle.message("refactoring.introduce.command.error");
    }
    if (RReferenceNavigator.getRRefenceOrTopReference(element) != null || element instanceof RHeredocValue) {
      return "";
    }
    // Introduce parameter also refuses argument-list content, control-flow holders and calls.
    // Colon references, constants and pseudo constants still pass even though they are possible
    // calls.
    if ("refactoring.introduceParameter".equals(helpId)) {
      if (PsiTreeUtil.getParentOfType(element, RArgumentList.class, false) != null || element instanceof ControlFlowHolder) {
        return "";
      }
      if (element instanceof RPossibleCall &&
          !(element instanceof RColonReference) &&
          !(element instanceof RConstant) &&
          !(element instanceof RPseudoConstant)) {
        return "";
      }
    }
    // Only extract method may take a whole assignment expression.
    boolean introduceVariable = !"refactoring.extractMethod".equals(helpId);
    if (introduceVariable && element instanceof RAssignmentExpression) {
      return "";
    }
    final PsiElement anyAssignmentParent = RubyPsiUtil.getAnyAssignmentByLeftPart(element);
    // On the left side of an assignment, a plain variable is accepted at once and skips the state
    // check. Anything else there is refused.
    if (anyAssignmentParent != null) {
      return element instanceof RVariable ? null : "";
    }
    // The code fragment builder analyses the element's range within its container. Inputs are
    // allowed only when introducing a variable or field. Outputs or modified fields always refuse
    // the extraction.
    if (checkStateChangeInside) {
      final TextRange range = element.getTextRange();
      RContainer container = element.getParentContainer();
      if (container == null) {
        throw new IllegalStateException("Element " + element + " has no container");
      }
      final RCodeFragmentBuilder builder = new RCodeFragmentBuilder(range.getStartOffset(), range.getEndOffset(), container);
      container.accept(builder);
      if (!"refactoring.introduceVariable".equals(helpId) && !"refactoring.introduceField".equals(helpId) &&
          !builder.getInElements().isEmpty()) {
        return RBundle.message("refactoring.introduce.input.error");
      }
      return !builder.getOutElements().isEmpty() || !builder.getModifiedFields().isEmpty() ?
             RBundle.message("refactoring.introduce.state.changed.error") : null;
    }
    return null;
  }

  /**
   * Returns a pair of nulls when no leaf is found. The trimming loops may also leave either end
   * null if they run out of siblings.
   */
  public static Pair<PsiElement, PsiElement> getSelectedElements(final Editor editor, final PsiFile file) {
    final SelectionModel selectionModel = editor.getSelectionModel();
    PsiElement firstElement = null;
    PsiElement lastElement = null;
    if (selectionModel.hasSelection()) {
      firstElement = file.findElementAt(selectionModel.getSelectionStart());
      // The selection end is exclusive, so the last selected character is at end - 1.
      lastElement = file.findElementAt(selectionModel.getSelectionEnd() - 1);
    } else {
      final CaretModel caretModel = editor.getCaretModel();
      final Document document = editor.getDocument();
      final int lineNumber = document.getLineNumber(caretModel.getOffset());
      // With no selection, the caret's whole line is treated as selected.
      if (0 <= lineNumber && lineNumber < document.getLineCount()) {
        firstElement = file.findElementAt(document.getLineStartOffset(lineNumber));
        lastElement = file.findElementAt(document.getLineEndOffset(lineNumber) - 1);
      }
    }
    if (firstElement == null || lastElement == null) {
      return Pair.create(null, null);
    }
    // Stepping to a sibling can land on a composite node, so the walk descends to its deepest
    // first leaf to keep comparing leaves. The loop at 243 does the same toward the end.
    while (firstElement != null && isExtendedWhitespace(firstElement)) {
      firstElement = firstElement.getNextSibling();
      if (firstElement instanceof RPsiElement) {
        firstElement = PsiTreeUtil.getDeepestFirst(firstElement);
      }
    }
    while (lastElement != null && isExtendedWhitespace(lastElement)) {
      lastElement = lastElement.getPrevSibling();
      if (lastElement instanceof RPsiElement) {
        lastElement = PsiTreeUtil.getDeepestLast(lastElement);
      }
    }
    return Pair.create(firstElement, lastElement);
  }

  /**
   * Each new element is added to the enclosing container's compound statement before the first
   * statement that comes after the element. The inserted copies are returned in input order. The
   * container and its compound statement are assumed to exist.
   */
  @NotNull
  public static List<? extends PsiElement> insertElements(@NotNull PsiElement element, @NotNull List<? extends PsiElement> newElements) {
    // add sibling to compound stmt
    List<PsiElement> result = new ArrayList<>();
    final RContainer container = PsiTreeUtil.getParentOfType(element, RContainer.class);
    assert container != null;
    final RCompoundStatement compoundStatement = container.getCompoundStatement();
    PsiElement anchor = null;
    for (RPsiElement statement : compoundStatement.getStatements()) {
      if (RubyPsiUtilCore.isBefore(element, statement)) {
        anchor = statement;
        break;
      }
    }
    // Leading comments belong to the anchor statement, so insertion goes before the first of them
    // to keep them attached to it.
    if (anchor != null) {
      final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(anchor);
      if (!comments.isEmpty()) {
        anchor = comments.get(0);
      }
    }
    for (PsiElement newElement : newElements) {
      final PsiElement e = compoundStatement.addBefore(newElement, anchor);
      result.add(e);
    }
    return result;
  }

  /**
   * Treats spaces, semicolons and comments as ignorable at selection edges.
   */
  static boolean isExtendedWhitespace(final PsiElement element) {
    return RubySpaceUtil.isAnySpace(element) || PsiUtilCore.getElementType(element) == RubyTokenTypes.tSEMICOLON || element instanceof PsiComment;
  }

  private static boolean isFirst(@NotNull PsiElement root, @NotNull PsiElement element) {
    return isFirstOrLast(root, element, true);
  }

  private static boolean isLast(@NotNull PsiElement root, @NotNull PsiElement element) {
    return isFirstOrLast(root, element, false);
  }

  /**
   * Compares the nearest Ruby element at or above the given leaf with the nearest Ruby element at
   * or above root's deepest first or last leaf. This tells whether the selection edge coincides
   * with root's edge.
   */
  private static boolean isFirstOrLast(@NotNull PsiElement root, @NotNull PsiElement element, boolean first) {
    element = PsiTreeUtil.getParentOfType(element, RPsiElement.class, false);
    PsiElement firstAbsolute = first ? PsiTreeUtil.getDeepestFirst(root) : PsiTreeUtil.getDeepestLast(root);
    firstAbsolute = PsiTreeUtil.getParentOfType(firstAbsolute, RPsiElement.class, false);
    return element == firstAbsolute;
  }
}
