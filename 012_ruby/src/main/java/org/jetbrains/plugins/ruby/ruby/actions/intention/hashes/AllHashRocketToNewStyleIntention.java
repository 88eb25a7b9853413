/*
 * Converts every RSymbol-keyed pair that has a value in the hash around the caret into the "key:
 * value" form. isAvailable delegates to availableList and invoke delegates to
 * replaceElementsInList, both with RSymbol. No per-key parse check is made before conversion.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

final class AllHashRocketToNewStyleIntention extends AbstractRubyConvertHashRocketIntention {

    /**
     * With key text k and value text 1 this builds "{k: 1}". A null value would leave "{k: }", but
     * replaceElement never calls this method for a pair without a value.
     */
    public String buildText(@NotNull RAssoc assoc) {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append(assoc.getKeyText()).append(": ");
        RPsiElement value = assoc.getValue();
        if (value != null) {
            builder.append(value.getText());
        }
        builder.append("}");
        return builder.toString();
    }

    @NotNull
    public String getText() {
        // The action text and the family name read the same bundle key.
        return RBundle.message("ruby.intentions.all.rocket.to.new.hash.style");
    }

    @NotNull
    public String getFamilyName() {
        return RBundle.message("ruby.intentions.all.rocket.to.new.hash.style");
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        // True if any pair in the enclosing list qualifies, even if the caret is on a different
        // pair.
        return availableList(editor, element, RSymbol.class);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException {
        // Each matching pair is rebuilt and replaced separately through replaceElement.
        replaceElementsInList(project, editor, element, RSymbol.class);
    }
}
