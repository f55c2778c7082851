/*
 * Lists the entries found by DMOtherScanTask and deletes the ones the user ticks. onCreateView
 * binds the views, hooks the select-all box and remove button to the adapter, then starts the
 * scan. The scan's finish report is posted to the UI thread and either installs a new
 * DMOtherListAdapter or shows the not-found label. Remove hands the adapter's selection to
 * DeleteFiles, which deletes files off the main thread and, if all deletions succeed, rescans
 * after the user taps OK.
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

import com.selviza.cleantoolbox.Adapters.DMOtherListAdapter;
import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;
import com.selviza.cleantoolbox.task.DMOtherScanTask;

import java.io.File;
import java.util.List;

public class OtherFragment extends Fragment {
    CheckBox checkBox;
    Button buttonRemove;
    public RelativeLayout linearLayoutBottomPannel;
    /**
     * Set by each nonempty scan result and read by the select-all box, the remove button and
     * DeleteFiles; it stays null if no scan has produced entries.
     */
    private DMOtherListAdapter mAdapter;
    private ListView mListView;
    TextView notFound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_other,container,false);
        linearLayoutBottomPannel=v.findViewById(R.id.llMenuBar);
        notFound=v.findViewById(R.id.notFound);
        checkBox=v.findViewById(R.id.ch);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked selects all entries; unchecked clears the selection entirely.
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
                // getSelected is read when Remove is tapped and handed to a new task, so each tap
                // starts its own deletion.
                new DeleteFiles(mAdapter.getSelected()).execute();
            }
        });
        mListView =v.findViewById(R.id.listView1);
        // The scan runs each time the view is created, so a recreated view gets a rebuilt list.
        startScan();
        return v;
    }
    /**
     * Hides with GONE, so the panel frees its space rather than leaving a gap.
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
        // Each scan, including the one after a delete, begins with the bottom panel hidden.
        linearLayoutBottomPannel.setVisibility(View.GONE);
        try {
            DMOtherScanTask scanTask = new DMOtherScanTask(new WhatsAppIScanCallback() {
                @Override
                public void onBegin() {
                    // The start and progress reports leave the screen unchanged.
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
                    // Views may only be touched on the UI thread, so the result is posted there
                    // while the fragment still has its host activity.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // A nonempty result replaces the adapter with one bound to this
                            // fragment; an empty one swaps the list for the not-found label.
                            if (children.size() > 0) {
                                try {

                                    notFound.setVisibility(View.GONE);
                                    mAdapter = new DMOtherListAdapter(getActivity(), children,OtherFragment.this);
                                    mListView.setAdapter(mAdapter);
                                } catch (Exception e) {
                                    // Adapter failures are printed to the log and not shown to the
                                    // user.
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
        } catch (Exception e) {
            // Creating or starting the scan task failed here; the error is printed and a short
            // toast shown.
            e.printStackTrace();
            Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs the deletions in the background, between a non-cancelable progress dialog and a
     * UI-thread report of the outcome.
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
                // Calling delete() first keeps the && from short-circuiting: for files A, B, C
                // where only B fails, all three deletes are tried and the result is false.
                deleted=file.delete()&&deleted;
            }
            // With no files selected the result is true.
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
            // Success is reported only when no delete failed.
            if(result)
            {
                AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                alert.setTitle("Alert");
                alert.setMessage("Files Removed Success");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dg, int arg1) {
                        // OK triggers startScan, so removed files disappear from the rebuilt list.
                        startScan();
                        dg.dismiss();

                    }
                });
                alert.show();
            }else
            {
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                // On any failure no rescan runs, and the existing adapter is redrawn as is.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
