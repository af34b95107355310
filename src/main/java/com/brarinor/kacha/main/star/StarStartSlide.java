/*
 * Callback interface with one no-argument method, starSlide.
 */
package com.brarinor.kacha.main.star;

public interface StarStartSlide {
	void starSlide();
}
