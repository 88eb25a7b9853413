/*
 * Creates a symbolic link at linkPath pointing to ideHome; an existing linkPath makes the call
 * fail.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal fun createSymlink(linkPath: Path, ideHome: Path): Path {
    return Files.createSymbolicLink(linkPath, ideHome)
}
