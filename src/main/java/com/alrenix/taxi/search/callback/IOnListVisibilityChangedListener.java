/*
 * Callback that sets the hints list's visibility or hides the list.
 */
package com.alrenix.taxi.search.callback;

public interface IOnListVisibilityChangedListener {

    void setListVisibility(int visibility);

    void hideHintList();
}
