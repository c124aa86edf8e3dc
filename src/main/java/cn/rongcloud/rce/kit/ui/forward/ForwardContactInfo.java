/*
 * Extends SelectedContactInfo with a group kind that travels through a Parcel. The superclass
 * writes and reads the base fields first, then one int follows for the kind, and CREATOR rebuilds
 * this subclass so the kind is kept.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.os.Parcel;

import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

/**
 * A forward target picked from the recent conversations, with the kind of its group.
 */
public class ForwardContactInfo extends SelectedContactInfo {
    private GroupInfo.GroupType groupType;

    public ForwardContactInfo() {
    }

    private ForwardContactInfo(Parcel in) {
        super(in);
        int type = in.readInt();
        // -1 stands for no kind; any other value goes back through GroupType.valueOf, matching the
        // getValue written below.
        groupType = type < 0 ? null : GroupInfo.GroupType.valueOf(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupType == null ? -1 : groupType.getValue());
    }

    public static final Creator<ForwardContactInfo> CREATOR = new Creator<ForwardContactInfo>() {
        @Override
        public ForwardContactInfo createFromParcel(Parcel in) {
            return new ForwardContactInfo(in);
        }

        @Override
        public ForwardContactInfo[] newArray(int size) {
            return new ForwardContactInfo[size];
        }
    };


    public void setGroupType(GroupInfo.GroupType groupType) {
        this.groupType = groupType;
    }
}
