/*
 * Contract for sources of music metadata, handed out one track at a time through an iterator.
 */
package com.cyleto.easycloudwd.model;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

/**
 * Interface for music metadata providers.
 */
public interface MusicProviderSource {

    String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    Iterator<MediaMetadataCompat> iterator();
}
