/*
 * A JUnit runner that the app's tests name in @RunWith; it keeps Robolectric's normal setup for
 * each test method and changes only which packages its instrumenting class loader takes over.
 */
package com.elvorio.mikesc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from the class path (httpclient, ahead of android-all in the
 * pom) and not from android-all, whose few legacy org.apache.http classes would stand in for
 * httpclient's own and break its https connections.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Robolectric's loader hands classes with this name prefix to its parent loader. The
		// trailing dot limits the match to this package and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
