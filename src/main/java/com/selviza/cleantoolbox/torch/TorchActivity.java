/*
 * Each change of torch state goes through setLit. It records the state, cancels any pending blink,
 * sets the torch and, if SOS is on, restarts the blink loop on the main-thread Handler. The torch
 * camera is looked up once in onCreate, and a null id means the device has no torch.
 */
package com.selviza.cleantoolbox.torch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selviza.cleantoolbox.R;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchAuto;
import com.selviza.cleantoolbox.SharedPreferences.SPTorchSOS;

/**
 * A button that turns the camera's torch on and off. It opens lit when Torch auto is on; with SOS
 * on, a lit torch blinks SOS. Leaving the screen turns the torch off.
 */
public class TorchActivity extends AppCompatActivity {
    /**
     * SOS in Morse code as alternating on and off times in ms: three short, three long, three
     * short, then a pause before it starts again.
     */
    private static final long[] SOS = {200, 200, 200, 200, 200, 600, 600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400};
    /**
     * Created on the main thread, so sosBlink runs there, and the removeCallbacks in setLit can
     * cancel a pending step.
     */
    private final Handler handler = new Handler();
    private CameraManager cameraManager;
    private String cameraId;
    private Button button;
    /**
     * The on or off state that the button toggles. It stays true through the dark phases of an SOS
     * blink.
     */
    private boolean lit;
    /**
     * Index into SOS. An even index means the torch is on and an odd index means it is off.
     */
    private int sosStep;

    private final Runnable sosBlink = new Runnable() {
        @Override
        public void run() {
            // Trace: setLit lights the torch at step 0 and posts after SOS[0] = 200 ms. The first
            // run moves to step 1 (odd), turns the torch off and waits 200 ms. Step 17 waits 1400
            // ms, then the index wraps to 0 and the torch lights again.
            sosStep = (sosStep + 1) % SOS.length;
            setTorch(sosStep % 2 == 0);
            handler.postDelayed(this, SOS[sosStep]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraId = findTorchCamera();
        button = (Button) findViewById(R.id.torch_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLit(!lit);
            }
        });
        // The screen opens lit only when the Torch auto setting is enabled.
        setLit(new SPTorchAuto(this).isEnabled());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning the torch off here also removes any pending blink, so no SOS step runs after the
        // screen is left.
        setLit(false);
    }

    private void setLit(boolean on) {
        // With no torch camera, a request to light becomes off, so lit stays false.
        if (on && cameraId == null) {
            Toast.makeText(this, "This device has no torch", Toast.LENGTH_SHORT).show();
            on = false;
        }
        lit = on;
        // Cancelling first keeps repeated taps from starting two blink loops at once.
        handler.removeCallbacks(sosBlink);
        setTorch(on);
        if (on && new SPTorchSOS(this).isEnabled()) {
            sosStep = 0;
            handler.postDelayed(sosBlink, SOS[0]);
        }
        button.setText(on ? "Turn off" : "Turn on");
    }

    private void setTorch(boolean on) {
        try {
            if (cameraId != null) {
                cameraManager.setTorchMode(cameraId, on);
            }
        } catch (CameraAccessException e) {
            Toast.makeText(this, "The torch is in use", Toast.LENGTH_SHORT).show();
        }
    }

    private String findTorchCamera() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // FLASH_INFO_AVAILABLE may be null, and Boolean.TRUE.equals treats null as false.
                // The first camera that reports a flash is the one used.
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Returned when no camera has a flash or when listing the cameras fails.
        return null;
    }
}
