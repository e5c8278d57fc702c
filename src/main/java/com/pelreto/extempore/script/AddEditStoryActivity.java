/*
 * Edits an existing story when a "Story" extra is passed, and creates a new one otherwise.
 * onCreate fills the fields from that story. saveScript posts a ScriptRequest to the matching
 * endpoint with a SaveStoryCallback, which opens the story's management screen once the save
 * succeeds.
 */
package com.pelreto.extempore.script;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelreto.extempore.R;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.script.model.Script;
import com.pelreto.extempore.script.model.ScriptRequest;

public class AddEditStoryActivity extends AppCompatActivity {

    /**
     * Null when adding a story. When set, it selects the "Edit Story" heading, the "edit-story"
     * endpoint and the id sent with the request.
     */
    private Script story;

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_story);
        story = getIntent().getParcelableExtra("Story");
        if (story != null) {
            ((EditText) findViewById(R.id.scriptHeader)).setText(story.getScriptTitle());
            ((EditText) findViewById(R.id.scriptDescription)).setText(story.getScriptDescription());
            ((TextView) findViewById(R.id.title)).setText("Edit Story");
            // The description is stored as HTML, so the field shows it parsed rather than as tag
            // text. This parsed text replaces the raw text set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((EditText) findViewById(R.id.scriptDescription)).setText(Html.fromHtml(story.getScriptDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((EditText) findViewById(R.id.scriptDescription)).setText(Html.fromHtml(story.getScriptDescription()));
            }
        }
    }

    public void saveScript(View view) {
        EditText scriptHeader = findViewById(R.id.scriptHeader);
        EditText scriptDescription = findViewById(R.id.scriptDescription);
        ScriptRequest saveRequest = new ScriptRequest();
        saveRequest.setScriptTitle(scriptHeader.getText().toString().trim());
        String description = scriptDescription.getText().toString().trim();
        // Html.fromHtml turns plain line breaks into spaces, so breaks are saved as tags to
        // survive the next load: "a\nb" becomes "a<br />b". The "\r\n" alternative comes first so
        // a two-character break becomes one tag.
        description = description.replaceAll("(\r\n|\n)", "<br />");
        saveRequest.setScriptDescription(description);
        if (story != null) {
            saveRequest.setId(story.getId());
        }

        String url = "add-story";
        if (story != null) {
            url = "edit-story";
        }
        ApiHelper.postScript(this, url, saveRequest, new SaveStoryCallback(this));
    }

}
