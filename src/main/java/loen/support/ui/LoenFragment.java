package loen.support.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import loen.support.io.BaseRequest;
import loen.support.io.model.BaseInterface;
import loen.support.io.toolbox.LoenRequest;

/**
 * Base fragment: sends an API with the host activity as the request context and tells whether
 * its view has been created.
 */
public class LoenFragment extends Fragment {

    /**
     * Log tag; a subclass may declare or set its own.
     */
    protected static String TAG = "LoenFragment";

    private boolean mIsCreated = false;

    /**
     * Sends the API with the host activity as context; the callback (may be null) is called on the
     * main thread.
     */
    public <T> void requestApi(BaseInterface api, BaseRequest.OnRequestCallback<T> callback) {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoenActivity) {
            ((LoenActivity) activity).requestApi(api, callback);
        } else {
            new LoenRequest(api).request(activity != null ? activity : getContext(), callback);
        }
    }

    public LoenActivity getLoenActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof LoenActivity ? (LoenActivity) activity : null;
    }

    /**
     * True from the time the view has been created until it is destroyed.
     */
    public boolean isCreated() {
        return mIsCreated;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsCreated = true;
    }

    @Override
    public void onDestroyView() {
        mIsCreated = false;
        super.onDestroyView();
    }
}
