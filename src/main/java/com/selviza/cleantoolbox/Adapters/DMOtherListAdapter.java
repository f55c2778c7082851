/*
 * Connects the shared file list to an OtherFragment. FileListAdapter calls setVisibility with true
 * while a file is checked and false when none is, and this class passes that flag on unchanged.
 */
package com.selviza.cleantoolbox.Adapters;

import android.content.Context;

import com.selviza.cleantoolbox.fragment.OtherFragment;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.util.List;

public class DMOtherListAdapter extends FileListAdapter {
    private final OtherFragment fragment;

    public DMOtherListAdapter(Context context, List<WhatsAppClean> files, OtherFragment fragment) {
        super(context, files);
        this.fragment = fragment;
    }

    @Override
    protected void setVisibility(boolean flag) {
        fragment.setVisibility(flag);
    }
}
