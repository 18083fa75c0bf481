/*
 * Async task that, for position 0, starts either the account flow or the default flow on the
 * fragment, chosen by the current setup flow mode. It then reports the position and flow mode to
 * the fragment's flow listener.
 */
package com.lanrilor.email.activity.setup;

import android.os.AsyncTask;

class FlowModeAsyncTask extends AsyncTask<Void, Void, Void>
    {
        final AccountServerBaseFragment fragment;
        final int position;

        FlowModeAsyncTask(AccountServerBaseFragment fragment, int position)
        {
            this.fragment = fragment;
            this.position = position;
        }

        /**
         * Called from doInBackground, so it runs on the task's worker thread and returns null in
         * every case.
         */
        protected Void runInBackground(Void... objects)
        {
            // Any other position does no work here and only leads to the report in applyResult.
            if(position == 0 ) {
                if (SetupData.getFlowMode() == 3) {
                    fragment.showAccountFlow();
                } else {
                    fragment.showDefaultFlow();
                }
            }
            return (Void) null;
        }

        protected void applyResult(Void v)
        {
            // Runs from onPostExecute on the main thread, and reads the flow mode again after the
            // background step.
            fragment.flowListener.onFlowResult(position, SetupData.getFlowMode());
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void v)
        {
            applyResult(v);
        }
    }
