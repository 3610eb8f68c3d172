/*
 * AsyncTask base that does no background work itself and counts finished jobs in static fields
 * shared by every instance and subclass; each onTaskCompleteCallback adds one finish.
 */
package com.belsanex.engola.common.dll;

import android.os.AsyncTask;

public class TaskHandler extends AsyncTask<Void, Integer, Void> {


    protected OnTaskCompleteListener callback;

    protected static Integer taskCounter;
    protected static Integer taskCount = taskCounter = 0;

    public TaskHandler(OnTaskCompleteListener job){
        this.callback = job;
    }

    public interface OnTaskCompleteListener{
        public void onTaskComplete();
    }



    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    public void onTaskCompleteCallback(OnTaskCompleteListener callback){
        taskCounter++;
        if(this.isFinish()) {
            callback.onTaskComplete();
        }
    }

    /**
     * True only after at least one finish, so an expected count of zero with no finishes never
     * fires the listener.
     */
    private Boolean isFinish(){
        return taskCounter>0 && taskCount.equals(taskCounter);
    }
}
