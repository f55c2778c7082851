/*
 * Lists document files found by a background scan and lets the user remove the ones they select.
 * onCreateView binds the views, connects the select-all checkbox and the remove button to the
 * adapter, and then launches a scan. The scan's finish callback switches to the main thread and
 * either installs a new adapter over the found files or shows the not-found text. Removal runs in
 * DeleteFiles, which deletes the adapter's selection in the background and rescans after a fully
 * successful run. mAdapter is the shared state and is set only when a scan finds at least one
 * file.
 */
package com.selviza.cleantoolbox.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selviza.cleantoolbox.Adapters.WhatsappDocListAdapter;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;
import com.selviza.cleantoolbox.task.DMDocumentScanTask;
import com.selviza.cleantoolbox.task.WhatsAppDocumentScanTask;
import com.selviza.cleantoolbox.ui.WhatsAppCleanActivity;

import java.io.File;
import java.util.List;

public class DocumentsFragment extends Fragment {
    /**
     * Rebuilt by every scan that returns files. Read by the checkbox listener, the remove button
     * and DeleteFiles, so it is null before the first non-empty scan.
     */
    private WhatsappDocListAdapter mAdapter;
    /**
     * Bottom bar holding the remove controls. startScan hides it, and setVisibility brings it
     * back; the adapter receives this fragment at construction.
     */
    public RelativeLayout linearLayoutBottomPannel;
    private ListView mListView;
    TextView notFound;
    CheckBox checkBox;

    Button buttonRemove;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_document, container, false);
        linearLayoutBottomPannel = (RelativeLayout) view.findViewById(R.id.llMenuBar);
        notFound= (TextView) view.findViewById(R.id.notFound);
        checkBox= (CheckBox) view.findViewById(R.id.ch);
        // A checked box selects all rows in the current adapter, and an unchecked box resets the
        // selection.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mAdapter.selectAll();
                }else{
                    mAdapter.resetSelected();
                }
            }
        });
        buttonRemove=(Button)view.findViewById(R.id.button);
        // Reads the adapter's selection when clicked and starts a new DeleteFiles with it.
        // AsyncTask instances execute only once, so a new task is needed per click.
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new DeleteFiles(mAdapter.getSelected()).execute();
            }
        });
        mListView = (ListView) view.findViewById(R.id.listView1);
        // Started last so that notFound and mListView are bound before the finish callback can
        // touch them.
        startScan();
return view;
    }
    /**
     * True makes the bar visible. False sets it to GONE, so it takes no layout space.
     */
    public void setVisibility(boolean flag) {
        if (flag) {
            this.linearLayoutBottomPannel.setVisibility(View.VISIBLE);
            return;
        }
        this.linearLayoutBottomPannel.setVisibility(View.GONE);
    }
    /**
     * The scan reports from its own thread. Once the fragment has left its activity, there is no
     * screen to report to, and the report is dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * The static isDownloadManager flag on the clean activity decides which of two scan tasks
     * runs. Each task gets an equivalent callback and the current activity.
     */
    private void startScan() {
        // Every scan, including the one after a delete, starts with the bar hidden until
        // setVisibility(true) is called.
        linearLayoutBottomPannel.setVisibility(View.GONE);

        try {
            if (WhatsAppCleanActivity.isDownloadManager) {
                DMDocumentScanTask scanTask =new DMDocumentScanTask(new WhatsAppIScanCallback()
                {
                    @Override
                    public void onBegin() {
                        // The begin and progress handlers post runnables with empty bodies, so
                        // those reports have no visible effect.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onProgress(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onFinish(final List<WhatsAppClean> children) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // With files found, the not-found text is hidden and a new adapter
                                // is set on the list. With none found, the list is hidden and the
                                // not-found text is shown.
                                if (children.size() > 0) {
                                    try {

                                        notFound.setVisibility(View.GONE);
                                        // Runs on the main thread inside the posted runnable,
                                        // where runOnUiThread has already checked that an activity
                                        // is attached.
                                        mAdapter = new WhatsappDocListAdapter(getActivity(),children,DocumentsFragment.this);
                                        mListView.setAdapter(mAdapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    notFound.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                },getActivity());
                scanTask.execute();
            } else {
                WhatsAppDocumentScanTask scanTask =
                        new WhatsAppDocumentScanTask(new WhatsAppIScanCallback() {
                            @Override
                            public void onBegin() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }

                            @Override
                            public void onProgress(final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }

                            @Override
                            public void onFinish(final List<WhatsAppClean> children) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (children.size() > 0) {
                                            notFound.setVisibility(View.GONE);
                                            try {
                                                mAdapter = new WhatsappDocListAdapter(getActivity(),children,DocumentsFragment.this);
                                                mListView.setAdapter(mAdapter);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mListView.setVisibility(View.GONE);
                                            notFound.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                            }
                        }, getActivity());
                scanTask.execute();
            }

        }
        catch (Exception e)
        {
            // If creating or starting either task throws, the exception is logged and a short
            // toast is shown; no scan is running afterwards.
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Background deletion of the selected documents behind a progress dialog the user cannot
     * cancel. A full success leads to a confirmation and a rescan; otherwise a toast is shown.
     */
    private class DeleteFiles extends AsyncTask<Void, Integer, Boolean> {
        private ProgressDialog progress;
        private List<WhatsAppClean> selectedFiles;
        public DeleteFiles(List<WhatsAppClean> selectedFiles) {
            this.selectedFiles=selectedFiles;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("App Backup");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays true only while every delete succeeds. Calling file.delete() before the &&
            // means a prior failure does not skip later files. Example: deletes that succeed,
            // fail, then succeed give true, false, false. No files at all gives true.
            boolean deleted=true;
            for(int i=0;i<selectedFiles.size();i++) {
                File file=new File(selectedFiles.get(i).getPath());
                deleted=file.delete()&&deleted;
            }
            return deleted;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Closes the dialog before showing the outcome.
            if (progress != null) {
                progress.dismiss();
            }
            // True means all selected files were deleted, or the selection was empty.
            if(result){
                AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                alert.setTitle("Alert");
                alert.setMessage("Files Removed Success");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK rescans, so the list is rebuilt from what is still on disk.
                        startScan();
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
            else{
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                // A failed run does not rescan; the existing adapter is only told to refresh its
                // rows.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
