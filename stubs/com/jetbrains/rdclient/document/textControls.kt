// Stand-in for the frontend platform: the backend text control an editor is bound to. Editors are bound to none here.
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.util.reactive.IProperty

/** The model of a backend text control: the breadcrumbs session it shows. */
class TextControlModel(val crumbsSession: IProperty<CrumbSession?>)

fun getTextControlModel(editor: Editor): TextControlModel? = null
