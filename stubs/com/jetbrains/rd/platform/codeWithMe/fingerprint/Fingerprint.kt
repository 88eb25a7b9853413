// Stand-in for the host platform: the fingerprint of one remote-development session.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

class Fingerprint(val fingerprint: String)
