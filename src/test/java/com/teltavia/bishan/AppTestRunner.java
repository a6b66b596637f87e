package com.teltavia.bishan;

import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test in Robolectric with the stand-in server up before the application starts. The
 * server's classes (and Gson, which its data uses) are shared with the test, so a test can reset
 * or change its data.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	static {
		StubServer.start();
	}

	@Override
	protected void finallyAfterTest(FrameworkMethod method) {
		super.finallyAfterTest(method);
		ProxySelector.setDefault(DIRECT);
	}

	/**
	 * Until the test ends, records the address of each request; with down, each one then fails to
	 * connect, as with no network.
	 */
	public static List<URI> requests(boolean down) {
		List<URI> seen = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.add(uri);
				return List.of(down ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return seen;
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("server").doNotAcquirePackage("com.google.gson").build();
	}

	/** Runs the main looper until done holds, failing after 30 seconds. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
