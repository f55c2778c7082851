/*
 * Lists image entries found by a background scan and deletes the ones the user ticks. onCreateView
 * binds the views, wires the select-all box and remove button to the adapter, then starts a scan.
 * A static flag on WhatsAppCleanActivity picks DMImageScanTask or WhatsAppImageScanTask, and both
 * report through the same callback. The finish report, posted to the UI thread, either installs a
 * new adapter over the results or shows the not-found label. Remove passes the adapter's selection
 * to DeleteFiles, which deletes off the main thread and, when every delete succeeds, rescans once
 * the user confirms.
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

import com.selviza.cleantoolbox.Adapters.WhatsappImgListAdapter;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;
import com.selviza.cleantoolbox.task.DMImageScanTask;
import com.selviza.cleantoolbox.task.WhatsAppImageScanTask;
import com.selviza.cleantoolbox.ui.WhatsAppCleanActivity;

import java.io.File;
import java.util.List;

public class ImageFragment extends Fragment {
    CheckBox checkBox;
    Button buttonRemove;
    TextView notFound;
    public RelativeLayout linearLayoutBottomPannel;
    /**
     * Null until a scan finishes with at least one entry, and replaced by a new adapter on every
     * nonempty result; the checkbox, remove button and DeleteFiles all use whichever adapter is
     * current.
     */
    private WhatsappImgListAdapter mAdapter;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_image,container,false);
        linearLayoutBottomPannel=v.findViewById(R.id.llMenuBar);
        checkBox=v.findViewById(R.id.ch);
        notFound=v.findViewById(R.id.notFound);
        // Checking selects every listed entry; unchecking clears the whole selection through
        // resetSelected, not just what select-all added.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    mAdapter.selectAll();
               else
                   mAdapter.resetSelected();
            }
        });
        buttonRemove=v.findViewById(R.id.button);
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time, so entries ticked after this click are not
                // part of this delete.
                new DeleteFiles(mAdapter.getSelected()).execute();
            }
        });
        mListView =v.findViewById(R.id.listView1);
        // The scan starts as soon as the views are bound, so every time the view is recreated a
        // fresh scan runs.
        startScan();
        return v;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden panel takes no room in the layout.
     */
    public void setVisibility(boolean flag) {
        if (flag)
            linearLayoutBottomPannel.setVisibility(View.VISIBLE);
        else
            linearLayoutBottomPannel.setVisibility(View.GONE);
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

    private void startScan() {
        // The bottom panel is hidden at the start of each scan, including the rescan after a
        // delete; setVisibility(true) shows it again.
        linearLayoutBottomPannel.setVisibility(View.GONE);
        try {
            // Both branches handle results the same way and differ in the scan task, which this
            // static flag chooses on each scan.
            if (WhatsAppCleanActivity.isDownloadManager) {
                DMImageScanTask scanTask = new DMImageScanTask(new WhatsAppIScanCallback() {
                    @Override
                    public void onBegin() {
                        // Begin and progress reports change nothing on screen, and the progress
                        // message is ignored.
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    }

                    @Override
                    public void onProgress(String message) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onFinish(final List<WhatsAppClean> children) {
                        // Views may only be touched on the UI thread, so the result is posted
                        // there while the fragment still has its host activity.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // With entries, the label is hidden and a new adapter bound to
                                // this fragment replaces the old one; with none, the list is
                                // hidden and the label shown.
                                if (children.size() > 0) {
                                    notFound.setVisibility(View.GONE);
                                    try {

                                        mAdapter = new WhatsappImgListAdapter(getActivity(), children,ImageFragment.this);
                                        mListView.setAdapter(mAdapter);
                                    } catch (Exception e) {
                                        // A failure building or attaching the adapter is only
                                        // printed; the user sees no message.
                                        e.printStackTrace();
                                    }
                                } else {
                                    notFound.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                        });


                    }

                }, getActivity());
                scanTask.execute();
            } else {
                WhatsAppImageScanTask scanTask = new WhatsAppImageScanTask(new WhatsAppIScanCallback() {
                    @Override
                    public void onBegin() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                    }

                    @Override
                    public void onProgress(String message) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void onFinish(final List<WhatsAppClean> children) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if (children.size() > 0) {
                                    notFound.setVisibility(View.GONE);
                                    try {

                                        mAdapter = new WhatsappImgListAdapter(getActivity(), children,ImageFragment.this);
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
        } catch (Exception e) {
            // Errors thrown while creating or starting the task land here and show a short toast.
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes the given entries' files on a background thread, between a non-cancelable progress
     * dialog and a result report on the UI thread.
     */
    private class DeleteFiles extends AsyncTask<Void, Integer, Boolean> {

        private List<WhatsAppClean> selectedFiles;
        private ProgressDialog progress;

        public DeleteFiles(List<WhatsAppClean> selectedFiles) {
            this.selectedFiles=selectedFiles;
        }

        @Override
        protected void onPreExecute() {
            progress=new ProgressDialog(getActivity());
            progress.setMessage("App Backup");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean deleted=true;
            for (int i = 0; i < selectedFiles.size(); i++) {
                File file = new File(selectedFiles.get(i).getPath());
                // delete() runs before the && so every file is attempted even after a failure;
                // with three files where the second fails, deleted goes true, false, false, and
                // the third file is still removed.
                deleted=file.delete()&&deleted;
            }
            // An empty selection never enters the loop and returns true, which leads to the
            // success dialog and a rescan.
            return deleted;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            if(progress!=null)
                progress.dismiss();
            // True only when every delete succeeded.
            if(result)
            {
                AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                alert.setTitle("Alert");
                alert.setMessage("Files Removed Success");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dg, int arg1) {
                        // Confirming rescans the folder, so the list is rebuilt from what remains
                        // on disk.
                        startScan();
                        dg.dismiss();

                    }
                });
                alert.show();
            }else
            {
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                // Any failed delete skips the rescan; the current adapter just redraws with the
                // entries it already holds.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
