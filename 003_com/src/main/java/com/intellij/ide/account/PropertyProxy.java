package com.intellij.ide.account;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.intellij.account.core.errors.ReflectionFault;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.Nullable;

class PropertyProxy implements JsonHandler {

  final ClassLoaderKey[] properties;
  private final Object[] values;
  final ClassLoaderKey productCode;

  private boolean locked;
  private int count;
  private int depth;


  PropertyProxy(long n, ClassLoaderKey[] propertyKeys, ClassLoaderKey productCodeKey) {
    try {
      this.properties = propertyKeys;
      this.productCode = productCodeKey;

      this.values = new Object[((ClassLoaderKey[]) ReflectionBridge.field(8750699591711099636L, n).get(this)).length];
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  Object getValue(long n) {
    try {
      String string = LicenseUtil.getMarker();

      try {
        boolean isSet = ReflectionBridge.field(4669446854547314302L, n).getBoolean(this);
        int size;
        if (n < 0L || string != null) {
          size = isSet ? 1 : 0;
        } else {
          if (!isSet) return null;
          size = ((Object[]) ReflectionBridge.field(4669488067760528265L, n).get(this)).length;
        }
        //  A single value is returned on its own, otherwise the whole array
        if (size == 1) {
          return ((Object[]) ReflectionBridge.field(4669488067760528265L, n).get(this))[0];
        }
        return (Object[]) ReflectionBridge.field(4669488067760528265L, n).get(this);
      } catch (ReflectionFault fault) {
        throw wrapException(fault);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  getValue


  @Override
  public boolean invokeMethod(String string, long n, String string2) {
    try {
      String string3 = LicenseUtil.getMarker();

      try {
        int n2 = ReflectionBridge.field(1291831734475491850L, n).getInt(this);
        if (string3 != null) {
          return (n2 & 0x1) != 0;
        }
        if (n2 == 1) {
          if (string != null) {
            n2 = ReflectionBridge.field(1291939750210157447L, n).getInt(this);
            if (string3 != null) {
              return (n2 & 0x1) != 0;
            }

            if (n2 == 2) {
              int n3 = string.equals(decodeString(-413132640 + -(char) -6127, -413132640 + -(char) -1101, (int) n)) ? 1 : 0;

              if (string3 == null) {
                if (n3 != 0) {
                  Object target = ReflectionBridge.field(1291416715066389212L, n).get(this);
                  Object[] args = ReflectionBridge.args(string2);
                  Method method = ReflectionBridge.method(1601643092450150432L, n);
                  try {
                    n3 = ((Boolean) method.invoke(target, args)).booleanValue() ? 1 : 0;
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (n3 != 0) {
                    ReflectionBridge.field(1291700826036815710L, n).setBoolean(this, true);
                  }
                }
                //  The scan below starts at the first property
                n3 = 0;
              }

              int n4 = n3;

              for (int i = n4; i < ((ClassLoaderKey[]) ReflectionBridge.field(1291093634700337774L, n).get(this)).length; ++i) {
                Object[] slots = (ClassLoaderKey[]) ReflectionBridge.field(1291093634700337774L, n).get(this);
                if (n <= 0L) {
                  slots[i] = string3;
                } else if (string3 != null) {
                  slots[i] = string2;
                } else {
                  ClassLoaderKey key = (ClassLoaderKey) slots[i];
                  Object[] args = ReflectionBridge.args(string);
                  Method method = ReflectionBridge.method(1601643092450150432L, n);
                  try {
                    n2 = ((Boolean) method.invoke(key, args)).booleanValue() ? 1 : 0;
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (n2 != 0) {
                    ((Object[]) ReflectionBridge.field(1291799213118704297L, n).get(this))[i] = string2;
                  }
                }
                if (string3 != null) break;
              }
            }
          }
        }
      } catch (ReflectionFault reflectionFault) {
        throw wrapException(reflectionFault);
      }
      return true;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  invoke method

  @Override
  public boolean incrementIfMatch(String string, long n) {
    try {
      String string2 = LicenseUtil.getMarker();
      boolean b = false;

      try {
        b = decodeString(121632960 + 14841, -121632960 - 11911, (int) n).equals(string);
        if (string2 != null) {
          return b;
        }

        if (!b) {
          b=false;
          return b;
        }
        int nn = ReflectionBridge.field(1430675896555145277L, n).getInt(this);
        ReflectionBridge.field(1430675896555145277L, n).setInt(this, ++nn);

        b=true;
        return b;
      } catch (ReflectionFault reflectionFault) {
        throw wrapException(reflectionFault);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  incrementIfMatch

  @Override
  public boolean decrementIfMatch(String string, long n) {
    try {
      String string2 = LicenseUtil.getMarker();

      boolean bl;
      try {
        bl = decodeString(-1011991470 - -2074, 1011991470 - 10711, (int) n).equals(string);
        if (string2 != null) {
          return bl;
        }
        if (!bl) {
          bl = true;
          return bl;
        }
        int n2 = ReflectionBridge.field(7281450351688711915L, n).getInt(this);
        ReflectionBridge.field(7281450351688711915L, n).setInt(this, --n2);

        bl = true;
        return bl;
      } catch (ReflectionFault reflectionFault) {
        throw wrapException(reflectionFault);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  decrementIfMatch

  @Override
  public boolean checkDepth(String string, long n) {
    try {
      String string2 = LicenseUtil.getMarker();

      try {
        int n2;
        if (n >= 0L && string2 == null) {
          n2 = ReflectionBridge.field(-7914346202532857792L, n).getInt(this);
          ReflectionBridge.field(-7914346202532857792L, n).setInt(this, ++n2);
          if (string != null) {
            return false;
          }
        }

        n2 = ReflectionBridge.field(-7914233800562341427L, n).getInt(this);
        if (string2 != null) return (n2 <= 1);
        if (n2 > 1) return false;

        n2 = ReflectionBridge.field(-7914346202532857792L, n).getInt(this);
        return (n2 <= 2);
      } catch (ReflectionFault reflectionFault) {
        throw wrapException(reflectionFault);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  checkDepth

  //  Use to reset values to null
  @Override
  public boolean resetValues(@Nullable String string, long n) {
    try {
      String string2 = LicenseUtil.getMarker();

      try {
        if (string == null) {
          int n3 = ReflectionBridge.field(5306303013818618436L, n).getInt(this);
          if (string2 != null) {
            return (n3 & 0x1) != 0;
          }
          if (n3 == 1) {
            n3 = ReflectionBridge.field(5306260980592337865L, n).getInt(this);
            if (string2 != null) {
              return (n3 & 0x1) != 0;
            }
            if (n3 == 2) {
              if (ReflectionBridge.field(5306172105472319248L, n).getBoolean(this)) {
                return false;
              }
              n3 = 0;
              while (n3 < ((Object[]) ReflectionBridge.field(5306120994037076711L, n).get(this)).length) {
                ((Object[]) ReflectionBridge.field(5306120994037076711L, n).get(this))[n3] = null;
                ++n3;
              }
            }
          }
        }
        return true;
      } catch (ReflectionFault t) {
        throw wrapException(t);
      } finally {
        int n3 = ReflectionBridge.field(5306260980592337865L, n).getInt(this);
        ReflectionBridge.field(5306260980592337865L, n).setInt(this, --n3);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  //  resetValues

  private static String[] encodedStrings;

  //  Unpacks the string table: each masked chunk is followed by the length of the next one
  static {
    //  Assign source to target
    String[] target = new String[0x3];
    int n = 0;  //  String index

    String source = "";
    int sourceLimit = "".length();
    char sourceSubstringSize = '\u0004';
    int sourceIndex = -0x1;

    unpack:
    while (true) {
      ++sourceIndex;
      char[] trunc = source.substring(sourceIndex, sourceIndex + sourceSubstringSize).toCharArray();
      int truncLimit = trunc.length;
      int sequenceTerm = 0x0;

      //  A chunk of at most one character is unmasked before its length is checked
      boolean parsingSem = truncLimit > 0x1;

      while (true) {
        if (!parsingSem) {
          int i_Selector;
          switch (sequenceTerm % 0x7) {
            case 0: {
              i_Selector = 0x1c; // 28
              break;
            }
            case 1: {
              i_Selector = 0x6e; // 110
              break;
            }
            case 2: {
              i_Selector = 0x40; // 64
              break;
            }
            case 3: {
              i_Selector = 0xc; //  12
              break;
            }
            case 4: {
              i_Selector = 0x66; //  102
              break;
            }
            case 5: {
              i_Selector = 0x70; //  112
              break;
            }
            default: {
              i_Selector = 0x1d; //  29
            }
          }

          trunc[sequenceTerm] = (char) (trunc[sequenceTerm] ^ (0x48 ^ i_Selector));
          ++sequenceTerm;
          parsingSem = true;
          continue;
        }

        if (truncLimit <= sequenceTerm) {
          target[n++] = new String(trunc).intern();
          if ((sourceIndex += sourceSubstringSize) < sourceLimit) {
            sourceSubstringSize = source.charAt(sourceIndex);
            break;
          }

          encodedStrings = target;
          decodedStrings = new String[0x3];
          break unpack;
        }
        parsingSem = false;
      }
    }
  }
  //  string table setup

  private static String[] decodedStrings;

  private static ReflectionFault wrapException(ReflectionFault t) {
    return t;
  }

  private static String decodeString (int index, int n2, int temp) {
    int index1 = (index ^ temp ^ 0x25ee) & 0xffff;

    if (decodedStrings[index1] == null) {
      char[] tempdc = encodedStrings[index1].toCharArray();
      int seed = tempdc[0] & 0xff;

      int k0;
      switch (seed) {
        case 0: {
          k0 = 0x61;
          break;
        }
        case 1: {
          k0 = 0x42;
          break;
        }
        case 2: {
          k0 = 0xbf;
          break;
        }
        case 3: {
          k0 = 0x19;
          break;
        }
        case 4: {
          k0 = 0x52;
          break;
        }
        case 5: {
          k0 = 0xe2;
          break;
        }
        case 6: {
          k0 = 0xb3;
          break;
        }
        case 7: {
          k0 = 0x51;
          break;
        }
        case 8: {
          k0 = 0x20;
          break;
        }
        case 9: {
          k0 = 0x9f;
          break;
        }
        case 10: {
          k0 = 0xd8;
          break;
        }
        case 11: {
          k0 = 0xc3;
          break;
        }
        case 12: {
          k0 = 0xb7;
          break;
        }
        case 13: {
          k0 = 0x4a;
          break;
        }
        case 14: {
          k0 = 0x77;
          break;
        }
        case 15: {
          k0 = 0x37;
          break;
        }
        case 16: {
          k0 = 0x89;
          break;
        }
        case 17: {
          k0 = 0x7f;
          break;
        }
        case 18: {
          k0 = 0xa9;
          break;
        }
        case 19: {
          k0 = 0x6a;
          break;
        }
        case 20: {
          k0 = 0xb1;
          break;
        }
        case 21: {
          k0 = 0xf4;
          break;
        }
        case 22: {
          k0 = 0x55;
          break;
        }
        case 23: {
          k0 = 0xf0;
          break;
        }
        case 24: {
          k0 = 0xf2;
          break;
        }
        case 25: {
          k0 = 0x1d;
          break;
        }
        case 26: {
          k0 = 0xaa;
          break;
        }
        case 27: {
          k0 = 0xce;
          break;
        }
        case 28: {
          k0 = 0xd;
          break;
        }
        case 29: {
          k0 = 0x26;
          break;
        }
        case 30: {
          k0 = 0xa2;
          break;
        }
        case 31: {
          k0 = 0x7d;
          break;
        }
        case 32: {
          k0 = 0x18;
          break;
        }
        case 33: {
          k0 = 0x5a;
          break;
        }
        case 34: {
          k0 = 0xd0;
          break;
        }
        case 35: {
          k0 = 0xc7;
          break;
        }
        case 36: {
          k0 = 0x86;
          break;
        }
        case 37: {
          k0 = 0xfc;
          break;
        }
        case 38: {
          k0 = 0x38;
          break;
        }
        case 39: {
          k0 = 0x98;
          break;
        }
        case 40: {
          k0 = 0x39;
          break;
        }
        case 41: {
          k0 = 0xa6;
          break;
        }
        case 42: {
          k0 = 0x27;
          break;
        }
        case 43: {
          k0 = 0x2a;
          break;
        }
        case 44: {
          k0 = 0x87;
          break;
        }
        case 45: {
          k0 = 0xe7;
          break;
        }
        case 46: {
          k0 = 0xf8;
          break;
        }
        case 47: {
          k0 = 0x84;
          break;
        }
        case 48: {
          k0 = 0xec;
          break;
        }
        case 49: {
          k0 = 0xe4;
          break;
        }
        case 50: {
          k0 = 0x54;
          break;
        }
        case 51: {
          k0 = 0x3;
          break;
        }
        case 52: {
          k0 = 0x5;
          break;
        }
        case 53: {
          k0 = 0xd3;
          break;
        }
        case 54: {
          k0 = 0x44;
          break;
        }
        case 55: {
          k0 = 0xdb;
          break;
        }
        case 56: {
          k0 = 0x2f;
          break;
        }
        case 57: {
          k0 = 0x81;
          break;
        }
        case 58: {
          k0 = 0x1e;
          break;
        }
        case 59: {
          k0 = 0xea;
          break;
        }
        case 60: {
          k0 = 0xe1;
          break;
        }
        case 61: {
          k0 = 0x4c;
          break;
        }
        case 62: {
          k0 = 0x3e;
          break;
        }
        case 63: {
          k0 = 0xb9;
          break;
        }
        case 64: {
          k0 = 0x24;
          break;
        }
        case 65: {
          k0 = 0x8a;
          break;
        }
        case 66: {
          k0 = 0xa7;
          break;
        }
        case 67: {
          k0 = 0x80;
          break;
        }
        case 68: {
          k0 = 0x0;
          break;
        }
        case 69: {
          k0 = 0x90;
          break;
        }
        case 70: {
          k0 = 0xcb;
          break;
        }
        case 71: {
          k0 = 0xfb;
          break;
        }
        case 72: {
          k0 = 0x36;
          break;
        }
        case 73: {
          k0 = 0x9d;
          break;
        }
        case 74: {
          k0 = 0xd1;
          break;
        }
        case 75: {
          k0 = 0x50;
          break;
        }
        case 76: {
          k0 = 0xad;
          break;
        }
        case 77: {
          k0 = 0xdc;
          break;
        }
        case 78: {
          k0 = 0xcc;
          break;
        }
        case 79: {
          k0 = 0x57;
          break;
        }
        case 80: {
          k0 = 0x1f;
          break;
        }
        case 81: {
          k0 = 0x8f;
          break;
        }
        case 82: {
          k0 = 0x13;
          break;
        }
        case 83: {
          k0 = 0xb0;
          break;
        }
        case 84: {
          k0 = 0x6e;
          break;
        }
        case 85: {
          k0 = 0x78;
          break;
        }
        case 86: {
          k0 = 0x9a;
          break;
        }
        case 87: {
          k0 = 0x73;
          break;
        }
        case 88: {
          k0 = 0xfa;
          break;
        }
        case 89: {
          k0 = 0x53;
          break;
        }
        case 90: {
          k0 = 0x47;
          break;
        }
        case 91: {
          k0 = 0xfd;
          break;
        }
        case 92: {
          k0 = 0x85;
          break;
        }
        case 93: {
          k0 = 0x45;
          break;
        }
        case 94: {
          k0 = 0x96;
          break;
        }
        case 95: {
          k0 = 0x46;
          break;
        }
        case 96: {
          k0 = 0x72;
          break;
        }
        case 97: {
          k0 = 0xc1;
          break;
        }
        case 98: {
          k0 = 0x33;
          break;
        }
        case 99: {
          k0 = 0x74;
          break;
        }
        case 100: {
          k0 = 0x6;
          break;
        }
        case 101: {
          k0 = 0x15;
          break;
        }
        case 102: {
          k0 = 0xc9;
          break;
        }
        case 103: {
          k0 = 0x5d;
          break;
        }
        case 104: {
          k0 = 0x4b;
          break;
        }
        case 105: {
          k0 = 0xf3;
          break;
        }
        case 106: {
          k0 = 0xd7;
          break;
        }
        case 107: {
          k0 = 0x7e;
          break;
        }
        case 108: {
          k0 = 0x5b;
          break;
        }
        case 109: {
          k0 = 0x2b;
          break;
        }
        case 110: {
          k0 = 0x6b;
          break;
        }
        case 111: {
          k0 = 0xf5;
          break;
        }
        case 112: {
          k0 = 0x7b;
          break;
        }
        case 113: {
          k0 = 0x66;
          break;
        }
        case 114: {
          k0 = 0xff;
          break;
        }
        case 115: {
          k0 = 0xa5;
          break;
        }
        case 116: {
          k0 = 0x4f;
          break;
        }
        case 117: {
          k0 = 0xee;
          break;
        }
        case 118: {
          k0 = 0xd2;
          break;
        }
        case 119: {
          k0 = 0x63;
          break;
        }
        case 120: {
          k0 = 0xb6;
          break;
        }
        case 121: {
          k0 = 0xcf;
          break;
        }
        case 122: {
          k0 = 0x97;
          break;
        }
        case 123: {
          k0 = 0x8c;
          break;
        }
        case 124: {
          k0 = 0x3d;
          break;
        }
        case 125: {
          k0 = 0x1b;
          break;
        }
        case 126: {
          k0 = 0x9;
          break;
        }
        case 127: {
          k0 = 0xd5;
          break;
        }
        case 128: {
          k0 = 0xd6;
          break;
        }
        case 129: {
          k0 = 0x7;
          break;
        }
        case 130: {
          k0 = 0xa1;
          break;
        }
        case 131: {
          k0 = 0xc8;
          break;
        }
        case 132: {
          k0 = 0x71;
          break;
        }
        case 133: {
          k0 = 0x94;
          break;
        }
        case 134: {
          k0 = 0x9b;
          break;
        }
        case 135: {
          k0 = 0x3b;
          break;
        }
        case 136: {
          k0 = 0x4;
          break;
        }
        case 137: {
          k0 = 0xdf;
          break;
        }
        case 138: {
          k0 = 0x6f;
          break;
        }
        case 139: {
          k0 = 0xe0;
          break;
        }
        case 140: {
          k0 = 0xdd;
          break;
        }
        case 141: {
          k0 = 0x3c;
          break;
        }
        case 142: {
          k0 = 0x10;
          break;
        }
        case 143: {
          k0 = 0x5e;
          break;
        }
        case 144: {
          k0 = 0x60;
          break;
        }
        case 145: {
          k0 = 0x59;
          break;
        }
        case 146: {
          k0 = 0x56;
          break;
        }
        case 147: {
          k0 = 0xc2;
          break;
        }
        case 148: {
          k0 = 0xb8;
          break;
        }
        case 149: {
          k0 = 0x83;
          break;
        }
        case 150: {
          k0 = 0xf7;
          break;
        }
        case 151: {
          k0 = 0x12;
          break;
        }
        case 152: {
          k0 = 0x32;
          break;
        }
        case 153: {
          k0 = 0x4d;
          break;
        }
        case 154: {
          k0 = 0x4e;
          break;
        }
        case 155: {
          k0 = 0xf6;
          break;
        }
        case 156: {
          k0 = 0x41;
          break;
        }
        case 157: {
          k0 = 0xe6;
          break;
        }
        case 158: {
          k0 = 0x5f;
          break;
        }
        case 159: {
          k0 = 0xae;
          break;
        }
        case 160: {
          k0 = 0x88;
          break;
        }
        case 161: {
          k0 = 0x67;
          break;
        }
        case 162: {
          k0 = 0x48;
          break;
        }
        case 163: {
          k0 = 0xc;
          break;
        }
        case 164: {
          k0 = 0x31;
          break;
        }
        case 165: {
          k0 = 0x64;
          break;
        }
        case 166: {
          k0 = 0x1a;
          break;
        }
        case 167: {
          k0 = 0xe8;
          break;
        }
        case 168: {
          k0 = 0x8;
          break;
        }
        case 169: {
          k0 = 0xcd;
          break;
        }
        case 170: {
          k0 = 0x34;
          break;
        }
        case 171: {
          k0 = 0xda;
          break;
        }
        case 172: {
          k0 = 0xe5;
          break;
        }
        case 173: {
          k0 = 0xca;
          break;
        }
        case 174: {
          k0 = 0xa;
          break;
        }
        case 175: {
          k0 = 0xf9;
          break;
        }
        case 176: {
          k0 = 0xef;
          break;
        }
        case 177: {
          k0 = 0xb2;
          break;
        }
        case 178: {
          k0 = 0x25;
          break;
        }
        case 179: {
          k0 = 0x99;
          break;
        }
        case 180: {
          k0 = 0xe3;
          break;
        }
        case 181: {
          k0 = 0x8b;
          break;
        }
        case 182: {
          k0 = 0x35;
          break;
        }
        case 183: {
          k0 = 0x70;
          break;
        }
        case 184: {
          k0 = 0xa0;
          break;
        }
        case 185: {
          k0 = 0xed;
          break;
        }
        case 186: {
          k0 = 0x40;
          break;
        }
        case 187: {
          k0 = 0xbc;
          break;
        }
        case 188: {
          k0 = 0x75;
          break;
        }
        case 189: {
          k0 = 0xd9;
          break;
        }
        case 190: {
          k0 = 0x82;
          break;
        }
        case 191: {
          k0 = 0x79;
          break;
        }
        case 192: {
          k0 = 0xbd;
          break;
        }
        case 193: {
          k0 = 0xf;
          break;
        }
        case 194: {
          k0 = 0xbb;
          break;
        }
        case 195: {
          k0 = 0x9e;
          break;
        }
        case 196: {
          k0 = 0x43;
          break;
        }
        case 197: {
          k0 = 0xbe;
          break;
        }
        case 198: {
          k0 = 0xc4;
          break;
        }
        case 199: {
          k0 = 0xfe;
          break;
        }
        case 200: {
          k0 = 0xf1;
          break;
        }
        case 201: {
          k0 = 0xe9;
          break;
        }
        case 202: {
          k0 = 0x69;
          break;
        }
        case 203: {
          k0 = 0x2e;
          break;
        }
        case 204: {
          k0 = 0x21;
          break;
        }
        case 205: {
          k0 = 0x2;
          break;
        }
        case 206: {
          k0 = 0x1c;
          break;
        }
        case 207: {
          k0 = 0xc5;
          break;
        }
        case 208: {
          k0 = 0xb;
          break;
        }
        case 209: {
          k0 = 0xc0;
          break;
        }
        case 210: {
          k0 = 0x9c;
          break;
        }
        case 211: {
          k0 = 0x7c;
          break;
        }
        case 212: {
          k0 = 0x49;
          break;
        }
        case 213: {
          k0 = 0xd4;
          break;
        }
        case 214: {
          k0 = 0x2c;
        }
        break;
        case 215: {
          k0 = 0x28;
          break;
        }
        case 216: {
          k0 = 0x92;
          break;
        }
        case 217: {
          k0 = 0x91;
          break;
        }
        case 218: {
          k0 = 0x68;
          break;
        }
        case 219: {
          k0 = 0xa8;
          break;
        }
        case 220: {
          k0 = 0x58;
          break;
        }
        case 221: {
          k0 = 0x95;
          break;
        }
        case 222: {
          k0 = 0xde;
          break;
        }
        case 223: {
          k0 = 0xa3;
          break;
        }
        case 224: {
          k0 = 0x62;
          break;
        }
        case 225: {
          k0 = 0x8e;
          break;
        }
        case 226: {
          k0 = 0x2d;
          break;
        }
        case 227: {
          k0 = 0xb5;
          break;
        }
        case 228: {
          k0 = 0xeb;
          break;
        }
        case 229: {
          k0 = 0x11;
          break;
        }
        case 230: {
          k0 = 0x29;
          break;
        }
        case 231: {
          k0 = 0xba;
          break;
        }
        case 232: {
          k0 = 0x3a;
          break;
        }
        case 233: {
          k0 = 0xb4;
          break;
        }
        case 234: {
          k0 = 0x1;
          break;
        }
        case 235: {
          k0 = 0x17;
          break;
        }
        case 236: {
          k0 = 0x5c;
          break;
        }
        case 237: {
          k0 = 0xaf;
          break;
        }
        case 238: {
          k0 = 0xab;
          break;
        }
        case 239: {
          k0 = 0x16;
          break;
        }
        case 240: {
          k0 = 0x14;
          break;
        }
        case 241: {
          k0 = 0x23;
          break;
        }
        case 242: {
          k0 = 0x22;
          break;
        }
        case 243: {
          k0 = 0x76;
          break;
        }
        case 244: {
          k0 = 0x7a;
          break;
        }
        case 245: {
          k0 = 0x30;
          break;
        }
        case 246: {
          k0 = 0x6d;
          break;
        }
        case 247: {
          k0 = 0x3f;
          break;
        }
        case 248: {
          k0 = 0x93;
          break;
        }
        case 249: {
          k0 = 0xac;
          break;
        }
        case 250: {
          k0 = 0x65;
          break;
        }
        case 251: {
          k0 = 0x6c;
          break;
        }
        case 252: {
          k0 = 0x8d;
          break;
        }
        case 253: {
          k0 = 0xc6;
          break;
        }
        case 254: {
          k0 = 0xe;
          break;
        }
        default: {
          k0 = 0xa4;
        }
      }

      int k1 = k0;

      int padding1 = n2 ^ temp;
      int m = padding1 & 0xff;
      int l = m - k1;
      if (l < 0) {
        l = 256 + l;
      }

      m = (padding1 & 0xffff) >>> 8;
      m = m - k1;
      if (m < 0) {
        m = 256 + m;
      }

      int n = 0;

      //  Even and odd positions use separate rolling keys
      while (n < tempdc.length) {
        int n3 = n % 2;
        int n4 = n++;
        int n5 = tempdc[n4];
        char c = (char) (n5 ^ (n3 == 0 ? l : m));
        tempdc[n4] = c;

        if (n3 == 0) {
          int n6 = l >>> 3;
          int n7 = l << 5;
          n5 = n6 | n7;
          l = (n5 ^ tempdc[n - 1]) & 0xff;
          continue;
        }
        int n8 = m >>> 3;
        int n9 = m << 5;
        n5 = n8 | n9;
        m = (n5 ^ tempdc[n - 1]) & 0xff;
      }

      decodedStrings[index1] = new String(tempdc).intern();
    }
    return decodedStrings[index1];
  }
  //  decodeString

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
