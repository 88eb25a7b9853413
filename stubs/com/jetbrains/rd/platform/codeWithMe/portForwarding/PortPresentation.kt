// Stand-in for the host platform: how a forwarded port is shown: its name, description and icon.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import javax.swing.Icon

class PortPresentation(val name: String? = null, val description: String? = null, val icon: Icon? = null)
