/*
 * Flattens HTML to text in one depth-first NodeTraversor pass. head runs before a node's children
 * and appends its text or a leading break or bullet. tail runs after them and appends closing
 * breaks and link addresses. Both write to one StringBuilder, so the output follows document
 * order.
 */
package com.cyverix.pro.extractText;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * The visible text of an HTML element: block elements start lines, list items are bulleted and
 * links are followed by their address. Script and style text is left out.
 */
public class HtmlToPlainText {

    /** The plain text of an (X)HTML document given as a string. */
    public static String htmlToText(String html) {
        // No base URI is given, so relative links cannot be resolved, absUrl returns an empty
        // string and no address is appended for them.
        return new HtmlToPlainText().getPlainText(Jsoup.parse(html));
    }

    public String getPlainText(Element element) {
        StringBuilder sb = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                String name = node.nodeName();
                if (node instanceof TextNode) {
                    // Only the direct parent is checked for script or style.
                    String parent = node.parent() == null ? "" : node.parent().nodeName();
                    if (!parent.equals("script") && !parent.equals("style")) sb.append(((TextNode) node).text());
                } else if (name.equals("li")) {
                    // An li adds a newline and " * " before its content, so <li>a</li> becomes "\n
                    // * a".
                    sb.append("\n * ");
                } else if (name.matches("p|h[1-6]|tr|div|title|dt")) {
                    sb.append("\n");
                }
            }

            @Override
            public void tail(Node node, int depth) {
                String name = node.nodeName();
                // p, h1-h6 and title get a newline both before and after, so <p>a</p><p>b</p>
                // gives "\na\n\nb\n".
                if (name.matches("br|dd|dt|p|h[1-6]|title")) {
                    sb.append("\n");
                } else if (name.equals("a") && !node.absUrl("href").isEmpty()) {
                    // The resolved address follows the link text in angle brackets.
                    sb.append(" <").append(node.absUrl("href")).append(">");
                }
            }
        }, element);
        return sb.toString();
    }
}
