package io.nn.lpop;

import android.os.AsyncTask;

/**
 * Work for a worker thread: onPreExecute and onPostExecute run on the main thread,
 * doInBackground on the worker.
 */
public abstract class BackgroundTask<P, R> extends AsyncTask<P, Void, R> {
}
