/*
 * All subclasses start through the one final executeTask, and its params are passed unchanged to
 * doInBackground.
 */
package com.torsazo.ivideo.baseframe.tools;

import android.os.AsyncTask;

/**
 * 后台任务基类：子类在 doInBackground 中做网络等耗时操作，调用 executeTask 开始执行。
 * <p>
 * Tasks run on the shared thread pool, so several tasks (ad images, push and pull requests) run
 * side by side instead of queuing behind each other. Like any AsyncTask, an instance runs once.
 */
public abstract class BaseNetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeTask(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
