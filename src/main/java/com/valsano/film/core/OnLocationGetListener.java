/*
 * Callbacks through which location results arrive as PositionEntity objects.
 */
package com.valsano.film.core;

import com.valsano.film.entity.PositionEntity;

public interface OnLocationGetListener {
	public void onLocationGet(PositionEntity mPositionEntity);

	public void onRegeocodeGet(PositionEntity mPositionEntity);
}
