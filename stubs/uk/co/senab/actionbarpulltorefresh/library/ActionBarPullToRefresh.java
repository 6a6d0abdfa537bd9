// Stand-in for ActionBar-PullToRefresh's setup wizard (not served): joins a PullToRefreshLayout
// to its refresh listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private OnRefreshListener listener;

        /**
         * Does nothing in this stub, unlike the library, which marks every child of the layout as
         * pullable.
         */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setOnRefreshListener(listener);
        }
    }
}
