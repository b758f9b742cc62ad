// Stand-in for the outside module _vm: an ordered or unordered list of bullets.
package com.calnolio.lisa.doc.html;

public final class ListBlock extends MediaBlock {

  public ListBlock(boolean ordered) {
    super(ordered);
  }

  public void addBullet(ListBulletBlock bullet) {
    children.add(bullet);
  }

  public int getChildCount() {
    return children.size();
  }
}
