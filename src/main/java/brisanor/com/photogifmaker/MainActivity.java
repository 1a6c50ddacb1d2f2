package brisanor.com.photogifmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The launcher: asks the gallery for a photo and hands its URI to the editor under "image_Uri".
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new pick starts on every creation, and onActivityResult never checks that the request
        // code is 1.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent editIntent = new Intent(this, Imageselection.class);
            editIntent.putExtra("image_Uri", data.getData().toString());
            startActivity(editIntent);
        }
        // This runs on a cancelled pick too, so the launcher never stays open after the gallery
        // returns.
        finish();
    }
}
