package cn.ixririo.bpm.user;

/**
 * The portal's screen with a toolbar (title, back) over its content, for the user screens.
 */
public abstract class BaseToolbarReActivity extends cn.ixririo.bpm.lib.ui.BaseToolbarActivity {
}
