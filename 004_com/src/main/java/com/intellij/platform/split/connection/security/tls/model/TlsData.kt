package com.intellij.platform.split.connection.security.tls.model

import java.security.PrivateKey
import java.security.cert.X509Certificate

/** This side's certificate chain and key, and the certificates it trusts for the other side. */
data class TlsData(
  val certificateChain: List<X509Certificate>,
  val privateKey: PrivateKey?,
  val trustedCertificates: List<X509Certificate> = emptyList(),
)
