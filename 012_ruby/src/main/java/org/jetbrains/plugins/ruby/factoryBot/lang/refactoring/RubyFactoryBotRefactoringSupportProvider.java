/*
 * Allows safe delete only for an element that RubyFactoryBotCallNavigator resolves to a model call
 * through its name or alias argument. For every other element isSafeDeleteAvailable returns false.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.refactoring;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringProvider;

public final class RubyFactoryBotRefactoringSupportProvider extends RubyRefactoringProvider {

    @Override
    public boolean isSafeDeleteAvailable(@NotNull PsiElement element) {
        return RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element) != null;
    }
}
