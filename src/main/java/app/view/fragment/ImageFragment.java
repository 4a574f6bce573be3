/*
 * Shows one image, taken either from a resource id or from a file path decoded off the main
 * thread. onCreate reads the source from saved state, else from the fragment arguments.
 * onCreateView inflates the ImageView, sets the scale type, and either shows the resource or
 * starts a background decode whose bitmap is posted back to the UI thread. setImagePath can swap
 * the file later, and onSaveInstanceState keeps one source for recreation.
 */
package app.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.DebugLog;
import fragments.SourceFragment;
import res.LayoutIds;

public class ImageFragment extends SourceFragment {

    private ImageView imageView;
    private String imagePath;
    private int imageRes;

    private void loadImage(final String path) {
        new AsyncTask<Void, Void, Void>() {

            private void setBitmap(Bitmap bitmap) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // decodeFile returns null for a file it cannot read or decode, and that null
                    // is then set on the view.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    Activity parent = getActivity();
                    // The fragment may be detached by the time decoding ends; with no activity the
                    // bitmap is dropped.
                    if (parent == null) {
                        return null;
                    }

                    parent.runOnUiThread(() -> setBitmap(bitmap));

                } catch (OutOfMemoryError err) {
                    DebugLog.logException(err);
                }
                return null;
            }
        }.execute();
    }

    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Bundle bundle = null;

        // Saved state takes precedence over arguments, so a path set through setImagePath after
        // creation survives recreation.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (args != null) {
            bundle = args;
        }

        if (bundle != null) {
            imagePath = bundle.getString("path");
            // getInt gives 0 for a missing key, which the imageRes > 0 checks treat as no
            // resource.
            imageRes = bundle.getInt("imageRes");
        }
    }

    @Override
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        imageView = (ImageView) inflater.inflate(LayoutIds.fragment_image, null);
        imageView.setScaleType(useCenterCrop() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);

        // A resource wins over a path when both are set.
        if (imageRes > 0) {
            imageView.setImageResource(imageRes);
        } else if (imagePath != null) {
            loadImage(imagePath);
        }

        return imageView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only one source is saved, with the path preferred: if both were set, the recreated
        // fragment shows the path's image instead of the resource.
        if (imagePath != null) {
            outState.putString("path", imagePath);
        } else if (imageRes > 0) {
            outState.putInt("imageRes", imageRes);
        }
    }

    /**
     * Subclasses return false to get FIT_CENTER, which shows the whole image instead of filling
     * and cropping the view.
     */
    protected boolean useCenterCrop() {
        return true;
    }

    public void setImagePath(String path) {
        imagePath = path;
        // Before the view exists the path is only stored, and onCreateView decodes it later unless
        // a positive imageRes takes precedence.
        if (imageView != null) {
            loadImage(imagePath);
        }
    }
}
