package cn.ixririo.bpm.user;

/**
 * The portal's paged list screen with a search, for the user screens.
 */
public abstract class BaseListActivity extends cn.ixririo.bpm.home.BaseListActivity {
}
