/*
 * Turns a chosen named-argument name into `name: ` form, adding only the colon and space that are
 * not already there and then placing the caret two characters past the end of the name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.namedArguments;

import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;

public class RubyNamedArgumentInsertHandler extends BasicInsertHandler<RubyLookupElement> {

    public static final RubyNamedArgumentInsertHandler INSTANCE = new RubyNamedArgumentInsertHandler();

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull RubyLookupElement item) {
        final Editor editor = context.getEditor();
        final Document document = editor.getDocument();
        // The tail offset is the end of the inserted name; every check and the final caret
        // position are measured from it.
        int initialCaretOffset = context.getTailOffset();
        int iterationOffset = initialCaretOffset;
        CharSequence text = editor.getDocument().getCharsSequence();
        String additionalText = "";
        boolean documentChangeNeeded = false;
        int additionalTextInsertOffset = initialCaretOffset;
        // A missing colon is inserted at the tail; an existing colon is skipped, so the space
        // check looks at the character after it.
        if (checkIfInsertCharNeeded(text, iterationOffset, ':')) {
            additionalText += ":";
            additionalTextInsertOffset = iterationOffset;
            documentChangeNeeded = true;
        } else {
            iterationOffset += 1;
        }
        // After an inserted colon the offset still points at the tail, so a space already there is
        // reused and `foo x` becomes `foo: x`. After an existing colon the space goes right behind
        // it, so `foo:bar` becomes `foo: bar`.
        if (checkIfInsertCharNeeded(text, iterationOffset, ' ')) {
            additionalText += " ";
            if (!documentChangeNeeded) {
                additionalTextInsertOffset = iterationOffset;
            }
            documentChangeNeeded = true;
        }
        if (documentChangeNeeded) {
            // Both characters go in with one insert, and the commit brings the PSI in line with
            // the changed text.
            document.insertString(additionalTextInsertOffset, additionalText);
            context.commitDocument();
        }
        // Tail plus 2 lands just after `: ` in every case, because both characters now follow the
        // name.
        editor.getCaretModel().moveToOffset(initialCaretOffset + 2);
    }

    /**
     * True at the end of the text or when the character differs, so a name at the very end always
     * gets `: ` appended.
     */
    private static boolean checkIfInsertCharNeeded(@NotNull CharSequence text, int offset, char c) {
        return offset >= text.length() || text.charAt(offset) != c;
    }
}
