package com.intellij.ide.cards;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.cards.banner.ActionContext;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.remote.proxy.BannerAction;
import com.intellij.ide.remote.proxy.NotificationItem;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.ide.remote.proxy.SlotRef;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.accessibility.AccessibleAnnouncerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BannerPanel <T extends RemoteObject> extends BaseBannerPanel<T> {
  private final @NlsContexts.DialogTitle @Nullable String title;
  private JLabel label;

  BannerPanel(long key, @NotNull RemoteObject remote) {
    long titleKey = key ^ 0x1d3fbde5960fL;
    if (remote == null) {
      reportError(0);
    }
    this(remote, titleKey, null);
  }

  protected BannerPanel(@NotNull RemoteObject remote, long key, @NlsContexts.DialogTitle @Nullable String title) {
    // the key is handed to the base class split into its high, middle and low parts
    long superKey = key ^ 0x50ab8c04a786L;
    int superKeyHigh = (int) (superKey >>> 32);
    int superKeyMid = (int) (superKey << 32 >>> 40);
    int superKeyLow = (int) (superKey << 56 >>> 56);
    if (remote == null) {
      reportError(1);
    }
    super(superKeyHigh, remote, superKeyMid, (byte) superKeyLow);
    this.title = title;
    setLayout(new BorderLayout());
  }

  @NotNull
  static JBFont bannerFont(long key) {
    try {
      JBFont font = JBFont.regular().biggerOn(7.0f).asBold();
      if (key >= 0L && font == null) {
        Object[] errorArgs = ReflectionBridge.args(2);
        Method report = ReflectionBridge.method(-5730133808333180031L, key);
        try {
          report.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return font;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  void setLabelVisible(boolean isBannerEnabled, long key) {
    try {
      JLabel titleLabel = (JLabel) ReflectionBridge.field(6524883701797523239L, key).get(this);
      titleLabel.setVisible(isBannerEnabled
                            && ((JLabel) ReflectionBridge.field(6524883701797523239L, key).get(this)).getText() != null);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected final void buildLayout(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long labelKey = key ^ 0x64cdf5f6808cL;
      int labelKeyHigh = (int) (labelKey >>> 32);
      int labelKeyMid = (int) (labelKey << 32 >>> 40);
      int labelKeyLow = (int) (labelKey << 56 >>> 56);
      long contentKey = key ^ 0x4d54a1f95976L;
      long statusKey = key ^ 0x5017655e0880L;
      Object[] labelArgs = ReflectionBridge.args(labelKeyHigh, labelKeyMid, (byte) labelKeyLow);
      Method createLabel = ReflectionBridge.method(-8679296977425194927L, key);
      Object createdLabel;
      try {
        createdLabel = createLabel.invoke(this, labelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ReflectionBridge.field(-8679515712718220762L, key).set(this, createdLabel);
      add((JLabel) ReflectionBridge.field(-8679515712718220762L, key).get(this),
          decryptString(514449750 + (char) -9572, 514580820 - (char) -2217, (int) key));
      Object[] contentArgs = ReflectionBridge.args(contentKey);
      Method createContent = ReflectionBridge.method(-8679410697829959866L, key);
      JPanel contentPanel;
      try {
        contentPanel = (JPanel) createContent.invoke(this, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      add(contentPanel, decryptString(514449750 + (char) -9571, -514449750 + -(char) -6576, (int) key));
      Object[] statusArgs = ReflectionBridge.args(contentPanel, statusKey);
      Method createStatus = ReflectionBridge.method(-8679205596186784801L, key);
      JPanel statusPanel;
      try {
        statusPanel = (JPanel) createStatus.invoke(this, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (keyHigh > 0 && statusPanel != null) {
        add(statusPanel, decryptString(514449750 + (char) -9574, -514449750 + -(char) -4233, (int) key));
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  JLabel createTitleLabel(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long fontKey = key ^ 0x4f2aa9f2b778L;
      long gapKey = key ^ 0x337bdc94ab9aL;
      int gapKeyHigh = (int) (gapKey >>> 32);
      int gapKeyMid = (int) (gapKey << 32 >>> 40);
      int gapKeyLow = (int) (gapKey << 56 >>> 56);
      JLabel titlePanel = new JLabel((String) ReflectionBridge.field(504421749626805671L, key).get(this));
      Object[] fontArgs = ReflectionBridge.args(fontKey);
      Method fontMethod = ReflectionBridge.method(22258534552079980L, key);
      JBFont font;
      try {
        font = (JBFont) fontMethod.invoke(null, fontArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      titlePanel.setFont(font);
      final boolean flag = LicenseDetailsPanel.altFlow();
      Object[] gapArgs = ReflectionBridge.args(gapKeyHigh, gapKeyMid, (byte) gapKeyLow);
      Method gapMethod = ReflectionBridge.method(110023448076809159L, key);
      int leftGap;
      try {
        leftGap = (Integer) gapMethod.invoke(this, gapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      titlePanel.setBorder(JBUI.Borders.empty(24, leftGap, 20, 0));
      if (keyHigh <= 0) {
        return titlePanel;
      }
      int errorIndex = 0;
      if (!flag) {
        titlePanel.setVisible(false);
        if (titlePanel != null) {
          return titlePanel;
        }
        errorIndex = 3;
      }
      Object[] errorArgs = ReflectionBridge.args(errorIndex);
      Method report = ReflectionBridge.method(505026046755243257L, key);
      try {
        report.invoke(null, errorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return titlePanel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  protected abstract JPanel createContentPanel(long key);

  protected boolean isBannerEnabled() {
    return false;
  }

  @Nullable
  JPanel createStatusPanel(@Nullable JPanel contentPanel, long key) {
    try {
      long panelKey = key ^ 0x618e6fbfcd19L;
      long sessionKey = key ^ 0x3cf89b8dda83L;
      Object[] panelArgs = ReflectionBridge.args(panelKey);
      Method createPanel = ReflectionBridge.method(-8536545918608661508L, key);
      JBPanel created;
      try {
        created = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JBPanel statusPanel = created;
      Object client = ReflectionBridge.field(-8535917625953330771L, key).get(this);
      Object[] sessionArgs = ReflectionBridge.args(ReflectionBridge.field(-8544016005357099420L, key).get(null),
                                                   ReflectionBridge.field(-8547196316678026920L, key).get(null),
                                                   sessionKey,
                                                   (Consumer<Pair>) items -> {
        try {
          long lambdaKey = 3226022561051L;
          long showKey = lambdaKey ^ 0x560f1e0d397fL;
          int showKeyHigh = (int) (showKey >>> 32);
          int showKeyMid = (int) (showKey << 32 >>> 40);
          int showKeyLow = (int) (showKey << 56 >>> 56);
          NotificationItem first = (NotificationItem) items.first;
          boolean active = LicenseDetailsPanel.altFlow();
          NotificationItem second = (NotificationItem) items.second;
          NotificationItem shown = first;
          if (active) {
            if (first != null) {
              Object[] showArgs = ReflectionBridge.args(showKeyHigh, first, statusPanel, contentPanel,
                                                        ReflectionBridge.field(-4078938844325910419L, lambdaKey).get(null),
                                                        EditorNotificationPanel.Status.Error, showKeyMid, (byte) showKeyLow);
              Method show = ReflectionBridge.method(-4539381280916353386L, lambdaKey);
              try {
                show.invoke(this, showArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              return;
            }
            shown = second;
          }
          if (shown != null) {
            Object[] showArgs = ReflectionBridge.args(showKeyHigh, second, statusPanel, contentPanel,
                                                      ReflectionBridge.field(-4077026287645341871L, lambdaKey).get(null),
                                                      EditorNotificationPanel.Status.Info, showKeyMid, (byte) showKeyLow);
            Method show = ReflectionBridge.method(-4539381280916353386L, lambdaKey);
            try {
              show.invoke(this, showArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (active) {
              return;
            }
          }
          Object[] showArgs = ReflectionBridge.args(showKeyHigh, null, statusPanel, contentPanel, null, null,
                                                    showKeyMid, (byte) showKeyLow);
          Method show = ReflectionBridge.method(-4539381280916353386L, lambdaKey);
          try {
            show.invoke(this, showArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      });
      Method session = ReflectionBridge.method(-8535479885705894988L, key);
      try {
        session.invoke(client, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      statusPanel.setBorder(JBUI.Borders.empty(1));

      return statusPanel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static String decryptString(int n, int x, int y) {
    if (strings[n = (n ^ y ^ 14432) & 65535] == null) {
      char[] chars = data[n].toCharArray();
      int mask1 = 0;
      switch (0xff & chars[0]) {
        case 0:
          mask1 = 93;
          break;
        case 1:
          mask1 = 78;
          break;
        case 2:
          mask1 = 162;
          break;
        case 3:
          mask1 = 226;
          break;
        case 4:
          mask1 = 40;
          break;
        case 5:
          mask1 = 151;
          break;
        case 6:
          mask1 = 181;
          break;
        case 7:
          mask1 = 231;
          break;
        case 8:
          mask1 = 36;
          break;
        case 9:
          mask1 = 197;
          break;
        case 10:
          mask1 = 71;
          break;
        case 11:
          mask1 = 115;
          break;
        case 12:
          mask1 = 49;
          break;
        case 13:
          mask1 = 248;
          break;
        case 14:
          mask1 = 218;
          break;
        case 15:
          mask1 = 63;
          break;
        case 16:
          mask1 = 219;
          break;
        case 17:
          mask1 = 154;
          break;
        case 18:
          mask1 = 1;
          break;
        case 19:
          mask1 = 84;
          break;
        case 20:
          mask1 = 132;
          break;
        case 21:
          mask1 = 7;
          break;
        case 22:
          mask1 = 116;
          break;
        case 23:
          mask1 = 194;
          break;
        case 24:
          mask1 = 170;
          break;
        case 25:
          mask1 = 213;
          break;
        case 26:
          mask1 = 43;
          break;
        case 27:
          mask1 = 66;
          break;
        case 28:
          mask1 = 38;
          break;
        case 29:
          mask1 = 239;
          break;
        case 30:
          mask1 = 233;
          break;
        case 31:
          mask1 = 139;
          break;
        case 32:
          mask1 = 255;
          break;
        case 33:
          mask1 = 47;
          break;
        case 34:
          mask1 = 168;
          break;
        case 35:
          mask1 = 175;
          break;
        case 36:
          mask1 = 167;
          break;
        case 37:
          mask1 = 137;
          break;
        case 38:
          mask1 = 32;
          break;
        case 39:
          mask1 = 91;
          break;
        case 40:
          mask1 = 83;
          break;
        case 41:
          mask1 = 189;
          break;
        case 42:
          mask1 = 25;
          break;
        case 43:
          mask1 = 58;
          break;
        case 44:
          mask1 = 210;
          break;
        case 45:
          mask1 = 247;
          break;
        case 46:
          mask1 = 95;
          break;
        case 47:
          mask1 = 11;
          break;
        case 48:
          mask1 = 138;
          break;
        case 49:
          mask1 = 150;
          break;
        case 50:
          mask1 = 235;
          break;
        case 51:
          mask1 = 254;
          break;
        case 52:
          mask1 = 216;
          break;
        case 53:
          mask1 = 179;
          break;
        case 54:
          mask1 = 37;
          break;
        case 55:
          mask1 = 244;
          break;
        case 56:
          mask1 = 4;
          break;
        case 57:
          mask1 = 68;
          break;
        case 58:
          mask1 = 217;
          break;
        case 59:
          mask1 = 185;
          break;
        case 60:
          mask1 = 183;
          break;
        case 61:
          mask1 = 144;
          break;
        case 62:
          mask1 = 9;
          break;
        case 63:
          mask1 = 130;
          break;
        case 64:
          mask1 = 240;
          break;
        case 65:
          mask1 = 15;
          break;
        case 66:
          mask1 = 107;
          break;
        case 67:
          mask1 = 121;
          break;
        case 68:
          mask1 = 227;
          break;
        case 69:
          mask1 = 85;
          break;
        case 70:
          mask1 = 98;
          break;
        case 71:
          mask1 = 182;
          break;
        case 72:
          mask1 = 232;
          break;
        case 73:
          mask1 = 90;
          break;
        case 74:
          mask1 = 221;
          break;
        case 75:
          mask1 = 31;
          break;
        case 76:
          mask1 = 22;
          break;
        case 77:
          mask1 = 122;
          break;
        case 78:
          mask1 = 134;
          break;
        case 79:
          mask1 = 214;
          break;
        case 80:
          mask1 = 29;
          break;
        case 81:
          mask1 = 55;
          break;
        case 82:
          mask1 = 174;
          break;
        case 83:
          mask1 = 163;
          break;
        case 84:
          mask1 = 100;
          break;
        case 85:
          mask1 = 249;
          break;
        case 86:
          mask1 = 252;
          break;
        case 87:
          mask1 = 207;
          break;
        case 88:
          mask1 = 109;
          break;
        case 89:
          mask1 = 72;
          break;
        case 90:
          mask1 = 161;
          break;
        case 91:
          mask1 = 246;
          break;
        case 92:
          mask1 = 200;
          break;
        case 93:
          mask1 = 26;
          break;
        case 94:
          mask1 = 241;
          break;
        case 95:
          mask1 = 20;
          break;
        case 96:
          mask1 = 237;
          break;
        case 97:
          mask1 = 166;
          break;
        case 98:
          mask1 = 12;
          break;
        case 99:
          mask1 = 118;
          break;
        case 100:
          mask1 = 201;
          break;
        case 101:
          mask1 = 152;
          break;
        case 102:
          mask1 = 61;
          break;
        case 103:
          break;
        case 104:
          mask1 = 16;
          break;
        case 105:
          mask1 = 129;
          break;
        case 106:
          mask1 = 128;
          break;
        case 107:
          mask1 = 57;
          break;
        case 108:
          mask1 = 245;
          break;
        case 109:
          mask1 = 44;
          break;
        case 110:
          mask1 = 204;
          break;
        case 111:
          mask1 = 220;
          break;
        case 112:
          mask1 = 196;
          break;
        case 113:
          mask1 = 81;
          break;
        case 114:
          mask1 = 222;
          break;
        case 115:
          mask1 = 165;
          break;
        case 116:
          mask1 = 3;
          break;
        case 117:
          mask1 = 74;
          break;
        case 118:
          mask1 = 223;
          break;
        case 119:
          mask1 = 184;
          break;
        case 120:
          mask1 = 27;
          break;
        case 121:
          mask1 = 54;
          break;
        case 122:
          mask1 = 96;
          break;
        case 123:
          mask1 = 86;
          break;
        case 124:
          mask1 = 2;
          break;
        case 125:
          mask1 = 177;
          break;
        case 126:
          mask1 = 5;
          break;
        case 127:
          mask1 = 140;
          break;
        case 128:
          mask1 = 164;
          break;
        case 129:
          mask1 = 60;
          break;
        case 130:
          mask1 = 18;
          break;
        case 131:
          mask1 = 191;
          break;
        case 132:
          mask1 = 13;
          break;
        case 133:
          mask1 = 169;
          break;
        case 134:
          mask1 = 215;
          break;
        case 135:
          mask1 = 158;
          break;
        case 136:
          mask1 = 136;
          break;
        case 137:
          mask1 = 108;
          break;
        case 138:
          mask1 = 148;
          break;
        case 139:
          mask1 = 112;
          break;
        case 140:
          mask1 = 234;
          break;
        case 141:
          mask1 = 157;
          break;
        case 142:
          mask1 = 160;
          break;
        case 143:
          mask1 = 187;
          break;
        case 144:
          mask1 = 159;
          break;
        case 145:
          mask1 = 242;
          break;
        case 146:
          mask1 = 67;
          break;
        case 147:
          mask1 = 156;
          break;
        case 148:
          mask1 = 192;
          break;
        case 149:
          mask1 = 117;
          break;
        case 150:
          mask1 = 208;
          break;
        case 151:
          mask1 = 34;
          break;
        case 152:
          mask1 = 209;
          break;
        case 153:
          mask1 = 230;
          break;
        case 154:
          mask1 = 103;
          break;
        case 155:
          mask1 = 62;
          break;
        case 156:
          mask1 = 77;
          break;
        case 157:
          mask1 = 147;
          break;
        case 158:
          mask1 = 211;
          break;
        case 159:
          mask1 = 64;
          break;
        case 160:
          mask1 = 142;
          break;
        case 161:
          mask1 = 50;
          break;
        case 162:
          mask1 = 198;
          break;
        case 163:
          mask1 = 125;
          break;
        case 164:
          mask1 = 228;
          break;
        case 165:
          mask1 = 110;
          break;
        case 166:
          mask1 = 70;
          break;
        case 167:
          mask1 = 143;
          break;
        case 168:
          mask1 = 105;
          break;
        case 169:
          mask1 = 94;
          break;
        case 170:
          mask1 = 149;
          break;
        case 171:
          mask1 = 124;
          break;
        case 172:
          mask1 = 173;
          break;
        case 173:
          mask1 = 75;
          break;
        case 174:
          mask1 = 106;
          break;
        case 175:
          mask1 = 52;
          break;
        case 176:
          mask1 = 88;
          break;
        case 177:
          mask1 = 48;
          break;
        case 178:
          mask1 = 113;
          break;
        case 179:
          mask1 = 8;
          break;
        case 180:
          mask1 = 153;
          break;
        case 181:
          mask1 = 97;
          break;
        case 182:
          mask1 = 82;
          break;
        case 183:
          mask1 = 212;
          break;
        case 184:
          mask1 = 6;
          break;
        case 185:
          mask1 = 178;
          break;
        case 186:
          mask1 = 111;
          break;
        case 187:
          mask1 = 229;
          break;
        case 188:
          mask1 = 33;
          break;
        case 189:
          mask1 = 224;
          break;
        case 190:
          mask1 = 73;
          break;
        case 191:
          mask1 = 126;
          break;
        case 192:
          mask1 = 69;
          break;
        case 193:
          mask1 = 193;
          break;
        case 194:
          mask1 = 176;
          break;
        case 195:
          mask1 = 171;
          break;
        case 196:
          mask1 = 51;
          break;
        case 197:
          mask1 = 19;
          break;
        case 198:
          mask1 = 24;
          break;
        case 199:
          mask1 = 41;
          break;
        case 200:
          mask1 = 250;
          break;
        case 201:
          mask1 = 202;
          break;
        case 202:
          mask1 = 123;
          break;
        case 203:
          mask1 = 225;
          break;
        case 204:
          mask1 = 21;
          break;
        case 205:
          mask1 = 80;
          break;
        case 206:
          mask1 = 131;
          break;
        case 207:
          mask1 = 99;
          break;
        case 208:
          mask1 = 89;
          break;
        case 209:
          mask1 = 190;
          break;
        case 210:
          mask1 = 23;
          break;
        case 211:
          mask1 = 146;
          break;
        case 212:
          mask1 = 141;
          break;
        case 213:
          mask1 = 205;
          break;
        case 214:
          mask1 = 104;
          break;
        case 215:
          mask1 = 188;
          break;
        case 216:
          mask1 = 119;
          break;
        case 217:
          mask1 = 195;
          break;
        case 218:
          mask1 = 45;
          break;
        case 219:
          mask1 = 127;
          break;
        case 220:
          mask1 = 46;
          break;
        case 221:
          mask1 = 120;
          break;
        case 222:
          mask1 = 28;
          break;
        case 223:
          mask1 = 102;
          break;
        case 224:
          mask1 = 35;
          break;
        case 225:
          mask1 = 101;
          break;
        case 226:
          mask1 = 253;
          break;
        case 227:
          mask1 = 42;
          break;
        case 228:
          mask1 = 135;
          break;
        case 229:
          mask1 = 17;
          break;
        case 230:
          mask1 = 133;
          break;
        case 231:
          mask1 = 92;
          break;
        case 232:
          mask1 = 10;
          break;
        case 233:
          mask1 = 76;
          break;
        case 234:
          mask1 = 186;
          break;
        case 235:
          mask1 = 39;
          break;
        case 236:
          mask1 = 53;
          break;
        case 237:
          mask1 = 114;
          break;
        case 238:
          mask1 = 251;
          break;
        case 239:
          mask1 = 59;
          break;
        case 240:
          mask1 = 199;
          break;
        case 241:
          mask1 = 79;
          break;
        case 242:
          mask1 = 65;
          break;
        case 243:
          mask1 = 145;
          break;
        case 244:
          mask1 = 238;
          break;
        case 245:
          mask1 = 172;
          break;
        case 246:
          mask1 = 203;
          break;
        case 247:
          mask1 = 155;
          break;
        case 248:
          mask1 = 206;
          break;
        case 249:
          mask1 = 243;
          break;
        case 250:
          mask1 = 14;
          break;
        case 251:
          mask1 = 56;
          break;
        case 252:
          mask1 = 30;
          break;
        case 253:
          mask1 = 180;
          break;
        case 254:
          mask1 = 87;
          break;
        default:
          mask1 = 236;
      }
      int mask2 = mask1;
      int key1 = (x ^= y) & 255;
      key1 -= mask2;
      if (key1 < 0) {
        key1 += 256;
      }
      int key2 = (x & 65535) >>> 8;
      key2 -= mask2;
      if (key2 < 0) {
        key2 += 256;
      }
      for (int i = 0; i < chars.length; i++) if (i % 2 == 0) {
        chars[i] = (char)(chars[i] ^ key1);
        key1 = (key1 >>> 3 | key1 << 5) & 255;
        key1 ^= chars[i] & 255;
      } else {
        chars[i] = (char)(chars[i] ^ key2);
        key2 = (key2 >>> 3 | key2 << 5) & 255;
        key2 ^= chars[i] & 255;
      }
      strings[n] = new String(chars).intern();
    }
    return strings[n];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T)ex;
  }

  static private final String[] data;
  static private final String[] strings;
  static {
    String[] decoded = new String[17];
    int dataSize = 0;
    String tmp = "";
    int p = tmp.length();
    char separator = '\u0005';
    int index = -1;
    int variant = 55;
    boolean secondPass = false;
    while (true) {
      index++;
      char[] data0 = tmp.substring(index, index + separator).toCharArray();
      int i0 = 0;
      do {
        int mod1;
        switch (i0 % 7) {
          case 0:
            mod1 = 8;
            break;
          case 1:
            mod1 = 37;
            break;
          case 2:
            mod1 = 59;
            break;
          case 3:
            mod1 = 114;
            break;
          case 4:
            mod1 = 102;
            break;
          case 5:
            mod1 = 49;
            break;
          default:
            mod1 = 71;
        }
        data0[i0] = (char)(data0[i0] ^ (variant ^ mod1));
        i0++;
      } while (i0 < data0.length);
      decoded[dataSize++] = new String(data0).intern();
      if ((index += separator) < p) {
        separator = tmp.charAt(index);
        continue;
      }
      if (secondPass) {
        break;
      }
      // the second packed block uses its own chunk length and seed
      tmp = "";
      p = tmp.length();
      separator = '\u0006';
      index = -1;
      variant = 80;
      secondPass = true;
    }
    data = decoded;
    strings = new String[17];
  }

  private void showNotification(int replaceMode, @Nullable NotificationItem item, @NotNull JPanel statusPanel, @Nullable JComponent contentPanel, @Nullable SlotRef sessionFlags, @Nullable EditorNotificationPanel.Status status, int flags, byte loadGeneration) {
    try {
      long key = (long) replaceMode << 32 | (long) flags << 40 >>> 32 | (long) loadGeneration << 56 >>> 56;
      long gapKey = key ^ 0x6da3342854e0L;
      int gapKeyHigh = (int) (gapKey >>> 32);
      int gapKeyMid = (int) (gapKey << 32 >>> 40);
      int gapKeyLow = (int) (gapKey << 56 >>> 56);
      long bannerKey = key ^ 0x6faa38bdce13L;
      int bannerKeyHigh = (int) (bannerKey >>> 32);
      int bannerKeyMid = (int) (bannerKey << 32 >>> 40);
      int bannerKeyLow = (int) (bannerKey << 56 >>> 56);
      int ds = LicenseDetailsPanel.altFlow() ? 1 : 0;
      if (ds == 0 && statusPanel == null) {
        Object[] errorArgs = ReflectionBridge.args(4);
        Method report = ReflectionBridge.method(-542569013174699133L, key);
        try {
          report.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      statusPanel.removeAll();
      GroupLayout statusLayout = new GroupLayout(statusPanel);
      statusPanel.setLayout(statusLayout);
      GroupLayout.SequentialGroup horizontalGroup = statusLayout.createSequentialGroup();
      GroupLayout.SequentialGroup verticalGroup = statusLayout.createSequentialGroup();
      statusLayout.setHorizontalGroup(horizontalGroup);
      statusLayout.setVerticalGroup(verticalGroup);

      boolean noGap = false;
      int gapArg = ds;
      if (loadGeneration >= 0) {
        if (ds == 0) {
          Object[] checkArgs = ReflectionBridge.noArgs();
          Method check = ReflectionBridge.method(-542661356638001892L, key);
          try {
            noGap = (Boolean) check.invoke(this, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        gapArg = gapKeyHigh;
      }
      int gap;
      if (noGap) {
        gap = 0;
      } else {
        Object[] gapArgs = ReflectionBridge.args(gapArg, gapKeyMid, (byte) gapKeyLow);
        Method gapMethod = ReflectionBridge.method(-72973045594583875L, key);
        try {
          gap = (Integer) gapMethod.invoke(this, gapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      int padding = gap;

      int topInset = ds;
      if (loadGeneration >= 0) {
        topInset = 0;
      }
      if (loadGeneration < 0 || ds != 0 || contentPanel != null) {
        contentPanel.setBorder(JBUI.Borders.empty(topInset, padding));
      }

      if (replaceMode <= 0) {
        return;
      }
      if (item != null && sessionFlags != null) {
        if (loadGeneration <= 0) {
          return;
        }
        if (status != null) {
          int textWidth;
          switch (((int[]) ReflectionBridge.field(-542424263819758432L, key).get(null))[((BannerSize) ReflectionBridge.field(-72401886733661717L, key).get(this)).ordinal()]) {
            case 1:
              textWidth = 450;
              break;
            case 2:
              textWidth = 320;
              break;
            default:
              throw new MatchException(null, null);
          }
          int bannerWidth;
          switch (((int[]) ReflectionBridge.field(-542424263819758432L, key).get(null))[((BannerSize) ReflectionBridge.field(-72401886733661717L, key).get(this)).ordinal()]) {
            case 1:
              bannerWidth = 660;
              break;
            case 2:
              bannerWidth = 480;
              break;
            default:
              throw new MatchException(null, null);
          }
          int k = JBUI.scale(bannerWidth);
          Object[] messageArgs = ReflectionBridge.noArgs();
          Method messageMethod = ReflectionBridge.method(-542534332505066219L, key);
          String message;
          try {
            message = (String) messageMethod.invoke(item, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          InlineBanner banner = new StatusBanner(this, HtmlChunk.raw(message)
                                                                .wrapWith(HtmlChunk.div(decryptString(65010720 + (char) -14361, 65010720 + (char) -23115, (int) key)
                                                                                        + textWidth
                                                                                        + decryptString(65010720 + (char) -14368, -65010720 + -(char) -24404, (int) key)))
                                                                .wrapWith(HtmlChunk.html())
            .toString(), status);
          Object[] actionsArgs = ReflectionBridge.noArgs();
          Method actionsMethod = ReflectionBridge.method(-542328988683536253L, key);
          BannerAction[] actions;
          try {
            actions = (BannerAction[]) actionsMethod.invoke(item, actionsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          int closable = ds;
          boolean finishBanner = true;
          boolean queryClosable = true;
          for (int p = 0; p < actions.length; p++) {
            BannerAction action = actions[p];
            Object[] textArgs = ReflectionBridge.noArgs();
            Method textMethod = ReflectionBridge.method(-542335431189020900L, key);
            String text;
            try {
              text = (String) textMethod.invoke(action, textArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            banner.addAction(text, () -> {
              try {
                long actionKey = 46745947283406L;
                long contextKey = actionKey ^ 0x1d49eb0418f9L;
                int contextKeyHigh = (int) (contextKey >>> 32);
                int contextKeyMid = (int) (contextKey << 32 >>> 40);
                int contextKeyLow = (int) (contextKey << 56 >>> 56);
                Object[] handlerArgs = ReflectionBridge.noArgs();
                Method handlerMethod = ReflectionBridge.method(2005673570333067778L, actionKey);
                Object handler;
                try {
                  handler = handlerMethod.invoke(action, handlerArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object client = ReflectionBridge.field(2113947741828664689L, actionKey).get(this);
                Object[] contextArgs = ReflectionBridge.args(contextKeyHigh, contextKeyMid,
                                                             ReflectionBridge.field(2138046636069782613L, actionKey).get(null),
                                                             (byte) contextKeyLow);
                Method contextMethod = ReflectionBridge.method(2137664619502282367L, actionKey);
                Object context;
                try {
                  context = contextMethod.invoke(client, contextArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] performArgs = ReflectionBridge.args((ActionContext) context);
                Method performMethod = ReflectionBridge.method(2214090283411562409L, actionKey);
                try {
                  performMethod.invoke(handler, performArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw rethrow(t);
              }
            });
            if (flags < 0) {
              finishBanner = false;
              queryClosable = false;
              break;
            }
            if (ds != 0) {
              finishBanner = false;
              break;
            }
          }
          if (finishBanner) {
            Object[] finishArgs = ReflectionBridge.args(bannerKeyHigh, banner, bannerKeyMid, (byte) bannerKeyLow);
            Method finishMethod = ReflectionBridge.method(-72154478507888636L, key);
            try {
              finishMethod.invoke(null, finishArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          if (queryClosable) {
            Object[] closableArgs = ReflectionBridge.noArgs();
            Method closableMethod = ReflectionBridge.method(-542133707499357166L, key);
            try {
              closable = ((Boolean) closableMethod.invoke(item, closableArgs)) ? 1 : 0;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          if (replaceMode >= 0 && ds == 0) {
            if (closable != 0) {
              banner.setCloseAction(() -> {
                try {
                  long closeKey = 94463153836401L;
                  long dismissKey = closeKey ^ 0x15f6c48088b8L;
                  Object client = ReflectionBridge.field(-7788624607715507250L, closeKey).get(this);
                  Object[] dismissArgs = ReflectionBridge.args(sessionFlags, null, dismissKey);
                  Method dismiss = ReflectionBridge.method(-7847020105843306758L, closeKey);
                  try {
                    dismiss.invoke(client, dismissArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Throwable t) {
                  throw rethrow(t);
                }
              });
            }
            banner.showCloseButton(closable != 0);
            horizontalGroup.addComponent(banner, k, k, k);
            verticalGroup.addComponent(banner);
          }

          boolean announce;
          if (contentPanel == null) {
            announce = AccessibleAnnouncerUtil.isAnnouncingAvailable();
          } else {
            Object[] paddingArgs = ReflectionBridge.noArgs();
            Method paddingMethod = ReflectionBridge.method(-542239119626756786L, key);
            boolean padded;
            try {
              padded = (Boolean) paddingMethod.invoke(this, paddingArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (ds != 0) {
              announce = padded;
            } else {
              if (padded) {
                contentPanel.setBorder(JBUI.Borders.empty(JBInsets.create(() -> new Insets(statusPanel.getHeight(), padding, 0, padding),
                                                                          new Insets(0, 0, 0, 0))));
              }
              announce = AccessibleAnnouncerUtil.isAnnouncingAvailable();
            }
          }
          if (announce) {
            AccessibleAnnouncerUtil.announce(banner, IdeBundle.message(decryptString(65010720 + (char) -14367, -65010720 + -(char) -1727, (int) key), new Object[0]) +
                                                     decryptString(65010720 + (char) -14366, -65010720 + -(char) -1241, (int) key) +
                                                     message, false);
          }
        }
      }
      revalidate();
      repaint();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void reportError(int index) {
    long key = 719661820930L;
    boolean flag = LicenseDetailsPanel.altFlow();
    String format;
    switch (index) {
      case 2:
      case 3:
        format = decryptString(-1892650800 + -(char) -25498, 1892650800 + (char) -30560, (int) key);
        break;
      default:
        format = decryptString(-1892650800 + -(char) -25493, -1892650800 + -(char) -17332, (int) key);
    }
    int size = index;
    if (!flag) {
      switch (index) {
        case 2:
        case 3:
          size = 2;
          break;
        default:
          size = 3;
      }
    }
    Object[] arr = new Object[size];
    if (!flag) {
      switch (index) {
        case 2:
        case 3:
          arr[0] = decryptString(-1892650800 + -(char) -25496, -1892650800 - 30040, (int) key);
          break;
        case 4:
          arr[0] = decryptString(-1892650800 + -(char) -25497, -1892650800 + -(char) -19540, (int) key);
          break;
        default:
          arr[0] = decryptString(-1892650800 + -(char) -25499, 1892650800 + (char) -21225, (int) key);
      }
    }
    // with the flag set, each case falls through and the last entry wins
    switch (index) {
      default:
        arr[1] = decryptString(-1892650800 + -(char) -25502, -1892650800 + -(char) -31363, (int) key);
        if (!flag) {
          break;
        }
      case 2:
        arr[1] = decryptString(-1892650800 + -(char) -25503, -1892650800 + -(char) -28443, (int) key);
        if (!flag) {
          break;
        }
      case 3:
        arr[1] = decryptString(-1892650800 + -(char) -25500, 1892650800 + (char) -21199, (int) key);
    }
    switch (index) {
      default:
        arr[2] = decryptString(-1892650800 + -(char) -25501, -1892650800 + -(char) -5932, (int) key);
      case 2:
      case 3:
        if (!flag) {
          break;
        }
      case 4:
        arr[2] = decryptString(-1892650800 + -(char) -25506, -1892650800 + -(char) -11137, (int) key);
    }
    String s = String.format(format, arr);
    switch (index) {
      case 2:
      case 3:
        throw new IllegalStateException(s);
      default:
        throw new IllegalArgumentException(s);
    }
  }

}
