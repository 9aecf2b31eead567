/*
 * Declares a single callback that reports when a map has been created.
 */
package com.alrenix.taxi.core;

public interface IMapListener {

	public void onMapCreated();

}
