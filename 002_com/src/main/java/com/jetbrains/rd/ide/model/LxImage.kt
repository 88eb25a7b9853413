package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.string.IPrintable

/**
 * An image drawn on a remote component; the subtypes say whether the frontend may cache it.
 */
abstract class LxImage : IPrintable
