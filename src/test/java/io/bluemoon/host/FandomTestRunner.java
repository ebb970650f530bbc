package io.bluemoon.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http taken from the app's own HttpClient 4.3 jars: android-all holds 22 classes
 * of an older HttpClient that would otherwise shadow theirs and break the uploads (FileUploader's DefaultHttpClient).
 */
public class FandomTestRunner extends RobolectricTestRunner {
	public FandomTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The trailing dot makes this a package prefix. Classes under it are then loaded from the
		// test classpath's jars instead of Robolectric's sandbox copy of android-all.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
	}
}
