package com.evrolix.himawarisatellite.ui.gallery;

import android.arch.lifecycle.LiveData;

import b.a.b.l;
import b.a.b.q;

public class GalleryViewModel extends q {

    public l<String> text;

    public GalleryViewModel() {
        text = new l<>();
        text.a((Object )"This is gallery fragment");
    }

    public LiveData<String> getText() {
        return text;
    }
}
