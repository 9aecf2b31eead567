package com.alrenix.taxi.favourite.fragment.contract;

/**
 * Owner of an EnhancedListView whose pending undo actions can be discarded.
 */
public interface IEnhancedViewClearer {

    /**
     * Called before a change that a pending undo would otherwise overwrite.
     */
    void clearUndoActions();
}
