// Stand-in for the Umeng share/sign-in SDK, which no registry serves: its settings.
package com.umeng.socialize;

public class Config {
	public static String REDIRECT_URL = "";
}
