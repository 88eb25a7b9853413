package com.jetbrains.thinclient.connection.certificates

import java.security.cert.X509Certificate

/** Reads string values that a backend's certificate carries in its extensions. */
object CertificateExtensions {
  /**
   * The string in [certificate]'s extension [objectId] (a DER octet string wrapping a DER string); null when the
   * certificate or the extension is absent.
   */
  fun readExtensionValue(certificate: X509Certificate?, objectId: String): String? {
    val outer = certificate?.getExtensionValue(objectId) ?: return null
    // getExtensionValue returns the value wrapped in one more OCTET STRING, so two layers are
    // peeled off.
    val inner = derContent(outer)
    // The content bytes are decoded as UTF-8 whatever the inner string type is.
    return String(derContent(inner), Charsets.UTF_8)
  }

  // The content of one DER value: tag, length (short or long form), then the bytes.
  private fun derContent(value: ByteArray): ByteArray {
    // Position 0 holds the tag byte, so reading starts at the length byte.
    var position = 1
    // Long form example: 0x82 0x01 0x2C means two length bytes follow, giving a length of 300.
    var length = value[position++].toInt() and 0xff
    if (length and 0x80 != 0) {
      val count = length and 0x7f
      length = 0
      repeat(count) { length = (length shl 8) or (value[position++].toInt() and 0xff) }
    }
    return value.copyOfRange(position, position + length)
  }
}
