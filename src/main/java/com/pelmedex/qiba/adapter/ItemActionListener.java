/*
 * Callback reporting a named action on a row position of a BikeListAdapter.
 */
package com.pelmedex.qiba.adapter;

import com.pelmedex.qiba.bike.BikeListAdapter;

public interface ItemActionListener {
    public void onItemAction(BikeListAdapter adapter, String action, int pos);
}
