/*
 * Detects unclosed brackets or `end` keywords from parser error messages and offers an on-the-fly
 * quick fix that inserts the missing closing token. The visitor reads the expected closing token
 * from each "Expected: X" error and registers a fix for the error's parent element. The fix
 * reformats a temporary copy of the file to learn the correct indentation. It then finds where the
 * closing token belongs, inserts it, cleans up surrounding newlines and spacing, and re-indents
 * the affected lines. The static helpers at the bottom compare the live document with that
 * reformatted copy line by line, so both must keep the same line numbering.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.bracketerror;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.DocumentUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;

import static com.intellij.codeInspection.ProblemHighlightType.INFORMATION;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.kEND;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tCOMMA;
import static org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF.tCLOSING_TOKENS;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory.CLOSING_TO_OPENING_PAIRS;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore.createNewLine;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil.isAnySpace;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil.isEol;

/**
 * Builds a visitor whose only reaction is to parser error elements; the fix class below does the
 * editing.
 */
public final class RubyBracketErrorInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyBracketErrorVisitor(holder);
  }

  private static final class RubyBracketErrorVisitor extends RubyInspectionVisitor {
    RubyBracketErrorVisitor(@NotNull ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitErrorElement(final @NotNull PsiErrorElement errorElement) {
      // Problems are reported only in on-the-fly runs, so batch inspection never offers this fix.
      if (!myHolder.isOnTheFly()) return;

      final PsiElement parent = errorElement.getParent();
      // Errors whose description does not name a known closing token yield null and are ignored.
      final IElementType type = findExpectedClosingToken(errorElement);
      if (type == null) return;
      // A missing `end` is reported only when the template integration says the Ruby block must be
      // closed here.
      if (type == kEND && !TemplateIntegrationUtils.mustCloseRubyBlock(errorElement)) return;

      // The problem is attached to the error's parent, which becomes the descriptor element that
      // doFix receives.
      registerProblem(parent,
                      RBundle.message("inspection.bracket.balance.message", type),
                      INFORMATION,
                      new RubyBracketErrorFix(type));
    }
  }

  /**
   * Inserts one closing token of the stored type; the same instance logic runs for the real edit
   * and for the preview copy.
   */
  private static final class RubyBracketErrorFix extends RubyFix {
    /**
     * Annotated so the preview copy may reuse the same element type instance.
     */
    @FileModifier.SafeFieldForPreview
    private final @NotNull IElementType myType;
    /**
     * True only for the copy made by getFileModifierForPreview; it makes the document-manager
     * reparse steps be skipped.
     */
    private final boolean isPreview;

    RubyBracketErrorFix(@NotNull IElementType type, boolean preview) {
      myType = type;
      isPreview = preview;
    }

    RubyBracketErrorFix(@NotNull IElementType type) {
      this(type, false);
    }

    @Override
    public @NotNull FileModifier getFileModifierForPreview(@NotNull PsiFile target) {
      return new RubyBracketErrorFix(myType, true);
    }

    @Override
    public @NotNull String getFamilyName() {
      return RBundle.message("inspection.bracket.balance.fix", myType);
    }

    /**
     * Works in stages: reformat a copy, choose the element to close, insert the bracket either on
     * one line or on its own line, then reparse, tidy newlines and re-indent. It returns without
     * changes when no editor shows the element.
     */
    @Override
    protected void doFix(final @NotNull Project project, @NotNull ProblemDescriptor descriptor)
      throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();
      PsiFile file = element.getContainingFile();

      final Editor editor = PsiEditorUtil.findEditor(element);
      if (editor == null) return;
      final Document document = editor.getDocument();

      final CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
      final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);

      // The copy has the same text, so offsets from the real file stay valid in it and only its
      // indentation is changed below.
      final PsiFile tmpFile = PsiFileFactory
        .getInstance(project)
        .createFileFromText(file.getText(), file);
      final CommonCodeStyleSettings.IndentOptions indentOptions = CodeStyle.getIndentOptions(file);
      final CommonCodeStyleSettings.IndentOptions tmpIndentOptions = CodeStyle.getIndentOptions(tmpFile);
      // Indent settings are copied so the copy is formatted with the real file's options;
      // otherwise the "correct" indents could differ from what the user's settings produce.
      if (!indentOptions.equals(tmpIndentOptions)) {
        tmpIndentOptions.copyFrom(indentOptions);
      }
      codeStyleManager.adjustLineIndent(tmpFile, element.getTextRange());

      // tmpDoc keeps the same line count as the real document, because adjustLineIndent only
      // changes leading whitespace; getCorrectIndent relies on this line-for-line match.
      final Document tmpDoc = EditorFactory.getInstance().createDocument(tmpFile.getText());
      // A closing bracket of this type whose indent disagrees with the reformatted copy shows
      // where the parser paired brackets differently from the layout. The fix then targets that
      // bracket's parent instead of the error's parent.
      final PsiElement incorrectBracket = getIncorrectlyIndentedBracket(codeStyleManager, document, element, myType, tmpDoc);

      final PsiElement elementToFix = (incorrectBracket != null) ? incorrectBracket.getParent() : element;
      // Recorded before any insertion; it bounds the range re-indented at the end.
      final int endLine = document.getLineNumber(elementToFix.getTextRange().getEndOffset());

      // A construct that fits on one line gets its bracket appended at the end of that line.
      // Math.max makes at least the next line part of the re-indented range.
      if (isOneLineElement(document, elementToFix)) {
        int beginLine = fixOneLineElement(documentManager, document, elementToFix);
        fixIndentation(documentManager, codeStyleManager, editor, file, document, beginLine, Math.max(beginLine + 1, endLine));
        return;
      }

      // Only a code block with content after its opening delimiter (or after its argument list) on
      // the first line is closed on that same line.
      boolean setToOneLine = hasElementsOnFirstLine(document, elementToFix);

      // Either helper returns the child after which the bracket goes. It returns the element
      // itself when no stop point is found inside, and null when the very first child already
      // stops the scan.
      PsiElement lastElement =
              setToOneLine ? findLastChildAtOneLine(document, elementToFix, elementToFix)
                           : findLastCorrectIndentedChild(document, elementToFix, elementToFix, tmpDoc);

      PsiElement bracket = RubyElementFactory.createClosingBracket(elementToFix, myType);
      assert bracket != null;
      // With no suitable child, the bracket is placed before the first child of elementToFix.
      if (lastElement == null) {
        bracket = elementToFix.addBefore(bracket, elementToFix.getFirstChild());
      }
      else {
        // If the chosen child is one line and starts on elementToFix's first line, the bracket is
        // kept on that line too.
        if (isOneLineElement(document, lastElement) && getLine(document, elementToFix) == getLine(document, lastElement)) {
          setToOneLine = true;
        }
        bracket = lastElement.getParent().addAfter(bracket, lastElement);
      }

      // In multi-line mode the bracket is moved onto its own line when other text precedes it.
      if (!setToOneLine && !atLineBeginning(document, bracket)) {
        bracket.getParent().addBefore(createNewLine(bracket), bracket);
      }
      // A newline is also added after the bracket unless it already ends its line or is followed
      // by a comma, which stays on the bracket's line.
      if (!setToOneLine && (
              (PsiTreeUtil.nextVisibleLeaf(bracket) == null) ||
                      (PsiTreeUtil.nextVisibleLeaf(bracket).getNode().getElementType() != tCOMMA)) &&
          !atLineEnding(document, bracket)) {
        bracket.getParent().addAfter(createNewLine(bracket), bracket);
      }

      // The PSI file is fetched again because the reparse inside may have replaced it.
      int line = refreshDocumentAndFixNewLines(documentManager, document, file, elementToFix, bracket, setToOneLine);
      file = documentManager.getPsiFile(document);
      fixIndentation(documentManager, codeStyleManager, editor, file, document, line, Math.max(line + 1, endLine));
    }

    /**
     * Re-finds the inserted bracket after reparsing and removes a newline just before it: any
     * newline in one-line mode, or one newline of a blank line otherwise. It returns the bracket's
     * line, decremented when a newline was removed.
     */
    private int refreshDocumentAndFixNewLines(@NotNull PsiDocumentManager documentManager,
                                              @NotNull Document document, @NotNull PsiFile file,
                                              @NotNull PsiElement elementToFix, @NotNull PsiElement bracket,
                                              boolean setToOneLine) {

      // Offsets are taken first because the reparse replaces the PSI, after which elementToFix and
      // bracket may no longer belong to the file.
      int start = elementToFix.getTextRange().getStartOffset();
      int end = bracket.getTextRange().getEndOffset();

      if (!isPreview) {
        documentManager.reparseFiles(Collections.singleton(file.getVirtualFile()), true);
        file = documentManager.getPsiFile(document);
      }

      // end - 1 is the bracket's last character; the clamp keeps the lookup inside the file's
      // text.
      final PsiElement first = file.findElementAt(start);
      final PsiElement last = file.findElementAt(Math.min(file.getTextLength() - 1, end - 1));
      assert first != null && last != null;

      // When the leaf at the start is the matching opening token, the bracket is taken as the last
      // child of that token's parent. Otherwise the deepest last leaf of the common parent is
      // used, or the last leaf if that is not a closing token of this type.
      if (CLOSING_TO_OPENING_PAIRS.get(myType) == first.getNode().getElementType()) {
        bracket = first.getParent().getLastChild();
      } else {
        PsiElement common = PsiTreeUtil.findCommonParent(first, last);
        if (common != null) {
          bracket = PsiTreeUtil.getDeepestLast(common);
          if (bracket.getNode() == null || bracket.getNode().getElementType() != myType) {
            bracket = last;
          }
        }
      }

      int line = getLine(document, bracket);

      // When no closing token of the expected type was found, the newline cleanup is skipped and
      // only the line is returned.
      if(bracket.getNode() == null || bracket.getNode().getElementType() != myType) return line;

      // Spaces are ignored in this test, so "x\n  ]" counts as ending with "\n" and "x\n\n  ]"
      // with "\n\n".
      if ((setToOneLine && textBeforeElementEndsWith(bracket, "\n")) ||
          textBeforeElementEndsWith(bracket, "\n\n")) {
        PsiElement newLine = getPrevNewLine(bracket);
        if (newLine == null) return line;
        line--;
        PsiElement emptyElement = PsiParserFacade.getInstance(newLine.getProject()).createWhiteSpaceFromText("");
        newLine.replace(emptyElement);
      }

      // Pending PSI changes are flushed to the document before addWhiteSpaceBefore reads line text
      // from it.
      documentManager.doPostponedOperationsAndUnblockDocument(document);

      if (setToOneLine) {
        addWhiteSpaceBefore(documentManager, document, bracket);
      }
      return line;
    }

    private void fixIndentation(@NotNull PsiDocumentManager documentManager,
                                @NotNull CodeStyleManager codeStyleManager, @NotNull Editor editor,
                                @NotNull PsiFile file, @NotNull Document document,
                                int firstLine, int lastLine) {
      // Line indices are zero-based, so getLineCount() - 1 is the last valid line; firstLine is
      // then clamped so the range never inverts.
      lastLine = Math.min(lastLine + 1, document.getLineCount() - 1);
      firstLine = Math.min(firstLine, lastLine);
      final int startOffset = document.getLineStartOffset(firstLine);
      final int endOffset = document.getLineEndOffset(lastLine);
      // In preview mode the file is not reparsed, and the preview copy's PSI is used as it is.
      if (!isPreview) {
        documentManager.reparseFiles(Collections.singleton(file.getVirtualFile()), true);
        file = documentManager.getPsiFile(document);
      }
      documentManager.doPostponedOperationsAndUnblockDocument(document);
      codeStyleManager.adjustLineIndent(file, new TextRange(startOffset, endOffset));
      editor.getCaretModel().moveToOffset(document.getLineEndOffset(firstLine));
      editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    }

    /**
     * Copies the spacing that follows the opening token on the element's line and inserts it
     * before the element, so closing spacing matches the opening. Example: for the line "[ 1, 2"
     * where the opening token's string starts with '[', start is 1, end is 2, and " " is inserted
     * before the bracket, giving "[ 1, 2 ]".
     */
    private void addWhiteSpaceBefore(@NotNull PsiDocumentManager documentManager,
                                     @NotNull Document document,
                                     @NotNull PsiElement element) {
      documentManager.doPostponedOperationsAndUnblockDocument(document);
      final String lineText =
              document.getText(new TextRange(document.getLineStartOffset(getLine(document, element)),
                                             document.getLineEndOffset(getLine(document, element))));
      int start = 0, end = lineText.length();
      boolean afterOpeningBracket = false;
      // The scan stops at the first non-space character after the first opening character, so end
      // marks the end of the run of spaces. If the line ends in spaces, end stays at the line
      // length.
      for (int i = 0; i < lineText.length(); i++) {
        char ch = lineText.charAt(i);
        if (afterOpeningBracket && ch != ' ') {
          end = i;
          break;
        }
        if (ch == CLOSING_TO_OPENING_PAIRS.get(myType).toString().charAt(0)) {
          afterOpeningBracket = true;
          start = i + 1;
        }
      }
      // With no space directly after the opening character, start equals end and nothing is
      // inserted.
      if (afterOpeningBracket && start < end) {
        final PsiElement whitespace =
                PsiParserFacade.getInstance(element.getProject()).createWhiteSpaceFromText(lineText.substring(start, end));
        element.getParent().addBefore(whitespace, element);
      }
    }

    /**
     * Appends the bracket as the last child, pulls it onto the preceding line by emptying the
     * previous newline sibling, and restores a trailing newline if the element had one. It returns
     * the element's line.
     */
    private int fixOneLineElement(@NotNull PsiDocumentManager documentManager,
                                  @NotNull Document document,
                                  @NotNull PsiElement elementToFix) {

      boolean needNewLine = elementToFix.getText().endsWith("\n");

      PsiElement bracket = RubyElementFactory.createClosingBracket(elementToFix, myType);
      assert bracket != null;
      // When the element has no children, the element itself is passed as the anchor for addAfter.
      bracket = elementToFix.addAfter(bracket, elementToFix.getLastChild() != null ? elementToFix.getLastChild() : elementToFix);

      // After the insertion the last child is the new bracket, so this finds the newline sibling
      // just before it.
      PsiElement newLine = getPrevNewLine(elementToFix.getLastChild());
      if (newLine != null) {
        PsiElement emptyElement = PsiParserFacade.getInstance(newLine.getProject()).createWhiteSpaceFromText("");
        newLine.replace(emptyElement);
      }
      if (needNewLine) {
        elementToFix.addAfter(createNewLine(elementToFix), elementToFix.getLastChild());
      }

      addWhiteSpaceBefore(documentManager, document, bracket);

      return getLine(document, elementToFix);
    }

    /**
     * `end` is never closed on one line; it always takes the multi-line path.
     */
    private boolean isOneLineElement(@NotNull Document document, @NotNull PsiElement element) {
      return atOneLine(document, element) && myType != kEND;
    }

    /**
     * Returns false for `end` and for anything that is not a code block. For a block, it is true
     * when text follows the argument list on the first line, or when the first line does not end
     * with the opening token.
     */
    private boolean hasElementsOnFirstLine(@NotNull Document document, @NotNull PsiElement element) {
      if (myType == kEND) {
        return false;
      }
      if (element instanceof RCodeBlock) {
        RBlockArgumentList args = ((RCodeBlock)element).getBlockArguments();
        if (args != null) {
          // The offset points one character past the end of the argument list inside the block's
          // text.
          final int offset = args.getStartOffsetInParent() + args.getTextLength() + 1;
          return !getLineEnding(document, element, offset).isEmpty();
        }
        return !getLineEnding(document, element, 0).endsWith(CLOSING_TO_OPENING_PAIRS.get(myType).toString());
      }
      return false;
    }
  }

  /**
   * Walks children in order and returns the last child before the point where the structure stops
   * matching the layout: an error element, or a child starting its own line at an indent different
   * from the reformatted copy. It descends into multi-line children, and returns element itself
   * when every child passes.
   */
  private static @Nullable PsiElement findLastCorrectIndentedChild(@NotNull Document document,
                                                                   @NotNull PsiElement element, @NotNull PsiElement startElement,
                                                                   @NotNull Document tmpDoc) {
    PsiElement last = null;
    for (ASTNode childNode : element.getNode().getChildren(null)) {
      PsiElement child = childNode.getPsi();
      
      // An error element ends the scan, because everything after it is what the missing bracket
      // should follow.
      if (child instanceof PsiErrorElement) {
        return last;
      }
      if (isAnySpace(child)) continue;
      // Children that end on element's first line, blank children and commas are accepted without
      // any indent check.
      if (atOneLine(document, element, child) || child.getText().trim().isEmpty() ||
          childNode.getElementType() == tCOMMA) {
        last = child;
      }
      else {
        // The indent comparison applies only when the child is the first non-blank text on its
        // line; a child in the middle of a line has no indent to judge.
        if (document.getText(new TextRange(
                document.getLineStartOffset(getLine(document, child)),
                child.getTextRange().getStartOffset())).trim().isEmpty() &&
            getCorrectIndent(document, child, tmpDoc) != getIndent(document, child)) {
          return last;
        }
        // Recursion happens only for children extending past startElement's first line, and only
        // when element itself spans several lines.
        if (!atOneLine(document, startElement, child) && !atOneLine(document, element)) {
          PsiElement candidate = findLastCorrectIndentedChild(document, child, startElement, tmpDoc);
          // A result equal to child means the child was fully accepted, so the scan goes on;
          // otherwise the inner stop point, or the previous sibling when it is null, is the
          // answer.
          if (candidate != child) {
            return (candidate == null) ? last : candidate;
          }
        }
        last = child;
      }
    }
    return element;
  }

  /**
   * Returns the last non-whitespace child that stays on startElement's first line. It stops at a
   * newline or comment, descends into a child that runs past that line, and returns element itself
   * when the loop finishes.
   */
  private static @Nullable PsiElement findLastChildAtOneLine(@NotNull Document document,
                                                             @NotNull PsiElement element, @NotNull PsiElement startElement) {
    PsiElement last = null;
    for (ASTNode childNode : element.getNode().getChildren(null)) {
      PsiElement child = childNode.getPsi();
      if (isEol(childNode) || child instanceof PsiComment) {
        return last;
      } else if (!atOneLine(document, startElement, child)) {
        PsiElement candidate = findLastChildAtOneLine(document, child, startElement);
        return (candidate == null) ? last : candidate;
      } else if (!(child instanceof PsiWhiteSpace)) {
        last = child;
      }
    }
    return element;
  }

  /**
   * Only the second space-separated word is used, for example "Expected: X" looks up "X".
   * Descriptions with fewer words or another first word give null.
   */
  private static @Nullable IElementType findExpectedClosingToken(@NotNull PsiErrorElement error) {
      final String description = error.getErrorDescription();
      final String[] descriptionTokens = description.split(" ");
      if (descriptionTokens.length >= 2 && "Expected:".equals(descriptionTokens[0])) {
        return STRING_TO_CLOSING_TOKEN_MATCHINGS.get(descriptionTokens[1]);
      }
      return null;
  }
  
  /**
   * Keys are each closing token type's string form, which is the form that
   * findExpectedClosingToken reads from error messages.
   */
  private static final @NotNull Map<String, IElementType> STRING_TO_CLOSING_TOKEN_MATCHINGS = new HashMap<>();
  static {
    for (IElementType type : tCLOSING_TOKENS.getTypes()) {
      STRING_TO_CLOSING_TOKEN_MATCHINGS.put(type.toString(), type);
    }
  }

  /**
   * Any token that is not a closing token counts as correct.
   */
  private static boolean isIndentOfClosingTokenCorrect(@NotNull Document document, @NotNull PsiElement closingElement, @NotNull Document tmpDoc) {
    if (!tCLOSING_TOKENS.contains(closingElement.getNode().getElementType())) {
      return true;
    }

    final PsiElement parent = closingElement.getParent();
    final int indent = getIndent(document, closingElement);
    final int parentIndent = getIndent(document, parent);
    final int line = getLine(document, closingElement);
    final int parentLine = getLine(document, parent);
    final int expectedIndent = getCorrectIndent(document, closingElement, tmpDoc);
    final int expectedParentIndent = getCorrectIndent(document, parent, tmpDoc);
    // The closing token is judged only when it sits on a later line than its parent and the parent
    // is itself correctly indented; otherwise its placement is not blamed.
    return (line == parentLine) || (indent == expectedIndent) || (parentIndent != expectedParentIndent);
  }

  /**
   * Reads the element's line in both documents; since only leading whitespace differs, the length
   * difference is the indent change. Example: original "    x  " (length 7, trailing 2, column 4)
   * against "  x" (length 3) gives 4 + 3 - 7 + 2 = 2.
   */
  private static int getCorrectIndent(@NotNull Document document, @NotNull PsiElement element, @NotNull Document tmpDoc) {
    final int line = getLine(document, element);
    final String docLine = document.getText(new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line)));
    final String tmpDocLine = tmpDoc.getText(new TextRange(tmpDoc.getLineStartOffset(line), tmpDoc.getLineEndOffset(line)));
    // count trailing whitespace of the original line
    int delta = 0;
    for (; delta < docLine.length() && (docLine.charAt(docLine.length() - 1 - delta) <= ' '); delta++);
    return getIndent(document, element) + tmpDocLine.length() - docLine.length() + delta;
  }

  /**
   * Returns -1 for an element with no text range; otherwise the zero-based line of its start
   * offset.
   */
  private static int getLine(@NotNull Document document, @NotNull PsiElement element) {
    final TextRange range = element.getTextRange();
    if (range == null) {
      return -1;
    }
    final int offset = element.getTextRange().getStartOffset();
    return document.getLineNumber(offset);
  }

  /**
   * The column of the element's start, which is its indent only when nothing precedes it on the
   * line.
   */
  private static int getIndent(@NotNull Document document, @NotNull PsiElement element) {
    final int offset = element.getTextRange().getStartOffset();
    return offset - DocumentUtil.getLineStartOffset(offset, document);
  }

  /**
   * A single trailing newline is not counted, so an element ending with "\n" still counts as one
   * line. Elements without a range are never one-line.
   */
  private static boolean atOneLine(@NotNull Document document, @NotNull PsiElement element) {
    final TextRange range = element.getTextRange();
    if (range == null) {
      return false;
    }
    final int startOffset = range.getStartOffset();
    int endOffset = range.getEndOffset();
    if (element.getText().endsWith("\n")) {
      endOffset--;
    }
    return document.getLineNumber(startOffset) == document.getLineNumber(endOffset);
  }

  /**
   * True when element2 ends on the line where element1 starts.
   */
  private static boolean atOneLine(@NotNull Document document, @NotNull PsiElement element1, @NotNull PsiElement element2) {
    return getLine(document, element1) == document.getLineNumber(element2.getTextRange().getEndOffset());
  }

  /**
   * True when only whitespace comes before the element on its starting line.
   */
  private static boolean atLineBeginning(@NotNull Document document, @NotNull PsiElement element) {
    return document
      .getText(new TextRange(document.getLineStartOffset(getLine(document, element)), element.getTextRange().getStartOffset()))
      .trim()
      .isEmpty();
  }

  /**
   * True when only whitespace follows the element's end up to the end of the line it starts on.
   */
  private static boolean atLineEnding(@NotNull Document document, @NotNull PsiElement element) {
    return document
      .getText(new TextRange(element.getTextRange().getEndOffset(), document.getLineEndOffset(getLine(document, element))))
      .trim()
      .isEmpty();
  }

  /**
   * Only spaces are removed before the comparison; tabs and other whitespace still count.
   */
  private static boolean textBeforeElementEndsWith(@NotNull PsiElement element, @NotNull String text) {
    return element.getParent().getText().substring(0, element.getStartOffsetInParent()).replace(" ", "")
      .endsWith(text);
  }

  /**
   * The element's own text from startOffset (relative to the element) to the end of its first
   * line, trimmed.
   */
  private static @NotNull String getLineEnding(@NotNull Document document, @NotNull PsiElement element, int startOffset) {
    return element.getText()
      .substring(startOffset, document.getLineEndOffset(getLine(document, element)) - element.getTextRange().getStartOffset())
      .trim();
  }

  /**
   * Walks previous siblings to the nearest one whose text, with spaces removed, is exactly "\n";
   * it returns null when none exists.
   */
  private static @Nullable PsiElement getPrevNewLine(@NotNull PsiElement element) {
    PsiElement newLine = element.getPrevSibling();
    if (newLine == null) return null;
    while(!"\n".equals(newLine.getText().replace(" ", ""))) {
      newLine = newLine.getPrevSibling();
      if (newLine == null) return null;
    }
    return newLine;
  }

  /**
   * Depth-first search for a closing token of this type that ends one of element's descendants and
   * has a wrong indent; the deepest such token found first is returned. Children ending in another
   * kind of closing token, or in a correctly indented one, are not searched further.
   */
  private static @Nullable PsiElement getIncorrectlyIndentedBracket(@NotNull CodeStyleManager codeStyleManager,
                                                         @NotNull Document document,
                                                         @NotNull PsiElement element,
                                                         @NotNull IElementType myType,
                                                         @NotNull Document tmpDoc) {
    for (PsiElement child : element.getChildren()) {
      PsiElement bracket = child.getLastChild();
      // A child that does not end in a closing token is searched recursively, and the first hit
      // stops the whole search.
      if (bracket == null || bracket.getNode() == null || !tCLOSING_TOKENS.contains(bracket.getNode().getElementType())) {
        PsiElement rec =  getIncorrectlyIndentedBracket(codeStyleManager, document, child, myType, tmpDoc);
        if (rec != null) return rec;
        continue;
      }

      // A wrong bracket is returned only if no deeper wrong bracket exists inside its parent
      // child.
      if (bracket.getNode().getElementType() == myType && !isIndentOfClosingTokenCorrect(document, bracket, tmpDoc)) {
        PsiElement rec =  getIncorrectlyIndentedBracket(codeStyleManager, document, child, myType, tmpDoc);
        return (rec != null) ? rec : bracket;
      }
    }
    return null;
  }
}
