// Stand-in for the quiche bindings: where a datagram to send goes (struct quiche_send_info), over memory the caller owns.
package com.jetbrains.quiche.stubs;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.List;

public class quiche_send_info extends Structure {
  public Pointer from;
  public int from_len;
  public Pointer to;
  public int to_len;

  public quiche_send_info(Pointer memory) {
    super(memory);
  }

  @Override
  protected List<String> getFieldOrder() {
    return List.of("from", "from_len", "to", "to_len");
  }
}
