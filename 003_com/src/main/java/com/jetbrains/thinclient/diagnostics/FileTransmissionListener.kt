/*
 * Reapplies registry-driven file transmission settings to a model whenever a watched registry
 * value changes.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.jetbrains.rd.ide.model.FileTransmissionModel

internal class FileTransmissionListener(private val model: FileTransmissionModel) : RegistryValueListener {

  override fun afterValueChanged(value: RegistryValue) {
    // The changed value is not inspected; the model is refreshed through setValuesFromRegistry on
    // every change.
    ThinClientFileTransmission.setValuesFromRegistry(model)
  }
}
