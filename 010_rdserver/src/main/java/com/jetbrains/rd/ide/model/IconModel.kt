package com.jetbrains.rd.ide.model

/** An icon as a client draws it: its size and its pixels as a PNG image. */
class IconModel(val width: Int, val height: Int, val png: ByteArray)
