/*
 * Generic single-method callback that receives a selected item of type T.
 */
package com.galnodor.ui.adapter;

public interface ItemSelectionListener<T> {
    void onItemSelected(T item);
}
