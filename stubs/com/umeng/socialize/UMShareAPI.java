// Stand-in for the Umeng share/sign-in SDK, which no registry serves: profiles come from stubs/umeng-profiles.json.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static final String PROFILES = "stubs/umeng-profiles.json";

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	/** Verification completes at once for a platform with a profile (a missing one stands for an unusable client). */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		// Answers at once, on the caller's thread, from the local profiles file, instead of
		// opening the platform's own client as the real SDK does.
		answer(platform, 0, listener, profile(platform) == null ? null : new HashMap<String, String>());
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 2, listener, profile(platform));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener, Map<String, String> data) {
		if (data == null) {
			listener.onError(platform, action, new IllegalStateException("no " + platform + " profile in " + PROFILES));
		} else {
			listener.onComplete(platform, action, data);
		}
	}

	private static Map<String, String> profile(SHARE_MEDIA platform) {
		try (Reader in = Files.newBufferedReader(Paths.get(PROFILES))) {
			JsonElement entry = JsonParser.parseReader(in).getAsJsonObject().get(platform.name());
			return entry == null ? null : new Gson().<Map<String, String>>fromJson(entry, new TypeToken<Map<String, String>>() {}.getType());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
