package com.intellij.ide.remote.proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The licensing client reaches its members through a table keyed by numbers and reads its strings from packed
 * tables; neither is in the tree, so nothing of it resolves or runs past its first lookup.
 */
class LicensingClientTest {
  @Test
  void openingChannelStopsAtAbsentMemberTable() {
    IllegalStateException e = assertThrows(IllegalStateException.class,
                                           () -> ClientContext.openChannel(1, null, 2, null, (byte)3));
    // The message must name the member table, which tells this failure from any other
    // IllegalStateException.
    assertTrue(e.getMessage().contains("member table"), e.getMessage());
  }

  @ParameterizedTest
  @ValueSource(strings = {"com.jetbrains.beans.XmlCodec", "com.jetbrains.certificate.CertChainValidator",
    "com.jetbrains.crypto.primes.PrimeUtils", "com.intellij.ide.account.LicenseStore"})
  void classWithEmptyStringTableCannotBeInitialised(String className) {
    // Static setup fails, so loading by name throws; the cause, reading past the end of the string
    // table, stays inside the error.
    ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, () -> Class.forName(className));
    assertInstanceOf(StringIndexOutOfBoundsException.class, e.getCause());
  }
}
