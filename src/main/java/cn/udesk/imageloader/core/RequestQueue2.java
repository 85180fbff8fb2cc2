/*
 * Holds pending ImageRequests in a PriorityBlockingQueue shared by threadCount
 * ImageRequestDispatcher threads, so requests are taken in ImageRequest's natural order. add
 * stamps each new request with an increasing sequence number before queuing it. start2 interrupts
 * any running dispatchers and then launches a fresh set.
 */
package cn.udesk.imageloader.core;

import android.util.Log;

import cn.udesk.imageloader.request.ImageRequest;
import cn.udesk.saas.sdk.UdeskConstants;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载请求队列。该队列会启动多个线程来处理添加的图片加载请求，线程的数量由构造函数指定，线程的调度由
 * {@link ImageRequestDispatcher} 完成
 * 
 */
public final class RequestQueue2 {

	public static int defaultThreadCount = Runtime.getRuntime()
			.availableProcessors() + 1;

	private BlockingQueue queue = new PriorityBlockingQueue();
	// 序列号生成器
	private AtomicInteger sequence = new AtomicInteger(0);
	// 线程的数量
	private int threadCount = defaultThreadCount;
	// ImageRequest调度器数组
	private ImageRequestDispatcher[] dispatchers = null;

	protected RequestQueue2(int threadCount) {
		this.threadCount = threadCount;
	}

	protected RequestQueue2() {
		this(defaultThreadCount);
	}

	/**
	 * 启动调度器
	 */
	private final void startDispatchers() {
		dispatchers = new ImageRequestDispatcher[threadCount];
		for (int i = 0; i < threadCount; i++) {
			if (UdeskConstants.isDebugMode) {
				Log.i("RequestQueue", "### 启动线程 " + i);
			}

			dispatchers[i] = new ImageRequestDispatcher(queue);
			dispatchers[i].start();
		}
	}

	/**
	 * 开启一个请求队列
	 */
	public void start2() {
		// Interrupting the old dispatchers first stops threads from an earlier start from draining
		// the same queue alongside the new ones.
		stop(); // 确保当前没有任何调度器Dispatcher在运行
		startDispatchers();
	}

	/**
	 * 停止所有的调度器
	 */
	public void stop() {
		if (dispatchers != null && dispatchers.length > 0) {
			for (int i = 0; i < dispatchers.length; i++) {
				dispatchers[i].interrupt();
			}
		}
	}

	/**
	 * 添加一个ImageRequset到请求队列
	 * 
	 * @param request
	 *            请求
	 */
	public void add(ImageRequest request) {
		// Duplicate detection relies on ImageRequest.equals and scans the whole queue. A request
		// already queued keeps its original sequence number.
		if (!queue.contains(request)) {
			request.sequence = nextSequence();
			queue.add(request);
		}else{
			if(UdeskConstants.isDebugMode){
				Log.i("", "### 请求队列中已经含有");
			}
		}
			
	}

	/**
	 * 获取当前发送的请求唯一标识
	 */
	private int nextSequence() {
		// Numbers start at 1 and increase by one for each queued request.
		return sequence.incrementAndGet();
	}

}
