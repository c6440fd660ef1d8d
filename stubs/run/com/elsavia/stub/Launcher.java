// A stand-in for the phone: it runs the demo's MainActivity under Robolectric and turns typed lines into a user's touches.
package com.elsavia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Launcher.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	static final String EOF = new String("EOF");
	final PrintStream out = System.out;
	final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
	org.robolectric.android.controller.ActivityController<com.elsavia.zgdz.MainActivity> game;
	final Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> opened = new ArrayDeque<>(); // this app's own activities over the game, top first
	Activity main;
	int printedSeen, toastsSeen;
	long last;

	@Test
	public void run() throws Exception {
		out.println("server: " + StubServer.start());
		System.setOut(new PrintStream(new OutputStream() { // the demo's prints, collected by line
			final ByteArrayOutputStream line = new ByteArrayOutputStream();
			@Override public void write(int b) {
				if (b != '\n') { line.write(b); return; }
				printed.add(new String(line.toByteArray(), StandardCharsets.UTF_8).replace("\r", ""));
				line.reset();
			}
		}, true, "UTF-8"));
		final BlockingQueue<String> in = new LinkedBlockingQueue<>();
		Thread r = new Thread(() -> { // not available(): it cannot tell a pipe's EOF
			try {
				BufferedReader b = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String l; (l = b.readLine()) != null; ) in.add(l);
			} catch (IOException e) { }
			in.add(EOF);
		});
		r.setDaemon(true);
		r.start();
		try {
			start();
			last = now();
			settle();
			show();
			String seen = quick();
			while (!main.isFinishing()) {
				String l = in.poll(50, TimeUnit.MILLISECONDS);
				if (l == null) { // waiting for the user: the clock runs on
					tick();
					if (!quick().equals(seen)) { settle(); show(); seen = quick(); }
					continue;
				}
				if (l == EOF || l.trim().equals("quit")) break;
				if (System.console() == null) out.println("> " + l);
				try {
					if (!l.trim().isEmpty()) command(l.trim().split("\\s+", 3));
				} catch (Oops | IOException | NumberFormatException e) {
					out.println("error: " + e.getMessage());
					continue;
				}
				settle();
				show();
				seen = quick();
			}
			if (main.isFinishing()) out.println("== activity finished");
		} finally {
			System.setOut(out);
		}
	}

	/** Opens the game; its saved data stays from an earlier start on this phone. */
	void start() {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor");
		if (sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) == null) // the phone has one
			shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		game = Robolectric.buildActivity(com.elsavia.zgdz.MainActivity.class).setup();
		main = game.get();
	}

	static class Oops extends RuntimeException { Oops(String m) { super(m); } }

	void command(String[] a) throws Exception {
		if (a.length < 2 && Arrays.asList("click", "type", "shot", "wait").contains(a[0])) throw new Oops(a[0] + " needs an argument");
		List<View> w = windows();
		View t = top(w);
		switch (a[0]) {
		case "click": find(w, a[1]).performClick(); break;
		case "type":
			View v = find(w, a[1]);
			if (!(v instanceof EditText)) throw new Oops(a[1] + " is not an EditText");
			((EditText) v).setText(a.length > 2 ? a[2] : "");
			break;
		case "back":
			for (int act : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent e = new KeyEvent(act, KeyEvent.KEYCODE_BACK);
				if (t == main.getWindow().getDecorView()) main.dispatchKeyEvent(e); else t.dispatchKeyEvent(e);
			}
			break;
		case "shot":
			Bitmap b = Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888);
			t.draw(new Canvas(b));
			try (FileOutputStream f = new FileOutputStream(a[1])) { b.compress(Bitmap.CompressFormat.PNG, 100, f); }
			out.println("saved " + a[1] + " " + b.getWidth() + "x" + b.getHeight());
			break;
		case "wait": // seconds; for scripts: lets delayed work (an auto login) run before the next line
			for (long end = now() + (long) (Double.parseDouble(a[1]) * 1000); now() < end; tick()) Thread.sleep(50);
			break;
		case "shake":
			android.hardware.SensorManager sm = (android.hardware.SensorManager) main.getSystemService("sensor");
			android.hardware.Sensor acc = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
			// One fixed reading is sent. A real accelerometer keeps sending readings while
			// listeners are registered.
			shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(acc, new float[] {30, 5, 9.8f}).build());
			break;
		case "rotate": // turns the phone between portrait and landscape
			boolean land = main.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
			RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
			game.configurationChange(new android.content.res.Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
			break;
		case "restart": // the player closes the game and opens it again
			while (!opened.isEmpty()) { opened.peek().get().finish(); tick(); }
			game.pause().stop().destroy();
			start();
			break;
		default: throw new Oops("unknown command " + a[0] + " (click, type, back, shot, wait, shake, rotate, restart, quit)");
		}
	}

	static long now() { return System.nanoTime() / 1000000; }

	/** Advances the paused main looper by the real time since the last call. */
	void tick() {
		long n = now();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n - last));
		last = n;
		if (!opened.isEmpty() && opened.peek().get().isFinishing()) { // the screen below is on top again
			opened.pop().pause().stop().destroy();
			if (opened.isEmpty()) game.restart().resume();
		}
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i != null && i.getComponent() != null && i.getComponent().getPackageName().equals(main.getPackageName())) { // opens on top, as on a phone
			if (opened.isEmpty()) game.pause().stop();
			opened.push(Robolectric.buildActivity(ReflectionHelpers.loadClass(getClass().getClassLoader(), i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
		} else if (i != null) out.println("started: " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()) + " " + (i.getData() != null ? i.getData() : i.getExtras()));
	}

	/** Runs the clock until nothing changed for 600 ms and the main looper is idle, at most 15 s. */
	void settle() throws InterruptedException {
		long start = now(), quiet = start;
		String sig = screen();
		while (now() - start < 15000) {
			Thread.sleep(50);
			tick();
			String s = screen();
			if (!s.equals(sig)) { sig = s; quiet = now(); }
			else if (now() - quiet >= 600 && shadowOf(Looper.getMainLooper()).isIdle()) break;
		}
	}

	String quick() {
		List<View> w = windows();
		return printed.size() + "," + toasts().size() + "," + w.size() + "," + System.identityHashCode(top(w));
	}

	String screen() {
		List<View> w = windows();
		View t = top(w);
		StringBuilder s = new StringBuilder("== " + (t == null ? "(no window)" : name(t)) + "   windows: " + w.size() + " (");
		for (View v : w) s.append(v == w.get(0) ? "" : ", ").append(name(v));
		s.append(")\n");
		if (t != null) for (View v : views(t)) {
			String x = text(v);
			if (x != null) s.append("  ").append(idName(v)).append(": ").append(x.replace("\n", "\\n")).append('\n');
			if (v instanceof android.webkit.WebView) s.append("  web: ").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).append(' ')
					.append(((Map<?, ?>) ReflectionHelpers.getField(shadowOf((android.webkit.WebView) v), "javascriptInterfaces")).keySet()).append('\n');
		}
		return s.append(printed.size()).append(',').append(toasts().size()).toString();
	}

	void show() {
		String s = screen();
		out.println(s.substring(0, s.lastIndexOf('\n')));
		List<Toast> ts = toasts();
		for (; toastsSeen < ts.size(); toastsSeen++) {
			Object sh = Shadow.extract(ts.get(toastsSeen));
			out.println("toast: " + ReflectionHelpers.getField(sh, "text"));
		}
		synchronized (printed) {
			for (; printedSeen < printed.size(); printedSeen++) out.println("printed: " + printed.get(printedSeen));
		}
	}

	List<Toast> toasts() { return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts(); }

	/** Attached, visible root views, bottom first. */
	@SuppressWarnings("unchecked")
	static List<View> windows() {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		List<View> l = new ArrayList<>();
		try {
			for (String n : g.getViewRootNames()) l.add(g.getRootView(n));
		} catch (Throwable e) {
			l = new ArrayList<>((List<View>) ReflectionHelpers.getField(g, "mViews"));
		}
		l.removeIf(v -> v == null || !v.isAttachedToWindow() || v.getVisibility() != View.VISIBLE);
		return l;
	}

	/** The top window, skipping overlays that let touches through (the float icon). */
	static View top(List<View> w) {
		for (int i = w.size() - 1; i >= 0; i--) {
			ViewGroup.LayoutParams p = w.get(i).getLayoutParams();
			if (!(p instanceof WindowManager.LayoutParams)
					|| (((WindowManager.LayoutParams) p).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) return w.get(i);
		}
		return w.isEmpty() ? null : w.get(w.size() - 1);
	}

	String name(View root) {
		if (root == main.getWindow().getDecorView()) return main.getClass().getSimpleName();
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : opened) if (root == c.get().getWindow().getDecorView()) return c.get().getClass().getSimpleName();
		if (!root.getClass().getSimpleName().equals("DecorView")) return root.getClass().getSimpleName();
		for (View v : views(root)) if (v.getId() != View.NO_ID && !idName(v).contains(":")) return "dialog (" + idName(v) + ")";
		return "dialog";
	}

	/** The first shown view with that id name (or, without an id, class name), down to the top window. */
	View find(List<View> w, String id) {
		for (int i = w.size() - 1; i >= w.indexOf(top(w)); i--)
			for (View v : views(w.get(i)))
				if (id.equals(v.getId() == View.NO_ID ? v.getClass().getSimpleName() : idName(v))) return v;
		throw new Oops("no view " + id + " on the screen");
	}

	static List<View> views(View root) {
		List<View> l = new ArrayList<>();
		add(root, l);
		return l;
	}

	static void add(View v, List<View> l) {
		if (!v.isShown()) return;
		l.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) add(((ViewGroup) v).getChildAt(i), l);
	}

	static String text(View v) {
		if (v instanceof TextView) {
			TextView e = (TextView) v;
			if (e.getText().length() > 0) return e.getText().toString();
			return v instanceof EditText && e.getHint() != null && e.getHint().length() > 0 ? "(" + e.getHint() + ")" : null;
		}
		return v.isClickable() && v.getId() != View.NO_ID ? "[" + v.getClass().getSimpleName() + "]" : null;
	}

	static String idName(View v) {
		if (v.getId() == View.NO_ID) return "-";
		try {
			String n = v.getResources().getResourceEntryName(v.getId());
			return "android".equals(v.getResources().getResourcePackageName(v.getId())) ? "android:" + n : n;
		} catch (RuntimeException e) {
			return "-";
		}
	}
}
