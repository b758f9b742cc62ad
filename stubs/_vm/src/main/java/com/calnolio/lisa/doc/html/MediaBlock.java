// Stand-in for the outside module _vm: a block of a media document (paragraph, list, bullet).
package com.calnolio.lisa.doc.html;

public abstract class MediaBlock extends MediaNode {

  MediaBlock(boolean flag) {
    super(null, null, flag);
  }
}
