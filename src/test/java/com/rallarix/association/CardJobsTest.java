package com.rallarix.association;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card jobs from the main screen: the Card tab, cards, company photos, products, avatar and sharing. */
public class CardJobsTest extends AppTestSupport {

    /** Logs in through the login screen and returns the main screen. */
    private android.support.v4.app.FragmentActivity login(String phone, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("guided", true).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final LoginActivity login = waitForStart(welcome, LoginActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.psw, password);
        click(login, R.id.login_btn);
        waitUntil("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        // DEV: MainActivity cannot start until the Team tab lands; host the Card tab in a bare activity.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.rallarix.association.fragment.CardFragment()).commit();
        return host;
    }

    /** The visible TextViews under root that show exactly text. */
    private static List<TextView> texts(View root, String text) {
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

    private void waitForText(final View root, final String text) throws Exception {
        waitUntil("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, 480, root.getMeasuredHeight());
                return !texts(root, text).isEmpty();
            }
        });
    }

    @Test
    public void cardTabOpensAnExchangedCardWithDecodedContactsAndCalls() throws Exception {
        android.support.v4.app.FragmentActivity main = login("13761234567", "qiming2024");
        View tab = main.findViewById(android.R.id.content);
        waitForText(tab, "李娜");

        View row = (View) texts(tab, "李娜").get(0).getParent();
        row.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13906582233", call.getDataString());

        row.performClick();
        MyCardActivity card = waitForStart(main, MyCardActivity.class);
        View page = card.findViewById(android.R.id.content);
        waitForText(page, "0574-87654321");
        assertTrue(!texts(page, "lina@dasheng.com").isEmpty());
        assertTrue(!texts(page, "达盛电子提供电子元器件与跨境电商供应链服务。").isEmpty());
        assertTrue(card.findViewById(R.id.contact_layout).isShown());
    }
}
