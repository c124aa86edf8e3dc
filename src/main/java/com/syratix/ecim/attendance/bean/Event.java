/*
 * Groups static nested message classes, each wrapping at most one public int (status, type or
 * page) that its constructor sets and that is read directly as a field. ApprovalCheckSelectorEvent
 * carries no data, so its class alone is the signal.
 */
package com.syratix.ecim.attendance.bean;

public class Event {
    public static class RefreshPageEvent {
        /**
         * Fields are public and not final, so a receiver can change status after construction.
         */
        public int status;

        public RefreshPageEvent(int status) {
            this.status = status;
        }
    }

    public static class ClockActionEvent {
        public int status;

        public ClockActionEvent(int status) {
            this.status = status;
        }
    }

    public static class ChangeApprovalStatusEvent {
        public int type;

        public ChangeApprovalStatusEvent(int type) {
            this.type = type;
        }
    }

    public static class ChangeApprovalTypeEvent {
        public int type;

        public ChangeApprovalTypeEvent(int type) {
            this.type = type;
        }
    }

    public static class ChangeApprovalSelectorEvent {
        public int status;

        public ChangeApprovalSelectorEvent(int status) {
            this.status = status;
        }
    }
    public static class ApprovalCheckActionEvent {
        public int status;

        public ApprovalCheckActionEvent(int status) {
            this.status = status;
        }
    }

    public static class ApplySuccessEvent {
        /**
         * PAGE_CHECKOUT_WORK is the only page constant defined, and the constructor accepts any
         * int without checking it.
         */
        public static final int PAGE_CHECKOUT_WORK = 1;
        public int page;

        public ApplySuccessEvent(int page) {
            this.page = page;
        }
    }
    public static class ApprovalCheckSelectorEvent {
    }
    public static class ChangeActionBarEvent {
        /**
         * These four constants name the values a ChangeActionBarEvent status may take, but the
         * constructor accepts any int unchecked.
         */
        public static final int ALL_SELECTOR = 1;
        public static final int ALL_UN_SELECTOR = 2;
        public static final int NO_SELECTOR = 3;
        public static final int AT_LEAST_ONE_SELECTOR = 4;
        public int status;

        public ChangeActionBarEvent(int status) {
            this.status = status;
        }
    }
}
