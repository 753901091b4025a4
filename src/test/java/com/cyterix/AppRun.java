package com.cyterix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyterix.gifting.logic.LogicManager;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.stubs.BackendServer;
import com.cyterix.stubs.PaymentServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

// Does the host's part: the stand-in servers on this machine, the settings pointed at them, and the
// app launched from the manifest's launcher intent, as a fresh process would start it.
public class AppRun {
	/**
	 * Space-separated class names under com.cyterix.gifting. A singleton class left off this list
	 * keeps its state from the previous run.
	 */
	private static final String SINGLETONS = "logic.AlertLogic logic.BucketsLogic logic.BuyLogic logic.CatalogLogic"
			+ " logic.ContactsLogic logic.CouponsLogic logic.FaceBook logic.GCMIntentLogic logic.LogicManager"
			+ " logic.LogicStack logic.MessagesLogic logic.PulseManager logic.PurchaseTrackingLogic logic.UserLogic"
			+ " logic.VesselManager services.ContactsService ui.dialogs.CyterixDialogV2";

	public final BackendServer backend;
	public final PaymentServer payment;
	public CyterixMainActivity activity;
	public ActivityController<CyterixMainActivity> controller;

	public AppRun(boolean backendUp) throws Exception {
		// Both servers take free ports, so the Defines URLs are set from them only after they
		// start.
		backend = BackendServer.start(0);
		payment = PaymentServer.start(0);
		backend.paypalUrl = payment.url() + "paypal";
		Defines.BASE_URL = backend.baseUrl();
		Defines.PULSE_BASE_URL = backend.baseUrl();
		Defines.PAYMENT_SERVER_URL = payment.url();
		// Started and then stopped, so the app's requests go to a port that no longer answers.
		if (!backendUp) {
			backend.stop();
		}
		// A fresh process: the app's singletons start anew, with no user and no server texts yet.
		for (String name : SINGLETONS.split(" ")) {
			Class<?> type = Class.forName("com.cyterix.gifting." + name);
			for (Field field : type.getDeclaredFields()) {
				// Only static fields whose type is exactly the class itself are cleared. The next
				// getInstance then builds a new instance.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		LogicManager.getInstance().clearAllData();
		// The device's address book, empty, for the contacts sync that follows sign-in.
		for (Uri uri : new Uri[] {Phone.CONTENT_URI, Email.CONTENT_URI}) {
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new RoboCursor());
		}
	}

	public CyterixMainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	// Started by another intent (a link, a notification); stop() takes it off screen like the launcher's.
	public CyterixMainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(CyterixMainActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	// Runs the main thread's queue while the network threads answer, until the condition holds.
	public void waitFor(Callable<Boolean> condition) throws Exception {
		// 600 polls of at least 50 ms each make the 30 s named in the message.
		for (int i = 0; i < 600; i++) {
			// Runs the tasks posted to the main thread, including answers handed over from the
			// network threads.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException notYet) {
				// what the condition reads is not there yet (no server texts before they load)
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the app did not get there in 30 s; it shows " + screen());
	}

	// As waitFor, doing again every 2 s what brings the condition about. The image loader (UIL 1.8.6)
	// holds loadImage's view weakly and cancels the load when a GC collects that view first, so a
	// picture can need its screen to load it again.
	public void waitFor(Callable<Boolean> condition, Callable<?> again) throws Exception {
		int[] polls = {0};
		waitFor(() -> {
			// A poll every 50 ms, so the 40th poll comes after about 2 s.
			if (++polls[0] % 40 == 0)
				again.call();
			return condition.call();
		});
	}

	// Home: the occasions screen with the seeded occasions in it.
	public boolean home() {
		return activity.getCurrentFragment() instanceof NewCatalogFragment && screen().contains("Birthday");
	}

	// The current screen's name and the texts it shows.
	public String screen() {
		// Reads "null" when no fragment is shown.
		StringBuilder out = new StringBuilder(String.valueOf(activity.getCurrentFragment() == null ? null
				: activity.getCurrentFragment().getClass().getSimpleName()));
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	// The user switches to another app and back: the activity and its screens pause and resume.
	public void comeBack() {
		controller.pause().resume();
	}

	// The app leaves the screen (its screens stop their timers) and the servers go down.
	public void stop() {
		// A test may already have destroyed the activity itself. Queued main-thread tasks run
		// before the lifecycle calls.
		if (controller != null && !activity.isDestroyed()) {
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause().stop().destroy();
		}
		// The servers stop whether or not the app was launched.
		backend.stop();
		payment.stop();
	}
}
