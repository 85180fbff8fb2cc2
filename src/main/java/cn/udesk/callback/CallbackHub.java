/*
 * Routes results from background work to UI code. Callers bind an object and a method name to an
 * Event. call posts the arguments to the main thread, where each bound target's public method with
 * that name and matching parameter types is invoked by reflection. All events live in the one
 * CallbackHub instance, and the second group of fields are aliases of the first, so a task firing
 * articlesListEvent reaches views bound on articleListCallback. Targets stay bound until unbind,
 * and an event with no bindings drops its arguments.
 */
package cn.udesk.callback;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心：事件按方法名绑定，触发时在主线程上反射调用。
 * 任务一侧与界面一侧的名字指向同一个事件对象。
 */
public class CallbackHub {

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one set of events.
	 */
	private static CallbackHub instance;

	public final Event searchCallback = new Event();
	public final Event articleListCallback = new Event();
	public final Event articleContentCallback = new Event();
	public final Event voiceDurationCallback = new Event();
	public final Event loginCheckCallback = new Event();
	/** im.json 的结果（Integer）与新建客户的 id（String）都走这里，按参数类型分给绑定的方法 */
	public final Event loginCallback = new Event();
	public final Event loadImageEvent = new Event();
	public final Event commodityImgEvent = new Event();

	public final Event articlesSearchEvent = searchCallback;
	public final Event articlesListEvent = articleListCallback;
	public final Event articlesContentEvent = articleContentCallback;
	public final Event audioDurationEvent = voiceDurationCallback;
	public final Event agentJsonEvent = loginCheckCallback;
	public final Event imJsonEvent = loginCallback;
	public final Event customersJsonEvent = loginCallback;

	private CallbackHub() {
	}

	public static synchronized CallbackHub getInstance() {
		if (instance == null) {
			instance = new CallbackHub();
		}
		return instance;
	}

	/**
	 * Holds only (target, method name) pairs, never arguments; each dispatch is resolved against
	 * the bindings present when the posted runnable runs.
	 */
	public static class Event {

		private final List<Binding> bindings = new ArrayList<Binding>();

		/**
		 * The same target (compared by identity) with the same name is added only once, so binding
		 * twice still delivers once per call.
		 */
		public synchronized void bind(Object target, String methodName) {
			for (Binding b : bindings) {
				if (b.target == target && b.methodName.equals(methodName)) {
					return;
				}
			}
			bindings.add(new Binding(target, methodName));
		}

		/**
		 * Removes every method bound for that target; walking from the end keeps the indices of
		 * entries not yet visited valid after a removal.
		 */
		public synchronized void unbind(Object target) {
			for (int i = bindings.size() - 1; i >= 0; i--) {
				if (bindings.get(i).target == target) {
					bindings.remove(i);
				}
			}
		}

		/**
		 * Binding does not override equals, so this is an identity check: a binding removed and
		 * re-added is a new object, and the old snapshot entry no longer counts as bound.
		 */
		private synchronized boolean isBound(Binding binding) {
			return bindings.contains(binding);
		}

		/**
		 * Returns at once; delivery always happens later on the main thread, even when called from
		 * the main thread.
		 */
		public void call(Object... args) {
			dispatch(args);
		}

		/**
		 * 在主线程上取当时绑定的方法来调用，所以同一主线程步骤里稍后才绑定的界面也能收到
		 */
		public void dispatch(final Object[] args) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					List<Binding> current;
					synchronized (Event.this) {
						// The copy is taken under the lock so bound methods may bind or unbind
						// during delivery without disturbing this loop.
						current = new ArrayList<Binding>(bindings);
					}
					for (Binding binding : current) {
						// A target with no method fitting these arguments is skipped silently,
						// which is how one event carries different argument shapes.
						Method method = binding.find(args);
						// 前面的调用可能已解绑它（如 OnAgentJson 解绑自己）
						if (method == null || !isBound(binding)) {
							continue;
						}
						try {
							method.invoke(binding.target, args);
						} catch (java.lang.reflect.InvocationTargetException e) {
							// The bound method's own exception is rethrown unchecked on the main
							// thread, and bindings after it get nothing from this dispatch.
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				}
			});
		}
	}

	private static class Binding {
		final Object target;
		final String methodName;

		Binding(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		/** 名字相同、参数个数相同且每个参数类型都能接受的公开方法 */
		Method find(Object[] args) {
			for (Method m : target.getClass().getMethods()) {
				if (!m.getName().equals(methodName)) {
					continue;
				}
				Class<?>[] types = m.getParameterTypes();
				if (types.length != args.length) {
					continue;
				}
				boolean match = true;
				for (int i = 0; i < types.length && match; i++) {
					// A null argument fits any reference parameter. Class.isInstance is false for
					// primitive classes, so a parameter declared int never matches an Integer
					// argument. Example: call(request, null) matches m(ImageRequest, Bitmap).
					match = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
				}
				if (match) {
					// The first match in getMethods order wins, and that order is unspecified, so
					// two overloads accepting the same arguments make the choice arbitrary.
					return m;
				}
			}
			return null;
		}
	}
}
