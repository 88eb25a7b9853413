/*
 * Implements the Balloon interface on the backend by publishing a BeBalloon model into a
 * per-session reactive map instead of painting a Swing window. show converts the settings' content
 * component into a behavior-control model and attaches a positioning context derived from the
 * tracker. It then stores the model under a per-instance integer id and fires a layout update. The
 * balloon closes when the model's hideWithResult signal fires, when its id is removed from the
 * map, or through hide and dispose; every route ends in hideAndDispose, which terminates the
 * nested lifetime so repeated closes return early.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.Balloon.Position
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.project
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings

import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * Each instance gets its own nested lifetime and map id at construction, so closing one balloon
 * never touches another balloon's subscriptions or map entry.
 */
internal class RdBalloon(private val session: ClientAppSession, private val settings: RdBalloonSettings) : Balloon {
  companion object {
    // Per-position masks applied while unpacking the string table
    private val chunkMasks = intArrayOf(106, 56, 91, 64, 127, 10, 86)

    // Key offsets selected by the first character of an encoded string
    private val keyOffsets = intArrayOf(
      244, 78, 14, 151, 65, 194, 109, 139, 52, 42,
      17, 47, 221, 183, 10, 133, 229, 188, 123, 60,
      205, 184, 108, 255, 200, 58, 64, 21, 49, 9,
      19, 80, 225, 113, 210, 162, 181, 131, 100, 163,
      126, 234, 159, 127, 119, 134, 105, 195, 31, 39,
      222, 51, 4, 20, 106, 114, 204, 174, 135, 219,
      61, 94, 57, 231, 122, 140, 55, 243, 191, 136,
      198, 235, 228, 66, 124, 130, 153, 15, 96, 212,
      107, 201, 63, 33, 22, 252, 193, 250, 27, 117,
      37, 202, 152, 168, 87, 2, 38, 249, 251, 207,
      206, 171, 70, 216, 104, 75, 230, 59, 148, 146,
      164, 85, 233, 197, 240, 29, 5, 156, 176, 189,
      110, 62, 208, 227, 246, 254, 77, 56, 86, 215,
      11, 185, 95, 187, 41, 209, 115, 53, 79, 71,
      24, 172, 97, 28, 90, 239, 43, 92, 179, 48,
      13, 157, 167, 120, 6, 132, 214, 12, 149, 8,
      111, 83, 129, 68, 74, 237, 175, 242, 40, 0,
      203, 192, 147, 180, 218, 3, 247, 98, 177, 50,
      34, 155, 245, 93, 26, 45, 125, 118, 150, 213,
      84, 89, 217, 112, 23, 236, 158, 36, 73, 166,
      238, 154, 102, 25, 173, 145, 7, 165, 81, 137,
      253, 232, 196, 211, 101, 32, 91, 220, 103, 69,
      138, 169, 223, 248, 54, 67, 144, 143, 161, 170,
      160, 76, 142, 226, 182, 116, 35, 199, 72, 46,
      241, 190, 128, 1, 44, 186, 82, 224, 99, 178,
      16, 121, 141, 30, 18, 88
    )

    /**
     * Both arrays have 31 slots indexed by the same slot number; decodedStrings caches results so
     * each entry is decoded at most once.
     */
    private val encodedStrings = arrayOfNulls<String>(31)
    private val decodedStrings = arrayOfNulls<String>(31)

    // Unpacks the length-prefixed string table; each entry is decoded on first use by decodeString
    init {
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 7
      var key = 63
      var offset = -1
      var lastPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        for (index in chars.indices) {
          // Each character is xored with the table key combined with a mask that cycles through
          // seven positions by character index.
          chars[index] = (chars[index].code xor (key xor chunkMasks[index % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          // The character right after a chunk gives the next chunk's length, and the offset++ at
          // the top of the loop skips that prefix character.
          chunkLength = data[offset].code
          continue
        }
        if (lastPart) break
        // The second part of the table uses its own key
        lastPart = true
        data = ""
        dataLength = data.length
        chunkLength = 28
        key = 105
        offset = -1
      }
    }

    private val logger = Logger.getInstance(RdBalloon::class.java)

    /**
     * Shared by every instance in the process, so each balloon gets a distinct key in the session
     * map.
     */
    private val idCounter = AtomicInteger()

    /**
     * The slot is index xor seed xor 0x731d, masked to 16 bits, and must fall in 0..30 to index
     * the tables. Even and odd character positions are decoded with separate rolling byte keys
     * taken from the low and second bytes of key xor seed. For example, a low byte of 10 with a
     * keyOffset of 244 gives 10 - 244 = -234, wrapped to 22.
     */
    private fun decodeString(index: Int, key: Int, seed: Int): String {
      val slot = (index xor seed xor 0x731d) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val keyOffset = keyOffsets[chars[0].code and 0xff]
      val mixedKey = key xor seed
      var evenKey = (mixedKey and 0xff) - keyOffset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixedKey and 0xffff) ushr 8) - keyOffset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and xored with the decoded character; with
          // key 8 and a decoded code of 0, (1 or 256) and 0xff gives 1.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }

  /**
   * Shared by all balloons of the session; this instance only reads and writes its own id but
   * observes every add and remove.
   */
  private val beBalloons = BackendPopupModelHost.getInstance(session).uiModel.beBalloons
  /**
   * Nested under the popup model host's lifetime, so it also ends when that host's lifetime ends;
   * terminating it also ends every subscription made in show.
   */
  private val lifetimeDefinition = BackendPopupModelHost.getInstance(session).defineNestedLifetime()
  private val lifetime = lifetimeDefinition.lifetime
  private val balloonRdMapId = idCounter.incrementAndGet()
  /**
   * Null until show runs, so revalidate before show does nothing.
   */
  private var balloonBeModel: BeBalloon? = null

  /**
   * A set, so adding the same listener twice notifies it once; iteration works on a snapshot,
   * which tolerates listeners added during a callback.
   */
  private val myPopupListeners: MutableCollection<JBPopupListener> = CopyOnWriteArraySet()
  private var myOnClickListener: ActionListener? = null

  private var isShown: Boolean = false
  private var showingContainer: ShowingContainer? = null

  override fun show(target: RelativePoint?, preferredPosition: Position?) {
    // A Static tracker pins the balloon to the given point instead of following a moving
    // component.
    val positionTracker = PositionTracker.Static<Balloon>(target)
    show(positionTracker, preferredPosition)
  }

  override fun show(pane: JLayeredPane?) {
    show(RelativePoint(pane!!, Point(0, 0)), Position.above)
  }

  override fun showInCenterOf(component: JComponent?) {
    val size = component!!.size
    // Anchors at the component's centre, e.g. a 200x100 component gives the point (100, 50).
    show(RelativePoint(component, Point(size.width / 2, size.height / 2)), Position.above)
  }

  override fun show(tracker: PositionTracker<Balloon>?, preferredPosition: Position?) {
    val seed = 35580595459198L.toInt()
    logger.trace(decodeString(1086367585, -1086388018, seed))
    // Fake balloons and notification balloons are not mirrored; returning here fires no listeners
    // and leaves isShown false.
    settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON)?.let {
      logger.trace(decodeString(1086367584, -1086358328, seed))
      return
    }
    settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG)?.let {
      logger.trace(decodeString(1086367591, 1086373873, seed))
      return
    }

    if (isShown) {
      logger.trace(decodeString(1086367590, -1086376335, seed))
      return
    }
    // Skips only when a tracker component exists and is hidden; a null tracker or component still
    // shows.
    val isObscured = tracker?.component?.isVisible?.not() == true
    if (isObscured) {
      logger.trace(decodeString(1086367589, -1086386105, seed))
      return
    }

    // Listeners are told before isShown flips, so a beforeShown callback still sees the balloon as
    // not shown.
    fireBeforeShown()
    isShown = true

    // Without a tracker component the project is null and the showing container is looked up for
    // no project.
    val project = tracker?.component?.let { DataManager.getInstance().getDataContext(it).project }
    showingContainer = ShowingContainer.getInstance(project)
    // Registers the content with the showing container; hideAndDispose removes it again on close.
    showingContainer?.add(settings.content)

    // The content conversion is bound to the balloon's lifetime, so its tracking stops when the
    // balloon closes.
    val balloonModel = BeBalloon(
      BeBehaviorControl(
        settings.content.toBeModel(
          TrackOptions(
            session,
            conversionContext = BeConversionContext.POPUP
          ),
          lifetime
        )
      ),
      settings.toBeModel()
    )
    // The context is set before the model is put into the map, so the client receives it with the
    // model.
    balloonModel.enrichContext(tracker, preferredPosition)
    balloonBeModel = balloonModel

    // The client reports the close result as a boolean that becomes the ok value passed to
    // listeners.
    balloonModel.hideWithResult.advise(lifetime) {
      val lambdaSeed = 27936406909157L.toInt()
      logger.trace { decodeString(1939620847, -1939621452, lambdaSeed) + it }
      hideAndDispose(it)
    }

    beBalloons.adviseAddRemove(lifetime) { op, id: Int, _ ->
      val lambdaSeed = 34793128226931L.toInt()
      logger.trace { decodeString(-401865868, -401840064, lambdaSeed) + op + decodeString(-401865867, 401840598, lambdaSeed) + id }
      // Every add or remove in the shared map reaches this handler; only removal of this balloon's
      // own id closes it.
      if (id == balloonRdMapId && op == AddRemove.Remove) {
        logger.trace { decodeString(-401865870, 401866116, lambdaSeed) + id }
        hideAndDispose(false)
      }
      else {
        logger.trace(decodeString(-401865869, -401845841, lambdaSeed))
      }
    }

    logger.trace { decodeString(1086367595, 1086373561, seed) + balloonRdMapId + decodeString(1086367594, -1086359920, seed) }
    // Publishing happens after both subscriptions exist, so a removal that follows immediately is
    // still observed.
    beBalloons[balloonRdMapId] = balloonModel

    balloonModel.updateLayout.fire(Unit)
    balloonListener.balloonShown(this)
  }

  private val balloonListener: BalloonListener
    get() = ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)

  /**
   * Picks the first matching context: an editor context from the point, then one built from the
   * editor's anchor or the plain editor, then a gutter line. Any other component type gets a
   * generic point context. With no tracker or no computed location, the context is left unset.
   */
  private fun BeBalloon.enrichContext(tracker: PositionTracker<Balloon>?, preferredPosition: Position?) {
    if (tracker == null) return
    val relPoint = tracker.recalculateLocation(this@RdBalloon) ?: return
    val bePosition = BeUtil.toBePosition(preferredPosition)
    // For a Static tracker the component is taken from the computed point rather than from the
    // tracker.
    val component = when (tracker) {
      is PositionTracker.Static<*> -> relPoint.originalComponent
      else -> tracker.component
    }
    when (component) {
      is EditorComponentImpl -> {
        val editorContextProvider = BeBackendContextProvider.getPointContext(session, relPoint, null)
        when (editorContextProvider) {
          is BePopupPositionEditorContext -> {
            context.set(editorContextProvider)
            return
          }
          else -> {}
        }
        val impl = component.editor
        // An editor with no text control id in this session leaves the context unset.
        val textControlId = BackendEditorHost.textControlIdForSession(impl, session) ?: return
        // When the editor stores an anchor position, it is converted to a logical line and column
        // so the client can anchor there; otherwise only the text control id and position are
        // sent.
        val editorContext: BePopupPositionEditorContext = impl.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)?.let {
          val logicalPosition = impl.visualToLogicalPosition(it)
          val editorAnchor = BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward)
          BePopupPositionEditorAnchorContext(editorAnchor, textControlId, bePosition)
        } ?: BePopupPositionEditorContext(textControlId, bePosition)
        context.set(editorContext)
        return
      }
      is EditorGutterComponentEx -> {
        // Only EditorImpl-backed gutters are handled; other editors leave the context unset.
        val editor = component.editor as? EditorImpl ?: return
        val textControlId = BackendEditorHost.textControlIdForSession(editor, session) ?: return
        val line = editor.xyToLogicalPosition(relPoint.originalPoint).line
        context.set(BePopupPositionEditorGutterContext(line, textControlId = textControlId, position = bePosition))
        return
      }
    }
    BeBackendContextProvider.getPointContext(session, relPoint, position = bePosition)?.let {
      context.set(it)
    }
  }

  /**
   * The backend does not measure the balloon, so callers always get a zero size.
   */
  override fun getPreferredSize(): Dimension = Dimension(0, 0)

  override fun setBounds(bounds: Rectangle?) {}
  override fun addListener(listener: JBPopupListener) {
    myPopupListeners.add(listener)
  }

  private fun fireBeforeShown() {
    for (listener in myPopupListeners) {
      listener.beforeShown(LightweightWindowEvent(this))
    }
  }

  private fun fireOnClosed(ok: Boolean) {
    for (listener in myPopupListeners) {
      listener.onClosed(LightweightWindowEvent(this, ok))
    }
  }

  override fun hide() {
    logger.trace(decodeString(580976877, -581004229, 20728093176829L.toInt()))
    hideAndDispose(false)
  }

  override fun hide(ok: Boolean) {
    val seed = 65470029112556L.toInt()
    logger.trace(decodeString(1842632703, -1842611140, seed) + ok + decodeString(1842632702, -1842613426, seed))
    hideAndDispose(ok)
  }

  /**
   * The lifetime check makes repeated calls return early. The lifetime is terminated before the
   * map entry is removed, so this balloon's own Remove handler is no longer subscribed.
   * Disposer.dispose calls dispose, which re-enters here and stops at the check.
   */
  private fun hideAndDispose(ok: Boolean) {
    val seed = 104272824049733L.toInt()
    logger.trace(decodeString(-391949496, -391940468, seed) + ok)
    if (lifetimeDefinition.isNotAlive) {
      logger.trace(decodeString(-391949495, -391941185, seed))
      return
    }
    logger.trace(decodeString(-391949494, 391956772, seed))
    isShown = false

    showingContainer?.remove(settings.content)

    logger.trace(decodeString(-391949493, 391959049, seed))
    lifetimeDefinition.terminate()

    fireOnClosed(ok)

    logger.trace(decodeString(-391949492, 391941619, seed) + balloonRdMapId + decodeString(-391949491, 391960453, seed))
    // Removing the entry lets the client drop its copy of the balloon.
    beBalloons.remove(balloonRdMapId)

    Disposer.dispose(this)
  }

  override fun setAnimationEnabled(enabled: Boolean) {}

  /**
   * True from a successful show until hideAndDispose clears it.
   */
  override fun wasFadedIn(): Boolean = isShown

  /**
   * Both fade-out and disposed state report the terminated lifetime, so they turn true together on
   * the first close.
   */
  override fun wasFadedOut(): Boolean {
    return !lifetime.isAlive
  }

  override fun isDisposed(): Boolean {
    return !lifetime.isAlive
  }

  override fun setTitle(title: String?) {
    settings.setTitle(title)
  }

  override fun dispose() {
    hideAndDispose(false)
  }

  override fun revalidate() {
    balloonBeModel?.updateLayout?.fire(Unit)
  }

  /**
   * The tracker is ignored; only a layout update is resent to the client.
   */
  override fun revalidate(tracker: PositionTracker<Balloon>) {
    balloonBeModel?.updateLayout?.fire(Unit)
  }

  fun setOnClickListener(onClickListener: ActionListener?) {
    myOnClickListener = onClickListener
  }
}
