package com.rallarix.association;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.association.custom.SlideShowView;
import com.rallarix.association.fragment.TeamFragment;
import com.rallarix.association.util.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The association jobs, each from MainActivity's Team tab against the stand-in backend. */
public class AssociationJobsTest extends AppTestSupport {

    /** Logs in with saved credentials through WelcomeActivity, as the app does on start. */
    private MainActivity openMain(String phone, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("guided", true).putString("auto_name", phone)
                .putString("auto_pass", CryptoUtils.md5(password)).putString("auto_login", "1").commit();
        return waitForStart(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in row {@code position} of a list, as its adapter draws it. */
    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
    }

    @Test
    public void teamTabShowsTheMembersAssociationWithBannersAndTrends() throws Exception {
        final MainActivity main = openMain("13857160001", "hengyuan88");
        waitUntil("team info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main.getWindow().getDecorView(), R.id.team_my).length() > 0;
            }
        });
        assertEquals("西湖区青年企业家商会 (4人)", text(main.getWindow().getDecorView(), R.id.team_my));
        SlideShowView banners = (SlideShowView) main.findViewById(R.id.team_pic);
        assertEquals(2, banners.getPicCount());
        ListView trends = (ListView) main.findViewById(R.id.team_list);
        waitForRows(trends, 5);
        assertEquals(5, trends.getAdapter().getCount());
        assertEquals("2026年度会员大会召开通知", rowText(trends, 0, R.id.team_item_name));

        click(main, R.id.team_more);
        AssociationTrendActivity all = waitForStart(main, AssociationTrendActivity.class);
        ListView list = (ListView) all.findViewById(R.id.association_manager_list);
        waitForRows(list, 6);
        assertEquals("商会成立十六周年座谈会", rowText(list, 5, R.id.team_item_name));
    }
}
