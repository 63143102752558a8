/*
 * Drives the association screens end to end: each test logs a user in, then works through the Team
 * tab, detail page, lists, search and secretariat chat. Each check covers both the rendered text
 * and the rows in StubServer's store, such as follows, joins and messages. Login goes through
 * openMain, which saves credentials so WelcomeActivity goes straight to MainActivity. Every wait
 * reuses the superclass polling loop through small helpers for text, row counts, visibility and
 * toasts. Tests that need extra data insert it into the store before openMain, and one stops the
 * server to check behaviour when no response arrives. Row contents are read by calling the
 * adapter's getView with a null convertView, which binds a fresh row whether or not the list has
 * been laid out.
 */
package com.rallarix.association;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.custom.SlideShowView;
import com.rallarix.association.myview.LoadListView;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The association jobs, each from MainActivity's Team tab against the stand-in backend. */
public class AssociationJobsTest extends AppTestSupport {

    /** Logs in with saved credentials through WelcomeActivity, as the app does on start. */
    private MainActivity openMain(String phone, String password) throws Exception {
        // Stores the phone, the MD5 of the password rather than the password itself, and
        // auto_login "1"; commit makes them visible before WelcomeActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("guided", true).putString("auto_name", phone)
                .putString("auto_pass", CryptoUtils.md5(password)).putString("auto_login", "1").commit();
        // Expects WelcomeActivity to start MainActivity directly, with no login screen in between.
        return waitForStart(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in row {@code position} of a list, as its adapter draws it. */
    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate and bind a new row on each call, so
        // repeated reads reflect the adapter's current data.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Waits until {@code from} starts an activity and returns its intent (left for the caller to start). */
    private Intent nextStarted(final Activity from) throws Exception {
        waitUntil("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // Unlike waitForStart, only takes the intent; callers inspect its extras or build the
        // activity themselves.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Exact string match; polls until it holds or the ten-second limit fails the test.
     */
    private void waitForText(final View root, final int id, final String expected) throws Exception {
        waitUntil("\"" + expected + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, id).equals(expected);
            }
        });
    }

    /** Opens the association's detail from the Team tab (the member's own association). */
    private AssociationDetailActivity openDetail(MainActivity main) throws Exception {
        // Clicks only after the Team tab shows the member's association and member count.
        waitForText(main.getWindow().getDecorView(), R.id.team_my, "西湖区青年企业家商会 (4人)");
        click(main, R.id.team_info);
        // The detail page is then considered loaded once its title equals the association name.
        AssociationDetailActivity detail = waitForStart(main, AssociationDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.title, "西湖区青年企业家商会");
        return detail;
    }

    /** The individual's list of all associations (team2); opens the detail of row {@code position}. */
    private AssociationDetailActivity openFromList(MainActivity main, int position) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.team2_list);
        waitForRows(list, 2);
        // Passes a null view with position used as both position and id, which is enough for the
        // list's item click listener.
        list.performItemClick(null, position, position);
        AssociationDetailActivity detail = waitForStart(main, AssociationDetailActivity.class);
        // The apply button becoming visible is the sign used here that the detail has loaded.
        waitUntilVisible(detail, R.id.association_detail_apply);
        return detail;
    }

    private void waitForToast(final String expected) throws Exception {
        waitUntil("toast " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calling equals on expected keeps a null latest toast from matching.
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void waitUntilVisible(final Activity activity, final int id) throws Exception {
        waitUntil("view shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void waitForRows(final AdapterView<?> list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null before the first load, and more rows than count
                // also satisfy the wait.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
    }

    @Test
    public void teamTabShowsTheMembersAssociationWithBannersAndTrends() throws Exception {
        // The phone and password pair must match a user already in StubServer's store.
        final MainActivity main = openMain("13857160001", "hengyuan88");
        waitUntil("team info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-empty header text counts as loaded; the exact value is asserted right
                // after.
                return text(main.getWindow().getDecorView(), R.id.team_my).length() > 0;
            }
        });
        assertEquals("西湖区青年企业家商会 (4人)", text(main.getWindow().getDecorView(), R.id.team_my));
        SlideShowView banners = (SlideShowView) main.findViewById(R.id.team_pic);
        assertEquals(2, banners.getPicCount());
        final ImageView ad = (ImageView) main.findViewById(R.id.team_pic2);
        waitUntil("the ad picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs both visibility and a drawable, since the picture arrives after the view
                // is shown.
                return ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null;
            }
        });
        ListView trends = (ListView) main.findViewById(R.id.team_list);
        waitForRows(trends, 5);
        assertEquals(5, trends.getAdapter().getCount());
        assertEquals("2026年度会员大会召开通知", rowText(trends, 0, R.id.team_item_name));

        ((ViewGroup) banners.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertEquals("1", nextStarted(main).getStringExtra("assocId"));

        click(main, R.id.team_more);
        AssociationTrendActivity all = waitForStart(main, AssociationTrendActivity.class);
        ListView list = (ListView) all.findViewById(R.id.association_manager_list);
        // The full trend page shows six rows where the tab showed five, and the sixth is the last
        // one asserted.
        waitForRows(list, 6);
        assertEquals("商会成立十六周年座谈会", rowText(list, 5, R.id.team_item_name));
    }

    @Test
    public void switchingTeamShowsTheChosenAssociation() throws Exception {
        MainActivity main = openMain("13906582233", "123456");
        View page = main.getWindow().getDecorView();
        waitForText(page, R.id.team_my, "西湖区青年企业家商会 (4人)");
        assertEquals(View.VISIBLE, main.findViewById(R.id.team_pic2).getVisibility());
        click(main, R.id.team_slide);
        Intent request = nextStarted(main);
        // The chooser is built from the very intent main sent, as Android would start it.
        MyTeamChooseActivity chooser = Robolectric.buildActivity(MyTeamChooseActivity.class, request).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        waitForRows(grid, 2);
        assertEquals("甬江电子商务协会", text(grid.getAdapter().getView(1, null, grid), R.id.name));
        grid.performItemClick(null, 1, 1);
        // Picking grid item 1 ends the chooser with result code 10.
        assertEquals(10, shadowOf(chooser).getResultCode());
        // Robolectric does not pass results back by itself, so the chooser's result is fed to main
        // here.
        shadowOf(main).receiveResult(request, 10, shadowOf(chooser).getResultIntent());
        waitForText(page, R.id.team_my, "甬江电子商务协会 (3人)");
        ListView trends = (ListView) main.findViewById(R.id.team_list);
        waitUntil("the other association's trends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second association has exactly one trend row.
                return trends.getAdapter().getCount() == 1;
            }
        });
        // The ad picture that was visible for the first association is hidden for this one.
        assertEquals(View.GONE, main.findViewById(R.id.team_pic2).getVisibility());
    }

    @Test
    public void individualSeesAllAssociationsAndFollowsOne() throws Exception {
        MainActivity main = openMain("13761234567", "qiming2024");
        final ListView list = (ListView) main.findViewById(R.id.team2_list);
        waitForRows(list, 2);
        assertEquals("已关注", rowText(list, 0, R.id.team2_item_attention));
        assertEquals("+关注", rowText(list, 1, R.id.team2_item_attention));
        // Clicks the attention button on a freshly bound row of item 1; the handler set in getView
        // still fires.
        list.getAdapter().getView(1, null, list).findViewById(R.id.team2_item_attention).performClick();
        waitUntil("the list to show the follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowText(list, 1, R.id.team2_item_attention).equals("已关注");
            }
        });
        // After the follow, user 3 has a second follows row, and its assocId is "2".
        assertEquals("2", server.store.findAll("follows", "userId", 3).get(1).optString("assocId"));
    }

    @Test
    public void detailFollowsUnfollowsAndAppliesToJoin() throws Exception {
        MainActivity main = openMain("13761234567", "qiming2024");
        ListView list = (ListView) main.findViewById(R.id.team2_list);
        AssociationDetailActivity xihu = openFromList(main, 0);
        ((ViewGroup) ((ViewGroup) xihu.findViewById(R.id.association_detail_friend_scrollview))
                .getChildAt(0)).getChildAt(0).performClick();
        AssociationDetailActivity detail = waitForStart(xihu, AssociationDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitForText(page, R.id.title, "甬江电子商务协会");
        assertEquals("创建于2010-05-01", text(page, R.id.association_detail_time));

        click(detail, R.id.association_detail_attention);
        // The detail button shows the followed label only after the server call returns.
        waitForText(page, R.id.association_detail_attention, "已关注");
        assertEquals(2, server.store.findAll("follows", "userId", 3).size());
        // The main screen's list reflects the follow without being reopened.
        assertEquals("已关注", rowText(list, 1, R.id.team2_item_attention));
        click(detail, R.id.association_detail_attention);
        // Unfollowing asks for confirmation first; pressing its ensure button sends the request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ensure).performClick();
        // The detail button uses a full-width plus sign, unlike the ASCII plus in the list rows
        // checked below.
        waitForText(page, R.id.association_detail_attention, "＋关注");
        assertEquals(1, server.store.findAll("follows", "userId", 3).size());
        assertEquals("已关注", rowText(list, 0, R.id.team2_item_attention));
        assertEquals("+关注", rowText(list, 1, R.id.team2_item_attention));

        click(detail, R.id.association_detail_apply);
        waitUntil("the apply form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // applyEditText is filled only when the form's content has loaded, so both must
                // hold before typing.
                return detail.applyDialog.isShowing() && detail.applyEditText != null;
            }
        });
        assertTrue(text(detail.applyDialog.getWindow().getDecorView(), R.id.association_apply_content).startsWith("凡从事电子商务"));
        detail.applyEditText.setText("经营跨境电商三年");
        detail.applyDialog.findViewById(R.id.association_apply_submit).performClick();
        waitForToast("请等待审核");
        // The joins row for user 3 carries the typed reason in its "reasons" field.
        assertEquals("经营跨境电商三年", server.store.find("joins", "userId", 3).optString("reasons"));
    }

    @Test
    public void managersFriendlyAssociationsAndTheAddressBookInPinyinOrder() throws Exception {
        // Raises user 1's permission in the store before login, so every fetch in this test sees
        // the raised value.
        server.store.find("users", "id", 1).put("permission", 2);
        MainActivity main = openMain("13857160001", "hengyuan88");
        AssociationDetailActivity detail = openDetail(main);
        // The detail footer is hidden for this user.
        assertEquals(View.GONE, detail.findViewById(R.id.association_detail_foot).getVisibility());
        LinearLayout managers = (LinearLayout) detail.findViewById(R.id.association_detail_lin);
        assertEquals("张伟", text(managers.getChildAt(0), R.id.association_detail_manager_name));
        assertEquals(1, ((ViewGroup) ((ViewGroup) detail.findViewById(
                R.id.association_detail_friend_scrollview)).getChildAt(0)).getChildCount());

        click(detail, R.id.association_detail_manager_more);
        AssociationManagerActivity managerPage = waitForStart(detail, AssociationManagerActivity.class);
        ListView managerList = (ListView) managerPage.findViewById(R.id.association_manager_list);
        waitForRows(managerList, 1);
        // The manager page's first row shows the job title.
        assertEquals("会长", rowText(managerList, 0, R.id.association_manager_job));

        click(detail, R.id.association_detail_friend_more);
        AssociationFriendlyActivity friendly = waitForStart(detail, AssociationFriendlyActivity.class);
        ListView friends = (ListView) friendly.findViewById(R.id.friend_list);
        waitForRows(friends, 1);
        assertEquals("甬江电子商务协会", rowText(friends, 0, R.id.friend_name));
        friends.performItemClick(null, 0, 0);
        // Clicking a friendly association starts an activity whose assocId extra is "2".
        assertEquals("2", shadowOf(friendly).getNextStartedActivity().getStringExtra("assocId"));

        // Two roster names without a pinyin initial: both go under "#", in the server's order.
        server.store.insert("rosters", new JSONObject().put("assocId", 1).put("phone", "13600000001")
                .put("userName", "김민준").put("jobTitleName", "会员"));
        server.store.insert("rosters", new JSONObject().put("assocId", 1).put("phone", "13600000002")
                .put("userName", "박서연").put("jobTitleName", "会员"));
        click(detail, R.id.association_detail_book_more);
        AssociationBookActivity book = waitForStart(detail, AssociationBookActivity.class);
        ListView members = (ListView) book.findViewById(R.id.association_book_list);
        waitForRows(members, 6);
        String[] names = {"陈静", "李娜", "刘洋", "张伟", "김민준", "박서연"};
        // A letter is shown only on the first row of each initial: the first two rows start C and
        // L, the third shares L so null, then Z, then both added names fall under "#" with only
        // the first showing it.
        String[] letters = {"C", "L", null, "Z", "#", null};
        for (int i = 0; i < 6; i++) {
            View row = members.getAdapter().getView(i, null, members);
            assertEquals(names[i], text(row, R.id.attention_name));
            View letter = row.findViewById(R.id.attention_word);
            // A hidden header counts as null, so visibility and text are checked in one
            // comparison.
            assertEquals(letters[i], letter.getVisibility() == View.VISIBLE ? text(row, R.id.attention_word) : null);
        }
        // The call and message buttons of the first row both use that member's phone, as tel: and
        // smsto: URIs.
        members.getAdapter().getView(0, null, members).findViewById(R.id.attention_book_callPhone).performClick();
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13605718899", call.getDataString());
        members.getAdapter().getView(0, null, members).findViewById(R.id.attention_book_sendMessage).performClick();
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13605718899", sms.getDataString());
    }

    @Test
    public void detailMoreButtonsWaitForTheDetail() throws Exception {
        MainActivity main = openMain("13857160001", "hengyuan88");
        waitForText(main.getWindow().getDecorView(), R.id.team_my, "西湖区青年企业家商会 (4人)");
        // With the server stopped after the Team tab has loaded, the detail page receives no
        // detail data.
        server.stop();
        click(main, R.id.team_info);
        AssociationDetailActivity detail = waitForStart(main, AssociationDetailActivity.class);
        click(detail, R.id.association_detail_manager_more);
        click(detail, R.id.association_detail_book_more);
        click(detail, R.id.association_detail_resource_more);
        // None of the three more buttons queued an activity, since the detail never arrived.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void membersPageThroughInternalResourcesAndOthersAreRefused() throws Exception {
        // Twenty extra resources for association 1, with addTime seconds 11 to 30.
        for (int i = 1; i <= 20; i++) {
            server.store.insert("resources", new JSONObject().put("assocId", 1).put("resourceName", "往期资料" + i)
                    .put("typeName", "资料").put("content", "").put("addTime", "2026-01-01 00:00:" + (10 + i)));
        }
        MainActivity main = openMain("13857160001", "hengyuan88");
        AssociationDetailActivity detail = openDetail(main);
        ListView firstResources = (ListView) detail.findViewById(R.id.association_detail_resources);
        // The detail page shows only five resources.
        assertEquals(5, firstResources.getAdapter().getCount());
        click(detail, R.id.association_detail_resource_more);
        AssociationResourceActivity resources = waitForStart(detail, AssociationResourceActivity.class);
        LoadListView list = (LoadListView) resources.findViewById(R.id.association_resource_list);
        // The adapter counts one row beyond the resources, hence 20 + 1 here and the - 1 when
        // counting search results below.
        waitForRows(list, 20 + 1);
        assertEquals("会员企业融资需求汇总", rowText(list, 0, R.id.resource_title));
        // First visible 10 plus 11 visible reaches the total of 21, so the list is at its end when
        // the scroll goes idle.
        list.onScroll(list, 10, 11, 21);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Advances the looper clock by a second so delayed posts from the load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next page adds two more resources.
        waitForRows(list, 22 + 1);
        type(resources, R.id.resource_search, "政策");
        // Typing filters the loaded list down to a single resource row.
        assertEquals(1, list.getAdapter().getCount() - 1);

        // A second user, logged in within the same test, is not a member of association 1.
        MainActivity other = openMain("13761234567", "qiming2024");
        AssociationDetailActivity outside = openFromList(other, 0);
        // An outsider's detail page lists no resources, and the more button opens the
        // no-permission screen with a matching title.
        assertEquals(0, ((ListView) outside.findViewById(R.id.association_detail_resources)).getAdapter().getCount());
        click(outside, R.id.association_detail_resource_more);
        NoPowerActivity refused = waitForStart(outside, NoPowerActivity.class);
        assertEquals("内部资源", text(refused.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void secretariatChatPagesBackAndShowsAMessageSent() throws Exception {
        // One hundred messages from user 1 to association 1, all with the same addtime.
        for (int i = 1; i <= 100; i++) {
            server.store.insert("messages", new JSONObject().put("assocId", 1).put("userId", 1).put("type", "0")
                    .put("content", "留言" + i).put("addtime", "2026-12-11 08:00:00"));
        }
        MainActivity main = openMain("13857160001", "hengyuan88");
        AssociationDetailActivity detail = openDetail(main);
        click(detail, R.id.association_detail_customerService);
        final AskAccountActivity chat = waitForStart(detail, AskAccountActivity.class);
        final ListView list = (ListView) chat.findViewById(R.id.listView);
        waitForRows(list, 100);
        // Row 99 holds the last seeded message, so the newest message is at the bottom.
        assertEquals("留言100", rowText(list, 99, R.id.text));
        // First visible row 0 with an idle scroll state asks the chat for older messages.
        chat.onScroll(list, 0, 10, 100);
        chat.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 102);
        // Two older messages are added at the top, so rows 0 and 1 are the earlier question and
        // its reply; the reply sits in the left-hand text view.
        assertEquals("请问年度会员大会需要提前报名吗？", rowText(list, 0, R.id.text));
        assertEquals("不需要报名，会员直接出席即可。", rowText(list, 1, R.id.text_left));

        click(chat, R.id.send);
        // Sending with an empty input only shows a toast, so no wait is needed.
        assertEquals("发送信息不能为空发送", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.txt, "大会几点开始？");
        click(chat, R.id.send);
        waitUntil("the message in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int last = list.getAdapter().getCount() - 1;
                return rowText(list, last, R.id.text).equals("大会几点开始？");
            }
        });
        // The input is cleared once the message has been sent.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.txt));
        assertEquals("大会几点开始？", server.store.find("messages", "id", 103).optString("content"));
    }

    @Test
    public void searchFindsCardsProductsResourcesAndAssociationsAndMorePages() throws Exception {
        // Twenty extra products from user 2 whose names contain the search term.
        for (int i = 1; i <= 20; i++) {
            server.store.insert("products", new JSONObject().put("userId", 2).put("type", "0").put("productName", "白茶" + i)
                    .put("price", "100").put("discount", "90").put("originPlace", "安吉").put("addTime", "2026-01-01 00:00:00"));
        }
        MainActivity main = openMain("13857160001", "hengyuan88");
        click(main, R.id.team_search);
        AssociationSearchActivity search = waitForStart(main, AssociationSearchActivity.class);
        type(search, R.id.association_editText, "茶");
        click(search, R.id.search);
        ListView products = (ListView) search.findViewById(R.id.association_product_list);
        waitForRows(products, 2);
        products.performItemClick(null, 0, 0);
        ProductInfoActivity product = waitForStart(search, ProductInfoActivity.class);
        // The product page shows the publisher's name.
        waitForText(product.getWindow().getDecorView(), R.id.release_name, "李娜");
        // With no matching cards the card section is hidden, while the product section offers its
        // more button.
        assertEquals(View.GONE, search.findViewById(R.id.association_card).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.association_product_more).getVisibility());
        click(search, R.id.association_product_more);
        AssociationSearchMoreActivity more = waitForStart(search, AssociationSearchMoreActivity.class);
        LoadListView moreList = (LoadListView) more.findViewById(R.id.association_more_list);
        // Twenty seeded products plus the extra adapter row; row 0 is the last one seeded.
        waitForRows(moreList, 20 + 1);
        assertEquals("白茶20", rowText(moreList, 0, R.id.name));
        moreList.performItemClick(null, 0, 0);
        product = waitForStart(more, ProductInfoActivity.class);
        waitForText(product.getWindow().getDecorView(), R.id.release_name, "李娜");
        // 10 + 11 reaches the total of 21, so the idle scroll loads the next page, giving 23
        // products.
        moreList.onScroll(moreList, 10, 11, 21);
        moreList.onScrollStateChanged(moreList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(moreList, 23 + 1);
        assertEquals("西湖龙井明前茶", rowText(moreList, 22, R.id.name));

        // The same search screen is reused for each new query.
        type(search, R.id.association_editText, "张伟");
        click(search, R.id.search);
        ListView cards = (ListView) search.findViewById(R.id.association_card_list);
        waitForRows(cards, 1);
        assertEquals("张伟", rowText(cards, 0, R.id.name));
        // A single matching card gets no more button.
        assertEquals(View.GONE, search.findViewById(R.id.association_card_more).getVisibility());

        type(search, R.id.association_editText, "融资");
        click(search, R.id.search);
        ListView resources = (ListView) search.findViewById(R.id.association_info_list);
        waitForRows(resources, 1);
        assertEquals("会员企业融资需求汇总", rowText(resources, 0, R.id.resource_title));

        type(search, R.id.association_editText, "甬江");
        click(search, R.id.search);
        // Waits for the associations section, since the more button lives inside it.
        waitUntilVisible(search, R.id.association_team);
        click(search, R.id.association_team_more);
        AssociationSearchMoreActivity teams = waitForStart(search, AssociationSearchMoreActivity.class);
        ListView teamList = (ListView) teams.findViewById(R.id.association_more_list);
        waitForRows(teamList, 1);
        assertEquals("甬江电子商务协会", rowText(teamList, 0, R.id.association_item_name));
        teamList.performItemClick(null, 0, 0);
        // Picking an association from the more list starts an activity whose assocId extra is "2".
        assertEquals("2", shadowOf(teams).getNextStartedActivity().getStringExtra("assocId"));
    }

    @Test
    public void unfollowingShowsInTheListAndASecondApplicationIsRefused() throws Exception {
        MainActivity main = openMain("13761234567", "qiming2024");
        ListView list = (ListView) main.findViewById(R.id.team2_list);
        AssociationDetailActivity detail = openFromList(main, 0);
        View page = detail.getWindow().getDecorView();
        assertEquals("已关注", text(page, R.id.association_detail_attention));
        click(detail, R.id.association_detail_attention);
        // Confirms the unfollow in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        waitForText(page, R.id.association_detail_attention, "＋关注");
        assertEquals("+关注", rowText(list, 0, R.id.team2_item_attention));
        // User 3 no longer has any follows row.
        assertEquals(0, server.store.findAll("follows", "userId", 3).size());

        // Applies twice; the second submission is expected to be refused.
        for (int i = 0; i < 2; i++) {
            click(detail, R.id.association_detail_apply);
            final AssociationDetailActivity d = detail;
            waitUntil("the apply form", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return d.applyDialog.isShowing() && d.applyEditText != null;
                }
            });
            // Each attempt uses a different reason, numbered by the loop counter.
            detail.applyEditText.setText("第" + i + "次申请");
            detail.applyDialog.findViewById(R.id.association_apply_submit).performClick();
            waitUntil("the apply form to close", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !d.applyDialog.isShowing();
                }
            });
            // Clearing the field makes the next loop's wait hold off until the form has been
            // rebuilt.
            d.applyEditText = null;
        }
        // The latest toast is the refusal of the second application.
        assertEquals("您已提交过申请，请等待审核", ShadowToast.getTextOfLatestToast());
        // Only the first application was stored.
        assertEquals(1, server.store.findAll("joins", "userId", 3).size());
    }

    @Test
    public void individualsSearchNoResourcesAndSeeNoCallButtonWithoutPermission() throws Exception {
        // An individual (userType 0) who has become a member: the server would list the resources.
        server.store.insert("memberships", new JSONObject().put("assocId", 1).put("userId", 3).put("isManager", "0"));
        MainActivity main = openMain("13761234567", "qiming2024");
        click(main, R.id.team_search);
        AssociationSearchActivity search = waitForStart(main, AssociationSearchActivity.class);
        type(search, R.id.association_editText, "融资");
        click(search, R.id.search);
        waitUntilVisible(search, R.id.association_team);
        // For this individual the resources section stays hidden and totalRes stays 0, even though
        // the membership row exists.
        assertEquals(View.GONE, search.findViewById(R.id.association_info).getVisibility());
        assertEquals(0, search.totalRes);

        AssociationDetailActivity detail = openFromList(main, 0);
        click(detail, R.id.association_detail_book_more);
        AssociationBookActivity book = waitForStart(detail, AssociationBookActivity.class);
        ListView members = (ListView) book.findViewById(R.id.association_book_list);
        waitForRows(members, 5);
        View row = members.getAdapter().getView(0, null, members);
        // The call button is hidden on the address book rows of this individual.
        assertEquals(View.GONE, row.findViewById(R.id.attention_book_callPhone).getVisibility());
    }
}
