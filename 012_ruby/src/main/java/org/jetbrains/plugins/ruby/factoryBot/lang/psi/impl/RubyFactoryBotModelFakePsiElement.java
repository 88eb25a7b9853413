/*
 * Stands for one name of a factory-bot model declared by a call, with the call and name kept by
 * the ArgumentFakePsiElement base. The name is either the model's main name or one of the names in
 * its aliases option. Deleting, renaming and finding the name identifier all branch on which of
 * the two it is, and RubyFactoryBotPsiUtil resolves the matching argument element.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.util.RubyFactoryBotPsiUtil;
import org.jetbrains.plugins.ruby.factoryBot.psi.presentation.RubyFactoryBotPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotModelFakePsiElement extends ArgumentFakePsiElement {

    public RubyFactoryBotModelFakePsiElement(@NotNull RCall call, @NotNull String name) {
        super(call, name);
    }

    @Override
    public void delete() {
        final RCall call = getCall();
        // A main name removes the whole declaration. It prefers the block call wrapped around the
        // call, so the attached block goes too, and falls back to the bare call.
        if (!isAlias()) {
            ((RPossibleCall) ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call)).delete();
        } else {
            getNavigationElement().delete();
            // Checked after the alias is deleted, so removing the last alias also removes the
            // now-empty aliases option.
            if (RubyFactoryBotPsiUtil.getModelAliasElements(call).isEmpty()) {
                final RAssoc aliases = RubyFactoryBotPsiUtil.getModelAliasesAssocElement(call);
                if (aliases != null) {
                    aliases.delete();
                }
            }
        }
    }

    public @Nullable Icon getIcon() {
        return RubyFactoryBotPresentationUtil.getModelIcon(getCall(), getNavigationElement());
    }

    @Override
    public @NotNull String getLocationString() {
        return RubyFactoryBotPresentationUtil.getModelLocationString(getCall());
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
        RCall call = getCall();
        // The main name is tested first; any other name is looked up among the aliases, which may
        // give null.
        if (myName.equals(RubyFactoryBotModelCallType.getName(call))) return RubyFactoryBotPsiUtil.getModelNameElement(call);
        return RubyFactoryBotPsiUtil.getModelAliasElement(call, myName);
    }

    @Override
    public @Nullable String getTypeName() {
        return RubyFactoryBotPresentationUtil.getModelTypeString(getCall());
    }

    public boolean isAlias() {
        // True only when the name appears in the call's aliases option.
        return RubyFactoryBotModelCallType.getAliasesOption(getCall()).contains(myName);
    }

    @Override
    public @Nullable PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        PsiElement identifier = getNameIdentifier();
        // When the identifier is the call itself or is not a PsiNamedElement, nothing is renamed
        // and null is returned.
        if (identifier != getCall() && identifier instanceof PsiNamedElement psiNamedElement) {
            // Builds a new fake element, carrying the new name, on the call covering the renamed
            // identifier, instead of returning this one.
            RCall newCall = RubyPsiUtil.getCoveringRCall(psiNamedElement.setName(name));
            return newCall != null ? new RubyFactoryBotModelFakePsiElement(newCall, name) : null;
        }
        return null;
    }

}
