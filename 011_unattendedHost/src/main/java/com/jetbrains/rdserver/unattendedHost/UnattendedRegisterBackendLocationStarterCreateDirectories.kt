/*
 * Creates a directory and any missing parents, returning the path; one that already exists is
 * accepted.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal fun createDirectories(userProvidedDist: Path): Path {
    return Files.createDirectories(userProvidedDist)
}
