/*
 * Hosts a thin-client project tree whose id, title, weight, icon, popup actions and drag-and-drop
 * flag come from the binding's model. The Swing tree shows an AsyncTreeModel wrapper, while
 * invalidation and presentation refreshes go to the underlying ThinClientTreeModel. Selection
 * works by visiting the async model until a node with the wanted id is found, then making that
 * path visible. The tree is built on the first createComponent call and published through
 * treeProperty, which dispose clears again. A companion object decodes text constants on first use
 * and caches them per slot.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.actions.OpenInRightSplitActionProvider
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.RestoreSelectionListener
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.EditSourceOnDoubleClickHandler
import com.intellij.util.application
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDSource
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDTarget
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.tree.TreePath

/**
 * Reports no view options, so every setting of the standard project view is switched off for this
 * pane.
 */
class ThinClientProjectViewPane(val binding: ThinClientProjectViewPaneBinding) :
  AbstractProjectViewPane(binding.project), AbstractProjectViewPane.ProjectViewPaneWithAsyncSelect {
  /**
   * The tree displays myAsyncTreeModel, but refreshes and invalidation are sent here, to the model
   * it wraps; this pane is passed as the wrapper's parent disposable.
   */
  private val myTreeModel = ThinClientTreeModel(this.binding)
  private val myAsyncTreeModel = AsyncTreeModel(myTreeModel, true, this)
  private var myPanel: JComponent? = null
  val model = myTreeModel

  /**
   * Built eagerly so that createSelectInTarget and the file fallback in selectCB share the same
   * instance.
   */
  val selectInTarget: ThinClientProjectViewSelectInTarget = ThinClientProjectViewSelectInTarget(this)

  override fun getId(): String = binding.model.id

  override fun getWeight(): Int = binding.model.weight

  override fun getTitle(): String = binding.model.name

  /**
   * Falls back to the standard project tool window icon when the model has no icon.
   */
  override fun getIcon(): Icon = binding.model.icon?.fromModel() ?: AllIcons.Toolwindows.ToolWindowProject

  override fun supportsManualOrder() = false
  override fun supportsAbbreviatePackageNames() = false
  override fun supportsCompactDirectories() = false
  override fun supportsFlattenModules() = false
  override fun supportsHideEmptyMiddlePackages() = false
  override fun supportsShowExcludedFiles() = false
  override fun supportsShowLibraryContents() = false
  override fun supportsShowModules() = false
  override fun supportsFoldersAlwaysOnTop() = false
  override fun supportsSortByType() = false
  override fun supportsSortByTime() = false

  /**
   * Builds and configures the tree only on the first call; later calls reuse the tree and panel
   * and only refresh the panel's look and feel.
   */
  override fun createComponent(): JComponent {
    if (myTree == null) {
      myTree = ThinClientProjectViewTree(myProject, myAsyncTreeModel)
      // The tree name is the pane id plus a decoded suffix.
      myTree.name = id + decodeString(-1969195680 - 60139, -1969195680 - 61427, 78157489112970L.toInt())
      myTree.isRootVisible = false
      myTree.showsRootHandles = true
      TreeUtil.installActions(myTree)
      ToolTipManager.sharedInstance().registerComponent(myTree)
      EditSourceOnDoubleClickHandler.TreeMouseListener(myTree).installOn(myTree)
      // initTreeHandlers and enableDnD both use myTree, so they must run after it is assigned.
      initTreeHandlers()
      enableDnD()
      TreeUIHelper.getInstance().installTreeSpeedSearch(myTree)
      // Published only after the tree is fully set up, so subscribers never see a half-configured
      // tree.
      treeProperty.set(myTree)

      myTree.addMouseListener(object : MouseAdapter() {
        override fun mousePressed(e: MouseEvent) {
          // select the row under the cursor before a context menu is shown
          if (!SwingUtilities.isRightMouseButton(e)) return
          val tree = e.source as? JTree ?: return
          // getClosestPathForLocation also matches clicks past the end of a row or below the last
          // row.
          val path = tree.getClosestPathForLocation(e.x, e.y) ?: return
          // An already selected row keeps the current selection, so a multi-selection survives
          // opening the context menu.
          if (!tree.isPathSelected(path)) tree.selectionPath = path
        }
      })
      myTree.addTreeSelectionListener(RestoreSelectionListener())

      // The menu comes from the model's action group; the second argument is a decoded place name.
      PopupHandler.installPopupMenu(tree, binding.model.popupActionGroup,
        decodeString(-1969195680 - 60142, -1969195680 - 33059, 78157489112970L.toInt()))
    }
    // The scroll pane is created once and wraps the same tree for the life of the pane.
    if (myPanel == null) myPanel = ScrollPaneFactory.createScrollPane(myTree)
    else SwingUtilities.updateComponentTreeUI(myPanel)
    return myPanel!!
  }

  /**
   * Holds the live tree, or null before createComponent and after dispose; dispose clears it
   * before the base class disposes the pane.
   */
  val treeProperty = Property<JTree?>(null)
  override fun dispose() {
    treeProperty.set(null)
    super.dispose()
  }

  /**
   * Binds Escape and Enter on the tree to two actions that run their update on the EDT.
   */
  private fun initTreeHandlers() {
    object : DumbAwareAction() {
      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      override fun actionPerformed(e: AnActionEvent) {
        // Clears the cut marks, then invalidates the whole model so the tree is reloaded without
        // them.
        ThinClientCopyPasteProvider.cutMarker.clear()
        updateFromRoot()
      }

      override fun update(e: AnActionEvent) {
        // Enabled only while something is marked as cut.
        e.presentation.isEnabled = ThinClientCopyPasteProvider.cutMarker.any()
      }
    }.registerCustomShortcutSet(CommonShortcuts.ESCAPE, tree)

    object : DumbAwareAction() {
      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      override fun actionPerformed(e: AnActionEvent) {
        // Opens the IDs taken from the event through the binding.
        binding.navigate(e.getNavigatableIDs(), true)
      }

      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = !e.getNavigatableIDs().isEmpty()
      }
    }.registerCustomShortcutSet(CommonShortcuts.ENTER, tree)
  }

  /**
   * Copy, cut, paste and delete all go to the same ThinClientCopyPasteProvider object.
   */
  override fun uiDataSnapshot(sink: DataSink) {
    super.uiDataSnapshot(sink)
    sink.set(PlatformDataKeys.DELETE_ELEMENT_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.COPY_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.CUT_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.PASTE_PROVIDER, ThinClientCopyPasteProvider)

    val nodes = selectedNodes
    val virtualFiles = selectedVirtualFiles
    // singleOrNull yields null for both an empty and a multiple selection, so the single-item keys
    // are set only when exactly one node is selected.
    sink.set(PlatformCoreDataKeys.SELECTED_ITEM, nodes.singleOrNull())
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = nodes
    sink.set(CommonDataKeys.VIRTUAL_FILE, virtualFiles.singleOrNull())
    // Stores null rather than an empty array when no selected node has a file.
    sink.set(CommonDataKeys.VIRTUAL_FILE_ARRAY, if (virtualFiles.any()) virtualFiles else null)

    // Always claims it can open in a right split and navigates with the extra third argument set
    // to true.
    sink.set(OpenInRightSplitActionProvider.DATA_KEY, object : OpenInRightSplitActionProvider() {
      override fun canOpenInRightSplit(e: AnActionEvent): Boolean = true
      override fun openInRightSplit(e: AnActionEvent): Boolean {
        binding.navigate(e.getNavigatableIDs(), true, true)
        return true
      }
    })
  }

  /**
   * Turns on drag-and-drop only if the app is not headless, the model allows it and a decoded
   * registry flag is on.
   */
  override fun enableDnD() {
    if (application.isHeadlessEnvironment) return
    if (!binding.model.dndEnabled) return

    if (!Registry.`is`(decodeString(766104150 - 59556, 765973080 + 51815, 129101655925824L.toInt()))) return
    myTree.dragEnabled = true

    val target = ThinClientDnDTarget(this)
    val source = ThinClientDnDSource(this)
    val manager = DnDManager.getInstance()
    manager.registerSource(source, myTree)
    manager.registerTarget(target, myTree)
  }

  override fun createSelectInTarget(): ThinClientProjectViewSelectInTarget = selectInTarget
  /**
   * The restoreExpandedPaths argument is ignored; both overloads behave the same.
   */
  override fun updateFromRoot(restoreExpandedPaths: Boolean): ActionCallback = updateFromRoot()

  /**
   * Returns REJECTED before the tree exists; otherwise it invalidates the model and returns DONE
   * at once, without waiting for the reload.
   */
  fun updateFromRoot(): ActionCallback {
    if (myTree == null) return ActionCallback.REJECTED
    myTreeModel.invalidate()
    return ActionCallback.DONE
  }

  /**
   * Collects every path the async model already holds, then refreshes their presentation without
   * touching structure.
   */
  fun updatePresentationsFromRoot() {
    if (myTree == null) return
    myTreeModel.runOrInvokeLater {
      val paths = mutableListOf<TreePath>()
      // allowLoading is false, so the visit covers only loaded nodes and triggers no new loading.
      myAsyncTreeModel.accept(TreeVisitor { path -> paths.add(path); TreeVisitor.Action.CONTINUE }, false).onSuccess {
        myTreeModel.refresh(paths, false)
      }
    }
  }

  /**
   * Refreshes only the single path the visitor settles on; nothing happens if none is found.
   * structure chooses a structural or presentation-only refresh.
   */
  fun refresh(visitor: TreeVisitor, allowLoading: Boolean, structure: Boolean) {
    myTreeModel.runOrInvokeLater {
      myAsyncTreeModel.accept(visitor, allowLoading).onSuccess { 
        if (it != null) myTreeModel.refresh(listOf(it), structure) 
      }
    }
  }

  /**
   * Drops the callback from selectCB.
   */
  override fun select(element: Any?, file: VirtualFile?, requestFocus: Boolean) {
    selectCB(element, file, requestFocus)
  }

  override fun selectCB(element: Any?, file: VirtualFile?, requestFocus: Boolean): ActionCallback {
    val result = ActionCallback()

    val node = element as? ThinClientProjectViewNode
    // An element that is not a node with an id yields a cancelled promise, which leads straight to
    // the file fallback below.
    val promise: Promise<TreePath> =
      if (node?.id != null) select(node.id!!, requestFocus) else Promises.cancelledPromise()

    // when the node can't be selected directly, fall back to selecting the file
    promise.onSuccess { result.setDone() }.onError {
      // With no file to fall back to, a failed node selection rejects the result.
      if (file == null) result.setRejected()
      else selectInTarget.selectIn(myProject, file, requestFocus).onSuccess { result.setDone() }.onError { result.setRejected() }
    }
    return result
  }

  /**
   * Finds the node by id with a ThinClientTreeVisitor over the binding's model and logs the
   * request at debug level.
   */
  fun select(id: Int, requestFocus: Boolean): Promise<TreePath> {
    val visitor = ThinClientTreeVisitor(binding.model, id)
    LOG.debug {
      "${decodeString(-1698667200 + 13318, -1698667200 + 9241, 26200999138472L.toInt())}$id" +
      "${decodeString(-1698667200 + 13319, -1698667200 + 10999, 26200999138472L.toInt())}$requestFocus"
    }
    return select(visitor, requestFocus)
  }

  /**
   * Expands the tree down to the path the visitor finds, then selects it; a null path means
   * nothing matched, so the selection is left alone.
   */
  fun select(visitor: TreeVisitor, requestFocus: Boolean): Promise<TreePath> = TreeUtil.promiseMakeVisible(tree, visitor).onSuccess {
    if (it == null) return@onSuccess
    TreeUtil.selectPath(tree, it)
    if (requestFocus) tree.requestFocus()
  }

  /**
   * Selected tree nodes of any AbstractTreeNode subtype.
   */
  private val selectedNodes: Array<AbstractTreeNode<*>>
    get() = super.getSelectedNodes(AbstractTreeNode::class.java).toTypedArray()

  /**
   * Only ThinClientProjectViewNode entries with a non-null virtualFile count; other nodes are
   * skipped.
   */
  private val selectedVirtualFiles: Array<VirtualFile>
    get() = selectedNodes.mapNotNull { (it as? ThinClientProjectViewNode)?.virtualFile }.toTypedArray()

  companion object {
    private val LOG = com.intellij.openapi.diagnostic.logger<ThinClientProjectViewPane>()

    // Encoded string constants and their lazily decoded values.
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // The second readStrings run starts at the count the first returns, so both runs share one
    // table.
    init {
      val strings = arrayOfNulls<String>(25)
      val count = readStrings("", 7, 15, strings, 0)
      readStrings("", 4, 108, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(25)
    }

    // Splits data into chunks, the first firstLength chars long and each later one preceded by a
    // char whose code gives its length. It XORs each char with key XOR a mask chosen by position,
    // and returns the next free index. With firstLength 7, chars 0 to 6 form the first chunk; the
    // char at 7 gives the next length n, and that chunk covers chars 8 to 7+n.
    private fun readStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var index = -1
      while (true) {
        index++
        val chars = data.substring(index, index + length).toCharArray()
        for (i in chars.indices) {
          // The mask repeats every seven positions, so position 7 in a chunk uses the same mask as
          // position 0.
          val mask = when (i % 7) {
            0 -> 125
            1 -> 9
            2 -> 24
            3 -> 84
            4 -> 94
            5 -> 93
            else -> 20
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        target[count++] = String(chars).intern()
        index += length
        // Stops once the chunk just read ends at or past the end of data.
        if (index >= data.length) return count
        // each following chunk is prefixed by its length
        length = data[index].code
      }
    }

    // Decodes each slot once and caches the result, so later calls with the same slot return the
    // cached string.
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, and the slot must fall within the 25-entry tables.
      val slot = (index xor key xor 0xffff8dfc.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first encoded char's low byte picks a shift value from this table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 47; 1 -> 207; 2 -> 194; 3 -> 191; 4 -> 229; 5 -> 252; 6 -> 75; 7 -> 72; 8 -> 187; 9 -> 132
          10 -> 46; 11 -> 138; 12 -> 168; 13 -> 243; 14 -> 175; 15 -> 113; 16 -> 231; 17 -> 236; 18 -> 219; 19 -> 24
          20 -> 103; 21 -> 166; 22 -> 21; 23 -> 112; 24 -> 201; 25 -> 65; 26 -> 128; 27 -> 161; 28 -> 61; 29 -> 230
          30 -> 9; 31 -> 81; 32 -> 28; 33 -> 224; 34 -> 114; 35 -> 41; 36 -> 14; 37 -> 249; 38 -> 104; 39 -> 210
          40 -> 40; 41 -> 150; 42 -> 246; 43 -> 186; 44 -> 116; 45 -> 0; 46 -> 22; 47 -> 250; 48 -> 38; 49 -> 5
          50 -> 212; 51 -> 77; 52 -> 136; 53 -> 42; 54 -> 76; 55 -> 181; 56 -> 160; 57 -> 140; 58 -> 189; 59 -> 222
          60 -> 119; 61 -> 79; 62 -> 147; 63 -> 218; 64 -> 195; 65 -> 198; 66 -> 60; 67 -> 157; 68 -> 142; 69 -> 70
          70 -> 216; 71 -> 220; 72 -> 7; 73 -> 234; 74 -> 16; 75 -> 148; 76 -> 228; 77 -> 179; 78 -> 54; 79 -> 188
          80 -> 86; 81 -> 180; 82 -> 63; 83 -> 99; 84 -> 206; 85 -> 23; 86 -> 92; 87 -> 199; 88 -> 143; 89 -> 164
          90 -> 165; 91 -> 167; 92 -> 251; 93 -> 242; 94 -> 247; 95 -> 133; 96 -> 102; 97 -> 82; 98 -> 233; 99 -> 32
          100 -> 137; 101 -> 182; 102 -> 238; 103 -> 205; 104 -> 11; 105 -> 176; 106 -> 98; 107 -> 51; 108 -> 155; 109 -> 3
          110 -> 209; 111 -> 64; 112 -> 62; 113 -> 43; 114 -> 227; 115 -> 244; 116 -> 221; 117 -> 31; 118 -> 124; 119 -> 52
          120 -> 2; 121 -> 8; 122 -> 80; 123 -> 169; 124 -> 58; 125 -> 183; 126 -> 130; 127 -> 68; 128 -> 170; 129 -> 17
          130 -> 122; 131 -> 13; 132 -> 15; 133 -> 178; 134 -> 83; 135 -> 237; 136 -> 50; 137 -> 45; 138 -> 37; 139 -> 107
          140 -> 84; 141 -> 217; 142 -> 248; 143 -> 239; 144 -> 226; 145 -> 88; 146 -> 156; 147 -> 105; 148 -> 139; 149 -> 146
          150 -> 185; 151 -> 253; 152 -> 171; 153 -> 121; 154 -> 25; 155 -> 36; 156 -> 151; 157 -> 106; 158 -> 152; 159 -> 184
          160 -> 66; 161 -> 78; 162 -> 33; 163 -> 163; 164 -> 97; 165 -> 225; 166 -> 158; 167 -> 177; 168 -> 126; 169 -> 240
          170 -> 118; 171 -> 120; 172 -> 245; 173 -> 96; 174 -> 232; 175 -> 87; 176 -> 190; 177 -> 197; 178 -> 108; 179 -> 117
          180 -> 95; 181 -> 202; 182 -> 67; 183 -> 74; 184 -> 174; 185 -> 159; 186 -> 30; 187 -> 192; 188 -> 57; 189 -> 196
          190 -> 1; 191 -> 213; 192 -> 101; 193 -> 255; 194 -> 94; 195 -> 208; 196 -> 73; 197 -> 59; 198 -> 4; 199 -> 91
          200 -> 10; 201 -> 85; 202 -> 129; 203 -> 26; 204 -> 254; 205 -> 29; 206 -> 18; 207 -> 241; 208 -> 223; 209 -> 53
          210 -> 162; 211 -> 131; 212 -> 145; 213 -> 35; 214 -> 135; 215 -> 71; 216 -> 235; 217 -> 34; 218 -> 141; 219 -> 153
          220 -> 6; 221 -> 27; 222 -> 115; 223 -> 134; 224 -> 12; 225 -> 172; 226 -> 100; 227 -> 39; 228 -> 123; 229 -> 48
          230 -> 173; 231 -> 20; 232 -> 193; 233 -> 204; 234 -> 215; 235 -> 111; 236 -> 211; 237 -> 127; 238 -> 125; 239 -> 44
          240 -> 144; 241 -> 110; 242 -> 55; 243 -> 69; 244 -> 49; 245 -> 200; 246 -> 93; 247 -> 19; 248 -> 90; 249 -> 109
          250 -> 154; 251 -> 203; 252 -> 149; 253 -> 214; 254 -> 56
          else -> 89
        }
        // The even-position key comes from the low byte of seed XOR key, and the odd-position key
        // from the second byte.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        // Wraps the difference back into 0 to 255; for example, a byte of 10 with a shift of 20
        // gives -10, which becomes 246.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each char, its key is rotated right by three within eight bits and mixed with
            // the decoded char, so chars must be decoded in order; for example, key 1 rotates to
            // 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached for later calls that map to the same slot.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
