/*
 * Names the single kind of cached splash resource that SplashItem handles.
 */
package com.pelmetro.custom.splash;

public enum SplashCacheType {
	SPLASH
}
