// Stand-in for the outside module _vm: one bullet of a list, holding blocks.
package com.calnolio.lisa.doc.html;

import java.util.List;

public final class ListBulletBlock extends MediaBlock {

  public ListBulletBlock(MediaBlock... blocks) {
    super(false);
    children.addAll(List.of(blocks));
  }
}
