/*
 * Builds a synthetic method symbol for one overload of an existing Ruby method. It takes the
 * method's project, name, symbol type and element, and pairs them with its own parameter list and
 * YARD data. Annotation data comes from that YARD data, not from the method itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure

import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod

class ROverloadedSyntheticMethodSymbol(
  rMethod: RMethod,
  parametersInfo: List<ArgumentInfo>,
  private val yardMethodData: YARDMethodData
) : RTypedSyntheticSymbol(rMethod.project, rMethod.name, rMethod.symbolType, null, REmptyType.INSTANCE, parametersInfo, rMethod) {
  /**
   * Builds new annotation data on each call from the stored YARD data, passing null as the second
   * argument.
   */
  override fun getAnnotationData(): MethodAnnotationData {
    return AnnotationsHelperCore.createAnnotationData(yardMethodData, null)
  }

  /**
   * Returns whatever the superclass gives, unchanged.
   */
  override fun getArgumentInfos(): MutableList<ArgumentInfo>? {
    return super.getArgumentInfos()
  }
}
