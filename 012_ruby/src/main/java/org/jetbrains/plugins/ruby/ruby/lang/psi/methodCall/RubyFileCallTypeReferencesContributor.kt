/*
 * Builds file references for the path arguments of a file-loading call. Each argument goes through
 * addReference, which unwraps File.expand_path and File.absolute_path calls recursively and
 * handles `+` concatenations whose right side is a string literal. Any other argument is wrapped
 * as it stands. require_relative arguments are expanded into a reference set, and all references
 * are collected into one list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiReference

import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.DelegateCallType
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil

class RubyFileCallTypeReferencesContributor : RubyCallTypeReferenceContributor {
    override fun createReferences(callType: RubyCallType<*>,
                                  rCall: RPossibleCall,
                                  arguments: List<RPsiElement>): List<PsiReference> {
        val ref = ArrayList<PsiReference>()
        // Top-level arguments may be relative, and the DelegateCallType prefix is passed on
        // unchanged into any recursion.
        arguments.forEach { addReference(rCall, ref, it, true, DelegateCallType.getPrefix(rCall)) }
        return ref
    }

    private fun addReference(rCall: RPossibleCall,
                             ref: MutableList<PsiReference>,
                             argument: RPsiElement,
                             mayBeRelative: Boolean,
                             pathPrefix: String?) {
        // For a call with one or two arguments whose command, with a leading tCOLON2 text removed,
        // is File.expand_path or File.absolute_path, only the first argument is referenced, as
        // non-relative. For example, `File.expand_path("lib/x", dir)` recurses on "lib/x".
        if (argument is RCall) {
            val arguments = argument.arguments
            val command = argument.command?.removePrefix(RubyTokenTypes.tCOLON2.toString())
            val size = arguments.size
            if (size > 0 && size <= 2) {
                if (command == "File.expand_path" || command == "File.absolute_path") {
                    addReference(rCall, ref, arguments[0], false, pathPrefix)
                    return
                }
            }
        }

        if (argument is RBinaryExpression) {
            val left = argument.leftOperand
            val right = argument.rightOperand
            // Only `+` concatenations with a string literal on the right give references; other
            // binary expressions add nothing.
            if (argument.operationType == RubyTokenTypes.tPLUS) {
                checkNotNull(left)
                // The left text must equal `File.dirname(__FILE__)` exactly, spacing included; the
                // reference is then marked relative with no prefix.
                if ("File.dirname(__FILE__)" == left.text && right is RBaseString) {
                    ref.add(RFileReference(rCall, argument, right, true, null))
                }

                // Here the left expression is evaluated against the containing file, and the
                // result is passed as the prefix for the right-hand literal.
                if (left.text.startsWith("File.expand_path") || left.text.startsWith("File.absolute_path")) {
                    if (right is RBaseString) {
                        ref.add(
                            RFileReference(
                                rCall,
                                argument,
                                right,
                                false,
                                RFileUtil.evaluateRequirement(rCall.containingFile.virtualFile, left)
                            )
                        )
                    }
                }
            }
        } else {
            // A plain argument references itself and counts as relative only for require_relative
            // when not reached through File.expand_path or File.absolute_path.
            val require_relative = rCall.callType == RubyCallTypesCore.REQUIRE_RELATIVE_CALL
            val reference = RFileReference(
                rCall,
                argument,
                argument,
                mayBeRelative && require_relative,
                pathPrefix
            )
            if (!require_relative) {
                ref.add(reference)
            } else {
                // The value text range leaves out the quotes, so `'foo/bar'` gives foo/bar, from
                // which the reference set builds its references.
                val value = ElementManipulators.getValueTextRange(argument).substring(argument.text)
                val referenceSet = RFileReferenceSet(
                    reference,
                    value,
                    rCall,
                    argument
                )
                ref.addAll(referenceSet.allReferences)
            }
        }
    }
}
