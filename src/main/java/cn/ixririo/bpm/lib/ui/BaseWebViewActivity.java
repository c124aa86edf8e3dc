package cn.ixririo.bpm.lib.ui;

/**
 * A web page opened from its BASE_URL extra, in the portal's web screen.
 */
public class BaseWebViewActivity extends BaseFlowWebViewActivity {
}
