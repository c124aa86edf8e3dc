/*
 * Splash fragment with three visual states: the initial splash image, the loading spinner, and the
 * retry button. The host activity must implement OnFragmentInteractionListener, which onAttach
 * enforces. A retry click shows the spinner and asks the host to fetch again, and the host's
 * failure callback returns the fragment to the retry state. The views are bound in onViewCreated,
 * so the state methods need the view to have been created first.
 */
package cn.rongcloud.rce.kit.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.kit.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SplashFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SplashFragment extends Fragment {

    /**
     * The host activity, set in onAttach and cleared in onDetach; retry clicks made while detached
     * reach no host.
     */
    private OnFragmentInteractionListener mListener;
    private ProgressBar progressBar;
    /**
     * Holds the retry button and is always shown opposite the progress bar.
     */
    private View refreshActLayout;
    /**
     * Both state methods hide splashBefore and show splashAfter; the starting visibility comes
     * from the layout.
     */
    private RelativeLayout splashBefore;
    private FrameLayout splashAfter;
    private ImageView mSplashHolder;
    private ImageView mSplashLogo;

    public SplashFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SplashFragment.
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshActLayout = view.findViewById(R.id.refreshActLayout);

        mSplashHolder = view.findViewById(R.id.splash_holder);
        mSplashLogo = view.findViewById(R.id.splash_logo);
        splashBefore = view.findViewById(R.id.splash_before);
        splashAfter = view.findViewById(R.id.splash_after);
        // When no splash image is configured, the bundled background and the logo are shown.
        // Otherwise the logo is hidden and the image is loaded through GlideHelper, which is also
        // given the bundled background.
        String splashHolder = ServerSettingTask.getInstance().getSplashHolder();
        if (TextUtils.isEmpty(splashHolder)) {
            mSplashLogo.setVisibility(View.VISIBLE);
            mSplashHolder.setImageResource(R.drawable.rce_splash_bg);
        } else {
            mSplashLogo.setVisibility(View.GONE);
            GlideHelper.displayImage(getActivity(), mSplashHolder, splashHolder, R.drawable.rce_splash_bg);
        }

        Button refreshBtn = (Button) view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClick();
            }
        });
        // SRC_IN keeps the spinner drawable's shape and paints it in the splash loading colour.
        progressBar.getIndeterminateDrawable().setColorFilter(
            ContextCompat.getColor(view.getContext(), R.color.rce_splash_loading),
            PorterDuff.Mode.SRC_IN);
    }

    /**
     * The retry area is made INVISIBLE rather than GONE, so it keeps its space when the state
     * changes.
     */
    public void onlyShowProgressBar() {
        splashBefore.setVisibility(View.GONE);
        splashAfter.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshActLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of onlyShowProgressBar: spinner invisible, retry area visible.
     */
    public void onlyShowRefreshBtn() {
        splashBefore.setVisibility(View.GONE);
        splashAfter.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        refreshActLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner first, then asks the host to fetch again; a further failure brings back
     * the retry button.
     */
    private void onRefreshClick() {
        onlyShowProgressBar();
        if (mListener != null) {
            mListener.onReSyncAct();
        }
    }

    /**
     * Called by the host when its configuration fetch fails.
     */
    public void onSyncFailed() {
        onlyShowRefreshBtn();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws immediately.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The hosting splash activities implement this to rerun their configuration fetch.
         */
        void onReSyncAct();
    }

}
