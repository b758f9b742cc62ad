// Stand-in for the outside module _vm: common part of media documents, blocks and contents: a text, a link, a flag
// and child parts. Parts are equal by kind and content, have a plain text form and are written to and read from
// XML (children as "part" elements) and bytes.
package com.calnolio.lisa.doc.html;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ln.base_data.text.Text;
import ln.xml.LNElement;

abstract class MediaNode {

  final String text;
  final String url;
  final boolean flag;
  final List<MediaNode> children = new ArrayList<>();

  MediaNode(String text, String url, boolean flag) {
    this.text = text;
    this.url = url;
    this.flag = flag;
  }

  void appendPlainText(StringBuilder sb) {
    if (text != null)
      sb.append(text);
    children.forEach(child -> child.appendPlainText(sb));
  }

  LNElement toXML(String name) {
    final LNElement element = new LNElement(name);
    element.setAttribute("kind", getClass().getSimpleName());
    element.setAttribute("text", text);
    element.setAttribute("url", url);
    element.setAttribute("flag", flag ? "true" : null);
    children.forEach(child -> element.addChild(child.toXML("part")));
    return element;
  }

  static MediaNode fromXML(LNElement element) {
    final var attributes = element.getAttributes();
    final MediaNode node = create(attributes.get("kind"), attributes.get("text"), attributes.get("url"), "true".equals(attributes.get("flag")));
    element.getChildren("part").forEach(child -> node.children.add(fromXML(child)));
    return node;
  }

  void write(DataOutputStream out) throws IOException {
    writeString(out, getClass().getSimpleName());
    writeString(out, text);
    writeString(out, url);
    out.writeBoolean(flag);
    out.writeInt(children.size());
    for (MediaNode child : children)
      child.write(out);
  }

  static MediaNode read(DataInputStream in) throws IOException {
    final MediaNode node = create(readString(in), readString(in), readString(in), in.readBoolean());
    for (int i = in.readInt(); i > 0; i--)
      node.children.add(read(in));
    return node;
  }

  private static MediaNode create(String kind, String text, String url, boolean flag) {
    return switch (String.valueOf(kind)) {
      case "MediaDocument" -> new MediaDocument();
      case "ParagraphBlock" -> new ParagraphBlock();
      case "ListBlock" -> new ListBlock(flag);
      case "ListBulletBlock" -> new ListBulletBlock();
      case "TextContent" -> new TextContent(Text.safeValueOf(text));
      case "HyperlinkContent" -> new HyperlinkContent(Text.safeValueOf(text), url);
      default -> throw new IllegalArgumentException("unknown media part: " + kind);
    };
  }

  private static void writeString(DataOutputStream out, String s) throws IOException {
    final byte[] bytes = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    out.writeInt(bytes == null ? -1 : bytes.length);
    if (bytes != null)
      out.write(bytes);
  }

  private static String readString(DataInputStream in) throws IOException {
    final int length = in.readInt();
    return length < 0 ? null : new String(in.readNBytes(length), StandardCharsets.UTF_8);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(((MediaNode) o).text, text)
        && Objects.equals(((MediaNode) o).url, url) && ((MediaNode) o).flag == flag && ((MediaNode) o).children.equals(children);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), text, url, flag, children);
  }

  /** The plain text. */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    appendPlainText(sb);
    return sb.toString();
  }
}
