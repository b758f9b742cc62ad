// Stand-in for the outside module _vm: a text linking to a URL; its plain text is the text alone.
package com.calnolio.lisa.doc.html;

import ln.base_data.Data;

public final class HyperlinkContent extends MediaContent {

  public HyperlinkContent(Data text, String url) {
    super(text, url);
  }
}
