/*
 * Walks the forum from the category pager to a post, two replies and a vote result, checking both
 * the screens and the stored comments. replyWith holds the shared reply flow: it finds a bottom
 * dialog fragment by its tag, fills it, sends it and waits until it is gone. The replies go in a
 * fixed order, first to the post and then to an existing reply, and the expected row counts of 3
 * and 4 depend on that order.
 */
package cn.ixririo.bpm.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.ixririo.bpm.PortalTestBase;
import cn.ixririo.bpm.home.ltbbs.LTBBSDetailActivity;
import cn.ixririo.bpm.home.ltbbs.LTBBSListActivity;
import cn.ixririo.bpm.home.ltbbs.LTBBSVoteActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The forum: categories, posts with search, a post's replies, replying to it and to a reply,
 * a vote's table.
 */
public class ForumTest extends PortalTestBase {

    /**
     * Works for any reply button on the post screen. The click must add the fragment tagged
     * base_bottom_dialog, which is only looked up after the wait because it is not there at the
     * moment of the click.
     */
    private void replyWith(Activity screen, View button, String text) {
        button.performClick();
        waitFor("the reply box", () -> ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("base_bottom_dialog") != null);
        DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("base_bottom_dialog");
        View box = dialog.getView();
        ((EditText) box.findViewById(R.id.et_dialog_ltbbs_text)).setText(text);
        box.findViewById(R.id.tv_dialog_ltbbs_send).performClick();
        // The dialog leaving the fragment manager marks the send as done; callers then wait for
        // the new row themselves.
        waitFor("the reply stored", () -> !dialog.isAdded());
    }

    @Test
    public void postsRepliesAndVotes() {
        LTBBSListActivity forum = launch(LTBBSListActivity.class, new Intent(app, LTBBSListActivity.class));
        ViewPager pages = forum.findViewById(R.id.vp_ltbbs_oa);
        // The adapter is checked for null as well as for its count, since the pager has no adapter
        // until the categories arrive; three tabs are expected.
        waitFor("the categories", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals("全部", pages.getAdapter().getPageTitle(0));
        RecyclerView posts = forum.findViewById(R.id.rv_ltbbs_oa_fm);
        waitFor("the posts", () -> rows(posts).size() == 2);
        // Reuses the content test's search helper on the forum's own search view.
        ContentTest.search(forum.findViewById(R.id.searchview_list_oa), "系统");
        waitFor("the search", () -> rows(posts).size() == 1 && rows(posts).get(0).contains("新系统使用心得"));

        tap(posts, "新系统使用心得");
        LTBBSDetailActivity post = follow(forum, LTBBSDetailActivity.class);
        RecyclerView replies = post.findViewById(R.id.rv_hf_ltbbs_detail);
        waitFor("the post and its reply", () -> rows(replies).size() == 2 && rows(replies).get(1).contains("Erin Zhao"));
        // Row 0 is the post itself, so its header button replies to the post and adds a third row.
        replyWith(post, replies.getChildAt(0).findViewById(R.id.tv_hf_ltbbs_header), "学到了");
        waitFor("the new reply", () -> rows(replies).size() == 3);
        // Row 1 is the existing reply. Answering it stores a comment whose supername is that
        // reply's author, which the store check below confirms.
        replyWith(post, replies.getChildAt(1).findViewById(R.id.tv_hfcurrent_detail_ltbbs), "同意");
        waitFor("the answer to a reply", () -> rows(replies).size() == 4);
        assertEquals("Erin Zhao", server.store.find("bpm_forum_comments", "content", "同意").get("supername").getAsString());
        assertEquals("Alice", server.store.find("bpm_forum_comments", "content", "学到了").get("username").getAsString());

        ContentTest.search(forum.findViewById(R.id.searchview_list_oa), "午餐");
        waitFor("the vote post", () -> rows(posts).toString().contains("食堂午餐投票"));
        tap(posts, "食堂午餐投票");
        LTBBSVoteActivity vote = follow(forum, LTBBSVoteActivity.class);
        RecyclerView table = vote.findViewById(R.id.rv_hf_ltbbs_vote);
        waitFor("the vote table", () -> vote.findViewById(R.id.tabayout) != null);
        String shown = text(vote.findViewById(R.id.tabayout));
        // Votes of 3 and 5 make 8 in all, so 3/8 = 37.50% and 5/8 = 62.50%, with the total row at
        // 100%. The shown text doubles as the failure message.
        assertTrue(shown, shown.contains("面食 3 37.50%") && shown.contains("米饭 5 62.50%") && shown.contains("总票数 8 100%"));
        assertTrue(table.getAdapter().getItemCount() >= 1);
    }
}
