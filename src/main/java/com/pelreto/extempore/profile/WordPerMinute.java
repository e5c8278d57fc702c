/*
 * Lists speeds from 150 to 400 and scrolls to the one passed in the WordSpeed extra; taps are
 * handled by WordSpeedClickListener.
 */
package com.pelreto.extempore.profile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;

public class WordPerMinute extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_word_per_minute);
            ListView menuList = findViewById(R.id.speedList);
            String[] menuOptions = new String[] {"150", "175", "200", "225", "250", "275", "300", "325", "350", "375", "400"};
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.menu_list_item, R.id.menuItem, menuOptions);
            menuList.setAdapter(listAdapter);
            menuList.setOnItemClickListener(new WordSpeedClickListener(this));
            // A missing or non-numeric extra throws here and is caught below. The list and its
            // listener are already set, so only the scroll is lost.
            int speed = Integer.parseInt(getIntent().getStringExtra("WordSpeed"));
            // List starts at 150 in steps of 25
            int index = Math.max(0, (speed - 150) / 25);
            // For example, 200 gives (200 - 150) / 25 = 2, the third row, and anything under 150
            // is held at row 0.
            menuList.setSelection(index);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

}
