// Stand-in for the remote UI framework: a control's validation state and message.
package com.jetbrains.ide.model.uiautomation

class ValidationResult(val state: ValidationStates, val message: String) {
  constructor(state: ValidationStates) : this(state, "")
}
