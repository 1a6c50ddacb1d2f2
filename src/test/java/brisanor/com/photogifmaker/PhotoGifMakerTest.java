/*
 * Drives the app from start to finish under Robolectric. Each test starts the launcher, answers
 * its pick with a generated PNG and opens the editor on that URI. It then clicks buttons, sends
 * built touch events or saves, and checks bitmaps, image matrices, dialogs, toasts and started
 * intents. Helpers share the steps: photo writes a banded image, openEditor replays the pick,
 * await polls the main looper while other threads work, and LegacyMediaStore answers the editor's
 * MediaStore calls. Expected sizes follow from the 320 x 350 photo area.
 */
package brisanor.com.photogifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoGifMakerTest {

    // The photo area of Robolectric's default 320 x 470 px screen: its height less 120 dp.
    static final int AREA_WIDTH = 320, AREA_HEIGHT = 350;
    /**
     * Each channel sits well inside 0..255, so brightness and curve filters move it measurably in
     * both directions.
     */
    static final int GREY = Color.rgb(100, 120, 140);

    /** Writes a PNG photo of upright bands, one of each colour, from left to right. */
    static File photo(int width, int height, int... bands) throws Exception {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Scales the column (i modulo width) by bands/width. With width 300 and three bands,
            // column 150 gives 150 * 3 / 300 = 1, the middle colour.
            pixels[i] = bands[i % width * bands.length / width];
        }
        // The name depends only on the size, so two photos of one size in a test share and
        // overwrite one file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, which keeps the colours exact for the filter tests' exact expected
            // levels.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Imageselection openEditor(File photo) {
        return openEditor(Uri.fromFile(photo));
    }

    /** Starts the launcher, answers its pick with the photo and starts the editor that it asks for. */
    static Imageselection openEditor(Uri photo) {
        // setup runs onCreate, which asks for a pick at once; the shadow records the request
        // instead of opening a gallery.
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent pick = launcher.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Answers as the gallery would, so onActivityResult starts the editor with the URI string
        // and finishes the launcher.
        launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The editor is built from the exact intent the launcher started, so it sees the image_Uri
        // extra as the app passes it.
        Imageselection editor = Robolectric.buildActivity(Imageselection.class, launcher.getNextStartedActivity()).setup().get();
        launcher.clearNextStartedActivities();
        // Advances the main looper so that work the editor posted during setup has run before the
        // caller reads its views.
        idle();
        return editor;
    }

    static void idle() {
        // Runs only main-looper tasks due within 50 ms of simulated time; it does not wait for
        // other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for work that Glide or a task does on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of idle plus a real 10 ms sleep, so a condition that never
        // holds fails after about ten seconds instead of hanging.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Checked once more so that a timeout ends as an assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shownPhoto(Imageselection editor) {
        // The cast throws ClassCastException if the bottom view's drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bottom)).getDrawable()).getBitmap();
    }

    static ImageView chooseOverlay(Imageselection editor, int button) throws InterruptedException {
        ImageView top = editor.findViewById(R.id.top);
        editor.findViewById(button).performClick();
        // The overlay image arrives asynchronously, so callers read the matrix and frame count
        // only once the top view has a drawable.
        await(() -> top.getDrawable() != null);
        return top;
    }

    /** One or two fingers down at the first positions (x, y pairs), moved through the others, then lifted. */
    static void gesture(Predicate<MotionEvent> target, float[]... positions) {
        // Each entry holds 2 or 4 floats, one or two fingers. The last entry supplies both the
        // pointer-up and the final up positions.
        float[] last = positions[positions.length - 1];
        target.test(touch(MotionEvent.ACTION_DOWN, positions[0][0], positions[0][1]));
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (positions[0].length > 2) {
            // Sent with both pointers after the one-finger down, as a screen reports a second
            // finger joining.
            target.test(touch(MotionEvent.ACTION_POINTER_DOWN | second, positions[0]));
        }
        for (int i = 1; i < positions.length; i++) {
            target.test(touch(MotionEvent.ACTION_MOVE, positions[i]));
        }
        if (last.length > 2) {
            target.test(touch(MotionEvent.ACTION_POINTER_UP | second, last));
        }
        // The first finger lifts at its last position, so the gesture ends with a single pointer.
        target.test(touch(MotionEvent.ACTION_UP, last[0], last[1]));
    }

    static MotionEvent touch(int action, float... xy) {
        // Pointer ids equal their indexes, 0 and 1, matching the index that gesture encodes.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static float[] values(ImageView view) {
        float[] values = new float[9];
        // The nine values are in row-major order, read by Matrix.MSCALE_X, MTRANS_X and the like.
        // They come from the view's image matrix, not its rotation property.
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void opensThePickedPhotoFittedToTheScreen() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        assertEquals(AREA_WIDTH, shownPhoto(editor).getWidth());
        // Fitting 400 x 200 to the 320 px width gives 200 * 320 / 400 = 160 px high, under the 350
        // px area.
        assertEquals(160, shownPhoto(editor).getHeight());
        View rootRelative = editor.findViewById(R.id.rootRelative);
        // The container takes the fitted photo's size, the same 320 x 160 that the saved GIF is
        // later expected to have.
        assertEquals(AREA_WIDTH, rootRelative.getWidth());
        assertEquals(160, rootRelative.getHeight());
        // Near square: filling the height would make it 332 px wide, wider than the screen.
        Bitmap nearSquare = shownPhoto(openEditor(photo(380, 400, Color.RED)));
        assertEquals(AREA_WIDTH, nearSquare.getWidth());
        // Fitting the width instead gives 400 * 320 / 380 = 336.8, checked as 336, so the height
        // is rounded down.
        assertEquals(336, nearSquare.getHeight());
    }

    @Test
    public void turnsAGalleryPhotoByItsMediaStoreOrientation() throws Exception {
        // Registering under the MediaStore authority makes the editor's content-URI reads and
        // queries reach this provider.
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        mediaStore.photo = photo(400, 200, Color.RED);
        // A content URI with id 1; the provider ignores the id and serves its one photo, with
        // orientation 90.
        Bitmap shown = shownPhoto(openEditor(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        // Turned by 90 degrees, the 400 x 200 photo is 200 x 400; filling the 350 px height gives
        // 200 * 350 / 400 = 175 px wide.
        assertEquals(175, shown.getWidth());
        assertEquals(AREA_HEIGHT, shown.getHeight());
    }

    @Test
    public void stripButtonsShowTheirStripAndHideTheOther() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        View overlays = editor.findViewById(R.id.scrollViewImages), effects = editor.findViewById(R.id.effectsscroll);
        editor.findViewById(R.id.selectsuitbutton).performClick();
        assertEquals(View.VISIBLE, overlays.getVisibility());
        editor.findViewById(R.id.effect).performClick();
        // INVISIBLE, not GONE, so the hidden strip keeps its space in the layout.
        assertEquals(View.INVISIBLE, overlays.getVisibility());
        assertEquals(View.VISIBLE, effects.getVisibility());
        editor.findViewById(R.id.effect).performClick();
        // A second tap on the effects button toggles its strip off again.
        assertEquals(View.INVISIBLE, effects.getVisibility());
    }

    @Test
    public void choosingAnOverlayShowsItCentredAndSetsTheFrameCount() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        float[] matrix = values(chooseOverlay(editor, R.id.imgButton2));
        // imgButton2 sets three frames, the count the saved GIF later has; imgButton1 gives four.
        assertEquals(3, editor.frameCount);
        // The 100 px overlay at scale 0.4 is centred on the 320 x 160 photo.
        assertEquals(0.4f, matrix[Matrix.MSCALE_X], 1e-4);
        assertEquals(160 - 20, matrix[Matrix.MTRANS_X], 1e-3);
        assertEquals(80 - 20, matrix[Matrix.MTRANS_Y], 1e-3);
    }

    /** The filtered photo's pixel in the middle of each band: black, grey-blue, white. */
    static int[] filtered(Imageselection editor, int effect) {
        editor.findViewById(effect).performClick();
        Bitmap shown = shownPhoto(editor);
        int y = shown.getHeight() / 2;
        // The 300 px photo is shown 320 px wide, so each band is about 106.7 px. Columns 53, 160
        // and 266 sit near each band's middle, away from the edges.
        return new int[] {shown.getPixel(53, y), shown.getPixel(160, y), shown.getPixel(266, y)};
    }

    @Test
    public void filtersChangeTheUnfilteredPhotoAsTheirSettingsSay() throws Exception {
        // Black, grey and white bands cover the clamps at 0 and 255 and a mid-level case in one
        // image.
        Imageselection editor = openEditor(photo(300, 100, Color.BLACK, GREY, Color.WHITE));
        int[] bright = filtered(editor, R.id.effect5);
        // Each channel gains 30: black becomes 30 and grey 100, 120, 140 becomes 130, 150, 170.
        // White stays 255 because levels are clamped.
        assertEquals(Color.rgb(30, 30, 30), bright[0]);
        assertEquals(Color.rgb(130, 150, 170), bright[1]);
        assertEquals(Color.WHITE, bright[2]);
        // Only blue changes here, from 140 to 240; red and green keep their levels.
        assertEquals(Color.rgb(100, 120, 240), filtered(editor, R.id.effect12)[1]);
        int[] toneCurve = filtered(editor, R.id.effect16);
        assertEquals(Color.BLACK, toneCurve[0]);
        // The curve leaves both ends fixed yet lifts the grey's red from 100 to 159.
        assertEquals(159, Color.red(toneCurve[1]));
        assertEquals(Color.WHITE, toneCurve[2]);
        assertEquals(Color.rgb(79, 125, 171), filtered(editor, R.id.effect1)[1]);
        assertEquals(Color.rgb(94, 118, 142), filtered(editor, R.id.effect4)[1]);
        filtered(editor, R.id.effect15);
        // Compares the top row with row 53 in the middle column. This pins down only that blue is
        // lower at the edge than nearer the centre.
        assertTrue(Color.blue(shownPhoto(editor).getPixel(160, 0)) < Color.blue(shownPhoto(editor).getPixel(160, 53)));
        // Filters do not stack: each starts again from the unfiltered photo.
        filtered(editor, R.id.effect12);
        // After effect12 has lifted blue to 240, brightness again gives blue 170, the same as from
        // the unfiltered photo.
        assertEquals(Color.rgb(130, 150, 170), filtered(editor, R.id.effect5)[1]);
    }

    @Test
    public void flipTurnsThePhotoThirtyDegreesATap() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        editor.findViewById(R.id.flipview).performClick();
        editor.findViewById(R.id.flipview).performClick();
        // The angle is the bottom view's rotation property, not a matrix entry; it adds up per
        // tap, so two taps give 60 degrees.
        assertEquals(60f, editor.findViewById(R.id.bottom).getRotation(), 0);
    }

    @Test
    public void gesturesMoveScaleAndTurnTheOverlay() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        ImageView top = chooseOverlay(editor, R.id.imgButton2);
        // One finger moves 30 px right and 20 px down. The events go straight to the top view, so
        // the start point need not lie on the overlay.
        gesture(top::dispatchTouchEvent, new float[] {100, 50}, new float[] {130, 70});
        assertEquals(140 + 30, values(top)[Matrix.MTRANS_X], 1e-3);
        assertEquals(60 + 20, values(top)[Matrix.MTRANS_Y], 1e-3);
        // The focus is now 190, 100: pinch about it from 440 px apart to 600 px.
        gesture(top::dispatchTouchEvent, new float[] {-10, 100, 390, 100}, new float[] {-30, 100, 410, 100},
                new float[] {-110, 100, 490, 100});
        // The fingers go down 400 px apart, but the scaling counts from the first move at 440 px:
        // 0.4 * 600 / 440 is about 0.545.
        assertEquals(0.4f * 600 / 440, values(top)[Matrix.MSCALE_X], 1e-3);
        gesture(top::dispatchTouchEvent, new float[] {-10, 100, 390, 100}, new float[] {-30, 100, 410, 100},
                new float[] {-21810, 100, 22190, 100});
        // This pinch would reach about 0.545 * 44000 / 440 = 54.5, so the scale is held at a
        // maximum of 10.
        assertEquals(10f, values(top)[Matrix.MSCALE_X], 1e-3);
        // A clockwise twist of 30 degrees turns the overlay clockwise on the screen.
        gesture(top::dispatchTouchEvent, new float[] {-10, 100, 390, 100}, new float[] {16.79f, 0, 363.21f, 200});
        // From (-10,100)-(390,100) to (16.79,0)-(363.21,200), the line turns by atan2(200, 346.42)
        // = 30 degrees. The span stays 400 px and the focus stays at 190, 100, so only rotation
        // changes. At scale 10 the skew entry is 10 * sin 30 = 5.
        assertEquals(10 * Math.sin(Math.toRadians(30)), values(top)[Matrix.MSKEW_Y], 1e-2);
        gesture(top::dispatchTouchEvent, new float[] {-10, 100, 390, 100}, new float[] {-10, 160, 390, 160});
        // Both fingers move down 60 px together, a shove, and the overlay's alpha is still the
        // full 255.
        assertEquals(255, top.getImageAlpha());
    }

    @Test
    public void pinchingOutsideTheOverlayScalesThePhotoUpToHalf() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        ImageView bottom = editor.findViewById(R.id.bottom);
        // On the title bar, above the photo: from 1100 px apart to 330 px.
        gesture(editor::dispatchTouchEvent, new float[] {-340, 10, 660, 10}, new float[] {-390, 10, 710, 10},
                new float[] {-5, 10, 325, 10});
        // The fingers start 1000 px apart, are 1100 px apart at the first move and 330 px at the
        // end. Counted from the first move, 330 / 1100 = 0.3.
        assertEquals(0.3f, values(bottom)[Matrix.MSCALE_X], 1e-3);
        gesture(editor::dispatchTouchEvent, new float[] {-40, 10, 360, 10}, new float[] {-60, 10, 380, 10},
                new float[] {-140, 10, 460, 10});
        // The second, outward pinch is expected to leave the photo's scale at exactly 0.5.
        assertEquals(0.5f, values(bottom)[Matrix.MSCALE_X], 1e-3);
    }

    /**
     * The MediaStore of a device that lets an app targeting API 22 register a file by its path (the one that
     * Robolectric brings refuses the path, as a MediaStore does to apps targeting API 29 and later), holding one
     * PNG photo taken turned by 90 degrees.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Holds every ContentValues the editor inserts, in order; save reads the first one to
         * check the registered file path.
         */
        final List<ContentValues> inserted = new ArrayList<>();
        /**
         * The test sets this before the editor opens the URI; openFile serves it for any URI.
         */
        File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Ids count from 1, one per insert, so each returned URI is distinct.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Answers any query with the single value 90. MatrixCursor.addRow throws unless the
            // projection has exactly one column, so a caller must ask for one column.
            cursor.addRow(new Object[] {90});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Ignores the URI and mode and always opens the test photo read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only inserts are recorded, so updates and deletes report zero rows.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Presses save, checks that the GIF is registered with MediaStore and returns it, as the share screen gets it. */
    static File save(Imageselection editor) throws InterruptedException {
        // Each call sets up a new provider whose inserted list starts empty, so get(0) below is
        // this save's row.
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.shareimagebutton).performClick();
        // The dialog is already showing right after the click, before the saving work has
        // finished.
        assertTrue(editor.progressDialog.isShowing());
        // Saving ends by starting ShareImage for a result, so waiting for that start waits for the
        // whole save.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent share = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertFalse(editor.progressDialog.isShowing());
        // The share screen receives a file URI string, and its path is the GIF on disk.
        File gif = new File(Uri.parse(share.getStringExtra("imageToShare-uri")).getPath());
        // MediaStore must record that same path in its DATA column.
        assertEquals(gif.getPath(), mediaStore.inserted.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
        return gif;
    }

    static GifHeader gif(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The first six bytes must be the GIF89a signature; the parser then gives the frame count
        // and logical screen size.
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        return new GifHeaderParser().setData(bytes).parseHeader();
    }

    @Test
    public void savingWritesAGifOfTheOverlaysFramesAndOpensTheShareScreen() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        editor.findViewById(R.id.shareimagebutton).performClick();
        // Saving with no overlay chosen only shows a toast and writes nothing, not even the
        // folder.
        assertEquals("Please Select Gif Image", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Gif Maker");
        assertFalse(folder.exists());
        Set<Thread> drawing = ConcurrentHashMap.newKeySet();
        ((ViewGroup) editor.findViewById(R.id.rootRelative)).addView(new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawing.add(Thread.currentThread());
                super.draw(canvas);
            }
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        chooseOverlay(editor, R.id.imgButton2);
        // A save that cannot write its file says so, and registers and shares nothing.
        assertTrue(folder.createNewFile());
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.shareimagebutton).performClick();
        // The failed save still dismisses its dialog.
        await(() -> !editor.progressDialog.isShowing());
        assertEquals("Could Not Save Gif", ShadowToast.getTextOfLatestToast());
        assertTrue(mediaStore.inserted.isEmpty());
        assertNull(shadowOf(editor).peekNextStartedActivityForResult());
        assertTrue(folder.delete());

        File first = save(editor);
        // The screenshots are drawn on the UI thread only.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawing);
        assertEquals(folder, first.getParentFile());
        // The name is the prefix, a run of digits and the .gif extension.
        assertTrue(first.getName().matches("Photo_Gif_Maker_\\d+\\.gif"));
        GifHeader header = gif(first);
        // Three frames, as set by imgButton2, each the size of the 320 x 160 photo area.
        assertEquals(3, header.getNumFrames());
        assertEquals(AREA_WIDTH, header.getWidth());
        assertEquals(160, header.getHeight());
        // A second save holds only its own frames.
        chooseOverlay(editor, R.id.imgButton1);
        // After imgButton1 the count is 4, not 3 + 4, so no frames carry over from the earlier
        // save.
        assertEquals(4, gif(save(editor)).getNumFrames());
    }

    @Test
    public void shareScreenShowsTheGifAndSharesIt() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        chooseOverlay(editor, R.id.imgButton2);
        Uri gif = Uri.fromFile(save(editor));
        // Started directly with the same extra the editor passes, since save already checked the
        // editor's own start.
        ShareImage share = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageToShare-uri", gif.toString())).setup().get();
        // Glide loads off the main thread, so the test polls for the drawable.
        await(() -> ((ImageView) share.findViewById(R.id.sharegif)).getDrawable() != null);
        share.findViewById(R.id.sharebutton).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and that intent carries the type
        // and the stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(gif, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksFirstAndYesClosesTheEditor() throws Exception {
        Imageselection editor = openEditor(photo(400, 200, Color.RED));
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Really Wanna Go Back ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog; the editor keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Back again opens a new dialog, and its positive button finishes the editor once the
        // looper runs.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
