// Stand-in for the host platform: where a workspace entity comes from.
package com.intellij.platform.workspace.storage

interface EntitySource
