/*
 * Re-indents heredocs in Ruby 2.3+ files after the formatter runs. Squiggly heredoc bodies are
 * moved one indent step past the computed indent of the line holding their opener, and terminators
 * of heredocs other than plain << are aligned to that indent. The Visitor walks only PSI elements
 * that overlap the reformatted range and records text replacements in visit order without editing
 * the document. processText applies them back to front, commits the document and returns the range
 * adjusted by the net length change. processElement runs the same pass over the element's range in
 * its file, then finds an element to return, because the edits may invalidate the one passed in.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.codeStyle.CodeStyleFacade;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyHeredocUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

final class RubyHeredocPostFormatter implements PostFormatProcessor {

  @Override
  public @NotNull PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
    // Elements in other languages or below Ruby 2.3 are returned untouched.
    if (!checkIsRuby23(source)) return source;

    SmartPointerManager pointerManager = SmartPointerManager.getInstance(source.getProject());
    // The pointer is taken before any edit, so the same element can still be returned if it
    // survives the document changes.
    SmartPsiElementPointer<PsiElement> pointer = pointerManager.createSmartPsiElementPointer(source);
    PsiFile file = source.getContainingFile();
    TextRange newRange = processText(file, source.getTextRange(), settings);

    if (pointer.getElement() != null) return pointer.getElement();

    // If the edits invalidated the original element, the new range is mapped back to the tree
    // through the leaves at both of its ends and their nearest common parent, falling back to the
    // whole file.
    PsiElement startElement = file.findElementAt(newRange.getStartOffset());
    PsiElement endElement = file.findElementAt(newRange.getEndOffset());
    if (startElement == null || endElement == null) return file;

    return ObjectUtils.notNull(PsiTreeUtil.findCommonParent(startElement, endElement), file);
  }

  @Override
  public @NotNull TextRange processText(@NotNull PsiFile source,
                                        @NotNull TextRange rangeToReformat,
                                        @NotNull CodeStyleSettings settings) {
    if (!checkIsRuby23(source)) return rangeToReformat;

    Document document = PsiDocumentManager.getInstance(source.getProject()).getDocument(source);
    if (document == null) return rangeToReformat;

    Project project = source.getProject();
    // Only elements intersecting rangeToReformat are visited.
    Visitor visitor = new Visitor(project, document, rangeToReformat);
    visitor.visitElement(source);

    List<Pair<TextRange, CharSequence>> replacements = visitor.myReplacements;
    // delta is the net change in length; e.g. replacing 4 characters of whitespace with 6 inside a
    // 10-character range adds 2, so a 12-character range is returned.
    int delta = 0;

    // applied from the end so that offsets of earlier replacements stay valid
    for (int i = replacements.size() - 1; i >= 0; i--) {
      Pair<TextRange, CharSequence> replacement = replacements.get(i);
      TextRange range = replacement.first;
      CharSequence newText = replacement.second;
      document.replaceString(range.getStartOffset(), range.getEndOffset(), newText);
      delta += newText.length() - range.getLength();
    }

    // The commit brings the PSI in line with the edited text before callers look up elements by
    // the new offsets, as processElement does with findElementAt right after.
    PsiDocumentManager.getInstance(project).commitDocument(document);
    // The start offset never moves; the clamp keeps the length non-negative when more text was
    // removed than the range held.
    return TextRange.from(rangeToReformat.getStartOffset(), Math.max(0, rangeToReformat.getLength() + delta));
  }

  private static boolean checkIsRuby23(@NotNull PsiElement source) {
    return source.getLanguage() == RubyLanguage.INSTANCE && !RubyPsiUtilCore.getLanguageLevel(source).isLessThan(LanguageLevel.RUBY23);
  }

  /**
   * Without tabs, plusIndent spaces are appended to the indent. With tabs, the parent indent's
   * trailing spaces are folded into the added width and rebuilt as fixed 8-column tabs plus
   * leftover spaces; e.g. "\t  " with plusIndent 8 gives 10 columns, so "\t" plus one tab plus two
   * spaces.
   */
  private static @NotNull String createNewIndent(@NotNull String indent, int plusIndent, boolean useTabs) {
    if (!useTabs) return indent + StringUtil.repeatSymbol(' ', plusIndent);

    int spacesInTheEnd = 0;

    while (spacesInTheEnd < indent.length() && indent.charAt(indent.length() - spacesInTheEnd - 1) == ' ') {
      spacesInTheEnd++;
    }

    return indent.substring(0, indent.length() - spacesInTheEnd)
           + StringUtil.repeatSymbol('\t', (plusIndent + spacesInTheEnd) / 8)
           + StringUtil.repeatSymbol(' ', (plusIndent + spacesInTheEnd) % 8);
  }

  /**
   * Collects (range, new text) pairs without editing the document, so every recorded offset refers
   * to the unchanged text.
   */
  private static final class Visitor extends RubyRecursiveElementVisitor {

    private final @NotNull Document myDocument;
    /**
     * A null range means every element is visited.
     */
    private final @Nullable TextRange myTextRange;
    private final @NotNull CodeStyleFacade myCodeStyleFacade;
    private final @NotNull List<Pair<TextRange, CharSequence>> myReplacements = new ArrayList<>();

    private Visitor(@NotNull Project project, @NotNull Document document, @Nullable TextRange textRange) {
      myDocument = document;
      myTextRange = textRange;
      myCodeStyleFacade = CodeStyleFacade.getInstance(project);
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
      // Subtrees wholly outside the range are pruned, so heredocs outside it keep their layout.
      if (myTextRange != null && !element.getTextRange().intersects(myTextRange)) return;

      // Children are visited before the terminator check. A heredoc value's replacement is
      // therefore recorded before the replacement of the terminator that follows it as a sibling,
      // keeping entries in document order for the back-to-front application.
      super.visitElement(element);

      if (TokenBNF.tHEREDOC_ENDS.contains(PsiUtilCore.getElementType(element))) {
        visitHeredocEnd(element);
      }
    }

    @Override
    public void visitRHeredocValue(@NotNull RHeredocValue heredocValue) {
      RHeredocId idElement = heredocValue.getIdElement();
      // Bodies are re-indented only when RubyHeredocUtil.isSquiggly accepts the opener's prefix.
      if (!RubyHeredocUtil.isSquiggly(idElement.getIdPrefix())) return;

      int indentSize = myCodeStyleFacade.getIndentSize(RubyFileType.RUBY);
      int idElementTextOffset = idElement.getTextRange().getStartOffset();
      int lineStartOffset = myDocument.getLineStartOffset(myDocument.getLineNumber(idElementTextOffset));
      CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(heredocValue.getProject());
      // The parent indent is what the code style manager computes for the opener's line, not the
      // text currently there; null becomes an empty string.
      String parentIndent = StringUtil.notNullize(codeStyleManager.getLineIndent(myDocument, lineStartOffset));

      // Nothing changes when the body already sits one step deeper: the parent width with 8-column
      // tabs plus the indent size, e.g. 4 + 2 = 6, equal to a heredoc indent of 6.
      if (RubyTextUtil.getLineIndent(parentIndent, 8) + indentSize == heredocValue.getIndent()) return;

      boolean useTabs = myCodeStyleFacade.useTabCharacter(RubyFileType.RUBY);
      String newIndent = createNewIndent(parentIndent, indentSize, useTabs);
      List<CharSequence> lines = heredocValue.getContentLines();
      // Empty lines stay empty, so blank body lines gain no trailing whitespace.
      List<String> newLines = ContainerUtil.map(lines, (line) -> line.isEmpty() ? line.toString() : newIndent + line);
      String newContents = StringUtil.join(newLines, "\n");

      // The whole value range is replaced by the rebuilt lines joined with \n.
      myReplacements.add(Pair.create(heredocValue.getTextRange(), newContents));
    }

    /**
     * Aligns a heredoc terminator with the computed indent of the line holding its opener.
     */
    public void visitHeredocEnd(@NotNull PsiElement element) {
      Project project = element.getProject();

      RHeredocValue heredocValue = PsiTreeUtil.getPrevSiblingOfType(element, RHeredocValue.class);
      RHeredocId id = ObjectUtils.doIfNotNull(heredocValue, RHeredocValue::getIdElement);
      // Returns when no heredoc value precedes the terminator, and for plain << heredocs, whose
      // terminator Ruby requires at column 0.
      if (id == null || id.getIdPrefix().equals("<<")) return;

      int idOffset = id.getTextRange().getStartOffset();
      int idLineOffset = myDocument.getLineStartOffset(myDocument.getLineNumber(idOffset));

      int endOffset = element.getTextRange().getStartOffset();
      int endLineOffset = myDocument.getLineStartOffset(myDocument.getLineNumber(endOffset));

      // The terminator's column counts characters, so a tab counts as one; it is compared with the
      // length of the indent string.
      int endIndent = endOffset - endLineOffset;
      CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
      String indent = StringUtil.notNullize(codeStyleManager.getLineIndent(myDocument, idLineOffset));

      if (indent.length() == endIndent) return;

      // Whitespace directly before the terminator is replaced by the indent; with no such
      // whitespace, the indent is inserted as a zero-length replacement at the terminator.
      PsiWhiteSpace previous = ObjectUtils.tryCast(element.getPrevSibling(), PsiWhiteSpace.class);
      if (previous != null) {
        myReplacements.add(Pair.create(previous.getTextRange(), indent));
      }
      else {
        myReplacements.add(Pair.create(TextRange.from(endOffset, 0), indent));
      }
    }
  }
}
