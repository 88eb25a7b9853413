package com.jetbrains.rdserver.handshake

/** How the backend answers a client that asks to join. */
enum class HandshakeState { Accepted, UserDeclined, GuestLimitReached, PasswordRequired }
