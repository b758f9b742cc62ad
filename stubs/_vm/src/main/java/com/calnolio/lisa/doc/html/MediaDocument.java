// Stand-in for the outside module _vm: a document of media blocks; equal by content, with a plain text form and an
// XML form (toXMLElement / fromXMLElement).
package com.calnolio.lisa.doc.html;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.xml.LNElement;

public final class MediaDocument extends MediaNode {

  /** An empty document. */
  public MediaDocument() {
    super(null, null, false);
  }

  public static MediaDocument createMediaDocument(List<MediaBlock> blocks) {
    final MediaDocument document = new MediaDocument();
    document.children.addAll(blocks);
    return document;
  }

  public List<MediaBlock> getBlocks() {
    final List<MediaBlock> blocks = new ArrayList<>();
    children.forEach(child -> blocks.add((MediaBlock) child));
    return blocks;
  }

  /** The plain text, paragraphs separated by line breaks. */
  public String getPlainText() {
    return toString().strip();
  }

  public Data getTextBlock() {
    return Text.valueOf(getPlainText());
  }

  public LNElement toXMLElement(String name) {
    return toXML(name);
  }

  public static MediaDocument fromXMLElement(LNElement element) {
    final MediaNode node = fromXML(element);
    if (!(node instanceof MediaDocument))
      throw new IllegalArgumentException(element.getName() + " holds no media document");
    return (MediaDocument) node;
  }
}
