// Stand-in for the host platform: a snapshot of the workspace model.
package com.intellij.platform.workspace.storage

interface ImmutableEntityStorage : EntityStorage
