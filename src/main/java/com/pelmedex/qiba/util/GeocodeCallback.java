/*
 * Receives the outcome of a ReverseGeocoder query; on success the data is in source.results.
 */
package com.pelmedex.qiba.util;

public interface GeocodeCallback {
	void onGeocodeSuccess(ReverseGeocoder source);
	void onGeocodeFailure(ReverseGeocoder source);
}
