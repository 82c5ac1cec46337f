/*
 * One process-wide bus: each register call makes a new PublishSubject under a tag, post sends a
 * value to every subject under that tag, and unregister drops one subject and removes the tag once
 * its list is empty.
 */
package cn.prirotia.shen.commercial.affairs.util.rxJava;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/** 按标签收发事件 */
public class RxBus {
	private static RxBus instance;
	private final Map<Object, List<Subject>> subjects = new ConcurrentHashMap<Object, List<Subject>>();

	public static synchronized RxBus get() {
		if (instance == null) {
			instance = new RxBus();
		}
		return instance;
	}

	/** 订阅 tag 上类型为 clazz 的事件 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Observable<T> register(Object tag, Class<T> clazz) {
		List<Subject> list = subjects.get(tag);
		if (list == null) {
			list = new ArrayList<Subject>();
			subjects.put(tag, list);
		}
		// clazz only fixes the generic type; post does not filter, so every subscriber on a tag
		// gets every value posted to it.
		Subject<T, T> subject = PublishSubject.create();
		synchronized (list) {
			list.add(subject);
		}
		return subject;
	}

	public synchronized void unregister(Object tag, Observable observable) {
		List<Subject> list = subjects.get(tag);
		if (list == null) {
			return;
		}
		synchronized (list) {
			// Removal matches the Observable that register returned for this tag.
			list.remove(observable);
			if (list.isEmpty()) {
				subjects.remove(tag);
			}
		}
	}

	/** 发给 tag 上的所有订阅者 */
	@SuppressWarnings("unchecked")
	public void post(Object tag, Object content) {
		List<Subject> list = subjects.get(tag);
		if (list == null) {
			return;
		}
		List<Subject> copy;
		synchronized (list) {
			// Delivery loops over a copy so subscribers may register or unregister during onNext
			// without changing the list being walked.
			copy = new ArrayList<Subject>(list);
		}
		for (Subject subject : copy) {
			subject.onNext(content);
		}
	}
}
