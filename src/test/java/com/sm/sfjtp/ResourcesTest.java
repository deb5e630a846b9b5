package com.sm.sfjtp;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutFromResourcesInflatesWithItsViews() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.adapter_tracklist, null);
        TextView local = root.findViewById(R.id.tv_local);
        assertEquals(View.GONE, local.getVisibility());
    }
}
