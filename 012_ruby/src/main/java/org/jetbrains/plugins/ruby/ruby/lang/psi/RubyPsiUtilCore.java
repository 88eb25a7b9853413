package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * Walks over Ruby elements: the statement, compound statement and container an element stands in.
 */
public final class RubyPsiUtilCore {
  /**
   * Holds static helpers only and is never instantiated.
   */
  private RubyPsiUtilCore() {
  }

  /**
   * True when the element takes in text that is not Ruby's to edit: pieces of the template around it (in ERB and
   * other template files).
   */
  public static boolean hasNonEditableFragment(@NotNull Project project, @NotNull Document document, @NotNull PsiElement element) {
    // Any template piece anywhere below the element counts, at any depth. The element itself is
    // not tested, because the search is strict.
    return PsiTreeUtil.findChildOfType(element, OuterLanguageElement.class) != null;
  }

  /** The element's text (of a string literal its content, of a symbol its name), or null for no element. */
  public static String getElementText(PsiElement element) {
    // A literal's or symbol's whole text would include its delimiters, so these two are asked for
    // their content first. Anything else gives its full text.
    if (element instanceof RStringLiteral literal) return literal.getContent();
    if (element instanceof RSymbol symbol) return symbol.getValue();
    return element == null ? null : element.getText();
  }

  /** The element itself if it is a Ruby element, else the nearest Ruby element around it. */
  public static RPsiElement getCoveringRPsiElement(PsiElement element) {
    // Non-strict lookup, so a Ruby element passed in is returned as it is.
    return PsiTreeUtil.getParentOfType(element, RPsiElement.class, false);
  }

  /** The compound statement the element stands in. */
  public static RCompoundStatement getCompoundStatement(PsiElement element) {
    // Strict lookup: given a compound statement, this returns the one around it, not the statement
    // itself.
    return PsiTreeUtil.getParentOfType(element, RCompoundStatement.class);
  }

  /** The statement of the nearest compound statement that holds the element (maybe the element itself). */
  public static RPsiElement getStatement(PsiElement element) {
    return getStatement(getCompoundStatement(element), element);
  }

  /** The statement of the given compound statement that holds the element (maybe the element itself). */
  public static RPsiElement getStatement(RCompoundStatement compound, PsiElement element) {
    if (compound == null) return null;
    // The element must lie inside the compound statement. The result is the compound statement's
    // direct child on the way up to the element.
    PsiElement statement = PsiTreeUtil.findPrevParent(compound, element);
    // That direct child may be a plain token rather than a Ruby element, and then the result is
    // null.
    return statement instanceof RPsiElement rStatement ? rStatement : null;
  }

  /** The class or module the element stands in. */
  public static RContainer getContainingRClassOrModule(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class);
  }

  /**
   * Strict lookup: a container passed in is not its own parent.
   */
  public static RContainer getParentContainer(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RContainer.class);
  }

  /**
   * Use this when a container should count as its own answer.
   */
  public static RContainer getParentContainerOrSelf(PsiElement element) {
    return element instanceof RContainer container ? container : getParentContainer(element);
  }

  /** True if the first element ends before the second one starts. */
  public static boolean isBefore(PsiElement element1, PsiElement element2) {
    // Ranges that touch count as before. For example, one ending at offset 3 and another starting
    // at 3 gives true.
    return element1.getTextRange().getEndOffset() <= element2.getTextRange().getStartOffset();
  }

  /** The nearest sibling before the element that is neither white space nor a comment. */
  public static PsiElement getPrevSignificantSibling(PsiElement element) {
    PsiElement sibling = element.getPrevSibling();
    while (sibling instanceof PsiWhiteSpace || sibling instanceof PsiComment) sibling = sibling.getPrevSibling();
    // Null when only white space and comments lie before the element.
    return sibling;
  }

  /** The {@code index}-th child of the element (counting from 0) of the given class. */
  public static <T extends PsiElement> T getChildByFilter(PsiElement element, Class<T> aClass, int index) {
    if (element == null) return null;
    int i = 0;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // The counter only moves on matching children, so index 1 is the second match, however many
      // other children lie between.
      if (aClass.isInstance(child) && i++ == index) return aClass.cast(child);
    }
    return null;
  }

  /** The {@code index}-th child of the element (counting from 0) whose node is of the given type. */
  public static PsiElement getChildByFilter(PsiElement element, com.intellij.psi.tree.IElementType type, int index) {
    if (element == null) return null;
    int i = 0;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Children without an AST node are skipped and not counted.
      if (child.getNode() != null && child.getNode().getElementType() == type && i++ == index) return child;
    }
    return null;
  }

  /** The element's children of the given class, in order. */
  public static <T extends PsiElement> Iterator<T> getChildrenIterator(PsiElement element, Class<T> aClass) {
    T[] children = PsiTreeUtil.getChildrenOfType(element, aClass);
    // getChildrenOfType gives null when there are no such children, so an empty iterator stands in
    // for it.
    return children == null ? Collections.emptyIterator() : Arrays.asList(children).iterator();
  }

  /** A constant or variable that is assigned here: a target of an assignment or of an operator assignment ({@code +=}, {@code ||=}). */
  public static boolean isDeclaration(PsiElement element) {
    // Operator assignments count too, so the x in x ||= 1 is a declaration.
    return RAssignmentExpressionNavigator.getAssignmentByLeftPart(element) != null ||
           RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(element) != null;
  }

  /** {@link #isDeclaration}, as the stub builder asks it of the element's own tree. */
  public static boolean isDeclarationImpl(PsiElement element) {
    return isDeclaration(element);
  }

  /** The language level code at the element is read at. */
  public static LanguageLevel getLanguageLevel(PsiElement element) {
    return RubyLanguageLevelService.getLanguageLevelByElementOrLatest(element);
  }

  /** The nearest class or module around the element: the namespace its definitions go to. */
  public static RElementWithFQN getParentNamespace(PsiElement element) {
    // This is the same lookup as getContainingRClassOrModule. It is strict, so a class passed in
    // gives the class or module around it.
    return PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class);
  }

  /**
   * The Ruby element that stands for where the element is evaluated: in a code fragment (a file with a context, such as a
   * debugger expression) the place the fragment is evaluated at, elsewhere the nearest Ruby element itself.
   */
  public static RPsiElement getRealContext(PsiElement element) {
    if (element == null) return null;
    PsiFile file = element.getContainingFile();
    // Only a code fragment's file has a context. For an ordinary file the element's own
    // surroundings are used.
    PsiElement context = file != null ? file.getContext() : null;
    return getCoveringRPsiElement(context != null ? context : element);
  }

  /** Puts the new element in the old one's place in its parent; returns the element put there. */
  public static PsiElement replaceInParent(@NotNull RPsiElement oldElement, @NotNull RPsiElement newElement) {
    // replace may insert a copy of the new element, so callers must go on with the returned
    // element.
    return oldElement.replace(newElement);
  }

  /** A magic comment ({@code # frozen_string_literal: true}) among the leading comment lines of its file. */
  public static boolean isPragmaComment(@NotNull PsiComment comment) {
    // Only top-level comments qualify. lookingAt needs the pattern only at the start of the text,
    // not over all of it.
    if (!(comment.getParent() instanceof RFile) || !RFile.PRAGMA.matcher(comment.getText()).lookingAt()) return false;
    for (PsiElement prev = comment.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      // Any earlier sibling that is not a comment or white space, such as a statement, means this
      // comment is an ordinary one.
      if (!(prev instanceof PsiComment) && !(prev instanceof PsiWhiteSpace) && !RubySpaceUtil.ALL_WHITESPACES.contains(com.intellij.psi.util.PsiUtilCore.getElementType(prev))) {
        return false;
      }
    }
    return true;
  }
}
