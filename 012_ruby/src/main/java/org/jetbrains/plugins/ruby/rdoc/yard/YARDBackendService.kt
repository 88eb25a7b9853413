/*
 * Turns a YARD sub-method directive into documentation for an instance method, built from the
 * directive's name, arguments, child tags and description.
 */
package org.jetbrains.plugins.ruby.rdoc.yard

import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodImpl
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationDataImpl
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type

class YARDBackendService : YARDService {
    /**
     * Collects special tags following yard method and transform to documentation symbols.
     */
    override fun createDocumentationSymbols(element: RangeInDocumentFakePsiElement, directive: YARDSubMethodDirective): Collection<DocumentationSymbol<*>> {
        // Always returns a one-element list: the method symbol is anchored at the given element,
        // and its annotation data comes from the directive's child tags combined with its
        // description.
        return listOf(
            DocumentationMethodImpl(
                element, directive.nameElement, directive.name, Type.INSTANCE_METHOD, directive.arguments, MethodAnnotationDataImpl(
                    AnnotationsHelperCore.createYARDDataFromYardTagsAndPsiHelp(directive.childTags, directive.description), false, null
                )
            )
        )
    }
}
