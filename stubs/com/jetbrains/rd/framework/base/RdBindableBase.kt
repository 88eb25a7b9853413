// Stand-in for the rd framework: the base of reactive entities and models, with their named children.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.util.string.PrettyPrinter

abstract class RdBindableBase : IRdBindable {
  override var rdid: RdId = RdId.Null

  /** The reactive members, each under the name that pairs it with its peer. */
  val bindableChildren: MutableList<Pair<String, Any?>> = mutableListOf()

  /** Where the entity stands, for the logs: its kind and id (entities are not bound into a tree here). */
  val location: String
    get() = "${this::class.simpleName}(`$rdid`)"

  override fun print(printer: PrettyPrinter) {
    printer.print("${this::class.simpleName} (`$rdid`)")
  }

  override fun toString() = "${this::class.simpleName}: `$rdid`"
}
