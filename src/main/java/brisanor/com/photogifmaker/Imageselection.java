/*
 * Loads a photo named by a URI extra, lets the user lay an animated overlay over it, move, scale
 * and rotate that overlay by touch, and tint the photo with preset filters, then records the
 * composed screen as a looping GIF. onCreate decodes the photo and calls checkImageRotation, which
 * fits it to the screen and, once the photo view has been measured, resizes the root layout and
 * calls RotatePan to center the overlay and create its gesture detectors. onTouch rebuilds the
 * overlay matrix from shared fields (mScaleFactor, mRotationDegrees, mFocusX, mFocusY) that the
 * listener classes update. The save button runs screenTask, whose ScreenTask calls saveImage, then
 * saveBitmap on a background thread, then saveToshare on the UI thread. applyFilter always
 * restarts from unfilteredImage through getOriginalImage, and frameCount, set by onClick, decides
 * how many screenshots the GIF gets.
 */
package brisanor.com.photogifmaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Imageselection extends Activity implements View.OnTouchListener, View.OnClickListener {

    /**
     * selectedImageView shows the photo that filters and the photo pinch act on; the numbered
     * views are the overlay thumbnails that onClick switches on.
     */
    ImageView selectedImageView,imgview1,imgview2,imgview3,imgview4,imgview5,imgview6,imgview7,imgview8,imgview9,imgview10,imgview11,
            imgview12,imgview13,imgview14,imgview15,imgview16,imgview17,imgview18,imgview19,imgview20,imgview21,imgview22,imgview23,
            imgview24,imgview25,imgview26;
    TextView text1,text2,text3,text4,text5,text6;
    /**
     * flipview1 rotates the photo view, wallpapersicon and effects toggle the two thumbnail
     * strips, and save starts the GIF capture.
     */
    ImageButton flipview1,wallpapersicon,save,effects;
    HorizontalScrollView horizontalScrollView,horizontalScrollvieweffect;
    ImageView topimageView;
    /**
     * These four detectors are created at the end of RotatePan, on the same UI-thread call that
     * attaches the touch listener to the overlay view, so onTouch never runs before they exist.
     */
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Overlay transform, reset and rebuilt from the fields below on every touch event; RotatePan
     * seeds it once with the starting scale and centering.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Overlay scale, starting at 0.4 and kept between 0.1 and 10 by ScaleListener.
     */
    private float mScaleFactor = .4f;
    private float mRotationDegrees = 0.f;
    /**
     * Point in the overlay view where the scaled overlay's center is placed; RotatePan starts it
     * at the view center and MoveListener shifts it by drag deltas.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Image alpha from 0 to 255 passed to the overlay view on each touch.
     */
    private int mAlpha = 0xFF;
    /**
     * Overwritten three times: onCreate takes the decoded photo size, checkImageRotation the
     * scaled photo size, and RotatePan the intrinsic size of the img14 drawable, which is what
     * onTouch finally uses for the overlay center.
     */
    private int mImageWidth,mImageHeight;
    /**
     * bim holds the latest screenshot taken by saveImage and is read afterwards by ScreenTask;
     * OriginalImages is the full decode from onCreate, kept as the fallback when scaleImage fails.
     */
    Bitmap bim,OriginalImages;
    /**
     * Number of screenshots saveImage takes; 0 until onClick sets it.
     */
    int frameCount;
    /**
     * Screen width in pixels, set in onCreate before checkImageRotation calls scaleImage, which
     * compares the photo's sides against it.
     */
    static int MAX_IMAGE_DIMENSION;
    /**
     * File URI of the last saved GIF, or null when the last save failed; saveToshare decides what
     * to do from it.
     */
    Uri savedImageUri ;
    InterstitialAd mInterstitialAd;
    /**
     * Frames for the GIF, cleared and refilled by saveImage and read in order by generateGIF.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    Uri selectedImage = null;
    final Context context = this;
    /**
     * Pinch detector and matrix for the photo itself, fed from onTouchEvent and applied by
     * PhotoScaleListener.
     */
    ScaleGestureDetector scaleGestureDetector;
    Matrix matrix;
    // image filters code
    Bitmap unfilteredImage,filteredImage;
    /**
     * Fresh ARGB_8888 copy of the unfiltered photo, rebuilt by getOriginalImage before each filter
     * runs.
     */
    Bitmap inputImage = null ;
    ProgressDialog progressDialog;
    static {
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order below matters: MAX_IMAGE_DIMENSION and OriginalImages must be set before
        // checkImageRotation runs, because scaleImage reads the first and the fallback path reads
        // the second.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselection);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The ad is requested at start and shown as soon as it loads; the save button also tries
        // to show it, and showInterstitial does nothing until the ad has loaded.
        mInterstitialAd = new InterstitialAd(Imageselection.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });


        // All six labels share one font loaded from the app's assets.
        text1=(TextView) findViewById(R.id.text2);
        text2=(TextView) findViewById(R.id.appname);
        text3=(TextView) findViewById(R.id.gifeffecttext);
        text4=(TextView) findViewById(R.id.effecttext);
        text5=(TextView) findViewById(R.id.fliptext);
        text6=(TextView) findViewById(R.id.savetext);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
        text1.setTypeface(custom_font);
        text2.setTypeface(custom_font);
        text3.setTypeface(custom_font);
        text4.setTypeface(custom_font);
        text5.setTypeface(custom_font);
        text6.setTypeface(custom_font);

        flipview1 = (ImageButton) findViewById(R.id.flipview);
        // Each press turns the photo view by a further 30 degrees, so twelve presses bring it back
        // to 0; presses before a photo drawable is set just print a marker line.
        flipview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImageView.getDrawable() == null){
                    System.out.println("++++++++++++++++++++");
                }else {
                    // The drawable is a BitmapDrawable because the photo is put in with
                    // setImageBitmap.
                    Bitmap bm=((BitmapDrawable)selectedImageView.getDrawable()).getBitmap();
                    if(bm!=null){
                        selectedImageView.setRotation(selectedImageView.getRotation()+30);
                    }
                }
            }
        });

        // The thumbnails load through Glide at immediate priority, fitted to their views with a
        // cross-fade.
        imgview1 = (ImageView) findViewById(R.id.imgButton1);
        Glide.with(this).load(R.drawable.img1).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview1);
        imgview2 = (ImageView) findViewById(R.id.imgButton2);
        Glide.with(this).load(R.drawable.img2).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview2);
        imgview3 = (ImageView) findViewById(R.id.imgButton3);
        Glide.clear(imgview3);
        Glide.with(this).load(R.drawable.img3).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview3);
        imgview4 = (ImageView) findViewById(R.id.imgButton4);
        Glide.with(this).load(R.drawable.img4).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview4);
        imgview5 = (ImageView) findViewById(R.id.imgButton5);
        Glide.with(this).load(R.drawable.img5).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview5);
        imgview6 = (ImageView) findViewById(R.id.imgButton6);
        Glide.with(this).load(R.drawable.img6).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview6);
        imgview7 = (ImageView) findViewById(R.id.imgButton7);
        Glide.with(this).load(R.drawable.img7).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview7);
        imgview8 = (ImageView) findViewById(R.id.imgButton8);
        Glide.with(this).load(R.drawable.img8).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview8);
        imgview9 = (ImageView) findViewById(R.id.imgButton9);
        Glide.with(this).load(R.drawable.img9).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview9);
        imgview10 = (ImageView) findViewById(R.id.imgButton10);
        Glide.with(this).load(R.drawable.img10).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview10);
        imgview11 = (ImageView) findViewById(R.id.imgButton11);
        Glide.with(this).load(R.drawable.img11).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview11);
        imgview12 = (ImageView) findViewById(R.id.imgButton12);
        Glide.with(this).load(R.drawable.img12).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview12);
        imgview13 = (ImageView) findViewById(R.id.imgButton13);
        Glide.with(this).load(R.drawable.img13).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview13);
        imgview14 = (ImageView) findViewById(R.id.imgButton14);
        Glide.with(this).load(R.drawable.img14).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview14);
        imgview15 = (ImageView) findViewById(R.id.imgButton15);
        Glide.with(this).load(R.drawable.img15).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview15);
        imgview16 = (ImageView) findViewById(R.id.imgButton16);
        Glide.with(this).load(R.drawable.img16).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview16);
        imgview17 = (ImageView) findViewById(R.id.imgButton17);
        Glide.with(this).load(R.drawable.img17).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview17);
        imgview18 = (ImageView) findViewById(R.id.imgButton18);
        Glide.with(this).load(R.drawable.img18).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview18);
        imgview19 = (ImageView) findViewById(R.id.imgButton19);
        Glide.with(this).load(R.drawable.img19).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview19);
        imgview20 = (ImageView) findViewById(R.id.imgButton20);
        Glide.with(this).load(R.drawable.img20).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview20);
        imgview21 = (ImageView) findViewById(R.id.imgButton21);
        Glide.with(this).load(R.drawable.img21).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview21);
        imgview22 = (ImageView) findViewById(R.id.imgButton22);
        Glide.with(this).load(R.drawable.img22).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview22);
        imgview23 = (ImageView) findViewById(R.id.imgButton23);
        Glide.with(this).load(R.drawable.img23).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview23);
        imgview24 = (ImageView) findViewById(R.id.imgButton24);
        Glide.with(this).load(R.drawable.img24).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview24);
        imgview25 = (ImageView) findViewById(R.id.imgButton25);
        Glide.with(this).load(R.drawable.img25).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview25);
        imgview26 = (ImageView) findViewById(R.id.imgButton26);
        Glide.with(this).load(R.drawable.img26).fitCenter().priority(Priority.IMMEDIATE).crossFade().into(imgview26);
        // bottom holds the photo and top holds the overlay; both are drawn inside rootRelative,
        // the view that getScreenShot captures.
        selectedImageView = (ImageView) findViewById(R.id.bottom);
        topimageView = (ImageView) findViewById(R.id.top);
        wallpapersicon = (ImageButton) findViewById(R.id.selectsuitbutton);
        save = (ImageButton) findViewById(R.id.shareimagebutton);
        effects = (ImageButton) findViewById(R.id.effect);
        horizontalScrollView=(HorizontalScrollView) findViewById(R.id.scrollViewImages);
        horizontalScrollvieweffect=(HorizontalScrollView) findViewById(R.id.effectsscroll);
        matrix = new Matrix();
        scaleGestureDetector = new ScaleGestureDetector(this, new PhotoScaleListener());

        // Limits the decode size in scaleImage to the screen width, e.g. 1080 on a 1080-pixel-wide
        // screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        MAX_IMAGE_DIMENSION = metrics.widthPixels;
        // The same extra string is parsed here as a content URI and handed to checkImageRotation
        // as its path.
        String imagePath=getIntent().getStringExtra("image_Uri");
        selectedImage = Uri.parse(imagePath);
        InputStream image_stream = null;
        try {
            image_stream = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Full-size decode kept in OriginalImages; checkImageRotation falls back to it if the
        // scaled, rotation-aware decode throws.
        OriginalImages = BitmapFactory.decodeStream(image_stream);
        try {
            if (image_stream != null) {
                image_stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Provisional value; checkImageRotation replaces it with the version fitted to the screen.
        unfilteredImage = OriginalImages;

        mImageWidth = OriginalImages.getWidth();
        mImageHeight = OriginalImages.getHeight();
        System.out.println("mImageWidth"+mImageWidth+"mImageHeight"+mImageHeight);
        // Shows the fitted photo and queues the layout pass that sizes the capture area and sets
        // up the overlay.
        checkImageRotation(imagePath);
        // Both strips start hidden. Each toggle button hides the other strip before showing its
        // own, so at most one strip is visible at a time.
        horizontalScrollView.setVisibility(View.INVISIBLE);
        horizontalScrollvieweffect.setVisibility(View.INVISIBLE);
        wallpapersicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(horizontalScrollView.getVisibility()==View.INVISIBLE){
                    horizontalScrollvieweffect.setVisibility(View.INVISIBLE);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                }
                else if(horizontalScrollView.getVisibility()==View.VISIBLE){
                    horizontalScrollView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Save first tries to show the ad, then starts the capture task, which puts up a progress
        // dialog.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving requires an overlay to be chosen, since frameCount is set only by onClick and
                // defaults to 0.
                if(topimageView.getDrawable() == null){
                    Toast.makeText(Imageselection.this,"Please Select Gif Image",Toast.LENGTH_SHORT).show();
                }
                else {
                    showInterstitial();
                    screenTask();
                }
            }
        });
        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(horizontalScrollvieweffect.getVisibility()==View.INVISIBLE){
                    horizontalScrollView.setVisibility(View.INVISIBLE);
                    horizontalScrollvieweffect.setVisibility(View.VISIBLE);
                }
                else if(horizontalScrollvieweffect.getVisibility()==View.VISIBLE){
                    horizontalScrollvieweffect.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Called from onAdLoaded and from the save button; when the ad has not loaded yet the call
     * does nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; Yes finishes the activity and No just closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Really Wanna Go Back ?");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        // The dialog's window animations come from DialogTheme; the window exists here because
        // create has already run.
        alert11.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alert11.show();
    }

    /**
     * Places the overlay at the center of the measured photo view. For a 1080x1440 view and a
     * 500x500 drawable, focus is (540, 720), the scaled half-size is 500 * 0.4 / 2 = 100, and the
     * translation is (440, 620). Runs once, from the one-shot pre-draw listener in
     * checkImageRotation.
     */
    public void RotatePan(int finalWidth,int finalHeight){
        mFocusX = finalWidth / 2.0f;
        mFocusY = finalHeight / 2.0f;
        ImageView view = (ImageView) findViewById(R.id.top);
        view.setOnTouchListener(this);
        // The center math uses the intrinsic size of the img14 drawable, and onTouch keeps reading
        // these values afterwards.
        Drawable d = getResources().getDrawable(R.drawable.img14);
        mImageHeight = d.getIntrinsicHeight();
        mImageWidth = d.getIntrinsicWidth();
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        // Scale before translate, so the translation is in screen pixels and places the scaled
        // overlay's center on the focus point.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX,mFocusY - scaledImageCenterY);
        view.setImageMatrix(mMatrix);

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    // image filter
    public void getOriginalImage(){
        selectedImageView.setImageBitmap(unfilteredImage);
        Drawable d = selectedImageView.getDrawable();
        inputImage = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inputImage);
        d.draw(canvas);
    }

    /**
     * Applies one preset filter chosen by the id of the clicked view and shows the result. The
     * result is also kept in filteredImage. Ids not listed leave the image unchanged.
     */
    public void applyFilter(View view) {

        // Every case follows the same steps: reset inputImage from the unfiltered photo, build a
        // Filter with one subfilter, process, keep the result and show it.
        switch (view.getId()) {
            case R.id.effect1: {
                getOriginalImage();
                Filter myFilter = new Filter();
                // Saturation multiplier of 2.3; effect20 uses the stronger 4.3.
                myFilter.addSubFilter(new SaturationSubfilter(2.3f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect2:{
                getOriginalImage();
                Filter myFilter = new Filter();
                // ColorOverlaySubfilter takes a depth followed by red, green and blue weights from
                // 0 to 1; this case overlays red 0.7, green 0 and blue 1.0 at depth 100.
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .7f, 0, 1.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage = outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect3:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f,0.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect4:{
                getOriginalImage();
                Filter myFilter = new Filter();
                // Contrast multiplier of 1.2, a mild increase.
                myFilter.addSubFilter(new ContrastSubfilter(1.2f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect5:{
                getOriginalImage();
                Filter myFilter = new Filter();
                // Adds a brightness offset of 30.
                myFilter.addSubFilter(new BrightnessSubfilter(30));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect6:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .4f, 1.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect7:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,.5f, .5f, .5f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect8:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.1f, 1.0f, 0.8f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect9:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,.3f, .5f, .0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect10:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,.8f, .0f, .5f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect11:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,1.0f, .5f, .0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect12:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,.0f, .0f, 1.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect13:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,1.0f, .5f, 0.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect14:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100,0.3f, 0.0f, 0.8f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect15:{
                getOriginalImage();
                Filter myFilter = new Filter();
                // Vignette with alpha 200; it needs a Context to load its mask drawable.
                myFilter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect16:{
                getOriginalImage();
                Filter myFilter = new Filter();
                Point[] rgbKnots;
                rgbKnots = new Point[3];
                // Tone-curve knots map input to output levels. (0,0) and (255,255) hold the ends
                // fixed, while (100,159) lifts the midtones. The null arguments leave the separate
                // red, green and blue curves unset, so only this shared curve applies.
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 159);
                rgbKnots[2] = new Point(255, 255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect17:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0, 0));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect18:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.6f, 0.0f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect19:{
                getOriginalImage();
                Filter myFilter = new Filter();
                Point[] rgbKnots;
                rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                // Same tone curve shape as effect16 but steeper: input 100 maps to 200, which
                // brightens the midtones much more.
                rgbKnots[1] = new Point(100, 200);
                rgbKnots[2] = new Point(255, 255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;
            case R.id.effect20:{
                getOriginalImage();
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new SaturationSubfilter(4.3f));
                Bitmap outputImage = myFilter.processFilter(inputImage);
                filteredImage=outputImage;
                selectedImageView.setImageBitmap(outputImage);
            }
            break;

        }
    }

    /**
     * Shows the chosen overlay in the top view and sets frameCount, the number of screenshot frames
     * saveImage will capture for the GIF. An unknown id sets a single frame.
     */
    @Override
    public void onClick(View v) {

        // Each case shows the chosen overlay in topimageView, with the matching drawable as a
        // Glide thumbnail while the request loads, and records the frame count used for the GIF.
        switch (v.getId()){
            case R.id.imgButton1:
                Glide.with(this)
                        .load(R.id.imgButton1)
                        .thumbnail(Glide.with(this).load(R.drawable.img1))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 4;
                break;
            case R.id.imgButton2:
                Glide.with(this)
                        .load(R.id.imgButton2)
                        .thumbnail(Glide.with(this).load(R.drawable.img2))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount=3;
                break;
            case R.id.imgButton3:
                Glide.with(this)
                        .load(R.id.imgButton3)
                        .thumbnail(Glide.with(this).load(R.drawable.img3))
                        .fitCenter().crossFade().into(topimageView);
                frameCount=22;
                break;
            case R.id.imgButton4:
                Glide.with(this)
                        .load(R.id.imgButton4)
                        .thumbnail(Glide.with(this).load(R.drawable.img4))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount=7;
                break;
            case R.id.imgButton5:
                Glide.with(this)
                        .load(R.id.imgButton5)
                        .thumbnail(Glide.with(this).load(R.drawable.img5))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount=60;
                break;
            case R.id.imgButton6:
                Glide.with(this)
                        .load(R.id.imgButton6)
                        .thumbnail(Glide.with(this).load(R.drawable.img6))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 27;
                break;
            case R.id.imgButton7:
                Glide.with(this)
                        .load(R.id.imgButton7)
                        .thumbnail(Glide.with(this).load(R.drawable.img7))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 11;
                break;
            case R.id.imgButton8:
                Glide.with(this)
                        .load(R.id.imgButton8)
                        .thumbnail(Glide.with(this).load(R.drawable.img8))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 4;
                break;
            case R.id.imgButton9:
                Glide.with(this)
                        .load(R.id.imgButton9)
                        .thumbnail(Glide.with(this).load(R.drawable.img9))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 9;
                break;
            case R.id.imgButton10:
                Glide.with(this)
                        .load(R.id.imgButton10)
                        .thumbnail(Glide.with(this).load(R.drawable.img10))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 10;
                break;
            case R.id.imgButton11:
                Glide.with(this)
                        .load(R.id.imgButton11)
                        .thumbnail(Glide.with(this).load(R.drawable.img11))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 44;
                break;
            case R.id.imgButton12:
                Glide.with(this)
                        .load(R.id.imgButton12)
                        .thumbnail(Glide.with(this).load(R.drawable.img12))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 6;
                break;
            case R.id.imgButton13:
                Glide.with(this)
                        .load(R.id.imgButton13)
                        .thumbnail(Glide.with(this).load(R.drawable.img13))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 6;
                break;
            case R.id.imgButton14:
                Glide.with(this)
                        .load(R.id.imgButton14)
                        .thumbnail(Glide.with(this).load(R.drawable.img14))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 15;
                break;
            case R.id.imgButton15:
                Glide.with(this)
                        .load(R.id.imgButton15)
                        .thumbnail(Glide.with(this).load(R.drawable.img15))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 8;
                break;
            case R.id.imgButton16:
                Glide.with(this)
                        .load(R.id.imgButton16)
                        .thumbnail(Glide.with(this).load(R.drawable.img16))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 50;
                break;
            case R.id.imgButton17:
                Glide.with(this)
                        .load(R.id.imgButton17)
                        .thumbnail(Glide.with(this).load(R.drawable.img17))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 13;
                break;
            case R.id.imgButton18:
                Glide.with(this)
                        .load(R.id.imgButton18)
                        .thumbnail(Glide.with(this).load(R.drawable.img18))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 22;
                break;
            case R.id.imgButton19:
                Glide.with(this)
                        .load(R.id.imgButton19)
                        .thumbnail(Glide.with(this).load(R.drawable.img19))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 20;
                break;
            case R.id.imgButton20:
                Glide.with(this)
                        .load(R.id.imgButton20)
                        .thumbnail(Glide.with(this).load(R.drawable.img20))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 10;
                break;
            case R.id.imgButton21:
                Glide.with(this)
                        .load(R.id.imgButton21)
                        .thumbnail(Glide.with(this).load(R.drawable.img21))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 29;
                break;
            case R.id.imgButton22:
                Glide.with(this)
                        .load(R.id.imgButton22)
                        .thumbnail(Glide.with(this).load(R.drawable.img22))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 29;
                break;
            case R.id.imgButton23:
                Glide.with(this)
                        .load(R.id.imgButton23)
                        .thumbnail(Glide.with(this).load(R.drawable.img23))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 25;
                break;
            case R.id.imgButton24:
                Glide.with(this)
                        .load(R.id.imgButton24)
                        .thumbnail(Glide.with(this).load(R.drawable.img24))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 31;
                break;
            case R.id.imgButton25:
                Glide.with(this)
                        .load(R.id.imgButton25)
                        .thumbnail(Glide.with(this).load(R.drawable.img25))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 18;
                break;
            case R.id.imgButton26:
                Glide.with(this)
                        .load(R.id.imgButton26)
                        .thumbnail(Glide.with(this).load(R.drawable.img26))
                        .fitCenter().priority(Priority.IMMEDIATE).crossFade().into(topimageView);
                frameCount = 10;
                break;
            default:
                frameCount=1;
                break;
        }
        // Asks for a garbage collection after swapping in a new overlay image.
        System.gc();
    }

    /**
     * Must run on the UI thread because it reads and draws views; saveImage makes sure of this by
     * wrapping the call in a FutureTask. The drawing-cache copy only supplies the size, and the
     * view is then drawn again into a fresh ARGB_8888 bitmap that stays valid after the cache is
     * turned off.
     */
    public Bitmap getScreenShot(){
        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap screenshot = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * Encodes every bitmap collected so far into one GIF in memory. Delay 200 ms per frame, repeat
     * 0 meaning loop forever. saveImage refills bitmapArray on every save.
     */
    public byte[] generateGIF(){
        // The whole GIF is built in memory, so all frames and the encoded bytes are held at once
        // until saveBitmap writes them.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        com.bumptech.glide.gifencoder.AnimatedGifEncoder animatedgif = new com.bumptech.glide.gifencoder.AnimatedGifEncoder();
        animatedgif.setDelay(200);
        animatedgif.setRepeat(0);
        animatedgif.start(bos);
        // Frames go in capture order, so the GIF plays the overlay in the order it was recorded.
        for (int i = 0; i < bitmapArray.size(); i++){
            Bitmap bmFrame = bitmapArray.get(i);
            animatedgif.addFrame(bmFrame);
            Log.d("Array added to frame",bmFrame.toString());
        }
        animatedgif.finish();
        return bos.toByteArray();
    }

    /**
     * Writes the GIF built from bitmapArray to a file on external storage and registers it with
     * MediaStore, leaving its file URI in savedImageUri for saveToshare, or null when nothing was
     * saved. The bitmap argument is only checked for null or recycled and is not written itself.
     */
    public void saveBitmap(final Bitmap bitmap){

        savedImageUri = null;
        if ((bitmap == null) || bitmap.isRecycled() ) {
            return;
        }

        // Folder under the external storage root; mkdirs has no effect when the folder already
        // exists.
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/Photo Gif Maker");
        imagePath.mkdirs();
        final String fileName = "Photo_Gif_Maker";
        // The file name carries a random number from 0 to 999, counted up past any name already
        // taken.
        int number_gen = new Random().nextInt(1000);
        File imageFile = new File(imagePath , String.format("%s_%d.gif", fileName, number_gen));
        while (imageFile.exists()) {
            imageFile = new File(imagePath , String.format("%s_%d.gif", fileName, ++number_gen));
        }
        BufferedOutputStream buff = null;
        try {
            // A failed write or close returns before the MediaStore entry and savedImageUri are set.
            buff = new BufferedOutputStream(new FileOutputStream(imageFile));
            buff.write(generateGIF());
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        finally {
            try {
                if (buff != null) {
                    buff.close();
                    buff.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Registers the file path with MediaStore as image/gif so galleries can list it.
        // savedImageUri is set from the file itself, not from the insert result.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "Photo_Gif_Maker");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
        savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Takes frameCount screenshots about 150 ms apart so the animating overlay is caught in different
     * frames. It runs on the background thread and sleeps between shots; each shot is drawn on the
     * UI thread.
     */
    public void saveImage(){
        // Clearing first keeps frames from an earlier save out of this GIF.
        bitmapArray.clear();
        for(int k=0; k < frameCount; k++){
            // getScreenShot touches views, so it is posted to the UI thread, and get blocks this
            // background thread until that frame is drawn.
            FutureTask<Bitmap> shot = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return getScreenShot();
                }
            });
            runOnUiThread(shot);
            try {
                bim = shot.get();
            } catch (InterruptedException | ExecutionException e) {
                // A failed or interrupted capture is rethrown unchecked, which ends doInBackground
                // without saving.
                throw new RuntimeException(e);
            }
            bitmapArray.add(bim);
            try {
                // The pause lets the animated overlay move on before the next shot. On the UI
                // thread these sleeps would block the screen, e.g. 60 frames means at least 9
                // seconds, so this runs from doInBackground.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("Image Saved in array", bim.toString());
        }
    }

    /**
     * The progress dialog opens before the task starts, and saveToshare dismisses it on both its
     * success and failure paths.
     */
    public void screenTask(){
        ScreenTask screentask = new ScreenTask();
        progressDialog = ProgressDialog.show(Imageselection.this, "May Take Time","Please Wait...");
        screentask.execute();
    }

    /**
     * Takes no real parameters and returns null; the outcome is passed through savedImageUri
     * instead.
     */
    public class ScreenTask extends AsyncTask<Bitmap, Void, Bitmap>{

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            saveImage();
            // bim is the last screenshot taken. If frameCount were 0 it would stay null and saveBitmap
            // would return without saving, and saveToshare would then only report the failure.
            saveBitmap(bim);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the UI thread, so saveToshare can touch the dialog and start
            // an activity.
            super.onPostExecute(bitmap);
            saveToshare();
        }
    }

    /**
     * Hands the saved GIF URI to ShareImage under the key "imageToShare-uri" with request code 2.
     * When saveBitmap saved nothing it dismisses the dialog and says so instead.
     */
    public void saveToshare(){
        // savedImageUri is null when saveBitmap returned early, for example on a failed write.
        if (savedImageUri == null) {
            progressDialog.dismiss();
            Toast.makeText(this,"Could Not Save Gif",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent=new Intent(this,ShareImage.class);
        shareIntent.putExtra("imageToShare-uri",savedImageUri.toString());
        startActivityForResult(shareIntent,2);
        progressDialog.dismiss();
    }

    /**
     * Feeds every event to all four overlay detectors, whose listeners update the shared fields,
     * and then rebuilds the matrix from scratch so no error builds up between events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("****"+v);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);


        // Half-size of the scaled overlay, e.g. 500 * 0.4 / 2 = 100, used both as the rotation
        // pivot and to center the overlay on the focus point.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.reset();

        // The order is scale, then rotate about the scaled center, then translate that center to
        // (mFocusX, mFocusY). Rotating after translating would swing the overlay around the wrong
        // point.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX,mFocusY - scaledImageCenterY);

        ImageView view = (ImageView) v;

        // Display the transformation on screen.
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);

        // Returning true claims the gesture, so later moves of the same touch keep arriving here.
        return true;
    }

    /**
     * Drag gesture: each move event shifts the overlay's focus point by the finger movement since
     * the last event.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 0xFF) {
                mAlpha = 0xFF;
            } else if (mAlpha < 0) {
                mAlpha = 0x0;
            }
            mAlpha=0xFF;
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies into the running scale, e.g. 0.4 at a per-event factor of 1.5 gives 0.6.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Twist gesture: the per-event angle change goes into mRotationDegrees, which onTouch uses as
     * the rotation about the overlay's scaled center.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Pinch gestures on the activity outside the overlay view resize the base photo through
     * PhotoScaleListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        scaleGestureDetector.onTouchEvent(event);

        // Consuming every event keeps the rest of each gesture coming to this detector.
        return true;
    }

    public  class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The value is set with setScale, not multiplied in, so each event replaces the
            // earlier scale. The per-event factor is clamped into 0.1 to 0.5, e.g. 1.02 becomes
            // 0.5 and 0.05 becomes 0.1.
            float scaleFactor =Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            matrix.setScale(scaleFactor, scaleFactor);
            selectedImageView.setImageMatrix(matrix);
            return true;
        }
    }


    /**
     * Fits the photo to the area left on screen, shows it, and sets unfilteredImage. If the
     * rotation-aware decode throws for any reason, the catch branch does the same using the full
     * decode from onCreate.
     */
    public void checkImageRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int D_width = metrics.widthPixels;
        int D_height = metrics.heightPixels;
        float density  = getResources().getDisplayMetrics().density;
        System.out.println("************"+density);
        // Keeps 120 dp of the screen height for the controls, e.g. 2340 px at density 3 leaves
        // 2340 - 360 = 1980 px.
        D_height=(D_height-(int)(120*density));
        final RelativeLayout rootRelative=(RelativeLayout) findViewById(R.id.rootRelative);
        rootRelative.getMeasuredWidth();
        rootRelative.getMeasuredHeight();
        System.out.println("D_width"+D_width+"D_height"+D_height);


        try{
            // May return null for MIME types other than PNG or JPEG; the getWidth call on the next
            // line then throws and the catch branch takes over.
            Bitmap bitmap_new = scaleImage(this, selectedImage);
            mImageWidth = bitmap_new.getWidth();
            mImageHeight = bitmap_new.getHeight();
            System.out.print("I_width"+mImageWidth+"I_height"+mImageHeight);
            selectedImageView.setImageBitmap(bitmap_new);
            Bitmap bmp = scaleToFitWidth(bitmap_new,D_width,D_height);
            // unfilteredImage holds the fitted, unfiltered image. getOriginalImage restarts every filter
            // from it, so filters do not stack.
            unfilteredImage = bmp;
            selectedImageView.setImageBitmap(bmp);
            ViewTreeObserver vto = selectedImageView.getViewTreeObserver();
            // The view is measured only at layout time, so this runs once just before the first
            // draw. It removes itself first so later frames skip it, sizes rootRelative to the
            // photo view so screenshots cover just the photo and overlay, and then positions the
            // overlay.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                int finalHeight;
                int finalWidth;
                @Override
                public boolean onPreDraw() {
                    selectedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalHeight = selectedImageView.getMeasuredHeight();
                    finalWidth = selectedImageView.getMeasuredWidth();
                    rootRelative.getLayoutParams().width=finalWidth;
                    rootRelative.getLayoutParams().height=finalHeight;
                    rootRelative.requestLayout();
                    RotatePan(finalWidth,finalHeight);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }


        catch (Exception e1){
            // Fallback path: same steps as above, using the bitmap decoded in onCreate.
            mImageWidth = OriginalImages.getWidth();
            mImageHeight = OriginalImages.getHeight();
            System.out.print("I_width"+mImageWidth+"I_height"+mImageHeight);
            selectedImageView.setImageBitmap(OriginalImages);
            Bitmap bmp1 = scaleToFitWidth(OriginalImages, D_width, D_height);
            unfilteredImage = bmp1;
            selectedImageView.setImageBitmap(bmp1);
            System.out.println("*************"+bmp1);
            ViewTreeObserver vto = selectedImageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                int finalHeight;
                int finalWidth;
                @Override
                public boolean onPreDraw() {
                    selectedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalHeight = selectedImageView.getMeasuredHeight();
                    finalWidth = selectedImageView.getMeasuredWidth();
                    rootRelative.getLayoutParams().width=finalWidth;
                    rootRelative.getLayoutParams().height=finalHeight;
                    RotatePan(finalWidth,finalHeight);
                    rootRelative.requestLayout();
                    return true;
                }
            });
        }
    }

    /**
     * Fits the bitmap inside the width by height box while keeping the aspect ratio. Images
     * taller than the box's aspect ratio are scaled to the full height, the others to the full width.
     * Example: 1000x2000 into 1080x1800 gives a factor of 0.9 and a 900x1800 result.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width, int height)
    {
        Bitmap bitmap;
        float factor;
        // Compares aspect ratios by cross-multiplying, h/w against height/width, with no division.
        // For 1000x2000 into 1080x1800, 2,160,000 is greater than 1,800,000, so height decides.
        if(b.getHeight() * width > b.getWidth() * height){
            factor = height / (float) b.getHeight();
            bitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
        }
        else {
            factor = width / (float) b.getWidth();
            bitmap = Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
        }
        return bitmap ;
    }

    /**
     * Decodes the photo near screen size and upright. First it reads only the bounds, then decodes
     * with a sample size, turns the bitmap by the stored orientation, and finally re-encodes and
     * decodes the result once more.
     */
    private Bitmap scaleImage(Imageselection imageselection, Uri photoUri) throws IOException {
        InputStream is = imageselection.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;

        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled. The
        // stream is spent after this, so it is opened again below.
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(imageselection, photoUri);

        // For 90 and 270 degrees the stored width and height swap once the photo is turned
        // upright, so the limit is checked against the upright sides.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = imageselection.getContentResolver().openInputStream(photoUri);
        if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
            float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
            float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Decode downsampled so the image fits within MAX_IMAGE_DIMENSION
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The ratio is truncated, and BitmapFactory also rounds sample sizes down to a power
            // of two. Example: 3000 against 1080 gives 2.78, then 2, so a 1500-pixel side; the
            // result can still exceed the limit, and scaleToFitWidth fits it later.
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();
        // getOrientation returns -1 when it finds no single row, and 0 needs no turn, so both skip
        // the rotation.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }
        // Re-encodes at quality 100 as PNG or JPEG according to the content type. Other types
        // leave the buffer empty, so the final decode yields null; a null type throws here, and
        // checkImageRotation's catch handles both.
        String type = imageselection.getContentResolver().getType(photoUri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (type.equals("image/png")) {

            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] bMapArray = baos.toByteArray();
        baos.close();
        return BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
    }

    /**
     * Reads the orientation column for the URI and returns it in degrees, or -1 when the query
     * does not return exactly one row. A null cursor throws, which the caller's catch turns into
     * the fallback path.
     */
    private int getOrientation(Imageselection imageselection, Uri photoUri) {
        Cursor cursor = imageselection.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * These lifecycle overrides only call through to the superclass; no state is saved or restored
     * across pause or restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
