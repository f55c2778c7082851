/*
 * Shows a list of audio files found by a background scan and lets the user delete a chosen subset.
 * onCreateView wires the select-all checkbox and the remove button, binds the list, then starts a
 * scan. The scan task's callback posts its result to the main thread, where the result either
 * becomes the adapter behind the list or switches on the not-found text. The remove button hands
 * the adapter's selection to DeleteFiles, which deletes off the main thread and, when every delete
 * succeeds, offers a rescan. mAdapter is shared by all these paths and is assigned only when a
 * scan reports at least one file.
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

import com.selviza.cleantoolbox.Adapters.WhatsappAudListAdapter;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;
import com.selviza.cleantoolbox.task.DMAudioScanTask;
import com.selviza.cleantoolbox.task.WhatsAppAudioScanTask;
import com.selviza.cleantoolbox.ui.WhatsAppCleanActivity;

import java.io.File;
import java.util.List;

public class AudioFragment extends Fragment {
    /**
     * Replaced by a new adapter each time a scan reports a non-empty list. The checkbox, the
     * remove button and DeleteFiles all read it, so it is null until the first such scan.
     */
    private WhatsappAudListAdapter mAdapter;
    /**
     * Holds the remove controls. Each scan hides it, and setVisibility shows it again; the adapter
     * is given this fragment when it is built.
     */
    public RelativeLayout linearLayoutBottomPannel;
    private ListView mListView;
    TextView notFound;
    CheckBox checkBox;

    Button buttonRemove;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_audio, container, false);
        linearLayoutBottomPannel = (RelativeLayout) view.findViewById(R.id.llMenuBar);
        notFound= (TextView) view.findViewById(R.id.notFound);
        checkBox= (CheckBox) view.findViewById(R.id.ch);
        // Checking selects every row of the current adapter, and unchecking clears the selection.
        // Both act on whichever adapter the latest non-empty scan produced.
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
        // The selection is read at click time and handed to a new DeleteFiles. An AsyncTask
        // instance can run only once, so each click builds its own task.
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new DeleteFiles(mAdapter.getSelected()).execute();
            }
        });
        mListView = (ListView) view.findViewById(R.id.listView1);
        // The scan starts only after notFound and mListView are bound, because its finish callback
        // writes to both.
        startScan();
return view;
    }
    /**
     * True shows the bar. False sets it to GONE, which also frees its space in the layout.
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
     * Chooses between two scan tasks using the static isDownloadManager flag on the clean
     * activity. Both tasks take the same callback shape and the current activity.
     */
    private void startScan() {
        // Hidden at every scan start, including the rescan after a delete, until something calls
        // setVisibility(true).
        linearLayoutBottomPannel.setVisibility(View.GONE);

        try {
            if (WhatsAppCleanActivity.isDownloadManager) {
                DMAudioScanTask scanTask =new DMAudioScanTask(new WhatsAppIScanCallback()
                {
                    @Override
                    public void onBegin() {
                        // onBegin and onProgress post empty runnables, so start and progress
                        // reports leave the screen unchanged.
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

                                // Non-empty result: hide the not-found text and put a fresh
                                // adapter over the list. Empty result: hide the list and show the
                                // not-found text instead.
                                if (children.size() > 0) {
                                    try {

                                        notFound.setVisibility(View.GONE);
                                        // getActivity() is read inside the posted runnable, on the
                                        // main thread, after runOnUiThread has already found an
                                        // activity.
                                        mAdapter = new WhatsappAudListAdapter(getActivity(),children,AudioFragment.this);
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
                WhatsAppAudioScanTask scanTask =
                        new WhatsAppAudioScanTask(new WhatsAppIScanCallback() {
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
                                                mAdapter = new WhatsappAudListAdapter(getActivity(),children, AudioFragment.this);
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
            // Any exception thrown while building or starting a task is logged and reported with a
            // short toast, and no scan runs.
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes the given files on a worker thread behind a non-cancelable progress dialog. It then
     * either confirms and rescans, or reports failure.
     */
    private class DeleteFiles extends AsyncTask<Void, Integer, Boolean>{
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
            // Starts true and becomes false at the first failed delete. file.delete() is evaluated
            // first, so the remaining files are still attempted after a failure. Example: if the
            // second of three deletes fails, the value runs true, false, false. An empty list
            // returns true.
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
            // The dialog is dismissed before either outcome is shown.
            if (progress != null) {
                progress.dismiss();
            }
            // True only if every selected file was deleted, or if nothing was selected.
            if(result){
               AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                alert.setTitle("Alert");
                alert.setMessage("Files Removed Success");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rescans on OK so the list is rebuilt from the files that remain on disk.
                        startScan();
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
            else{
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                // On failure no rescan runs; the current adapter is only asked to redraw its rows.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
