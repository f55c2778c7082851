/*
 * Connects the shared file list to an ImageFragment. FileListAdapter calls setVisibility with true
 * while a file is checked and false when none is, and this class passes that flag on unchanged.
 */
package com.selviza.cleantoolbox.Adapters;

import android.content.Context;

import com.selviza.cleantoolbox.fragment.ImageFragment;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.util.List;

public class WhatsappImgListAdapter extends FileListAdapter {
    private final ImageFragment fragment;

    public WhatsappImgListAdapter(Context context, List<WhatsAppClean> files, ImageFragment fragment) {
        super(context, files);
        this.fragment = fragment;
    }

    @Override
    protected void setVisibility(boolean flag) {
        fragment.setVisibility(flag);
    }
}
