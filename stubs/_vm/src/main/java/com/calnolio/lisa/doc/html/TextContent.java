// Stand-in for the outside module _vm: a piece of text in a paragraph.
package com.calnolio.lisa.doc.html;

import ln.base_data.Data;

public final class TextContent extends MediaContent {

  public TextContent(Data text) {
    super(text, null);
  }
}
