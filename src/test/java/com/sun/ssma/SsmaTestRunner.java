package com.sun.ssma;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads com.sun.* classes in its sandbox by itself; this runner makes it load
 * the app's classes (and its tests) there. The backend stand-in (package backend) stays outside,
 * so one server is shared by every test.
 */
public class SsmaTestRunner extends RobolectricTestRunner {

	public SsmaTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// Home's refresh interval reads System.currentTimeMillis: instrumented, it follows the looper's clock.
		b.addInstrumentedClass("com.sun.ssma.ActivityMain");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				if (name.startsWith("backend.")) {
					return false;
				}
				return name.startsWith("com.sun.ssma.") || super.shouldAcquire(name);
			}
		};
	}
}
