/*
 * Launches the bottom-menu activity and waits until user row 1 in the local database holds a
 * session id, then three more seconds. It then walks the visible view tree for its texts and draws
 * the decor view into a bitmap that is saved as a PNG.
 */
package com.teltavia.bishan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its Android: launches the application and the launcher
 * activity against the stand-in server, prints the texts on screen and writes target/start.png.
 * Not a test; run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		AppTestRunner.await(() -> {
			UserClass user = new UserDao(activity).queryForId(1);
			return user != null && user.getSessionId() != null;
		});
		// The condition is a clock check, so await keeps polling for three seconds of real time,
		// not looper time.
		long end = System.currentTimeMillis() + 3000;
		AppTestRunner.await(() -> System.currentTimeMillis() > end);
		View window = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(window, texts);
		System.out.println("Screen texts:" + texts);
		System.out.println("User row 1 session: " + new UserDao(activity).queryForId(1).getSessionId());
		// Sized to the decor view after layout; a zero width or height would make createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// A path relative to the working directory; if the target folder is missing,
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start.png");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons and other TextView subclasses count as texts too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
