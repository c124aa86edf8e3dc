/*
 * Immutable event with one show flag; getInstance builds a new object on every call, with no
 * caching.
 */
package cn.ixririo.bpm.lib.event;

public class JobFragmentRedDotRefreshEvent {

    public final boolean show;

    public static JobFragmentRedDotRefreshEvent getInstance(boolean show) {
        return new JobFragmentRedDotRefreshEvent(show);
    }

    private JobFragmentRedDotRefreshEvent(boolean show) {
        this.show = show;
    }
}
