package com.intellij.ide.notification.bridge.cards;

import com.intellij.ide.cards.LicenseDetailsPanel;
import com.intellij.ide.cards.LicenseView;
import com.intellij.icons.AllIcons;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.base.bridge.LicenseModel;
import com.intellij.ide.remote.proxy.RemoteConstant;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

class CardPanel<T extends RemoteConstant> extends BaseLicensePanel<T> implements LicenseView {
  private final @NotNull JComponent headerPanel;
  private final @NotNull JComponent footerPanel;
  private final @NotNull LicenseModel context;
  private final @NotNull Disposable disposable;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Splits the packed string blobs into the encoded table read by decodeString.
  static {
    String[] decoded = new String[11];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u000b';
    int position = -1;
    outer:
    while (true) {
      int key = 121;
      position++;
      String chunk = blob.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mix;
          switch (index % 7) {
            case 0:
              mix = 8;
              break;
            case 1:
              mix = 70;
              break;
            case 2:
              mix = 46;
              break;
            case 3:
              mix = 55;
              break;
            case 4:
              mix = 68;
              break;
            case 5:
              mix = 46;
              break;
            default:
              mix = 9;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mix));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < blobLength) {
              chunkLength = blob.charAt(position);
              break;
            }
            encodedStrings = decoded;
            decodedStrings = new String[11];
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < blobLength) {
              chunkLength = blob.charAt(position);
              continue outer;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            break;
        }
        key = 89;
        position++;
        chunk = blob.substring(position, position + chunkLength);
        stage = 0;
      }
    }
  }

  CardPanel(@NotNull RemoteConstant backendData, @NotNull long key, @NotNull LicenseModel context) throws IllegalAccessException {
    super((BannerSize)ReflectionBridge.field(1579762369280692482L, key).get(null), key ^ 0x2f00de817d79L, backendData);
    long headerKey = key ^ 0x58243ce18570L;
    long footerKey = key ^ 0x52e0588f4bcfL;
    long buttonsKey = key ^ 0x39d7f3f606c3L;
    long contentKey = key ^ 0x644de1183942L;
    try {
      Object[] headerArgs = ReflectionBridge.args(headerKey);
      Method headerMethod = ReflectionBridge.method(1468974819476128101L, key);
      JComponent header;
      try {
        header = (JComponent)headerMethod.invoke(null, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.headerPanel = header;
      Object[] footerArgs = ReflectionBridge.args(footerKey);
      Method footerMethod = ReflectionBridge.method(1468927323240255302L, key);
      JComponent footer;
      try {
        footer = (JComponent)footerMethod.invoke(null, footerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.footerPanel = footer;
      this.disposable = Disposer.newDisposable();
      this.context = context;
      ((JComponent)ReflectionBridge.field(1468755403859560064L, key).get(this)).setBorder(JBUI.Borders.empty(8, 40, 0, 40));
      ((JComponent)ReflectionBridge.field(1468588493429196533L, key).get(this)).setBorder(JBUI.Borders.empty(0, 4));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      Object[] buttonsArgs = ReflectionBridge.args(buttonsKey);
      Method buttonsMethod = ReflectionBridge.method(1468478595195472614L, key);
      try {
        buttonsMethod.invoke(this, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contentArgs = ReflectionBridge.args(contentKey);
      Method contentMethod = ReflectionBridge.method(1468719197799213115L, key);
      try {
        contentMethod.invoke(this, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      horizontalGroup.addGap(JBUI.scale(4)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent((JComponent)ReflectionBridge.field(1468755403859560064L, key).get(this)).addComponent((JComponent)ReflectionBridge.field(1468588493429196533L, key).get(this))).addGap(JBUI.scale(4));
      verticalGroup.addComponent((JComponent)ReflectionBridge.field(1468755403859560064L, key).get(this), -1, -1, -2).addComponent((JComponent)ReflectionBridge.field(1468588493429196533L, key).get(this));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  protected void handleEvent(int x, int y, byte type) {
  }

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable)ReflectionBridge.field(7672919669063270502L, 126833699678601L).get(this));
      super.removeNotify();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void advance(long participantId) {
    try {
      long mixed = participantId ^ 0x28663dac6c3bL;
      int first = (int)(mixed >>> 32);
      int second = (int)(mixed << 32 >>> 40);
      int third = (int)(mixed << 56 >>> 56);
      RemoteConstant data = (RemoteConstant)ReflectionBridge.field(7218474568476242954L, participantId).get(this);
      Object[] args = ReflectionBridge.args(first, second, (byte)third);
      Method method = ReflectionBridge.method(7285561458674347718L, participantId);
      try {
        method.invoke(data, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static @NotNull JComponent createHeaderPanel(long key) {
    try {
      long panelKey = key ^ 0x7c19179ad4e8L;
      boolean flag = LicenseDetailsPanel.altFlow();
      Object[] args = ReflectionBridge.args(panelKey);
      Method method = ReflectionBridge.method(-8036386423850386931L, key);
      JBPanel panel;
      try {
        panel = (JBPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key <= 0L) {
        return panel;
      }
      int reportIndex = 0;
      if (flag) {
        panel.setVisible(false);
        if (panel != null) {
          return panel;
        }
        reportIndex = 2;
      }
      Object[] reportArgs = ReflectionBridge.args(reportIndex);
      Method reportMethod = ReflectionBridge.method(-7993737752590936104L, key);
      try {
        reportMethod.invoke(null, reportArgs);
        return panel;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void rebuildButtons(long key) {
    try {
      long listenerKey = key ^ 0x35e998b9bce4L;
      RemoteConstant data = (RemoteConstant)ReflectionBridge.field(1425433538718385135L, key).get(this);
      Object[] args = ReflectionBridge.args(ReflectionBridge.field(1429276173172807879L, key).get(null), (Consumer<Runnable>)runnable -> {
        try {
          long lambdaKey = 138805177906922L;
          long textKey = lambdaKey ^ 0x61cc0c5b33a2L;
          long buttonKey = lambdaKey ^ 0x43acb7557fc0L;
          boolean flag = LicenseDetailsPanel.altFlow();
          ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).removeAll();
          GroupLayout layout = new GroupLayout((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this));
          ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).setLayout(layout);
          GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
          GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontalGroup);
          layout.setVerticalGroup(verticalGroup);
          if (flag && runnable == null) {
            ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).setVisible(false);
          } else {
            if (flag) {
              ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).setVisible(true);
            }
            Object[] textArgs = ReflectionBridge.args(textKey, decodeString(-424797870 + -(char) -32040, -424797870 + -(char) -29194, (int)lambdaKey), new Object[0]);
            Method textMethod = ReflectionBridge.method(8614900196773688718L, lambdaKey);
            Object text;
            try {
              text = textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] buttonArgs = ReflectionBridge.args(text, buttonKey);
            Method buttonMethod = ReflectionBridge.method(8491491017062011126L, lambdaKey);
            JButton button;
            try {
              button = (JButton)buttonMethod.invoke(this, buttonArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            button.putClientProperty(decodeString(-424797870 + -(char) -32041, -424797870 - 30845, (int)lambdaKey), new JBColor(671088640, 872415231));
            button.setIcon(AllIcons.Actions.Back);
            button.addActionListener(event -> runnable.run());
            horizontalGroup.addComponent(button);
            verticalGroup.addComponent(button);
            if (!flag) {
              ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).setVisible(false);
            }
          }
          ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).revalidate();
          ((JComponent)ReflectionBridge.field(8438360511029864441L, lambdaKey).get(this)).repaint();
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, listenerKey);
      Method method = ReflectionBridge.method(1384678968814823534L, key);
      try {
        method.invoke(data, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static @NotNull JComponent createFooterPanel(long key) {
    try {
      long panelKey = key ^ 0x76dd73f41a57L;
      Object[] args = ReflectionBridge.args(panelKey);
      Method method = ReflectionBridge.method(6829163357632656562L, key);
      JBPanel panel;
      try {
        panel = (JBPanel)method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key >= 0L && panel == null) {
        Object[] reportArgs = ReflectionBridge.args(3);
        Method reportMethod = ReflectionBridge.method(6894873701034940775L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void rebuildContent(long key) {
    try {
      long listenerKey = key ^ 0x68738a578365L;
      RemoteConstant data = (RemoteConstant)ReflectionBridge.field(3191211391689358446L, key).get(this);
      Object[] args = ReflectionBridge.args(ReflectionBridge.field(3193949169046689958L, key).get(null), (Consumer<RemoteObject>)item -> {
        try {
          long lambdaKey = 57049690139952L;
          long viewKey = lambdaKey ^ 0x1686b3cca229L;
          long bannerKey = lambdaKey ^ 0x7c4dfb4bb3a3L;
          boolean flag = LicenseDetailsPanel.altFlow();
          ((JComponent)ReflectionBridge.field(-1242375812580033450L, lambdaKey).get(this)).removeAll();
          GroupLayout layout = new GroupLayout((JComponent)ReflectionBridge.field(-1242375812580033450L, lambdaKey).get(this));
          ((JComponent)ReflectionBridge.field(-1242375812580033450L, lambdaKey).get(this)).setLayout(layout);
          GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
          GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontalGroup);
          layout.setVerticalGroup(verticalGroup);
          if (flag) {
            return;
          }
          if (item != null) {
            Object[] viewArgs = ReflectionBridge.args(item, ReflectionBridge.field(-1242128305791989184L, lambdaKey).get(this), viewKey, ReflectionBridge.field(-1242167276719749921L, lambdaKey).get(this));
            Method viewMethod = ReflectionBridge.method(-1269316787123467638L, lambdaKey);
            LicenseDetailsPanel view;
            try {
              view = (LicenseDetailsPanel)viewMethod.invoke(null, viewArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!flag) {
              if (view instanceof BannerPanel) {
                BannerPanel banner = (BannerPanel)view;
                Object[] bannerArgs = ReflectionBridge.args(true, bannerKey);
                Method bannerMethod = ReflectionBridge.method(-1242027578816752325L, lambdaKey);
                try {
                  bannerMethod.invoke(banner, bannerArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              horizontalGroup.addComponent(view, -1, -1, 32767);
            }
            verticalGroup.addComponent(view, -1, -1, 32767);
          }
          ((JComponent)ReflectionBridge.field(-1242375812580033450L, lambdaKey).get(this)).revalidate();
          ((JComponent)ReflectionBridge.field(-1242375812580033450L, lambdaKey).get(this)).repaint();
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, listenerKey);
      Method method = ReflectionBridge.method(3221766661548234735L, key);
      try {
        method.invoke(data, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void throwInvalidArgument(int index) {
    long key = 102737631183435L;
    boolean flag = LicenseDetailsPanel.altFlow();
    String format;
    switch (index) {
      case 2:
      case 3:
        format = decodeString(-2013497340 - -27348, -2013497340 - -27633, (int)key);
        break;
      default:
        format = decodeString(-2013497340 - -27349, 2013497340 - 30377, (int)key);
        break;
    }
    int size = index;
    if (flag) {
      switch (index) {
        case 2:
        case 3:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] args = new Object[size];
    if (flag) {
      switch (index) {
        case 1:
          args[0] = decodeString(-2013497340 - -27354, -2013497340 - -12816, (int)key);
          break;
        case 2:
        case 3:
          args[0] = decodeString(-2013497340 - -27353, 2013497340 - 7994, (int)key);
          break;
        default:
          args[0] = decodeString(-2013497340 - -27355, -2013497340 - -2959, (int)key);
          break;
      }
    }
    switch (index) {
      default:
        args[1] = decodeString(-2013497340 - -27352, -2013497340 - -18165, (int)key);
        if (flag) {
          break;
        }
      case 2:
        args[1] = decodeString(-2013497340 - -27343, 2013497340 - 6963, (int)key);
        if (flag) {
          break;
        }
      case 3:
        args[1] = decodeString(-2013497340 - -27342, -2013497340 - -26502, (int)key);
    }
    switch (index) {
      case 2:
      case 3:
        break;
      default:
        args[2] = decodeString(-2013497340 - -27341, -2013497340 - -13033, (int)key);
        break;
    }
    String message = String.format(format, args);
    RuntimeException exception;
    switch (index) {
      case 2:
      case 3:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }

  private static String decodeString(int id, int seed, int key) {
    int index = (id ^ key ^ 0xffffe090) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 197; break;
        case 1: shift = 114; break;
        case 2: shift = 76; break;
        case 3: shift = 110; break;
        case 4: shift = 13; break;
        case 5: shift = 205; break;
        case 6: shift = 222; break;
        case 7: shift = 103; break;
        case 8: shift = 172; break;
        case 9: shift = 116; break;
        case 10: shift = 140; break;
        case 11: shift = 182; break;
        case 12: shift = 151; break;
        case 13: shift = 20; break;
        case 14: shift = 160; break;
        case 15: shift = 100; break;
        case 16: shift = 125; break;
        case 17: shift = 194; break;
        case 18: shift = 220; break;
        case 19: shift = 253; break;
        case 20: shift = 126; break;
        case 21: shift = 62; break;
        case 22: shift = 115; break;
        case 23: shift = 210; break;
        case 24: shift = 67; break;
        case 25: shift = 147; break;
        case 26: shift = 107; break;
        case 27: shift = 63; break;
        case 28: shift = 102; break;
        case 29: shift = 28; break;
        case 30: shift = 39; break;
        case 31: shift = 27; break;
        case 32: shift = 161; break;
        case 33: shift = 127; break;
        case 34: shift = 95; break;
        case 35: shift = 141; break;
        case 36: shift = 155; break;
        case 37: shift = 219; break;
        case 38: shift = 94; break;
        case 39: shift = 176; break;
        case 40: shift = 105; break;
        case 41: shift = 248; break;
        case 42: shift = 223; break;
        case 43: shift = 212; break;
        case 44: shift = 77; break;
        case 45: shift = 18; break;
        case 46: shift = 255; break;
        case 47: shift = 81; break;
        case 48: shift = 15; break;
        case 49: shift = 8; break;
        case 50: shift = 187; break;
        case 51: shift = 142; break;
        case 52: shift = 73; break;
        case 53: shift = 249; break;
        case 54: shift = 45; break;
        case 55: shift = 10; break;
        case 56: shift = 9; break;
        case 57: shift = 84; break;
        case 58: shift = 149; break;
        case 59: shift = 180; break;
        case 60: shift = 0; break;
        case 61: shift = 231; break;
        case 62: shift = 68; break;
        case 63: shift = 128; break;
        case 64: shift = 25; break;
        case 65: shift = 179; break;
        case 66: shift = 101; break;
        case 67: shift = 44; break;
        case 68: shift = 58; break;
        case 69: shift = 82; break;
        case 70: shift = 41; break;
        case 71: shift = 190; break;
        case 72: shift = 14; break;
        case 73: shift = 139; break;
        case 74: shift = 239; break;
        case 75: shift = 216; break;
        case 76: shift = 17; break;
        case 77: shift = 227; break;
        case 78: shift = 167; break;
        case 79: shift = 240; break;
        case 80: shift = 203; break;
        case 81: shift = 236; break;
        case 82: shift = 173; break;
        case 83: shift = 85; break;
        case 84: shift = 156; break;
        case 85: shift = 123; break;
        case 86: shift = 53; break;
        case 87: shift = 104; break;
        case 88: shift = 159; break;
        case 89: shift = 183; break;
        case 90: shift = 80; break;
        case 91: shift = 221; break;
        case 92: shift = 138; break;
        case 93: shift = 83; break;
        case 94: shift = 43; break;
        case 95: shift = 229; break;
        case 96: shift = 252; break;
        case 97: shift = 226; break;
        case 98: shift = 121; break;
        case 99: shift = 200; break;
        case 100: shift = 196; break;
        case 101: shift = 2; break;
        case 102: shift = 6; break;
        case 103: shift = 245; break;
        case 104: shift = 208; break;
        case 105: shift = 144; break;
        case 106: shift = 72; break;
        case 107: shift = 31; break;
        case 108: shift = 51; break;
        case 109: shift = 47; break;
        case 110: shift = 137; break;
        case 111: shift = 215; break;
        case 112: shift = 202; break;
        case 113: shift = 211; break;
        case 114: shift = 119; break;
        case 115: shift = 178; break;
        case 116: shift = 233; break;
        case 117: shift = 169; break;
        case 118: shift = 164; break;
        case 119: shift = 209; break;
        case 120: shift = 97; break;
        case 121: shift = 251; break;
        case 122: shift = 185; break;
        case 123: shift = 37; break;
        case 124: shift = 24; break;
        case 125: shift = 71; break;
        case 126: shift = 163; break;
        case 127: shift = 193; break;
        case 128: shift = 218; break;
        case 129: shift = 92; break;
        case 130: shift = 99; break;
        case 131: shift = 162; break;
        case 132: shift = 26; break;
        case 133: shift = 59; break;
        case 134: shift = 19; break;
        case 135: shift = 55; break;
        case 136: shift = 230; break;
        case 137: shift = 174; break;
        case 138: shift = 250; break;
        case 139: shift = 228; break;
        case 140: shift = 244; break;
        case 141: shift = 148; break;
        case 142: shift = 131; break;
        case 143: shift = 12; break;
        case 144: shift = 184; break;
        case 145: shift = 108; break;
        case 146: shift = 96; break;
        case 147: shift = 237; break;
        case 148: shift = 254; break;
        case 149: shift = 170; break;
        case 150: shift = 16; break;
        case 151: shift = 206; break;
        case 152: shift = 42; break;
        case 153: shift = 60; break;
        case 154: shift = 64; break;
        case 155: shift = 247; break;
        case 156: shift = 234; break;
        case 157: shift = 56; break;
        case 158: shift = 69; break;
        case 159: shift = 106; break;
        case 160: shift = 134; break;
        case 161: shift = 217; break;
        case 162: shift = 136; break;
        case 163: shift = 145; break;
        case 164: shift = 61; break;
        case 165: shift = 30; break;
        case 166: shift = 86; break;
        case 167: shift = 35; break;
        case 168: shift = 117; break;
        case 169: shift = 52; break;
        case 170: shift = 34; break;
        case 171: shift = 188; break;
        case 172: shift = 11; break;
        case 173: shift = 57; break;
        case 174: shift = 130; break;
        case 175: shift = 21; break;
        case 176: shift = 189; break;
        case 177: shift = 66; break;
        case 178: shift = 50; break;
        case 179: shift = 165; break;
        case 180: shift = 214; break;
        case 181: shift = 204; break;
        case 182: shift = 79; break;
        case 183: shift = 181; break;
        case 184: shift = 5; break;
        case 185: shift = 87; break;
        case 186: shift = 225; break;
        case 187: shift = 36; break;
        case 188: shift = 154; break;
        case 189: shift = 32; break;
        case 190: shift = 65; break;
        case 191: shift = 75; break;
        case 192: shift = 4; break;
        case 193: shift = 133; break;
        case 194: shift = 158; break;
        case 195: shift = 122; break;
        case 196: shift = 199; break;
        case 197: shift = 235; break;
        case 198: shift = 120; break;
        case 199: shift = 175; break;
        case 200: shift = 78; break;
        case 201: shift = 23; break;
        case 202: shift = 109; break;
        case 203: shift = 166; break;
        case 204: shift = 153; break;
        case 205: shift = 49; break;
        case 206: shift = 48; break;
        case 207: shift = 243; break;
        case 208: shift = 146; break;
        case 209: shift = 241; break;
        case 210: shift = 1; break;
        case 211: shift = 232; break;
        case 212: shift = 192; break;
        case 213: shift = 224; break;
        case 214: shift = 213; break;
        case 215: shift = 113; break;
        case 216: shift = 3; break;
        case 217: shift = 198; break;
        case 218: shift = 74; break;
        case 219: shift = 152; break;
        case 220: shift = 201; break;
        case 221: shift = 135; break;
        case 222: shift = 7; break;
        case 223: shift = 238; break;
        case 224: shift = 246; break;
        case 225: shift = 124; break;
        case 226: shift = 33; break;
        case 227: shift = 157; break;
        case 228: shift = 70; break;
        case 229: shift = 177; break;
        case 230: shift = 143; break;
        case 231: shift = 89; break;
        case 232: shift = 195; break;
        case 233: shift = 112; break;
        case 234: shift = 22; break;
        case 235: shift = 150; break;
        case 236: shift = 171; break;
        case 237: shift = 98; break;
        case 238: shift = 90; break;
        case 239: shift = 129; break;
        case 240: shift = 132; break;
        case 241: shift = 46; break;
        case 242: shift = 88; break;
        case 243: shift = 29; break;
        case 244: shift = 54; break;
        case 245: shift = 40; break;
        case 246: shift = 186; break;
        case 247: shift = 207; break;
        case 248: shift = 168; break;
        case 249: shift = 242; break;
        case 250: shift = 111; break;
        case 251: shift = 191; break;
        case 252: shift = 93; break;
        case 253: shift = 91; break;
        case 254: shift = 118; break;
        default: shift = 38; break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char)(chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char)(chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows a checked exception without declaring it.
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E)thrown;
  }
}
