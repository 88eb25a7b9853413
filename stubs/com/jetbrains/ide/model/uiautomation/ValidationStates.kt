// Stand-in for the remote UI framework: how a control's value passed validation.
package com.jetbrains.ide.model.uiautomation

@Suppress("EnumEntryName")
enum class ValidationStates { validationPassed, validationWarning, validationError }
