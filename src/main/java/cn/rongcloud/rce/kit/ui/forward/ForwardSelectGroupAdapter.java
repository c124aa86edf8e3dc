/*
 * Shows the group choices as a single row kind, reusing the conversation row layout and
 * ForwardAdapter's tag and portrait binders. Unlike ForwardAdapter, multi mode and the tap action
 * come from each ForwardGroupModel rather than from the activity. To switch modes, the caller must
 * set multi on every model and then hand the list in again.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups to forward to, one row each, with a check box when picking several.
 */
public class ForwardSelectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ForwardGroupModel> modelList = new ArrayList<>();

    public ForwardSelectGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself and redraws every row; it must not be null, as getItemCount
     * reads its size.
     */
    public void setModelList(List<ForwardGroupModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so viewType is ignored; the empty anonymous holder exists
        // because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.rce_item_forward_contact, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForwardGroupModel model = modelList.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.rce_item_name)).setText(model.name);
        ForwardAdapter.bindGroupTag((TextView) view.findViewById(R.id.rce_item_tag), model.groupType);
        // Name, tag and portrait come straight from the model. The icon for a missing portrait is
        // the model's own defaultIcon, not one picked from a conversation type as ForwardAdapter
        // does.
        ForwardAdapter.bindPortrait((ImageView) view.findViewById(R.id.rce_item_portrait), model.portraitUri, model.defaultIcon);
        CheckBox check = view.findViewById(R.id.rce_item_check);
        // Visibility and checked state are set on every bind because recycled rows keep the
        // previous model's values.
        check.setVisibility(model.multi ? View.VISIBLE : View.GONE);
        check.setChecked(model.checked);
        view.setOnClickListener(model.listener);
    }

    /**
     * A group row; its conversation is always a group conversation.
     */
    public static class ForwardGroupModel {
        private String id;
        private String portraitUri;
        private String name;
        private int memberCnt;
        private boolean multi;
        private int defaultIcon;
        private GroupInfo.GroupType groupType;
        private boolean checked;
        private View.OnClickListener listener;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public void setMulti(boolean multi) {
            this.multi = multi;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Returns GROUP for every row regardless of the fields set.
         */
        public Conversation.ConversationType getConversationType() {
            return Conversation.ConversationType.GROUP;
        }
    }
}
