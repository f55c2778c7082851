/*
 * Connects the shared file list to a DocumentsFragment. FileListAdapter calls setVisibility with
 * true while a file is checked and false when none is, and this class passes that flag on
 * unchanged.
 */
package com.selviza.cleantoolbox.Adapters;

import android.content.Context;

import com.selviza.cleantoolbox.fragment.DocumentsFragment;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.util.List;

public class WhatsappDocListAdapter extends FileListAdapter {
    private final DocumentsFragment fragment;

    public WhatsappDocListAdapter(Context context, List<WhatsAppClean> files, DocumentsFragment fragment) {
        super(context, files);
        this.fragment = fragment;
    }

    @Override
    protected void setVisibility(boolean flag) {
        fragment.setVisibility(flag);
    }
}
