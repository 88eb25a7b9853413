/*
 * Declares ServiceEntry as an interface with no members of its own.
 */
package com.jetbrains.services.model;

public interface ServiceEntry {
}
