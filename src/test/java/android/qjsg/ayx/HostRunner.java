package android.qjsg.ayx;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;

/**
 * Robolectric never loads javax.* classes into its sandbox, so the J2ME bridge in stubs/
 * (javax.microedition.lcdui) would link against the plain Android jar instead of the sandbox's
 * Android. This runner has the sandbox load those classes too.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The default configuration is built for each method and then wrapped.
		return new BridgeConfiguration(super.createClassLoaderConfig(method));
	}

	static class BridgeConfiguration extends InstrumentationConfiguration {

		BridgeConfiguration(InstrumentationConfiguration c) {
			// Copies every field of Robolectric's configuration by reflection. Each name must
			// match a private field of InstrumentationConfiguration, or construction throws
			// IllegalStateException.
			super(field(c, "classNameTranslations"), field(c, "interceptedMethods"),
					field(c, "instrumentedPackages"), field(c, "instrumentedClasses"),
					field(c, "classesToNotAcquire"), field(c, "packagesToNotAcquire"),
					field(c, "classesToNotInstrument"), field(c, "packagesToNotInstrument"),
					field(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			// javax.microedition.lcdui.* is also loaded by the sandbox; all other names follow the
			// default rule.
			return name.startsWith("javax.microedition.lcdui.") || super.shouldAcquire(name);
		}

		@SuppressWarnings("unchecked")
		private static <T> T field(InstrumentationConfiguration c, String name) {
			try {
				// Looked up on InstrumentationConfiguration itself, because c may be a subclass.
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(c);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
