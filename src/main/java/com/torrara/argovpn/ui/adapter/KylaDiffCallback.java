/*
 * Tells DiffUtil how two snapshots of the mixed cipher-suite and extension list relate. A null
 * list counts as empty. Cipher suites match by numeric code for both identity and contents.
 * Extensions match by name for identity and by value for contents. Items of different types never
 * match.
 */
package com.torrara.argovpn.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.model.UtlsExtension;

import java.util.List;
import java.util.Objects;

public class KylaDiffCallback<T> extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public KylaDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null old list reports size 0, so DiffUtil treats every new item as inserted.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Object oldItem = oldList.get(oldItemPosition);
        final Object newItem = newList.get(newItemPosition);
        if (oldItem instanceof TlsCipherSuite && newItem instanceof TlsCipherSuite) {
            // Code serves as both identity and content, so a change in only label or version is
            // not reported as a content change.
            return ((TlsCipherSuite) oldItem).getCode() == ((TlsCipherSuite) newItem).getCode();
        } else if (oldItem instanceof UtlsExtension && newItem instanceof UtlsExtension) {
            // A null value matches only another null value.
            return Objects.equals(((UtlsExtension) oldItem).getValue(), ((UtlsExtension) newItem).getValue());
        } else {
            // Mixed or unknown types are never equal, so DiffUtil rebinds such a pair.
            return false;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final Object oldItem = oldList.get(oldItemPosition);
        final Object newItem = newList.get(newItemPosition);
        if (oldItem instanceof TlsCipherSuite && newItem instanceof TlsCipherSuite) {
            return ((TlsCipherSuite) oldItem).getCode() == ((TlsCipherSuite) newItem).getCode();
        } else if (oldItem instanceof UtlsExtension && newItem instanceof UtlsExtension) {
            // Compared with equals on the old item's name, so that name must be non-null.
            return ((UtlsExtension) oldItem).getName().equals(((UtlsExtension) newItem).getName());
        } else {
            return false;
        }
    }
}
