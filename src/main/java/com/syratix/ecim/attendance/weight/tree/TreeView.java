/*
 * Flattens the tree into the shown list by a depth-first walk and feeds it to a RecyclerView. Each
 * row's view type is its node's level, so the factory picks the layout and binder per level. The
 * RecyclerView and its adapter are made on the first getView call. Each expand or fold rebuilds
 * the whole list and reports a full data change. Expanded and checked flags live on the nodes, so
 * they survive row recycling.
 */
package com.syratix.ecim.attendance.weight.tree;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.syratix.ecim.attendance.weight.tree.base.BaseNodeViewBinder;
import com.syratix.ecim.attendance.weight.tree.base.BaseNodeViewFactory;
import com.syratix.ecim.attendance.weight.tree.base.CheckableNodeViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a list: every node under an expanded node, one row each, made by the factory's
 * binder for the node's level. A tap on a row with children expands or folds it; a checkable
 * binder's check box keeps the node's check.
 */
public class TreeView {
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    /**
     * Nodes in display order. An adapter position is an index into this list, and the root never
     * appears in it.
     */
    private final List<TreeNode> shown = new ArrayList<>();
    private RecyclerView view;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
    }

    public View getView() {
        // Built only once. Later calls return the same view, and the Adapter constructor fills
        // shown.
        if (view == null) {
            view = new RecyclerView(context);
            view.setLayoutManager(new LinearLayoutManager(context));
            view.setAdapter(new Adapter());
        }
        return view;
    }

    /**
     * Pre-order walk: a node comes just before its descendants, which are visited only while it is
     * expanded. A root with expanded A (child A1) and B gives A, A1, B.
     */
    private void collect(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            shown.add(child);
            if (child.isExpanded()) {
                collect(child);
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<BaseNodeViewBinder> {
        Adapter() {
            refresh();
        }

        void refresh() {
            shown.clear();
            collect(root);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Rows of different levels get separate view types, so a holder is only reused for
            // nodes of its own level.
            return shown.get(position).getLevel();
        }

        @Override
        public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
            View item = LayoutInflater.from(context).inflate(factory.getNodeLayoutId(level), parent, false);
            return factory.getNodeViewBinder(item, level);
        }

        @Override
        public void onBindViewHolder(final BaseNodeViewBinder binder, int position) {
            final TreeNode node = shown.get(position);
            binder.bindView(node);
            // Set again on each bind because a recycled holder may now show another node.
            binder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (node.hasChild()) {
                        node.setExpanded(!node.isExpanded());
                        binder.onNodeToggled(node, node.isExpanded());
                        refresh();
                    }
                }
            });
            if (binder instanceof CheckableNodeViewBinder) {
                View check = binder.itemView.findViewById(((CheckableNodeViewBinder) binder).getCheckableViewId());
                // When the id finds nothing, or finds a view that is not a CompoundButton, the
                // check is left unbound.
                if (check instanceof CompoundButton) {
                    CompoundButton button = (CompoundButton) check;
                    // Cleared first so that setting the recycled button does not fire the listener
                    // of the node this row showed before and overwrite that node's check.
                    button.setOnCheckedChangeListener(null);
                    button.setChecked(node.isChecked());
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            node.setChecked(isChecked);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
