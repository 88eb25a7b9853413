/*
 * Declares AccountClient as an interface with no members of its own.
 */
package com.jetbrains.account.client;

public interface AccountClient {
}
