/*
 * Hosts three workflow lists (pending, done and initiated) in one container, switched by two tab
 * bars: a TabLayout and a SegmentTabLayout, both built from mTitle. onCreateView only inflates the
 * layout and finds the bars. onActivityCreated wires both bars, reuses fragments the activity's
 * fragment manager restored by class-name tag or creates new ones, and shows the pending list
 * first. switchFragment adds each fragment once and afterwards only shows or hides it, tracking
 * the visible one in currentFragment. The pending fragment's unhandled count is forwarded to the
 * listener set through addUnreadMessageListener.
 */
package cn.ixririo.bpm.flow.workflow;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.workflow.fragment.AwaitWorkflowFragment;
import cn.ixririo.bpm.flow.workflow.fragment.FinishWorkflowFragment;
import cn.ixririo.bpm.flow.workflow.fragment.InitiateWorkflowFragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class WorkflowMainFragment extends Fragment {

    private View mFragmentView;

    private AwaitWorkflowFragment awaitWorkflowFragment;
    private Fragment finishWorkflowFragment;
    private Fragment initiateWorkflowFragment;
    /**
     * The fragment last passed to switchFragment; null until the first switch in
     * onActivityCreated.
     */
    private Fragment currentFragment;
    private SegmentTabLayout mSegmentTabLayout;
    private TabLayout mTabLayout;
    /**
     * Title order fixes the positions both tab listeners use: 0 pending, 1 done, 2 initiated.
     */
    private String[] mTitle ={"待办流程","已办流程","发起流程"};
    /**
     * Must be set before the pending fragment reports a count, because the forwarding callback
     * calls it without a null check.
     */
    private AwaitWorkflowFragment.IUnhandledFlowListener unhandledFlowListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.flow_fragment_workflow_workprocess, container, false);

        mSegmentTabLayout = mFragmentView.findViewById(R.id.stl_category_workflow_workprocess);
        mTabLayout = mFragmentView.findViewById(R.id.tabLayout);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tabs are added before the selection listener is registered. TabLayout selects the first
        // tab added, so registering first would call switchFragment while the fragment fields are
        // still null.
        for (int i = 0; i < mTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitle[i]));
        }

        // Each position maps to one fragment; positions outside 0 to 2 do nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position==0){
                    switchFragment(awaitWorkflowFragment).commit();
                }
                if (position==1){
                    switchFragment(finishWorkflowFragment).commit();
                }
                if (position==2){
                    switchFragment(initiateWorkflowFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The two bars are wired separately, so choosing a tab in one does not move the other's
        // selection.
        mSegmentTabLayout.setTabData(mTitle);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position ==0 ){
                    switchFragment(awaitWorkflowFragment).commit();
                }
                if (position ==1 ){
                    switchFragment(finishWorkflowFragment).commit();
                }
                if (position ==2 ){
                    switchFragment(initiateWorkflowFragment).commit();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // After recreation, the fragment manager may already hold these fragments under their
        // class-name tags, so they are reused rather than duplicated.
        Fragment restoredAwait = findRestored(AwaitWorkflowFragment.class);
        awaitWorkflowFragment = restoredAwait != null ? (AwaitWorkflowFragment) restoredAwait : new AwaitWorkflowFragment();

        // Each count change from the pending list is passed straight to the host's listener.
        awaitWorkflowFragment.addUnreadMessageListener(new AwaitWorkflowFragment.IUnhandledFlowListener() {
            @Override
            public void onCountChanged(int unreadMessageCount) {
                unhandledFlowListener.onCountChanged(unreadMessageCount);
            }
        });

        finishWorkflowFragment = findRestored(FinishWorkflowFragment.class);
        if (finishWorkflowFragment == null) {
            finishWorkflowFragment = new FinishWorkflowFragment();
        }
        initiateWorkflowFragment = findRestored(InitiateWorkflowFragment.class);
        if (initiateWorkflowFragment == null) {
            initiateWorkflowFragment = new InitiateWorkflowFragment();
        }

        // The pending list shows first. No fragment is current yet; restored lists are hidden.
        FragmentTransaction transaction = switchFragment(awaitWorkflowFragment);
        if (finishWorkflowFragment.isAdded()) {
            transaction.hide(finishWorkflowFragment);
        }
        if (initiateWorkflowFragment.isAdded()) {
            transaction.hide(initiateWorkflowFragment);
        }
        // Nothing is shown until this commit; switchFragment only builds the transaction.
        transaction.commit();

    }

    /**
     * Looks up the activity's fragment manager by class name, the same tag switchFragment adds
     * under, and returns null when none is found. It needs the fragment to be attached, since it
     * calls getActivity.
     */
    private Fragment findRestored(Class<?> fragmentClass) {
        return getActivity().getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * A fragment is added on first use, tagged with its class name, and the current one is hidden.
     * After that it is only shown or hidden, so it keeps its state. A fragment restored by the
     * fragment manager may be added while no fragment is current yet. The caller must commit the
     * transaction.
     */
    private FragmentTransaction switchFragment(Fragment newFragment) {
        // Uses the activity's fragment manager, so the tags share a namespace with other fragments
        // in that activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_workflow_workprocess_home, newFragment, newFragment.getClass().getName());
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(newFragment);
        }
        // currentFragment changes before the caller commits, so a transaction that is never
        // committed leaves this field out of step with what is on screen.
        currentFragment = newFragment;
        return transaction;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Holds only one listener; each call replaces the previous one.
     */
    public void addUnreadMessageListener(AwaitWorkflowFragment.IUnhandledFlowListener unhandledFlowListener) {
        this.unhandledFlowListener = unhandledFlowListener;
    }
}
