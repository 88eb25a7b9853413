package com.jetbrains.rdserver.connection

/** The backend's component that takes client connections: the category of the connection logger. */
class ConnectionComponent
