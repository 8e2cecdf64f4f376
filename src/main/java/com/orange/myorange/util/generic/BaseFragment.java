package com.orange.myorange.util.generic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.orange.eden.Response;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

/**
 * Base of the screens shown as fragments (in the main screen or in GenericFragmentActivity): a
 * title, the menu code that opened it, its request (resumed with the screen) and its StatusView.
 * Answers of the request arrive in setData and onError. A screen with a list uses the list
 * support of ListFragment: its layout then holds a ListView with the id android.R.id.list.
 */
public abstract class BaseFragment extends ListFragment implements RequestListener {

    /** Log tag of the screen. */
    protected String tag = getClass().getSimpleName();
    protected String title;
    protected String menuCode;
    protected String currentMenuCode;
    protected StatusView statusView;
    protected RequestTask requestTask;
    protected boolean optionsMenuEnabled = true;
    /** False when the screen puts its own help item in the options menu instead of the app's. */
    protected boolean showDefaultHelp = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view instanceof ListView || view.findViewById(android.R.id.list) instanceof ListView) {
            super.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requestTask != null) {
            requestTask.resume();
        }
    }

    public String getTitle() {
        return title;
    }

    /** Shows the title in the host's action bar. */
    protected void initActionBar() {
        if (getActivity() != null && title != null) {
            getActivity().setTitle(title);
        }
    }

    /** Sends the screen's request again. */
    public void refresh() {
        if (requestTask != null) {
            requestTask.refresh();
        }
    }

    /** Back was pressed; true when the screen used it. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public boolean isShown() {
        return isAdded();
    }

    @Override
    public boolean onRequestSuccess(Response response, boolean fromCache) {
        return setData(response, fromCache);
    }

    @Override
    public boolean onRequestError(int status, Response response, boolean fromCache) {
        return onError(status, response, fromCache);
    }

    /** An answer of the screen's request. */
    public boolean setData(Response response, boolean fromCache) {
        return false;
    }

    /** An error answer of the screen's request; false lets the request show its default error. */
    public boolean onError(int status, Response response, boolean fromCache) {
        return false;
    }
}
