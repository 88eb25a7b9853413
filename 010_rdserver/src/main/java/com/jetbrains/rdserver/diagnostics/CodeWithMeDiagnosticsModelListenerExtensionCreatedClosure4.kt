/*
 * Suspend function object that returns the result of getFingerprints(); its lifetime and Unit
 * arguments only fill the two-parameter function type.
 */
package com.jetbrains.rdserver.diagnostics

import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.rd.util.lifetime.Lifetime

internal class CodeWithMeDiagnosticsModelListenerExtensionCreatedClosure4 : suspend (Lifetime, Unit) -> FingerprintsData {
  override suspend fun invoke(lifetime: Lifetime, unit: Unit): FingerprintsData {
    return getFingerprints()
  }
}
