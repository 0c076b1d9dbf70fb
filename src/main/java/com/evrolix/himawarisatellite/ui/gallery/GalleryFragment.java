package com.evrolix.himawarisatellite.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.a.b.m;
import b.a.b.s;
import b.b.h.a.e_2;

import com.evrolix.himawarisatellite.R;

public class GalleryFragment extends e_2 {

    public GalleryViewModel galleryViewModel;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        galleryViewModel =
                s.a(this).a(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = root.findViewById(R.id.text_gallery);
        galleryViewModel.getText().a(this, new m<String>() {
            @Override
            public void a(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
