/*
 * Robolectric tests that drive the main screen and the activities it opens through real clicks and
 * typing, then check both what the screens show and the rows the test server's store now holds.
 * Each test logs in first and walks one flow: the Card tab, the member book, a card's photos,
 * products, avatar, follow and exchange, and sharing. The helpers fall into three groups.
 * Layout-forcing waits measure and lay out views before searching them. Result plumbing (answer,
 * returnResult) plays the part of gallery, camera and crop apps and of Android's result delivery.
 * galleryPick registers PNG streams with the shadow content resolver. answer must run after the
 * click that starts the outside request, and returnResult only after the child activity has
 * finished.
 */
package com.rallarix.association;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallarix.association.custom.HorizontalListView;
import com.rallarix.association.custom.UserSession;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card jobs from the main screen: the Card tab, cards, company photos, products, avatar and sharing. */
public class CardJobsTest extends AppTestSupport {

    /** Opens the Card tab and returns its view. */
    private static View cardTab(MainActivity main) {
        // The click selects the second tab, which is why the fragment read back is fragments[1];
        // its view exists only once that click has created the fragment.
        click(main, R.id.tab_rb_2);
        return main.tabHost.fragments[1].getView();
    }

    /** The own card, opened from the Card tab. */
    private MyCardActivity ownCard(MainActivity main, String shown) throws Exception {
        // Waiting for the tab's own heading first makes sure the tab has rendered before the card
        // button is clicked.
        waitForText(cardTab(main), "我的名片");
        click(main, R.id.mycard);
        MyCardActivity card = waitForStart(main, MyCardActivity.class);
        // The caller passes text from the user's card data, so the activity is returned only after
        // that data has loaded.
        waitForText(content(card), shown);
        return card;
    }

    /** The visible TextViews under root that show exactly text. */
    private static List<TextView> texts(View root, String text) {
        // Depth-first search in child order, so get(0) on the result is the first match in layout
        // order. isShown drops views hidden by any ancestor, and the match is exact, so "赞" would
        // not match "赞(1)".
        List<TextView> found = new ArrayList<TextView>();
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The list row around a view: its nearest ancestor holding the view with id. */
    private static View rowWith(View view, int id) {
        // findViewById also matches the view itself, so the loop stops at the first ancestor, or
        // the view, that holds the id. If none does, climbing past the root ends in an exception
        // instead of returning a wrong row.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void waitForText(final View root, final String text) throws Exception {
        waitUntil("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Views here are laid out only when asked, and a ListView creates its row views
                // only during layout, so each poll measures at an exact 480 px width and up to
                // 4000 px height before searching. Without this, rows of a freshly loaded list
                // would never be found.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, 480, root.getMeasuredHeight());
                return !texts(root, text).isEmpty();
            }
        });
    }


    private static View content(Activity activity) {
        // android.R.id.content is the frame holding the activity's content view, so searches from
        // here cover the whole page.
        return activity.findViewById(android.R.id.content);
    }

    /** Hands the finished activity's result back to the one that started it, as Android does. */
    private static void returnResult(Activity from, Activity to) {
        // The result is matched to the request by the intent that started from, so from must have
        // been started for a result by to. Idling the looper runs whatever onActivityResult posts.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to ask another app (gallery, camera, crop) for a result and answers it. */
    private Intent answer(final Activity activity, String action, int resultCode, Intent data) throws Exception {
        waitUntil(action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the request queued while polling; the get below then consumes it.
                // Each call therefore answers the oldest pending request, which is why a capture
                // is answered before the crop request it triggers.
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A request for a different app fails the test here rather than being answered with the
        // wrong kind of data.
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, resultCode, data);
        ShadowLooper.idleMainLooper();
        // The request is returned so callers can check what was sent, such as the Uri given to a
        // crop.
        return request;
    }

    /** A gallery pick: a content Uri whose stream is a width by height PNG. */
    private static Intent galleryPick(int id, int width, int height) throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The pixels are left blank because only the dimensions matter: tests compare widths after
        // the server has processed the upload, e.g. a 1200x900 pick whose thumbnail decodes 400
        // wide.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    /** Lays the list out and tells whether it shows count cells. */
    private static Callable<Boolean> cells(final AbsListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both dimensions are exact, so the list builds child views only for cells that
                // fit in 480x800. The count is of visible cells, and for the photo grid it
                // includes the add cell: 1 means no photos.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getChildCount() == count;
            }
        };
    }

    /** Whether the switcher's current picture is width pixels wide. */
    private static Callable<Boolean> shows(final ImageSwitcher switcher, final int width) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tests give each picture a distinct width, e.g. 400 for a gallery photo's
                // thumbnail and 300 for a camera shot, so width alone tells which one is current.
                Drawable d = ((ImageView) switcher.getCurrentView()).getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
            }
        };
    }

    /** A finger tap on the middle of child, sent to its parent. */
    private static void tap(View parent, View child) {
        // getLeft and the others are relative to the parent, so the midpoint is in the parent's
        // coordinates, as dispatchTouchEvent expects.
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap with no movement, and the
        // list's own touch handling decides which child was hit.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(int id) {
        // Only the most recently shown dialog is searched, so call this right after the click that
        // opens it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The own card's company photos, once their grid shows count cells. */
    private PhotoActivity photos(MyCardActivity card, int count) throws Exception {
        click(card, R.id.item_photo_modify);
        PhotoActivity photos = waitForStart(card, PhotoActivity.class);
        // count includes the add cell, so a user with one photo waits for 2.
        waitUntil("the photos", cells((GridView) photos.findViewById(R.id.grid), count));
        return photos;
    }

    private void waitForFinish(final Activity activity) throws Exception {
        waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true once finish() has run, after which the result code and
                // intent are set and returnResult can pass them on.
                return activity.isFinishing();
            }
        });
    }

    /** The rows of a stub table that belong to the user. */
    private List<JSONObject> rowsOf(String table, int userId) {
        // Holds the store's lock so this read does not interleave with other code that locks the
        // same store.
        synchronized (server.store) {
            return server.store.findAll(table, "userId", userId);
        }
    }

    @Test
    public void cardTabOpensRosterAndExchangedCardsWithDecodedContactsAndCalls() throws Exception {
        // This user's tab lists an association and one exchanged card, which the waits below look
        // for.
        MainActivity main = login("13906582233", "123456");
        View tab = cardTab(main);
        waitForText(tab, "西湖区青年企业家商会");
        waitForText(tab, "王强");

        // The exchanged card's row is the nearest ancestor of its name that also holds a phone
        // button.
        View exchanged = rowWith(texts(tab, "王强").get(0), R.id.phone);
        exchanged.findViewById(R.id.phone).performClick();
        // getNextStartedActivity consumes the intent, so the row click below is read from a fresh
        // queue entry.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13761234567", call.getDataString());
        exchanged.performClick();
        // The card is opened with the target user's id as a string extra, not an int.
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("targetUserId"));
        // Typing filters the tab: only matching names stay shown, so the association row must
        // disappear, and clearing the field brings it back.
        type(main, R.id.editsearch, "王");
        waitForText(tab, "王强");
        assertTrue(texts(tab, "西湖区青年企业家商会").isEmpty());
        type(main, R.id.editsearch, "");
        waitForText(tab, "西湖区青年企业家商会");

        // Clicking the association row, not its phone button, opens the member book.
        rowWith(texts(tab, "西湖区青年企业家商会").get(0), R.id.phone).performClick();
        AssociationBookActivity book = waitForStart(main, AssociationBookActivity.class);
        ListView members = (ListView) book.findViewById(R.id.association_book_list);
        waitForText(members, "张伟");
        View zhang = texts(members, "张伟").get(0);
        // performItemClick needs the row that is a direct child of the list. indexOfChild equals
        // the adapter position only while the list is unscrolled, which holds here because the
        // list has just been laid out from the top.
        while (zhang.getParent() != members) {
            zhang = (View) zhang.getParent();
        }
        members.performItemClick(zhang, members.indexOfChild(zhang), 0);
        MyCardActivity card = waitForStart(book, MyCardActivity.class);
        View page = content(card);
        // A fellow member's card shows the landline, email and association, and its contact block
        // is visible, unlike the stranger's card in the follow test.
        waitForText(page, "0571-88886666");
        assertTrue(!texts(page, "zhangwei@hengyuan.com").isEmpty());
        assertTrue(!texts(page, "西湖区青年企业家商会").isEmpty());
        assertTrue(card.findViewById(R.id.contact_layout).isShown());
        click(card, R.id.phone);
        // getNextStartedActivity consumes the dial intent, so only the card's phone number is
        // checked here.
        assertEquals("tel:13857160001", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownCardEditsItsDescriptionAndAddsSwipesThroughAndDeletesCompanyPhotos() throws Exception {
        MainActivity main = login("13761234567", "qiming2024");
        final MyCardActivity card = ownCard(main, "启明餐饮经营连锁中餐品牌。");

        click(card, R.id.item_desc_modify);
        ModifyDescActivity desc = waitForStart(card, ModifyDescActivity.class);
        type(desc, R.id.content, "启明餐饮，连锁中餐二十家门店。");
        click(desc, R.id.complete);
        waitForFinish(desc);
        // The card refreshes its description from the returned result, and the cards row for user
        // 3 must hold the new text as well.
        returnResult(desc, card);
        waitForText(content(card), "启明餐饮，连锁中餐二十家门店。");
        assertEquals("启明餐饮，连锁中餐二十家门店。", rowsOf("cards", 3).get(0).optString("desc"));

        click(card, R.id.item_photo_modify);
        final PhotoActivity photos = waitForStart(card, PhotoActivity.class);
        waitForText(content(photos), "相册");
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        // One cell means only the add tile is shown, so the user starts with no photos.
        waitUntil("the add cell", cells(grid, 1));
        grid.getChildAt(0).findViewById(R.id.photo_add).performClick();
        // Choosing the gallery entry in the dialog makes the activity send ACTION_GET_CONTENT.
        clickInDialog(R.id.photo);
        answer(photos, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(7, 1200, 900));
        waitUntil("the uploaded photo", cells(grid, 2));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String url = rowsOf("companyPictures", 3).get(0).optString("pictureThumb");
        // The stored thumbnail for the 1200 px pick decodes 400 wide, so the server scaled it
        // rather than storing the original.
        assertEquals(400, BitmapFactory.decodeStream(new java.net.URL(url).openStream()).getWidth());
        // The first photo now takes cell 0, so the add tile has moved to cell 1.
        grid.getChildAt(1).findViewById(R.id.photo_add).performClick();
        clickInDialog(R.id.camera);
        answer(photos, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, pictureData(300));
        waitUntil("the second photo", cells(grid, 3));

        click(photos, R.id.back);
        returnResult(photos, card);
        final HorizontalListView strip = (HorizontalListView) card.findViewById(R.id.horizontallistview1);
        waitUntil("the photo strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A height spec of 0 is UNSPECIFIED, so the page is measured at full height and
                // the strip's visibility and rows are up to date when checked.
                content(card).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
                return strip.isShown() && strip.getChildCount() == 2;
            }
        });
        // The strip shows the two photos without an add tile; the second child is the 300 px
        // camera shot.
        tap(strip, strip.getChildAt(1));
        PhotoMaxActivity large = waitForStart(card, PhotoMaxActivity.class);
        final ImageSwitcher switcher = (ImageSwitcher) large.findViewById(R.id.switcher);
        waitUntil("the second photo, large", shows(switcher, 300));
        View wall = large.findViewById(R.id.mImgWall);
        long t = SystemClock.uptimeMillis();
        // A drag from x=100 to x=300 in 100 ms is a swipe to the right, which goes back to the
        // first, 400 px, photo.
        wall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 200, 0));
        waitUntil("the first photo after a swipe to the right", shows(switcher, 400));

        PhotoActivity again = photos(card, 3);
        GridView grid2 = (GridView) again.findViewById(R.id.grid);
        // Cell 0 is the gallery photo. Its removal is confirmed because the remaining row's
        // thumbnail differs from the url saved earlier.
        grid2.getChildAt(0).findViewById(R.id.photo_del).performClick();
        clickInDialog(R.id.ensure);
        waitUntil("the photo to go", cells(grid2, 2));
        assertEquals(1, rowsOf("companyPictures", 3).size());
        assertTrue(!url.equals(rowsOf("companyPictures", 3).get(0).optString("pictureThumb")));
        grid2.getChildAt(0).findViewById(R.id.photo_del).performClick();
        clickInDialog(R.id.ensure);
        waitUntil("the last photo to go", cells(grid2, 1));
        click(again, R.id.back);
        returnResult(again, card);
        waitUntil("the strip to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the last photo is gone, the strip is hidden and its adapter holds nothing.
                return !strip.isShown() && strip.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void productsAreAddedWithAPictureEditedLikedAndDeleted() throws Exception {
        MainActivity main = login("13761234567", "qiming2024");
        MyCardActivity card = ownCard(main, "启明餐饮经营连锁中餐品牌。");
        click(card, R.id.item_pro_modify);
        ProductListActivity list = waitForStart(card, ProductListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.productlist);

        // Adds a product: picture first, then the product/service choice, then the fields.
        click(list, R.id.add);
        ProductActivity add = waitForStart(list, ProductActivity.class);
        click(add, R.id.addPic);
        clickInDialog(R.id.photo);
        answer(add, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(8, 900, 900));
        assertEquals("图片上传成功", waitForToast());
        click(add, R.id.choose_product_or_service);
        click(add, R.id.choose_pro);
        type(add, R.id.product_name, "小笼包");
        type(add, R.id.product_brand, "启明");
        type(add, R.id.product_spec, "8只/笼");
        type(add, R.id.product_place, "上海");
        type(add, R.id.product_price, "32");
        // Price 32 and discount 28. The detail page later shows ¥28, so the discounted price is
        // the one displayed.
        type(add, R.id.product_discount, "28");
        type(add, R.id.product_desc, "鲜肉小笼包，现包现蒸。");
        click(add, R.id.btnSend);
        waitForFinish(add);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        returnResult(add, list);
        waitForText(rows, "小笼包");
        JSONObject stored = rowsOf("products", 3).get(0);
        assertEquals("鲜肉小笼包，现包现蒸。", stored.optString("productContent"));
        // The thumbnail URL is cut down to the part after "/files/" to find the stored file,
        // proving the uploaded picture is what the product points at.
        assertTrue(server.store.file(stored.optString("productThumb").replaceAll(".*/files/", "")) != null);

        rowWith(texts(rows, "小笼包").get(0), R.id.change).findViewById(R.id.change).performClick();
        final ProductActivity edit = waitForStart(list, ProductActivity.class);
        // The edit form loads the product asynchronously. Waiting for the old name keeps the new
        // text from being overwritten by a late load.
        waitUntil("the product's form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.product_name)).getText().toString().equals("小笼包");
            }
        });
        type(edit, R.id.product_name, "蟹粉小笼包");
        click(edit, R.id.btnSend);
        waitForFinish(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(edit, list);
        waitForText(rows, "蟹粉小笼包");
        assertEquals("蟹粉小笼包", rowsOf("products", 3).get(0).optString("productName"));

        // Position 0 is the only product, so it is the first row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ProductInfoActivity info = waitForStart(list, ProductInfoActivity.class);
        waitForText(content(info), "¥28");
        waitForText(content(info), "赞(0)");
        click(info, R.id.LickPic);
        waitForText(content(info), "赞(1)");
        // A like adds one likes row for user 3, the liker, and raises the count on screen.
        assertEquals(1, rowsOf("likes", 3).size());

        rowWith(texts(rows, "蟹粉小笼包").get(0), R.id.del).findViewById(R.id.del).performClick();
        // Lets the confirmation dialog show before clickInDialog looks for it.
        ShadowLooper.idleMainLooper();
        clickInDialog(R.id.ensure);
        waitUntil("the product to go", cells(rows, 0));
        // The product row is deleted on the server, not just hidden.
        assertTrue(rowsOf("products", 3).isEmpty());
    }

    @Test
    public void aStrangersCardIsFollowedUnfollowedAndAskedOnceForAnExchange() throws Exception {
        // User 1 has not exchanged cards with the searched user, so their card is shown as a
        // stranger's.
        MainActivity main = login("13857160001", "hengyuan88");
        click(main, R.id.team_search);
        AssociationSearchActivity search = waitForStart(main, AssociationSearchActivity.class);
        type(search, R.id.association_editText, "王强");
        click(search, R.id.search);
        ListView found = (ListView) search.findViewById(R.id.association_card_list);
        waitForText(found, "王强");
        found.performItemClick(found.getChildAt(0), 0, 0);
        MyCardActivity card = waitForStart(search, MyCardActivity.class);
        View page = content(card);
        waitForText(page, "启明餐饮经营连锁中餐品牌。");
        // Without an exchange the landline is absent and the contact block is hidden.
        assertTrue(texts(page, "021-66668888").isEmpty());
        assertTrue(!card.findViewById(R.id.contact_layout).isShown());

        click(card, R.id.attention);
        waitForText(page, "已关注");
        // Following writes one cardFollows row from follower 1 to target 3.
        assertEquals(3, server.store.findAll("cardFollows", "followerId", 1).get(0).optInt("targetUserId"));
        // Unfollowing needs a confirmation; afterwards no follow row is left for user 1.
        click(card, R.id.attention);
        clickInDialog(R.id.ensure);
        waitForText(page, "未关注");
        assertTrue(server.store.findAll("cardFollows", "followerId", 1).isEmpty());

        click(card, R.id.exchange);
        assertEquals("交换请求已发送，请等待对方确认", waitForToast());
        // The request is stored with status 0, which the test reads as pending.
        JSONObject request = server.store.findAll("cardChangeRequests", "fromUserId", 1).get(0);
        assertEquals(3, request.optInt("toUserId"));
        assertEquals(0, request.optInt("status"));
        // Clears the earlier toast so waitForToast reports the reply to the second click.
        ShadowToast.reset();
        click(card, R.id.exchange);
        assertEquals("已发送过交换请求，请等待对方确认", waitForToast());
        // The second request is refused on the device, so only one request row exists.
        assertEquals(1, server.store.findAll("cardChangeRequests", "fromUserId", 1).size());
    }

    /** A result with the picture in the "data" extra, as camera and crop apps return it. */
    private static Intent pictureData(int size) {
        // The bitmap is square, size by size, and its width later identifies which picture was
        // uploaded.
        return new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    private void waitForPicture(final ImageView view) throws Exception {
        waitUntil("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picture is set after the upload completes, so this polls instead of checking
                // once.
                return view.getDrawable() != null;
            }
        });
    }

    /** The user's avatar on the server: stored, served back, and the one the session now shows. */
    private void assertNewAvatar(int userId) throws Exception {
        String url = server.store.find("users", "id", userId).optString("headThumb");
        assertEquals(url, UserSession.getInstance().headThumb);
        // The served picture is 320 wide, the crop's size rather than the 160 px capture, so the
        // cropped picture is what gets uploaded.
        assertEquals(320, BitmapFactory.decodeStream(new java.net.URL(url).openStream()).getWidth());
    }

    @Test
    public void newAvatarsAreCroppedUploadedAndShown() throws Exception {
        MainActivity main = login("13761234567", "qiming2024");
        MyCardActivity card = ownCard(main, "启明餐饮经营连锁中餐品牌。");
        // Each of the three avatar entry points goes through a picture source and then the crop
        // request that answering it triggers.
        click(card, R.id.headpic);
        clickInDialog(R.id.camera);
        answer(card, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, pictureData(160));
        answer(card, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        assertEquals("上传成功", waitForToast());
        assertNewAvatar(3);
        waitForPicture((ImageView) card.findViewById(R.id.headpic));

        // The user menu's avatar.
        main.toggleMenu();
        click(main, R.id.headpic);
        clickInDialog(R.id.camera);
        answer(main, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, pictureData(160));
        answer(main, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        assertEquals("上传成功", waitForToast());
        assertNewAvatar(3);
        waitForPicture(main.avatarView);

        // The user menu's item 更换头像.
        PicActivity pic = openMenu(main, "更换头像", PicActivity.class);
        // The menu upload already showed the same toast, so it is cleared to make the check at the
        // end refer to this upload.
        ShadowToast.reset();
        click(pic, R.id.photo);
        Intent picked = galleryPick(10, 500, 500);
        answer(pic, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, picked);
        Intent crop = answer(pic, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        // The crop request carries the picked Uri as its data, so the crop works on the gallery
        // picture.
        assertEquals(picked.getData(), crop.getData());
        waitForFinish(pic);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNewAvatar(3);
    }

    @Test
    public void aCardIsSharedWithItsQrCodeTitleTextImageAndLink() throws Exception {
        MainActivity main = login("13857160001", "hengyuan88");
        MyCardActivity card = ownCard(main, "恒远纺织专注真丝与高端面料二十年，产品远销欧美。");
        // Setting an avatar first gives the session a headThumb, which the shared content uses as
        // its image.
        click(card, R.id.headpic);
        clickInDialog(R.id.camera);
        answer(card, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, pictureData(160));
        answer(card, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        assertEquals("上传成功", waitForToast());
        click(card, R.id.share);
        ShareCardActivity share = waitForStart(card, ShareCardActivity.class);
        // The card link is built from the server's base URL and the user's card id 1.
        String link = server.baseUrl() + "/card?cardid=1";

        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The QR image's pixels are decoded with ZXing: RGB values become luminance,
        // HybridBinarizer turns them into black and white, and the reader extracts the text.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        assertEquals(link, decoded.getText());

        click(share, R.id.share);
        // The test platform's UMSocialService keeps the last activity and contents passed to it,
        // so sharing is checked without any network.
        assertSame(share, UMSocialService.lastActivity);
        // Seven contents are shared; the first is checked in detail. Its title is the owner's name
        // followed by 的名片, and its text is the card description.
        assertEquals(7, UMSocialService.lastShared.size());
        BaseShareContent weixin = UMSocialService.lastShared.get(0);
        assertEquals("张伟的名片", weixin.getTitle());
        assertEquals("恒远纺织专注真丝与高端面料二十年，产品远销欧美。", weixin.getText());
        assertEquals(link, weixin.getTargetUrl());
        assertEquals(UserSession.getInstance().headThumb, weixin.getImageUrl());
    }

    // Rules and error paths the card jobs rest on.

    @Test
    public void productFormRefusesMissingPartsAndASecondLike() throws Exception {
        MainActivity main = login("13857160001", "hengyuan88");
        // This user's card shows a product name, so the list is known to be non-empty.
        MyCardActivity card = ownCard(main, "真丝面料");
        click(card, R.id.item_pro_modify);
        ProductListActivity list = waitForStart(card, ProductListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.productlist);
        waitForText(rows, "真丝面料");
        // The count before the refused attempts; it must not change.
        int products = rowsOf("products", 1).size();

        click(list, R.id.add);
        ProductActivity add = waitForStart(list, ProductActivity.class);
        // Sending with no picture is refused first, before any other field is checked.
        click(add, R.id.btnSend);
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(add, R.id.addPic);
        clickInDialog(R.id.photo);
        answer(add, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(10, 300, 200));
        assertEquals("图片上传成功", waitForToast());
        click(add, R.id.btnSend);
        // With a picture but no type chosen, the type check comes next.
        assertEquals("请选择发布的是产品还是服务", ShadowToast.getTextOfLatestToast());
        click(add, R.id.choose_product_or_service);
        click(add, R.id.choose_ser);
        type(add, R.id.service_name, "面料定制");
        click(add, R.id.btnSend);
        // Choosing service and giving only its name is refused for the missing trademark.
        assertEquals("服务商标不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(products, rowsOf("products", 1).size());
        // The uploaded 300x200 picture is kept at 300 px wide even though the form was never sent.
        assertEquals(300, BitmapFactory.decodeStream(new java.net.URL(add.imageUrl).openStream()).getWidth());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ProductInfoActivity info = waitForStart(list, ProductInfoActivity.class);
        waitForText(content(info), "赞(0)");
        // Product_like and LickPic count the same like: after one, the other is refused, and there
        // is still a single likes row.
        click(info, R.id.Product_like);
        waitForText(content(info), "赞(1)");
        ShadowToast.reset();
        click(info, R.id.LickPic);
        assertEquals("您已点赞过", waitForToast());
        assertEquals(1, rowsOf("likes", 1).size());
    }

    @Test
    public void uploadsRefusedByTheServerShowTheFailureAndStoreNothing() throws Exception {
        MainActivity main = login("13761234567", "qiming2024");
        MyCardActivity card = ownCard(main, "启明餐饮经营连锁中餐品牌。");
        PhotoActivity photos = photos(card, 1);
        GridView grid = (GridView) photos.findViewById(R.id.grid);
        synchronized (server.store) {
            // Dropping the session token makes the server refuse the uploads that follow.
            server.store.dropToken(UserSession.getInstance().userToken);
        }
        grid.getChildAt(0).findViewById(R.id.photo_add).performClick();
        clickInDialog(R.id.photo);
        answer(photos, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(11, 300, 300));
        assertEquals("头像上传失败，请稍后再试", waitForToast());
        // The failed photo upload leaves no companyPictures row.
        assertTrue(rowsOf("companyPictures", 3).isEmpty());

        ShadowToast.reset();
        click(card, R.id.headpic);
        clickInDialog(R.id.photo);
        answer(card, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, galleryPick(12, 300, 300));
        answer(card, "com.android.camera.action.CROP", Activity.RESULT_OK, pictureData(320));
        assertEquals("头像上传失败，请稍后再试", waitForToast());
        // The avatar path fails the same way, and no avatar URL is stored for user 3.
        assertEquals("", server.store.find("users", "id", 3).optString("headThumb"));
    }

    @Test
    public void aCompanyPhotoThatCannotBeDeletedShowsTheFailureAndStays() throws Exception {
        MainActivity main = login("13857160001", "hengyuan88");
        MyCardActivity card = ownCard(main, "恒远纺织专注真丝与高端面料二十年，产品远销欧美。");
        // Two cells: this user's one photo plus the add tile.
        GridView grid = (GridView) photos(card, 2).findViewById(R.id.grid);
        grid.getChildAt(0).findViewById(R.id.photo_del).performClick();
        ShadowToast.reset();
        // Stopping the server makes the delete request fail, so the app's busy message is
        // expected.
        server.stop();
        clickInDialog(R.id.ensure);
        assertEquals("系统繁忙，请稍后再试", waitForToast());
        assertEquals(1, rowsOf("companyPictures", 1).size());
        // Checked once, without waiting: the grid still shows the photo and the add tile.
        assertTrue(cells(grid, 2).call());
    }

    @Test
    public void searchedCardRowsShowTheirOwnCertificationWhenReused() throws Exception {
        MainActivity main = login("13857160001", "hengyuan88");
        click(main, R.id.team_search);
        AssociationSearchActivity search = waitForStart(main, AssociationSearchActivity.class);
        // An empty search lists all cards, including both names looked up below.
        click(search, R.id.search);
        ListView found = (ListView) search.findViewById(R.id.association_card_list);
        waitForText(found, "王强");
        int zhang = 0, wang = 0;
        // Finds the adapter positions of the certified and uncertified members; a name that is not
        // found leaves its index at 0.
        for (int i = 0; i < search.cardData.size(); i++) {
            String name = search.cardData.get(i).get("name").toString();
            zhang = name.equals("张伟") ? i : zhang;
            wang = name.equals("王强") ? i : wang;
        }
        // One row view scrolled from 张伟 (certified) to 王强 and back.
        View row = found.getAdapter().getView(zhang, null, found);
        row = found.getAdapter().getView(wang, row, found);
        assertEquals("未认证", ((TextView) row.findViewById(R.id.auth)).getText().toString());
        row = found.getAdapter().getView(zhang, row, found);
        assertEquals("已认证", ((TextView) row.findViewById(R.id.auth)).getText().toString());
    }
}
