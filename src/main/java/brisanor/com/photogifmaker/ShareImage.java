/*
 * Displays a saved GIF and shares it. onCreate reads the URI string from the starting intent and
 * has Glide load it into the preview. The share button wraps a send intent of type image/gif,
 * carrying that same URI, in a chooser titled "Share Gif".
 */
package brisanor.com.photogifmaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the GIF that the editor saved, passed as a URI string under "imageToShare-uri", and
 * shares it through the chooser.
 */
public class ShareImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareimage);
        // The click listener captures this final value, so every tap shares the URI the preview
        // was loaded from.
        final Uri gifUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        Glide.with(this).load(gifUri).into((ImageView) findViewById(R.id.sharegif));
        findViewById(R.id.sharebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
                startActivity(Intent.createChooser(shareIntent, "Share Gif"));
            }
        });
    }
}
