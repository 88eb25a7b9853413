// Stand-in for the remote UI framework: a link; following it runs its action.
package com.jetbrains.ide.model.uiautomation

class BeLink(val text: String, val action: () -> Unit) : BeControl()
