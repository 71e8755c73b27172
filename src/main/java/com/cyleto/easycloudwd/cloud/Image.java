package com.cyleto.easycloudwd.cloud;

// An image of a gallery (the type of an unused field of ConnectedBookcaseAdapter)
public class Image {
}
