package io.rong.contactcard;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/** Stand-in for the contact-card plugin's user info source. */
public interface IContactCardInfoProvider {
    /** The card of the one picked user (first of the list; a null list sends no card). */
    void getContactAppointedInfoProvider(String userId, String name, String portraitUrl, IContactCardInfoCallback callback);

    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }
}
