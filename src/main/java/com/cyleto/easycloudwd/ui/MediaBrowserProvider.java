/*
 * Contract for anything that can supply a MediaBrowserCompat to its callers.
 */
package com.cyleto.easycloudwd.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Simple interface that provides a media browser.
 */
public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
