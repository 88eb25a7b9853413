// Stand-in for the rd framework: a value read for a type id no marshaller was registered for.
package com.jetbrains.rd.framework

interface IUnknownInstance {
  val unknownId: RdId
}
