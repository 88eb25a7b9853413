/*
 * Attaches i18n translation references to Ruby calls. It looks up the call's module, checks that
 * i18n support is enabled there, and then lets the translate-reference utility build the
 * references.
 */
package org.jetbrains.plugins.ruby.i18n

import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiReference
import org.jetbrains.plugins.ruby.i18n.references.RubyI18nTranslateReferenceUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor

class I18nCallTypeReferencesContributor : RubyCallTypeReferenceContributor {
    override fun createReferences(callType: RubyCallType<*>, rCall: RPossibleCall, arguments: List<RPsiElement>): List<PsiReference> {
        val module = ModuleUtilCore.findModuleForPsiElement(rCall)
        // If support is off for the module, which may be null, the call gets no references.
        if (!I18nProvider.isI18nSupportEnabled(module)) return emptyList()

        return RubyI18nTranslateReferenceUtil.createTranslateReferences(rCall, module!!)
    }
}
