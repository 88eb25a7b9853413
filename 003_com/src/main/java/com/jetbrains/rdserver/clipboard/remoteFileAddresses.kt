package com.jetbrains.rdserver.clipboard

import java.io.File

/** A path of the client's machine as the backend is sent it: '/'-separated. */
fun String.toRemoteFileAddress(): String = replace(File.separatorChar, '/')
