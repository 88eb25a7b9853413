// Stand-in for the remote UI framework: what a validation rule says of a value.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String = "", val states: ValidationStates)
