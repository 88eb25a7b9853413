package com.intellij.ide.cards;

import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.remote.proxy.Channel;
import com.intellij.ide.remote.proxy.ClientContext;
import com.intellij.ide.consent.ui.SessionStatus;
import com.intellij.ui.components.JBPanel;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

class CardPanel<T extends JBPanel<?>> extends SlotRef<ClientContext> {

  @NotNull
  private final T myPanel;
  @NotNull
  private final JComponent myContentComponent;
  @Nullable
  private final JComponent myFallbackComponent;
  @Nullable
  private final Consumer<Channel<SessionStatus>> myListener;
  private final boolean myEnabled;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] strings = new String[17];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\n';
    int position = -1;
    int key = 80;
    boolean secondBlock = false;
    while (true) {
      position++;
      String part = data.substring(position, position + partLength);
      char[] chars = part.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 2; break;
          case 1: mask = 97; break;
          case 2: mask = 1; break;
          case 3: mask = 114; break;
          case 4: mask = 9; break;
          case 5: mask = 18; break;
          default: mask = 99; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      // The second block is read in parts of 6 characters with another key.
      data = "";
      dataLength = "".length();
      partLength = '\u0006';
      position = -1;
      key = 10;
      secondBlock = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[17];
  }

  CardPanel(
    @NotNull BannerSize bannerSize,
    @NotNull ClientContext context,
    @NotNull JBPanel panel,
    @NotNull JComponent contentComponent,
    @Nullable JComponent fallbackComponent,
    @Nullable Consumer listener,
    long key, boolean enabled
  ) {
    super(checkedKey(bannerSize, context, panel, contentComponent, key), context);

    myPanel = (T) panel;
    myContentComponent = contentComponent;
    myFallbackComponent = fallbackComponent;
    myListener = listener;
    myEnabled = enabled;
  }

  // The null checks have to run before the superclass constructor.
  private static long checkedKey(Object bannerSize, Object context, Object panel, Object contentComponent, long key) {
    long superKey = key ^ 0x59751a064ea3L;
    if (bannerSize == null) {
      reportNull(0);
    }
    if (context == null) {
      reportNull(1);
    }
    if (panel == null) {
      reportNull(2);
    }
    if (contentComponent == null) {
      reportNull(3);
    }
    return superKey;
  }

  @NotNull
  JBPanel getPanel(long key) {
    try {
      JBPanel panel = (JBPanel) ReflectionBridge.field(-3367460718352534292L, key).get(this);
      if (key >= 0L && panel == null) {
        ReflectionBridge.method(-3352310188823935144L, key).invoke(null, ReflectionBridge.args(4));
      }
      return panel;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected void rebuild(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long subscriptionKey = key ^ 0x199a4ad52e26L;
      boolean strict = SlotRef.isActive();
      CardLayout layout = new CardLayout();

      // Fields and collaborators are resolved reflectively from key-derived lookups.
      setLayout(layout);
      add(((SessionStatus) ReflectionBridge.field(-9090839054468204193L, key).get(null)).name(),
          (JBPanel) ReflectionBridge.field(-8679266565265972699L, key).get(this));

      if (strict && ReflectionBridge.field(-8679037405193136502L, key).getBoolean(this)) {
        JComponent component = (JComponent) ReflectionBridge.field(-8679119865523959386L, key).get(this);
        if (keyHigh >= 0) {
          if (component != (JBPanel) ReflectionBridge.field(-8679266565265972699L, key).get(this)) {
            add(((SessionStatus) ReflectionBridge.field(-9090873186285020880L, key).get(null)).name(),
                (JComponent) ReflectionBridge.field(-8679119865523959386L, key).get(this));
          }
          if (keyMiddle < 0) {
            return;
          }
          component = (JComponent) ReflectionBridge.field(-8668740725218486733L, key).get(this);
        }
        if (keyMiddle > 0 && component != null) {
          add(decode(514449750 + (char) -11681, -514449750 + -(char) -5052, (int) key),
              (JComponent) ReflectionBridge.field(-8668740725218486733L, key).get(this));
        }
      }

      ClientContext context = (ClientContext) ReflectionBridge.field(-9148495073337388755L, key).get(this);
      Object[] subscriptionArgs = ReflectionBridge.args(ReflectionBridge.field(-9083864955608600996L, key).get(null),
        (Consumer<Channel>) channel -> {
          try {
            long lambdaKey = 118488958745330L;
            long flagKey = lambdaKey ^ 0x3b8125e0373fL;
            long showKey = lambdaKey ^ 0x389b08f9fe2L;
            int showKeyHigh = (int) (showKey >>> 32);
            int showKeyMiddle = (int) (showKey << 32 >>> 40);
            int showKeyLow = (int) (showKey << 56 >>> 56);
            long statusKey = lambdaKey ^ 0x27f1b5903636L;
            boolean relaxed = SlotRef.isActive();

            Object status;
            if (relaxed) {
              status = channel;
            }
            else if ((Boolean) ReflectionBridge.method(-5150994696902518823L, lambdaKey)
              .invoke(channel, ReflectionBridge.args(flagKey))) {
              if ((JComponent) ReflectionBridge.field(-4696560570025709741L, lambdaKey).get(this) != null) {
                ReflectionBridge.method(-4696635527956430008L, lambdaKey).invoke(null, ReflectionBridge.args(
                  showKeyHigh, showKeyMiddle, this, layout,
                  decode(-598989900 + -(char) -26400, -598989900 - 29074, (int) lambdaKey), (byte) showKeyLow,
                  ReflectionBridge.field(-4696560570025709741L, lambdaKey).get(this),
                  ReflectionBridge.field(-4688853865925988374L, lambdaKey).getBoolean(this)));
              }
              else {
                ReflectionBridge.method(-4696635527956430008L, lambdaKey).invoke(null, ReflectionBridge.args(
                  showKeyHigh, showKeyMiddle, this, layout,
                  ((SessionStatus) ReflectionBridge.field(-5136672870360055745L, lambdaKey).get(null)).name(),
                  (byte) showKeyLow,
                  (JBPanel) ReflectionBridge.field(-4689082575035786427L, lambdaKey).get(this),
                  ReflectionBridge.field(-4688853865925988374L, lambdaKey).getBoolean(this)));
              }
              status = null;
            }
            else {
              status = ReflectionBridge.method(-5143744577150081774L, lambdaKey)
                .invoke(channel, ReflectionBridge.args(statusKey));
            }

            SessionStatus current = (SessionStatus) status;
            if (current != null) {
              int mapped = ((int[]) ReflectionBridge.field(-4696444970184638482L, lambdaKey).get(null))[current.ordinal()];
              boolean showContent = mapped == 2;
              if (mapped == 1) {
                ReflectionBridge.method(-4696635527956430008L, lambdaKey).invoke(null, ReflectionBridge.args(
                  showKeyHigh, showKeyMiddle, this, layout,
                  ((SessionStatus) ReflectionBridge.field(-5136672870360055745L, lambdaKey).get(null)).name(),
                  (byte) showKeyLow,
                  ReflectionBridge.field(-4689082575035786427L, lambdaKey).get(this),
                  ReflectionBridge.field(-4688853865925988374L, lambdaKey).getBoolean(this)));
                showContent = relaxed;
              }
              if (showContent) {
                if (!relaxed
                    && (JComponent) ReflectionBridge.field(-4688925328934326074L, lambdaKey).get(this)
                       != (JBPanel) ReflectionBridge.field(-4689082575035786427L, lambdaKey).get(this)) {
                  ReflectionBridge.method(-4696635527956430008L, lambdaKey).invoke(null, ReflectionBridge.args(
                    showKeyHigh, showKeyMiddle, this, layout,
                    ((SessionStatus) ReflectionBridge.field(-5136709184024567728L, lambdaKey).get(null)).name(),
                    (byte) showKeyLow,
                    ReflectionBridge.field(-4688925328934326074L, lambdaKey).get(this),
                    ReflectionBridge.field(-4688853865925988374L, lambdaKey).getBoolean(this)));
                }
                else {
                  ReflectionBridge.method(-4696635527956430008L, lambdaKey).invoke(null, ReflectionBridge.args(
                    showKeyHigh, showKeyMiddle, this, layout,
                    ((SessionStatus) ReflectionBridge.field(-5136672870360055745L, lambdaKey).get(null)).name(),
                    (byte) showKeyLow,
                    (JBPanel) ReflectionBridge.field(-4689082575035786427L, lambdaKey).get(this),
                    ReflectionBridge.field(-4688853865925988374L, lambdaKey).getBoolean(this)));
                }
              }
            }

            Consumer listener = (Consumer) ReflectionBridge.field(-4696545638389385234L, lambdaKey).get(this);
            if (!relaxed && listener == null) {
              return;
            }
            ReflectionBridge.method(-4934179230083876203L, lambdaKey).invoke(listener, ReflectionBridge.args(channel));
          }
          catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
          }
          catch (Throwable t) {
            throw rethrow(t);
          }
        }, subscriptionKey);
      ReflectionBridge.method(-9082227332948297044L, key).invoke(context, subscriptionArgs);
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void showCard(
    @NotNull int keyHigh, @NotNull int keyMiddle,
    @NotNull JComponent target,
    @NotNull CardLayout layout,
    @NotNull String name,
    byte keyLow,
    @NotNull JComponent card,
    boolean useLayout
  ) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      boolean strict = SlotRef.isActive();

      if (target == null) {
        ReflectionBridge.method(2391789909778298643L, key).invoke(null, ReflectionBridge.args(5));
      }
      if (keyHigh >= 0 && layout == null) {
        ReflectionBridge.method(2391789909778298643L, key).invoke(null, ReflectionBridge.args(6));
      }
      if (keyMiddle >= 0 && name == null) {
        ReflectionBridge.method(2391789909778298643L, key).invoke(null, ReflectionBridge.args(7));
      }
      if (keyLow >= 0 && card == null) {
        ReflectionBridge.method(2391789909778298643L, key).invoke(null, ReflectionBridge.args(8));
      }

      if (keyHigh < 0) {
        return;
      }
      if (useLayout) {
        layout.show(target, name);
        if (strict) {
          return;
        }
      }
      target.removeAll();
      target.add(name, card);
      target.revalidate();
      target.repaint();
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void reportNull(int index) {
    long key = 60319737084283L;
    boolean strict = SlotRef.isActive();

    String format = index == 4
      ? decode(1216329600 + (char) -28193, 1216329600 + (char) -17040, (int) key)
      : decode(1216329600 + (char) -28194, -1216329600 + -(char) -22716, (int) key);

    int size = index;
    if (strict) {
      size = index == 4 ? 2 : 3;
    }
    Object[] args = new Object[size];

    if (strict) {
      switch (index) {
        case 1:
          args[0] = decode(1216329600 + (char) -28199, 1216329600 + 22360, (int) key);
          break;
        case 2:
          args[0] = decode(1216329600 + (char) -28198, -1216329600 + -(char) -24205, (int) key);
          break;
        case 3:
          args[0] = decode(1216329600 + (char) -28197, -1216329600 - 29101, (int) key);
          break;
        case 4:
          args[0] = decode(1216329600 + (char) -28204, 1216329600 + 18944, (int) key);
          break;
        case 5:
          args[0] = decode(1216329600 + (char) -28203, -1216329600 + -(char) -27748, (int) key);
          break;
        case 6:
          args[0] = decode(1216329600 + (char) -28202, 1216329600 + 29419, (int) key);
          break;
        case 7:
          args[0] = decode(1216329600 + (char) -28201, 1216329600 + 23002, (int) key);
          break;
        case 8:
          args[0] = decode(1216329600 + (char) -28208, 1216329600 + (char) -22814, (int) key);
          break;
        default:
          args[0] = decode(1216329600 + (char) -28200, -1216329600 + -(char) -18262, (int) key);
          break;
      }
    }

    if (index != 4) {
      args[1] = decode(1216329600 + (char) -28207, 1216329600 + (char) -28757, (int) key);
    }
    if (index == 4 || !strict) {
      args[1] = decode(1216329600 + (char) -28206, -1216329600 - 30097, (int) key);
    }

    if (index >= 5 && index <= 8) {
      args[2] = decode(1216329600 + (char) -28212, -1216329600 + -(char) -14634, (int) key);
    }
    else {
      if (index != 4) {
        args[2] = decode(1216329600 + (char) -28205, 1216329600 + 29190, (int) key);
      }
      if (!strict) {
        args[2] = decode(1216329600 + (char) -28212, -1216329600 + -(char) -14634, (int) key);
      }
    }

    String message = String.format(format, args);
    throw index == 4 ? new IllegalStateException(message) : new IllegalArgumentException(message);
  }

  private static String decode(int first, int second, int key)
  {
    int index = (first ^ key ^ 0x3027) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] arr = encodedStrings[index].toCharArray();
      int seed;
      switch (arr[0] & 0xff) {
        case 0: seed = 155; break;
        case 1: seed = 76; break;
        case 2: seed = 169; break;
        case 3: seed = 185; break;
        case 4: seed = 117; break;
        case 5: seed = 145; break;
        case 6: seed = 136; break;
        case 7: seed = 55; break;
        case 8: seed = 65; break;
        case 9: seed = 35; break;
        case 10: seed = 197; break;
        case 11: seed = 58; break;
        case 12: seed = 118; break;
        case 13: seed = 228; break;
        case 14: seed = 174; break;
        case 15: seed = 18; break;
        case 16: seed = 173; break;
        case 17: seed = 186; break;
        case 18: seed = 152; break;
        case 19: seed = 49; break;
        case 20: seed = 89; break;
        case 21: seed = 244; break;
        case 22: seed = 211; break;
        case 23: seed = 13; break;
        case 24: seed = 77; break;
        case 25: seed = 0; break;
        case 26: seed = 50; break;
        case 27: seed = 187; break;
        case 28: seed = 188; break;
        case 29: seed = 189; break;
        case 30: seed = 86; break;
        case 31: seed = 202; break;
        case 32: seed = 227; break;
        case 33: seed = 224; break;
        case 34: seed = 222; break;
        case 35: seed = 39; break;
        case 36: seed = 182; break;
        case 37: seed = 184; break;
        case 38: seed = 79; break;
        case 39: seed = 72; break;
        case 40: seed = 6; break;
        case 41: seed = 116; break;
        case 42: seed = 75; break;
        case 43: seed = 48; break;
        case 44: seed = 141; break;
        case 45: seed = 5; break;
        case 46: seed = 151; break;
        case 47: seed = 138; break;
        case 48: seed = 21; break;
        case 49: seed = 140; break;
        case 50: seed = 74; break;
        case 51: seed = 123; break;
        case 52: seed = 178; break;
        case 53: seed = 209; break;
        case 54: seed = 57; break;
        case 55: seed = 239; break;
        case 56: seed = 107; break;
        case 57: seed = 26; break;
        case 58: seed = 115; break;
        case 59: seed = 160; break;
        case 60: seed = 172; break;
        case 61: seed = 96; break;
        case 62: seed = 201; break;
        case 63: seed = 196; break;
        case 64: seed = 215; break;
        case 65: seed = 255; break;
        case 66: seed = 137; break;
        case 67: seed = 63; break;
        case 68: seed = 88; break;
        case 69: seed = 40; break;
        case 70: seed = 47; break;
        case 71: seed = 236; break;
        case 72: seed = 20; break;
        case 73: seed = 231; break;
        case 74: seed = 194; break;
        case 75: seed = 99; break;
        case 76: seed = 130; break;
        case 77: seed = 37; break;
        case 78: seed = 105; break;
        case 79: seed = 156; break;
        case 80: seed = 56; break;
        case 81: seed = 73; break;
        case 82: seed = 203; break;
        case 83: seed = 163; break;
        case 84: seed = 220; break;
        case 85: seed = 68; break;
        case 86: seed = 90; break;
        case 87: seed = 165; break;
        case 88: seed = 34; break;
        case 89: seed = 250; break;
        case 90: seed = 179; break;
        case 91: seed = 45; break;
        case 92: seed = 166; break;
        case 93: seed = 71; break;
        case 94: seed = 249; break;
        case 95: seed = 80; break;
        case 96: seed = 91; break;
        case 97: seed = 241; break;
        case 98: seed = 120; break;
        case 99: seed = 111; break;
        case 100: seed = 235; break;
        case 101: seed = 131; break;
        case 102: seed = 81; break;
        case 103: seed = 112; break;
        case 104: seed = 70; break;
        case 105: seed = 190; break;
        case 106: seed = 93; break;
        case 107: seed = 42; break;
        case 108: seed = 19; break;
        case 109: seed = 59; break;
        case 110: seed = 38; break;
        case 111: seed = 127; break;
        case 112: seed = 237; break;
        case 113: seed = 164; break;
        case 114: seed = 51; break;
        case 115: seed = 158; break;
        case 116: seed = 82; break;
        case 117: seed = 54; break;
        case 118: seed = 150; break;
        case 119: seed = 245; break;
        case 120: seed = 251; break;
        case 121: seed = 210; break;
        case 122: seed = 134; break;
        case 123: seed = 78; break;
        case 124: seed = 204; break;
        case 125: seed = 122; break;
        case 126: seed = 29; break;
        case 127: seed = 46; break;
        case 128: seed = 3; break;
        case 129: seed = 159; break;
        case 130: seed = 234; break;
        case 131: seed = 243; break;
        case 132: seed = 139; break;
        case 133: seed = 195; break;
        case 134: seed = 230; break;
        case 135: seed = 22; break;
        case 136: seed = 177; break;
        case 137: seed = 171; break;
        case 138: seed = 216; break;
        case 139: seed = 109; break;
        case 140: seed = 225; break;
        case 141: seed = 135; break;
        case 142: seed = 14; break;
        case 143: seed = 85; break;
        case 144: seed = 129; break;
        case 145: seed = 33; break;
        case 146: seed = 36; break;
        case 147: seed = 24; break;
        case 148: seed = 10; break;
        case 149: seed = 128; break;
        case 150: seed = 198; break;
        case 151: seed = 97; break;
        case 152: seed = 108; break;
        case 153: seed = 246; break;
        case 154: seed = 247; break;
        case 155: seed = 60; break;
        case 156: seed = 200; break;
        case 157: seed = 175; break;
        case 158: seed = 212; break;
        case 159: seed = 125; break;
        case 160: seed = 121; break;
        case 161: seed = 208; break;
        case 162: seed = 16; break;
        case 163: seed = 232; break;
        case 164: seed = 148; break;
        case 165: seed = 223; break;
        case 166: seed = 104; break;
        case 167: seed = 193; break;
        case 168: seed = 144; break;
        case 169: seed = 100; break;
        case 170: seed = 176; break;
        case 171: seed = 254; break;
        case 172: seed = 94; break;
        case 173: seed = 92; break;
        case 174: seed = 53; break;
        case 175: seed = 62; break;
        case 176: seed = 252; break;
        case 177: seed = 192; break;
        case 178: seed = 113; break;
        case 179: seed = 84; break;
        case 180: seed = 233; break;
        case 181: seed = 83; break;
        case 182: seed = 103; break;
        case 183: seed = 218; break;
        case 184: seed = 221; break;
        case 185: seed = 43; break;
        case 186: seed = 119; break;
        case 187: seed = 27; break;
        case 188: seed = 66; break;
        case 189: seed = 154; break;
        case 190: seed = 219; break;
        case 191: seed = 102; break;
        case 192: seed = 143; break;
        case 193: seed = 217; break;
        case 194: seed = 168; break;
        case 195: seed = 126; break;
        case 196: seed = 17; break;
        case 197: seed = 15; break;
        case 198: seed = 69; break;
        case 199: seed = 214; break;
        case 200: seed = 207; break;
        case 201: seed = 253; break;
        case 202: seed = 183; break;
        case 203: seed = 32; break;
        case 204: seed = 124; break;
        case 205: seed = 180; break;
        case 206: seed = 161; break;
        case 207: seed = 101; break;
        case 208: seed = 142; break;
        case 209: seed = 87; break;
        case 210: seed = 52; break;
        case 211: seed = 44; break;
        case 212: seed = 114; break;
        case 213: seed = 229; break;
        case 214: seed = 7; break;
        case 215: seed = 238; break;
        case 216: seed = 4; break;
        case 217: seed = 31; break;
        case 218: seed = 106; break;
        case 219: seed = 213; break;
        case 220: seed = 147; break;
        case 221: seed = 28; break;
        case 222: seed = 162; break;
        case 223: seed = 170; break;
        case 224: seed = 30; break;
        case 225: seed = 11; break;
        case 226: seed = 226; break;
        case 227: seed = 98; break;
        case 228: seed = 191; break;
        case 229: seed = 248; break;
        case 230: seed = 157; break;
        case 231: seed = 146; break;
        case 232: seed = 1; break;
        case 233: seed = 240; break;
        case 234: seed = 199; break;
        case 235: seed = 41; break;
        case 236: seed = 9; break;
        case 237: seed = 8; break;
        case 238: seed = 95; break;
        case 239: seed = 149; break;
        case 240: seed = 167; break;
        case 241: seed = 133; break;
        case 242: seed = 12; break;
        case 243: seed = 242; break;
        case 244: seed = 67; break;
        case 245: seed = 25; break;
        case 246: seed = 61; break;
        case 247: seed = 110; break;
        case 248: seed = 181; break;
        case 249: seed = 23; break;
        case 250: seed = 2; break;
        case 251: seed = 64; break;
        case 252: seed = 153; break;
        case 253: seed = 205; break;
        case 254: seed = 206; break;
        default: seed = 132; break;
      }
      int mixed = second ^ key;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int i = 0; i < arr.length; i++) {
        if (i % 2 == 0) {
          arr[i] = (char) (arr[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ arr[i]) & 0xff;
        }
        else {
          arr[i] = (char) (arr[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ arr[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(arr).intern();
    }

    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
