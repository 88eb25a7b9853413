package com.intellij.ide.cards;

import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.notification.bridge.cards.BaseLicensePanel;
import com.intellij.ide.licensing.ProductEntry;
import com.intellij.ide.licensing.ui.LicenseUiModel;
import com.intellij.ide.licensing.ui.ProductInfo;
import com.intellij.ide.licensing.ui.model.LicenseDetails;
import com.intellij.ide.licensing.ui.model.LicenseDialogModel;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.JBUI;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseListPanel extends BaseLicensePanel<LicenseDialogModel> implements LicenseView {
  private @NotNull final LicenseUiModel uiModel;
  private @NotNull final DefaultListModel<ProductEntry> listModel = new DefaultListModel<>();
  private @NotNull final LicenseList list;
  private @NotNull final JPanel contentPanel;
  private @NotNull final Disposable disposable;

  // keyHigh, keyMid and keyLow together form one packed long key that is passed on to the helpers
  LicenseListPanel(@NotNull int keyHigh, @NotNull LicenseDialogModel model, @NotNull ProductInfo productInfo, int keyMid,
                   @NotNull LicenseUiModel uiModel, byte keyLow) {
    super(BannerSize.LICENSES,
          ((long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56) ^ 0x4c98de83f3d4L, model);
    long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    long setupKey = key ^ 0x2383046fab49L;
    long subscriptionKey = key ^ 0x6fa66b4d348aL;

    contentPanel = createPanel(key ^ 0x47a52b79df35L);
    disposable = Disposer.newDisposable();

    this.uiModel = uiModel;
    list = new LicenseList(listModel, key ^ 0x7077f6d99e08L, productInfo);
    setUpList((int) (setupKey >>> 32), this.list, (int) (setupKey << 32 >>> 40), (byte) (int) (setupKey << 56 >>> 56));
    this.list.setSelectionMode(0);
    this.list.setExpandableItemsEnabled(true);
    this.list.getAccessibleContext().setAccessibleName(getString(key ^ 0x73b2a3bdc76L,
        decode(1060225230 + (char) -3868, 1060356300 - (char) -13226, (int) key), new Object[0]));

    JScrollPane listScrollPane = createScrollPane(this.list, key ^ 0x45eccb829435L);
    listScrollPane.setHorizontalScrollBarPolicy(31);
    listScrollPane.setBorder(JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 1), JBUI.Borders.emptyTop(4)));
    this.contentPanel.setBorder(JBUI.Borders.compound(JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 0), JBUI.Borders.emptyRight(20)));
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
    GroupLayout.ParallelGroup vGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
    layout.setHorizontalGroup(hGroup);
    layout.setVerticalGroup(vGroup);
    hGroup.addComponent(listScrollPane, -2, -2, -2).addComponent(this.contentPanel);
    vGroup.addComponent(listScrollPane).addComponent(this.contentPanel);
    this.list.getSelectionModel().addListSelectionListener((e) -> {
      model.setValue(LicenseDialogModel.SELECTED_PRODUCT, (ProductEntry) this.list.getSelectedValue(),
                     102712736000831L ^ 0x1d75821eb2f6L);
    });
    model.addListener(LicenseDialogModel.PRODUCTS, (Consumer<List<ProductEntry>>) products -> {
      boolean altFlow = LicenseDetailsPanel.altFlow();
      List<ProductEntry> items = products;
      if (!altFlow && items == null) {
        items = Collections.emptyList();
      }
      this.replaceItems(111220171340015L ^ 0x3e59cd98d9fcL, items);
    }, subscriptionKey);
    model.addListener(LicenseDialogModel.SELECTED_PRODUCT, (Consumer<ProductEntry>) product -> {
      long selectKey = 64938622786482L ^ 0x33498200cc0L;
      this.selectItem(product, (int) (selectKey >>> 32), (int) (selectKey << 32 >>> 40),
                      (byte) (int) (selectKey << 56 >>> 56));
    }, subscriptionKey);
    model.addListener(LicenseDialogModel.DETAILS, (Consumer<LicenseDetails>) details -> {
      this.refreshActions(79855594287079L ^ 0x6b66d9a99970L, details);
    }, subscriptionKey);
  }

  @Override
  protected void handleEvent(int keyHigh, int keyMid, byte keyLow) {
  }

  @Override
  public void removeNotify() {
    Disposer.dispose(this.disposable);
    super.removeNotify();
  }

  @Override
  public void advance(long key) {
    long modelKey = key ^ 0x28663dac6c3bL;
    this.model.updateSelection((int) (modelKey >>> 32), (int) (modelKey << 32 >>> 40), (byte) (int) (modelKey << 56 >>> 56));
  }

  private void replaceItems(@NotNull long key, @NotNull List<ProductEntry> products) {
    long selectionKey = key ^ 0x6cb4b3c42624L;
    long listKey = key ^ 0x3288552e564eL;
    boolean altFlow = LicenseDetailsPanel.altFlow();

    Object selection = products;
    if (!altFlow) {
      selection = this.model.fetchValue((int) (selectionKey >>> 32), (int) (selectionKey << 32 >>> 40),
                                      LicenseDialogModel.SELECTED_PRODUCT, (byte) (int) (selectionKey << 56 >>> 56));
    }
    ProductEntry selected = (ProductEntry) selection;

    this.listModel.clear();
    this.listModel.addAll(products);
    this.list.updateAccessibleInfo(listKey);

    Object selectedObject = selected;
    boolean skipFirstItem;
    if (key < 0L) {
      skipFirstItem = (Boolean) selectedObject;
    }
    else if (selected == null) {
      skipFirstItem = products.isEmpty();
    }
    else {
      skipFirstItem = products.contains(selected);
      if (!altFlow && key > 0L) {
        if (skipFirstItem) {
          this.list.setSelectedValue(selected, true);
          return;
        }
        skipFirstItem = products.isEmpty();
      }
    }

    if (!skipFirstItem) {
      this.list.setSelectedIndex(0);
    }
  }

  private void selectItem(@Nullable ProductEntry product, int keyHigh, int keyMid, byte keyLow) {
    if (product != null) {
      this.list.setSelectedValue(product, true);
    }
  }

  private void refreshActions(@Nullable long key, @Nullable LicenseDetails details) {
    long panelKey = key ^ 0x6a254b2798eL;
    boolean altFlow = LicenseDetailsPanel.altFlow();
    this.contentPanel.removeAll();
    GroupLayout layout = new GroupLayout(this.contentPanel);
    this.contentPanel.setLayout(layout);
    GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
    GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
    layout.setHorizontalGroup(hGroup);
    layout.setVerticalGroup(vGroup);
    hGroup.addGap(JBUI.scale(20));
    vGroup.addGap(JBUI.scale(20));
    if (altFlow) {
      return;
    }

    Object toRepaint = details;
    if (key >= 0L) {
      if (details != null) {
        LicenseDetailsPanel detailsPanel = LicenseDetailsPanel.create(details, this.uiModel, panelKey, this.disposable);
        hGroup.addComponent(detailsPanel);
        vGroup.addComponent(detailsPanel);
      }

      vGroup.addGap(JBUI.scale(8));
      this.contentPanel.revalidate();
      toRepaint = this.contentPanel;
    }

    ((JPanel) toRepaint).repaint();
  }

  private static @NotNull JPanel createPanel(long key) {
    return new JPanel();
  }

  // The list keeps the look Swing gives it.
  private static void setUpList(int keyHigh, @NotNull LicenseList list, int keyMid, byte keyLow) {
  }

  private static @NotNull JScrollPane createScrollPane(@NotNull LicenseList list, long key) {
    return new JScrollPane(list);
  }

  private static String getString(long key, String messageKey, Object[] params) {
    return IdeBundle.message(messageKey, params);
  }

  private static final java.lang.String[] encryptedStrings;
  private static final java.lang.String[] decodedStrings = new java.lang.String[9];

  // Unpacks the masked string table: each segment is prefixed by its length and XOR-masked per position.
  static {
    final java.lang.String[] data = new java.lang.String[9];
    int index = 0;
    java.lang.String string = "";
    int stringLength = string.length();
    char delimiter = '"';
    int stringIndex = -1;
    int xorSeed = 63;
    boolean secondPart = false;
    while (true) {
      ++stringIndex;
      char[] chars = string.substring(stringIndex, stringIndex + delimiter).toCharArray();
      int counter = 0;
      do {
        int mask;
        switch (counter % 7) {
          case 0:
            mask = 99;
            break;
          case 1:
            mask = 83;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 99;
            break;
          default:
            mask = 93;
        }
        chars[counter] = (char) (chars[counter] ^ (xorSeed ^ mask));
        counter++;
      }
      while (chars.length > counter);
      data[index++] = new java.lang.String(chars).intern();
      if ((stringIndex += delimiter) < stringLength) {
        delimiter = string.charAt(stringIndex);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      string = "";
      stringLength = string.length();
      delimiter = '\u0006';
      stringIndex = -1;
      xorSeed = 12;
    }
    encryptedStrings = data;
  }

  private static java.lang.String decode(int line, int column, int headerSize) {
    int entryIndex = ((line) ^ headerSize ^ 10380) & 65535;
    java.lang.String result = decodedStrings[entryIndex];
    if (result != null) return result;
    java.lang.String str = encryptedStrings[entryIndex];
    char[] chars = str.toCharArray();
    int offset;
    switch (chars[0] & 0xFF) {
      case 0:
        offset = 24;
        break;
      case 1:
        offset = 224;
        break;
      case 2:
        offset = 1;
        break;
      case 3:
        offset = 86;
        break;
      case 4:
        offset = 19;
        break;
      case 5:
        offset = 21;
        break;
      case 6:
        offset = 44;
        break;
      case 7:
        offset = 0;
        break;
      case 8:
        offset = 240;
        break;
      case 9:
        offset = 246;
        break;
      case 10:
        offset = 176;
        break;
      case 11:
        offset = 200;
        break;
      case 12:
        offset = 42;
        break;
      case 13:
        offset = 242;
        break;
      case 14:
        offset = 40;
        break;
      case 15:
        offset = 139;
        break;
      case 16:
        offset = 73;
        break;
      case 17:
        offset = 69;
        break;
      case 18:
        offset = 50;
        break;
      case 19:
        offset = 234;
        break;
      case 20:
        offset = 121;
        break;
      case 21:
        offset = 160;
        break;
      case 22:
        offset = 127;
        break;
      case 23:
        offset = 221;
        break;
      case 24:
        offset = 62;
        break;
      case 25:
        offset = 227;
        break;
      case 26:
        offset = 87;
        break;
      case 27:
        offset = 33;
        break;
      case 28:
        offset = 251;
        break;
      case 29:
        offset = 102;
        break;
      case 30:
        offset = 109;
        break;
      case 31:
        offset = 167;
        break;
      case 32:
        offset = 231;
        break;
      case 33:
        offset = 115;
        break;
      case 34:
        offset = 16;
        break;
      case 35:
        offset = 36;
        break;
      case 36:
        offset = 249;
        break;
      case 37:
        offset = 142;
        break;
      case 38:
        offset = 222;
        break;
      case 39:
        offset = 89;
        break;
      case 40:
        offset = 116;
        break;
      case 41:
        offset = 72;
        break;
      case 42:
        offset = 80;
        break;
      case 43:
        offset = 32;
        break;
      case 44:
        offset = 94;
        break;
      case 45:
        offset = 166;
        break;
      case 46:
        offset = 76;
        break;
      case 47:
        offset = 106;
        break;
      case 48:
        offset = 48;
        break;
      case 49:
        offset = 22;
        break;
      case 50:
        offset = 184;
        break;
      case 51:
        offset = 75;
        break;
      case 52:
        offset = 90;
        break;
      case 53:
        offset = 245;
        break;
      case 54:
        offset = 156;
        break;
      case 55:
        offset = 105;
        break;
      case 56:
        offset = 124;
        break;
      case 57:
        offset = 195;
        break;
      case 58:
        offset = 181;
        break;
      case 59:
        offset = 120;
        break;
      case 60:
        offset = 193;
        break;
      case 61:
        offset = 64;
        break;
      case 62:
        offset = 173;
        break;
      case 63:
        offset = 54;
        break;
      case 64:
        offset = 37;
        break;
      case 65:
        offset = 244;
        break;
      case 66:
        offset = 172;
        break;
      case 67:
        offset = 150;
        break;
      case 68:
        offset = 186;
        break;
      case 69:
        offset = 58;
        break;
      case 70:
        offset = 148;
        break;
      case 71:
        offset = 243;
        break;
      case 72:
        offset = 149;
        break;
      case 73:
        offset = 131;
        break;
      case 74:
        offset = 74;
        break;
      case 75:
        offset = 135;
        break;
      case 76:
        offset = 199;
        break;
      case 77:
        offset = 252;
        break;
      case 78:
        offset = 26;
        break;
      case 79:
        offset = 6;
        break;
      case 80:
        offset = 56;
        break;
      case 81:
        offset = 78;
        break;
      case 82:
        offset = 57;
        break;
      case 83:
        offset = 161;
        break;
      case 84:
        offset = 159;
        break;
      case 85:
        offset = 206;
        break;
      case 86:
        offset = 38;
        break;
      case 87:
        offset = 237;
        break;
      case 88:
        offset = 223;
        break;
      case 89:
        offset = 177;
        break;
      case 90:
        offset = 55;
        break;
      case 91:
        offset = 125;
        break;
      case 92:
        offset = 225;
        break;
      case 93:
        offset = 83;
        break;
      case 94:
        offset = 198;
        break;
      case 95:
        offset = 192;
        break;
      case 96:
        offset = 233;
        break;
      case 97:
        offset = 236;
        break;
      case 98:
        offset = 2;
        break;
      case 99:
        offset = 179;
        break;
      case 100:
        offset = 39;
        break;
      case 101:
        offset = 212;
        break;
      case 102:
        offset = 35;
        break;
      case 103:
        offset = 201;
        break;
      case 104:
        offset = 96;
        break;
      case 105:
        offset = 219;
        break;
      case 106:
        offset = 134;
        break;
      case 107:
        offset = 23;
        break;
      case 108:
        offset = 70;
        break;
      case 109:
        offset = 123;
        break;
      case 110:
        offset = 122;
        break;
      case 111:
        offset = 178;
        break;
      case 112:
        offset = 170;
        break;
      case 113:
        offset = 152;
        break;
      case 114:
        offset = 68;
        break;
      case 115:
        offset = 126;
        break;
      case 116:
        offset = 188;
        break;
      case 117:
        offset = 187;
        break;
      case 118:
        offset = 85;
        break;
      case 119:
        offset = 232;
        break;
      case 120:
        offset = 203;
        break;
      case 121:
        offset = 204;
        break;
      case 122:
        offset = 13;
        break;
      case 123:
        offset = 202;
        break;
      case 124:
        offset = 41;
        break;
      case 125:
        offset = 119;
        break;
      case 126:
        offset = 27;
        break;
      case 127:
        offset = 137;
        break;
      case 128:
        offset = 77;
        break;
      case 129:
        offset = 168;
        break;
      case 130:
        offset = 34;
        break;
      case 131:
        offset = 59;
        break;
      case 132:
        offset = 194;
        break;
      case 133:
        offset = 65;
        break;
      case 134:
        offset = 82;
        break;
      case 135:
        offset = 51;
        break;
      case 136:
        offset = 18;
        break;
      case 137:
        offset = 99;
        break;
      case 138:
        offset = 241;
        break;
      case 139:
        offset = 253;
        break;
      case 140:
        offset = 157;
        break;
      case 141:
        offset = 180;
        break;
      case 142:
        offset = 213;
        break;
      case 143:
        offset = 98;
        break;
      case 144:
        offset = 132;
        break;
      case 145:
        offset = 31;
        break;
      case 146:
        offset = 71;
        break;
      case 147:
        offset = 147;
        break;
      case 148:
        offset = 216;
        break;
      case 149:
        offset = 255;
        break;
      case 150:
        offset = 118;
        break;
      case 151:
        offset = 207;
        break;
      case 152:
        offset = 53;
        break;
      case 153:
        offset = 171;
        break;
      case 154:
        offset = 158;
        break;
      case 155:
        offset = 130;
        break;
      case 156:
        offset = 12;
        break;
      case 157:
        offset = 49;
        break;
      case 158:
        offset = 101;
        break;
      case 159:
        offset = 191;
        break;
      case 160:
        offset = 162;
        break;
      case 161:
        offset = 15;
        break;
      case 162:
        offset = 218;
        break;
      case 163:
        offset = 143;
        break;
      case 164:
        offset = 214;
        break;
      case 165:
        offset = 93;
        break;
      case 166:
        offset = 133;
        break;
      case 167:
        offset = 196;
        break;
      case 168:
        offset = 189;
        break;
      case 169:
        offset = 63;
        break;
      case 170:
        offset = 25;
        break;
      case 171:
        offset = 79;
        break;
      case 172:
        offset = 254;
        break;
      case 173:
        offset = 238;
        break;
      case 174:
        offset = 144;
        break;
      case 175:
        offset = 14;
        break;
      case 176:
        offset = 8;
        break;
      case 177:
        offset = 107;
        break;
      case 178:
        offset = 209;
        break;
      case 179:
        offset = 217;
        break;
      case 180:
        offset = 17;
        break;
      case 181:
        offset = 128;
        break;
      case 182:
        offset = 141;
        break;
      case 183:
        offset = 84;
        break;
      case 184:
        offset = 29;
        break;
      case 185:
        offset = 151;
        break;
      case 186:
        offset = 43;
        break;
      case 187:
        offset = 211;
        break;
      case 188:
        offset = 108;
        break;
      case 189:
        offset = 11;
        break;
      case 190:
        offset = 117;
        break;
      case 191:
        offset = 103;
        break;
      case 192:
        offset = 154;
        break;
      case 193:
        offset = 210;
        break;
      case 194:
        offset = 163;
        break;
      case 195:
        offset = 91;
        break;
      case 196:
        offset = 88;
        break;
      case 197:
        offset = 138;
        break;
      case 198:
        offset = 9;
        break;
      case 199:
        offset = 208;
        break;
      case 200:
        offset = 95;
        break;
      case 201:
        offset = 239;
        break;
      case 202:
        offset = 229;
        break;
      case 203:
        offset = 67;
        break;
      case 204:
        offset = 140;
        break;
      case 205:
        offset = 136;
        break;
      case 206:
        offset = 190;
        break;
      case 207:
        offset = 114;
        break;
      case 208:
        offset = 47;
        break;
      case 209:
        offset = 197;
        break;
      case 210:
        offset = 230;
        break;
      case 211:
        offset = 220;
        break;
      case 212:
        offset = 248;
        break;
      case 213:
        offset = 226;
        break;
      case 214:
        offset = 112;
        break;
      case 215:
        offset = 182;
        break;
      case 216:
        offset = 104;
        break;
      case 217:
        offset = 111;
        break;
      case 218:
        offset = 66;
        break;
      case 219:
        offset = 205;
        break;
      case 220:
        offset = 4;
        break;
      case 221:
        offset = 164;
        break;
      case 222:
        offset = 97;
        break;
      case 223:
        offset = 175;
        break;
      case 224:
        offset = 113;
        break;
      case 225:
        offset = 165;
        break;
      case 226:
        offset = 247;
        break;
      case 227:
        offset = 100;
        break;
      case 228:
        offset = 183;
        break;
      case 229:
        offset = 7;
        break;
      case 230:
        offset = 52;
        break;
      case 231:
        offset = 3;
        break;
      case 232:
        offset = 28;
        break;
      case 233:
        offset = 155;
        break;
      case 234:
        offset = 146;
        break;
      case 235:
        offset = 81;
        break;
      case 236:
        offset = 5;
        break;
      case 237:
        offset = 110;
        break;
      case 238:
        offset = 61;
        break;
      case 239:
        offset = 60;
        break;
      case 240:
        offset = 185;
        break;
      case 241:
        offset = 20;
        break;
      case 242:
        offset = 145;
        break;
      case 243:
        offset = 169;
        break;
      case 244:
        offset = 235;
        break;
      case 245:
        offset = 129;
        break;
      case 246:
        offset = 174;
        break;
      case 247:
        offset = 228;
        break;
      case 248:
        offset = 10;
        break;
      case 249:
        offset = 30;
        break;
      case 250:
        offset = 215;
        break;
      case 251:
        offset = 46;
        break;
      case 252:
        offset = 153;
        break;
      case 253:
        offset = 250;
        break;
      case 254:
        offset = 92;
        break;
      default:
        offset = 45;
    }
    int first = ((headerSize ^ column) & 0xFF) - offset;
    if (first < 0) first += 0x100;
    int second = (((headerSize ^ column) & 0xFFFF) >>> 8) - offset;
    if (second < 0) second += 0x100;
    for (int i = 0; i < chars.length; i++) {
      switch (i % 2) {
        case 0:
          chars[i] ^= first;
          first = ((first >>> 3 | first << 5) ^ chars[i]) & 0xFF;
          break;
        default:
          chars[i] ^= second;
          second = ((second >>> 3 | second << 5) ^ chars[i]) & 0xFF;
      }
    }
    decodedStrings[entryIndex] = (new java.lang.String(chars)).intern();
    return decodedStrings[entryIndex];
  }
}
