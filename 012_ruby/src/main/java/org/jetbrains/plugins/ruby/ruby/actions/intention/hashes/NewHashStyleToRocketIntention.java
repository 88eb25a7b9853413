/*
 * Converts the single RAssocKey-keyed pair at the caret into the ":key => value" form. The
 * per-pair availability check from the base class gates the action. Invocation hands the caret
 * element to replaceElement, which rebuilds and swaps the pair.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

final class NewHashStyleToRocketIntention extends AbstractRubyConvertHashRocketIntention {

    @NotNull
    public String getText() {
        // The action text and the family name read the same bundle key.
        return RBundle.message("ruby.intentions.new.hash.style.to.rocket");
    }

    @NotNull
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.new.hash.style.to.rocket");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        // The per-pair check also test-parses the key text as a "{key: 1}" pair. It is applied
        // here even though the output uses the other form.
        return available(editor, element, RAssocKey.class);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException {
        // Only the pair enclosing the caret is replaced, and other pairs in the same hash stay as
        // they are.
        replaceElement(project, element);
    }

    public String buildText(@NotNull RAssoc assoc) {
        // With key text k and value text 1 this yields "{ :k => 1 }". The colon is prefixed here,
        // so the key text is expected without one.
        return "{ :" + assoc.getKeyText() + " => " + assoc.getValue().getText() + " }";
    }
}
