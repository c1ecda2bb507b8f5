package com.valsaro.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.datasource.MediaResource.Definition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The first commit's rules that playback, downloads, adverts and settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** The singletons outlive a test; dropping them is what a new process does. */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(CachePref.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PreferencesUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(Switch.class, "mInstance", null);
    }

    @Test
    public void definitionCodesRunBothWays() {
        Definition[] definitions = {Definition.UNCERTAINTY, Definition.FLUENCY, Definition.HIGH,
                Definition.SUPER, Definition.ORIGINAL};
        int[] codes = {0, 1, 2, 4, 8};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], ConvertUtil.getDefinition(definitions[i]));
            assertEquals(definitions[i], ConvertUtil.videoType2Definition(codes[i]));
        }
        assertNull(ConvertUtil.videoType2Definition(3));
    }

    @Test
    public void queuedTasksRunByPriorityThenInOrder() throws Exception {
        TaskExecutor executor = TaskExecutor.getInstance();
        final CountDownLatch started = new CountDownLatch(TaskExecutor.CORE_POOL_SIZE);
        final CountDownLatch releaseOne = new CountDownLatch(1);
        final CountDownLatch releaseAll = new CountDownLatch(1);
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(4);
        try {
            // Fill every worker, so the next tasks wait in the priority queue.
            for (int i = 0; i < TaskExecutor.CORE_POOL_SIZE; i++) {
                final boolean first = i == 0;
                executor.executeImportantTask(new Runnable() {
                    @Override
                    public void run() {
                        started.countDown();
                        await(first ? releaseOne : releaseAll);
                    }
                });
            }
            assertTrue(started.await(60, TimeUnit.SECONDS));
            executor.executeTask(record("normal1", order, done));
            executor.executeUnimportantTask(record("unimportant", order, done));
            executor.executeTask(record("normal2", order, done), "normal2");
            executor.executeImportantTask(record("important", order, done));
            // One worker is freed and takes the queued tasks one by one.
            releaseOne.countDown();
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("important", "normal1", "normal2", "unimportant"), order);
        } finally {
            releaseOne.countDown();
            releaseAll.countDown();
        }
    }

    private static Runnable record(final String name, final List<String> order, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                order.add(name);
                done.countDown();
            }
        };
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void advertSwitchesDefaultAndDecide() {
        Switch sw = Switch.getInstance(mContext);
        assertTrue(sw.getSohuAds());
        assertTrue(sw.getAdvertise3g());
        assertFalse(sw.getOpenfrontAds());
        assertEquals(5, sw.getFrontAdsTime());
        assertFalse(sw.needRequestOAD(false));
        assertFalse(sw.canPlayAdvertByType(5));

        sw.setOpenfrontAds(true);
        assertTrue(sw.needRequestOAD(true));
        assertTrue(sw.canPlayAdvertByType(5));
        assertFalse(sw.canPlayAdvertByType(3));
        sw.setAdvertise3g(false);
        assertFalse(sw.needRequestOAD(true));
        assertTrue(sw.needRequestOAD(false));

        assertTrue(sw.needRequestAdWithChanneled(""));
        assertFalse(sw.needRequestAdWithChanneled("123"));
        sw.setAdsWithChanneled("{\"123\":\"0\",\"456\":\"1\"}");
        assertFalse(sw.needRequestAdWithChanneled("123"));
        assertTrue(sw.needRequestAdWithChanneled("456"));
        assertTrue(sw.needRequestAdWithChanneled("12"));
        assertTrue(sw.needRequestAdWithChanneled("789"));
        sw.setAdsWithChanneled("{\"123\":\"\",\"456\":\"0\"}");
        assertFalse(sw.needRequestAdWithChanneled("456"));
    }
}
