// Stand-in for the host platform: the source of entities kept in the application-wide storage.
package com.intellij.platform.workspace.jps

import com.intellij.platform.workspace.storage.EntitySource

interface GlobalStorageEntitySource : EntitySource
