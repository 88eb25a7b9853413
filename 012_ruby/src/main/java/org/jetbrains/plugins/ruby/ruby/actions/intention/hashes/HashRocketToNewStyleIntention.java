/*
 * Converts the single RSymbol-keyed pair at the caret into the "key: value" form. Availability
 * uses the base class's per-pair check, which also test-parses the key text as a new-style key.
 * Invocation replaces just that pair.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

final class HashRocketToNewStyleIntention extends AbstractRubyConvertHashRocketIntention {

    @NotNull
    public String getText() {
        // The action text and the family name read the same bundle key.
        return RBundle.message("ruby.intentions.rocket.to.new.hash.style");
    }

    @NotNull
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.rocket.to.new.hash.style");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        // Besides the level, key and value checks, the key text must parse in a "{key: 1}" probe.
        // Keys that fail that parse hide the action.
        return available(editor, element, RSymbol.class);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException {
        // The caret element is resolved to its enclosing pair inside replaceElement.
        replaceElement(project, element);
    }

    public String buildText(@NotNull RAssoc assoc) {
        // With key text k and value text 1 this yields "{ k: 1 }". The value is non-null because
        // replaceElement checks it first.
        return "{ " + assoc.getKeyText() + ": " + assoc.getValue().getText() + " }";
    }
}
