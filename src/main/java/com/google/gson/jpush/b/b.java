/*
 * Moves a reader's field i from one of three values to a paired value and delegates to o() when
 * the reader is an h. Any other value throws IllegalStateException.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
  @Override
  public final void a(a reader) {
    if (reader instanceof h) {
      ((h) reader).o();
    } else {
      int p = reader.i;
      // When i is 0, a.access$5800 supplies the value to test instead.
      if (p == 0) {
        p = a.access$5800(reader);
      }
      if (p == 13) {
        reader.i = 9;
      } else if (p == 12) {
        reader.i = 8;
      } else if (p == 14) {
        reader.i = 10;
      } else {
        // The message joins the four z strings with reader.f(), a.access$5900(reader), reader.u()
        // and reader.q().
        throw new IllegalStateException(z[2] + reader.f() + z[1] + a.access$5900(reader) + z[0] + reader.u() + z[3] + reader.q());
      }
    }
  }

  private static final String[] z;
  static {
    String[] encoded = {"", "", "", ""};
    String[] plain = new String[4];
    // Each entry is transformed on its own and stored at the same index of plain, which then
    // becomes z.
    for (int index = 0; index < encoded.length; index++) {
      char[] plainChars = encoded[index].toCharArray();
      int no = 0;
      // Each character is XOR-ed with a repeating five-value key
      do {
        int key;
        switch (no % 5) {
        case 0:
          key = 110;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 115;
        }
        plainChars[no] = (char) (plainChars[no] ^ key);
        no++;
      } while (no < plainChars.length);
      // intern() returns the canonical String instance for each result.
      plain[index] = new String(plainChars).intern();
    }
    z = plain;
  }
}
