package com.garbenor.zsyct;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbenor.zsyct.bean.Userinfo;
import com.garbenor.zsyct.context.TApplication;
import com.garbenor.zsyct.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Base of the app's tests: the backend replacement runs, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		Backend.start(); // before the app's URLs class reads zsyct.host
	}

	protected Backend backend;

	@Before
	public void resetBackend() {
		backend = Backend.start();
		backend.reset();
		TApplication.listActivity.clear();
	}

	protected TApplication app() {
		return (TApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the backend has answered everything and the looper stayed idle a while. */
	protected void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end;) {
			boolean busy = !looper.isIdle() || backend.inFlight() > 0 || clientsBusy();
			looper.idle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Whether a request thread of the app (MyHttpUtils, BitmapUtils) is running rather than waiting for work. */
	private static boolean clientsBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ((t.getName().equals("MyHttpUtils") || t.getName().equals("BitmapUtils"))
					&& t.getState() == Thread.State.RUNNABLE)
				return true;
		return false;
	}

	/** Logs in the seed user with this phone the way the login screen does, and returns the user. */
	protected JSONObject login(String phone) {
		JSONObject u = backend.state.userByPhone(phone);
		app().saveLoginInfo(new Userinfo(u.optString("headimage"), phone, u.optInt("userid"),
				u.optString("nickname"), u.optString("foodepartment"), u.optString("fooddeptid")));
		return u;
	}
}
