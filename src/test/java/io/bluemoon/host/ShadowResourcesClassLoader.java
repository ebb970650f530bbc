package io.bluemoon.host;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * The host's part for one class loader. AppCompat 23.2.1 wraps every activity's resources in TintResources, made with
 * the Resources constructor that takes the system class loader. On a phone that loader holds the framework; under
 * Robolectric it does not, so framework drawables inflated by class name (the progress bars') would fail. Here the
 * drawable inflater loads them with the app's class loader, which is where the framework's classes are.
 */
@Implements(Resources.class)
public class ShadowResourcesClassLoader extends ShadowResources {
	@RealObject
	private Resources realResources;

	@Implementation
	protected DrawableInflater getDrawableInflater() {
		// A new inflater is made on each call, bound to the real resources this shadow stands for.
		// Only its class loader differs from the framework's.
		return new DrawableInflater(realResources, RuntimeEnvironment.getApplication().getClassLoader());
	}
}
