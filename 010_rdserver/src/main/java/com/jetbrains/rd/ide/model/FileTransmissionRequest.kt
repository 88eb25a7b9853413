package com.jetbrains.rd.ide.model

import java.util.UUID

/** A file to pass between the backend and a client, named and told apart by its id. */
data class FileTransmissionRequest(val name: String, val uuid: UUID)
