// Stand-in for the remote UI framework: a button; pressing it runs its action.
package com.jetbrains.ide.model.uiautomation

class BeButton(val text: String, val action: () -> Unit) : BeControl()
