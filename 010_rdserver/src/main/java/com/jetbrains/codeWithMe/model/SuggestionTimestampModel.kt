package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.ActionTimestampModel
import java.util.UUID

/** The port forwarding suggestion an action was started on. */
class SuggestionTimestampModel(val suggestionId: UUID) : ActionTimestampModel()
