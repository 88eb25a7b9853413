/*
 * Defines an rd protocol extension with a single optional string property that carries licensing
 * state as JSON. The public constructor creates it empty, using the framework's string marshaller.
 * The IProtocol extension property gives callers access to the model.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdOptionalProperty

/** The unattended host's control extension: the licensing state the frontend passes to the backend, as JSON. */
class CodeWithMeUnattendedHostControlModel private constructor(
  val licensingFacadeJson: RdOptionalProperty<String>,
) : ProtocolExtModel("CodeWithMeUnattendedHostControlModel", "licensingFacadeJson" to licensingFacadeJson) {
  constructor() : this(RdOptionalProperty(FrameworkMarshallers.String))

  override fun deepClone(): CodeWithMeUnattendedHostControlModel = CodeWithMeUnattendedHostControlModel(licensingFacadeJson.deepClone())
}

/**
 * getOrCreateExtension looks the extension up by its class, so repeated reads on one protocol
 * return the same model instead of creating a new one.
 */
val IProtocol.codeWithMeUnattendedHostControlModel: CodeWithMeUnattendedHostControlModel
  get() = getOrCreateExtension(CodeWithMeUnattendedHostControlModel::class) { CodeWithMeUnattendedHostControlModel() }
