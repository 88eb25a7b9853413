// Stand-in for the host platform: finds what a ctrl-click at an offset goes to. Nothing is parsed here, so nothing.
@file:JvmName("CtrlMouseKt")
package com.intellij.codeInsight.navigation

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

fun getCtrlMouseData(action: CtrlMouseAction, editor: Editor, file: PsiFile, offset: Int): CtrlMouseData? = null
