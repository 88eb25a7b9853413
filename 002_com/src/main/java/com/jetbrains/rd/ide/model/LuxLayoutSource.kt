package com.jetbrains.rd.ide.model

/**
 * The side whose layout decides a remote panel's size.
 */
enum class LuxLayoutSource {
    /**
     * Exactly one side is the source at a time.
     */
    Backend,
    Frontend
}
