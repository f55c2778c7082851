package com.selviza.cleantoolbox.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row per scanned file, with its name and a check box. Each file page has its own subclass,
 * which shows the page's bottom bar while something is selected.
 */
public abstract class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<WhatsAppClean> files;

    protected FileListAdapter(Context context, List<WhatsAppClean> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
    }

    /**
     * Told true while at least one file is selected, false when none is.
     */
    protected abstract void setVisibility(boolean flag);

    public void selectAll() {
        setAllChecked(true);
    }

    public void resetSelected() {
        setAllChecked(false);
    }

    public List<WhatsAppClean> getSelected() {
        List<WhatsAppClean> selected = new ArrayList<>();
        for (WhatsAppClean file : files) {
            if (file.isChecked()) {
                selected.add(file);
            }
        }
        return selected;
    }

    private void setAllChecked(boolean checked) {
        for (WhatsAppClean file : files) {
            file.setChecked(checked);
        }
        notifyDataSetChanged();
        setVisibility(checked && !files.isEmpty());
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public WhatsAppClean getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.file_row, parent, false);
        final WhatsAppClean file = files.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(new File(file.getPath()).getName());
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        // The listener is dropped while the recycled box takes this file's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(file.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                file.setChecked(isChecked);
                setVisibility(!getSelected().isEmpty());
            }
        });
        return view;
    }
}
