/*
 * Immutable event carrying a refresh flag; each getInstance call returns a newly built object,
 * never a shared one.
 */
package cn.ixririo.bpm.lib.event;

public class FixedDepositListRefreshEvent {

    public final boolean refresh;

    public static FixedDepositListRefreshEvent getInstance(boolean refresh) {
        return new FixedDepositListRefreshEvent(refresh);
    }

    private FixedDepositListRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
