/*
 * Shows the screen for workflows the user has applied for. It inflates its layout, looks up a
 * FinishWorkflowFragment by its class-name tag, and gives the action bar a fixed title with the
 * option control hidden.
 */
package cn.ixririo.bpm.flow.workflow;

import android.os.Bundle;
import android.view.View;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.workflow.fragment.FinishWorkflowFragment;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;

public class FinishWorkflowActivity extends BaseBarActivity<IBaseXPresenter> {

    private FinishWorkflowFragment finishWorkflowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flow_activity_finishworkflow);
        // The tag is the fragment's class name, so the lookup finds only a fragment added under
        // that name; otherwise the field stays null.
        finishWorkflowFragment = (FinishWorkflowFragment) getSupportFragmentManager().findFragmentByTag(FinishWorkflowFragment.class.getName());

    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound to this screen.
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle("已申请流程");
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
