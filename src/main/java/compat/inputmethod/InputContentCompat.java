/*
 * Wraps the platform InputContentInfo behind a private interface, so callers get the content URI,
 * description, link URI and permission request on any API level. On API 25 and above each call
 * goes to a real InputContentInfo. Below that, a plain holder keeps the three values,
 * requestPermission does nothing and getInputContentInfo returns null. wrap converts an existing
 * platform object, and returns null when given null or when running below API 25.
 */
package compat.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat {

    private final InputContentInfoImpl impl;

    public InputContentCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // InputContentInfo exists in the framework only from API 25, so older devices get the
        // plain holder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.impl = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            this.impl = new InputContentInfoBase(contentUri, description, linkUri);
        }
    }

    private InputContentCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    /**
     * Taking Object keeps InputContentInfo out of the signature; a non-null argument that is not
     * an InputContentInfo throws ClassCastException at the cast.
     */
    public static InputContentCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        // Below API 25 there is no platform object to wrap, so null is returned instead of a
        // holder.
        if (Build.VERSION.SDK_INT < 25) {
            return null;
        }
        return new InputContentCompat(new InputContentInfoApi25(inputContentInfo));
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Returns the platform object on API 25 and above, or null from the fallback holder.
     */
    public Object getInputContentInfo() {
        return this.impl.getInputContentInfo();
    }

    private interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Object getInputContentInfo();

        Uri getLinkUri();

        void requestPermission();
    }

    private static final class InputContentInfoApi25 implements InputContentInfoImpl {
        final InputContentInfo info;

        InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        InputContentInfoApi25(Object inputContentInfo) {
            this.info = (InputContentInfo) inputContentInfo;
        }

        @Override
        public void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public Object getInputContentInfo() {
            return this.info;
        }

        @Override
        public Uri getContentUri() {
            return this.info.getContentUri();
        }
    }

    private static final class InputContentInfoBase implements InputContentInfoImpl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        /**
         * Does nothing, so on older devices this call grants no access to the content URI.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public Object getInputContentInfo() {
            return null;
        }

        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }
    }
}
