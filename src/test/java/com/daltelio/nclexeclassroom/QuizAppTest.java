package com.daltelio.nclexeclassroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizAppTest {

    @Test
    public void splashOpensCategoriesAfterFiveSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(categories.getSupportActionBar().getCustomView());
        androidx.appcompat.widget.Toolbar bar = categories.findViewById(androidx.appcompat.R.id.action_bar);
        assertNotNull(bar.getMenu().findItem(R.id.action_share));
    }
}
