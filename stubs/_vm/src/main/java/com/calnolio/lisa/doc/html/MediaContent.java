// Stand-in for the outside module _vm: inline content of a paragraph, holding its text as displayed.
package com.calnolio.lisa.doc.html;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public abstract class MediaContent extends MediaNode {

  MediaContent(Data text, String url) {
    super(DisplayDataFormatContextManager.toDisplayString(text), url, false);
  }
}
