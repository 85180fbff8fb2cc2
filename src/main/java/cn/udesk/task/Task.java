/*
 * The unit of work that the task thread runs, checks for completion and checks for timeout against
 * a given time.
 */
package cn.udesk.task;

/**
 * 任务线程执行的一个任务
 */
public interface Task {

	int run();

	boolean isFinished();

	boolean isTimedOut(long currentTimeMillis);
}
