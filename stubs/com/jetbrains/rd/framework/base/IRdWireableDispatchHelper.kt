// Stand-in for the rd framework: runs the work a wire delivers to an rd entity on the scheduler it asks for.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.util.reactive.IScheduler

interface IRdWireableDispatchHelper {
  fun dispatch(scheduler: IScheduler? = null, action: () -> Unit)
}
