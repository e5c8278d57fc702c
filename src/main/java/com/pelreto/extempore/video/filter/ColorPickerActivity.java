/*
 * Shows six palette colours that arrive as hex strings in the launching intent's extras and
 * returns the one the user taps. onCreate paints one swatch view per extra. colorPicked maps the
 * tapped view's id to the extra under the same key and returns that string under "ColorCode" with
 * RESULT_OK, then finishes. The dark vibrant colour uses the key "darVibrant" in both places, so
 * the lookup and the painting agree.
 */
package com.pelreto.extempore.video.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;

public class ColorPickerActivity extends AppCompatActivity {

    public void colorPicked(View v){

        // If the tapped id matches none of the six cases, the result carries this empty string.
        String colorCode = "";

        switch (v.getId()){

            case R.id.dominantLayout:
                colorCode = getIntent().getStringExtra("dominant");
                break;

            case R.id.darkMutedLayout:
                colorCode = getIntent().getStringExtra("darkMuted");
                break;

            case R.id.mutedLayout:
                colorCode = getIntent().getStringExtra("muted");
                break;

            case R.id.vibrantLayout:
                colorCode = getIntent().getStringExtra("vibrant");
                break;

            case R.id.darkVibrantLayout:
                colorCode = getIntent().getStringExtra("darVibrant");
                break;

            case R.id.lightVibrantLayout:
                colorCode = getIntent().getStringExtra("lightVibrant");
                break;

        }

        // The returned code is the raw extra, without the '#' that onCreate adds before parsing,
        // so the caller must add it before parsing.
        Intent data = new Intent();
        data.putExtra("ColorCode",colorCode);
        setResult(Activity.RESULT_OK,data);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_color_picker);

            View dominant = findViewById(R.id.dominantColor);
            View lightVibrant = findViewById(R.id.lightVibrant);
            View vibrant = findViewById(R.id.vibrant);
            View darkVibrant = findViewById(R.id.darkVibrant);
            View muted = findViewById(R.id.muted);
            View darkMuted = findViewById(R.id.darkMuted);

            // Each extra is expected without a leading '#'. A missing extra becomes "#null" and
            // makes parseColor throw, and the catch then leaves this swatch and every later one
            // uncoloured.
            dominant.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("dominant")));
            darkMuted.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("darkMuted")));
            muted.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("muted")));
            vibrant.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("vibrant")));
            darkVibrant.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("darVibrant")));
            lightVibrant.setBackgroundColor(Color.parseColor("#"+getIntent().getStringExtra("lightVibrant")));

         }catch (Exception e){
            e.printStackTrace();
        }
    }
}
