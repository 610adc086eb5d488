/*
 * Receives the picker's result: a listed brand, or a typed name with a null brand.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.bike.Brand;

public interface BrandPickCallback {
	void onBrandPicked(Brand brand, String customName);
}
