package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdFileId

/** The id a client knows this file by (its URL); null for a file that no longer exists. */
fun com.intellij.openapi.vfs.VirtualFile.bind(session: ClientAppSession): RdFileId? =
  if (isValid) RdFileId(url) else null
