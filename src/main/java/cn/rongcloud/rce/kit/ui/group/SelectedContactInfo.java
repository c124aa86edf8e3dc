/*
 * Carries a chosen target between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order (id, name, portraitUrl, type, defaultIcon), because
 * subclasses such as ForwardContactInfo append their own fields after these.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;

/**
 * A chosen forward target (a contact or a group): its id, name, portrait, conversation type
 * (null reads as a contact) and the default icon shown without a portrait.
 */
public class SelectedContactInfo implements Parcelable {
    private String id;
    private String name;
    private String portraitUrl;
    private Conversation.ConversationType conversationType;
    private int defaultIcon;

    public SelectedContactInfo() {
    }

    /**
     * Protected so subclasses can read the base fields first and then their own.
     */
    protected SelectedContactInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
        int type = in.readInt();
        // -1 stands for a null type, as written by writeToParcel below; any other value is mapped
        // back by ConversationType.setValue.
        conversationType = type < 0 ? null : Conversation.ConversationType.setValue(type);
        defaultIcon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        // A null type has no value to write, so it is stored as -1.
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        dest.writeInt(defaultIcon);
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so this returns 0.
        return 0;
    }

    public static final Creator<SelectedContactInfo> CREATOR = new Creator<SelectedContactInfo>() {
        @Override
        public SelectedContactInfo createFromParcel(Parcel in) {
            return new SelectedContactInfo(in);
        }

        @Override
        public SelectedContactInfo[] newArray(int size) {
            return new SelectedContactInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    /**
     * Whether the entry names a target a message can go to: one with an id.
     */
    public boolean isCheckable() {
        // Example: null or "" gives false; "u1" gives true.
        return !TextUtils.isEmpty(id);
    }
}
