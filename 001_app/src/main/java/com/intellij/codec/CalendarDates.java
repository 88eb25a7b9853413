/*
 * Decrypts a time zone ID once, when the class loads, and uses it to turn year, month and day
 * values into Date objects for the start of that day in that zone. The static block builds a DES
 * key from the derived seed, decrypts the stored bytes and interns the decoded text. getDate gives
 * a Calendar in that zone to dateFromCalendar, which callers can also use with a Calendar of their
 * own.
 */
package com.intellij.codec;

import com.intellij.ide.security.keys.KeySeed;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CalendarDates 
{
 private static final long seed = KeySeed.create(4320563664404898689L, 2518803791553246390L, null).derive(177584345458370L);

 private static final String zoneId;
 static 
 {
  try
  {
   long keyValue = seed ^ 0x5d3e3d4c4a85L;
   Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
   SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
   // DES key bytes are the key value's bytes, most significant first
   byte[] keyData = new byte[8];
   keyData[0] = (byte)(keyValue>>>56);
   // Shifting left by i*8 drops the higher bytes and >>>56 keeps the next one, so
   // 0x0102030405060708 yields bytes 01 through 08.
   for (int i=1; i<8; i++) keyData[i] = (byte)(keyValue<<(i*8)>>>56);
   cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
   zoneId = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
  }
  catch (Throwable e)
  {
   // Any failure here aborts class initialization, so no later call on this class can succeed.
   throw sneakyThrow(e);
  }
 }
 
 public static Date getDate(int year, int month, long loc, int day)
 {
  long keyValue = seed ^ loc;
  // The US locale fixes the calendar rules no matter what the default locale is.
  Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zoneId), Locale.US);
  return dateFromCalendar(year, month, day, c);            
 }
 
 public static Date dateFromCalendar(int year, int month, int day, Calendar c)
 {
  // clear() wipes the current time that Calendar.getInstance filled in, so the result is midnight
  // of the given day. The month is zero-based, so month 0 is January.
  c.clear();
  c.set(year, month, day);
  return c.getTime();        
 }
 
 private static String decodeUtf8(byte[] bytes)
 {
  int l, j;
  int chunkLength = 0;
  char[] chunkArray = new char[l = bytes.length];
  for (j=0; j<l; j++)
  {
   int temp1;
   // Lead bytes below 0xc0 become one char, 0xc0 to 0xdf take one continuation byte, and higher
   // leads take two, e.g. 0xC3 0xA9 gives 0xE9.
   if ((temp1 = 0xff & bytes[j]) < 0xc0) chunkArray[chunkLength++] = (char)temp1;
   else if (temp1 < 0xe0) chunkArray[chunkLength++] = (char)((char)(temp1 & 0x1f) << 6 | (char)(bytes[++j] & 0x3f));
   else if (j < l-2) chunkArray[chunkLength++] = (char)((char)(temp1 & 0xf) << 12 | (char)(bytes[++j] & 0x3f) << 6 | (char)(bytes[++j] & 0x3f));
  }
  return new String(chunkArray, 0, chunkLength);
 }
 // Rethrows any throwable unchanged without declaring it
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 {
   throw (T) thrown;
 }
}
