/*
 * Works out which screen regions of drawComponent belong to backend controls and which to frontend
 * panels, then tints them with colors taken from the registry. A caller feeds components one by
 * one to handleComponent, each with an iterable of its parents. Each call adds its visible bounds
 * to, or subtracts them from, two shared Area objects and an outline path. Lists, trees and tables
 * that hold no control directly are inspected through their cell renderers. paint then fills both
 * areas and strokes the outline, so it must come after all handleComponent calls. Because
 * subtraction only removes area already added, outer components must be handled before the
 * components nested in them.
 */
package com.jetbrains.thinclient.lux.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.ui.JBColor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import java.awt.geom.GeneralPath
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingUtilities

/**
 * The shapes build up across calls and nothing here resets them, so one instance serves a single
 * traversal and paint.
 */
private class AreaPainter(val drawComponent: Component, val g: Graphics2D) {
  /**
   * Union of backend-control regions, minus frontend panels nested inside them; all coordinates
   * are in drawComponent space.
   */
  private val beControlShape = Area()
  private val luxControlShape = Area()
  /**
   * Rectangles of frontend panels nested in backend controls, stroked opaque in paint so the holes
   * cut into the backend fill stay visible.
   */
  private val beControlLine = GeneralPath()
  fun handleComponent(component: JComponent, parents: JBIterable<Component>) {
    // Drops the first element of parents and takes the nearest remaining one that is either kind
    // of control; when none exists it is null and both ancestor flags below are false.
    val beParent = parents.skip(1).find { isLuxControl(it) || isBeControl(it) }
    val isBe = isBeControl(component)
    val isLux = isLuxControl(component)
    val isBeAncestor = isBeControl(beParent)
    val isLuxAncestor = isLuxControl(beParent)
    // A control inside another control of the same kind adds nothing, because the outer control's
    // bounds already cover it.
    if (isBe && isBeAncestor) return
    if (isLux && isLuxAncestor) return

    if (isBe) {
      val bounds = visibleBounds(component, drawComponent)
      beControlShape.add(Area(bounds))
      // Carves the backend control out of the enclosing frontend panel's area so that the two
      // fills never overlap.
      if (isLuxAncestor) luxControlShape.subtract(Area(bounds))
      return
    }
    if (isLux) {
      val bounds = visibleBounds(component, drawComponent)
      luxControlShape.add(Area(bounds))
      if (isBeAncestor) {
        // The false argument starts a separate subpath, so each nested panel gets its own closed
        // rectangle instead of a line joined to the previous one.
        beControlLine.append(bounds, false)
        beControlShape.subtract(Area(bounds))
      }
      return
    }
    // A plain component inside a frontend panel is removed from both areas, so only the panel's
    // uncovered parts stay tinted.
    if (isLuxAncestor) {
      val bounds = visibleBounds(component, drawComponent)
      luxControlShape.subtract(Area(bounds))
      beControlShape.subtract(Area(bounds))
      return
    }
    // Components inside a backend control are already covered by it
    if (!isBeAncestor) {
      handleRenderersIfNeeded(component)
    }
  }

  fun handleRenderersIfNeeded(component: JComponent) {
    // The registry flag chooses per-cell, per-control highlighting. When it is off, only the first
    // row is rendered, and that row classifies the whole component.
    val preciseHighlighting = Registry.get(decode(-1174256130 - 18322, 1174256130 + 49465, 18151706092709L.toInt())).asBoolean()
    if (component is JTree) {
      for (i in 0 until component.rowCount) {
        val value = component.getPathForRow(i).lastPathComponent
        val cellRendererComponent = component.cellRenderer.getTreeCellRendererComponent(component, value, false, false, true, i, false)
        // The renderer is given the row's bounds so that handleRenderer can intersect them with
        // visibleRect and offset child controls by the renderer's x and y.
        cellRendererComponent.bounds = component.getRowBounds(i)
        handleRenderer(component, cellRendererComponent, value, preciseHighlighting)
        if (!preciseHighlighting) break
      }
      return
    }
    if (component is JTable) {
      for (i in 0 until component.rowCount) {
        for (j in 0 until component.columnCount) {
          val value = component.getValueAt(i, j)
          val cellRendererComponent = component.getCellRenderer(i, j).getTableCellRendererComponent(component, value, false, false, i, j)
          cellRendererComponent.bounds = component.getCellRect(i, j, false)
          handleRenderer(component, cellRendererComponent, value, preciseHighlighting)
        }
        // This break sits outside the column loop, so without precise highlighting every column of
        // the first row is still visited.
        if (!preciseHighlighting) break
      }
      return
    }
    if (component is JList<*>) {
      for (i in 0 until component.model.size) {
        val value = component.model.getElementAt(i)
        @Suppress("UNCHECKED_CAST")
        val cellRendererComponent = (component.cellRenderer as ListCellRenderer<Any?>).getListCellRendererComponent(component, value, i, false, false)
        cellRendererComponent.bounds = component.getCellBounds(i, i)
        handleRenderer(component, cellRendererComponent, value, preciseHighlighting)
        if (!preciseHighlighting) break
      }
    }
  }

  fun handleRenderer(component: JComponent, rendererComponent: Component, nodeValue: Any?, preciseHighlighting: Boolean) {
    // A pre-order walk of the renderer tree, which includes the renderer itself and keeps only
    // visible controls of either kind.
    val availableControls = UIUtil.uiTraverser(rendererComponent).preOrderDfsTraversal().filter { it.isVisible }.filter { isLuxControl(it) || isBeControl(it) }
    // A cell whose value is itself a BeControl skips the precise path and marks the whole
    // component as backend below.
    if (preciseHighlighting && !isBeControlData(nodeValue)) {
      // Renderer components are laid out here so that child bounds are valid before being
      // converted.
      UIUtil.layoutRecursively(rendererComponent)
      val bounds = rendererComponent.bounds
      val visibleRect = component.visibleRect
      val visibleCellBounds = bounds.intersection(visibleRect)
      // A row scrolled fully out of view contributes nothing.
      if (visibleCellBounds.isEmpty) return
      for (control in availableControls) {
        val area = if (isBeControl(control)) beControlShape else if (isLuxControl(control)) luxControlShape else continue
        // Each control is clipped to the renderer, then shifted by the renderer's offset into the
        // list, tree or table's coordinates. For example, a control at (5,2) in a renderer placed
        // at y=40 ends up at (5,42) before conversion to drawComponent.
        val visibleControlBounds = SwingUtilities.convertRectangle(control, Rectangle(0, 0, control.width, control.height), rendererComponent).intersection(
          Rectangle(0, 0, rendererComponent.width, rendererComponent.height))
        if (visibleControlBounds.isEmpty) continue
        visibleControlBounds.x += rendererComponent.x
        visibleControlBounds.y += rendererComponent.y
        val rectangle = SwingUtilities.convertRectangle(component, visibleControlBounds, drawComponent)
        area.add(Area(rectangle))
      }
      return
    }

    val bounds = visibleBounds(component, drawComponent)
    // Coarse path: the whole visible component is classified by the first control found in
    // pre-order.
    val firstControl = availableControls.first()
    if (isBeControl(firstControl) || isBeControlData(nodeValue)) beControlShape.add(Area(bounds))
    else if (isLuxControl(firstControl)) {
      luxControlShape.add(Area(bounds))
    }
  }

  private fun visibleBounds(component: JComponent, drawComponent: Component): Rectangle {
    // visibleRect is in the component's own coordinates and is mapped into drawComponent's, so
    // that every shape shares one coordinate space.
    return SwingUtilities.convertRectangle(component, component.visibleRect, drawComponent)
  }

  fun paint() {
    // Each tint reads two registry values, a color and an alpha, which getColor combines.
    val color = getColor(Registry.get(decode(-2091483990 + 15420, 2091483990 - 17251, 16408866529826L.toInt())),
                         Registry.get(decode(-2091483990 + 15419, -2091483990 + 25030, 16408866529826L.toInt())))
    val beColor = getColor(Registry.get(decode(-2091483990 + 15418, -2091483990 + 3597, 16408866529826L.toInt())),
                           Registry.get(decode(-2091483990 + 15417, -2091483990 + 24070, 16408866529826L.toInt())))
    if (!luxControlShape.isEmpty) {
      g.color = color
      g.fill(luxControlShape)
    }
    // The backend fill is painted after the frontend fill, so it lies on top wherever both
    // overlap.
    if (!beControlShape.isEmpty) {
      g.color = beColor
      g.fill(beControlShape)
    }
    // The outline reuses the backend color with alpha forced to 255, which makes it opaque against
    // the translucent fills.
    g.color = UIUtil.toAlpha(beColor, 255)
    g.draw(beControlLine)
  }

  private fun isBeControl(component: Component?): Boolean {
    if (component is JComponent) {
      // Any non-null value for this runtime-decoded client property key marks a component as a
      // backend control; without it, the panel type check decides.
      val isBeControl = component.getClientProperty(decode(-935708730 - 58010, -935839800 + 53437, 1873541517292L.toInt())) != null
      if (isBeControl) {
        return true
      }
    }
    return component is BeControlsAccessibleJPanel
  }

  private fun isLuxControl(component: Component?): Boolean {
    return component is LuxFrontendPanel
  }

  private fun isBeControlData(data: Any?): Boolean {
    return data is BeControl
  }

  private fun getColor(color: RegistryValue, alpha: RegistryValue): Color {
    // asColor falls back to magenta when the registry value gives no color; the alpha registry
    // value then replaces the color's alpha.
    val constantColor = color.asColor(JBColor.MAGENTA)!!
    return UIUtil.toAlpha(constantColor, alpha.asInteger())
  }

  private companion object {
    /**
     * Fifteen masked chunks produced by init; decode reads them by slot.
     */
    private val encodedStrings: Array<String?>
    /**
     * Cache parallel to encodedStrings; a slot stays null until decode first asks for it.
     */
    private val decodedStrings: Array<String?>

    // Splits the two encoded blobs into length-prefixed chunks and unmasks each chunk
    init {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      var blob = ""
      var length = blob.length
      // The first chunk's length is fixed, and each later length is read from the character right
      // after the previous chunk. With length 13, chars 0 to 12 form the chunk, char 13 holds the
      // next length, and the next chunk starts at 14.
      var chunkLength = 13
      var position = -1
      var salt = 96
      var lastBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          val mask = when (index % 7) {
            0 -> 49
            1 -> 89
            2 -> 8
            3 -> 47
            4 -> 72
            5 -> 112
            else -> 114
          }
          // The mask cycles through seven values by index and is combined with the blob's salt
          // before the XOR with each character.
          chars[index] = (chars[index].code xor (salt xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = blob[position].code
          continue
        }
        // After the first blob runs out, the loop restarts on the second blob with its own
        // starting length and salt, and stops once that one is done too.
        if (lastBlob) break
        blob = ""
        length = blob.length
        chunkLength = 17
        position = -1
        salt = 67
        lastBlob = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(15)
    }

    // Lazily decodes and caches the string selected by the slot and key codes
    private fun decode(slotCode: Int, keyCode: Int, salt: Int): String {
      // The three arguments are XORed with a constant and cut to 16 bits; the result indexes both
      // arrays and so must fall in 0 to 14.
      val slot = (slotCode xor salt xor 0xffff9acd.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first encoded character selects a byte offset from a 256-entry substitution table.
        val offset = when (chars[0].code and 0xff) {
          0 -> 5; 1 -> 213; 2 -> 172; 3 -> 241; 4 -> 216; 5 -> 117; 6 -> 254; 7 -> 110
          8 -> 148; 9 -> 247; 10 -> 10; 11 -> 195; 12 -> 221; 13 -> 46; 14 -> 222; 15 -> 109
          16 -> 93; 17 -> 188; 18 -> 83; 19 -> 235; 20 -> 199; 21 -> 206; 22 -> 132; 23 -> 27
          24 -> 72; 25 -> 101; 26 -> 0; 27 -> 143; 28 -> 66; 29 -> 14; 30 -> 165; 31 -> 116
          32 -> 39; 33 -> 4; 34 -> 227; 35 -> 157; 36 -> 15; 37 -> 52; 38 -> 57; 39 -> 31
          40 -> 34; 41 -> 212; 42 -> 1; 43 -> 207; 44 -> 245; 45 -> 103; 46 -> 68; 47 -> 175
          48 -> 8; 49 -> 12; 50 -> 204; 51 -> 75; 52 -> 202; 53 -> 218; 54 -> 141; 55 -> 118
          56 -> 48; 57 -> 58; 58 -> 20; 59 -> 147; 60 -> 236; 61 -> 137; 62 -> 168; 63 -> 186
          64 -> 146; 65 -> 193; 66 -> 228; 67 -> 62; 68 -> 95; 69 -> 210; 70 -> 144; 71 -> 194
          72 -> 37; 73 -> 192; 74 -> 78; 75 -> 208; 76 -> 90; 77 -> 251; 78 -> 219; 79 -> 162
          80 -> 249; 81 -> 240; 82 -> 121; 83 -> 130; 84 -> 223; 85 -> 191; 86 -> 197; 87 -> 113
          88 -> 100; 89 -> 161; 90 -> 177; 91 -> 155; 92 -> 226; 93 -> 107; 94 -> 190; 95 -> 200
          96 -> 149; 97 -> 23; 98 -> 30; 99 -> 13; 100 -> 29; 101 -> 92; 102 -> 35; 103 -> 24
          104 -> 67; 105 -> 159; 106 -> 139; 107 -> 108; 108 -> 98; 109 -> 225; 110 -> 173; 111 -> 3
          112 -> 45; 113 -> 55; 114 -> 86; 115 -> 129; 116 -> 150; 117 -> 71; 118 -> 123; 119 -> 120
          120 -> 135; 121 -> 65; 122 -> 242; 123 -> 131; 124 -> 181; 125 -> 60; 126 -> 237; 127 -> 38
          128 -> 133; 129 -> 167; 130 -> 9; 131 -> 53; 132 -> 25; 133 -> 105; 134 -> 56; 135 -> 79
          136 -> 156; 137 -> 19; 138 -> 22; 139 -> 211; 140 -> 252; 141 -> 74; 142 -> 112; 143 -> 140
          144 -> 229; 145 -> 104; 146 -> 43; 147 -> 239; 148 -> 80; 149 -> 176; 150 -> 81; 151 -> 171
          152 -> 11; 153 -> 50; 154 -> 36; 155 -> 119; 156 -> 41; 157 -> 169; 158 -> 42; 159 -> 189
          160 -> 102; 161 -> 89; 162 -> 127; 163 -> 250; 164 -> 51; 165 -> 97; 166 -> 136; 167 -> 160
          168 -> 54; 169 -> 183; 170 -> 151; 171 -> 255; 172 -> 220; 173 -> 178; 174 -> 198; 175 -> 205
          176 -> 125; 177 -> 70; 178 -> 124; 179 -> 232; 180 -> 26; 181 -> 248; 182 -> 224; 183 -> 40
          184 -> 18; 185 -> 234; 186 -> 82; 187 -> 163; 188 -> 244; 189 -> 138; 190 -> 84; 191 -> 196
          192 -> 253; 193 -> 87; 194 -> 217; 195 -> 28; 196 -> 170; 197 -> 64; 198 -> 21; 199 -> 94
          200 -> 17; 201 -> 128; 202 -> 6; 203 -> 203; 204 -> 174; 205 -> 77; 206 -> 49; 207 -> 99
          208 -> 47; 209 -> 209; 210 -> 185; 211 -> 164; 212 -> 126; 213 -> 166; 214 -> 91; 215 -> 63
          216 -> 115; 217 -> 7; 218 -> 85; 219 -> 142; 220 -> 238; 221 -> 122; 222 -> 153; 223 -> 61
          224 -> 243; 225 -> 114; 226 -> 33; 227 -> 179; 228 -> 187; 229 -> 182; 230 -> 201; 231 -> 134
          232 -> 184; 233 -> 180; 234 -> 44; 235 -> 158; 236 -> 96; 237 -> 152; 238 -> 16; 239 -> 246
          240 -> 231; 241 -> 145; 242 -> 88; 243 -> 215; 244 -> 69; 245 -> 106; 246 -> 154; 247 -> 214
          248 -> 32; 249 -> 111; 250 -> 230; 251 -> 233; 252 -> 73; 253 -> 59; 254 -> 2
          else -> 76
        }
        // The low byte of keyCode XOR salt keys even positions and the high byte keys odd ones,
        // each reduced by the offset and wrapped into 0 to 255.
        val mixed = keyCode xor salt
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character the key is rotated right by three within 8 bits and XORed with
            // the decoded character, so each output depends on the earlier characters at the same
            // parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching means each slot is decoded only once, and later calls return the interned
        // string.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
