/*
 * Fills the launcher list from the TITLES string resources and starts the gallery class at the
 * same index when a row is tapped.
 */
package com.mivorio.dev893570.app1039552;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the seven galleries by title, and a tap opens one on its first photo.
 */
public class activity_000 extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * GALLERIES and TITLES are parallel arrays: list row i is labelled TITLES[i] and opens
     * GALLERIES[i], so both must keep the same order and the same length of seven.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery219463_Content.class,
            Photogallery_1578106772_6f03296219_Content.class,
            Photogallery_1578108152_13aaea1b9c_Content.class,
            Photogallery_1578314789_b24b636f52_Content.class,
            Photogallery_1578318644_de886b8f2d_Content.class,
            Photogallery_1578319501_c6dd579b11_Content.class,
            Photogallery_1578319935_ca04da596d_Content.class};

    private static final int[] TITLES = {
            R.string.Gallery219463_activity_title,
            R.string.Photogallery_1578106772_6f03296219_activity_title,
            R.string.Photogallery_1578108152_13aaea1b9c_activity_title,
            R.string.Photogallery_1578314789_b24b636f52_activity_title,
            R.string.Photogallery_1578318644_de886b8f2d_activity_title,
            R.string.Photogallery_1578319501_c6dd579b11_activity_title,
            R.string.Photogallery_1578319935_ca04da596d_activity_title};

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "List";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the layout through the setContentView() hook, so the list can be
        // found right after it.
        super.onCreate(savedInstanceState);

        // The adapter needs strings, so each title resource is resolved here in array order,
        // keeping row positions equal to indexes.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView galleries = findViewById(R.id.galleries);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleries.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes GALLERIES directly; no extra is added to the Intent, which is why a
        // gallery starts on its first photo.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
