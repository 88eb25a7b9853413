/*
 * Supplies the candidate Ruby expressions for the show-expression-type action, along with the hint
 * text for each. Candidates are collected by walking up from the element under the caret. Each one
 * is shown by its inferred type name, with fallback messages for an unknown type or an error.
 */
package org.jetbrains.plugins.ruby.ruby.actions

import com.intellij.lang.ExpressionTypeProvider
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.SyntaxTraverser
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock

class RubyExpressionTypeProvider : ExpressionTypeProvider<RExpression>() {
    override fun getInformationHint(element: RExpression): String {
        // Escaping stops characters such as < or & in a type name from being read as markup; a
        // null name shows the unknown-type message.
        return element.type.presentableName?.let { StringUtil.escapeXmlEntities(it) } ?: RBundle.message("editor.expressionTypeProvider.unknownType")
    }

    override fun getErrorHint(): String {
        return RBundle.message("editor.expressionTypeProvider.errorHint")
    }

    override fun getExpressionsAt(elementAt: PsiElement): List<RExpression> {
        val ancestors = SyntaxTraverser.psiApi().parents(elementAt)
        // The walk stops at the first enclosing compound statement, so only expressions inside the
        // current statement are offered, innermost first. Code blocks are dropped. So are
        // expressions that are only the right part of a reference, the command of a call, or the
        // call of a block call.
        return ancestors.takeWhile {
            it !is RCompoundStatement
        }.filterIsInstance<RExpression>()
                .filterNot { it is RCodeBlock }
                .filterNot { RReferenceNavigator.getReferenceByRightPart(it) != null }
                .filterNot { RCallNavigator.getByCommand(it) != null }
                .filterNot { RBlockCallNavigator.getByCall(it) != null }
                .toList()
    }
}
