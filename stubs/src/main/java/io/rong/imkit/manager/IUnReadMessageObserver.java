package io.rong.imkit.manager;

/** Stand-in for the IM kit's unread count observer. */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
