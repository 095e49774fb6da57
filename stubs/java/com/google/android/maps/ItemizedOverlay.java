// Plain stand-in for Google Maps v1 (com.google.android.maps), which no registry serves:
// keeps the items that the subclass hands over in populate() and the focused item, and tells
// the focus listener of focus changes. It draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    /** Listener told when the focused item changes; newFocus is null when the focus is lost. */
    public static interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
    }

    private final List<Item> items = new ArrayList<Item>();
    private Item focus;
    private OnFocusChangeListener onFocusChangeListener;

    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Takes the items from createItem for every index below size(). A focused item that is no
     * longer among them loses the focus.
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
        if (focus != null && !items.contains(focus)) {
            setFocus(null);
        }
    }

    public Item getFocus() {
        return focus;
    }

    /** Focuses the item (null clears the focus) and tells the listener if the focus changed. */
    public void setFocus(Item item) {
        if (item == focus) {
            return;
        }
        focus = item;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChanged(this, item);
        }
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        onFocusChangeListener = listener;
    }

    /** Sets the bounds so that the drawable's bottom centre lies on the item's point. */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int width = balloon.getIntrinsicWidth();
        int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height, width - width / 2, 0);
        return balloon;
    }
}
