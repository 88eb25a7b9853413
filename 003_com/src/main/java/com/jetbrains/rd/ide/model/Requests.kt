package com.jetbrains.rd.ide.model

/** A request the frontend sends to the backend's request queue. */
abstract class RdRequest

/** Refresh the files from disk. */
class RdRefreshRequest : RdRequest()

/** Save all documents. */
class RdSaveAllRequest : RdRequest()

/** Save the settings: all of them when [forceSavingAllSettings], at once when [forceExecuteImmediately]. */
class RdSaveSettingsRequest(val forceSavingAllSettings: Boolean, val forceExecuteImmediately: Boolean) : RdRequest()
