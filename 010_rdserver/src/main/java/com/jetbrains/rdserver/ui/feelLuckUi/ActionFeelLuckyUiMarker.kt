package com.jetbrains.rdserver.ui.feelLuckUi

/** Marks the user interface shown while the action a client asked for runs. */
data class ActionFeelLuckyUiMarker(val actionId: String)
