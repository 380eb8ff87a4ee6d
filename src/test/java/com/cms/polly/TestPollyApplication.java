package com.cms.polly;

import com.cms.thenavi.ActivityNavigator;

import java.lang.reflect.Field;

/**
 * The app's start as the tests run it: Robolectric makes a new Application for each test, while
 * ActivityNavigator, which may be set up once, keeps its sections for the whole JVM; so the
 * sections are forgotten before the app's own onCreate sets them up again.
 */
public class TestPollyApplication extends PollyApplication {

	@Override
	public void onCreate() {
		try {
			Field sections = ActivityNavigator.class.getDeclaredField("savedActivities");
			sections.setAccessible(true);
			// The field is static, hence the null target. Clearing it lets the app's set-up of the
			// sections run again instead of throwing.
			sections.set(null, null);
		} catch (ReflectiveOperationException e) {
			// Thrown if the field is renamed or removed, so every test fails at start-up rather
			// than later on the second set-up.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
