// Stand-in for the host platform: the source of entities that are not saved with the project.
package com.intellij.platform.workspace.jps

import com.intellij.platform.workspace.storage.EntitySource

object NonPersistentEntitySource : EntitySource
