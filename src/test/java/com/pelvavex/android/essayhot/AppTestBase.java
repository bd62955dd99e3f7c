package com.pelvavex.android.essayhot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and drives screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws IOException {
		StubServer.start();
	}

	private static HttpServer answering;

	/** Tests that stop the server, or put another in its place, get it back. */
	@After
	public void restartServer() throws IOException {
		if (answering != null) {
			answering.stop(0);
			answering = null;
		}
		StubServer.start();
	}

	/** Puts a server in the stand-in's place that answers every request with body. */
	protected static void answerEveryRequestWith(String body) throws IOException {
		StubServer.stop();
		if (answering != null) {
			answering.stop(0);
		}
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		answering.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
		});
		answering.start();
	}

	/** Lets the main looper and the app's worker threads run until done holds. */
	protected static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static Activity launch(Class<? extends Activity> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity that from started last. */
	protected static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Whether a toast of its own view showed text, or the latest plain toast says it. */
	protected static boolean toastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
				return true;
			}
		}
		return text.equals(ShadowToast.getTextOfLatestToast());
	}
}
