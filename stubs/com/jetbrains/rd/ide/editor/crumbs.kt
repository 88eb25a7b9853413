// Stand-in for the IDE platform: the breadcrumbs session of a text control.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdclient.document.TextControlModel

fun TextControlModel.getCrumbsSession(): IProperty<CrumbSession?>? = crumbsSession
