package com.intellij.platform.split.connection.B.F.B

/**
 * The identifier of the certificate extension that holds a backend's licence-server address (obfuscated leftover);
 * its value is read through the licensing client's member table.
 */
class B
