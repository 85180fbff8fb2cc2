/*
 * A priority queue built from two parallel lists that always change together under the object's
 * lock. Higher priorities sit at the front, and entries with equal priority keep their insertion
 * order.
 */
package cn.udesk.task;

import java.util.LinkedList;

/**
 * 线程安全的任务队列：优先级高的先取，同优先级先进先出
 */
public class TaskQueue {

	private final LinkedList<Task> tasks = new LinkedList<Task>();
	private final LinkedList<Integer> priorities = new LinkedList<Integer>();

	/**
	 * unique 为 true 时同一任务对象已在队列中就不再加入
	 */
	public synchronized void addTask(Task task, boolean unique, int priority) {
		// Duplicates are found with contains, which uses the task's equals.
		if (unique && tasks.contains(task)) {
			return;
		}
		int index = 0;
		// The insert point is after every entry with a priority greater than or equal to the new
		// one. With [5,3,3], adding 3 goes to index 3 and adding 4 goes to index 1.
		while (index < priorities.size() && priorities.get(index) >= priority) {
			index++;
		}
		tasks.add(index, task);
		priorities.add(index, priority);
	}

	/**
	 * 取出队首任务；队列为空时返回 null
	 */
	public synchronized Task poll() {
		if (tasks.isEmpty()) {
			return null;
		}
		// Both lists drop their heads together, which keeps each priority matched to its task.
		priorities.removeFirst();
		return tasks.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return tasks.isEmpty();
	}
}
