/*
 * Lays out the forward screen's list from one list of ListItemModel. getItemViewType maps each
 * model's class to one of three row kinds, onCreateViewHolder builds a plain divider view or
 * inflates a header or conversation row, and onBindViewHolder fills the row from the model at that
 * position. Taps are handled by the OnClickListener each model carries, so the adapter holds no
 * selection state. A conversation's check box reads its model's checked flag and the owning
 * ForwardActivity's multi mode on every bind. bindGroupTag and bindPortrait are shared with the
 * group list, the confirm dialog and the chosen-targets screen.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the forward screen: header rows (SelectModel), a divider, and the recent or found
 * conversations (RecentContactModel), which show a check box while the screen is in multi mode.
 */
public class ForwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; only their
     * being distinct matters.
     */
    private static final int TYPE_SELECT = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_CONTACT = 2;

    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before the first setModelList call.
     */
    private List<ListItemModel> modelList = new ArrayList<>();

    public ForwardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row. The same list
     * returned by getModelList can be changed in place and shown with another notify call.
     */
    public void setModelList(List<ListItemModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public List<ListItemModel> getModelList() {
        return modelList;
    }

    @Override
    public int getItemViewType(int position) {
        ListItemModel model = modelList.get(position);
        // Anything that is neither a SelectModel nor a DividerModel counts as a conversation row,
        // so RecentContactModel rows and any other ListItemModel share the contact layout.
        return model instanceof SelectModel ? TYPE_SELECT : model instanceof DividerModel ? TYPE_DIVIDER : TYPE_CONTACT;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A divider needs no layout file: it is a bare View as wide as the list and as tall as
        // rce_dimen_size_5, with the pixel size cut to an int.
        if (viewType == TYPE_DIVIDER) {
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.rce_dimen_size_5)));
        } else {
            view = LayoutInflater.from(context).inflate(viewType == TYPE_SELECT ? R.layout.rce_item_forward_select
                    : R.layout.rce_item_forward_contact, parent, false);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the row
        // keeps no view references and binding looks each child up with findViewById.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemModel model = modelList.get(position);
        View view = holder.itemView;
        // Header rows only set their label and tap action; divider rows match neither branch and
        // are left as built.
        if (model instanceof SelectModel) {
            ((TextView) view.findViewById(R.id.rce_item_name)).setText(((SelectModel) model).name);
            view.setOnClickListener(((SelectModel) model).listener);
        } else if (model instanceof RecentContactModel) {
            RecentContactModel contact = (RecentContactModel) model;
            ((TextView) view.findViewById(R.id.rce_item_name)).setText(contact.name);
            bindGroupTag((TextView) view.findViewById(R.id.rce_item_tag), contact.groupType);
            bindPortrait((ImageView) view.findViewById(R.id.rce_item_portrait), contact.portraitUri, contact.getDefaultIcon());
            CheckBox check = view.findViewById(R.id.rce_item_check);
            // The check box shows only when the context is a ForwardActivity whose isMulti() is
            // true. Every bind sets both visibility and checked state because recycled rows keep
            // whatever the last model left.
            check.setVisibility(context instanceof ForwardActivity && ((ForwardActivity) context).isMulti() ? View.VISIBLE : View.GONE);
            check.setChecked(contact.checked);
            view.setOnClickListener(contact.listener);
        }
    }

    /**
     * Marks department, company and all-staff groups with their kind.
     */
    static void bindGroupTag(TextView tag, GroupInfo.GroupType groupType) {
        // Example: COMPANY picks rce_group_tag_company and shows the tag; a null or any other type
        // leaves 0, which hides the tag.
        int text = groupType == GroupInfo.GroupType.DEPARTMENT ? R.string.rce_group_tag_department
                : groupType == GroupInfo.GroupType.COMPANY ? R.string.rce_group_tag_company
                : groupType == GroupInfo.GroupType.ALL ? R.string.rce_group_tag_all : 0;
        // The visibility is set on both paths so a recycled row that showed a tag loses it when
        // the new model has none.
        tag.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            tag.setText(text);
        }
    }

    /**
     * Loads the portrait with Glide into the view, showing defaultIcon while loading and again if
     * loading fails; the request is tied to the view's own context.
     */
    static void bindPortrait(ImageView view, String uri, int defaultIcon) {
        Glide.with(view.getContext()).load(uri).apply(RequestOptions.placeholderOf(defaultIcon).error(defaultIcon)).into(view);
    }

    /**
     * A row of the list; its id is the conversation's target id (null for header rows).
     */
    public static class ListItemModel {
        String id;

        public String getId() {
            return id;
        }
    }

    public static class DividerModel extends ListItemModel {
    }

    /**
     * A header row: a label that does something when tapped.
     */
    public static class SelectModel extends ListItemModel {
        private String name;
        private View.OnClickListener listener;

        public SelectModel(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * A conversation to forward to.
     */
    public static class RecentContactModel extends ListItemModel {
        private Conversation.ConversationType conversationType;
        private String name;
        private String portraitUri;
        private GroupInfo.GroupType groupType;
        private View.OnClickListener listener;
        private boolean checked;

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * The icon shown while the portrait loads or when it can't: a group's or a person's.
         */
        public int getDefaultIcon() {
            // Any type other than GROUP, null included, gets the person icon.
            return conversationType == Conversation.ConversationType.GROUP ? R.drawable.rce_ic_group_portrait
                    : R.drawable.rc_default_portrait;
        }
    }
}
