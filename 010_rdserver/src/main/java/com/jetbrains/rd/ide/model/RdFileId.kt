package com.jetbrains.rd.ide.model

/** A file as a client names it: by its URL. */
data class RdFileId(val url: String)
