// Stand-in for the remote UI framework: a control wrapped so that the client may attach behaviour (focus, keys) to it.
package com.jetbrains.ide.model.uiautomation

class BeBehaviorControl(val control: BeControl) : BeControl()
