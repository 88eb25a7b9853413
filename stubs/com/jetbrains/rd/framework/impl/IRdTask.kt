// Stand-in for the rd framework: the pending result of a call.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.reactive.IPropertyView

interface IRdTask<out T> {
  val result: IPropertyView<RdTaskResult<T>?>
}
