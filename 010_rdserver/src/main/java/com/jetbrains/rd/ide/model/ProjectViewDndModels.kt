package com.jetbrains.rd.ide.model

/** What a drop in a client's project view does. */
enum class RdDndActionType { Move, Copy }

/** Where a drop goes relative to the node it is dropped on. */
enum class RdDndOrderType { Before, Inside, After }

/** Where drops on a node may go: inside it (the default), or only before and after it. */
enum class RdDndTargetType { Default, BeforeAndAfter }
