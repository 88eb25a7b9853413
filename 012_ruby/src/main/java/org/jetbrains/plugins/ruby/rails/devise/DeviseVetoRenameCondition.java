/*
 * A condition that holds only for `DeviseForSymbolProvider.MyPsiElement` instances; for null it
 * yields false.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class DeviseVetoRenameCondition implements Condition<PsiElement> {
    @Override
    public boolean value(@Nullable PsiElement element) {
        return element instanceof DeviseForSymbolProvider.MyPsiElement;
    }
}
