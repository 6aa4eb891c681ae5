/*
 * Throws from a worker thread and reads back what the app's default uncaught-exception handler
 * recorded, through the handler's own context. It then checks that the guide screen is finishing
 * and that the shadow process saw this pid killed.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.garbenor.zsyct.activity.GuideActivity;
import com.testin.agent.a.CrashHandler;
import com.testin.agent.b.c;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class CrashTest extends AppTestBase {
	@Test
	public void uncaughtExceptionIsKeptWithItsStackAndEndsTheApp() throws Exception {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// the handler keeps the context of the first start of the JVM: reports are kept in its files
		Field field = CrashHandler.class.getDeclaredField("context");
		field.setAccessible(true);
		// get reads the field from whatever the current default handler is, so that handler must
		// be a CrashHandler or the read throws.
		c cache = new c((Context) field.get(Thread.getDefaultUncaughtExceptionHandler()));
		while (cache.b() != null)
			cache.a(-1);
		// Forgets kills recorded earlier, so wasKilled below can only reflect this crash.
		ShadowProcess.clearKilledProcesses();

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("菜单崩溃");
			}
		});
		worker.start();
		worker.join(20000);

		String stack = cache.b().a().getJSONObject("data").getString("et");
		assertTrue(stack, stack.startsWith("java.lang.IllegalStateException: 菜单崩溃"));
		assertTrue(stack, stack.contains("at com.garbenor.zsyct.CrashTest$1.run"));
		assertTrue(guide.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
