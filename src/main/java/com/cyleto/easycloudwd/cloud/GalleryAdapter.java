package com.cyleto.easycloudwd.cloud;

// A gallery's adapter (the type of an unused field of ConnectedBookcaseAdapter)
public class GalleryAdapter {
}
