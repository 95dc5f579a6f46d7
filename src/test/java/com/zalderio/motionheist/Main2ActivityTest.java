package com.zalderio.motionheist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

public class Main2ActivityTest extends AppTest {

    private Main2Activity main() {
        return start(Main2Activity.class, new Intent());
    }

    @Test
    public void homeListShowsTheFirstTenByPno() {
        RecyclerView list = main().findViewById(R.id.recycler_menu);
        assertEquals(Arrays.asList("Night Train", "Desert Run", "The Long Road", "Monsoon Hearts", "Lagos Nights",
                "Market Day", "Sky Pups", "Harbor Lights", "Ibadan Family", "Robo Friends"), names(list));
    }
}
