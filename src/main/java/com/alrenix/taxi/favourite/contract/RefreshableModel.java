package com.alrenix.taxi.favourite.contract;

/**
 * A model that can reload its data from the database.
 */
public interface RefreshableModel {

    /**
     * Called after rows change outside the model, so the shown data matches the database again.
     */
    void refreshData();
}
