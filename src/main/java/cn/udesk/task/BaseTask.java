/*
 * Common state for tasks: an id drawn at construction, a finished flag that each run sets when
 * done, a result and tag slot, and a start time with a timeout in seconds used to judge expiry.
 * execute only triggers the onFinish hook, which does nothing unless a subclass overrides it.
 */
package cn.udesk.task;

import cn.udesk.saas.sdk.UdeskConstants;

public abstract class BaseTask implements Task {

    private boolean finished = false;
    protected int state;
    private int taskId;
    private Object result = null;
    private Object tag = null;

    protected long startTime = 0;
    protected long timeoutSeconds = 30;

    public BaseTask() {
        // Each construction draws the next value from UdeskConstants.IdBuild as this task's id.
        setTaskId(UdeskConstants.IdBuild.GetNextId());
        isReady();
    }

    public void setState(int state) {
        this.state = state;

    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;

    }

    /**
     * The taskId setter.
     * 
     * @param taskId
     *            The value to set taskId to.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * The id getter.
     * 
     * @return The value taskId
     */
    public int getTaskId() {
        return taskId;
    }

    /**
     * The result getter.
     * 
     * @return The value result
     */
    public Object getResult() {
        return result;
    }

    /**
     * The result setter.
     * 
     * @param result
     *            The value to set result to.
     */
    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * The tag setter.
     * 
     * @param tag
     *            The value to set tag to.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isTimedOut(long currentTimeMillis) {
        // Expiry needs a start first. With startTime 10000 and the default 30 seconds, the task
        // expires once the current time passes 40000 ms. A startTime of 0 or below always yields
        // false.
        return isStarted() && (currentTimeMillis - startTime > timeoutSeconds * 1000);
    }

    public void finish() {
        setFinished(true);
    }

    public boolean isStarted() {
        return startTime > 0l;
    }

    public void execute() {
        onFinish();
    }

    public boolean isReady() {
        return true;
    }

    public void onFinish() {

    }

}
