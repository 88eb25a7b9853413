// Stand-in for the remote UI framework: what a validation rule says of a value; a result with only a message is an error.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String = "", val states: ValidationStates = ValidationStates.validationError) {
  constructor(status: ValidationStates) : this("", status)
}
