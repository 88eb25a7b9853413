package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.ide.model.RdProjectId

/**
 * Diagnostics between the backend and a client: the client asks for the backend's logs (of a project) and
 * fingerprints; the backend asks for the client's logs.
 */
class CodeWithMeDiagnosticsModel private constructor(
  val collectBackendLogs: RdCall<RdProjectId, LogFileData?>,
  val collectClientLogs: RdCall<Unit, LogFileData?>,
  val getFingerprints: RdCall<Unit, FingerprintsData>,
) : ProtocolExtModel("CodeWithMeDiagnosticsModel", "collectBackendLogs" to collectBackendLogs,
                       "collectClientLogs" to collectClientLogs, "getFingerprints" to getFingerprints) {
  /**
   * Both log calls may answer null, while the fingerprints answer is never null.
   */
  constructor() : this(RdCall(RdProjectId, LogFileData.nullable()), RdCall(FrameworkMarshallers.Void, LogFileData.nullable()),
                       RdCall(FrameworkMarshallers.Void, FingerprintsData))

  /**
   * Each call is cloned so that the copy binds apart from the original.
   */
  override fun deepClone(): CodeWithMeDiagnosticsModel =
    CodeWithMeDiagnosticsModel(collectBackendLogs.deepClone(), collectClientLogs.deepClone(), getFingerprints.deepClone())
}

/**
 * One model per protocol: it is created on first access and reused after that.
 */
val IProtocol.codeWithMeDiagnosticsModel: CodeWithMeDiagnosticsModel
  get() = getOrCreateExtension(CodeWithMeDiagnosticsModel::class) { CodeWithMeDiagnosticsModel() }
