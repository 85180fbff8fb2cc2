/*
 * Runs queued tasks one at a time on this thread, taking them from the shared TaskHub queue. A
 * task that is neither finished nor timed out goes back to the tail of the queue. When the queue
 * is empty the thread waits on lock until notifyNewData or quit wakes it.
 */
package cn.udesk.task;

/**
 * 任务线程：依次执行队列中的任务，队列空时等待 notifyNewData
 */
public class WorkerRunnable implements Runnable {

	private final Object lock = new Object();
	private volatile boolean quit = false;

	@Override
	public void run() {
		TaskQueue queue = TaskHub.getInstance().getQueue();
		while (!quit) {
			Task task = queue.poll();
			if (task == null) {
				synchronized (lock) {
					// Rechecked under the lock so a task added after poll, or a quit set
					// meanwhile, does not leave the thread waiting.
					if (queue.isEmpty() && !quit) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				continue;
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
				// A task that throws is dropped rather than requeued.
				continue;
			}
			// 未完成且未超时的任务放回队尾，下一轮再执行
			if (!task.isFinished() && !task.isTimedOut(System.currentTimeMillis())) {
				queue.addTask(task, true, 0);
			}
		}
	}

	public void notifyNewData() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void quit() {
		quit = true;
		notifyNewData();
	}
}
