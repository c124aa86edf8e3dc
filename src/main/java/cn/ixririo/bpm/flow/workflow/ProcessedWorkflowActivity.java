/*
 * Shows the screen for workflows the user has already processed. It inflates its layout, looks up
 * a ProcessedWorkflowFragment by tag, and gives the action bar a fixed title with the option
 * control hidden.
 */
package cn.ixririo.bpm.flow.workflow;

import android.os.Bundle;
import android.view.View;

import cn.ixririo.bpm.flow.R;
import cn.ixririo.bpm.flow.workflow.fragment.ProcessedWorkflowFragment;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;

public class ProcessedWorkflowActivity extends BaseBarActivity<IBaseXPresenter> {

    /**
     * Holds the ProcessedWorkflowFragment found by tag in onCreate, despite the field's name.
     */
    private ProcessedWorkflowFragment finishWorkflowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flow_activity_processedworkflow);
        // The tag is ProcessedWorkflowFragment's class name; if none is found the field stays null.
        finishWorkflowFragment = (ProcessedWorkflowFragment) getSupportFragmentManager().findFragmentByTag(ProcessedWorkflowFragment.class.getName());

    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound to this screen.
        return null;
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle("已处理流程");
        // Hides the action bar's option control, leaving only the title.
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
