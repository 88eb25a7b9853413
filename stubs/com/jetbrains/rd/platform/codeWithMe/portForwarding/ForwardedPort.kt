// Stand-in for the host platform: a port offered to clients: its number here, the number on the other side
// (null until assigned), how it is offered and shown, and its labels.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

interface ForwardedPort {
  val targetPortNumber: Int
  val counterpartPortNumber: Int?
  val configuration: PortConfiguration
  val presentation: PortPresentation
  val labels: Set<String>
  val isValid: Boolean
}
