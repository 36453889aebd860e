/*
 * Wraps a document URI inside a granted tree. children() asks the provider for the child document
 * IDs and wraps each as a SafNode under the same tree, and child() searches that list by display
 * name.
 */
package saf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

import storage.StorageUtils;

/** A document of a granted tree, by its document URI. */
public class SafNode implements DocNode {
    public final Context context;
    public final Uri uri;

    public SafNode(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The child named name, or null. */
    @Override
    public DocNode child(String name) {
        // Each child costs its own query for its display name, so a lookup makes one query for the
        // list plus one per child until a match.
        for (DocNode node : children()) {
            // The cast holds because children() always returns SafNodes.
            if (name.equals(StorageUtils.queryColumn(context, ((SafNode) node).uri,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME))) return node;
        }
        return null;
    }

    @Override
    public Iterable<DocNode> children() {
        ArrayList<DocNode> list = new ArrayList<>();
        // Built from this node's document ID within the tree, so uri must be a tree document URI.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        // Try-with-resources closes the cursor; a null cursor is allowed and gives an empty list.
        try (Cursor c = context.getContentResolver().query(childrenUri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                list.add(new SafNode(context, DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0))));
            }
        }
        return list;
    }
}
