// Stand-in for the host platform: identifies a component that the backend shows inside a frontend place.
package com.intellij.ui.split

data class SplitComponentId(val placeId: String, val modelUid: Int)
