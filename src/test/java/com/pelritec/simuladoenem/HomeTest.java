package com.pelritec.simuladoenem;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class HomeTest extends AppTest {
    @Test
    public void launcherOpensHomeWithCardsAndBanners() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        final MainActivity main = (MainActivity) launch(MainActivity.class, launcher);
        assertNotNull(main.findViewById(R.id.btnCompleteTests));
        assertNotNull(main.findViewById(R.id.btnCreateTest));
        assertNotNull(main.findViewById(R.id.btnRandomQuestions));
        assertNotNull(main.findViewById(R.id.btnBattle));
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
