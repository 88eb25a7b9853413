/*
 * Wraps one intention in an action so that triggering it runs that intention on the file shown in
 * the given editor, labelled with the tooltip id's action text.
 */
package com.jetbrains.rdserver.daemon.tooltips

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.rd.actions.TooltipActionId

class TooltipAction(private val editor: Editor,
                    private val project: Project,
                    private val intention: IntentionAction,
                    private val tooltipActionId: TooltipActionId) : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
        // The file is looked up when the action fires; if none is found for this editor and
        // project, nothing happens.
        val psiFile: PsiFile = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return
        // The tooltip id's text is passed along with the fixed intention.
        ShowIntentionActionsHandler.chooseActionAndInvoke(psiFile, editor, intention, tooltipActionId.myActionText)
    }

}
