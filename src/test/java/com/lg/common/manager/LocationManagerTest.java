/*
 * Checks that LocationManager.obtainProvince gets province and city from a lookup the first time
 * and from a saved copy afterwards, and that getProvince and getCity read that same copy.
 */
package com.lg.common.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lg.common.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final String[] result = new String[2];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void obtain(Context context) {
        // Only result[0] is cleared, because the await in the test watches that slot alone.
        // result[1] keeps the old city until the callback overwrites it.
        result[0] = null;
        LocationManager.obtainProvince(context, (province, city) -> {
            result[0] = province;
            result[1] = city;
        });
    }

    @Test
    public void provinceAndCityComeFromTheLookupThenFromTheCache() {
        Context context = RuntimeEnvironment.getApplication();
        obtain(context);
        TestSupport.await(() -> result[0] != null);
        assertEquals("广东省", result[0]);
        assertEquals("深圳", result[1]);
        assertEquals("广东省", LocationManager.getProvince(context));
        assertEquals("深圳", LocationManager.getCity(context));

        // The cache answers at once, without a request.
        obtain(context);
        // The test asserts here without awaiting. It passes only if obtainProvince ran the
        // callback before returning when the values were already saved.
        assertEquals("广东省", result[0]);
        assertEquals("深圳", result[1]);
    }
}
