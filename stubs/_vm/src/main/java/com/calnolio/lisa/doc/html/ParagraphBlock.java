// Stand-in for the outside module _vm: a paragraph of contents; its plain text ends with a line break.
package com.calnolio.lisa.doc.html;

import java.util.List;

public final class ParagraphBlock extends MediaBlock {

  public ParagraphBlock(MediaContent... contents) {
    super(false);
    children.addAll(List.of(contents));
  }

  @Override
  void appendPlainText(StringBuilder sb) {
    super.appendPlainText(sb);
    sb.append('\n');
  }
}
