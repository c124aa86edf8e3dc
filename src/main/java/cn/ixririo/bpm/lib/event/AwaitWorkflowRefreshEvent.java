/*
 * Immutable event with one refresh flag; getInstance builds a new object on every call, with no
 * caching.
 */
package cn.ixririo.bpm.lib.event;

public class AwaitWorkflowRefreshEvent {

    public final boolean refresh;

    public static AwaitWorkflowRefreshEvent getInstance(boolean refresh) {
        return new AwaitWorkflowRefreshEvent(refresh);
    }

    private AwaitWorkflowRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
