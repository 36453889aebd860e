/*
 * Two ways down a document tree: one child found by display name, or all children.
 */
package saf;

/** A document of the storage access framework, found by name below a tree. */
public interface DocNode {
    DocNode child(String name);

    Iterable<DocNode> children();
}
