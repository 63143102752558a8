/*
 * Covers the Service and Find tabs, the service detail screen, publishing, and the favorites,
 * comments and followed lists, logged in against the test server and its store. Helpers reach a
 * tab through MainActivity's tabHost.fragments array, poll with waitUntil until the server's
 * answers arrive on other threads, and force list rows to be built so their views can be read or
 * clicked. Store reads are locked on the store, as the server writes it from its own threads, and
 * mark builds the user/type/article/time rows that the favorites, likes and comments tables share.
 * Tests seed extra rows straight into the store before logging in, and then check both the screens
 * and the stored rows.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.fragment.FindFragment;
import com.rallarix.association.myview.LoadListView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Service and Find tabs, the article detail, my favorites, my comments and the followed list. */
public class ServiceJobsTest extends AppTestSupport {

    /**
     * Phone of the seeded user with id 1, which the seeded favorites and follow checks refer to.
     */
    static final String ZHANG = "13857160001";

    /** The Find tab (third tab button). */
    static View findTab(MainActivity main) throws Exception {
        click(main, R.id.tab_rb_3);
        // Index 2 of the tab host's fragments is the Find tab.
        return main.tabHost.fragments[2].getView();
    }

    /** The Service tab, reached from the Find tab's service button; its first page loaded. */
    View serviceTab(MainActivity main, final int rows) throws Exception {
        // The Service tab is reached only through the Find tab's button, and idling runs the
        // posted tab switch before fragments[3] is read.
        findTab(main).findViewById(R.id.service_bt).performClick();
        idle();
        View tab = main.tabHost.fragments[3].getView();
        waitForRows("the service list", (ListView) tab.findViewById(R.id.listview), rows);
        return tab;
    }

    /**
     * Waits for an exact row count, then has Robolectric build the row views so row() can find
     * them.
     */
    void waitForRows(String what, final ListView list, final int rows) throws Exception {
        waitUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        shadowOf(list).populateItems();
    }

    /**
     * Children are indexed from the first visible row; e.g. with first visible 2, position 3 is
     * child 1.
     */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void clickRow(ListView list, int position) {
        // Passes the position as both position and id, then idles so the click's posted work runs.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** Lays the list out in a short window, so that it can scroll. */
    static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs everything already posted to the main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    void waitForText(final View root, final int id, final String expected) throws Exception {
        waitUntil("text " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    void waitForToast(final String expected) throws Exception {
        waitUntil("toast " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void confirmDialog() {
        // Takes the newest dialog and taps its ensure button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.ensure).performClick();
    }

    /**
     * Read under the store's lock, as other store reads here are.
     */
    List<JSONObject> rows(String table) {
        synchronized (server.store) {
            return server.store.table(table);
        }
    }

    JSONObject mark(int userId, String type, String articleId, String addTime) throws Exception {
        JSONObject row = new JSONObject();
        row.put("userId", userId);
        row.put("articleType", type);
        row.put("articleId", articleId);
        row.put("addTime", addTime);
        return row;
    }

    @Test
    public void publishedPostShowsInTheServiceTabAndItsDetail() throws Exception {
        // 李娜 is seeded with permission 2, which lets her publish
        MainActivity main = login("13906582233", "123456");
        // The seeded store holds one service, so the first page has one row.
        View tab = serviceTab(main, 1);
        tab.findViewById(R.id.sendMsg).performClick();
        // Opening the publish menu and picking the message entry starts the publish form.
        tab.findViewById(R.id.msg).performClick();
        final ServiceNewActivity form = waitForStart(main, ServiceNewActivity.class);
        assertEquals("发布信息", text(form.getWindow().getDecorView(), R.id.title));
        final LinearLayout types = (LinearLayout) form.findViewById(R.id.choose);
        // The types arrive from the server, so the test polls until both type views are added.
        waitUntil("the service types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() == 2;
            }
        });
        assertEquals("融资服务", text(types.getChildAt(1), R.id.typetv));
        // Picking the second type is stored as typeId 2.
        types.getChildAt(1).findViewById(R.id.typeiv).performClick();
        click(form, R.id.choose_team);
        ListView teams = (ListView) form.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, teams.getVisibility());
        waitForRows("the user's associations", teams, 2);
        clickRow(teams, 0);
        assertEquals("西湖区青年企业家商会", text(form.getWindow().getDecorView(), R.id.choose_team));
        assertEquals(View.GONE, teams.getVisibility());
        type(form, R.id.service_title, "会员企业法律顾问服务");
        type(form, R.id.content, "为会员企业提供合同审查。");
        type(form, R.id.tel, "0571-88886666");
        click(form, R.id.ok);
        waitForToast("发布成功，请等候审核");
        assertTrue(form.isFinishing());
        // Index 1 because the seeded service stays first in the table.
        JSONObject post = rows("services").get(1);
        assertEquals("会员企业法律顾问服务", post.getString("serviceName"));
        assertEquals(2, post.getInt("userId"));
        assertEquals(1, post.getInt("assocId"));
        assertEquals(2, post.getInt("typeId"));
        assertEquals("0571-88886666", post.getString("contact"));

        // the next start of the main screen lists it first; it opens its detail
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two rows now: the new post and the seeded one.
        ListView list = (ListView) serviceTab(again, 2).findViewById(R.id.listview);
        assertEquals("会员企业法律顾问服务", text(row(list, 0), R.id.name));
        assertEquals("李娜发布了融资服务", text(row(list, 0), R.id.team));
        clickRow(list, 0);
        ServiceDetailActivity detail = waitForStart(again, ServiceDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitForText(screen, R.id.check, "由 西湖区青年企业家商会 审核");
        assertEquals("会员企业法律顾问服务", text(screen, R.id.title));
        assertEquals("李娜", text(screen, R.id.name));
        waitForText(screen, R.id.textshow, "为会员企业提供合同审查。");
    }

    @Test
    public void findTabShowsTheStreamAndApprovingARequestExchangesTheCards() throws Exception {
        MainActivity main = login(ZHANG, "hengyuan88");
        final ListView stream = (ListView) findTab(main).findViewById(R.id.findlistview);
        // newest first: the card request to the user, the service post, then the trends of the own
        // and the followed association and the resources of the own association
        waitForRows("the stream", stream, 11);
        assertEquals("李娜正在请求与您交换名片", text(row(stream, 0), R.id.who));
        assertEquals("小微企业贷款对接", text(row(stream, 1), R.id.texttitle));
        // both from 李娜, whose card is certified
        assertEquals(R.drawable.auth_ok, shadowOf(row(stream, 0).findViewById(R.id.auth).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.auth_ok, shadowOf(row(stream, 1).findViewById(R.id.auth).getBackground()).getCreatedFromResId());
        assertEquals("2026年度会员大会召开通知", text(row(stream, 2), R.id.texttitle));
        assertEquals("发布了一条通知", text(row(stream, 2), R.id.type));
        assertEquals("西湖区青年企业家商会", text(row(stream, 2), R.id.name));
        assertEquals("赞(0)", text(row(stream, 2), R.id.likeTv1));

        // scrolled down to the notice, the like reloads the stream and the list stays there
        FindFragment find = (FindFragment) main.tabHost.fragments[2];
        // Selecting row 2, laying out and sending an idle scroll event lets the fragment note
        // where the list stands before the like reloads it.
        stream.setSelection(2);
        layOut(stream);
        find.onScrollStateChanged(stream, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A new adapter object shows that the stream was reloaded.
        final ListAdapter before = stream.getAdapter();
        stream.getChildAt(0).findViewById(R.id.likeTv1).performClick();
        waitUntil("the reloaded stream", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stream.getAdapter() != before;
            }
        });
        layOut(stream);
        // After the reload the list is back on the notice at position 2.
        assertEquals(2, stream.getFirstVisiblePosition());
        assertEquals("赞(1)", text(stream.getChildAt(0), R.id.likeTv1));
        // A like on the notice is stored with article type "0".
        assertEquals("0", rows("likes").get(0).getString("articleType"));
        stream.setSelection(0);

        // the answered request leaves the list on the main thread: while the answer waits, the rows stay
        row(stream, 0).findViewById(R.id.accept).performClick();
        idle();
        // Polls without idling the main looper for up to about 5 s, until the OK message is
        // queued, so the removal has not run yet and all 11 rows remain.
        for (int i = 0; i < 500 && !find.handler.hasMessages(FindFragment.OK); i++) {
            Thread.sleep(10);
        }
        assertEquals(11, stream.getAdapter().getCount());
        waitForToast("名片交换成功");
        // The request's status becomes 1 and a second exchange row is added after the seeded one.
        assertEquals(1, rows("cardChangeRequests").get(0).getInt("status"));
        JSONObject exchange = rows("cardExchanges").get(1);
        assertEquals(2, exchange.getInt("userA"));
        assertEquals(1, exchange.getInt("userB"));
        waitForRows("the answered request to go", stream, 10);
        assertEquals("小微企业贷款对接", text(row(stream, 0), R.id.texttitle));
    }

    @Test
    public void articleDetailLikesFavoritesAndComments() throws Exception {
        // The requester's head image is a file on the test server, so the shared image URL can be
        // compared exactly.
        String head = server.baseUrl() + "/files/lina.jpg";
        server.store.find("users", "id", 2).put("headThumb", head);
        MainActivity main = login(ZHANG, "hengyuan88");
        ListView list = (ListView) serviceTab(main, 1).findViewById(R.id.listview);
        clickRow(list, 0);
        final ServiceDetailActivity detail = waitForStart(main, ServiceDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitForText(screen, R.id.check, "由 甬江电子商务协会 审核");
        assertEquals("小微企业贷款对接", text(screen, R.id.title));
        assertEquals("李娜", text(screen, R.id.name));
        waitForText(screen, R.id.likeTv, "赞(0)");

        click(detail, R.id.shareTv);
        // The social share service records the activity and content it was last given, which these
        // checks read.
        assertSame(detail, UMSocialService.lastActivity);
        BaseShareContent shared = UMSocialService.lastShared.get(0);
        assertEquals("小微企业贷款对接", shared.getTitle());
        assertEquals("协会联合三家银行为会员企业提供低息贷款对接，欢迎咨询。", shared.getText());
        assertEquals(head, shared.getImageUrl());

        click(detail, R.id.likeTv);
        waitForText(screen, R.id.likeTv, "赞(1)");
        assertEquals(1, rows("likes").size());

        click(detail, R.id.collTv);
        // The favorite button is disabled once the favorite is stored, so its state is the signal
        // to wait for.
        waitUntil("the favorite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !detail.collectTv.isEnabled();
            }
        });
        JSONObject favorite = rows("favorites").get(0);
        // The service favorite is stored with article type "3" and the service's id as a string.
        assertEquals("3", favorite.getString("articleType"));
        assertEquals("1", favorite.getString("articleId"));

        type(detail, R.id.textsend, "已联系，服务很专业");
        click(detail, R.id.send);
        waitUntil("the comment in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.adapter != null && detail.adapter.getCount() == 1
                        && detail.listView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("已联系，服务很专业", detail.comments.get(0).get("comment"));
        assertEquals("张伟", detail.comments.get(0).get("articleUserName"));
        // The input is cleared after a comment is sent.
        assertEquals("", text(screen, R.id.textsend));
        assertEquals("已联系，服务很专业", rows("comments").get(0).getString("comment"));
    }

    @Test
    public void streamOpensTrendAndResourceDetails() throws Exception {
        MainActivity main = login(ZHANG, "hengyuan88");
        ListView stream = (ListView) findTab(main).findViewById(R.id.findlistview);
        waitForRows("the stream", stream, 11);
        // Each entry is the stream position, the expected publisher name and the expected title.
        String[][] rows = {{"2", "西湖区青年企业家商会", "2026年度会员大会召开通知"}, {"3", "西湖区青年企业家商会", "会员企业融资需求汇总"}};
        for (String[] expected : rows) {
            row(stream, Integer.parseInt(expected[0])).findViewById(R.id.texttitle).performClick();
            idle();
            ServiceDetailActivity detail = waitForStart(main, ServiceDetailActivity.class);
            View screen = detail.getWindow().getDecorView();
            waitForText(screen, R.id.title, expected[2]);
            assertEquals(expected[1], text(screen, R.id.name));
            // Back closes the detail, so the next pass can wait for a new one.
            detail.findViewById(R.id.back).performClick();
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void favoritesListOpenSearchAndRemove() throws Exception {
        // Three favorites of types 3, 0 and 2, whose add times put them newest first in this
        // order.
        server.store.insert("favorites", mark(1, "3", "1", "2026-03-05 10:00:00"));
        server.store.insert("favorites", mark(1, "0", "1", "2026-03-04 10:00:00"));
        server.store.insert("favorites", mark(1, "2", "3", "2026-03-03 10:00:00"));
        MainActivity main = login(ZHANG, "hengyuan88");
        CollectActivity favorites = openMenu(main, "我的收藏", CollectActivity.class);
        ListView list = (ListView) favorites.findViewById(R.id.attention_list);
        waitUntil("the favorites", rowsShown(favorites, 3));
        assertEquals("小微企业贷款对接", text(row(list, 0), R.id.collect_title));
        assertEquals("李娜", text(row(list, 0), R.id.collect_nick));
        assertEquals("2026年度会员大会召开通知", text(row(list, 1), R.id.collect_title));
        assertEquals("发布了动态", text(row(list, 1), R.id.collect_fabu));

        // the trend opens as type 1; the product after it gets no type of its own, not the trend's
        String[][] opened = {{"1", "1"}, {"2", ""}};
        for (String[] expected : opened) {
            clickRow(list, Integer.parseInt(expected[0]));
            // getNextStartedActivity removes each intent as it reads it, so every click is checked
            // against its own start.
            assertEquals(expected[1], shadowOf(favorites).getNextStartedActivity().getStringExtra("type"));
        }

        // Typing into the search box filters the shown rows by the typed text.
        type(favorites, R.id.search, "年度");
        waitUntil("the search", rowsShown(favorites, 1));
        assertEquals("2026年度会员大会召开通知", text(row(list, 0), R.id.collect_title));

        row(list, 0).findViewById(R.id.collect_remove).performClick();
        assertEquals("确定要取消收藏吗？", text(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), R.id.collect_text));
        confirmDialog();
        waitUntil("the removal", rowsShown(favorites, 0));
        // Only the searched row is removed; the store keeps the other two, with the service
        // favorite first.
        assertEquals(2, rows("favorites").size());
        assertEquals("3", rows("favorites").get(0).getString("articleType"));
    }

    Callable<Boolean> rowsShown(final CollectActivity favorites, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the adapter's rows, which reflect the search filter and removals.
                return favorites.adapter.getCount() == count;
            }
        };
    }

    @Test
    public void myCommentsListAndOpenTheArticle() throws Exception {
        // A comment row reuses the same user, type and article fields, plus the comment text.
        JSONObject comment = mark(1, "3", "1", "2026-03-05 10:00:00");
        comment.put("comment", "请问利率多少？");
        server.store.insert("comments", comment);
        MainActivity main = login(ZHANG, "hengyuan88");
        CommentActivity comments = openMenu(main, "我的评论", CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        waitForRows("my comments", list, 1);
        assertEquals("评论了 小微企业贷款对接", text(row(list, 0), R.id.comment_item_title));
        assertEquals("请问利率多少？", text(row(list, 0), R.id.comment_item_content));
        clickRow(list, 0);
        ServiceDetailActivity detail = waitForStart(comments, ServiceDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.title, "小微企业贷款对接");
    }

    @Test
    public void followedAssociationsOpenAndUnfollow() throws Exception {
        MainActivity main = login(ZHANG, "hengyuan88");
        AttentionActivity followed = openMenu(main, "我的关注", AttentionActivity.class);
        ListView list = (ListView) followed.findViewById(R.id.attention_list);
        waitForRows("the followed associations", list, 1);
        assertEquals("甬江电子商务协会", text(row(list, 0), R.id.attention_name));
        assertEquals("Y", text(row(list, 0), R.id.attention_word));

        clickRow(list, 0);
        Intent opened = shadowOf(followed).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The followed association's id is passed as the string "2".
        assertEquals("2", opened.getStringExtra("assocId"));

        row(list, 0).findViewById(R.id.attention_cancel).performClick();
        confirmDialog();
        waitForRows("the unfollowed row to go", list, 0);
        // Unfollowing deletes the only follow row of user 1.
        assertTrue(server.store.findAll("follows", "userId", 1).isEmpty());
    }

    // rules and error paths

    @Test
    public void publishingIsRefusedWithPermissionZero() throws Exception {
        // The seeded user 1 has permission 0, so choosing to publish opens the refusal screen
        // instead of the form.
        MainActivity main = login(ZHANG, "hengyuan88");
        View tab = serviceTab(main, 1);
        tab.findViewById(R.id.sendMsg).performClick();
        tab.findViewById(R.id.help).performClick();
        NoPowerActivity refused = waitForStart(main, NoPowerActivity.class);
        assertEquals("发布求助", text(refused.getWindow().getDecorView(), R.id.title));
        // Choosing an entry hides the publish menu again.
        assertEquals(View.GONE, tab.findViewById(R.id.lin).getVisibility());
    }

    @Test
    public void emptyFieldsNoSessionAndALostConnectionPublishNothing() throws Exception {
        // Permission 1 is enough to open the help form.
        server.store.find("users", "id", 1).put("permission", 1);
        MainActivity main = login(ZHANG, "hengyuan88");
        View tab = serviceTab(main, 1);
        tab.findViewById(R.id.sendMsg).performClick();
        tab.findViewById(R.id.help).performClick();
        ServiceNewActivity form = waitForStart(main, ServiceNewActivity.class);
        final LinearLayout types = (LinearLayout) form.findViewById(R.id.choose);
        waitUntil("the help types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() == 2;
            }
        });
        assertEquals("资金求助", text(types.getChildAt(0), R.id.typetv));
        // Each submit shows the toast for the first empty field in the order title, type,
        // association, content, contact, and the loop fills that field before the next submit.
        String[][] steps = {{"标题不能为空"}, {"类型不能为空"}, {"商会不能为空"}, {"内容不能为空"}, {"联系方式不能为空"}};
        for (int i = 0; i < steps.length; i++) {
            click(form, R.id.ok);
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                type(form, R.id.service_title, "急需短期周转资金");
            } else if (i == 1) {
                types.getChildAt(0).findViewById(R.id.typeiv).performClick();
            } else if (i == 2) {
                ListView teams = (ListView) form.findViewById(R.id.listView);
                click(form, R.id.choose_team);
                waitForRows("the user's associations", teams, 1);
                clickRow(teams, 0);
            } else if (i == 3) {
                type(form, R.id.content, "金额五十万，期限三个月。");
            }
        }
        String token = UserSession.getInstance().userToken;
        // An empty token acts as no session: the submit stores nothing and leaves the form open.
        UserSession.getInstance().userToken = "";
        type(form, R.id.tel, "13857160001");
        click(form, R.id.ok);
        // The pause and idle give a request the time to finish, so the unchanged count is
        // meaningful.
        Thread.sleep(300);
        idle();
        assertFalse(form.isFinishing());
        assertEquals(1, rows("services").size());

        // the server is gone: the submit says so and the form stays, and a form opened now says so too
        UserSession.getInstance().userToken = token;
        server.stop();
        click(form, R.id.ok);
        waitForToast("系统繁忙，请稍后再试");
        assertFalse(form.isFinishing());
        // Cleared so the following wait can only match a toast from the newly opened form.
        ShadowToast.reset();
        tab.findViewById(R.id.sendMsg).performClick();
        tab.findViewById(R.id.help).performClick();
        waitForStart(main, ServiceNewActivity.class);
        waitForToast("系统繁忙，请稍后再试");
    }

    @Test
    public void secondLikeIsRefusedAndAKnownFavoriteIsShownAsDone() throws Exception {
        // A like and a favorite by user 1 on service 1 exist before the detail opens.
        server.store.insert("likes", mark(1, "3", "1", "2026-03-04 10:00:00"));
        server.store.insert("favorites", mark(1, "3", "1", "2026-03-04 10:00:00"));
        MainActivity main = login(ZHANG, "hengyuan88");
        clickRow((ListView) serviceTab(main, 1).findViewById(R.id.listview), 0);
        final ServiceDetailActivity detail = waitForStart(main, ServiceDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The stored like shows as one, and the known favorite disables the favorite button.
        waitForText(screen, R.id.likeTv, "赞(1)");
        waitUntil("the favorite state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !detail.collectTv.isEnabled();
            }
        });
        click(detail, R.id.likeTv);
        waitForToast("您已经赞过了");
        assertEquals(1, rows("likes").size());

        // An empty comment is refused with a toast and nothing is stored.
        click(detail, R.id.send);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("comments").isEmpty());
    }

    @Test
    public void ignoringARequestExchangesNoCards() throws Exception {
        MainActivity main = login(ZHANG, "hengyuan88");
        ListView stream = (ListView) findTab(main).findViewById(R.id.findlistview);
        waitForRows("the stream", stream, 11);
        row(stream, 0).findViewById(R.id.overlook).performClick();
        waitForToast("您已经忽略了本次请求");
        // Ignoring stores status 3 and adds no exchange row beside the seeded one.
        assertEquals(3, rows("cardChangeRequests").get(0).getInt("status"));
        assertEquals(1, rows("cardExchanges").size());
    }

    @Test
    public void favoritesPageOnScrollingToTheEnd() throws Exception {
        // 21 favorited services with one add time per day from 1 to 21; %02d gives e.g. "05" for
        // 5, so the times sort by day.
        for (int i = 1; i <= 21; i++) {
            JSONObject post = new JSONObject();
            post.put("userId", 2);
            post.put("assocId", 2);
            post.put("typeId", 1);
            post.put("serviceName", "服务" + i);
            post.put("addTime", "2026-03-01 10:00:00");
            String id = server.store.insert("services", post).get("id").toString();
            server.store.insert("favorites", mark(1, "3", id, String.format("2026-03-%02d 10:00:00", i)));
        }
        MainActivity main = login(ZHANG, "hengyuan88");
        final CollectActivity favorites = openMenu(main, "我的收藏", CollectActivity.class);
        // The first page holds 20 rows, the newest 21 down to 2.
        waitUntil("page 1", rowsShown(favorites, 20));
        LoadListView list = favorites.collectList;
        // Selecting the last row and sending an idle scroll event makes the list ask for the next
        // page.
        list.setSelection(20);
        shadowOf(list).populateItems();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Moves the main looper's clock one second ahead, so delayed tasks posted by the scroll
        // handler run as well.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitUntil("page 2", rowsShown(favorites, 21));
        // Row 20 on the second page is the oldest favorite.
        assertEquals("服务1", favorites.displayItems.get(20).get("articleTitle"));
    }

    @Test
    public void serviceListLoadsTheNextPageAtTheEnd() throws Exception {
        // 100 help posts whose time is derived from i; e.g. i = 100 gives hour 01 and minute 40,
        // the newest, so it is listed first.
        for (int i = 1; i <= 100; i++) {
            JSONObject post = new JSONObject();
            post.put("userId", 2);
            post.put("assocId", 2);
            post.put("serviceType", 1);
            post.put("typeId", 3);
            post.put("serviceName", "求助" + i);
            post.put("addTime", String.format("2026-12-12 %02d:%02d:00", i / 60, i % 60));
            server.store.insert("services", post);
        }
        MainActivity main = login(ZHANG, "hengyuan88");
        // the tab is left for the Find tab and shown again: its list starts at page 1 again
        for (int visit = 0; visit < 2; visit++) {
            // The first page shows 100 rows, one fewer than the 101 services stored.
            View tab = serviceTab(main, 100);
            ListView list = (ListView) tab.findViewById(R.id.listview);
            assertEquals("求助100", text(row(list, 0), R.id.name));
            assertEquals("李娜发布了资金求助", text(row(list, 0), R.id.team));
            list.setSelection(99);
            shadowOf(list).populateItems();
            ((AbsListView.OnScrollListener) main.tabHost.fragments[3]).onScrollStateChanged(list,
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The second page adds the one remaining row, the seeded service.
            waitForRows("page 2", list, 101);
            list.setSelection(100);
            assertEquals("小微企业贷款对接", text(row(list, 100), R.id.name));
            // Returning to the Find tab sends the next pass back through serviceTab, which expects
            // page 1 again.
            tab.findViewById(R.id.find_bt).performClick();
        }
    }
}
