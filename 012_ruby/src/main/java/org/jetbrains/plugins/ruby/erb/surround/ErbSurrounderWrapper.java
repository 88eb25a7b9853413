/*
 * Turns a Ruby surrounder into one for ERB templates by rewriting the selected text inside ERB
 * tags. The opening tag comes from the Ruby surrounder's prefix, the body is pushed one block
 * level deeper, and the closing part is written by appendSurroundSuffix, which subclasses
 * override. After the document is replaced and committed, the Ruby element just inserted is
 * located and handed back to the Ruby surrounder, which picks the range to return. Wrappers count
 * as equal when their descriptions match.
 */
package org.jetbrains.plugins.ruby.erb.surround;

import com.intellij.codeStyle.CodeStyleFacade;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.codeInsight.ErbEditUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubySurrounderBase;

public class ErbSurrounderWrapper implements Surrounder {
    private final RubySurrounderBase myBaseSurrounder;
    @NlsSafe
    private final String myDescription;

    public ErbSurrounderWrapper(RubySurrounderBase baseSurrounder, @NlsSafe String description) {
        myBaseSurrounder = baseSurrounder;
        myDescription = description;
    }

    @Override
    public String getTemplateDescription() {
        return myDescription;
    }

    @Override
    public boolean isApplicable(PsiElement @NotNull [] elements) {
        // An empty tag selected as its closing-token pair is refused; otherwise any non-empty
        // selection qualifies.
        if (withinEmptyTag(elements)) return false;
        return elements.length > 0;
    }

    /**
     * True only for a two-element selection of a tag's "</" and ">" tokens whose value is
     * whitespace only, such as the end of <p>  </p>; a tag with no value at all, like <p></p>,
     * does not match \s+ and is allowed.
     */
    private static boolean withinEmptyTag(PsiElement @NotNull [] elements) {
        if (elements.length == 2) {
            final PsiElement s = elements[0];
            final PsiElement e = elements[1];

            if (s instanceof XmlToken && e instanceof XmlToken) {
                final IElementType startType = ((XmlToken)s).getTokenType();
                final IElementType endType = ((XmlToken)e).getTokenType();

                if (XmlTokenType.XML_END_TAG_START.equals(startType) && XmlTokenType.XML_TAG_END.equals(endType)) {
                    final PsiElement tag = s.getParent();

                    if (tag instanceof XmlTag) {
                        String text = ((XmlTag)tag).getValue().getText();

                        if (text.matches("\\s+")) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement @NotNull [] elements) {
        // Without an editor selection, the text is rebuilt from the elements themselves.
        String text = editor.getSelectionModel().getSelectedText();

        if (text == null) {
            text = RubySurrounderBase.gatherText(elements);
        }

        Document document = editor.getDocument();
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);

        StringBuilder textBuilder = new StringBuilder();
        int startOffset = editor.getSelectionModel().getSelectionStart();
        int startLine = document.getLineNumber(startOffset);
        int lineStartOffset = document.getLineStartOffset(startLine);
        // The indent is taken at the first element's start, not at the selection start.
        String indent = ErbEditUtil.getIndentAt(file, elements[0].getTextRange().getStartOffset());
        // selection starts inside the leading whitespace: pad up to the full indent
        if (startOffset - lineStartOffset < indent.length()) {
            // Example: an indent of 4 spaces, a line starting at 100 and a selection at 102 give
            // 102 - 100 = 2 < 4, so 4 - 2 = 2 spaces are added and the tag lands at column 4.
            textBuilder.append(indent, 0, indent.length() - startOffset + lineStartOffset);
        }

        textBuilder.append("<% ");
        // Counts any padding plus "<% ", so startOffset plus this value points at the Ruby keyword
        // after the replace.
        int injectionPrefixLength = textBuilder.length();
        textBuilder.append(myBaseSurrounder.getSurroundPrefix().trim()).append(" %>\n");
        // Only the first body line gets the full indent; later lines keep their own leading
        // whitespace plus one block indent.
        textBuilder.append(indent).append(indentLines(text.trim(), document, project)).append("\n");
        appendSurroundSuffix(textBuilder, indent);

        // A selection that ended with a newline keeps one after the closing tag.
        if (text.endsWith("\n")) {
            textBuilder.append("\n");
        }

        // Replaces from the selection start, not the first element's start, through the end of the
        // last element.
        document.replaceString(startOffset, elements[elements.length - 1].getTextRange().getEndOffset(), textBuilder.toString());
        PsiDocumentManager.getInstance(project).commitDocument(document);

        // With no PSI file the document is already changed, but no range is returned.
        if (file == null) return null;

        // One character into the keyword, so the lookup lands inside the Ruby token rather than on
        // its boundary.
        PsiElement elementAt = file.getViewProvider().findElementAt(startOffset + injectionPrefixLength + 1, RubyLanguage.INSTANCE);
        RPsiElement insertedElement = PsiTreeUtil.getParentOfType(elementAt, RPsiElement.class);
        if (insertedElement == null) return null;

        return myBaseSurrounder.getTextRange(insertedElement);
    }

    /**
     * Default closing tag built from the Ruby surrounder's trimmed suffix, with no trailing
     * newline.
     */
    protected void appendSurroundSuffix(StringBuilder textBuilder, String indent) {
        textBuilder.append(indent).append("<% ").append(myBaseSurrounder.getSurroundSuffix().trim()).append(" %>");
    }

    private static String indentLines(String text, Document document, Project project) {
        List<String> lines = StringUtil.split(text, "\n");

        VirtualFile vFile = FileDocumentManager.getInstance().getFile(document);
        FileType fileType = vFile == null ? null : vFile.getFileType();
        // Block indent comes from the code style for the document's file type, or a null type when
        // the document has no backing file.
        int blockIndent = CodeStyleFacade.getInstance(project).getIndentSize(fileType);
        String indentPrefix = StringUtil.repeatSymbol(' ', blockIndent);

        StringBuilder result = new StringBuilder();
        for (String line : lines) {
            result.append(indentPrefix);
            result.append(line);
            result.append("\n");
        }

        final boolean empty = result.isEmpty();
        // Drops the newline added after the last line; an empty builder means the split produced
        // no lines.
        return !empty ? result.substring(0, result.length() - 1) : "";
    }

    @Override
    public boolean equals(Object o) {
        // Only the description is compared, not the wrapped Ruby surrounder; the class check keeps
        // subclasses apart from plain wrappers.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErbSurrounderWrapper surrounder = (ErbSurrounderWrapper)o;

        if (myDescription != null ? !myDescription.equals(surrounder.myDescription) : surrounder.myDescription != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return myDescription != null ? myDescription.hashCode() : 0;
    }
}
