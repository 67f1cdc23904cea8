package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellarel.bestplayermusic.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropWallpaperActivity extends AppCompatActivity implements View.OnClickListener,
        CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {

    /**
     * The crop image view library widget used in the activity
     */
    private CropImageView cropImageView;
    private ImageView cancelButton;
    private ImageView approveButton;
    private ImageView rotateButton;
    /**
     * The Android URI of image to load from
     */
    private Uri sourceUri;
    /**
     * the options that were set for the crop image
     */
    private com.theartofdev.edmodo.cropper.CropImageOptions cropOptions;
    private Context context;
    private long lastClickTime = 0;


    /**
     * When result.getUri() is non-null its path goes back as "imagePath" with result.getSampleSize() as
     * "SAMPLE_SIZE" and the activity finishes with RESULT_OK. Otherwise the activity stays open so
     * the user can try again.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getUri() != null) {
            Intent intent = new Intent();
            intent.putExtra("imagePath", result.getUri().getPath());
            intent.putExtra("SAMPLE_SIZE", result.getSampleSize());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (result.getError() != null) {
                Log.e("music player", "Failed to crop image: " + result.getError().getMessage(), result.getError());
            }

            Toast.makeText(context, getString(R.string.bestplayer_failed_to_crop_image), Toast.LENGTH_LONG).show();
        }
    }

    //
// OnClickListener interface handling
//

    /**
     * React to when an item was clicked:<br>
     * - rotate <br>
     * - approve: crop the image <br>
     * - cancel: exit the activity with cancelled result code
     */
    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps counting when the wall clock is changed. Clicks within 1500 ms of
        // the last accepted one are dropped and do not move lastClickTime: accepted at 10000,
        // ignored at 11000, accepted at 11600.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 1500) {
            lastClickTime = now;

            int id = v.getId();
            if (id == R.id.bestplayer_bt_rotate) {
                // Each accepted rotate click turns the image 90 degrees counter-clockwise.
                cropImageView.rotateImage(-90);
            } else if (id == R.id.bestplayer_bt_cancel) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (id == R.id.bestplayer_bt_approve) {
                cropImage();
            }
        }
    }
    //
// Activity life cycle
//

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // get the cropper parameters from the intent
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        this.sourceUri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        setContentView(R.layout.activity_crop_select_wallpaper);
        cropImageView = findViewById(R.id.bestplayer_cropImageView);
        cancelButton = findViewById(R.id.bestplayer_bt_cancel);
        approveButton = findViewById(R.id.bestplayer_bt_approve);
        rotateButton = findViewById(R.id.bestplayer_bt_rotate);

        // Both listeners are registered before the async load starts so its completion reaches
        // this activity.
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setOnSetImageUriCompleteListener(this);

        cropImageView.setImageUriAsync(sourceUri);

        cancelButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Crop the image and exit the activity with the resulting cropped image.
     */
    protected void cropImage() {
        // When cropOptions.noOutputImage is set, approving only shows the failure toast.
        if (cropOptions.noOutputImage) {
            Toast.makeText(context, getString(R.string.bestplayer_failed_to_crop_image), Toast.LENGTH_LONG).show();
        } else {
            Uri outputUri = createOutputUri();
            // createOutputUri returns null or Uri.EMPTY when no temp file could be made, so both
            // are refused here.
            if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
                Toast.makeText(context, getString(R.string.bestplayer_failed_to_crop_image), Toast.LENGTH_LONG).show();
                return;
            }

            cropImageView.saveCroppedImageAsync(
                    outputUri,
                    cropOptions.outputCompressFormat,
                    cropOptions.outputCompressQuality,
                    cropOptions.outputRequestWidth,
                    cropOptions.outputRequestHeight,
                    cropOptions.outputRequestSizeOptions);
        }
    }

    /**
     * Create Android uri to save the cropped image into.
     * If options has output uri use it, otherwise create temp file in cache directory
     *
     * @return output uri to save cropped image into.
     */
    protected Uri createOutputUri() {
        // An explicit output uri in the options wins; otherwise a temp file is made in the cache
        // directory.
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                outputUri = Uri.fromFile(File.createTempFile(
                        "cropped",
                        cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp",
                        getCacheDir()));
            } catch (IOException e) {
                // The failure is only logged; the caller sees the unchanged null or empty uri.
                Log.d("music player", "Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    //
// Implementation of the CropImageView interfaces
//

    /**
     * On load image finish apply the initial crop rect and rotation
     * and if failed show error toast on activity
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // The stored crop rect is applied only when present, and the stored rotation only when it
        // is 0 or more, so -1 leaves the loaded image unrotated.
        if (error == null) {
            if (cropOptions.initialCropWindowRectangle != null) {
                cropImageView.setCropRect(cropOptions.initialCropWindowRectangle);
            }
            if (cropOptions.initialRotation > -1) {
                cropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        } else {
            // On a load error the activity stays open and only the toast is shown.
            Toast.makeText(context, getString(R.string.bestplayer_failed_to_crop_image), Toast.LENGTH_LONG).show();
        }
    }
}
