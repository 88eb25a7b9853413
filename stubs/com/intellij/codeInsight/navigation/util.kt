// Stand-in for the host platform: presentation helpers for navigation targets; no file has a location or status colour here.
package com.intellij.codeInsight.navigation

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.util.TextWithIcon

fun fileLocation(project: Project, file: VirtualFile): TextWithIcon? = null

fun fileStatusAttributes(project: Project, file: VirtualFile): TextAttributes? = null

fun targetPresentation(element: PsiElement): TargetPresentation =
  TargetPresentation.builder((element as? PsiNamedElement)?.name ?: element.text ?: "").presentation()
