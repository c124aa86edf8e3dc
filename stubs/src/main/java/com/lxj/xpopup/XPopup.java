/*
 * Builds the app's popups: each as... method makes its popup and passes it through rules, which
 * gives it the back-press and touch-outside dismiss flags set so far on the builder (both true by
 * default).
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Stand-in for the XPopup library's entry: the builder of the popups the app shows. */
public class XPopup {
    public static class Builder {
        private final Context mContext;
        private boolean mDismissOnBackPressed = true;
        private boolean mDismissOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            mDismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        private <T extends BasePopupView> T rules(T popup) {
            popup.setDismissRules(mDismissOnBackPressed, mDismissOnTouchOutside);
            return popup;
        }

        public LoadingPopupView asLoading(String title) {
            return rules(new LoadingPopupView(mContext, title));
        }

        public ConfirmPopupView asConfirm(String title, String content, String cancelBtnText, String confirmBtnText,
                                          OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                          boolean isHideCancel) {
            return rules(new ConfirmPopupView(mContext, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel));
        }

        public CenterListPopupView asCenterList(String title, String[] data, OnSelectListener selectListener) {
            return rules(new CenterListPopupView(mContext, title, data, selectListener));
        }
    }
}
