// Stand-in for the host platform: which client sessions a lookup wants.
package com.intellij.openapi.client

enum class ClientKind { ALL, LOCAL, REMOTE, CONTROLLER, OWNER, GUEST }
