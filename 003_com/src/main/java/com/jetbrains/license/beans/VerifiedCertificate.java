/*
 * Declares VerifiedCertificate as an interface with no members of its own.
 */
package com.jetbrains.license.beans;

public interface VerifiedCertificate {
}
