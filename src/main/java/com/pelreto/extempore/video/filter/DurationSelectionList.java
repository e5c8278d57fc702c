/*
 * Lists every whole second from the given start second up to, but not including, the video's full
 * length, formatted as mm:ss. Taps go to DurationItemClickListener, together with the start
 * second.
 */
package com.pelreto.extempore.video.filter;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DurationSelectionList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duration_selection_list);

        ListView durationList = findViewById(R.id.speedList);

        List<String> durationOptions = new ArrayList<String>();

        // totalDuration arrives in milliseconds and startDuration in seconds. A missing total
        // reads as 0 and produces an empty list.
        long totalDuration = getIntent().getLongExtra("totalDuration",0);
        long previousDuration = 0;
        long previousSeconds = 0;
        long totalseconds;
        totalseconds = TimeUnit.MILLISECONDS.toSeconds(totalDuration);

        long startSeconds = 0;
        startSeconds = previousSeconds = getIntent().getLongExtra("startDuration",0);

        // Example: start 5 and total 8000 ms give 8 seconds and the rows 00:05, 00:06, 00:07.
        // Minutes are not wrapped into hours, so 3725 s shows as 62:05.
        for (long i = previousSeconds; i < totalseconds; i++) {
            previousDuration = i;
            String durationOption = String.format("%02d", (previousDuration / 60))
                    + ":" + String.format("%02d", previousDuration%60);

            durationOptions.add(durationOption);
        }

         ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.menu_list_item,R.id.menuItem, durationOptions);

        durationList.setAdapter(arrayAdapter);

        durationList.setOnItemClickListener(new DurationItemClickListener(this,startSeconds));
    }
}
