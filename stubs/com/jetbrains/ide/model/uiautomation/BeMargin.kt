// Stand-in for the remote UI framework: the margins around a control.
package com.jetbrains.ide.model.uiautomation

typealias BeMargin = com.jetbrains.rd.ui.bedsl.dsl.util.BeMargins
