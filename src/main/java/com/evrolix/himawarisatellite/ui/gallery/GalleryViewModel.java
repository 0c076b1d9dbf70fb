/*
 * Holds the gallery label as LiveData that starts with a fixed message. getText hands it out typed
 * as read-only LiveData.
 */
package com.evrolix.himawarisatellite.ui.gallery;

import android.arch.lifecycle.LiveData;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public GalleryViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is gallery fragment");
    }

    public LiveData<String> getText() {
        return text;
    }
}
